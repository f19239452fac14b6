/*
 * Stand-in for the analytics service, which is not rebuilt here: each event goes to the log.
 */
package com.garbedex.nature.wallpaper;

import android.util.Log;

public class Analytics {
    private static final String TAG = "Analytics";

    public static void logEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }

    public static void logEvent(String category, String action) {
        Log.i(TAG, category + " / " + action);
    }
}
