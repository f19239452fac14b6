/*
 * Stand-in for Android 16's WallpaperDescription, which the SDK 35 jar lacks: Robolectric 4.18.1's
 * WallpaperManager shadow names it in methods for Android 16, and cannot load without it. Nothing
 * calls it on SDK 35.
 */
package android.app.wallpaper;

/**
 * Only the class's name and package matter, so it stays empty.
 */
public final class WallpaperDescription {
}
