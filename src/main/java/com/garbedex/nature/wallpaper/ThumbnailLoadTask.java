/*
 * doInBackground reads and decodes the asset off the main thread and stores the drawable in the
 * PhotoHelper cache. onPostExecute then runs on the main thread and sets the drawable on the view.
 */
package com.garbedex.nature.wallpaper;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a photo asset, caches it, and sets it on the view only while the view's tag is still
 * that path.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView view;
    private final String path;

    public ThumbnailLoadTask(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        // try-with-resources closes the asset stream whether decoding succeeds or throws.
        try (InputStream in = view.getContext().getAssets().open(path)) {
            BitmapDrawable drawable = new BitmapDrawable(view.getResources(), BitmapFactory.decodeStream(in));
            PhotoHelper.getInstance(view.getContext()).put(path, drawable);
            return drawable;
        } catch (IOException e) {
            // A missing or unreadable asset yields null, which onPostExecute ignores.
            Log.w("ThumbnailLoadTask", "Cannot load " + path, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // The drawable is cached even when the view has been rebound to another path, and that
        // view is left unchanged.
        if (drawable != null && path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
