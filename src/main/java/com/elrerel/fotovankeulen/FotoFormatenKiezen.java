/*
 * Shows one chosen photo of the open photo order, lists every format with the quantities already
 * chosen for the order's other photos, and can enlarge the photo in an overlay. onCreate loads the
 * order, its photo handler and the photo named by the "GekozenFotoID" extra. It then sizes the
 * preview, wires the listeners and builds the format list. The preview bitmap is only fetched on
 * the first window focus, once the view has a real size. Crop results coming back in
 * onActivityResult are written into the matching GekozenFormaat, and the next onResume reloads the
 * screen so the list shows them.
 */
package com.elrerel.fotovankeulen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.defaultClasses.DefaultValues;
import com.elrerel.fotovankeulen.adapter.FotoFormaatKeuzeAdapter;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Formaat;
import com.elrerel.fotovankeulen.dataClasses.GekozenFormaat;
import com.elrerel.fotovankeulen.dataClasses.GekozenFoto;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.handlers.FormaatHandler;
import com.elrerel.fotovankeulen.handlers.GekozenFormaatHandler;
import com.elrerel.fotovankeulen.handlers.GekozenFotoHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.image.ImageManager;

public class FotoFormatenKiezen extends BaseActivity {

	private Button sluiten;
	private ImageView preview;
	private Bestelling bestelling;
	private boolean isOverlayOpen;
	private boolean restartActivity;
	private ListView formaten;
	private GekozenFoto gekozenFoto;
	private FotoFormaatKeuzeAdapter adapter;
	private GekozenFotoHandler gekozenFotoHandler;
	private ViewGroup mainView;
	private View overlayView;
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The preview's getWidth/getHeight are still 0 before layout, so the scaled fetch waits
		// for the first focus after onCreate, when the view has the size set in onCreate.
		if(hasFocus && isFromOnCreate && preview != null && gekozenFoto != null){
			ImageManager.fetchBitmapScaledThreaded(gekozenFoto.getData(), preview.getWidth(), preview.getHeight(), preview);
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fotoformatenkiezen);
		// The starting intent must carry extras; getInt gives 0 when the key is absent.
		int fotoID = getIntent().getExtras().getInt("GekozenFotoID");
		// The open photo order is used below without a null check, so one must exist when this
		// screen starts.
		bestelling = SnappicFactory.getBestellingHandler().getBestellingMetStatusNieuwOpenstaandeBetalingGeupload("SOORT_BESTELLING_FOTOS");
		gekozenFotoHandler = SnappicFactory.getGekozenFotoHandler(bestelling.getBestellingID());
		gekozenFoto = (GekozenFoto)gekozenFotoHandler.getObjectByID(fotoID);
		sluiten = (Button)findViewById(R.id.sluitenFotoFormatenKiezen);
		preview = (ImageView)findViewById(R.id.previewFotoFormatenKiezen);
		formaten = (ListView)findViewById(R.id.formaten);
		mainView = (ViewGroup)findViewById(R.id.mainView);
		SnappicModel.setFont(sluiten);
		// The preview is sized to its placeholder drawable's minimum size, and that size is later
		// used to scale the photo; the layout must give the ImageView a drawable or getDrawable()
		// is null.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) preview.getLayoutParams();
		params.width = preview.getDrawable().getMinimumWidth();
		params.height = preview.getDrawable().getMinimumHeight();
		preview.setLayoutParams(params);
		setListeners();
		setAdapter();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// REQUEST_IMAGE_BIJSNIJDEN is the request code for the crop screen. Any other result goes
		// straight to the superclass.
		if(requestCode == DefaultValues.REQUEST_IMAGE_BIJSNIJDEN){
			if(resultCode == RESULT_OK){
				Bundle bundle = data.getExtras();
				// DATA_1 picks the GekozenFormaatHandler and DATA_2 the GekozenFormaat inside it;
				// both come back as strings, and Integer.valueOf throws NumberFormatException on
				// non-numeric text.
				GekozenFormaatHandler formaatHandler = SnappicFactory.getGekozenFormaatHandler(Integer.valueOf(bundle.getString("BIJSNIJDEN_KEY_EXTRA_DATA_1")));
				if(formaatHandler != null){
					GekozenFormaat gekozenFormaat = (GekozenFormaat)formaatHandler.getObjectByID(Integer.valueOf(bundle.getString("BIJSNIJDEN_KEY_EXTRA_DATA_2")));
					if(gekozenFormaat != null){
						// The float crop values are truncated by the int cast (12.9 becomes 12),
						// while the scale stays a float; setUitsnede marks the format as cropped
						// before it is saved.
						gekozenFormaat.setOffsetx((int)bundle.getFloat("BIJSNIJDEN_KEY_X"));
						gekozenFormaat.setOffsety((int)bundle.getFloat("BIJSNIJDEN_KEY_Y"));
						gekozenFormaat.setBreedteUitsnede((int)bundle.getFloat("BIJSNIJDEN_KEY_BREEDTE_UITSNEDEN"));
						gekozenFormaat.setHoogteUitsnede((int)bundle.getFloat("BIJSNIJDEN_KEY_HOOGTE_UITSNEDEN"));
						gekozenFormaat.setScale(bundle.getFloat("BIJSNIJDEN_KEY_SCALE"));
						gekozenFormaat.setUitsnede(true);
						gekozenFormaat.saveDataToDatabase();
					}
				}
			}
			// Set even when the crop was cancelled; onResume runs after onActivityResult, so every
			// return from the crop screen reloads this activity.
			restartActivity = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Clearing the fields releases the views and data objects; adapter is always created in
		// onCreate, so it is not null here.
		adapter.viewHasBeenDestroyed();
		gekozenFoto = null;
		sluiten = null;
		preview = null;
		formaten = null;
		adapter = null;
		mainView = null;
		overlayView = null;
		bestelling = null;
		gekozenFotoHandler = null;
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(restartActivity){
			reloadActivity();
		}
	}
	
	@Override
	protected void backAction() {
		// Back first closes an open overlay. Otherwise, a photo without any chosen format gets a
		// warning dialog, and in every other case the user returns to NieuweBestellingActivity.
		if(isOverlayOpen){
			sluitOverlay();
		}else if(gekozenFoto != null){
			// Text record 34 gives the title and message; if it is missing, the dialog shows only
			// the buttons. The positive button has no listener, so it just dismisses and keeps the
			// user here to pick a format.
			if(SnappicFactory.getGekozenFormaatHandler(gekozenFoto.getID()).getNumberOfObject() == 0){
				Teksten teksten = (Teksten)SnappicFactory.getTekstenHandler().getObjectByID(34);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				if(teksten != null){
					builder.setTitle(teksten.getTitel());
					builder.setMessage(teksten.getTekst());
				}
				
				builder.setPositiveButton(SnappicModel.translate("Formaat kiezen"), null);
				builder.setNegativeButton(SnappicModel.translate("Foto verwijderen"), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Removes the photo from the order and leaves. It does nothing once
						// onDestroy has cleared these fields.
						if(bestelling != null && gekozenFotoHandler != null){
							gekozenFotoHandler.removeObject(gekozenFoto);
							Intent intent = new Intent(SnappicModel.getContext(), NieuweBestellingActivity.class);
							startActivity(intent);
						}
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}else{
				Intent intent = new Intent(this, NieuweBestellingActivity.class);
				startActivity(intent);
			}
		}else{
			Intent intent = new Intent(this, NieuweBestellingActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Totals the quantity per format for every photo in the order except this one, keyed by the
	 * format's veldid. Example: photo A has 2 of a format with veldid 5 and photo B has 1; on B's
	 * screen the result is {5:2}. Formats not found in the FormaatHandler are skipped, and a
	 * missing handler or photo gives an empty map.
	 */
	private SparseIntArray getAantalPerFormaat(){
		FormaatHandler formaatHandler = SnappicFactory.getFormaatHandler();
		SparseIntArray aantalPerFormaat = new SparseIntArray(formaatHandler.getNumberOfObject());
		if(gekozenFotoHandler != null && gekozenFoto != null){
			for(BaseObject object : gekozenFotoHandler.getAllObjects()){
				if(object.getID() != gekozenFoto.getID()){
					GekozenFormaatHandler gekozenFormaatHandler = SnappicFactory.getGekozenFormaatHandler(((GekozenFoto)object).getAppfotoid());
					for(BaseObject objectFormaat : gekozenFormaatHandler.getAllObjects()){
						Formaat formaat = (Formaat) formaatHandler.getObjectByID(((GekozenFormaat) objectFormaat).getFormaatID());
						if(formaat != null){
							aantalPerFormaat.put(formaat.getVeldid(), (aantalPerFormaat.get(formaat.getVeldid(), 0) + ((GekozenFormaat) objectFormaat).getAantal()));
						}
					}
				}
			}
		}
		return aantalPerFormaat;
	}
	
	private void openOverlay(){
		if(mainView != null){
			// Inflated with attachToRoot false and then added by hand, so overlayView keeps a
			// reference that sluitOverlay can remove.
			overlayView = getLayoutInflater().inflate(R.layout.overlay_vergrooting_foto, mainView, false);
			View view = overlayView.findViewById(R.id.OverlayVergrootFotoSluiten);
			ImageView imageView = (ImageView) overlayView.findViewById(R.id.OverlayVergrootFotoAfbeelding);
			if(view != null){
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						sluitOverlay();
					}
				});
			}
			if(imageView != null && gekozenFoto != null){
				// The enlarged image is scaled to the full screen size rather than to the view.
				ImageManager.fetchBitmapScaledThreaded(gekozenFoto.getData() ,SnappicModel.getWidthOfTheScreen(),SnappicModel.getHeightOfTheScreen() , imageView);
			}
			mainView.addView(overlayView);
		}
	}
	
	private void setAdapter(){
		// The adapter gets the current photo plus the other photos' totals, and all formats in
		// sorted order as rows.
		adapter = new FotoFormaatKeuzeAdapter(gekozenFoto, getAantalPerFormaat());
		adapter.setObjects(SnappicFactory.getFormaatHandler().getAllObjectsSorted());
		formaten.setAdapter(adapter);
	}
	
	private void setListeners(){
		sluiten.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backAction();
			}
		});
		preview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag keeps a second tap from stacking another overlay on the first.
				if(!isOverlayOpen){
					isOverlayOpen = true;
					openOverlay();
				}
			}
		});
	}

	private void sluitOverlay(){
		// The flag is only reset when an overlay view was actually attached.
		if(overlayView != null && mainView != null){
			mainView.removeView(overlayView);
			overlayView = null;
			isOverlayOpen = false;
		}
	}
	
}
