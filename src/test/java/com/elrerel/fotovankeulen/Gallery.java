package com.elrerel.fotovankeulen;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The device's gallery and camera for tests: MediaStore's images as an SQLite table of real JPEG files. */
public class Gallery extends ContentProvider {

	/**
	 * Set by install(). photo() inserts through it, so install() must come first.
	 */
	private static Gallery gallery;
	private SQLiteDatabase db;

	/** Installs the gallery, and a gallery app (Intent.ACTION_PICK of images) and a camera app (MediaStore.ACTION_IMAGE_CAPTURE). */
	public static Gallery install() throws Exception {
		gallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		App.installDeviceApp("com.android.gallery", Intent.ACTION_PICK, "image/*");
		App.installDeviceApp("com.android.camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
		// Robolectric's native BitmapFactory sets up its JNI references on the first thread that decodes a file; decoding one
		// here, on the main thread, keeps the app's image threads from racing for that (which aborts the JVM now and then).
		File eerste = new File(RuntimeEnvironment.getApplication().getCacheDir(), "eerste.jpg");
		jpeg(eerste, 1, 1);
		BitmapFactory.decodeFile(eerste.getPath());
		return gallery;
	}

	/** Puts a photo of the given size in an album. */
	public static Uri photo(String album, String name, int width, int height) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(album), name);
		jpeg(file, width, height);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		return gallery.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/** Answers the camera intent the app started: writes a photo where it asked. */
	public static void takePicture(Intent capture, int width, int height) throws Exception {
		jpeg(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), width, height);
	}

	private static void jpeg(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The colour comes from the name's hash with full alpha, so differently named photos
		// usually get different bytes.
		bitmap.eraseColor(0xFF000000 | file.getName().hashCode());
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Override
	public boolean onCreate() {
		// In memory only, so the table lives as long as this provider.
		db = SQLiteDatabase.create(null);
		// orientation defaults to 0, so inserted photos read as unrotated.
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _display_name TEXT, bucket_id INTEGER, bucket_display_name TEXT, "
				+ "_data TEXT, orientation INTEGER DEFAULT 0, mime_type TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// An item URI such as .../images/3 selects that row and replaces any selection given.
		if (uri.getLastPathSegment().matches("\\d+")) {
			selection = "_id = " + uri.getLastPathSegment();
		}
		return db.query("images", projection, selection, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		File file = new File(values.getAsString(MediaStore.Images.Media.DATA));
		values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
		// Photos in one directory share a bucket id and so form one album.
		values.put(MediaStore.Images.Media.BUCKET_ID, file.getParent().hashCode());
		values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
		// The new row's id is appended, and a failed insert gives -1.
		return ContentUris.withAppendedId(uri, db.insert("images", null, values));
	}

	/** MediaStore.scanFile, which Android calls on a camera intent's file:// output: answers the file's own URI, so the camera writes the file. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		// Nothing is updated or deleted, so both methods answer zero rows.
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI is reported as JPEG, matching what jpeg() writes.
		return "image/jpeg";
	}
}
