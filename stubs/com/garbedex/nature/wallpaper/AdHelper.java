/*
 * Stand-in for the ad service, which is not rebuilt here and serves no ad: ad layouts stay empty
 * and hidden, and its interstitial helper is never available, so showAd runs the pending action
 * at once. It gives InterstitialHelperBase its appContext and registers its AudioServiceReceiver
 * once.
 */
package com.garbedex.nature.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;

public class AdHelper {

    private static final InterstitialHelperBase interstitialHelper = new InterstitialHelperBase() {
        @Override
        protected boolean canShow(Activity fromActivity) {
            return false;
        }

        @Override
        protected int getDisplayMode() {
            return DisplayMode.ON_SHOW;
        }

        @Override
        protected boolean isAvailable() {
            return false;
        }

        @Override
        protected boolean isReady() {
            return false;
        }

        @Override
        protected void loadAd() {
        }
    };

    public static void setupAds(Activity activity, LinearLayout adLayout) {
        init(activity);
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.setVisibility(View.GONE);
        }
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
        setupAds(activity, adLayout);
    }

    public static InterstitialHelperBase getInterstitialHelper(Activity activity) {
        init(activity);
        return interstitialHelper;
    }

    public static void onInterstitialFinished() {
    }

    private static void init(Activity activity) {
        if (InterstitialHelperBase.appContext == null) {
            InterstitialHelperBase.appContext = activity.getApplicationContext();
            InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
            InterstitialHelperBase.appContext.registerReceiver(InterstitialHelperBase.audioReceiver,
                    new IntentFilter(""), Context.RECEIVER_NOT_EXPORTED);
        }
    }
}
