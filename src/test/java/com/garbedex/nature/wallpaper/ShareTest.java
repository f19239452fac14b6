/*
 * Checks sharing end to end. A long press on a grid cell or on the viewer's photo, or the viewer's
 * share item, must start a chooser wrapping an image/jpeg send whose stream is the provider URI
 * for the photo's asset path. The provider itself is read through the ContentResolver for bytes,
 * type and row columns, and a missing asset must fail with the app's message and change nothing.
 */
package com.garbedex.nature.wallpaper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Content URIs are this root followed by the asset path, and the two folder constants are
     * asset paths relative to the assets root.
     */
    private static final String PROVIDER = "content://com.garbedex.nature.wallpaper.provider.FileAssetProvider/";
    private static final String FORESTS = "Gallery129585/gallery_749434_693820_129585/";
    private static final String WATERS = "Gallery129589/gallery_749434_693820_129589/";

    @Test
    public void gallery129585GridSharesPressedPhoto() throws Exception {
        assertGridSharesPressedPhoto(Gallery129585.class, FORESTS + "fern.jpg");
    }

    @Test
    public void gallery129589GridSharesPressedPhoto() throws Exception {
        assertGridSharesPressedPhoto(Gallery129589.class, WATERS + "river.jpg");
    }

    private static void assertGridSharesPressedPhoto(Class<? extends Activity> gallery, String path) throws Exception {
        Activity activity = TestSupport.openGrid(gallery);
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Item 1 of the long-press menu is the share action, pressed here on the third cell.
        shadowOf(TestSupport.longPress(grid.getChildAt(2))).clickOnItem(1);
        assertSharesStream(activity, path);
    }

    @Test
    public void gallery129585ViewerSharesCurrentPhoto() throws Exception {
        // The viewer opens at index 1, so the expected photo is the second one in the gallery.
        assertViewerSharesCurrentPhoto(Gallery129585_Content.class, FORESTS + "pine.jpg");
    }

    @Test
    public void gallery129589ViewerSharesCurrentPhoto() throws Exception {
        assertViewerSharesCurrentPhoto(Gallery129589_Content.class, WATERS + "sea.jpg");
    }

    private static void assertViewerSharesCurrentPhoto(Class<? extends Activity> viewer, String path) throws Exception {
        Activity activity = TestSupport.openViewer(viewer, 1).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        assertSharesStream(activity, path);

        ViewPager pager = activity.findViewById(R.id.pager);
        // The photo's own long-press menu must share the same current photo.
        shadowOf(TestSupport.longPress(TestSupport.currentPage(pager).findViewById(R.id.photo))).clickOnItem(1);
        assertSharesStream(activity, path);
    }

    private static void assertSharesStream(Activity activity, String path) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The send intent travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // For example, fern.jpg under FORESTS is shared as PROVIDER + FORESTS + fern.jpg.
        assertEquals(Uri.parse(PROVIDER + path), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void providerServesTheAssetThroughTheContentResolver() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(PROVIDER + WATERS + "lake.jpg");
        byte[] asset = read(RuntimeEnvironment.getApplication().getAssets().open(WATERS + "lake.jpg"));

        assertArrayEquals(asset, read(resolver.openInputStream(uri)));
        assertArrayEquals(asset, read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The row names the file without its folders in both _display_name and _data, and
            // _size equals the byte count read above.
            assertEquals("lake.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
            assertEquals("lake.jpg", cursor.getString(cursor.getColumnIndex("_data")));
        }
    }

    @Test
    public void providerReportsAMissingAssetAndChangesNothing() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(PROVIDER + WATERS + "missing.jpg");
        // The expected message is the unable_to_open_file string formatted with the URI.
        String message = RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, uri);
        try {
            resolver.openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(message, e.getMessage());
        }
        try {
            resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(message, e.getMessage());
        }
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // A missing asset still gives a cursor, but without _size and with the other three
            // columns in this order.
            assertEquals(Arrays.asList("_display_name", "mime_type", "_data"), Arrays.asList(cursor.getColumnNames()));
        }
        ContentValues values = new ContentValues();
        values.put("_data", "x");
        // Insert returns null, and update and delete report zero rows.
        assertNull(resolver.insert(uri, values));
        assertEquals(0, resolver.update(uri, values, null, null));
        assertEquals(0, resolver.delete(uri, null, null));
    }

    /**
     * Reads the stream to its end in 4096-byte chunks and closes it, even when reading throws.
     */
    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
