/*
 * Shows a postcard layout whose ImageViews carry numeric position tags and fills each one with the
 * stored AnsichtKaartFoto for that position, or a plus icon when there is none. Tapping a tagged
 * image opens a KnoppenOverlay menu to crop, take a photo, pick from the gallery or remove the
 * photo. Each action starts an external activity whose result comes back in onActivityResult,
 * which updates or creates the AnsichtKaartFoto through the handler and then redraws every image
 * with zetPlaatjesOpnieuw. The tapped position lives in the static gekozenPositie, which the
 * actions and the result handling read. After a redraw in which every image found was also counted
 * as filled, fragmentListener.fragmentDone is posted 200 ms later.
 */
package com.elrerel.fotovankeulen.fragment.ansichtkaarten;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrerel.defaultClasses.BaseFragment;
import com.elrerel.defaultClasses.DefaultValues;
import com.elrerel.fotovankeulen.FotoBijsnijdenActivity;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaartFoto;
import com.elrerel.fotovankeulen.handlers.AnsichtKaartFotoHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.fotovankeulen.overlay.KnoppenOverlay;
import com.elrerel.image.ImageManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AnsichtKaartFragment extends BaseFragment {

	/**
	 * Tags attached to the overlay buttons and read back by the overlay click listener; ANNULEREN
	 * has no branch there, so tapping it starts no action in this class.
	 */
	private enum AnsichtkaartActies {
		FOTO_BIJSNIJDEN,
		FOTO_MAKEN,
		KIEZEN_UIT_BIBLIOTHEEK,
		FOTO_VERWIJDEREN,
		ANNULEREN
	}	
	
	/**
	 * Static, so the value is shared by all instances and is still set when a different instance
	 * receives onActivityResult.
	 */
	private static int gekozenPositie;
	/**
	 * Written by createImageFile and read in the camera branch of onActivityResult to register the
	 * captured file.
	 */
	private static String mCurrentPhotoPath;
	/**
	 * Reset on every redraw: found counts every ImageView walked, filled counts only those
	 * setAfbeeldingInImageView starts a bitmap load for.
	 */
	private int aantalViewsGevonden;
	private int aantalViewsGevuld;
	private KnoppenOverlay knoppenOverlay;
	/**
	 * One-shot layout listener; zetPlaatjesOpnieuw unregisters it and sets it to null the first
	 * time it runs.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener listener;
	private RelativeLayout layout;
	private AnsichtKaartFotoHandler ansichtKaartFotoHandler;
	/**
	 * The last background colour applied, used as the start layer of the next colour transition.
	 */
	private ColorDrawable vorigeDrawable;
	private int soortKaart;
	
	/**
	 * The view tag must be a String holding an integer, otherwise Integer.valueOf throws; views
	 * tagged 0 or less get no menu. For an empty position the menu has only Camera, Bibliotheek
	 * and Annuleren, because crop and remove are added only when a photo exists.
	 */
	private OnClickListener imageViewClickListener = new OnClickListener() {
		public void onClick(View v) {
			int positie = Integer.valueOf((String)v.getTag());
			if (positie > 0) {
				gekozenPositie = positie;
				AnsichtKaartFoto foto = ansichtKaartFotoHandler.getAnsichtKaartFotoVoorPositie(gekozenPositie);
				if (foto != null) {
					knoppenOverlay.addButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.foto_bijsnijden)), AnsichtkaartActies.FOTO_BIJSNIJDEN);
					knoppenOverlay.addStreepje();
				}
				knoppenOverlay.addButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.camera)), AnsichtkaartActies.FOTO_MAKEN);
				knoppenOverlay.addStreepje();
				knoppenOverlay.addButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.bibliotheek)), AnsichtkaartActies.KIEZEN_UIT_BIBLIOTHEEK);
				knoppenOverlay.addStreepje();
				if (foto != null) {
					knoppenOverlay.addButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.foto_verwijderen)), AnsichtkaartActies.FOTO_VERWIJDEREN);
					knoppenOverlay.addStreepje();						
				}
				knoppenOverlay.addButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.annuleren)), AnsichtkaartActies.ANNULEREN);
				knoppenOverlay.onOpenSluitActie();
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The handler is looked up by appansichtkaartID from the arguments, with 0 when the key is
		// absent.
		ansichtKaartFotoHandler = SnappicFactory.getAnsichtKaartFotoHandler(getArguments().getInt("appansichtkaartID", 0));
		Bundle args = getArguments();
		if (args != null) {
			// soortKaart stays 0 without arguments, and 0 matches no case in
			// setResolutieVoorIntent, so the crop screen then receives a 0 by 0 resolution.
			soortKaart = args.getInt("soortKaart", 0);
		}
		if (activity != null) {
			layout = (RelativeLayout)activity.findViewById(R.id.root);
			// Passing metClick false leaves the images without click listeners, so no menu can be
			// opened.
			if (getArguments().getBoolean("metClick", true))
				setListeners(layout);
			listener = new ViewTreeObserver.OnGlobalLayoutListener() {
				private int aantal;
				@Override
				public void onGlobalLayout() {
					// aantal counts layout passes. If zetPlaatjesOpnieuw runs earlier, for example
					// after an activity result, it removes this listener, so this redraw never
					// happens.
					aantal++;
					if (aantal == 2) { // Pas bij de tweede layout-ronde de plaatjes zetten
						zetPlaatjesOpnieuw(layout);
					}
				}
			};
			layout.getViewTreeObserver().addOnGlobalLayoutListener(listener);
			// The overlay is built here, so it stays null when activity is null, and every tap
			// would then fail.
			knoppenOverlay = new KnoppenOverlay(getLayoutInflater(savedInstanceState), 41);
			knoppenOverlay.setButtonClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only views whose tag is an AnsichtkaartActies value start an action; any
					// other overlay view is ignored.
					if (v != null && v.getTag() != null && v.getTag().getClass().equals(AnsichtkaartActies.class)) {
						AnsichtkaartActies actie = (AnsichtkaartActies)v.getTag();
						if (actie == AnsichtkaartActies.FOTO_BIJSNIJDEN) {
							snijFotoBij();
						} else if (actie == AnsichtkaartActies.FOTO_MAKEN) {
							maakFoto();
						} else if (actie == AnsichtkaartActies.KIEZEN_UIT_BIBLIOTHEEK) {
							maakFotoKeuzeUitBibliotheek();
						} else if (actie == AnsichtkaartActies.FOTO_VERWIJDEREN) {
							fotoVerwijderen();
						}
					}
				}
			});
			knoppenOverlay.setAutoReset(true);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == DefaultValues.REQUEST_IMAGE_CAPTURE) { // Toestel camera
			if (resultCode == Activity.RESULT_OK) {
				if (activity != null) {
					// The captured file is inserted into the MediaStore and announced to the media
					// scanner. Its new content Uri then goes through processImageUpdate, the same
					// path a gallery pick takes.
					ContentValues values = new ContentValues(2);
					values.put(Media.MIME_TYPE, " image/jpeg");
					values.put(Media.DATA, mCurrentPhotoPath);
					Uri selectedImage = activity.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
					// Fire media scanner
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					File f = new File(mCurrentPhotoPath);
					Uri contentUri = Uri.fromFile(f);
					mediaScanIntent.setData(contentUri);
					activity.sendBroadcast(mediaScanIntent);
					processImageUpdate(selectedImage);
				}
			}
		} else if (requestCode == DefaultValues.REQUEST_IMAGE_SELECT) { // Galaryselectie
			if (resultCode == Activity.RESULT_OK) {
				if (activity != null) {
					// The gallery picker returns the chosen image's content Uri in data.
					processImageUpdate(data.getData()); // Uri
				}
			}
		} else if (requestCode == DefaultValues.REQUEST_IMAGE_BIJSNIJDEN) { // Bijsnijden
			if (resultCode == Activity.RESULT_OK) {
				// The crop activity returns its crop rectangle and scale as extras, which
				// processImageUpdateVoorBijsnijden reads as floats.
				Bundle bun = data.getExtras();
				processImageUpdateVoorBijsnijden(bun);
			}			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout resource comes from the "layoutID" argument, so one fragment class serves
		// every postcard type.
		return inflater.inflate(getArguments().getInt("layoutID", 0), container, false);
	}

	public void onDestroy() {
		// Clears the stored drawable and lets the overlay release its resources before the
		// fragment goes away.
		vorigeDrawable = null;
		if (knoppenOverlay != null) {
			knoppenOverlay.instanceWillBeDestroyed();
			knoppenOverlay = null;
		}
		super.onDestroy();
	}
	
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * id is a colour resource id. The call does nothing until onActivityCreated has found layout.
	 */
	public void setKaderKleur(int id, int durationMillis) {
		if (layout != null)
			zetAchtergrondkleur(layout, id, 0, durationMillis);
	}
	
	/**************************************************************************
	 * 
	 * Start Hulp methoden
	 * 
	 **************************************************************************/

	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// createTempFile adds a random number after this prefix and appends ".jpg", so two photos
		// in the same second still get different names.
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Snappic");
		File image = null;
		// mkdirs returns true only when it created the folder, and isDirectory covers a folder
		// that already existed. If neither holds, null is returned and maakFoto does not start the
		// camera.
		if (storageDir.mkdirs() || storageDir.isDirectory()) {
    		image = File.createTempFile(
    				imageFileName,
    				".jpg",
    				storageDir
    				);
    	}
		// Save the path for use in onActivityResult
		if (image != null)
			mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}
	
	/**
	 * Maps the EXIF orientation tag to clockwise degrees, so ORIENTATION_ROTATE_90 gives 90.
	 * Flipped or transposed values, a missing tag and read errors all give 0.
	 */
	private int getRotation(String filePath) {
		int rotate = 0;
		try {
			File imageFile = new File(filePath);
			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotate;
	}

	/**
	 * Reads id, name, file path and orientation from the MediaStore row for uri. A photo already
	 * at gekozenPositie is overwritten and saved, with uitsnede reset so any earlier crop is
	 * dropped. Otherwise a new AnsichtKaartFoto gets the handler's next id, the position and the
	 * postcard id and is added to the handler. Names starting with "." are skipped. The redraw
	 * runs whenever uri is non-null, even if the query found no row.
	 */
	private void processImageUpdate(Uri uri) {
		if (uri != null) {
			final String[] imageColumns = { BaseColumns._ID,
					MediaStore.Images.ImageColumns.DISPLAY_NAME,
					MediaStore.Images.ImageColumns.BUCKET_ID,
					MediaStore.Images.ImageColumns.DATA,
					MediaStore.Images.ImageColumns.ORIENTATION };
			Cursor cursor = activity.getContentResolver().query(uri, imageColumns, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					String bestandsNaamZonderPad = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
					if (!bestandsNaamZonderPad.substring(0, 1).equals(".")) {
						// Direct de juiste foto halen als die bestond, anders een nieuwe aanmaken
						AnsichtKaartFoto foto = ansichtKaartFotoHandler.getAnsichtKaartFotoVoorPositie(gekozenPositie);
						if (foto != null) {
							foto.setGalaryID(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
							foto.setData(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
							foto.setOrientation(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION)));
							foto.setGeupload(false);
							foto.setUitsnede(false);
							foto.saveDataToDatabase();
						} else {
							foto = new AnsichtKaartFoto();
							foto.setGalaryID(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
							foto.setData(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
							foto.setAppansichtkaartfotoid(ansichtKaartFotoHandler.getVolgendID());
							foto.setPositie(gekozenPositie);
							foto.setAppansichtkaartid(ansichtKaartFotoHandler.getAppansichtkaartID());
							foto.setOrientation(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION)));
							foto.setGeupload(false);
							ansichtKaartFotoHandler.addObject(foto);
						}							
					}
					
				}
			}
			if (layout != null)
				zetPlaatjesOpnieuw(layout);
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * The float extras are cast to int, which truncates, so an x of 12.7 becomes 12; only scale
	 * stays a float. Setting uitsnede true sends the next redraw down the cropped branch of
	 * setAfbeeldingInImageView, and ImageManager's memory cache is cleared before that redraw.
	 */
	private void processImageUpdateVoorBijsnijden(Bundle bun) {
		AnsichtKaartFoto foto = ansichtKaartFotoHandler.getAnsichtKaartFotoVoorPositie(gekozenPositie);
		if (foto != null) {
			foto.setGeupload(false);
			foto.setOffsetx((int)bun.getFloat("BIJSNIJDEN_KEY_X"));
			foto.setOffsety((int)bun.getFloat("BIJSNIJDEN_KEY_Y"));
			foto.setBreedteUitsnede((int)bun.getFloat("BIJSNIJDEN_KEY_BREEDTE_UITSNEDEN"));				
			foto.setHoogteUitsnede((int)bun.getFloat("BIJSNIJDEN_KEY_HOOGTE_UITSNEDEN"));				
			foto.setScale(bun.getFloat("BIJSNIJDEN_KEY_SCALE"));
			foto.setUitsnede(true);
			foto.saveDataToDatabase();
			ImageManager.clearMemoryCache();
		}
		if (layout != null)
			zetPlaatjesOpnieuw(layout);
	}

	/**
	 * Walks the whole view tree depth-first and gives the click listener only to ImageViews,
	 * including those nested in inner groups.
	 */
	private void setListeners(ViewGroup layout) {
		int aantalKinderen = layout.getChildCount();
		for(int i = 0; i < aantalKinderen; i++){
			View v = layout.getChildAt(i);
	        if(v instanceof ViewGroup)
	            setListeners((ViewGroup)v); // Stap recursief naar beneden
	        else if (v instanceof ImageView) {
	        	v.setOnClickListener(imageViewClickListener);
	        }
		}		
	}

	/**
	 * The one-shot layout listener is removed first, so a layout pass can never trigger a second
	 * redraw. fragmentDone is posted only when found equals filled. For example, three images with
	 * two photos give 3 against 2, so no callback is posted, and neither is one when any tagged
	 * view has no photo.
	 */
	private void zetPlaatjesOpnieuw(ViewGroup layout) {
		if (listener != null) {
			layout.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
			listener = null;
		}
		aantalViewsGevonden = 0;
		aantalViewsGevuld = 0;
		zetPlaatjesOpnieuw(layout, 0);
		if (aantalViewsGevonden == aantalViewsGevuld) {
			SnappicModel.postDelayed(new Runnable() {
				@Override
				public void run() {
		        	if (fragmentListener != null)
		        		fragmentListener.fragmentDone();
				}
		   	}, 200);
		}
	}

	/**
	 * Every ImageView counts as found, including those tagged 0 or less that are never filled.
	 * Each tag must be a numeric String or Integer.valueOf throws.
	 */
	private void zetPlaatjesOpnieuw(ViewGroup layout, int laag) {
		int aantalKinderen = layout.getChildCount();
		for(int i = 0; i < aantalKinderen; i++){
			View v = layout.getChildAt(i);
	        if(v instanceof ViewGroup) {
	        	laag++;
	            zetPlaatjesOpnieuw((ViewGroup)v, laag); // Stap recursief naar beneden
	        } else if (v instanceof ImageView) {
	        	aantalViewsGevonden++;
	        	int positie = Integer.valueOf((String)v.getTag());
	        	if (positie > 0) {
	        		setAfbeeldingInImageView(positie, (ImageView)v); // zet ook scaletype
	        	}
	        }
		}
	}
	
	/**
	 * For each child ViewGroup with id background, the old colour cross-fades into the new one
	 * over durationMillis through a two-layer TransitionDrawable. The start layer is
	 * vorigeDrawable when the parent's background is already a TransitionDrawable, otherwise the
	 * view's current background. Every ViewGroup is searched recursively, the background group
	 * included.
	 */
	private void zetAchtergrondkleur(ViewGroup layout, int id, int laag, int durationMillis) {
		int aantalKinderen = layout.getChildCount();
		for(int i = 0; i < aantalKinderen; i++){
			View v = layout.getChildAt(i);
	        if (v instanceof ViewGroup) {
	        	laag++;
	        	// Alleen de achtergrond-layout met een kleur verzorgen
	        	if (v.getId() == R.id.background) {
					ColorDrawable nieuweDrawable = new ColorDrawable(SnappicModel.getColorFromResources(id));
					Drawable[] layers = new Drawable[2];
					if (layout.getBackground() instanceof TransitionDrawable) {
						layers[0] = vorigeDrawable;
					} else {
						layers[0] = v.getBackground();
					}
					layers[1] = nieuweDrawable;
					TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
					v.setBackgroundDrawable(transitionDrawable);
					transitionDrawable.startTransition(durationMillis);
					vorigeDrawable = new ColorDrawable(SnappicModel.getColorFromResources(id));
	        	}
	            zetAchtergrondkleur((ViewGroup)v, id, laag, durationMillis); // Stap recursief naar beneden
	        }
		}
	}
	
	/**
	 * Photos with a null or empty data path change nothing and are not counted as filled.
	 */
	private void setAfbeeldingInImageView(int positie, ImageView view) {
		AnsichtKaartFoto foto = ansichtKaartFotoHandler.getAnsichtKaartFotoVoorPositie(positie);
		if (foto != null && view != null) {
			if (foto.getData() != null && !foto.getData().equals("")) {
				final int width = view.getWidth();
				final int height = view.getHeight();
				// The cropped branch is also taken when the view has no size yet. Then both ratios
				// become Infinity, or NaN when the crop size is 0 too, and the requested size
				// comes out as 0 by 0.
				if (foto.isUitsnede() || width <= 0 || height <= 0) { // Altijd bijgesneden of als weergave nog niet groot genoeg
					aantalViewsGevuld++;
					float breedtepercentage = (float)foto.getBreedteUitsnede() / (float)width;
					float hoogtepercentage = (float)foto.getHoogteUitsnede() / (float)height;
					// The larger ratio is used so the crop fits inside the view with its aspect
					// ratio kept. For example, a crop of 800x514 in a 400x300 view gives 2.0 and
					// 1.713, so the request is 400x257.
					float percentage = breedtepercentage;
					if (hoogtepercentage > breedtepercentage)
						percentage = hoogtepercentage;
					ImageManager.fetchBitmapAnsichtkaartBijgesneden(
							foto, 
							(int)((float)foto.getBreedteUitsnede() / percentage), 
							(int)((float)foto.getHoogteUitsnede() / percentage), 
							view); // Bijgesneden
				} else { // De foto is nog niet bijgesneden
					aantalViewsGevuld++;
					
					// Alleen op de langste zijde schalen
					int b = width;
					int h = height;
					// A shorter side passed as 0 lets fetchBitmapScaled size the image by the
					// other side alone. A 400x300 view passes 400 and 0, and a square view passes
					// both sides.
					if (width > height)
						h = 0;
					else if (height > width)
						b = 0;

					final int finalWidth = b;
					final int finalHeight = h;
					// Decoding and EXIF reading run on a new thread. The bitmap is then set
					// through runOnUiThread, because Android allows views to be changed only on
					// the UI thread.
					Thread thread = new Thread(new Runnable() {
						public void run() {
							final Bitmap bitmap = ImageManager.fetchBitmapScaled(foto.getData(), finalWidth, finalHeight, true, true, getRotation(foto.getData()));

							Activity activity = SnappicModel.getActivity();
							if (activity != null) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										view.setImageBitmap(bitmap);
										// CENTER_CROP fills the whole view and trims whatever
										// sticks out along the longer side.
										view.setScaleType(ImageView.ScaleType.CENTER_CROP);
									}
								});
							}
						}
					});
					thread.start();
				}
			}
		} else { // foto is null
			if (view != null) {
				// An empty position shows the plus icon unscaled and centred.
				view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				view.setImageDrawable(ImageManager.fetchDrawableResource(R.drawable.ansichtkaart_plus));
			}
		}
	}
	
	private void maakFoto() {
        // setStopTheFinishOfAnActiviy(true) is called before each of the three external activity
        // launches in this class.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
            	activity.setStopTheFinishOfAnActiviy(true);
                // EXTRA_OUTPUT makes the camera write the full image to the file just created,
                // whose path onActivityResult then registers.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, DefaultValues.REQUEST_IMAGE_CAPTURE);
            }
        }
	}

	private void maakFotoKeuzeUitBibliotheek() {
        Intent fotoPickerIntent = new Intent(Intent.ACTION_PICK);
        fotoPickerIntent.setType("image/*");
        // Ensure that there's an activity to handle the intent
        if (fotoPickerIntent.resolveActivity(activity.getPackageManager()) != null) {
        	activity.setStopTheFinishOfAnActiviy(true);
            startActivityForResult(fotoPickerIntent, DefaultValues.REQUEST_IMAGE_SELECT);
        }
	}

	private void snijFotoBij() {
		// The crop screen gets the image path, a flag that width and height may not be swapped,
		// and the target resolution. The previous rectangle and scale are sent only once the photo
		// has been cropped, so the crop screen can start from them.
		AnsichtKaartFoto foto = ansichtKaartFotoHandler.getAnsichtKaartFotoVoorPositie(gekozenPositie);
		if (foto != null) {
        	activity.setStopTheFinishOfAnActiviy(true);
			Intent intent = new Intent(activity, FotoBijsnijdenActivity.class);
			intent.putExtra("BIJSNIJDEN_KEY_AFBEELDING_URL", foto.getData());
			intent.putExtra("BIJSNIJDEN_KEY_HOOGTE_EN_BREEDTE_MOGEN_GEDRAAIT_WORDEN", false);
			setResolutieVoorIntent(intent);

			if (foto.isUitsnede()) {
				intent.putExtra("BIJSNIJDEN_KEY_X", foto.getOffsetx());
				intent.putExtra("BIJSNIJDEN_KEY_Y", foto.getOffsety());
				intent.putExtra("BIJSNIJDEN_KEY_BREEDTE_UITSNEDEN", foto.getBreedteUitsnede());
				intent.putExtra("BIJSNIJDEN_KEY_HOOGTE_UITSNEDEN", foto.getHoogteUitsnede());
				intent.putExtra("BIJSNIJDEN_KEY_SCALE", foto.getScale());
			}
			
			startActivityForResult(intent, DefaultValues.REQUEST_IMAGE_BIJSNIJDEN);
		}
	}
	
	/**
	 * The resolution depends on soortKaart and, for types 3, 4, 7 and 8, on the tapped position.
	 * The longest side is always 800: 800x514 or 800x510 for landscape slots, and 613x800 for
	 * portrait ones. For example, type 4 gives position 1 613x800 and every other position
	 * 800x510. Any other type leaves both values at 0.
	 */
	private void setResolutieVoorIntent(Intent intent) {
		// Diverse soorten kaarten, met diverse resoluties; 800 is de langste zijde
		int resolutieBreedte = 0;
		int resolutieHoogte = 0;
		switch (soortKaart) {
			case 1: {
				resolutieBreedte = 800;
				resolutieHoogte = 514;
				break;
			}
			case 2: {
				resolutieBreedte = 613;
				resolutieHoogte = 800;
				break;
			}
			case 3: {
				if (gekozenPositie == 3) {
					resolutieBreedte = 613;
					resolutieHoogte = 800;
				} else {
					resolutieBreedte = 800;
					resolutieHoogte = 510;
				}
				break;
			}
			case 4: {
				if (gekozenPositie == 1) {
					resolutieBreedte = 613;
					resolutieHoogte = 800;
				} else {
					resolutieBreedte = 800;
					resolutieHoogte = 510;
				}
				break;
			}
			case 5: {
				resolutieBreedte = 800;
				resolutieHoogte = 510;
				break;
			}
			case 6: {
				resolutieBreedte = 800;
				resolutieHoogte = 510;
				break;
			}
			case 7: {
				if (gekozenPositie == 1) {
					resolutieBreedte = 800;
					resolutieHoogte = 514;
				} else {
					resolutieBreedte = 800;
					resolutieHoogte = 510;
				}
				break;
			}
			case 8: {
				if (gekozenPositie == 1) {
					resolutieBreedte = 800;
					resolutieHoogte = 514;
				} else {
					resolutieBreedte = 800;
					resolutieHoogte = 510;
				}
				break;
			}
		}
		intent.putExtra("BIJSNIJDEN_KEY_TE_TONEN_RESOLUTIE_BREEDTE", resolutieBreedte);
		intent.putExtra("BIJSNIJDEN_KEY_TE_TONEN_RESOLUTIE_HOOGTE", resolutieHoogte);
	}
	
	private void fotoVerwijderen() {
		// The photo is removed by its id. The redraw then finds no photo at that position and
		// shows the plus icon.
		AnsichtKaartFoto foto = ansichtKaartFotoHandler.getAnsichtKaartFotoVoorPositie(gekozenPositie);
		if (foto != null) {
			ansichtKaartFotoHandler.removeObjectByID(foto.getID());
		}
		if (layout != null)
			zetPlaatjesOpnieuw(layout);

	}

}
