package com.garbedex.nature.wallpaper;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for the code that has no activity at hand.
 */
public class AndromoApplication extends Application {
    /**
     * Null until onCreate runs. Callers that read it earlier get null.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
