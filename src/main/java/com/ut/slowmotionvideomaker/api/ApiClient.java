package com.ut.slowmotionvideomaker.api;

import d.w;

import g.m;
import g.p.a.a_2;

import java.util.concurrent.TimeUnit;

public class ApiClient {

    private static m retrofit = null;
    public static m getRetrofit() {
        if (retrofit == null) {
            w.b_2 httpClient = new w.b_2();
            httpClient.d(60, TimeUnit.SECONDS);
            httpClient.c(60, TimeUnit.SECONDS);
            httpClient.b(null);
            w client = httpClient.a();


            m.b_2 builder = new m.b_2();
            builder.b("http://appservice.example/");
            builder.f(client);
            builder.a(a_2.d());
            retrofit = builder.d();

        }
        return retrofit;
    }
}
