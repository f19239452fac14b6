package com.garbedex.nature.wallpaper;

import android.app.WallpaperManager;

/**
 * What the device supports.
 */
public class DeviceSupport {

    /** True when the device doesn't support a wallpaper, or doesn't allow this app to set one. */
    public static boolean isWallpaperDisabled() {
        // Uses the application context, so AndromoApplication.onCreate must have run first.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(AndromoApplication.getAppContext());
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
