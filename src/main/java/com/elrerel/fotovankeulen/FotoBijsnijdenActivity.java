/*
 * Lets the user pick a crop of a local photo by panning and zooming it inside a frame shaped to a
 * requested resolution, then returns the crop to the caller as activity extras. onCreate reads the
 * extras in setData, wires the buttons in setListeners and may show an info popup. Once the window
 * has a width, a one-shot layout listener calls viewWidthAndHeightAreNowAvailable, which sizes the
 * frame, computes the minimum zoom and places the image. Crop values arrive and leave in
 * original-image pixels but are held here in downsampled, scaled pixels, so setData and the
 * "verder" handler convert in opposite directions.
 */
package com.elrerel.fotovankeulen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.handlers.TekstenHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.fotovankeulen.viewClasses.ScaleImageView;
import com.elrerel.image.ImageManager;

import java.io.File;

/**
 * Fields are filled by setData before layout and read afterwards by the layout callback and the
 * click handlers, so the order setData, setListeners must stay.
 */
public class FotoBijsnijdenActivity extends BaseActivity {

	private  Button sluiten;
	private  Button verder;
	private  ImageView info;
	private  ImageView pinchZoom;

	private  LinearLayout scaleLayout;
	private  ScaleImageView scaleImageView;
	private  View mainView;
	private  String afbeeldingURL;
	private  SharedPreferences preferences;


	/**
	 * Zoom stored by the caller; 0 when none was passed, which also turns off the scaling of
	 * incoming offsets and crop sizes.
	 */
	private  float storedScale;
	/**
	 * Target resolution from the extras; only its aspect ratio is used, to shape the frame.
	 */
	private float resolutieBreedte;
	private float resolutieHoogte;

	/**
	 * Image size after decoding with sampleSize, with width and height swapped for 90 and 270
	 * degree EXIF rotation.
	 */
	private float breedteAfbeelding;
	private float hoogteAfbeelding;

	/**
	 * Incoming crop size in downsampled, scaled pixels; a zero in either means no earlier crop
	 * exists.
	 */
	private int breedteUitsnede;
	private int hoogteUitsnede;
	/**
	 * Offsets use the same downsampled, scaled units as the crop size.
	 */
	private int offsetX;
	private int offsetY;
	private int rotation;
	private int sampleSize;


	/**
	 * When true, a portrait photo switches the frame to portrait and scale2fit may fit the whole
	 * image instead of filling the frame.
	 */
	private boolean magHoogteEnBreedteGedraaitWorden;
	private boolean scaleToFitMagGebruikerWorden;
	/**
	 * True when the frame should be portrait; viewWidthAndHeightAreNowAvailable swaps the
	 * resolution values to match it.
	 */
	private boolean switchBreedteHoogte;


	private float extraVerrekeningMinZoomScale;

	private String extraData1;
	private String extraData2;
	private String extraData3;



	/**
	 * Clears ImageManager's memory cache and finishes with RESULT_CANCELED and no data, so the
	 * caller keeps its previous crop.
	 */
	@Override
	protected void backAction(){
		ImageManager.clearMemoryCache();
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_foto_bijsnijden);
		mainView = getWindow().getDecorView();

		sluiten = (Button) findViewById(R.id.sluitenFotoBijsnijden);
		verder = (Button) findViewById(R.id.verderFotoBijsnijden);
		info = (ImageView) findViewById(R.id.FotoBijsnijdenInfo);
		pinchZoom = (ImageView) findViewById(R.id.pinchZoom);
		scaleLayout = (LinearLayout) findViewById(R.id.scaleImageViewContainer);
		scaleImageView = (ScaleImageView) findViewById(R.id.scaleImageView);
		preferences = getSharedPreferences("FOTOVANKEULEN", MODE_PRIVATE);

		// =====
		//TYPE FACES
		// =====
		SnappicModel.setFont(sluiten);
		SnappicModel.setFont(verder);

		// setData must run before setListeners, because the layout callback registered there reads
		// the sizes and flags that setData fills.
		setData();
		setListeners();

		// =====
		//Poppup Voorkeuren en info
		// =====
		if(preferences.getBoolean("popupTonen", true)){
			setPopup();	
		}
	}

	/**
	 * Detaches the pinch-zoom indicator from the image view and drops view references; later
	 * callbacks check for null because of this.
	 */
	@Override
	protected void onDestroy(){
		if (scaleImageView != null){
			scaleImageView.setPinchZoom(null);
		}
		sluiten = null;
		verder = null;
		info = null;
		pinchZoom = null;
		scaleLayout = null;
		scaleImageView = null;
		mainView = null;
		preferences = null;

		extraData1 = null;
		extraData2 = null;
		extraData3 = null;

		super.onDestroy();
	}


	/**
	 * Wordt aangeroepen zodra de view een breedte en hoogte heeft.
	 * Stelt de grootte van de container, de minimale schaal en de
	 * beginpositie van de afbeelding in.
	 **/
	private void viewWidthAndHeightAreNowAvailable(){

		/**
		 * Zorg dat de verhouding van de resolutie overeenkomt met switchBreedteHoogte:
		 * bij switchBreedteHoogte is de resolutieBreedte niet groter dan de resolutieHoogte,
		 * anders niet kleiner.
		 **/
		if((switchBreedteHoogte && resolutieBreedte > resolutieHoogte) || (!switchBreedteHoogte && resolutieBreedte < resolutieHoogte)){
			float temp = resolutieBreedte;
			resolutieBreedte = resolutieHoogte;
			resolutieHoogte = temp;
		}		          

		// Fits the frame inside the container at the target ratio, first by full width. Example:
		// container 1000x1500 with resolution 1500x1000 gives height 1000*1000/1500 = 666.67,
		// which fits, so the frame is 1000x666.
		float gebruikteBreedteScrollView = scaleLayout.getWidth();
		float maxHoogteScrollView = scaleLayout.getHeight();
		float gebruikteHoogteScrollView = (resolutieHoogte*gebruikteBreedteScrollView)/resolutieBreedte;	         
		
		// Too tall at full width, so height is capped to the container and width follows from the
		// ratio.
		if(gebruikteHoogteScrollView>maxHoogteScrollView){
			gebruikteHoogteScrollView = maxHoogteScrollView;
			gebruikteBreedteScrollView = (resolutieBreedte*gebruikteHoogteScrollView)/resolutieHoogte;               	
		}
		
		// Chooses the smallest zoom the user may reach, depending on whether the image should fill
		// the frame or fit inside it.
		float minimaleSchaalFactor = 0;
		// scale2fit branch: takes the smaller ratio so the whole image fits; the image sizes are
		// first converted through the resolution ratio because the frame may be turned relative to
		// the photo.
		if(magHoogteEnBreedteGedraaitWorden && scaleToFitMagGebruikerWorden && preferences.getString("PREFERENCES_KEY_verschaalmethode", "").equals("scale2fit")){
			float minimaleSchaalfactorBreedte = gebruikteBreedteScrollView / ((resolutieBreedte*hoogteAfbeelding)/resolutieHoogte);
			float minimaleSchaalfactorHoogte = gebruikteHoogteScrollView / ((resolutieHoogte*breedteAfbeelding)/resolutieBreedte);
			minimaleSchaalFactor = minimaleSchaalfactorBreedte;
			if(minimaleSchaalfactorHoogte<minimaleSchaalfactorBreedte){
				minimaleSchaalFactor = minimaleSchaalfactorHoogte;
			}
		}else{
			// Fill branch takes the larger ratio so the image covers the frame. Example: image
			// 2000x1500 in a 1000x666 frame gives 0.5 and 0.444, so 0.5.
			float minimaleSchaalfactorBreedte = gebruikteBreedteScrollView / breedteAfbeelding;
			float minimaleSchaalfactorHoogte = gebruikteHoogteScrollView / hoogteAfbeelding;
			minimaleSchaalFactor = minimaleSchaalfactorBreedte;
			if(minimaleSchaalfactorHoogte>minimaleSchaalfactorBreedte){
				minimaleSchaalFactor = minimaleSchaalfactorHoogte;
			}
		}

		// Casting to int truncates the frame size, e.g. 666.67 becomes 666.
		ViewGroup.LayoutParams params = scaleLayout.getLayoutParams();
		params.width = (int) gebruikteBreedteScrollView;
		params.height = (int) gebruikteHoogteScrollView ;
		scaleLayout.setLayoutParams(params);
		
		// A stored zoom below the new minimum is raised to it, keeping the image covering or
		// fitting the frame.
		if(storedScale<minimaleSchaalFactor){
			storedScale = minimaleSchaalFactor;
		}

		scaleImageView.setPinchZoom(pinchZoom);	
		scaleImageView.setMinScale(minimaleSchaalFactor);	
		// The bitmap is fetched with the EXIF rotation so it matches the swapped sizes from
		// setData.
		scaleImageView.setImageBitmap(ImageManager.fetchBitmap(afbeeldingURL,rotation));

		//Zijn er al uitsnede-waarden?
		if(breedteUitsnede==0 || hoogteUitsnede==0){
			//1 - De gebruiker drukt voor het eerst op 'Bijsnijden' voor deze afbeelding. Gooi deze dus meteen midden van de container.
			int verschilX = (int)((breedteAfbeelding*minimaleSchaalFactor)-gebruikteBreedteScrollView)/2;
			// Centering example: image 2000x1500 at zoom 0.5 in a 1000x666 frame gives
			// (1000-1000)/2 = 0 and (750-666)/2 = 42, passed negated as 0 and -42. The int cast
			// applies before the halving, so odd differences round down.
			int verchilY = (int)((hoogteAfbeelding*minimaleSchaalFactor)-gebruikteHoogteScrollView)/2;
			scaleImageView.zoomToAbsolute(minimaleSchaalFactor, -1*verschilX, -1*verchilY);

		}else{
			//2 - We willen bestaande waarden inladen.
			scaleImageView.zoomToAbsolute(storedScale, offsetX,offsetY);
		}	         
	}

	/**
	 * Maps the EXIF orientation to degrees. Normal, missing or other values, such as mirrored
	 * ones, leave rotation at 0, and any exception is printed and ignored, keeping the image
	 * unrotated.
	 */
	private void setRotation(String inputPath){
		try{
			File f = new File(inputPath);
			ExifInterface exif = new ExifInterface(f.getAbsolutePath());              
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotation = 270;
				break;
			}

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Lees de meta informatie in van de originele productieafbeelding.
	 * Deze is nodig om:
	 * 
	 * 1)verdere instellingen te doen.
	 * 2)De zojuist opgeslagen instellingen te laden.
	 * 
	 **/
	private void setData(){

		// Without extras every field keeps its default and nothing is set up.
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			scaleToFitMagGebruikerWorden = true;
			extraVerrekeningMinZoomScale = 1f;

			if(bundle.containsKey("BIJSNIJDEN_KEY_HOOGTE_EN_BREEDTE_MOGEN_GEDRAAIT_WORDEN")){
				magHoogteEnBreedteGedraaitWorden = bundle.getBoolean("BIJSNIJDEN_KEY_HOOGTE_EN_BREEDTE_MOGEN_GEDRAAIT_WORDEN",false);
			}	       


			if(bundle.containsKey("BIJSNIJDEN_KEY_AFBEELDING_URL")){
				afbeeldingURL = bundle.getString("BIJSNIJDEN_KEY_AFBEELDING_URL");
				if(afbeeldingURL!=null && !afbeeldingURL.equals("")){
					// inJustDecodeBounds reads only the header, filling outWidth and outHeight
					// without allocating pixels.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					BitmapFactory.decodeFile(afbeeldingURL, options);       

					// The sample size from ImageManager is what later divides the sizes and
					// offsets here and multiplies them again on return.
					sampleSize = ImageManager.calculateInSampleSize(options);	

					setRotation(afbeeldingURL);
					// Integer division on the decoded bounds, e.g. 4001/2 gives 2000.
					if(rotation == 0 || rotation == 180){
						breedteAfbeelding = options.outWidth/sampleSize;
						hoogteAfbeelding =  options.outHeight/sampleSize;
					}else{
						breedteAfbeelding = options.outHeight/sampleSize;
						hoogteAfbeelding =  options.outWidth/sampleSize;
					}

					// A rotated image taller than wide only turns the frame to portrait when
					// swapping is allowed.
					if(hoogteAfbeelding>breedteAfbeelding && magHoogteEnBreedteGedraaitWorden){
						switchBreedteHoogte = true;
					}
				}
			}


			//Default scale value 
			if(bundle.containsKey("BIJSNIJDEN_KEY_SCALE")){
				storedScale=bundle.getFloat("BIJSNIJDEN_KEY_SCALE");
			}
			// Converts from original pixels to downsampled, scaled pixels. Example: X 400 at
			// stored zoom 0.5 with sampleSize 2 gives 200, then 100.
			if(bundle.containsKey("BIJSNIJDEN_KEY_X")){
				offsetX=bundle.getInt("BIJSNIJDEN_KEY_X",0);
				if(storedScale > 0){
					offsetX = (int)(offsetX * storedScale);
				}
				// Integer division by sampleSize truncates, so very small offsets can become 0.
				offsetX /= sampleSize;
			}

			if(bundle.containsKey("BIJSNIJDEN_KEY_Y")){
				offsetY=bundle.getInt("BIJSNIJDEN_KEY_Y",0);
				if(storedScale > 0){
					offsetY = (int)(offsetY * storedScale);
				}
				offsetY /= sampleSize;
			}

			if(bundle.containsKey("BIJSNIJDEN_KEY_BREEDTE_UITSNEDEN")){
				breedteUitsnede=bundle.getInt("BIJSNIJDEN_KEY_BREEDTE_UITSNEDEN",0);
				if(storedScale > 0){
					breedteUitsnede = (int)(breedteUitsnede * storedScale);
				}
				breedteUitsnede /= sampleSize;
			}

			if(bundle.containsKey("BIJSNIJDEN_KEY_HOOGTE_UITSNEDEN")){
				hoogteUitsnede=bundle.getInt("BIJSNIJDEN_KEY_HOOGTE_UITSNEDEN",0);
				if(storedScale > 0){
					hoogteUitsnede = (int)(hoogteUitsnede * storedScale);
				}
				hoogteUitsnede /= sampleSize;
			}


			if(bundle.containsKey("BIJSNIJDEN_KEY_TE_TONEN_RESOLUTIE_BREEDTE")){
				resolutieBreedte=bundle.getInt("BIJSNIJDEN_KEY_TE_TONEN_RESOLUTIE_BREEDTE",0);
			}

			if(bundle.containsKey("BIJSNIJDEN_KEY_TE_TONEN_RESOLUTIE_HOOGTE")){
				resolutieHoogte=bundle.getInt("BIJSNIJDEN_KEY_TE_TONEN_RESOLUTIE_HOOGTE",0);
			}

			if(bundle.containsKey("BIJSNIJDEN_KEY_SCALE_2_FIT_MAG_GEBRUIKT_WORDEN")){
				scaleToFitMagGebruikerWorden=bundle.getBoolean("BIJSNIJDEN_KEY_SCALE_2_FIT_MAG_GEBRUIKT_WORDEN",true);
			}		

			if(bundle.containsKey("BIJSNIJDEN_KEY_EXTRA_VERREKING_MIN_ZOOM_SCALE")){
				extraVerrekeningMinZoomScale=bundle.getFloat("BIJSNIJDEN_KEY_EXTRA_VERREKING_MIN_ZOOM_SCALE", 1);
			}		
			
			if(bundle.containsKey("BIJSNIJDEN_KEY_EXTRA_DATA_1")){
				extraData1 = bundle.get("BIJSNIJDEN_KEY_EXTRA_DATA_1").toString();
			}
			
			if(bundle.containsKey("BIJSNIJDEN_KEY_EXTRA_DATA_2")){
				extraData2 = bundle.get("BIJSNIJDEN_KEY_EXTRA_DATA_2").toString();
			}
			
			if(bundle.containsKey("BIJSNIJDEN_KEY_EXTRA_DATA_3")){
				extraData3 = bundle.get("BIJSNIJDEN_KEY_EXTRA_DATA_3").toString();
			}
			

			// When swapping is not allowed, the frame follows the requested resolution only:
			// portrait if it is taller than wide.
			if(!magHoogteEnBreedteGedraaitWorden){
				if(resolutieHoogte>resolutieBreedte){
					switchBreedteHoogte = true;
				}
			}		
		}
		
		
	}
	

	/**
	 * Shows title and text of entry 57 from the texts handler; nothing appears when the handler or
	 * the entry is null.
	 */
	private void setPopup(){
		AlertDialog.Builder builder = new AlertDialog.Builder(FotoBijsnijdenActivity.this);

		TekstenHandler th = SnappicFactory.getTekstenHandler();

		if(th!= null){
			Teksten t = (Teksten) th.getObjectByID(57);
			if(t!= null){
				builder.setTitle(t.getTitel());
				builder.setMessage(t.getTekst());

				builder.setPositiveButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.ok)), null);
				// The OK button has no listener and only closes the dialog; the neutral button
				// also turns the popup off for future visits.
				builder.setNeutralButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.nietMeerTonen)), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// preferences may already be null if the activity was destroyed while the
						// dialog was open.
						if(preferences != null){
							SharedPreferences.Editor editor = preferences.edit();
							editor.putBoolean("popupTonen", false);
							editor.apply();

						}	
					}	
				});

				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}


	private void setListeners(){

		sluiten.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// Only closes when the shared model still has a context.
				if (SnappicModel.getContext() != null){
					backAction();
				}
			}
		});

		verder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {										
				Intent returnIntent = new Intent();

				// Converts the view's translation and size back to original pixels by dividing by
				// the current zoom and multiplying by sampleSize. Example: translate 100,
				// sampleSize 2, zoom 0.5 gives 400, reversing setData.
				float scale = scaleImageView.getScale();
				//kan de view hetzelfde gebleven zijn?
				if (!magHoogteEnBreedteGedraaitWorden){		    			    
					returnIntent.putExtra("BIJSNIJDEN_KEY_X", (scaleImageView.getTranslateX()*sampleSize)/scale);
					returnIntent.putExtra("BIJSNIJDEN_KEY_Y", (scaleImageView.getTranslateY()*sampleSize)/scale);
					returnIntent.putExtra("BIJSNIJDEN_KEY_BREEDTE_UITSNEDEN", (scaleImageView.getWidth()*sampleSize)/scale);
					returnIntent.putExtra("BIJSNIJDEN_KEY_HOOGTE_UITSNEDEN", (scaleImageView.getHeight()*sampleSize)/scale);					
				}else{
					returnIntent.putExtra("BIJSNIJDEN_KEY_X", (scaleImageView.getTranslateX()*sampleSize)/scale);
					returnIntent.putExtra("BIJSNIJDEN_KEY_Y", (scaleImageView.getTranslateY()*sampleSize)/scale);
					returnIntent.putExtra("BIJSNIJDEN_KEY_BREEDTE_UITSNEDEN", (scaleImageView.getWidth()*sampleSize)/scale);
					returnIntent.putExtra("BIJSNIJDEN_KEY_HOOGTE_UITSNEDEN", (scaleImageView.getHeight()*sampleSize)/scale);
				}

				// The zoom itself is returned unconverted, so a later call can scale the offsets
				// again in setData.
				returnIntent.putExtra("BIJSNIJDEN_KEY_SCALE", scale);

				if (extraData1 != null){ returnIntent.putExtra("BIJSNIJDEN_KEY_EXTRA_DATA_1", extraData1); }
				if (extraData2 != null){ returnIntent.putExtra("BIJSNIJDEN_KEY_EXTRA_DATA_2", extraData2); }
				if (extraData3 != null){ returnIntent.putExtra("BIJSNIJDEN_KEY_EXTRA_DATA_3", extraData3); }


				setResult(RESULT_OK,returnIntent);

				finish();

			}
		});

		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPopup();
			}
		});


		// The layout listener removes itself on the first pass where the window has a width, so
		// the frame setup runs once per activity.
		if( mainView != null ){	
			mainView.getViewTreeObserver().addOnGlobalLayoutListener( 
					new ViewTreeObserver.OnGlobalLayoutListener(){
						@Override
						public void onGlobalLayout(){
							if( mainView != null ){
								if( mainView.getWidth() > 0 ){
									mainView.getViewTreeObserver().removeGlobalOnLayoutListener( this );
									viewWidthAndHeightAreNowAvailable();
								}
							}
						}
					} 
					); 
		}
	}
}
