/*
 * Retrofit interface whose getAppList posts the given package id as the form field package_id and
 * returns a call for an AppInfoResponse.
 */
package com.ut.slowmotionvideomaker.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.ut.slowmotionvideomaker.api.model.AppInfoResponse;

public interface AppListService {


    @FormUrlEncoded
    @POST("upswing-app/get-app-list")
    Call<AppInfoResponse> getAppList(@Field("package_id") String packageId);
}
