package com.ut.slowmotionvideomaker.api;

import g.b_2;
import g.q.d_2;
import g.q.l;

import com.ut.slowmotionvideomaker.api.model.AppInfoResponse;

public interface AppListService {


    @d_2
    @l("upswing-app/get-app-list")
    b_2<AppInfoResponse> getAppList(@g.q.b_2("package_id") String data);
}
