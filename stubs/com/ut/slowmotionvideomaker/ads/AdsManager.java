// Stand-in for the ad network, which is not rebuilt here: no interstitial ever loads and no banner
// shows. It keeps the hand-on that the app's code relies on when an interstitial closes.
package com.ut.slowmotionvideomaker.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ut.slowmotionvideomaker.activity.VideoPlayerActivity;

public class AdsManager {

    public boolean isInterstitialLoaded = false;

    public void loadBanner(Activity activity, FrameLayout adViewContainer, TextView tvBannerLoading) {
        // No banner ever loads, so the slot stays empty and its loading text hides.
        tvBannerLoading.setVisibility(View.GONE);
    }

    /**
     * Shows the interstitial; once it closes, a save (nothingAfter false) goes on to
     * VideoPlayerActivity.onSaveComplete. No ad shows here, so it closes at once.
     */
    public void showInterstitial(Activity activity, boolean nothingAfter) {
        if (!nothingAfter) {
            VideoPlayerActivity.getInstance().onSaveComplete();
        }
    }
}
