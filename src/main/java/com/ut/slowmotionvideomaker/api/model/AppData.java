/*
 * One app of the service's list, read by Gson from app_name and package_name: MoreActivity shows
 * the name and opens the package's store page.
 */
package com.ut.slowmotionvideomaker.api.model;

import com.google.gson.annotations.SerializedName;

public class AppData {

    @SerializedName("app_name")
    private String appName;
    @SerializedName("package_name")
    private String packageName;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }
}
