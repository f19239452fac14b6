package com.garbedex.nature.wallpaper;

import android.content.Context;

/**
 * The app's stored settings.
 */
public class WallpaperSettings {
    private static final String PREFERENCES = "wallpaper_settings";
    private static final String CATEGORY_ID = "category_id";

    /** The stored category id, or -1 when none is stored. */
    public static int readCategoryId(Context context) {
        // Whatever writes the id must use this same file name and key.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(CATEGORY_ID, -1);
    }
}
