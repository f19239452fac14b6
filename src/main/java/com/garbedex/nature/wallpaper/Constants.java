package com.garbedex.nature.wallpaper;

public class Constants {

    /** Requests reported by the audio service. */
    public enum REQUEST_NAMES {
        /**
         * Broadcasts carry this as its name() text.
         */
        Paused
    }
}
