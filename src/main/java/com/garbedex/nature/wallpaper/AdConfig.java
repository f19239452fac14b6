package com.garbedex.nature.wallpaper;

/**
 * Holds only the placement enum; it has no instances or state.
 */
public class AdConfig {

    /** Where an ad is placed. */
    public enum Placement {
        CONTENT
    }
}
