/*
 * Shows a gallery of bundled photos as swipeable pages in a ViewPager, one PhotoViewerFragment per
 * entry of the photo-files string array, with menu actions to toggle captions, share the current
 * photo or set it as wallpaper. Caption visibility is one activity-wide flag that survives
 * recreation; the page callbacks and the caption toggle push it to fragments, and the toggle
 * reaches off-screen pages through the adapter's weak-reference map. Setting wallpaper first
 * checks storage permission. It then either writes the asset straight to WallpaperManager or
 * exports a copy to public storage and offers an ACTION_ATTACH_DATA chooser for its media-store
 * URI. A receiver registered in onCreate and unregistered in onDestroy shows a success toast only
 * while wallpaperSetPending is set.
 */
package com.garbedex.nature.wallpaper;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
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

public class Gallery129585_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
	/**
	 * The same instance must be passed to registerReceiver in onCreate and unregisterReceiver in
	 * onDestroy.
	 */
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
	/**
	 * Set true just before a direct WallpaperManager write, and cleared by the receiver or on
	 * IOException, so a wallpaper change started elsewhere produces no toast here.
	 */
	private boolean wallpaperSetPending = false;
	
	/**
	 * Computed once per instance; when false, the wallpaper menu and context items are not offered
	 * and setAsWallpaper returns at once.
	 */
	private boolean wallpaperEnabled = !DeviceSupport.isWallpaperDisabled();
	private boolean shareEnabled = true;
	/**
	 * Also decides whether the caption toggle exists at all, because onCreateOptionsMenu removes
	 * it when this is false.
	 */
	private boolean captionsDefault = true;
	private boolean captionsVisible = captionsDefault;
	/**
	 * When true, onCreate opens the pager at the "index_position" extra if one was passed.
	 */
	private boolean restoreIndexFromIntent = true;
	
	PhotoPagerAdapter pagerAdapter;
	int pendingIndex = -1;
	PhotoViewPager pager;
	
	private PhotoHelper photoHelper = null;
	
	@Override
	protected boolean isDetailActivity() {
		return true;
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	protected int getDetailOverridesResId() {
		// Only the two unpinned styles are remapped, each to its pinned counterpart; any other
		// style id is returned unchanged.
		int detailOverridesResId = super.getDetailOverridesResId();
		
		if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			// Use the pinned variant of the detail styling.
			detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
			detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
		}
		
		return detailOverridesResId;
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setToolbarTitle(R.string.Gallery129585_activity_title);
		
		// A saved value wins over the default, so a recreated activity keeps the user's toggle;
		// the key matches onSaveInstanceState.
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsDefault;
		}
		
		photoHelper = PhotoHelper.getInstance(this);
		
		// Let's register a BroadcastReceiver to listen for wallpaper change completion (so that we can toast a confirmation).
		final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangedReceiver, wallpaperFilter);
		
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
				
		pager = (PhotoViewPager) findViewById(R.id.pager);
		// Let's add a bit of margin!
		int sidePadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin(sidePadding);
		pager.setAdapter(pagerAdapter);
		// The activity listens to page changes so that pages scrolling into view pick up the
		// current caption state.
		pager.setOnPageChangeListener(this);
		
		// If an index was passed via the Intent, open the pager at that position.
		if (restoreIndexFromIntent) {
			final Bundle extras = getIntent().getExtras();
			int index = -1;
			if (extras != null) {
				// -1 means no index was passed, and the pager then keeps its default first page;
				// any other value jumps there without animation.
				index = extras.getInt("index_position", -1);
			}
			if (index != -1) {
				pager.setCurrentItem(index, false);
			}
		}
		
		AdHelper.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// This pairs with registerReceiver in onCreate; leaving it out would keep the receiver
		// registered after the activity is gone.
		unregisterReceiver(wallpaperChangedReceiver);
	}
	
	// ViewPager page change callbacks.
	@Override
	public final void onPageScrollStateChanged(final int state) {
	}
	
	@Override
	public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		// During a drag, the page at position and the page to its right can both be visible, so
		// both get the current caption state without animation.
		updateFragment(position, captionsVisible, false);
		// updateFragment ignores position + 1 past the last page.
		updateFragment(position + 1, captionsVisible, false);
	}
	
	@Override
	public final void onPageSelected(final int position) {
		pager.pendingPage = null;
		// Settled pages also get the flag, which covers a jump made by setCurrentItem.
		updateFragment(position, captionsVisible, false);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// onCreate and onRestoreInstanceState read this back under the same key and default to
			// true.
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// The flag is set before super so that it holds by the time any restored fragments
			// consult the activity.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void updateFragment(final int position, final boolean captionsVisible, final boolean animate) {
		// Out-of-range positions are ignored, so callers may pass -1 or one past the last page.
		if ( (position < 0) || (position >= pagerAdapter.getCount()) ) {
			return;
		}
		
		// FragmentStatePagerAdapter returns the fragment it already holds for this position or
		// builds one through getItem; the override below also records it in fragmentRefs.
		PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
		
		if (frag != null) {
			frag.setCaptionsVisible(captionsVisible, animate);
		}
	}

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Maps a position to the last fragment handed out for it; weak references keep the map
		 * from holding destroyed fragments alive, and the caption toggle reads it.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();
		
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final int getCount() {
			final Resources resources = Gallery129585_Content.this.getResources();
			final String[] photoFiles = resources.getStringArray(R.array.Gallery129585_photo_files);
			// The array is reread on every call; titles and captions are indexed by the same
			// position, so they need at least this many entries.
			return photoFiles.length;
		}

		@Override
		public final Fragment getItem(int position) {
			Fragment frag = null;
			
			final Resources resources = Gallery129585_Content.this.getResources();
			
			if (resources != null) {
				final String[] photoFiles = resources.getStringArray(R.array.Gallery129585_photo_files);
				final String[] photoTitles = resources.getStringArray(R.array.Gallery129585_photo_titles);
				final String[] photoCaptions = resources.getStringArray(R.array.Gallery129585_photo_captions);
				if ( (photoFiles != null) && (photoTitles != null) && (photoCaptions != null) ) {
					// The asset path is folder plus file name, the same form getPhotoPath builds,
					// so "a.jpg" becomes "Gallery129585/gallery_749434_693820_129585/a.jpg".
					// Passing captionsVisible makes a new page open in the current caption state.
					frag = PhotoViewerFragment.newInstance("Gallery129585/gallery_749434_693820_129585/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, photoHelper);
				}
			}
			
			return frag;
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			if (obj != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
				
				WeakReference<Fragment> fragRef = fragmentRefs.get(position);
				if (fragRef != null) {
					// The old reference is cleared before it is replaced, so nothing is left
					// pointing at a fragment the adapter has let go.
					fragRef.clear();
				}
				fragmentRefs.put(position, new WeakReference<>(fragment));
			}
			return obj;
		}
		
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			
			WeakReference<Fragment> fragRef = fragmentRefs.get(position);
			if (fragRef != null) {
				// After clear(), get() returns null, so the caption loop skips destroyed pages;
				// the map entry itself stays.
				fragRef.clear();
			}
		}
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery129585_activity_title);
	}
	
	// BroadcastReceiver to listen for wallpaper change completion (so that we can toast a confirmation)
	private final class WallpaperChangedReceiver extends BroadcastReceiver {
		@Override 
		public final void onReceive(Context context, Intent intent) {
			// Only wallpaper writes started by this activity produce the toast; the flag is reset
			// so that one write gives one toast.
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			// captionsDefault false hides the toggle, so captions can then never be switched on
			// from the menu.
			if (!captionsDefault) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled) {
			// Share is added in code instead of the menu resource and is always shown in the
			// toolbar with its icon.
			final MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareMenuItem != null) {
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareMenuItem != null) {
					shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		
		switch (item.getItemId()) {
			case R.id.captions:			
				captionsVisible = !captionsVisible;
				// The current page animates the change, while every other live page switches
				// instantly in the loop below.
				int currentItem = pager.getCurrentItem();
				
				updateFragment(currentItem, captionsVisible, true);
				
				// Let's also find and update all of the other fragments that have instantiated views.
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(i);
					PhotoViewerFragment frag = fragRef != null ? (PhotoViewerFragment) fragRef.get() : null;
					if ( (i != currentItem) && (frag != null) ) {
						frag.setCaptionsVisible(captionsVisible, false);
					}
				}
				
				break;
			case R.id.share:
				// createShareIntent yields a chooser around an ACTION_SEND of the current photo.
				startActivity(createShareIntent(pager.getCurrentItem()));
				break;
			case R.id.set_as_wallpaper:
				checkPermissionAndSetWallpaper();
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		
		return handled;
	}
	
	/**
	 * Set to 2 on every call so the rationale dialog's request uses the same code that
	 * onRequestPermissionsResult matches.
	 */
	private int permissionRequestCode;
	private void checkPermissionAndSetWallpaper() {
		permissionRequestCode = 2;
		
		// Check whether we have sdcard write access.
		int hasWriteExternalStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		
		// If permission is granted, the wallpaper is set at once; otherwise a rationale dialog or
		// a direct request follows, and the result comes back through onRequestPermissionsResult.
		if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
			// No SD card permission, so let's see if we need to show a rationale.
			if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery129585_Content.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String permissionRationaleMessage = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener requestPermissionHandler = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						// The same handler serves both buttons, but only the positive one requests
						// permission; cancel just dismisses.
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// Request the permission after the rationale has been shown
								ActivityCompat.requestPermissions(Gallery129585_Content.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
								break;
						}
					}
				};

				// Show the permission rationale dialog
				final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Gallery129585_Content.this).
					setMessage(permissionRationaleMessage).
					setPositiveButton(android.R.string.ok, requestPermissionHandler).
					setNegativeButton(android.R.string.cancel, requestPermissionHandler);
				dialogBuilder.create().show();
			} else {
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		} else {
			// Permission already granted.
			setAsWallpaper(pager.getCurrentItem());
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// We finally have 'write storage' permission. Let's set the wallpaper!
					setAsWallpaper(pager.getCurrentItem());
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	// Copies an asset to the given file.
	private static void copyAssetToFile(final AssetFileDescriptor sourceFd, final File destinationFile) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;

		try {
			// Copies in 8 KB chunks until read returns -1, writing only the len bytes actually
			// read each time.
			final byte[] buff = new byte[8192];
			in = new BufferedInputStream(sourceFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destinationFile));

			int len = 0;
			while ((len = in.read(buff)) != -1){
				out.write(buff, 0, len);
			}
		} catch (IOException e){
			// The error is logged and rethrown so exportPhotoToStorage can delete the partial file
			// and report it.
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					// Closing the buffered output stream flushes any bytes still in its buffer to
					// the file.
					out.close();
				}
			} catch (IOException closeException) {
				closeException.printStackTrace();
				throw closeException;
			}
		}
	}
	
	private Intent createShareIntent(final int index) {
		Intent sendIntent = null;
		
		// Returns null when sharing is off or the index has no file name; otherwise it returns a
		// chooser that wraps an ACTION_SEND of type image/jpeg.
		if (shareEnabled) {
			if (shareEnabled) {
				sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("image/jpeg");
				final String fileToAttach = getPhotoPath(index);
				if (fileToAttach != "") {
					// The stream URI carries the asset path under the app's provider authority, so
					// the receiving app reads the photo through that provider rather than from a
					// file copy.
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.garbedex.nature.wallpaper.provider.FileAssetProvider/" + fileToAttach));
				} else {
					sendIntent = null;
				}
			}
			
			if (sendIntent != null) {
				sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
			}
		}
		
		return sendIntent;
	}
	
	private String getPhotoPath(final int photoIndex) {
		final String folderName = "Gallery129585";
		final String path = folderName + "/gallery_749434_693820_129585/";
		final Resources resources = getResources();
		// Returns "" for an index outside the array or a blank entry; with three entries, index 3
		// gives "", and callers test for that before using the path.
		String fileName = "";

		String[] photoFiles = resources.getStringArray(R.array.Gallery129585_photo_files);
		if ( (photoIndex >= 0) && (photoIndex < photoFiles.length) && !photoFiles[photoIndex].isEmpty() ) {
			fileName = path + photoFiles[photoIndex];
		}
		
		return fileName;
	}
	
	private void setAsWallpaper(final int index) {
		if ( (!wallpaperEnabled) ) {
			return;
		}
		
		// Below API 9, set the wallpaper directly through WallpaperManager; otherwise offer a 'set as' chooser.
		if ( (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) && !ShareHelper.isSetAsIntentPreferred() ) {
			final String fileToAttach = getPhotoPath(index);
			if (fileToAttach != "") {
				try {
					wallpaperSetPending = true;
					
					// AssetManager is used to open files in the assets folder. Files are retrieved via providing their relative path in the assets folder.
					InputStream is = getResources().getAssets().open(fileToAttach);
					final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
					wallpaperManager.setStream(is);
					is.close();
					
					// Analytics
					getActivityTitleForAnalytics();
					Analytics.logEvent("Photo", "Set as wallpaper", fileToAttach);
					Analytics.logEvent("Photo", "Set as wallpaper");
				} catch (IOException ie) {
					// Reset so a later wallpaper change made elsewhere does not trigger the
					// success toast.
					wallpaperSetPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		} else if (wallpaperEnabled) { // Otherwise, if wallpaper has been enabled, launch a 'set as' intent
			final String fileToAttach = getPhotoPath(index);
			if (fileToAttach != "") {
				// The photo is copied to public storage first, because the chooser route needs a
				// media-store URI for a real file.
				Uri exportedUri = exportPhotoToStorage(index, wallpaperEnabled);
				Uri imageUri = null;
				// Media provider URI replacement
				final File file = new File(exportedUri.getPath());
				final String absolutePath = file.getAbsolutePath();
				
				final String[] projection = { MediaStore.Images.Media._ID };
				
				// Match on the file path
				final String selection = MediaStore.Images.Media.DATA + "=? ";
				final String[] selectionArgs = new String[] { absolutePath };
				
				// Query for the ID of the media matching the file path
				Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
				if (c != null && c.moveToFirst()) {
					// Found the media entry for this file
					int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));	
					// The row id is appended to the collection URI, so an id of 42 gives the
					// images collection URI followed by "/42".
					imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				} else if (file.exists()) {
					// File exists but isn't in the media store, so add it
					ContentValues values = new ContentValues();
					values.put(MediaStore.MediaColumns.DATA, absolutePath);
					imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				if (c != null) {
					c.close();
				}
				
				// null-check imageUri
				if (imageUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(imageUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION); // Grant read/write URI permission to the receiving app
					final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chooser start in its own task.
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					// Analytics
					getActivityTitleForAnalytics();
					Analytics.logEvent("Photo", "Set picture as", fileToAttach);
					Analytics.logEvent("Photo", "Set picture as");
					
					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException ae) {
						// When no app handles ACTION_ATTACH_DATA, ShareHelper's fallback is used
						// if there is one; otherwise the asset is written straight to
						// WallpaperManager as in the pre-API 9 branch.
						if (ShareHelper.hasWallpaperFallback()) {
							ShareHelper.openWallpaperFallback(this);
						} else {
							try {
								final String fileToSet = getPhotoPath(index);
								if (fileToSet != "") {
									wallpaperSetPending = true;
									
									// AssetManager is used to open files in the assets folder. Files are retrieved via providing their relative path in the assets folder.
									InputStream is = getResources().getAssets().open(fileToSet);
									final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
									wallpaperManager.setStream(is);
									is.close();
									
									// Analytics
									getActivityTitleForAnalytics();
									Analytics.logEvent("Photo", "Set as wallpaper", fileToSet);
									Analytics.logEvent("Photo", "Set as wallpaper");
								}
							} catch (IOException ie) {
								wallpaperSetPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							} catch (NullPointerException npe) {
							}
						}
					}
				}
			}
		}
	}
	
	private Uri exportPhotoToStorage(final int position, final boolean forWallpaper) {
		File destFile = null;
		Uri destUri = null;
		final String assetPath = getPhotoPath(position);
		if (assetPath != "") {
			final Uri sourceUri = Uri.parse(assetPath);
			if (sourceUri != null) {
				// For "x/sunset.png" the segment is "sunset.png" and the extension ".png"; for
				// wallpaper the base name becomes "wallpaper", giving wallpaper.png, or
				// wallpaper1.png if that file exists.
				final String assetFilename = sourceUri.getLastPathSegment();
				String exportFilename = assetFilename;
				String extension = assetFilename.substring(assetFilename.lastIndexOf("."));
				if (forWallpaper) {
					if ( (assetFilename == null) || ("".equals(assetFilename)) ) {
						exportFilename = "wallpaper";
						extension = ".jpg";
					} else {
						exportFilename = "wallpaper";
						extension = assetFilename.substring(assetFilename.lastIndexOf("."));
					}
				} else {
					if ( (assetFilename == null) || ("".equals(assetFilename)) ) {
						exportFilename = "image";
						extension = ".jpg";
					}
				}
				
				// Get export directory
				final File exportDir;
				// On API 8 and later the platform's public Pictures directory is used; older
				// devices build the same location by hand, and both end in the same subfolder.
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO /* API 8 */) {
					exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Nature Wallpaper");
				} else {
					exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Nature Wallpaper");
				}
				// If the folder cannot be made, the FileOutputStream in the copy throws an
				// IOException, which the catch below reports.
				if (!exportDir.exists()) {
					// mkdirs also creates any missing parent directories
					exportDir.mkdirs();
				}
				
				String uniqueFileUriString = exportDir.getAbsolutePath();
				if (uniqueFileUriString != null) {
					uniqueFileUriString = uniqueFileUri(uniqueFileUriString, exportFilename, extension);
				}
				
				if (uniqueFileUriString != null) {
					destUri = Uri.parse(uniqueFileUriString);
					if (destUri != null) {
						destFile = new File(destUri.getPath());
					}
				}
				
				if (destFile != null) {
					try {
						// openFd gives a descriptor for the asset, and copyAssetToFile reads from
						// it and closes both streams.
						copyAssetToFile(getResources().getAssets().openFd(assetPath), destFile);
						
						// Ask the media scanner to add the new file so that the media provider is updated
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException ie) {
						// A failed copy is removed and reported; the caller finds no file behind
						// the returned Uri.
						ie.printStackTrace();
						destFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		return destUri;
	}
	
	private static String uniqueFileUri(final String exportLocation, final String filename, final String extension) {
		String filenameWithExtension = filename + extension;
		File fileToDump = new File(exportLocation, filenameWithExtension);
		int counter = 0;
		while ((fileToDump.exists())) {
			counter++;
			filenameWithExtension = filename + counter + extension;
			fileToDump = new File(exportLocation, filenameWithExtension);
		}
		
		return "file://" + exportLocation + File.separator + filenameWithExtension;
	}
	
    @Override
    protected boolean isParentReachable() {
    	return parentChecker.checkParentReachable(this, "material");
    }

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
    }
	
	/**
	 * Static, so all instances share one checker.
	 */
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean contextSelected = true;
		
		final int currentItem = pager.getCurrentItem();
		if (currentItem != -1) {
			// Group ids match onCreateContextMenu: 1 is set as wallpaper and 3 is share; group 2
			// is consumed without action, and any other group goes to super.
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						checkPermissionAndSetWallpaper();
					}
					break;
				case 2:
					break;
				case 3:
					if (shareEnabled) {
						final Intent intent = createShareIntent(currentItem);
						if (intent != null) {
							startActivity(intent);
						}
					}
					break;
				default:
					contextSelected = super.onContextItemSelected(item);
			}
		} else {
			contextSelected = super.onContextItemSelected(item);
		}
		
		return contextSelected;
	}
	
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
        	// Every item id is 0, so onContextItemSelected tells the items apart by group id
        	// alone.
        	menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
    }
}
