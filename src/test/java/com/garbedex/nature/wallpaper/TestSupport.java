package com.garbedex.nature.wallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** Helpers the tests share. */
final class TestSupport {

    /** Runs the main looper until every photo and thumbnail on the screen has its drawable. */
    static void awaitPhotos(Activity activity) throws InterruptedException {
        // At most 500 rounds with a 10 ms sleep, about five seconds plus the looper work, before
        // failing. The sleep gives background loads time to post their results to the main looper.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!missingPhoto(activity.getWindow().getDecorView())) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("photos not loaded");
    }

    private static boolean missingPhoto(View view) {
        // Only a shown image view with an id is waited for. A hidden one, or one without an id,
        // may stay empty.
        if (view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() == null
                && view.getId() != View.NO_ID) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (missingPhoto(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Long-presses the view and returns the context menu it opened. */
    static AlertDialog longPress(View view) {
        view.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // If the long press opened no dialog, this is an earlier dialog or null.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static MenuItem menuItem(AlertDialog menu, int index) {
        // This assumes the dialog's list holds menu items, as a context menu's list does. The cast
        // fails otherwise.
        return (MenuItem) shadowOf(menu).getAdapter().getItem(index);
    }

    /** Opens a photo viewer at the index, as a grid's tap does, with its photos loaded. */
    static <T extends Activity> ActivityController<T> openViewer(Class<T> viewer, int index) throws InterruptedException {
        // The extra key must match the one the viewer reads for its first page.
        Intent intent = new Intent().putExtra("index_position", index);
        ActivityController<T> controller = Robolectric.buildActivity(viewer, intent).setup();
        awaitPhotos(controller.get());
        return controller;
    }

    /** The page in view. */
    static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The pager offsets each page by its distance from the current item, so only the
            // current page starts at the left padding.
            if (page.getLeft() == pager.getPaddingLeft()) {
                return page;
            }
        }
        throw new AssertionError("no page in view");
    }

    /** Opens a gallery grid, as its launcher entry does, with its thumbnails loaded. */
    static Activity openGrid(Class<? extends Activity> gallery) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(gallery).setup().get();
        awaitPhotos(activity);
        return activity;
    }
}
