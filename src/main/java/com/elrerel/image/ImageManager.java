package com.elrerel.image;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.elrerel.defaultClasses.BaseModel;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaartFoto;
import com.elrerel.fotovankeulen.dataClasses.Formaat;
import com.elrerel.fotovankeulen.dataClasses.GekozenFormaat;
import com.elrerel.fotovankeulen.dataClasses.GekozenFoto;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieRegelFotoPositie;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * The <code>ImageManager</code> class is a cache manager class that keeps track of all images and drawables fetched from a filepath or resource. If a {@link android.graphics.Bitmap} or
 * {@link android.graphics.drawable.Drawable} is already fetched, it returns it from the cache.
 */
public class ImageManager {
	/**
	 * Caches may fill until the used heap exceeds this fraction of Runtime.maxMemory(); with a 256
	 * MB limit, eviction starts once more than 128 MB is in use.
	 */
	private static final float MAX_PERCENTAGE_MEMORY_TO_USE = 0.50f;
	/**
	 * Largest width or height a decoded bitmap may have. setMaxBitmapSize sets it once, and it is
	 * never below 1024.
	 */
	private static int maxBitmapSize;

	private static final Object bitmapsSyncObject = new Object();
	private static final Object drawablesSyncObject = new Object();
	private static final Object lockObject = new Object();
	
	private static int heightBeforeScale;
	private static int widthBeforeScale;
	


	static {
		// Static initialisers run in textual order, so this runs before the cache maps below are
		// assigned. setMaxBitmapSize must not touch bitmaps or drawables.
		setMaxBitmapSize();
	}

	/**
	 * Keys are not only file paths. Scaled entries use path + width + height, and photo entries
	 * add the formaat ID. The same file can therefore be cached several times at different sizes.
	 */
	private static HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>(40);
	private static HashMap<String, Drawable> drawables = new HashMap<String, Drawable>(40);

	private static Runtime runtime = Runtime.getRuntime();
	/**
	 * Holds the identifiers (path + width + height) whose decode task has been submitted, so a
	 * second request for the same identifier does not start another task.
	 */
	private static List<String> filesAlreadyInQueue = Collections.synchronizedList(new ArrayList<String>(40));
	private static ExecutorService threadPool;
	/**
	 * Views that asked for an identifier while its task was already queued.
	 * getImageViewsForFileIdentifier removes the list as it returns it, so each parked view is
	 * handed out once.
	 */
	private static Map<String, ArrayList<ImageView>> imageViewsInQeueuForFile = Collections.synchronizedMap(new HashMap<String, ArrayList<ImageView>>(40));

	/**
	 * Will add a bitmap to the cache.
	 * 
	 * @param key
	 *            the key of the bitmap.
	 * @param bitmap
	 *            the bitmap to be stored.
	 */
	public static void addBitmap(String key, Bitmap bitmap) {

		// Evicts before inserting, so the new entry is never the one removed by this call.
		checkIfMemoryIsBelowLimit();

		synchronized (bitmapsSyncObject) {
			bitmaps.put(key, bitmap);
		}
	}

	/**
	 * Will add a drawable to the cache.
	 * 
	 * @param key
	 *            the resource id of the drawable.
	 * @param drawable
	 *            the drawable to be stored.
	 */
	public static void addDrawable(int key, Drawable drawable) {
		addDrawable(String.valueOf(key), drawable);
	}

	/**
	 * Will add a drawable to the cache.
	 * 
	 * @param key
	 *            the key of the drawable.
	 * @param drawable
	 *            the drawable to be stored.
	 */
	public static void addDrawable(String key, Drawable drawable) {
		checkIfMemoryIsBelowLimit();

		synchronized (drawablesSyncObject) {
			drawables.put(key, drawable);
		}
	}

	/**
	 * Deletes all images and drawables from the cache.
	 */
	public static void clearMemoryCache() {
		// Keys are copied to an array first so entries can be removed while looping without
		// changing the set being iterated.
		synchronized (bitmapsSyncObject) {
		synchronized (drawablesSyncObject) {
		try {
			for (Object key : bitmaps.keySet().toArray()) {
				synchronized (bitmapsSyncObject) {
					bitmaps.remove(key);
				}
			}

			for (Object key : drawables.keySet().toArray()) {
				// Detaches the drawable from whatever view it was drawing in, so that view is not
				// kept referenced through the cached drawable's callback.
				drawables.get(key).setCallback(null);
				synchronized (drawablesSyncObject) {
					drawables.remove(key);
				}
			}
		}
		catch (NoSuchElementException nse) {}

		// Empties both maps even if the loops above stopped early on the caught exception.
		bitmaps.clear();
		drawables.clear();
		}
		}

	}

	/**
	 * Returns a bitmap based on the filepath specified.
	 * 
	 * @param filePath
	 *            the filepath to fetch the bitmap from.
	 * @return
	 */
	public static Bitmap fetchBitmap(String filePath) {
		Bitmap bitmap;
		if (bitmaps.containsKey(filePath)) {
			bitmap = bitmaps.get(filePath);
		} else {
			// We gebruiken maxWidth & maxHeight als requiredWidth & requiredHeight aangezien er hier sowieso geschaald gaat worden en dus we niet willen dat de bitmap méér als
			// genoeg resolutie heeft in verhouding met de breedte.
			BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass reads only the dimensions; no pixels are allocated.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);

			// Images that fit within maxBitmapSize on both sides are decoded at full size. Only
			// larger ones are sampled down.
			if (options.outWidth > maxBitmapSize || options.outHeight > maxBitmapSize) {
				options.inSampleSize = calculateInSampleSize(options, maxBitmapSize, maxBitmapSize);
			}

			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(filePath, options);
			// A failed decode returns null and is not cached, so a later call tries the file
			// again.
			if (bitmap != null) {
				checkIfMemoryIsBelowLimit();
				synchronized (bitmapsSyncObject) {
					bitmaps.put(filePath, bitmap);
				}
			}
		}

		return bitmap;
	}

	/**
	 * Returns a bitmap from a filepath and will be scaled to the dimensions as requested. This scaled bitmap will also be stored in the cache for future use.<br>
	 * <br>
	 * The <em><b>keepAspectRatio</b></em> forces the image not to scale in width or height in order to keep the aspect ratio of the original width or height.
	 * 
	 * @param filePath
	 *            the filepath to fetch the bitmap from.
	 * @param requiredWidth
	 *            the width of the requested scaled bitmap.
	 * @param requiredHeight
	 *            the height of the requested scaled bitmap.
	 * @return
	 */
	public static Bitmap fetchBitmapScaled(String filePath, int requiredWidth, int requiredHeight) {
		return fetchBitmapScaled(filePath, requiredWidth, requiredHeight, true, true, 0);
	}

	/**
	 * Returns a bitmap from a filepath and will be scaled to the dimensions as requested. This scaled bitmap will also be stored in the cache for future use. <br>
	 * <br>
	 * The <em><b>keepAspectRatio</b></em> forces the image not to scale in width or height in order to keep the aspect ratio of the original width or height.
	 * 
	 * @param filePath
	 *            the filepath to fetch the bitmap from.
	 * @param requiredWidth
	 *            the width of the requested scaled bitmap.
	 * @param requiredHeight
	 *            the height of the requested scaled bitmap.
	 * @param keepAspectRatio
	 *            wheter or not to keep the aspect ratio of the bitmap in the process.
	 * @return
	 */
	public static Bitmap fetchBitmapScaled(String filePath, int requiredWidth, int requiredHeight, boolean keepAspectRatio) {
		return fetchBitmapScaled(filePath, requiredWidth, requiredHeight, keepAspectRatio, true, 0);
	}

	/**
	 * Returns a bitmap from a filepath and will be scaled to the dimensions as requested. This scaled bitmap will also be stored in the cache for future use, only if <b>addToCache</b> is set
	 * to <code>true</code>. <br>
	 * <br>
	 * 
	 * The <em><b>keepAspectRatio</b></em> forces the image not to scale in width or height in order to keep the aspect ratio of the original width or height.
	 * 
	 * @param filePath
	 *            the filepath to fetch the bitmap from.
	 * @param requiredWidth
	 *            the width of the requested scaled bitmap.
	 * @param requiredHeight
	 *            the height of the requested scaled bitmap.
	 * @param keepAspectRatio
	 *            wheter or not to keep the aspect ratio of the bitmap in the process.
	 * @param addToCache
	 *            if set to <code>true</code> the scaled bitmap will be stored in the cache and therefore fetched the next time.
	 * @param rotate
	 *            the rotation in degrees; when 0 the rotation is taken from the EXIF data of the file.
	 * @return
	 */
	public static Bitmap fetchBitmapScaled(String filePath, int requiredWidth, int requiredHeight, boolean keepAspectRatio, boolean addToCache, int rotate) {
		Bitmap bitmap;
		// With addToCache false the cache is bypassed on read as well as on write.
		if (bitmaps.containsKey(filePath + requiredWidth + requiredHeight) && addToCache) {
			bitmap = bitmaps.get(filePath + requiredWidth + requiredHeight);
		} else {
			// The requested size is kept here because requiredWidth and requiredHeight may be
			// replaced below when 0. The cache key must use the values the caller passed.
			int origWidth = requiredWidth;
			int origHeight = requiredHeight;
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			BitmapFactory.decodeFile(filePath, opts);
			// A requested side of 0 is treated as maxBitmapSize inside calculateInSampleSize.
			opts.inSampleSize = calculateInSampleSize(opts, requiredWidth, requiredHeight);
			opts.inJustDecodeBounds = false;

			// In this branch the result keeps whatever size sampling and rotation give. No
			// target-size canvas is drawn.
			if (keepAspectRatio) {
				bitmap = BitmapFactory.decodeFile(filePath, opts);

				if(bitmap!=null) {

					// Rotate original bitmap
					if(rotate==0) {
						Matrix matrix = new Matrix();
						getRotation(filePath, matrix);
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					} else {
						Matrix matrix = new Matrix();
						matrix.postRotate(rotate);
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					}
				}

			} else {
				bitmap = BitmapFactory.decodeFile(filePath, opts);

				if(bitmap!=null) {

					// Rotate original bitmap
					if(rotate==0) {
						Matrix matrix = new Matrix();
						getRotation(filePath, matrix);
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					} else {
						Matrix matrix = new Matrix();
						matrix.postRotate(rotate);
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					}
				}

				if (bitmap != null) {
					// The larger of the two ratios is used so the image covers the whole target,
					// and the overflow is cropped. For an 800x600 bitmap and a 400x400 target, the
					// ratios are 0.5 and 0.667, so scale is 0.667. That gives 533x400, and 66.5 px
					// is trimmed from each side.
					float scale = requiredWidth / (float) bitmap.getWidth();
					if (requiredHeight / (float) bitmap.getHeight() > scale) {
						scale = requiredHeight / (float) bitmap.getHeight();
					}
					// When one requested side is 0, its ratio is 0. The scale then comes from the
					// other side alone, and this side is derived from it and capped at the screen
					// size.
					if (requiredWidth == 0) {
						requiredWidth = (int) (bitmap.getWidth() * scale);
						if (requiredWidth > BaseModel.getWidthOfTheScreen()) {
							requiredWidth = BaseModel.getWidthOfTheScreen();
						}
					}
					if (requiredHeight == 0) {
						requiredHeight = (int) (bitmap.getHeight() * scale);
						if (requiredHeight > BaseModel.getHeightOfTheScreen()) {
							requiredHeight = BaseModel.getHeightOfTheScreen();
						}
					}

					try {
						// Throws IllegalArgumentException when a side is still 0 or negative, for
						// example when both requested sides were 0. The result is then null and
						// nothing is cached.
						Bitmap backBitmap = Bitmap.createBitmap(requiredWidth, requiredHeight, Bitmap.Config.ARGB_8888);

						float translationX = 0;
						float translationY = 0;

						float scaledW = bitmap.getWidth() * scale;
						float scaledH = bitmap.getHeight() * scale;

						// Centres the crop: half of the overflow is cut from each side.
						if (scaledW > requiredWidth) {
							translationX = (scaledW - requiredWidth) / 2.0f;
						}
						if (scaledH > requiredHeight) {
							translationY = (scaledH - requiredHeight) / 2.0f;
						}

						Canvas canvas = new Canvas(backBitmap);

						Matrix matrix = new Matrix();
						matrix.setScale(scale, scale);
						// The translation is applied after scaling, so it is in target pixels.
						matrix.postTranslate(-1.0f * translationX, -1.0f * translationY);

						Paint paint = new Paint();
						paint.setFlags(Paint.ANTI_ALIAS_FLAG);

						canvas.drawBitmap(bitmap, matrix, paint);

						bitmap = backBitmap;
					} catch (IllegalArgumentException e) {
						bitmap = null;
					}

				}
			}

			if (bitmap != null && addToCache) {
				checkIfMemoryIsBelowLimit();
				synchronized (bitmapsSyncObject) {
					bitmaps.put(filePath + origWidth + origHeight, bitmap);
				}
			}
		}

		return bitmap;
	}

	/**
	 * Fetches a bitmap from the specified filepath, scales it according to the required dimensions and puts it in the {@link ImageView} specified by <b>v</b>.<br>
	 * <br>
	 * 
	 * All objects the changes to an {@link ImageView}, need to be executed on the UI thread, this method also offers the method to perform on the UI thread, however the running of this code
	 * is done asynchronously in a thread. The scaled bitmap will also be stored in the cache for future use.
	 * 
	 * @param filePath
	 * @param imageWidth
	 * @param imageHeight
	 * @param v
	 */
	public static void fetchBitmapScaledThreaded(String filePath, int imageWidth, int imageHeight, ImageView v) {
		fetchBitmapScaledThreaded(filePath, imageWidth, imageHeight, true, true, v, null, 0);
	}

	/**
	 * Fetches a bitmap from the specified filepath, scales it according to the required dimensions and puts it in the {@link ImageView} specified by <b>v</b>.<br>
	 * <br>
	 * 
	 * All objects the changes to an {@link ImageView}, need to be executed on the UI thread, this method also offers the method to perform on the UI thread, however the running of this code
	 * is done asynchronously in a thread. The scaled bitmap will also be stored in the cache for future use.
	 * 
	 * @param filePath
	 * @param imageWidth
	 * @param imageHeight
	 * @param keepAspectRatio
	 * @param v
	 */
	public static void fetchBitmapScaledThreaded(String filePath, int imageWidth, int imageHeight, boolean keepAspectRatio, ImageView v) {
		fetchBitmapScaledThreaded(filePath, imageWidth, imageHeight, keepAspectRatio, true, v, null, 0);
	}

	/**
	 * Fetches a bitmap from the specified filepath, scales it according to the required dimensions and puts it in the {@link ImageView} specified by <b>v</b>.<br>
	 * <br>
	 * 
	 * All objects the changes to an {@link ImageView}, need to be executed on the UI thread, this method also offers the method to perform on the UI thread, however the running of this code
	 * is done asynchronously in a thread. In order to prevent the bitmap from needlessly being stored, set <em><b>addToCache</b></em> to <code>true</code> or <code>false</code>
	 * depending on where the image will be used.
	 * 
	 * @param filePath
	 * @param imageWidth
	 * @param imageHeight
	 * @param keepAspectRatio
	 * @param addToCache
	 * @param v
	 */
	public static void fetchBitmapScaledThreaded(String filePath, int imageWidth, int imageHeight, boolean keepAspectRatio, boolean addToCache, ImageView v) {
		fetchBitmapScaledThreaded(filePath, imageWidth, imageHeight, keepAspectRatio, addToCache, v, null, 0);
	}

	/**
	 * Fetches a bitmap from the specified filepath, scales it according to the required dimensions and puts it in the {@link ImageView} specified by <b>v</b>.<br>
	 * <br>
	 * 
	 * All objects the changes to an {@link ImageView}, need to be executed on the UI thread, this method also offers the method to perform on the UI thread, however the running of this code
	 * is done asynchronously in a thread. The scaled bitmap will also be stored in the cache for future use.
	 * 
	 * @param filePath
	 * @param imageWidth
	 * @param imageHeight
	 * @param v
	 * @param scaleType
	 */
	public static void fetchBitmapScaledThreaded(String filePath, int imageWidth, int imageHeight, ImageView v, ScaleType scaleType) {
		fetchBitmapScaledThreaded(filePath, imageWidth, imageHeight, true, true, v, scaleType, 0);
	}

	/**
	 * Fetches a bitmap from the specified filepath, scales it according to the required dimensions and puts it in the {@link ImageView} specified by <b>v</b>.<br>
	 * <br>
	 * 
	 * All objects the changes to an {@link ImageView}, need to be executed on the UI thread, this method also offers the method to perform on the UI thread, however the running of this code
	 * is done asynchronously in a thread. The scaled bitmap will also be stored in the cache for future use.
	 * 
	 * @param filePath
	 * @param imageWidth
	 * @param imageHeight
	 * @param keepAspectRatio
	 * @param v
	 * @param scaleType
	 */
	public static void fetchBitmapScaledThreaded(String filePath, int imageWidth, int imageHeight, boolean keepAspectRatio, ImageView v, ScaleType scaleType) {
		fetchBitmapScaledThreaded(filePath, imageWidth, imageHeight, keepAspectRatio, true, v, scaleType, 0);
	}

	/**
	 * Fetches a bitmap from the specified filepath, scales it according to the required dimensions and puts it in the {@link ImageView} specified by <b>v</b>.<br>
	 * <br>
	 * 
	 * All objects the changes to an {@link ImageView}, need to be executed on the UI thread, this method also offers the method to perform on the UI thread, however the running of this code
	 * is done asynchronously in a thread. In order to prevent the bitmap from needlessly being stored, set <em><b>addToCache</b></em> to <code>true</code> or <code>false</code>
	 * depending on where the image will be used.
	 * 
	 * @param filePath
	 * @param imageWidth
	 * @param imageHeight
	 * @param keepAspectRatio
	 * @param addToCache
	 * @param v
	 * @param scaleType
	 * @param rotate
	 */
	public static void fetchBitmapScaledThreaded(final String filePath, final int imageWidth, final int imageHeight, final boolean keepAspectRatio, final boolean addToCache, final ImageView v,
			final ScaleType scaleType, final int rotate) {

		// Same key format as fetchBitmapScaled uses for its cache, so a hit here finds bitmaps
		// stored by the worker.
		final String fileIdentifier = filePath + imageWidth + imageHeight;
		if (bitmaps.containsKey(fileIdentifier) && addToCache) {
			// The tag records which file this view was last asked to show, set on every path,
			// including a cache hit.
			v.setTag(filePath);
			v.setImageBitmap(bitmaps.get(fileIdentifier));

		} else {

			// The contains check and the add must happen under one lock, or two callers could both
			// find the identifier absent and both start a task.
			synchronized (lockObject) {
				if (filesAlreadyInQueue != null && !filesAlreadyInQueue.contains(fileIdentifier)) {
					if (v != null) {
						v.setTag(filePath);
					}
					// Marks the identifier as queued before the task is submitted.
					filesAlreadyInQueue.add(fileIdentifier);
					Runnable theRunnable = new ImageRunnable(filePath, imageWidth, imageHeight, keepAspectRatio, addToCache, v, scaleType, rotate);
					startTask(theRunnable);
					// The first requester's view travels with the runnable, so it is not added to
					// the waiting list.
					return;
				}

				// Als de huidige filepad al in de queue zaat om opgehaald en geschaald te worden, dan wordt de imageview er tijdelijk opgeslagen tot de bitmap ervan klaar is.
				if (v != null) {
					v.setTag(filePath);
				}
				// Reached only when a task for this identifier is already queued. The view waits
				// in this list instead of starting a second decode.
				ArrayList<ImageView> imageviews = imageViewsInQeueuForFile.get(fileIdentifier);
				if (imageviews == null) {
					imageviews = new ArrayList<ImageView>(5);
					imageViewsInQeueuForFile.put(fileIdentifier, imageviews);
				}
				// A view asking twice for the same identifier is stored once.
				if (!imageviews.contains(v)) {
					imageviews.add(v);
				}

			}
		}
	}

	/**
	 * Returns a bitmap from a filepath and will be scaled to the dimensions as requested. This scaled bitmap will <b>NOT</b> be stored in the cache for future use!<br>
	 * <br>
	 * The <em><b>keepAspectRatio</b></em> forces the image not to scale in width or height in order to keep the aspect ratio of the original width or height.
	 * 
	 * @param filePath
	 *            the filepath to fetch the bitmap from.
	 * @param imageWidth
	 *            the width of the requested scaled bitmap.
	 * @param imageHeight
	 *            the height of the requested scaled bitmap.
	 * @return
	 */
	public static Bitmap fetchBitmapScaledUncached(String filePath, int imageWidth, int imageHeight) {
		return fetchBitmapScaled(filePath, imageWidth, imageHeight, true, false, 0);
	}

	/**
	 * Returns a bitmap from a filepath and will be scaled to the dimensions as requested. This scaled bitmap will <b>NOT</b> be stored in the cache for future use!<br>
	 * <br>
	 * The <em><b>keepAspectRatio</b></em> forces the image not to scale in width or height in order to keep the aspect ratio of the original width or height.
	 * 
	 * @param filePath
	 *            the filepath to fetch the bitmap from.
	 * @param imageWidth
	 *            the width of the requested scaled bitmap.
	 * @param imageHeight
	 *            the height of the requested scaled bitmap.
	 * @param keepAspectRatio
	 *            wheter or not to keep the aspect ratio of the bitmap in the process.
	 * @return
	 */
	public static Bitmap fetchBitmapScaledUncached(String filePath, int imageWidth, int imageHeight, boolean keepAspectRatio) {
		return fetchBitmapScaled(filePath, imageWidth, imageHeight, keepAspectRatio, false, 0);
	}

	/**
	 * Returns a {@link Drawable} based on the key specified.
	 * 
	 * @param key
	 *            the key to retrieve the drawable from.
	 * @return the {@link Drawable}
	 */
	public static Drawable fetchDrawable(String key) {
		// Returns null for unknown keys. Nothing is loaded here.
		if (drawables.containsKey(key)) {
			return drawables.get(key);
		} else {
			return null;
		}
	}

	/**
	 * Returns a {@link Drawable} based on the resource id: <b>resource</b>.
	 * 
	 * @param resourceID
	 *            the resource id to fetch the drawable from.
	 * @return
	 */
	public static Drawable fetchDrawableResource(int resourceID) {
		String stringID = String.valueOf(resourceID);
		Drawable drawable = null;

		if (drawables.containsKey(stringID)) {
			drawable = drawables.get(stringID);
		} else {
			// Without a current activity no resources can be read. Null is returned and nothing is
			// cached, so a later call tries again.
			if (BaseModel.getActivity() != null) {
				drawable = BaseModel.getActivity().getResources().getDrawable(resourceID);
				if (drawable != null) {
					checkIfMemoryIsBelowLimit();
					synchronized (drawablesSyncObject) {
						drawables.put(stringID, drawable);
					}
				}
			}
		}
		return drawable;
	}

	/**
	 * Only the bounds are decoded: outWidth, outHeight and outMimeType are filled, but no bitmap
	 * is returned.
	 */
	public static BitmapFactory.Options getBitmapImageOptions(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		return options;
	}

	public static List<String> getFilesAlreadyInQueue() {
		return filesAlreadyInQueue;
	}

	/**
	 * Removes the entry while returning it, so a second call for the same identifier gets null.
	 */
	public static ArrayList<ImageView> getImageViewsForFileIdentifier(String fileIdentifier) {
		if (imageViewsInQeueuForFile != null) {
			return imageViewsInQeueuForFile.remove(fileIdentifier);
		} else {
			return null;
		}
	}

	/**
	 * Returns true iff there is a {@link Bitmap} added to the cache, with the specified key.
	 * 
	 * @param key
	 * @return
	 */
	public static boolean isBitmapAlreadyLoaded(String key) {

		return bitmaps.containsKey(key);
	}

	/**
	 * Returns the in sample size for the requested dimensions, raised until the sampled width and height do not exceed the max bitmap size.
	 * 
	 * @param options
	 *            the options from which the dimensions will be fetched.
	 * @return the in sample size
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int requestedWidth, int requestedHeight) {

		// A side of 0 means "no constraint" and falls back to maxBitmapSize. A negative side skips
		// the calculation and yields 1.
		if(requestedWidth == 0) {
			requestedWidth = maxBitmapSize;
		}
		if(requestedHeight == 0) {
			requestedHeight = maxBitmapSize;
		}

		if (requestedWidth > 0 && requestedHeight > 0) {
			int originalWidth = options.outWidth; // W
			int originalHeight = options.outHeight; // H
			int requiredWidth = requestedWidth; // M
			int requiredHeight = requestedHeight; // N

			// Each factor is floored, and the smaller one is taken, so the sampled image stays at
			// least as large as requested on the tighter side.
			int wth = (int) Math.floor((float) originalWidth / requiredWidth);
			int hth = (int) Math.floor((float) originalHeight / requiredHeight);

			// Example: a 4000x3000 image requested at 1000x1000 gives 4 and 3, so rat is 3. With
			// maxBitmapSize 2048, 4000/3 = 1333 and 3000/3 = 1000 both fit, and 3 is returned.
			int rat = Math.min(wth, hth);

			// Images smaller than the request give 0 here. They are decoded at full size rather
			// than divided by 0.
			if (rat <= 0)
				rat = 1;

			// Raised one step at a time until both sampled sides fit within maxBitmapSize. This
			// can give a value that is not a power of two.
			while (((originalWidth / rat) > maxBitmapSize) || ((originalHeight / rat) > maxBitmapSize)) {
				rat++;
			}

			return rat;
		}
		return 1;
	}

	/**
	 * Check wether the {@link Runtime#maxMemory()} is not higher then the memory used by the current image cache.
	 */
	private static void checkIfMemoryIsBelowLimit() {
		// Compares heap in use (total minus free) with the allowed share of the maximum heap, not
		// the size of the cached bitmaps themselves.
		if (runtime.maxMemory() * MAX_PERCENTAGE_MEMORY_TO_USE < (runtime.totalMemory() - runtime.freeMemory())) {
			if (bitmaps.size() > 0) {
				synchronized (bitmapsSyncObject) {
					// Removes whichever key the HashMap yields first. That is iteration order, not
					// the oldest or least used entry.
					bitmaps.remove(bitmaps.keySet().toArray()[0]);
				}
				System.gc();
				// Repeats until memory is below the limit or both caches are empty. Bitmaps are
				// emptied before any drawable is removed.
				checkIfMemoryIsBelowLimit();
			} else if (drawables.size() > 0) {
				synchronized (drawablesSyncObject) {
					drawables.remove(drawables.keySet().toArray()[0]);
				}
				System.gc();
				checkIfMemoryIsBelowLimit();
			}
		}
	}

	private static void setMaxBitmapSize() {
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		int[] version = new int[2];
		egl.eglInitialize(display, version);

		int[] configsCount = new int[1];
		// The first call passes no array and only asks for the number of configurations. The
		// second fills an array of that size.
		egl.eglGetConfigs(display, null, 0, configsCount);

		EGLConfig[] configs = new EGLConfig[configsCount[0]];
		egl.eglGetConfigs(display, configs, configsCount[0], configsCount);

		int[] value = new int[1];

		int max = 0;

		// The largest pbuffer width over all configurations is used as the max bitmap size.
		for (int i = 0; i < configsCount[0]; i++) {

			// The largest pbuffer width over all configurations is used as the bitmap side limit.
			egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, value);

			if (max < value[0]) {
				max = value[0];
			}

		}

		egl.eglTerminate(display);

		// If EGL reports nothing, max stays 0 and the 1024 floor applies.
		maxBitmapSize = Math.max(max, 1024); // Conservative limit
	}

	/**
	 * 
	 * @param foto
	 * @param reqWidth
	 * @param reqHeight
	 * @param v
	 */
	public static void fetchBitmapAnsichtkaartBijgesneden(final AnsichtKaartFoto foto, final int reqWidth, final int reqHeight, final ImageView v) {
		final String filepath = foto.getData();

		// The cache key here is path + width + height, the same format used by fetchBitmapScaled.
		// An entry stored by either method is returned by the other.
		if (bitmaps.containsKey(filepath + reqWidth + reqHeight)) {
			Bitmap bitmap = bitmaps.get(filepath + reqWidth + reqHeight);
			v.setImageBitmap(bitmap);

		} else {

			synchronized (lockObject) {
				Runnable theRunnable = new Runnable() {

					@Override
					public void run() {

						final Bitmap b = fetchBitmapScaledAnsichtkaart(foto, reqWidth, reqHeight);

						// The bitmap is still decoded and cached even when no view is given. Only
						// the display is skipped.
						if (v == null)
							return;

						Activity activity = BaseModel.getActivity();
						if (activity == null)
							return;

						Runnable aRunnable = new Runnable() {

							@Override
							public void run() {
								// View changes must run on the UI thread. The worker only decodes.
								v.setImageBitmap(b);
								v.setScaleType(ScaleType.CENTER_CROP);
								System.gc();
							}
						};

						activity.runOnUiThread(aRunnable);
					}
				};

				startTask(theRunnable);

			}
		}
	}
	
	public static void fetchBitmapWanddecoratieBijgesneden(final WanddecoratieRegelFotoPositie fotoPositie, final int reqWidth, final int reqHeight, final ImageView v) {
		final String filepath = fotoPositie.getAfbeeldingLocatie();

		if (bitmaps.containsKey(filepath + reqWidth + reqHeight)) {
			Bitmap bitmap = bitmaps.get(filepath + reqWidth + reqHeight);
			v.setImageBitmap(bitmap);

		} else {

			synchronized (lockObject) {
				Runnable theRunnable = new Runnable() {

					@Override
					public void run() {

						final Bitmap b = fetchBitmapScaledWanddecoratie(fotoPositie, reqWidth, reqHeight);

						if (v == null)
							return;

						Activity activity = BaseModel.getActivity();
						if (activity == null)
							return;

						Runnable aRunnable = new Runnable() {

							@Override
							public void run() {
								v.setImageBitmap(b);
								v.setScaleType(ScaleType.CENTER_CROP);
								System.gc();
							}
						};

						activity.runOnUiThread(aRunnable);
					}
				};

				startTask(theRunnable);

			}
		}
	}

	/**
	 * Returns the bitmap, as requested in the specified filepath. This bitmap will be rotated according to rotation.
	 * 
	 * @param filePath
	 *            the filepath to fetch the bitmap from.
	 * @param rotation
	 * @return
	 */
	public static Bitmap fetchBitmap(String filePath, int rotation) {
		// The cached, unrotated bitmap is rotated into a new bitmap, and the rotated copy is not
		// cached. Each call with the same rotation rotates again.
		Bitmap bitmap = fetchBitmap(filePath);

		if (bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}

		return bitmap;
	}

	/**
	 * Sets the matrix to the rotation and mirroring given by the EXIF orientation of the photo in the specified filepath.
	 * 
	 * @param filePath
	 * @param matrix
	 */
	public static void getRotation(String filePath, Matrix matrix) {
		try {

			if (matrix != null) {
				// Orientation values 1 to 8 follow the EXIF standard. A missing tag reads as 0 and
				// leaves the matrix unchanged.
				File imageFile = new File(filePath);
				ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
				SnappicModel.log("orientation: " + orientation);
				switch (orientation) {
					case 1:
						// No rotation
						break;
					case 2:
						// Mirror
						matrix.setScale(-1.0f, 1.0f);
						break;
					case 3:
						matrix.setRotate(180f);
						break;
					case 4:
						// Flip
						matrix.setRotate(180f);
						matrix.postScale(-1.0f, 1.0f);
						break;
					case 5:
						// Mirror and rotate 90º
						matrix.setRotate(90f);
						matrix.postScale(-1.0f, 1.0f);
						break;
					case 6:
						// Rotate 90º
						matrix.setRotate(90f);
						break;
					case 7:
						// Mirror and rotate -90º
						matrix.setRotate(-90f);
						matrix.postScale(-1.0f, 1.0f);
						break;
					case 8:
						// Rotate -90º
						matrix.setRotate(-90f);
						break;
					default:

						break;

				}
			}
		} catch (Exception e) {
			// Any failure while reading EXIF, including an unreadable file, leaves the matrix as
			// it was, so the image is drawn unrotated.
			e.printStackTrace();
		}
	}

	/**
	 * <br>
	 * <em><b>Must be executed on a thread!</b></em>
	 * 
	 * @param formaat
	 * @param foto
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap fetchBitmapScaledFoto(GekozenFormaat formaat, GekozenFoto foto, int reqWidth, int reqHeight) {
		Bitmap returnBitmap = null;
		String filePath = foto.getData();

		// The formaat ID is part of the key, so the same photo cropped for different formaten is
		// cached separately.
		if (bitmaps.containsKey(filePath + reqWidth + reqHeight + formaat.getID())) {
			returnBitmap = bitmaps.get(filePath + reqWidth + reqHeight + formaat.getID());
		} else {

			// A positive scale means a crop was stored for this formaat. Otherwise the image is
			// fitted by preference or cover-cropped.
			if (formaat.getScale() > 0f) {
				Formaat f = (Formaat) SnappicFactory.getFormaatHandler().getObjectByID(formaat.getFormaatID());

				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				BitmapFactory.decodeFile(filePath, opts);

				opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);
				opts.inJustDecodeBounds = false;

				// The cutout is divided by the sample size the bitmap is decoded with.
				int inSampleSize = opts.inSampleSize;
				Bitmap strecthedBitmap = BitmapFactory.decodeFile(filePath, opts);

				int offsetx = Math.abs(Math.round(formaat.getOffsetx() / (float) inSampleSize));
				int offsety = Math.abs(Math.round(formaat.getOffsety() / (float) inSampleSize));
				int breedte = Math.abs(Math.round(formaat.getBreedteUitsnede() / (float) inSampleSize));
				int hoogte = Math.abs(Math.round(formaat.getHoogteUitsnede() / (float) inSampleSize));

				// If the image is zoomed out the cutout size will go out of bounds of the bitmap.
				if (offsetx + breedte > strecthedBitmap.getWidth()) {
					offsetx = strecthedBitmap.getWidth() - breedte;
				}
				if (offsety + hoogte > strecthedBitmap.getHeight()) {
					offsety = strecthedBitmap.getHeight() - hoogte;
				}

				float translationX = 0;
				float translationY = 0;

				// A negative offset means the crop is larger than the bitmap. The full bitmap is
				// used on that axis, and half of the excess is kept as a translation so the image
				// is centred.
				if (offsetx < 0) {
					breedte = strecthedBitmap.getWidth();
					translationX = offsetx / 2.0f;
					offsetx = 0;
				}
				if (offsety < 0) {
					hoogte = strecthedBitmap.getHeight();
					translationY = offsety / 2.0f;
					offsety = 0;
				}

				// The crop is taken before EXIF rotation. The offsets therefore refer to the
				// unrotated decoded pixels.
				strecthedBitmap = Bitmap.createBitmap(strecthedBitmap, offsetx, offsety, breedte, hoogte);

				Bitmap backBitmap = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(backBitmap);
				// Any area the drawn image does not cover stays black.
				canvas.drawColor(SnappicModel.getColorFromResources(R.color.black));

				Matrix matrix = new Matrix();

				getRotation(filePath, matrix);

				strecthedBitmap = Bitmap.createBitmap(strecthedBitmap, 0, 0, strecthedBitmap.getWidth(), strecthedBitmap.getHeight(), matrix, true);

				// The matrix is reused for drawing, so the rotation has to be cleared first.
				matrix.reset();

				float scale;
				float scaleWidth = reqWidth / (float) breedte;
				float scaleHeight = reqHeight / (float) hoogte;
				// The smaller ratio is used, so the whole crop fits in the target.
				if (scaleWidth < scaleHeight) {
					scale = scaleWidth;
				} else {
					scale = scaleHeight;
				}

				matrix.preScale(scale, scale);

				// The translation is multiplied by the scale because it was computed in crop
				// pixels, and here it is applied after scaling.
				matrix.postTranslate(-scale * translationX, -scale * translationY);

				Paint paint = new Paint();
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);

				canvas.drawBitmap(strecthedBitmap, matrix, paint);

				returnBitmap = backBitmap;

				System.gc();

				checkIfMemoryIsBelowLimit();
				synchronized (bitmapsSyncObject) {
					bitmaps.put(filePath + reqWidth + reqHeight + formaat.getID(), returnBitmap);
				}

			} else {

				Activity activity = SnappicModel.getActivity();
				boolean foutgegevenFlag = true;

				if (activity != null) {

					// The "verschaalmethode" preference chooses between fitting the whole photo
					// and the cover crop below. Any value other than "scale2fit", or a missing
					// activity, falls through to the cover crop.
					SharedPreferences preferences = activity.getSharedPreferences("FOTOVANKEULEN", Context.MODE_PRIVATE);
					String verschaalmethode = preferences.getString("PREFERENCES_KEY_verschaalmethode", "");

					if (verschaalmethode.equals("scale2fit")) {
						foutgegevenFlag = false;

						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						opts.inPreferredConfig = Bitmap.Config.RGB_565;
						BitmapFactory.decodeFile(filePath, opts);

						opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);
						opts.inJustDecodeBounds = false;

						Bitmap strecthedBitmap = BitmapFactory.decodeFile(filePath, opts);

						Bitmap backBitmap = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(backBitmap);
						canvas.drawColor(SnappicModel.getColorFromResources(R.color.bijsnijdenImageViewKleur));

						Matrix matrix = new Matrix();
						getRotation(filePath, matrix);

						strecthedBitmap = Bitmap.createBitmap(strecthedBitmap, 0, 0, strecthedBitmap.getWidth(), strecthedBitmap.getHeight(), matrix, true);

						matrix.reset();

						Formaat formaatTemp = (Formaat) SnappicFactory.getFormaatHandler().getObjectByID(formaat.getFormaatID());

						boolean portrait = false;
						// Portrait is decided from the stored original dimensions of the photo,
						// not from the decoded bitmap.
						if (foto.getOrgineleHoogte() > foto.getOrgineleBreedte()) {
							portrait = true;
						}

						float resolutieWidth = formaatTemp.getResolutie_min_breedte();
						float resolutieHeight = formaatTemp.getResolutie_min_hoogte();

						// The formaat's minimum resolution is swapped so its longer side matches
						// the photo's orientation.
						if ((portrait && resolutieWidth > resolutieHeight) || (!portrait && resolutieWidth < resolutieHeight)) {
							resolutieWidth = formaatTemp.getResolutie_min_hoogte();
							resolutieHeight = formaatTemp.getResolutie_min_breedte();
						}

						float scale;
						// Each side of the target is compared with the photo stretched to the
						// formaat's aspect ratio. The smaller ratio is taken so the stretched
						// photo fits the target.
						float scaleWidth = reqWidth / (opts.outHeight * resolutieWidth / resolutieHeight);
						float scaleHeight = reqHeight / (opts.outWidth * resolutieHeight / resolutieWidth);
						if (scaleWidth < scaleHeight) {
							scale = scaleWidth;
						} else {
							scale = scaleHeight;
						}

						float newWidth = opts.outWidth * scale;
						float newHeight = opts.outHeight * scale;

						// This is divided by scale because the translation is set before postScale
						// and is therefore in unscaled units.
						float translationX = (reqWidth - newWidth) / 2.0f / scale;
						float translationY = (reqHeight - newHeight) / 2.0f / scale;

						matrix.setTranslate(translationX, translationY);

						matrix.postScale(scale, scale);

						Paint paint = new Paint();
						paint.setFlags(Paint.ANTI_ALIAS_FLAG);

						canvas.drawBitmap(strecthedBitmap, matrix, paint);

						returnBitmap = backBitmap;

						System.gc();

						checkIfMemoryIsBelowLimit();
						synchronized (bitmapsSyncObject) {
							bitmaps.put(filePath + reqWidth + reqHeight + formaat.getID(), returnBitmap);
						}
					}
				}

				if (foutgegevenFlag) {
					// The cover-cropped result is cached twice: once by fetchBitmapScaled under
					// its own key, and once here under the formaat key.
					returnBitmap = fetchBitmapScaled(filePath, reqWidth, reqHeight, false, true, 0);

					checkIfMemoryIsBelowLimit();
					synchronized (bitmapsSyncObject) {
						bitmaps.put(filePath + reqWidth + reqHeight + formaat.getID(), returnBitmap);
					}
				}
			}
		}

		return returnBitmap;
	}

	public static Bitmap fetchBitmapScaledAnsichtkaart(AnsichtKaartFoto foto, int requiredWidth, int requiredheight) {
		Bitmap returnBitmap = null;
		String filePath = foto.getData();

		if (bitmaps.containsKey(filePath + requiredWidth + requiredheight)) {
			returnBitmap = bitmaps.get(filePath + requiredWidth + requiredheight);
		} else {

			if (foto.getScale() > 0f) {

				int reqWidth = requiredWidth;
				int reqHeight = requiredheight;

				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				opts.inPreferredConfig = Bitmap.Config.RGB_565;

				BitmapFactory.decodeFile(filePath, opts);

				// Sampling here is based on maxBitmapSize only, not on the requested size. The
				// crop values are then divided by the resulting sample size.
				opts.inSampleSize = calculateInSampleSize(opts, maxBitmapSize, maxBitmapSize);
				opts.inJustDecodeBounds = false;

				Bitmap strechedBitmap = BitmapFactory.decodeFile(filePath, opts);

				float scale = foto.getScale();

				int sampledCutoutWidth = (int) (foto.getBreedteUitsnede() / opts.inSampleSize*scale);
				int sampledCutoutHeight = (int) (foto.getHoogteUitsnede() / opts.inSampleSize*scale);

				// Separate horizontal and vertical factors are used for drawing, so the crop is
				// stretched to fill the target exactly. scaleF, the smaller of the two, is used
				// only to derive a side requested as 0.
				float width = (float) reqWidth / sampledCutoutWidth;
				float height = (float) reqHeight / sampledCutoutHeight;

				float scaleF = (float) reqWidth / sampledCutoutWidth;
				if ((float) reqHeight / sampledCutoutHeight < scaleF) {
					scaleF = (float) reqHeight / sampledCutoutHeight;
				}

				scaleF *= scale;
				width *= scale;
				height *= scale;

				// Derived sides are capped at the screen size, but the cache key below still uses
				// the value passed in.
				if (reqWidth == 0) {
					reqWidth = (int) (scaleF * sampledCutoutWidth);
					if (reqWidth > BaseModel.getWidthOfTheScreen()) {
						reqWidth = BaseModel.getWidthOfTheScreen();
					}
				}

				if (reqHeight == 0) {
					reqHeight = (int) (scaleF * sampledCutoutHeight);
					if (reqHeight > BaseModel.getHeightOfTheScreen()) {
						reqHeight = BaseModel.getHeightOfTheScreen();
					}
				}

				int sampledOffsetx = foto.getOffsetx()/opts.inSampleSize;
				int sampledOffsety = foto.getOffsety()/opts.inSampleSize;

				Bitmap backBitmap = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(backBitmap);

				Matrix matrix = new Matrix();
				getRotation(filePath, matrix);

				strechedBitmap = Bitmap.createBitmap(strechedBitmap, 0, 0, strechedBitmap.getWidth(), strechedBitmap.getHeight(), matrix, true);

				matrix.reset();

				// The translation is applied before scaling, so the offsets are in sampled source
				// pixels.
				matrix.setTranslate(sampledOffsetx, sampledOffsety);
				matrix.postScale(width, height);

				Paint paint = new Paint();

				paint.setFlags(Paint.ANTI_ALIAS_FLAG);

				canvas.drawBitmap(strechedBitmap, matrix, paint);

				returnBitmap = backBitmap;

				System.gc();

				checkIfMemoryIsBelowLimit();
				synchronized (bitmapsSyncObject) {
					// The key uses the dimensions passed in, not the derived reqWidth and
					// reqHeight, so a later call with the same arguments finds this entry.
					bitmaps.put(filePath + requiredWidth + requiredheight, returnBitmap);
				}
			}
		}
		return returnBitmap;
	}
	
	public static Bitmap fetchBitmapScaledWanddecoratie(WanddecoratieRegelFotoPositie fotoPositie, int requiredWidth, int requiredheight) {
		Bitmap returnBitmap = null;
		String filePath = fotoPositie.getAfbeeldingLocatie();

		if (bitmaps.containsKey(filePath + requiredWidth + requiredheight)) {
			returnBitmap = bitmaps.get(filePath + requiredWidth + requiredheight);
		} else {

			// Same steps as fetchBitmapScaledAnsichtkaart, but taking the path, crop and scale
			// from a wall-decoration photo position.
			if (fotoPositie.getScale() > 0f) {

				int reqWidth = requiredWidth;
				int reqHeight = requiredheight;

				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				opts.inPreferredConfig = Bitmap.Config.RGB_565;

				BitmapFactory.decodeFile(filePath, opts);

				opts.inSampleSize = calculateInSampleSize(opts, maxBitmapSize, maxBitmapSize);
				opts.inJustDecodeBounds = false;

				Bitmap strechedBitmap = BitmapFactory.decodeFile(filePath, opts);

				float scale = fotoPositie.getScale();

				int sampledCutoutWidth = (int) (fotoPositie.getBreedteUitsnede() / opts.inSampleSize*scale);
				int sampledCutoutHeight = (int) (fotoPositie.getHoogteUitsnede() / opts.inSampleSize*scale);

				float width = (float) reqWidth / sampledCutoutWidth;
				float height = (float) reqHeight / sampledCutoutHeight;

				float scaleF = (float) reqWidth / sampledCutoutWidth;
				if ((float) reqHeight / sampledCutoutHeight < scaleF) {
					scaleF = (float) reqHeight / sampledCutoutHeight;
				}

				scaleF *= scale;
				width *= scale;
				height *= scale;

				if (reqWidth == 0) {
					reqWidth = (int) (scaleF * sampledCutoutWidth);
					if (reqWidth > BaseModel.getWidthOfTheScreen()) {
						reqWidth = BaseModel.getWidthOfTheScreen();
					}
				}

				if (reqHeight == 0) {
					reqHeight = (int) (scaleF * sampledCutoutHeight);
					if (reqHeight > BaseModel.getHeightOfTheScreen()) {
						reqHeight = BaseModel.getHeightOfTheScreen();
					}
				}

				int sampledOffsetx = fotoPositie.getOffsetx()/opts.inSampleSize;
				int sampledOffsety = fotoPositie.getOffsety()/opts.inSampleSize;

				Bitmap backBitmap = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(backBitmap);

				Matrix matrix = new Matrix();
				getRotation(filePath, matrix);

				strechedBitmap = Bitmap.createBitmap(strechedBitmap, 0, 0, strechedBitmap.getWidth(), strechedBitmap.getHeight(), matrix, true);

				matrix.reset();

				matrix.setTranslate(sampledOffsetx, sampledOffsety);
				matrix.postScale(width, height);

				Paint paint = new Paint();

				paint.setFlags(Paint.ANTI_ALIAS_FLAG);

				canvas.drawBitmap(strechedBitmap, matrix, paint);

				returnBitmap = backBitmap;

				System.gc();

				checkIfMemoryIsBelowLimit();
				synchronized (bitmapsSyncObject) {
					bitmaps.put(filePath + requiredWidth + requiredheight, returnBitmap);
				}
			}
		}
		return returnBitmap;
	}	

	/**
	 * 
	 * @param formaat
	 * @param foto
	 * @param width
	 * @param height
	 * @param v
	 */
	public static void fetchBitmapScaledFotoThreaded(final GekozenFormaat formaat, final GekozenFoto foto, final int width, final int height, final ImageView v) {

		if (bitmaps.containsKey(foto.getData() + width + height + formaat.getID())) {
			Bitmap bitmap = bitmaps.get(foto.getData() + width + height + formaat.getID());
			v.setImageBitmap(bitmap);

		} else {

			synchronized (lockObject) {
				Runnable theRunnable = new Runnable() {

					@Override
					public void run() {

						final Bitmap b = fetchBitmapScaledFoto(formaat, foto, width, height);

						// Only show the bitmap if the imageview still belongs to this formaat.
						if (v == null || v.getTag() == null || !v.getTag().getClass().equals(GekozenFormaat.class) || ((GekozenFormaat) v.getTag()).getID() != formaat.getID())
							return;
						Activity activity = BaseModel.getActivity();
						if (activity == null) {
							return;
						}

						Runnable aRunnable = new Runnable() {

							@Override
							public void run() {
								v.setImageBitmap(b);
								// CENTER shows the bitmap unscaled, because it was already drawn
								// at the requested size.
								v.setScaleType(ScaleType.CENTER);
								System.gc();
							}
						};

						activity.runOnUiThread(aRunnable);
					}
				};

				startTask(theRunnable);
			}
		}
	}


	public static int getHeightBeforeScale(){
		return heightBeforeScale;
	}

	public static int getWidthBeforeScale(){
		return widthBeforeScale;
	}

	/**
	 * Samples only as far as needed to fit within maxBitmapSize on both sides.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options) {
		return calculateInSampleSize(options, maxBitmapSize, maxBitmapSize);
	}

	public static void onAppClose() {
		if (threadPool != null) {
			// Tasks already submitted still run. Setting the pool to null makes the next startTask
			// create a fresh pool.
			threadPool.shutdown();
			threadPool = null;
		}

		if (filesAlreadyInQueue != null) {
			// Clearing the queue list lets identifiers whose tasks never finished be requested
			// again.
			filesAlreadyInQueue.clear();
		}
	}

	private static void startTask(Runnable theRunnable) {
		// The pool is created lazily with four threads. The shown callers invoke this while
		// holding lockObject, so only one pool is created at a time.
		if (threadPool == null) {
			threadPool = Executors.newFixedThreadPool(4, new ImageThreadFactory());
		}

		threadPool.submit(theRunnable);
	}

}
