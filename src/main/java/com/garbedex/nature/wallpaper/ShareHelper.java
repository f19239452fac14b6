package com.garbedex.nature.wallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * Which ways of setting a picture the device offers.
 */
public class ShareHelper {

    /** True when something takes a "set picture as" (ATTACH_DATA) intent for an image. */
    public static boolean isSetAsIntentPreferred() {
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** True when the device has a wallpaper picker to fall back on. */
    public static boolean hasWallpaperFallback() {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void openWallpaperFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean resolves(Intent intent) {
        // Any matching activity counts. Needs the application created, since it uses its context.
        return !AndromoApplication.getAppContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
