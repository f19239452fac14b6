package com.garbedex.nature.wallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a detail screen once the interstitial ad cycle lets it.
 */
public class DetailLauncher {

    public static void launch(final Activity activity, final Intent intent) {
        // The start waits on the ad's display mode. It may run before, after or without an ad.
        AdHelper.getInterstitialHelper(activity).showAd(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
