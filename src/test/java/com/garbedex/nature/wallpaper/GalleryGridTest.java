/*
 * Drives the two gallery grids under Robolectric through TestSupport, covering the title, the
 * hidden ad slot, cell layout, a tap that opens the viewer, the long-press menu, rebinding from
 * the photo cache, and the tag check in ThumbnailLoadTask. The tap test is shared by both
 * galleries through one helper that takes the gallery class, its viewer class and its title
 * string.
 */
package com.garbedex.nature.wallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryGridTest {

    @Test
    public void gallery129585GridOpensTappedPhoto() throws Exception {
        assertGridOpensTappedPhoto(Gallery129585.class, Gallery129585_Content.class, R.string.Gallery129585_activity_title);
    }

    @Test
    public void gallery129589GridOpensTappedPhoto() throws Exception {
        assertGridOpensTappedPhoto(Gallery129589.class, Gallery129589_Content.class, R.string.Gallery129589_activity_title);
    }

    /**
     * Each gallery must open its own viewer class, so the expected viewer is passed in beside the
     * grid.
     */
    private static void assertGridOpensTappedPhoto(Class<? extends Activity> gallery, Class<?> viewer, int title) throws Exception {
        Activity activity = TestSupport.openGrid(gallery);
        assertEquals(activity.getString(title), activity.getActionBar().getTitle());
        LinearLayout adLayout = activity.findViewById(R.id.contentAdLayout);
        // The content ad layout stays hidden and holds no ad view.
        assertEquals(View.GONE, adLayout.getVisibility());
        assertEquals(0, adLayout.getChildCount());

        // A 320x470 screen: thumbnails of min(320/3, 470/3) = 106 make 4 columns, resized to 80.
        RecyclerView grid = activity.findViewById(R.id.recycler);
        assertEquals(4, grid.getNumColumns());
        // Three cells are laid out, so index 1 below is the middle one.
        assertEquals(3, grid.getChildCount());
        View cell = grid.getChildAt(1);
        assertEquals(80, cell.findViewById(R.id.thumbnail).getLayoutParams().width);
        assertEquals(4, cell.getPaddingLeft());
        assertEquals(4, cell.getPaddingBottom());

        // Tapping the second cell must start the viewer at index 1 with CLEAR_TOP set. The extra
        // defaults to -1, so the check fails when the extra is missing.
        cell.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewer.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void longPressMenuCarriesTheCellPosition() throws Exception {
        Activity activity = TestSupport.openGrid(Gallery129589.class);
        RecyclerView grid = activity.findViewById(R.id.recycler);

        // TestSupport turns the long press on the third cell into the context menu dialog.
        AlertDialog menu = TestSupport.longPress(grid.getChildAt(2));
        assertEquals(activity.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
        MenuItem wallpaper = TestSupport.menuItem(menu, 0);
        MenuItem share = TestSupport.menuItem(menu, 1);
        assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle());
        // Group 1 marks the wallpaper action and group 3 the share action, and both items carry
        // the pressed cell's position, 2, as their item id.
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(2, wallpaper.getItemId());
        assertEquals(activity.getString(R.string.photo_context_menu_share), share.getTitle());
        assertEquals(3, share.getGroupId());
        assertEquals(2, share.getItemId());

        // An item with id -1 is no photo: it goes to the superclass, which handles nothing.
        RoboMenuItem noPhoto = new RoboMenuItem(-1);
        noPhoto.setGroupId(3);
        assertFalse(activity.onContextItemSelected(noPhoto));
        // Nothing is started for it either.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cellBoundAgainTakesTheCachedDrawable() throws Exception {
        Activity activity = TestSupport.openGrid(Gallery129585.class);
        RecyclerView grid = activity.findViewById(R.id.recycler);
        View cell = grid.getChildAt(0);
        ImageView thumbnail = cell.findViewById(R.id.thumbnail);
        Drawable cached = thumbnail.getDrawable();

        ((BaseAdapter) grid.getAdapter()).getView(0, cell, grid);
        assertSame(cached, thumbnail.getDrawable());
        assertNull(thumbnail.getTag());
    }

    @Test
    public void loadSetsItsPhotoOnlyWhileTheViewStillWantsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Gallery129589.class).create().get();
        String path = "Gallery129589/gallery_749434_693820_129589/lake.jpg";
        ImageView rebound = new ImageView(activity);
        // This view has been rebound to another photo, so the load of lake.jpg must not reach it.
        rebound.setTag("Gallery129589/gallery_749434_693820_129589/sea.jpg");
        ImageView waiting = new ImageView(activity);
        waiting.setTag(path);

        // get() waits for doInBackground, while onPostExecute is only posted to the main looper
        // and runs when the looper is idled.
        new ThumbnailLoadTask(rebound, path).execute().get();
        new ThumbnailLoadTask(waiting, path).execute().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(rebound.getDrawable());
        assertNotNull(waiting.getDrawable());
    }
}
