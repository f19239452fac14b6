/*
 * Shows a grid of photo thumbnails taken from the app's assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set the photo as wallpaper or share it. Setting a
 * wallpaper first asks for external storage write permission, keeping the chosen position in
 * pendingItemId until the result arrives. It then copies the asset to a public Pictures folder,
 * finds or adds its MediaStore row and offers the content URI to an ACTION_ATTACH_DATA chooser,
 * with WallpaperManager.setStream as the fallback. The wallpaperSetPending flag is raised before
 * setStream and cleared by a receiver of the wallpaper-changed broadcast, which shows the success
 * toast. onCreate sizes the thumbnails before the adapter builds any holder, registers that
 * receiver, and onDestroy unregisters it.
 */
package com.garbedex.nature.wallpaper;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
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

/**
 * Activity behind the photo index screen; thumbnail layout and the wallpaper flow both depend on
 * state set in onCreate.
 */
public class Gallery129589 extends AndromoActivity
{
	/**************************
	 * Variables
	 **************************/

	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
	/**
	 * Created in onCreate only when the layout has a view with the recycler id.
	 */
	PhotoAdapter photoAdapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Set to 2 before a permission prompt so the rationale dialog requests with the same code that
	 * onRequestPermissionsResult handles.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position of the photo chosen for wallpaper, kept across the asynchronous permission
	 * request.
	 */
	private int pendingItemId;
	/**
	 * -1 means not yet read; onCreate fills it from WallpaperSettings only in that case.
	 */
	int categoryId = -1;
	private int lastPosition = -1;
	/**
	 * Read once when the activity is constructed; it decides both whether the wallpaper menu item
	 * appears and whether setAsWallpaper does anything.
	 */
	private boolean wallpaperEnabled = !DeviceSupport.isWallpaperDisabled();
	private boolean shareEnabled = true;
	/**
	 * True only from a setStream attempt until the next wallpaper-changed broadcast or an
	 * IOException during that attempt.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();

	// Layout
	private int thumbnailSize = 0;
	/**
	 * Computed in onCreate from the display width; it is also the span count of the grid layout
	 * manager.
	 */
	private int columnCount = 0;
	/**
	 * Fixed at 1 here, so onCreate builds a grid and adds spacing between cells.
	 */
	private int layoutType = 1;  // 0: LinearLayout, 1: GridLayout

	/**************************
	 * Inner Classes
	 **************************/

	private final class WallpaperChangedReceiver extends android.content.BroadcastReceiver
	{
		/**
		 * Toasts only when this activity started a setStream call, so wallpaper changes made
		 * elsewhere are ignored.
		 */
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// Show a toast to confirm successfully setting wallpaper
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	/**
	 * Adapter with one thumbnail per entry of the index file array; the item count is that array's
	 * length.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter
	{
		private Context context;
		private final LayoutInflater inflater;
		private PhotoHelper imageCache = null;

		// Get Arrays from resource
		int photoArrayId = R.array.Gallery129589_photo_index_files;
		/**
		 * These initializers run when the adapter is constructed and read the outer activity's
		 * resources. The index array must line up by position with Gallery129589_photo_files,
		 * which getPhotoAssetPath uses for full images.
		 */
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(photoArrayId);

		public PhotoAdapter(Context context)
		{
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			// Thumbnails are fetched through the shared PhotoHelper instance instead of being
			// decoded here.
			this.imageCache = PhotoHelper.getInstance(context);
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// Inflated against the parent for layout params but not attached, since RecyclerView
			// attaches holder views itself.
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailViewHolder(view);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			// The file path is stored as the view's tag while the image is pending; getThumbnail
			// receives a load task for that same view and path.
			ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) holder;
			if (thumbnailViewHolder == null || thumbnailViewHolder.thumbnail == null)
			{
				return;
			}

			// Setup thumbnail image path
			String fileName = "Gallery129589/gallery_749434_693820_129589/" + photoFiles[position];

			// Set Task
			ThumbnailLoadTask task = new ThumbnailLoadTask(thumbnailViewHolder.thumbnail, fileName);

			// Finally set tag
			thumbnailViewHolder.thumbnail.setTag(fileName);

			// Check cache, set image bitmap to thumbnail or execute thumbnail loading task
			BitmapDrawable bd = imageCache.getThumbnail(fileName, task);
			// On a cache hit the drawable is set at once and the tag cleared; on null the image is
			// left to the task handed to getThumbnail.
			if (bd != null)
			{
				thumbnailViewHolder.thumbnail.setImageDrawable(bd);
				thumbnailViewHolder.thumbnail.setTag(null);
			}
		}

		@Override
		public final int getItemCount()
		{
			return photoFiles.length;
		}

		/**
		 * Holder for one grid cell; it handles taps and the long-press context menu for that cell.
		 */
		public final class ThumbnailViewHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;

			public ThumbnailViewHolder(View v)
			{
				super(v);
				v.setOnClickListener(this);
				// No context menu is attached when both wallpaper and share are disabled.
				if (wallpaperEnabled || shareEnabled)
				{
					v.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
				// Cells are square at thumbnailSize, which onCreate sets before the adapter is
				// attached; before that it would be 0.
				if(thumbnail != null)
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
			}

			@Override
			public final void onClick(View view)
			{
				// getAdapterPosition returns -1 (NO_POSITION) if the holder is no longer bound;
				// that value is passed on as is.
				final int position = getAdapterPosition();
				String content_detail_classname = "com.garbedex.nature.wallpaper.Gallery129589_Content";
				try
				{
					// The detail activity is found by name at run time; if that class is absent,
					// the tap does nothing.
					Class<?> cls = Class.forName(content_detail_classname);
					final Intent intent = new Intent(Gallery129589.this, cls);
					// CLEAR_TOP reuses an existing detail activity in the task rather than
					// stacking another copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);

					DetailLauncher.launch(Gallery129589.this, intent);
				}
				catch(ClassNotFoundException e)
				{
					// This detail activity does not have the desired content/detail class
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				// The adapter position becomes the menu item id, with group 1 for wallpaper and
				// group 3 for share; onContextItemSelected decodes both.
				final int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled)
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);

				if (shareEnabled)
					menu.add(3, position, 0, R.string.photo_context_menu_share);
			}
		}
	}

	/**
	 * Copy the contents of an asset file descriptor to the specified file.
	 */
	private static void copyStream(AssetFileDescriptor in, File destination) throws IOException
	{
		// Streams are created inside the try so the finally block closes whichever were opened;
		// every IOException is logged and rethrown to the caller.
		BufferedInputStream srcStream = null;
		BufferedOutputStream destStream = null;

		try
		{
			// Copies in 8 KB chunks; read returns -1 at end of stream, and only the count actually
			// read is written.
			byte[] buffer = new byte[8192];
			srcStream = new BufferedInputStream(in.createInputStream());
			destStream = new BufferedOutputStream(new
					FileOutputStream(destination));

			int count;
			while ((count = srcStream.read(buffer)) != -1)
			{
				destStream.write(buffer, 0, count);
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		} finally
		{
			try
			{
				if (srcStream != null)
				{
					srcStream.close();
				}
				if (destStream != null)
				{
					destStream.close();
				}
			} catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Returns "" when the array entry is empty; a position beyond the array throws
	 * ArrayIndexOutOfBoundsException. Callers test the result with != "", which matches here
	 * because identical string literals are interned.
	 */
	private String getPhotoAssetPath(int position)
	{
		String fileName = "";

		// Get file name from xml resource
		int photoArrayId = R.array.Gallery129589_photo_files;
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(photoArrayId);

		// Assemble photo path
		if (!photoFiles[position].isEmpty())
		{
			fileName = "Gallery129589/gallery_749434_693820_129589/" + photoFiles[position];
		}

		return fileName;
	}

	// Helper method to make dest file has unique uri
	private static String uniqueFileUri(String path, String destFileName, String extension)
	{
		// Example: with "wallpaper" and ".jpg", if wallpaper.jpg exists it tries wallpaper1.jpg,
		// then wallpaper2.jpg, and returns the first free name as a file URI string.
		String fileName = destFileName + extension;

		// File instance for changing filename
		File destFile = new File(path, fileName);

		// change filename while the filename has same one
		int counter = 0;
		while (destFile.exists())
		{
			counter++;
			fileName = destFileName + counter + extension;
			destFile = new File(path, fileName);
		}

		return "file://" + path + File.separator + fileName;
	}

	/**
	 * Copy the asset at the specified index to the pictures folder.
	 */
	private android.net.Uri copyAssetToPictures(int index, boolean isSetWallpaperIntent)
	{
		// Returns null when the asset entry is empty; otherwise a file URI in the public Pictures
		// subfolder.
		File destFile = null;
		File destDir = null;
		android.net.Uri fileUri = null;

		String fileName = getPhotoAssetPath(index);

		if (fileName != "")
		{
			// For re-create uri from fileName
			android.net.Uri assetUri = android.net.Uri.parse(fileName);

			// Get extension and destFileName
			String destFileName = null;
			String extension = null;
			if (assetUri != null)
			{
				// For an asset path ending in x.jpg, destFileName is "x.jpg" and extension is
				// ".jpg", dot included.
				destFileName = assetUri.getLastPathSegment();
				extension = destFileName.substring(destFileName.lastIndexOf("."));

				// Wallpaper copies always use the base name "wallpaper" with the asset's
				// extension, so repeated copies become wallpaper.jpg, wallpaper1.jpg and so on.
				if (isSetWallpaperIntent)
				{
					if (destFileName != null && !"".equals(destFileName))
					{
						extension = destFileName.substring(destFileName.lastIndexOf("."));
					}
					else
					{
						extension = ".jpg";
					}
					destFileName = "wallpaper";
				}
				else
				{
					if (destFileName == null || "".equals(destFileName))
					{
						destFileName = "image";
						extension = ".jpg";
					}
				}
			}

			// Make sure the Pictures directory exists.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			{
				// The child begins with a separator, but File still resolves it as a subfolder of
				// the public Pictures directory.
				destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Nature Wallpaper");
			} else
			{
				// Before FROYO there is no public-directory call, so the Pictures path is built
				// under external storage by hand.
				destDir = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "Pictures" + File.separator + "Nature Wallpaper");
			}

			// Creates the folder and any missing parents so the unique-name check and the copy
			// have a target.
			if (!destDir.exists())
			{
				destDir.mkdirs();
			}

			String destFileUri = destDir.getAbsolutePath();
			if (destFileUri != null)
			{
				destFileUri = uniqueFileUri(destFileUri, destFileName, extension);
			}

			if (destFileUri != null)
			{
				// The URI string is parsed back so the File used for the copy and the URI returned
				// name the same path.
				fileUri = android.net.Uri.parse(destFileUri);
				if (fileUri != null)
					destFile = new File(fileUri.getPath());
			}

			// Do the file copy
			if (destFile != null)
			{
				try
				{
					// openFd works only on assets stored uncompressed in the package; otherwise it
					// throws an IOException, handled below.
					AssetManager assetManager = getResources().getAssets();
					AssetFileDescriptor source = assetManager.openFd(fileName);
					copyStream(source, destFile);

					// Notify file is created
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
					// The media scan lets MediaStore index the new file; if no row exists yet when
					// setAsWallpaper queries, that method inserts one itself.
					sendBroadcast(mediaScanIntent);
				} catch (IOException e)
				{
					e.printStackTrace();
					// A partial copy is deleted before the failure toast.
					destFile.delete();
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}

		// The URI is returned even if the copy failed; the failed file is removed and reported
		// above, so callers find no file behind it.
		return fileUri;
	}

	/**
	 * Set the picture as the wallpaper.  (Prompt the user as to which wallpaper app they want to use.)
	 */
	private void setAsWallpaper(int position)
	{
		// Two routes: a chooser of apps that accept the image, used from GINGERBREAD on or when
		// ShareHelper prefers it, or a direct WallpaperManager call otherwise.
		if (wallpaperEnabled)
		{
			String fileName = null;
			android.net.Uri imageUri = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ShareHelper.isSetAsIntentPreferred())
			{
				// Get File
				if (wallpaperEnabled)
				{
					fileName = getPhotoAssetPath(position);

					if (fileName != "")
					{
						// wallpaperEnabled is true on this branch, so the copy is named as a
						// wallpaper file.
						imageUri = copyAssetToPictures(position, wallpaperEnabled);
						File file = new File(imageUri.getPath());

						String filePath = file.getAbsolutePath();
						imageUri = null;
						String columns[] =
								{ MediaStore.Images.Media._ID };

						// The copied file is matched against MediaStore by its path. Only a content
						// URI is offered to the ACTION_ATTACH_DATA chooser; a missing file gets none.
						Cursor cursor = this.getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								columns,
								MediaStore.Images.Media.DATA + "=? ",
								new String[] { filePath }, null);

						// An existing row gives a content URI made of the images collection plus
						// the row id.
						if (cursor != null && cursor.moveToFirst())
						{
							int id = cursor.getInt(cursor
									.getColumnIndex(MediaStore.Images.Media._ID));
							imageUri = android.net.Uri.withAppendedPath(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(id));
						}
						else if (file.exists())
						{
							// With no row yet but the file on disk, a row holding only the file
							// path is inserted and its returned URI used.
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);

							imageUri = this
									.getContentResolver()
									.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											values);
						}
						if (cursor != null)
						{
							cursor.close();
						}
					}
				}

				if (imageUri != null)
				{
					// Show image to user so they have a choice on wallpapers
					Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					setAsIntent.setDataAndType(imageUri, "image/*");
					setAsIntent.putExtra("mimeType", "image/*");
					// Read and write grants let the chosen app open the MediaStore item through
					// this content URI.
					setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooserintent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chooser start as its own task.
					chooserintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					// Logged twice, once with the asset path and once without.
					Analytics.logEvent("Photo", "Set picture as", fileName);
					Analytics.logEvent("Photo", "Set picture as");
					try
					{
						startActivity(chooserintent);
					}
					catch (android.content.ActivityNotFoundException e)
					{
						// No activity handles ACTION_ATTACH_DATA; fall back to another way of setting the wallpaper
						if (ShareHelper.hasWallpaperFallback())
						{
							// ShareHelper's fallback is preferred to setting the wallpaper
							// directly.
							ShareHelper.openWallpaperFallback(this);
						}
						else
						{
							try
							{
								if (fileName != "")
								{
									try
									{
										// Raised before setStream so the receiver can toast on the
										// broadcast; cleared below if the asset cannot be read or
										// set.
										wallpaperSetPending = true;
										InputStream inputStream = getResources().getAssets().open(fileName);
										WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
										wallpaperManager.setStream(inputStream);
										inputStream.close();

										getActivityTitleForAnalytics();
										Analytics.logEvent("Photo", "Set as wallpaper", fileName);
										Analytics.logEvent("Photo", "Set as wallpaper");
									} catch (IOException e1)
									{
										wallpaperSetPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (java.lang.NullPointerException e1)
							{
								// A NullPointerException anywhere in this fallback ends the method
								// without any message.
								return;
							}
						}
					}
				}
			}
			else
			{
				// Use the WallpaperManager to set the wallpaper.
				if (fileName == null)
				{
					// fileName is still null on this branch because the chooser branch did not
					// run.
					fileName = getPhotoAssetPath(position);
				}
				if (fileName != "")
				{
					try
					{
						// Same flag handling as the chooser fallback: raised before setStream,
						// cleared on IOException.
						wallpaperSetPending = true;
						InputStream inputStream = getResources().getAssets().open(fileName);
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						wallpaperManager.setStream(inputStream);
						inputStream.close();
						getActivityTitleForAnalytics();
						Analytics.logEvent("Photo", "Set as wallpaper", fileName);
						Analytics.logEvent("Photo", "Set as wallpaper");
					} catch (IOException e)
					{
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		// Same string resource as the toolbar title set in onCreate.
		return getString(R.string.Gallery129589_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		// Activity class names that count as this screen's parents.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected boolean isParentReachable()
	{
		// parentChecker is static, so every instance of this activity shares it.
		return parentChecker.checkParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(final android.view.MenuItem item)
	{
		// The item id is the adapter position set in onCreateContextMenu; -1 means the holder had
		// no position, so the menu is left to the superclass.
		int position = item.getItemId();
		if (position == -1)
		{
			return super.onContextItemSelected(item);
		}
		// Group 1 sets wallpaper, group 3 shares, group 2 is consumed with no action, and other
		// groups go to the superclass.
		switch (item.getGroupId())
		{
			case 1:
				if (wallpaperEnabled)
				{
					// Request code and position are stored before any prompt, because the answer
					// arrives later in onRequestPermissionsResult.
					this.permissionRequestCode = 2;
					this.pendingItemId = position;
					// Write permission is needed because the wallpaper copy goes to public
					// external storage; if already granted, setAsWallpaper runs at once.
					if (ContextCompat.checkSelfPermission(
							this,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
					{
						// Permission is not granted
						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
						{
							String message = getString(R.string.file_save_permission_request);
							// Cancel uses this same listener, but only the positive button
							// requests permission, so cancelling drops the pending wallpaper.
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									switch (which)
									{
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(
													Gallery129589.this,
													new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
													Gallery129589.this.permissionRequestCode);
											break;
									}
								}
							};
							android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
							builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();

							// Show an explanation to the user *asynchronously* -- don't block
							// this thread waiting for the user's response! After the user
							// sees the explanation, try again to request the permission.

						} else
						{
							// No explanation needed, we can request the permission.

							ActivityCompat.requestPermissions(this,
									new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
									2);
						}
					} else
					{
						// Permission has already been granted
						this.setAsWallpaper(pendingItemId);
					}
				}
				return true;
			case 2:
				return true;
			case 3:
				if (shareEnabled)
				{
					// Share the photo file
					android.content.Intent shareIntent = null;
					if (shareEnabled)
					{
						shareIntent = new Intent(Intent.ACTION_SEND);
						// The type is image/jpeg whatever the file's extension.
						shareIntent.setType("image/jpeg");

						String fileName = getPhotoAssetPath(position);
						if(fileName!="") {
							// The asset path is appended to the provider's content URI, so the
							// provider gets the same relative path the asset manager uses.
							android.net.Uri imageUri = android.net.Uri.parse("content://com.garbedex.nature.wallpaper.provider.FileAssetProvider/" + fileName);

							shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

							shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						} else {
							// An empty entry leaves nothing to share, so no activity is started.
							shareIntent = null;
						}
					}
					if (shareIntent != null)
					{
						startActivity(shareIntent);
					}
				}
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreate(android.os.Bundle savedInstanceState)
	{
		// The superclass runs first, before the views below are looked up.
		super.onCreate(savedInstanceState);

		// Register BroadcastReceiver for Wallpaper Changed
		IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered on every create and paired with the unregister in onDestroy.
		registerReceiver(wallpaperChangedReceiver, wallpaperChangedFilter);

		if (categoryId == -1)
		{
			categoryId = WallpaperSettings.readCategoryId(this);
		}

		setToolbarTitle(R.string.Gallery129589_activity_title);

		// Setup Thumnail image index adapter
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			// Layout
			final WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

			// Calculate the best size of thumbnail
			Display display = wm.getDefaultDisplay();
			// Example: a 1080x1920 display gives min(360, 640) = 360, then 3 columns with no
			// remainder, so size stays 360. A 1000x1800 display gives 333, 1000/333 = 3 but 3 <
			// 3.003 adds a fourth column, and the size becomes 1000/4 = 250.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < ((double) display.getWidth() / thumbnailSize))
			{
				columnCount++;
			}
			// Recomputed from the final column count so the columns fill the width, minus the
			// integer remainder.
			thumbnailSize = display.getWidth() / columnCount;

			// use this setting to improve performance if you know that changes
			// in content do not change the layout size of the RecyclerView
			recyclerView.setHasFixedSize(true);

			switch (layoutType)
			{
				case 0:
					// use a linear layout manager
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					// use a grid layout manager
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					// use a linear layout manager
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);

			// Create photoAdapter
			photoAdapter = new PhotoAdapter(this);
			// Spacing applies only to the grid layout; the linear layout gets none.
			if (layoutType == 1)
			{
				GridSpacingDecoration itemDecoration = new GridSpacingDecoration(
						this, 4f);
				recyclerView.addItemDecoration(itemDecoration);
			}

			// Set up adapter
			recyclerView.setAdapter(photoAdapter);
		}

		// Set up ads
		AdHelper.setupAds(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		// Unregistering here balances the registerReceiver call in onCreate.
		super.onDestroy();

		// Unregister
		unregisterReceiver(wallpaperChangedReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults)
	{
		// Only request code 2, used by the wallpaper menu item, is handled here; other codes go to
		// the superclass.
		switch (requestCode)
		{
			case 2:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					// Permission was granted, set the pending wallpaper.
					this.setAsWallpaper(pendingItemId);
				}
				return;
			}

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void setContentView()
	{
		// This layout must contain the recycler and contentAdLayout views that onCreate looks up.
		setContentView(R.layout.photo_index_main);
	}
}
