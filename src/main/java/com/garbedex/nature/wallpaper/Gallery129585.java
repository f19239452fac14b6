/*
 * Shows the bundled gallery photos as a grid of square thumbnails, opens a detail screen when one
 * is tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes
 * the thumbnails and attaches ThumbnailAdapter, whose holders build the context menu with the
 * action as group id and the adapter position as item id; onContextItemSelected dispatches on
 * those two values. The wallpaper action needs WRITE_EXTERNAL_STORAGE, so the chosen position is
 * kept in selectedItemId and, if permission must be asked for, onRequestPermissionsResult later
 * calls setPhotoAsWallpaper with it. setPhotoAsWallpaper either streams the asset straight into
 * WallpaperManager or exports it to shared storage and starts a "set as" chooser. The
 * wallpaperSetPending flag is shared with a receiver registered in onCreate and unregistered in
 * onDestroy, which shows a success toast when the system reports a wallpaper change.
 */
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery129585 extends AndromoActivity {
	
	// checks whether the parent activity can be reached
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
	
	/**
	 * -1 means the category has not been read yet; onCreate loads it from WallpaperSettings only
	 * in that case.
	 */
	int categoryId = -1;
    
    /**
     * Chosen in onCreate from mLayoutType.
     */
    protected RecyclerView.LayoutManager mLayoutManager;
    @Override
    protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery129585_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override 
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// Delegates to the one static checker shared by every instance of this activity, passing
		// the "material" key.
		return parentChecker.checkParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// pass through to parent
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Stays true for the wallpaper, share and group 2 branches even when nothing is done; only
		// unknown groups and a -1 item id take the value from super.
		boolean result = true;
		
		// The item id holds the adapter position that onCreateContextMenu passed to menu.add, and
		// the group id holds the action.
		int index = item.getItemId();
		
		// getAdapterPosition returns -1 when the holder has no position, so such items go to
		// super.
		if (index != -1) {
			switch (item.getGroupId()) {
				case ACTION_WALLPAPER:
					
					if (canSetWallpaper) {
						
						// Both values are kept in fields because the permission result arrives
						// asynchronously: the dialog listener reads requestCode, and
						// onRequestPermissionsResult reads selectedItemId.
						requestCode = SET_AS_WALLPAPER_REQUEST;
						
						selectedItemId = index;
						
				        if (ContextCompat.checkSelfPermission(this,
				                Manifest.permission.WRITE_EXTERNAL_STORAGE)
				                != PackageManager.PERMISSION_GRANTED) {
				 
				            // Should we show an explanation? 
				            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				                // Show an explanation to the user; the permission is requested again once it is confirmed.
				 
				                String message = getString(R.string.file_save_permission_request);
				            	
				            	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				        			@Override
				        			public void onClick(DialogInterface dialog, int which) {
				        				switch (which) {
				        				case DialogInterface.BUTTON_POSITIVE:
				        					// requestCode was set to SET_AS_WALLPAPER_REQUEST just
				        					// before the dialog, so the result reaches that case
				        					// in onRequestPermissionsResult.
				        					ActivityCompat.requestPermissions(Gallery129585.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
				        					
				        					break;
				        				// Cancelling only closes the dialog; no permission request
				        				// is made and the wallpaper is not set.
				        				case DialogInterface.BUTTON_NEGATIVE:
				        				default:
				        					break;
				        				}
				        			}
				        		};
				        		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
				                 
				            } else {
				 
				                // No explanation needed, we can request the permission. 
				 
				                ActivityCompat.requestPermissions(this,
				                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				                        SET_AS_WALLPAPER_REQUEST);
				 
				                // The callback method gets the result of the request. 
				            }
				        } else {
				        	setPhotoAsWallpaper(selectedItemId);
				        }
						
					}
					
					break;
				// Group 2 is reported as handled without doing anything.
				case 2:
					break;
				case ACTION_SHARE:

					if (canShare) {
						// Null when the photo path is empty or sharing is off, in which case
						// nothing is started.
						Intent shareIntent = getShareIntent(index);
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					
					break;
				default:
					result = super.onContextItemSelected(item);
					break;
			}
		} else {
			result = super.onContextItemSelected(item);	
		}

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// Must stay paired with the unregisterReceiver call in onDestroy; unregistering a receiver
		// that was never registered throws IllegalArgumentException.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangeReceiver, filter);
		
		// get the category id
		if (categoryId == -1) {
			categoryId = WallpaperSettings.readCategoryId(Gallery129585.this);
		}
		
		// configure the toolbar
		setToolbarTitle(R.string.Gallery129585_activity_title);
			        
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        
        if (mRecyclerView != null) {
        	
        	final Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			int colCount = 3;

			// Thumbnails start at a third of the shorter side, the column count is rounded up to
			// fill the width, then the size is recomputed. Example 1920x1080: min(640, 360) = 360;
			// 1920/360 = 5.33, so 5 becomes 6 columns; 1920/6 = 320 px. For 1080x1920: 360,
			// exactly 3 columns, 360 px.
			mThumbSize = Math.min((display.getWidth() / colCount), (display.getHeight() / colCount));
			mColumns = (int) ((double) display.getWidth() / mThumbSize);
			if (mColumns < ((double) display.getWidth() / mThumbSize)) {
				mColumns = mColumns + 1;
			}
			mThumbSize = display.getWidth() / mColumns;
            
            // The item count comes from a fixed resource array, so item changes never resize the
            // RecyclerView.
            mRecyclerView.setHasFixedSize(true);
       
            // choose a list or grid layout manager
            switch (mLayoutType) {
            	case LAYOUT_LIST:
            		mLayoutManager = new LinearLayoutManager(this);
            		break;
            	case LAYOUT_GRID:
            		// Uses the column count computed above so the grid matches mThumbSize.
            		mLayoutManager = new GridLayoutManager(this, mColumns);
            		break;
            	default:
            		mLayoutManager = new LinearLayoutManager(this);
            		break;
            }
            
            mRecyclerView.setLayoutManager(mLayoutManager);
            
            // specify the adapter
            mAdapter = new ThumbnailAdapter(Gallery129585.this);
            
            if (mLayoutType == LAYOUT_GRID) {
            	// Spacing is added only for the grid layout.
            	RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(Gallery129585.this, 4.0F);
            	mRecyclerView.addItemDecoration(itemDecoration);
            	
            }
            
            mRecyclerView.setAdapter(mAdapter);
        }
        
		// Ads are set up even when the recycler view is absent from the layout.
		LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);

        AdHelper.setupAds(this, contentAdLayout);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Receives the result of a permission request. This activity uses it to handle the result of a request for the WRITE_EXTERNAL_STORAGE permission. 
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	    switch (requestCode) {
	        // Both the direct request and the one made after the explanation dialog use this code.
	        case SET_AS_WALLPAPER_REQUEST: {
	            // If request is cancelled, the result arrays are empty. 
	            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            	
	    			// Continues with the position saved in onContextItemSelected before the
	    			// request was made.
	    			setPhotoAsWallpaper(selectedItemId);
	    			
	    		}
	            // Returning here keeps this request code from reaching super.
	            return;
	        }
	    }
	
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Held in a field so the same instance is registered in onCreate and unregistered in
	 * onDestroy.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
	    
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
        	// Only the direct WallpaperManager paths set this flag, so the toast appears once for
        	// those and is ignored for changes made by the chooser or by other apps.
        	if (wallpaperSetPending) {
        		Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        		wallpaperSetPending = false;
        	}
        }
	}

	private Uri exportPhotoToStorage(int index, boolean forWallpaper) {

		File destination = null;
		Uri destinationUri = null;
			
		String assetFileName = getPhotoPath(index);
			
		if (assetFileName != "") {
			Uri assetUri = Uri.parse(assetFileName);
			if (assetUri != null) {
				String sourceFileName = assetUri.getLastPathSegment();
				// The extension keeps its dot, e.g. "forest.jpg" gives ".jpg".
				String fileExt = sourceFileName.substring(sourceFileName.lastIndexOf("."));


				String baseName = sourceFileName;
				String ext = fileExt;
				// Wallpaper exports are all named "wallpaper" plus the source extension, so
				// repeated exports become wallpaper.jpg, wallpaper1.jpg, and so on; other exports
				// keep the source name.
				if (forWallpaper) {
					baseName = "wallpaper";

					if (sourceFileName != null && !("".equals(sourceFileName))) {
						ext = sourceFileName.substring(sourceFileName.lastIndexOf("."));
					} else {
						ext = ".jpg";
					}
				} else if (sourceFileName == null || "".equals(sourceFileName)) {
					baseName = "image";
					ext = ".jpg";
				}

				File wallpapersDir = null;
				// getExternalStoragePublicDirectory exists only from API 8, so older devices build
				// the Pictures path by hand.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					wallpapersDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Nature Wallpaper");
				} else {
					wallpapersDir = new File(Environment.getExternalStorageDirectory() + 
							File.separator + "Pictures" + 
							File.separator + "Nature Wallpaper");
				}

				if (!wallpapersDir.exists()) {
					wallpapersDir.mkdirs();
				}

				String destinationDir = wallpapersDir.getAbsolutePath();
				String outputFileUri = null;
				if (destinationDir != null) {
					// Picks the first free name, see uniqueFileUri.
					outputFileUri = uniqueFileUri(destinationDir, baseName, ext);
				}

				if (outputFileUri != null) {
					destinationUri = Uri.parse(outputFileUri);
					if (destinationUri != null) {
						destination = new File(destinationUri.getPath());
					}
				}


				if (destination != null) {
					try {
						// AssetFileDescriptor access works only for assets stored uncompressed;
						// otherwise openFd throws IOException and the catch below runs.
						copyAssetToFile(getResources().getAssets().openFd(assetFileName), destination);

						// Notify that a new image is available
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));

					} catch (IOException e) {
						// A failed copy is removed and reported; the Uri is still returned, and
						// the caller finds no file behind it.
						e.printStackTrace();
						destination.delete();
						Toast.makeText(Gallery129585.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}

			}
		}

		return destinationUri;
	}

	/**
	 * The index must be within the photo_files array. An empty entry gives "", which every caller
	 * checks for. The adapter shows thumbnails from a different array, so both arrays must list
	 * the photos in the same order for a position to match.
	 */
	private String getPhotoPath(int index) {
		String fileName = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery129585_photo_files);
		if (!photoFiles[index].isEmpty()) {
			fileName = "Gallery129585/gallery_749434_693820_129585/" + photoFiles[index];
		}

		return fileName;
	}

	private static String uniqueFileUri(String folder, String name, String extension) {
		String testFileName = name + extension;
		int index = 0;
		File testIndexFile = new File(folder, testFileName);
		while (testIndexFile.exists()) {
			index++;
			testFileName = name + index + extension;
			testIndexFile = new File(folder, testFileName);
		}

		return "file://" + folder + File.separator + testFileName;
	}

	private static void copyAssetToFile(AssetFileDescriptor afd, File destination) throws IOException {
		// Allocate a stream to read from the asset
		InputStream in = null;
		OutputStream out = null;

		try {
			// The copy goes in 8 KB chunks.
			byte[] buffer = new byte[8192];

			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destination));

			// Read from the asset file and write to the destination
			int readBytes = 0;
			// read returns -1 at end of stream, and it may fill only part of the buffer, so just
			// readBytes bytes are written.
			while ((readBytes = in.read(buffer)) != -1) {
				out.write(buffer, 0, readBytes);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Both streams are closed whether or not the copy succeeded; closing the output
			// flushes its buffer, and a failure there is rethrown to the caller.
			try {
				if (in != null) {
					in.close();
				}

				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}


	/**
	 * Sets the photo at index as wallpaper by one of two paths, chosen by API level and
	 * ShareHelper. Does nothing when wallpaper setting is disabled on the device.
	 */
	private void setPhotoAsWallpaper(int index) {

		if (canSetWallpaper) {

			WallpaperManager wallpaperManager = null;

			Intent setAsIntent = null;

			Uri imageUri = null;

			// Below API 9, unless ShareHelper prefers the "set as" intent, the asset bytes go
			// straight to WallpaperManager without a copy on storage.
			if ((android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!ShareHelper.isSetAsIntentPreferred())) {

				String assetFileName = getPhotoPath(index);

				if (assetFileName != "") {
					try {
						// Set before setStream so the wallpaper-changed broadcast finds it true;
						// cleared again on failure so no success toast follows.
						wallpaperSetPending = true;
						InputStream assetFileStream = getResources().getAssets().open(assetFileName);
						wallpaperManager =  WallpaperManager.getInstance(Gallery129585.this);
						wallpaperManager.setStream(assetFileStream);
						assetFileStream.close();

						getActivityTitleForAnalytics();
						Analytics.logEvent("Photo", "Set as wallpaper", assetFileName);
						Analytics.logEvent("Photo", "Set as wallpaper");

					} catch (IOException ioe) {
						wallpaperSetPending = false;
						Toast.makeText(Gallery129585.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}


			} else if (canSetWallpaper) {
				String assetFileName = getPhotoPath(index);
				if (assetFileName != "") {

					// canSetWallpaper is true on this path, so the export is named "wallpaper".
					Uri destinationUri = exportPhotoToStorage(index, canSetWallpaper);

					File imageFile = new File(destinationUri.getPath());
					String imageFilePath = imageFile.getAbsolutePath();

					ContentResolver contentResolver = getContentResolver();
					// Looks for an existing MediaStore row whose DATA column matches the exported
					// path, so its content Uri can be reused.
					Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",  new String[] { imageFilePath }, null);
					if (cursor != null && cursor.moveToFirst()) {

						int idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
						int id = cursor.getInt(idIndex);
						imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));


					} else if (imageFile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, imageFilePath);

						imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null) {
						cursor.close();
					}

					if (imageUri != null) {
						// ATTACH_DATA with an image type is the "set picture as" action; the extra
						// "mimeType" is passed alongside setDataAndType, and the grant flags let
						// the chosen app read the MediaStore Uri.
						setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
	             		setAsIntent.setDataAndType(imageUri, "image/*");
	             		setAsIntent.putExtra("mimeType", "image/*");
	             		setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	             		setAsIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
	             		// The chooser is started with NEW_TASK.
	             		setAsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


						getActivityTitleForAnalytics();
						Analytics.logEvent("Photo","Set picture as", assetFileName);
						Analytics.logEvent("Photo","Set picture as");

						try {
							startActivity(setAsIntent);
						} catch (ActivityNotFoundException e) {

							// When no app handles the chooser, ShareHelper's fallback is used if
							// it has one; otherwise the asset is streamed to WallpaperManager
							// directly, as on older devices.
							if (ShareHelper.hasWallpaperFallback()) {
								ShareHelper.openWallpaperFallback(Gallery129585.this);
							} else {
								try {
									if (assetFileName != "") {
										try {
											wallpaperSetPending = true;
											InputStream assetFileStream = getResources().getAssets().open(assetFileName);
											wallpaperManager =  WallpaperManager.getInstance(Gallery129585.this);
											wallpaperManager.setStream(assetFileStream);
											assetFileStream.close();

											getActivityTitleForAnalytics();
											Analytics.logEvent("Photo", "Set as wallpaper", assetFileName);
											Analytics.logEvent("Photo", "Set as wallpaper");

										} catch (IOException ioe) {
											wallpaperSetPending = false;
											Toast.makeText(Gallery129585.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch(NullPointerException npe) {
									// ignored
								}
							}
						}
					}

				}
			}
		}
		
	}
	
	/**
	 * Binds thumbnail images for each entry of the photo index array. Its field initializers call
	 * the enclosing activity's getResources, so it must be created after the activity has its
	 * context, as onCreate does.
	 */
	public final class ThumbnailAdapter extends RecyclerView.Adapter {
	    
	    private final LayoutInflater inflater;
	    private Context context;
	    
	    PhotoHelper imageLoader = null;
	    
	    
	    int photoArrayRes = R.array.Gallery129585_photo_index_files;
	    Resources resources = getResources();
	    String[] photoFiles = resources.getStringArray(photoArrayRes);
	    
		public ThumbnailAdapter(Context context) {
			this.context = context;
		    this.inflater = LayoutInflater.from(context);
		    imageLoader = PhotoHelper.getInstance(context);
		    
		}

	    @Override
	    public int getItemCount() {
	        return photoFiles.length;
	    }
	    
	    @Override
	    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
	    	
	    	ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
	    	
	        if (thumbHolder != null && thumbHolder.thumbnailView != null) {

	        	// Thumbnails come from the same asset folder as the full-size photos, but from the
	        	// index array.
	        	String photoFileName = "Gallery129585/gallery_749434_693820_129585/" + photoFiles[position];
	        	
	        	ThumbnailLoadTask loader = new ThumbnailLoadTask(thumbHolder.thumbnailView, photoFileName);
	            // The view is tagged with the file name before loading; if getThumbnail returns a
	            // drawable right away it is shown and the tag cleared, otherwise the tag stays
	            // while the loader task is handed over.
	            thumbHolder.thumbnailView.setTag(photoFileName);

	            BitmapDrawable drawable = imageLoader.getThumbnail(photoFileName, loader);
	            
	            if (drawable != null) {
	            	thumbHolder.thumbnailView.setImageDrawable(drawable);
	                thumbHolder.thumbnailView.setTag(null);
	            }
	        }
	    }

	    @Override
	    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
	        return new ThumbnailHolder(itemView);
	    }
	    
	    public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
	    	
	    	ImageView thumbnailView = null;
	    	
	        public ThumbnailHolder(View itemView) {
	            super(itemView);
	            itemView.setOnClickListener(this);
	            
	            // The long-press menu is registered only when at least one of its actions is
	            // available.
	            boolean canCreateContextMenu = canSetWallpaper || canShare;
	            if (canCreateContextMenu) {
	            	itemView.setOnCreateContextMenuListener(this);
	            }
	            
	            thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail);
	            if (thumbnailView != null) {
	            	// mThumbSize is computed in onCreate before the adapter is attached, so
	            	// holders always get the final square size.
	            	thumbnailView.setLayoutParams(new LinearLayout.LayoutParams(mThumbSize, mThumbSize));
	            }
	        }
	
	        @Override
	        public void onClick(View view) {
	        	
	            // The adapter position is passed to the detail screen as "index_position".
	            int index = getAdapterPosition();
	            
	            try
	            {
	                // The detail class is looked up by name; if it cannot be found the tap does
	                // nothing.
	                Class<?> detailClass = Class.forName("com.garbedex.nature.wallpaper.Gallery129585_Content");
	                Intent intent = new Intent(Gallery129585.this, detailClass);
	                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                
	                intent.putExtra("index_position", index);
	                
	                DetailLauncher.launch(Gallery129585.this, intent);  	
	            }
	            catch (ClassNotFoundException e) {
	                // ignored
	            }
	        }



			@Override
			public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				
				// This position becomes the item id and the action becomes the group id;
				// onContextItemSelected reads both back, and a -1 position falls through to super
				// there.
				final int index = getAdapterPosition();
				
				int title = R.string.photo_context_menu_title;
				
				menu.setHeaderTitle(title);
				
				if (canSetWallpaper) {
					title = R.string.photo_context_menu_wallpaper;
					menu.add(ACTION_WALLPAPER, index, 0, title);
					
				}
				
				if (canShare) {
					title = R.string.photo_context_menu_share;
					menu.add(ACTION_SHARE, index, 0, title);
					
				}
				 
			}

	    }

	}

	/**
	 * Builds a chooser around an ACTION_SEND intent whose stream points at the asset through the
	 * app's FileAssetProvider content Uri. Returns null when sharing is off or the photo path is
	 * empty.
	 */
	private Intent getShareIntent(int index) {
		Intent shareIntent = null;
		
		if (canShare) {
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
		 	
			String assetFileName = getPhotoPath(index);

			if (assetFileName != "") {
				
				shareIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("content://com.garbedex.nature.wallpaper.provider.FileAssetProvider/" + assetFileName));
				
				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
				
			} else {
				shareIntent = null;
			}
		}

		return shareIntent;
	}

	/**
	 * Read once when the activity is constructed; it gates the menu entry, the context-menu
	 * handler and setPhotoAsWallpaper.
	 */
	private boolean canSetWallpaper = !DeviceSupport.isWallpaperDisabled();
	private boolean canShare = true;
	/**
	 * Shared between setPhotoAsWallpaper and WallpaperChangeReceiver: true only while a direct
	 * WallpaperManager call is waiting for the change broadcast.
	 */
	private boolean wallpaperSetPending = false;
	
	/**
	 * The position stored while a permission request is in flight.
	 */
	private int selectedItemId;
    int requestCode;
	
    protected RecyclerView mRecyclerView;
    ThumbnailAdapter mAdapter;	    
	private static final int LAYOUT_LIST = 0;
	private static final int LAYOUT_GRID = 1;
	
	private final int SET_AS_WALLPAPER_REQUEST = 2;
	
	
	/**
	 * Used both as group ids in menu.add and as cases in onContextItemSelected.
	 */
	private static final int ACTION_WALLPAPER = 1;
	private static final int ACTION_SHARE = 3;
	
	
	/**
	 * Both are computed in onCreate from the display size; a holder created earlier would get a
	 * size of zero.
	 */
	private int mThumbSize = 0;
	
	private int mColumns = 0;
	private int mLayoutType = LAYOUT_GRID;

}
