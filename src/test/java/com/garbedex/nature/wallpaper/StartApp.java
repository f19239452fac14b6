/*
 * Queries the package manager for this package's MAIN/LAUNCHER activities. For each match it
 * builds the activity with a copy of that intent, runs it through setup, and waits on
 * TestSupport.awaitPhotos. It then draws the decor view into an ARGB bitmap and saves it as a PNG
 * named after the activity class.
 */
package com.garbedex.nature.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start on Robolectric, the device here (not a test): opens each launcher entry of the
 * manifest as the launcher would, and writes a screenshot of its first screen to target/.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            // Copies the query intent and pins it to the resolved class, so the activity receives
            // the intent a launcher would send.
            Intent launch = new Intent(main).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            // setup() drives create, start and resume, so the window is laid out before it is
            // drawn.
            Activity activity = Robolectric.buildActivity(Class.forName(entry.activityInfo.name).asSubclass(Activity.class), launch)
                    .setup().get();
            // Drawing earlier would capture empty image views; awaitPhotos fails the run after 500
            // idle rounds, about five seconds of sleeps.
            TestSupport.awaitPhotos(activity);
            View screen = activity.getWindow().getDecorView();
            // A decor view with zero width or height would make createBitmap throw.
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            File file = new File("target", activity.getClass().getSimpleName() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + entry.activityInfo.name + ": " + activity.getTitle() + ", screenshot " + file);
        }
    }
}
