/*
 * Covers the photo viewers under Robolectric: the page opened at an index with its title and
 * caption, the options menu, the caption toggle surviving recreation and carrying over to other
 * pages, paging by fling, a scroll report at the last page, and Up from a viewer back to its
 * gallery. Viewers are opened and awaited through TestSupport.
 */
package com.garbedex.nature.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    @Test
    public void gallery129585ViewerShowsPhotoAndKeepsCaptionToggle() throws Exception {
        assertViewerShowsPhotoAndKeepsCaptionToggle(Gallery129585_Content.class, R.array.Gallery129585_photo_titles, R.array.Gallery129585_photo_captions);
    }

    @Test
    public void gallery129589ViewerShowsPhotoAndKeepsCaptionToggle() throws Exception {
        assertViewerShowsPhotoAndKeepsCaptionToggle(Gallery129589_Content.class, R.array.Gallery129589_photo_titles, R.array.Gallery129589_photo_captions);
    }

    /**
     * Opening at index 1 must show entry 1 of the gallery's title and caption arrays, with the
     * caption panel visible by default.
     */
    private static void assertViewerShowsPhotoAndKeepsCaptionToggle(Class<? extends Activity> viewer, int titles, int captions) throws Exception {
        ActivityController<? extends Activity> controller = TestSupport.openViewer(viewer, 1);
        Activity activity = controller.get();
        PhotoViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        View page = TestSupport.currentPage(pager);
        assertEquals(activity.getResources().getStringArray(titles)[1], ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(activity.getResources().getStringArray(captions)[1], ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertTrue(page.findViewById(R.id.caption_panel).isShown());

        Menu menu = shadowOf(activity).getOptionsMenu();
        assertNotNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        // The share item must carry an icon.
        assertNotNull(menu.findItem(R.id.share).getIcon());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        // The captions item hides the panel of the page already shown.
        assertFalse(page.findViewById(R.id.caption_panel).isShown());

        // After recreation the panel must still be hidden, so the toggle outlives the activity
        // instance. Photos are awaited before the new page is read.
        controller.recreate();
        TestSupport.awaitPhotos(controller.get());
        page = TestSupport.currentPage(controller.get().findViewById(R.id.pager));
        assertFalse(page.findViewById(R.id.caption_panel).isShown());
    }

    @Test
    public void flingMovesOnePhotoAndEveryPageCarriesTheCaptionState() throws Exception {
        Activity activity = TestSupport.openViewer(Gallery129589_Content.class, 0).get();
        PhotoViewPager pager = activity.findViewById(R.id.pager);
        shadowOf(activity).clickMenuItem(R.id.captions);

        // A swipe from x 300 to 20 moves forward one page.
        fling(pager, 300, 20);
        assertEquals(1, pager.getCurrentItem());
        TestSupport.awaitPhotos(activity);
        // The page reached by swiping honours the toggle made before it was shown.
        assertFalse(TestSupport.currentPage(pager).findViewById(R.id.caption_panel).isShown());
        fling(pager, 300, 20);
        fling(pager, 300, 20);
        // Two more forward swipes end at page 2, not 3.
        assertEquals(2, pager.getCurrentItem());
        fling(pager, 20, 300);
        // A swipe the other way, from 20 to 300, goes back one page.
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Sends down, a move halfway, and up, each 10 ms apart at y 200, which covers 280 px in 20 ms,
     * fast enough for the pager to take it as a fling.
     */
    private static void fling(View view, float fromX, float toX) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    @Test
    public void scrollAtTheLastPageLeavesThePagesPastItAlone() throws Exception {
        Gallery129585_Content activity = (Gallery129585_Content) TestSupport.openViewer(Gallery129585_Content.class, 2).get();
        // A scroll report for position 2 with zero offset, followed by its selection, must leave
        // the pager on page 2.
        activity.onPageScrolled(2, 0f, 0);
        activity.onPageSelected(2);
        assertEquals(2, ((PhotoViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void upIsShownWhereTheParentIsReachable() throws Exception {
        Activity first = Robolectric.buildActivity(Gallery129585.class).setup().get();
        // The first gallery shows no Up.
        assertEquals(0, first.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP);

        Activity viewer = TestSupport.openViewer(Gallery129589_Content.class, 0).get();
        assertTrue((viewer.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Up from the second gallery's viewer is handled and starts the first gallery with
        // CLEAR_TOP.
        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Intent up = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery129585.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
