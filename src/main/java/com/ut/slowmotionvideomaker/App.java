/*
 * Holds process-wide state: onCreate stores this Application as a singleton and creates the ads
 * manager, and other classes read and write the public fields through getInstance. The home screen
 * registers itself in videoSelectActivity and onExit clears it; the version check fills appData
 * and the version, policy and extra strings, which MoreActivity and the tests read back.
 */
package com.ut.slowmotionvideomaker;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ut.slowmotionvideomaker.activity.VideoSelectActivity;
import com.ut.slowmotionvideomaker.ads.AdsManager;
import com.ut.slowmotionvideomaker.api.model.AppData;

import java.util.List;

public class App extends Application {

    private static App instance;

    public VideoSelectActivity videoSelectActivity;
    public AdsManager adsManager;
    // Filled by the home screen's version check.
    public List<AppData> appData;
    public String versionName;
    public String privacyPolicy;
    public String extraData;
    public String savedPrivacyPolicy;

    /**
     * Returns null until onCreate has run.
     */
    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        adsManager = new AdsManager();
    }

    public void loadBanner(Activity activity, FrameLayout adViewContainer, TextView tvBannerLoading) {
        adsManager.loadBanner(activity, adViewContainer, tvBannerLoading);
    }

    public void onExit() {
        videoSelectActivity = null;
    }
}
