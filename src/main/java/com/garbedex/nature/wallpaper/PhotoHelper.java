package com.garbedex.nature.wallpaper;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * One memory cache of photo drawables by asset path, shared by the grids and the viewers.
 */
public class PhotoHelper {
    /**
     * One instance per process. getInstance is synchronized so that two threads can't each create
     * one.
     */
    private static PhotoHelper instance;

    private final LruCache<String, BitmapDrawable> cache;

    private PhotoHelper() {
        // A quarter of the heap, counted in kilobytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 4)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Counts kilobytes to match the limit. A 1000x1000 ARGB_8888 bitmap counts 3906.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized PhotoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PhotoHelper();
        }
        return instance;
    }

    /**
     * Returns the cached drawable for the path, or starts the task that loads it and returns null.
     */
    public BitmapDrawable getThumbnail(String path, ThumbnailLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            // Every miss starts its own load on the shared pool. The caller gets null and the task
            // sets the view later.
            task.executeOnExecutor(ThumbnailLoadTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        // Called from load tasks on background threads. LruCache synchronizes its own methods.
        cache.put(path, drawable);
    }
}
