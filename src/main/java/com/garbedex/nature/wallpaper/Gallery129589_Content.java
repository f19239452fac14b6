package com.garbedex.nature.wallpaper;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity that displays a pager for the photos in the gallery.
 */
public class Gallery129589_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    // Helper for checking whether the parent activity is reachable.
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    // Request codes for requesting necessary Android permissions at runtime.
    private int storagePermissionRequestCode;

    /**
     * Index of the selected page; -1 means no page is selected.
     */
    int selectedPage = -1;

    // We automatically position at the page represented by the intent index,
    // unless this is set to false to disable this feature.
    private boolean useIntentIndex = true; 

    // Whether the "Set as wallpaper" functionality is enabled.
    private boolean wallpaperEnabled = !DeviceSupport.isWallpaperDisabled();

    // Whether the photo sharing functionality is supported.
    private boolean shareEnabled = true;

    // Whether captions are shown by default; if false, the captions menu item is removed.
    private boolean captionsDefault = true;

    // Broadcast receiver for receiving notifications when the wallpaper changes.
    private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a wallpaper is applied directly, so that only that change shows the success
     * toast; other wallpaper-changed broadcasts are ignored while it is false.
     */
    private boolean wallpaperSetPending = false;

    // Adapter for producing photo pages.
    PhotoPagerAdapter pagerAdapter;

    // Current captions state.
    private boolean captionsVisible = captionsDefault;

    // The photo view pager.
    PhotoViewPager pager;

    // Helper passed to every photo fragment.
    private PhotoHelper photoHelper = null;

    private Uri saveImageToStorage(int index, boolean wallpaper){
        String path = getPhotoPath(index);
        if(path != ""){
            Uri uri = Uri.parse(path);
            if (uri != null) {
                String fileName = null;
                String fileExt = ".jpg";

                fileName = uri.getLastPathSegment();
                // lastIndexOf returns -1 for a name without a dot, and substring(-1) then throws;
                // this line runs before the null and empty checks below.
                fileExt = fileName.substring(fileName.lastIndexOf("."));

                if(wallpaper){
                    if(fileName != null && !"".equals(fileName)){
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                    }else{
                        fileExt = ".jpg";
                    }
                    fileName = "wallpaper";
                }else{
                    if(fileName == null || "".equals(fileName)){
                        fileName = "image";
                        fileExt = ".jpg";
                    }
                }

                File folder;
                // API 8 added getExternalStoragePublicDirectory; older devices build the same path
                // by hand from the storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), File.separator + "Nature Wallpaper");
                }else{
                    folder = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Nature Wallpaper");
                }
                if(!folder.exists()) {
                    folder.mkdirs();
                }
                String externalFolderPath = folder.getAbsolutePath();

                String targetPath = null;
                if(externalFolderPath != null){
                    // Appends a counter instead of overwriting, so repeated saves give
                    // wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg and so on.
                    targetPath = uniqueFilePath(externalFolderPath, fileName, fileExt);
                }

                Uri targetUri = null;
                if(targetPath != null){
                    targetUri = Uri.parse(targetPath);
                }

                File targetFile = null;
                if(targetUri != null){
                    targetFile = new File(targetUri.getPath());
                }

                if(targetFile != null) {
                    try {
                        // The path is an asset path, so openFd reads from the APK assets rather
                        // than the file system.
                        AssetFileDescriptor inputFile = this.getResources().getAssets().openFd(path);
                        copyAsset(inputFile, targetFile);

                        // Add the image to the media store
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                        this.sendBroadcast(mediaScanIntent);

                    } catch (IOException e) {
                        // A failed copy is removed and reported; the caller finds no file
                        // behind the returned Uri.
                        e.printStackTrace();
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return targetUri;
            }
        }
        return null;
    }

    private static String uniqueFilePath(String folder, String fileName, String fileExt){
        int num = 0;
        String newFileName = fileName + fileExt;

        File newFile = new File(folder, newFileName);
        while(newFile.exists()){
            num++;
            newFileName = fileName + num + fileExt;
            newFile = new File(folder, newFileName);
        }

        return "file://" + folder + File.separator + newFileName;
    }

    /**
     * Listens for every wallpaper change, including changes made by other apps, and shows the
     * toast only when this activity set a pending flag.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                // The Toast confirming that the wallpaper has been set successfully (if the
                // message was requested)
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Writing the copy to external storage needs WRITE_EXTERNAL_STORAGE, so the wallpaper is set
     * at once only when that permission is granted; otherwise it is requested and
     * onRequestPermissionsResult continues with code 2.
     */
    private void checkPermissionAndSetWallpaper(){
        int writeStorageRequestCode = 2;
        storagePermissionRequestCode = writeStorageRequestCode;

        int currentpermissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(currentpermissionCheck != PackageManager.PERMISSION_GRANTED){
            // Permission not granted

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String message = getString(R.string.file_save_permission_request);

                // We've been denied once before.  Explain why we need the permission, then ask again.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Only the positive button requests the permission again; a negative click
                        // just closes the dialog.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(
                                    Gallery129589_Content.this,
                                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    storagePermissionRequestCode);
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();

            } else {
                ActivityCompat.requestPermissions(
                    this,
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    storagePermissionRequestCode);
            }
        } else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode,
        String permissions[],
        int[] grantResults)
    {
        switch(requestCode) {
            // 2 must match the code stored by checkPermissionAndSetWallpaper. An empty
            // grantResults means the request was cancelled.
            case 2:{
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // Permission was granted
                    setAsWallpaper(this.pager.getCurrentItem());
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * While the pager scrolls, both the page leaving and the page coming in are visible, so both
     * get the current caption state; position + 1 past the end is skipped by the bounds check.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragmentCaption(position, captionsVisible, false);
        updateFragmentCaption(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // The pager field pendingPage is set to null each time a page is selected.
        pager.pendingPage = null;
        updateFragmentCaption(position, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Out-of-range positions are ignored. instantiateItem returns the fragment already attached
     * when there is one, and it also records the fragment in the adapter cache.
     */
    private void updateFragmentCaption(int position, boolean visible, boolean animated){
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(visible, animated);
            }
        }
    }

    /**
     * Copies an asset file to the given output file.
     *
     * @param inputFile Input file descriptor.
     * @param outputFile Output file where the asset file will be saved.
     * @throws IOException if an error occurs while creating or copying the file.
     */
    private static void copyAsset(final AssetFileDescriptor inputFile, final File outputFile)
            throws IOException {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            final byte[] buffer = new byte[8192];
            bufferedInputStream = new BufferedInputStream(inputFile.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            int readSize = 0;
            while ((readSize = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, readSize);
            }
        } catch (final IOException exception) {
            exception.printStackTrace();
            throw exception;
        } finally {
            // Both streams are closed in the same try, so if closing the input throws, the output
            // stream is left unclosed.
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
                throw exception;
            }
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;

        // Only handle these actions if an item is selected.  If not, this will be handled by
        // the "super" class
        int current = pager.getCurrentItem();
        // The group ids checked here must match the ones given to menu.add in onCreateContextMenu:
        // 1 for wallpaper, 3 for share.
        if (current != -1) {
            switch (item.getGroupId()) {
                case 1:
                    // Group 1-- set as wallpaper
                    if (wallpaperEnabled) {
                        checkPermissionAndSetWallpaper();
                    }

                    break;

                case 2:
                    // Group 2-- no action (not added to the menu)
                    break;

                case 3:
                    // Group 3-- share
                    if (shareEnabled) {
                        final Intent intent = createShareIntent(current);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;

                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery129589_activity_title);

        // Restore the captions state, or fall back to the default.
        if (savedInstanceState != null) {
            // Falls back to true, not to captionsDefault, when the key is absent.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }

        // Create the helper shared by all the photo fragments.
        photoHelper = PhotoHelper.getInstance(this);

        // Register a receiver to let us know when the wallpaper has changed.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; keep the two calls paired so the receiver
        // does not leak.
        registerReceiver(wallpaperSetReceiver, filter);

        // Create the fragment pager adapter that will supply the fragments for each page.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // Start out by filling in the pager with fragments created with the adapter
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // Puts 16dp between pages, converted to pixels for this screen's density.
        pager.setPageMargin(
            (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16,
                getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            final Bundle extras = getIntent().getExtras();
            int selectedPhotoIndex = -1;
            if (extras != null) {
                selectedPhotoIndex = extras.getInt("index_position", -1);
            }

            // Move to the photo index given by the intent.
            if (selectedPhotoIndex != -1) {
                // Jumps to the photo without animation; an index of -1 means the intent gave no
                // position.
                pager.setCurrentItem(selectedPhotoIndex, false);
            }
        }

        // Set up the inlay ad placeholder
        final LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, contentAdLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(
        final ContextMenu menu,
        final View v,
        final ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Add a custom menu item to set the wallpaper, if specified
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        // Add a custom menu item to share the wallpaper, if specified
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        // This null check comes after inflate already used menu, and the share block below uses
        // menu without a check.
        if (menu != null) {

            // Remove captions options if not specified
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }

            // Remove the wallpaper option if not supported
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }

        }

        if(shareEnabled) {

            MenuItem action_share = menu.add(
                    Menu.NONE,
                    R.id.share,
                    Menu.NONE,
                    R.string.options_menu_share);

            if (action_share != null) {
                action_share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            // Always show it as an action, with an icon.
            if (action_share != null) {
                action_share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                action_share.setIcon(R.drawable.ic_share_black_24dp);
            }

        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        unregisterReceiver(wallpaperSetReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.captions:
                // Handle the captions option.  Toggle on/off.
                captionsVisible = !captionsVisible;

                // Update current fragment
                int current = pager.getCurrentItem();
                updateFragmentCaption(current, captionsVisible, true);

                // Iterate through the fragment cache and update the caption of all the
                // fragments; not the current one, though, since we already did that above.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    final WeakReference<Fragment> weakFragment =
                        pagerAdapter.fragmentCache.get(i);
                    final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)
                        (weakFragment != null ? weakFragment.get() : null);

                    if ((i != current) && (photoViewerFragment != null)) {
                        photoViewerFragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                break;

            case R.id.set_as_wallpaper:
                // Handle the "set as wallpaper" option.
                checkPermissionAndSetWallpaper();
                break;

            case R.id.share:
                // Handle the share option.
                Intent shareIntent = createShareIntent(this.pager.getCurrentItem());
                // createShareIntent returns null when the photo path is empty.
                startActivity(shareIntent);
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Read before super restores the views, so fragments restored along with them see the
            // saved caption state.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    
    
    /**
     * Builds a chooser for sharing the JPEG through the FileAssetProvider content Uri, so no copy
     * to storage is needed. Returns null when sharing is off or the index has no photo.
     */
    private Intent createShareIntent(int itemIndex) {
        Intent shareIntent = null;

        // Create the share intent based on mime type.
        if(shareEnabled){

            // Sharing images
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            String path = getPhotoPath(itemIndex);
            // Compares references, not contents; this works only if getPhotoPath returns the same
            // "" literal.
            if(path != ""){
                Uri streamUri = Uri.parse("content://com.garbedex.nature.wallpaper.provider.FileAssetProvider" + "/" + path);
                shareIntent.putExtra(Intent.EXTRA_STREAM, streamUri);
            }else{
                shareIntent = null;
            }

        }

        // Show the chooser for share intent for the specified activity
        if (shareIntent != null) {
            shareIntent = Intent.createChooser(
                    shareIntent,
                    getString(R.string.share_using));
        }

        return shareIntent;
    }

    /**
     * Maps a pager index to its asset path under the gallery folder, or "" for an index out of
     * range or an empty entry.
     */
    private String getPhotoPath(int index){
        Resources r = this.getResources();
        String[] photoFiles = r.getStringArray(R.array.Gallery129589_photo_files);
        if(index >= 0 && index < photoFiles.length){
            String fileName = photoFiles[index];
            if(!fileName.isEmpty()){
                return "Gallery129589/gallery_749434_693820_129589/" + fileName;
            }
        }
        return "";
    }

    /**
     * Before Gingerbread, the asset is streamed straight into WallpaperManager. Otherwise the
     * photo is copied to storage, registered in the MediaStore, and offered through an ATTACH_DATA
     * "set as" chooser. If no chooser exists, the direct route is used as a fallback.
     */
    private void setAsWallpaper(int itemIndex) {
        // Nothing to do if setting the wallpaper is disabled.
        if(!wallpaperEnabled){
            return;
        }

        // On old devices, set the wallpaper directly through the wallpaper manager unless
        // the "set as" chooser is to be used.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !ShareHelper.isSetAsIntentPreferred()) {

            try {
                final String path = getPhotoPath(itemIndex);

                if(path != ""){
                    // Set before setStream so the wallpaper-changed broadcast sent by setStream
                    // finds it true and shows the toast.
                    wallpaperSetPending = true;

                    InputStream in = this.getResources().getAssets().open(path);
                    WallpaperManager.getInstance(this).setStream(in);
                    in.close();

                    // Log the wallpaper change to Analytics
                    getActivityTitleForAnalytics();
                    final String activityType = "Photo";
                    Analytics.logEvent(activityType, "Set as wallpaper", path);
                    Analytics.logEvent(activityType, "Set as wallpaper");
                }

            } catch (final IOException e) {
                wallpaperSetPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }

        } else {

            Uri savedUri = null;
            if(wallpaperEnabled){
                Uri imageUri = null;
                String path = getPhotoPath(itemIndex);
                if(path != ""){
                    savedUri = saveImageToStorage(itemIndex, wallpaperEnabled);

                    imageUri = null;

                    // savedUri is null when saveImageToStorage found no path, and getPath would
                    // then throw.
                    File file = new File(savedUri.getPath());
                    String mediaPath = file.getAbsolutePath();
                    ContentResolver contentResolver = getContentResolver();
                    String[] projection = new String[] { "_id" };
                    String[] selectionArgs = new String[] { mediaPath };
                    // Looks up an existing MediaStore row by file path. If none is found, a new
                    // row is inserted for the file below.
                    Cursor queryCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data=? ", selectionArgs, null);

                    if (queryCursor != null && queryCursor.moveToFirst()) {
                        int imageId = queryCursor.getInt(queryCursor.getColumnIndex(BaseColumns._ID));
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", mediaPath);
                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (queryCursor != null) {
                        queryCursor.close();
                    }

                    if (imageUri != null) {

                        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachIntent.setDataAndType(imageUri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        // Lets the app that receives the Uri read and write the image.
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // Log the "set as" wallpaper change to Analytics
                        getActivityTitleForAnalytics();
                        final String activityType = "Photo";
                        Analytics.logEvent(activityType, "Set picture as", path);
                        Analytics.logEvent(activityType, "Set picture as");

                        try {
                            startActivity(chooserIntent);

                        } catch (final ActivityNotFoundException e) {
                            // If no chooser is available, let the helper handle it or
                            // fall back to setting the wallpaper directly.
                            if (ShareHelper.hasWallpaperFallback()) {
                                ShareHelper.openWallpaperFallback(this);

                            } else {
                                // Try to set the wallpaper the old way instead
                                try {
                                    if (path != "") {
                                        try {
                                            wallpaperSetPending = true;
                                            InputStream in = this.getResources().getAssets().open(path);
                                            WallpaperManager.getInstance(this).setStream(in);
                                            in.close();

                                            // Log the wallpaper change to Analytics
                                            getActivityTitleForAnalytics();
                                            Analytics.logEvent(activityType, "Set as wallpaper", path);
                                            Analytics.logEvent(activityType, "Set as wallpaper");
                                        } catch (final IOException eo) {
                                            wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ea) {
                                    // Ignored.
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Provides the fragments for each page.  We lazy-initialize a fragment cache that allows
     * the fragments to be accessed by position-- for example, so we can toggle the
     * visibility of captions.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        /**
         * Clears the cached reference so the map never hands out a fragment that has been
         * destroyed. The map key itself stays in place.
         */
        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object) {
            super.destroyItem(container, position, object);

            // Clear the item in our (lazy-initialized) fragment cache when the fragment is
            // destroyed; if it's recreated later, it'll be added to the cache again
            final WeakReference<Fragment> weakFragment = fragmentCache.get(position);
            if (weakFragment != null) {
                weakFragment.clear();
            }
        }

        @Override
        public final int getCount() {
            // Count is the number of elements in the photo files resource array
            final Resources res = Gallery129589_Content.this.getResources();
            return res.getStringArray(R.array.Gallery129589_photo_files).length;
        }

        @Override
        public final Fragment getItem(final int position) {
            Fragment fragment = null;

            // Create the instance of the fragment that supplies the content for this position
            // in the pager.
            final Resources res = Gallery129589_Content.this.getResources();

            if (res != null) {
            	// Assumes the titles and captions arrays are at least as long as the files array;
            	// a shorter array throws at position.
            	final String[] photoFilesArr = res.getStringArray(R.array.Gallery129589_photo_files);
                final String[] titlesArr = res.getStringArray(R.array.Gallery129589_photo_titles);
                final String[] summariesArr = res.getStringArray(R.array.Gallery129589_photo_captions);

                if ((photoFilesArr != null) && (titlesArr != null) && (summariesArr != null)) {
                    fragment = PhotoViewerFragment.newInstance(
                        "Gallery129589/gallery_749434_693820_129589/" + photoFilesArr[position],
                        titlesArr[position],
                        summariesArr[position],
                        captionsVisible,
                        photoHelper);
                }
            }
            return fragment;
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            final Object obj = super.instantiateItem(container, position);

            // Cache the fragment by position.  This is necessary in order to change the visibility
            // of captions for photos.
            if (obj != null) {
                final PhotoViewerFragment fragment = (PhotoViewerFragment) obj;

                // Put in fragment cache by position, clearing old one if necessary
                final WeakReference<Fragment> weakFragment = fragmentCache.get(position);

                if (weakFragment != null) {
                    weakFragment.clear();
                }
                // Stores a weak reference so the cache does not keep destroyed fragments in
                // memory.
                fragmentCache.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.checkParentReachable(this, "material");
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery129589_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;  // don't change value here
    }

    @Override
    protected int getDetailOverridesResId() {
        final int detailOverridesResId = super.getDetailOverridesResId();

        // Map the unpinned detail overrides to their pinned counterparts.
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;

        } else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        } else {
            return detailOverridesResId;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;   // don't change value here
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
