/*
 * Loads a JPEG asset through Glide's asset file URI into a 48 by 80 bitmap target and checks the
 * decoded bitmap's pixel format, which the test name ties to the app's Glide module.
 */
package com.garbedex.nature.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {

    @Test
    public void glideAppliesTheModuleAndDecodesJpegAsArgb8888() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Glide.get builds the Glide singleton before the request is made.
        Glide.get(context);
        final FutureTarget<Bitmap> target = Glide.with(context)
                .load(Uri.parse("file:///android_asset/Gallery129585/gallery_749434_693820_129585/moss.jpg"))
                .asBitmap().into(48, 80);
        // The loop runs up to 500 rounds of 10 ms, about five seconds, idling the main looper so
        // Glide's main-thread callbacks run until the target is done.
        for (int i = 0; i < 500 && !target.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Glide hands its result over only off the main thread.
        Bitmap bitmap = Executors.newSingleThreadExecutor().submit((Callable<Bitmap>) target::get).get();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
    }
}
