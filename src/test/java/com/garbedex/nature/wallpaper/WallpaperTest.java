/*
 * Robolectric tests of setting a photo as wallpaper from the two galleries' grid and viewer
 * activities. Each test drives a long-press menu or the options menu, and assertSetAs then checks
 * the saved copy, its media scan broadcast, its MediaStore insert and the chooser that was
 * started. Other tests cover the rationale dialog, permission results for request code 2, the
 * fallbacks when no chooser can start, and devices that disallow wallpapers. assertSetAs reads
 * only the latest broadcast, insert and queued activity, so it must run right after the action it
 * checks.
 */
package com.garbedex.nature.wallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Asset folders of each gallery's photos; assertSetAs joins them with a file name to open the
     * expected bytes.
     */
    private static final String FORESTS = "Gallery129585/gallery_749434_693820_129585/";
    private static final String WATERS = "Gallery129589/gallery_749434_693820_129589/";
    private static final String[] WRITE_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void gallery129585GridSetsPressedPhoto() throws Exception {
        // With the permission already granted the menu choice saves at once instead of asking
        // first.
        grantWriteStorage();
        Activity activity = TestSupport.openGrid(Gallery129585.class);
        // Presses the third cell and picks the first entry of its menu; the test expects that
        // cell's photo to be fern.jpg.
        chooseFromLongPressMenu(activity, 2, 0);
        assertSetAs(activity, FORESTS + "fern.jpg", "wallpaper.jpg");
    }

    @Test
    public void gallery129589GridSetsPressedPhoto() throws Exception {
        grantWriteStorage();
        Activity activity = TestSupport.openGrid(Gallery129589.class);
        chooseFromLongPressMenu(activity, 1, 0);
        assertSetAs(activity, WATERS + "sea.jpg", "wallpaper.jpg");
    }

    @Test
    public void gallery129585ViewerSetsCurrentPhotoUnderTheNextFreeName() throws Exception {
        assertViewerSetsCurrentPhoto(Gallery129585_Content.class, FORESTS + "pine.jpg");
    }

    @Test
    public void gallery129589ViewerSetsCurrentPhotoUnderTheNextFreeName() throws Exception {
        assertViewerSetsCurrentPhoto(Gallery129589_Content.class, WATERS + "sea.jpg");
    }

    private static void assertViewerSetsCurrentPhoto(Class<? extends Activity> viewer, String path) throws Exception {
        grantWriteStorage();
        // Index 1 is the second photo, the same one the grid tests reach through cell 1 (pine.jpg,
        // sea.jpg).
        Activity activity = TestSupport.openViewer(viewer, 1).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        assertSetAs(activity, path, "wallpaper.jpg");

        ViewPager pager = activity.findViewById(R.id.pager);
        // Long-presses the photo of the page now in view and picks the first entry, saving the
        // same photo a second time.
        shadowOf(TestSupport.longPress(TestSupport.currentPage(pager).findViewById(R.id.photo))).clickOnItem(0);
        // The first save took wallpaper.jpg, so the second must take wallpaper1.jpg rather than
        // overwrite it.
        assertSetAs(activity, path, "wallpaper1.jpg");
    }

    private static void assertSetAs(Activity activity, String path, String fileName) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Nature Wallpaper/" + fileName);
        try (InputStream asset = activity.getAssets().open(path)) {
            // The saved file must be a byte-for-byte copy of the asset.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        // Only the newest broadcast is checked, so it must be the scan request for this save.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(file.getAbsolutePath(), scan.getData().getPath());
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app().getContentResolver()).getInsertStatements();
        ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(file.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));

        // getNextStartedActivity removes the intent it returns, so each call to assertSetAs
        // consumes its own chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(MediaStore.AUTHORITY, attach.getData().getAuthority());
        assertEquals("image/*", attach.getType());
        assertEquals("image/*", attach.getStringExtra("mimeType"));
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masking with both flags and comparing to both fails if either the read or the write
        // grant is missing.
        assertEquals(grants, attach.getFlags() & grants);
    }

    @Test
    public void rationaleDialogAsksBeforeOnlyItsPositiveButtonRequests() throws Exception {
        // Forcing the rationale makes the app show its dialog before any permission request.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_STORAGE[0], true);
        Activity activity = TestSupport.openViewer(Gallery129589_Content.class, 0).get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button only dismisses the dialog, so no request was recorded.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // The negative click dismissed the dialog, so it is shown again before its positive button
        // is pressed.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 2 is the request code the app uses for storage, the same code the permission-result test
        // delivers.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(WRITE_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void onlyAGrantedResultSetsThePhotoThatWasChosen() throws Exception {
        // No grant here, so choosing from the menu asks for the permission.
        Activity activity = TestSupport.openGrid(Gallery129585.class);
        chooseFromLongPressMenu(activity, 1, 0);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).getNextStartedActivity(); // the permission request itself

        activity.onRequestPermissionsResult(2, WRITE_STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        // A denial and an empty result, as when the request is interrupted, must both leave the
        // photo unsaved.
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Grants the permission in the shadow as well, so the app's state agrees with the result
        // delivered next.
        grantWriteStorage();
        activity.onRequestPermissionsResult(2, WRITE_STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        // pine.jpg is the photo of cell 1, chosen before the denial; the later grant must still
        // save that photo.
        assertSetAs(activity, FORESTS + "pine.jpg", "wallpaper.jpg");
    }

    @Test
    public void withoutAChooserTheWallpaperFallbackOpens() throws Exception {
        grantWriteStorage();
        // With activity checking on, starting an intent no activity resolves throws
        // ActivityNotFoundException, so the chooser cannot start.
        shadowOf(app()).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new android.content.pm.ActivityInfo();
        picker.activityInfo.packageName = "wallpaper.picker";
        picker.activityInfo.name = "Picker";
        // Only ACTION_SET_WALLPAPER resolves, so the app must fall back to it.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        Activity activity = TestSupport.openViewer(Gallery129585_Content.class, 0).get();

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutChooserOrFallbackTheWallpaperIsSetDirectlyAndToastedOnce() throws Exception {
        grantWriteStorage();
        shadowOf(app()).checkActivities(true);
        Activity activity = TestSupport.openGrid(Gallery129589.class);
        // Neither the chooser nor the fallback resolves here, so the wallpaper has to be set
        // through WallpaperManager.
        chooseFromLongPressMenu(activity, 0, 0);

        assertNotNull(shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The toast waits for the WALLPAPER_CHANGED broadcast; sending it twice and seeing one
        // toast shows the app reacts only once.
        app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aDeviceThatDisallowsWallpapersOffersNoWallpaperEntry() throws Exception {
        shadowOf(WallpaperManager.getInstance(app())).setIsSetWallpaperAllowed(false);
        Activity viewer = TestSupport.openViewer(Gallery129589_Content.class, 0).get();
        // The options menu must not contain the entry at all.
        assertNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        ViewPager pager = viewer.findViewById(R.id.pager);
        // The photo's long-press menu keeps a single entry.
        assertEquals(1, shadowOf(TestSupport.longPress(TestSupport.currentPage(pager).findViewById(R.id.photo))).getAdapter().getCount());

        Activity grid = TestSupport.openGrid(Gallery129585.class);
        RecyclerView cells = grid.findViewById(R.id.recycler);
        AlertDialog menu = TestSupport.longPress(cells.getChildAt(0));
        assertEquals(1, shadowOf(menu).getAdapter().getCount());
        // The only entry left in the grid's menu must carry group id 3.
        assertEquals(3, ((MenuItem) shadowOf(menu).getAdapter().getItem(0)).getGroupId());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void grantWriteStorage() {
        shadowOf(app()).grantPermissions(WRITE_STORAGE);
    }

    private static void chooseFromLongPressMenu(Activity activity, int cell, int item) {
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // getChildAt counts laid-out children, which match cell indexes only while the grid shows
        // its first row, as it does right after opening.
        shadowOf(TestSupport.longPress(grid.getChildAt(cell))).clickOnItem(item);
    }
}
