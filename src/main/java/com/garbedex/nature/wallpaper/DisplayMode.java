package com.garbedex.nature.wallpaper;

/**
 * When an interstitial's pending action runs.
 */
public class DisplayMode {
    /**
     * Each mode runs the action once. ON_SHOW waits for the show itself.
     */
    public static final int ON_SHOW = 0;
    public static final int ON_SHOW_OR_CLOSE = 1;
    public static final int BEFORE_REQUEST = 2;
    public static final int AFTER_REQUEST = 3;
}
