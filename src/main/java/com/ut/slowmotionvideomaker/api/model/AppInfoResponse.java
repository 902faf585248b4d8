/*
 * Gson model of the app-list service's answer; the home screen's version check copies the app
 * list, version name, policy and extra data into App.
 */
package com.ut.slowmotionvideomaker.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppInfoResponse {

    /**
     * Without SerializedName, status and data are read from keys of the same name.
     */
    private int status;
    // The other apps of the list.
    private List<AppData> data;
    @SerializedName("version_name")
    private String versionName;
    @SerializedName("privacy_policy")
    private String privacyPolicy;
    @SerializedName("extra_data")
    private String extraData;

    public int getStatus() {
        return status;
    }

    public List<AppData> getData() {
        return data;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getExtraData() {
        return extraData;
    }
}
