/*
 * Exposes files bundled in the app's assets through a content provider, where the URI path minus
 * its leading slash names the asset. The open calls return a descriptor straight into the packaged
 * asset, and query builds a one-row cursor describing it. Insert, update and delete change
 * nothing, and every URI is typed as a JPEG image.
 */
package com.garbedex.nature.wallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Cached in onCreate and shared by the open and query calls, so it is null until onCreate has
     * run.
     */
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }


    /**
     * Formats the URI into a string resource using the application-wide context rather than the
     * provider's own.
     */
    private static String buildOpenErrorMessage(Uri uri)
    {
      Context ctx = AndromoApplication.getAppContext();
      return ctx.getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri arg0, String arg1, String[] arg2) {
        return 0;
    }

    @Override
    public String getType(Uri arg0) {
        // The same MIME type is returned for every URI, whatever asset it names.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri arg0, ContentValues arg1) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
        // Strip the leading '/' to get the asset-relative path
        final String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
        try {
            // An IOException here, for a missing or compressed asset, is turned into
            // FileNotFoundException as the ContentProvider contract expects.
            return assetManager.openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter, final Bundle opts) throws FileNotFoundException {
        final String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
        try {
            return assetManager.openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        // Stays 0 when the asset cannot be opened, which later drops the size column.
        long length = 0;
        String[] columns;
        final String assetPath = uri.getPath().substring(1); 
        if (assetPath != null) {
            length = 0;
            try {
                final AssetFileDescriptor assetFileDescriptor = this.assetManager.openFd(assetPath);
                if (assetFileDescriptor != null) {
                    length = assetFileDescriptor.getLength();
                    // The descriptor is opened only to read its length, so it is closed at once.
                    assetFileDescriptor.close();
                }
            }
            catch (IOException ex) {}
        }
        // The size column is only reported when the asset length is known
        if (length == 0L) {
            columns = new String[] { "_display_name", "mime_type", "_data" };
        }
        else {
            columns = new String[] { "_display_name", "_size", "mime_type", "_data" };
        }
        final MatrixCursor matrixCursor = new MatrixCursor(columns);
        if (length == 0L) {
            // The name and _data columns both get the last path segment, so ".../images/a.jpg"
            // yields "a.jpg" for each; a zero-length asset is reported like an unopenable one.
            matrixCursor.addRow( new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
        }
        else {
            matrixCursor.addRow(new Object[] { uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment() });
        }
        return matrixCursor;
    }

    @Override
    public int update(Uri arg0, ContentValues arg1, String arg2, String[] arg3) {
        return 0;
    }

}
