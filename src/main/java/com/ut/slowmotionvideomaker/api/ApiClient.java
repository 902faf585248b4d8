/*
 * Lazily builds one shared Retrofit instance and returns it on every later call to getRetrofit. It
 * uses 60-second read and connect timeouts, no HTTP response cache and Gson for JSON conversion.
 */
package com.ut.slowmotionvideomaker.api;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

public class ApiClient {

    private static Retrofit retrofit = null;
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.readTimeout(60, TimeUnit.SECONDS);
            httpClient.connectTimeout(60, TimeUnit.SECONDS);
            httpClient.cache(null);
            OkHttpClient client = httpClient.build();


            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl("http://appservice.example/");
            builder.client(client);
            builder.addConverterFactory(GsonConverterFactory.create());
            retrofit = builder.build();

        }
        return retrofit;
    }
}
