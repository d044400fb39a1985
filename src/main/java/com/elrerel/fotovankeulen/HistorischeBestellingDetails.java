/*
 * Shows the details of one earlier order, found through the "BestellingID" intent extra: its date,
 * amount, order number, branch and a translated status text. Depending on the order's kind string,
 * onCreate fills a table with one row per chosen photo or one row per wall decoration line. Any
 * other kind embeds a postcard fragment, with its delivery addresses in an overlay. When the
 * window gains focus while the inherited isFromOnCreate flag is set, the postcard frame is sized,
 * the preview text is scaled and a status check for the order starts. The shared listener then
 * refreshes the status label on the UI thread, and onDestroy unregisters it.
 */
package com.elrerel.fotovankeulen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.defaultClasses.BaseListener;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.defaultClasses.FragmentListener;
import com.elrerel.fotovankeulen.adapter.AnsichtkaartAfleveradresAdapter;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaart;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Formaat;
import com.elrerel.fotovankeulen.dataClasses.GekozenFormaat;
import com.elrerel.fotovankeulen.dataClasses.GekozenFoto;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.dataClasses.Vestiging;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieRegel;
import com.elrerel.fotovankeulen.fragment.ansichtkaarten.AnsichtKaartFragment;
import com.elrerel.fotovankeulen.handlers.AnsichtKaartAfleveradresHandler;
import com.elrerel.fotovankeulen.handlers.FormaatHandler;
import com.elrerel.fotovankeulen.handlers.GekozenFotoHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieRegelHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.image.ImageManager;

import java.util.ArrayList;

/**
 * Deze klasse zorgt voor het weergeven van details bij een bestelling. Is de soort
 * bestelling gelijk aan SOORT_BESTELLING_FOTOS dan wordt er een tabel met de foto's van de 
 * bestelling weergegeven, bij wanddecoratie een tabel met de regels en anders een 
 * ansichtkaart met de afleveradressen. Daarnaast wordt de status weergegeven.
 */
public class HistorischeBestellingDetails extends BaseActivity implements FragmentListener {	
	
	/**
	 * The order on display. The status listener compares against this exact instance, so the
	 * handler has to report back with the same object it returned from getObjectByID.
	 */
	private Bestelling bestelling;
	private Button terug;
	private GekozenFotoHandler fotoHandler;
	private FormaatHandler formaatHandler;
	private ProgressBar laadBalk;
	private LayoutInflater inflater;
	private TableLayout tableLayout;
	private Thread thread;
	private Button adressen;
	private RelativeLayout adressenOverlay;
	/**
	 * True while the address overlay is visible. backAction reads it so that the first back press
	 * only hides the overlay.
	 */
	private boolean adressenOverlayActief;
	private TextView previewTekst;
	private AnsichtKaart ansichtKaart;
	private FrameLayout layout;
	private Vestiging vestiging;
	private Drawable placeholder;
	private WanddecoratieRegelHandler wanddecoratieRegelHandler;
	/**
	 * Thumbnail size for photo rows, taken from the placeholder drawable's minimum size. Both stay
	 * 0 when the drawable cannot be fetched.
	 */
	private int placeholderBreedte;
	private int placeholderHoogte;
	private AnsichtKaartFragment fragment;
	/**
	 * Registered with the order handler in onWindowFocusChanged and removed again in onDestroy.
	 */
	private BaseListener baseListener = new BaseListener(){

		@Override
		public void onActionCompleted(Object object) {
			// Only the answer for this order (the Bestelling the status check hands back) triggers
			// a refresh; null, false or any other object leaves the shown status as it is.
			if(object != null && object.getClass().equals(Bestelling.class)){
				// This is an identity check rather than equals, so a different Bestelling object
				// for the same order is ignored.
				if(object == bestelling){
					Runnable runnable = new Runnable(){
						
						@Override
						public void run() {
							setStatus();
						}
						
					};
					// setStatus changes views, so it is posted to the UI thread. When the callback
					// already runs there, runOnUiThread executes it immediately.
					runOnUiThread(runnable);
				}
			}
		}
		
	};

	/**
	 * Sizing happens here instead of in onCreate because view widths are still 0 before the first
	 * layout pass.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(hasFocus && isFromOnCreate){
			layout = (FrameLayout)findViewById(R.id.contentFrame);
			
			if(layout != null){
				// The cast requires the content frame's parent to be a RelativeLayout.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layout.getLayoutParams();
				// The height is set to two thirds of the width, so a frame 900 px wide becomes 600
				// px high.
				params.height = (int) (((float)layout.getWidth()) * 0.66666666666666666666666666666667f);
				layout.setLayoutParams(params);
			}
			// For photo and wall decoration orders, ansichtKaart and fragment are still null when
			// they are passed here.
			setKleurenAnsichtkaartPreview(layout, ansichtKaart, fragment, previewTekst, 0);
			berekenMaxBreedteEnZetTekstFontGroote();
			
			// The listener is set before the check starts, so the answer cannot arrive before
			// anyone is listening for it.
			SnappicFactory.getBestellingHandler().setBaseListener(baseListener);
			SnappicFactory.getBestellingHandler().checkStatusBestelling(bestelling);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void backAction() {
		// The first back press closes an open address overlay. Only a press with the overlay
		// hidden leaves the screen.
		if(adressenOverlayActief){
			adressenOverlayActief = false;
			SnappicModel.setViewInvisible(adressenOverlay);
		} else{
			// This opens the history overview as a new activity. The method itself does not call
			// finish() here.
			thread = null;
			Intent intent = new Intent(this, OverzichtHistorischeBestellingenActivity.class);
			startActivity(intent);
		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historische_bestelling_details);
		
		// The starting intent must carry extras with a "BestellingID" int. getInt returns 0 when
		// the key is absent.
		bestelling = (Bestelling) SnappicFactory.getBestellingHandler().getObjectByID(getIntent().getExtras().getInt("BestellingID"));		
		terug = (Button) findViewById(R.id.sluitenHistorischeBestellingDetails);
		laadBalk = (ProgressBar) findViewById(R.id.laadBalk);
		tableLayout = (TableLayout) findViewById(R.id.fotosHistorischeBestellingDetails);
		ListView listView = (ListView)findViewById(R.id.adressen);		
		adressen = (Button)findViewById(R.id.afleveradressen);
		adressenOverlay = (RelativeLayout)findViewById(R.id.verzendadressenLayover);
		previewTekst = (TextView)findViewById(R.id.previewTekst);
		
		// The overlay starts hidden and only becomes visible through the addresses button.
		SnappicModel.setViewInvisible(adressenOverlay);
		
		// Initialiseer de fotoHandler met het correcte bestellingID mee.
		fotoHandler = SnappicFactory.getGekozenFotoHandler(bestelling.getBestellingID());		
		formaatHandler = SnappicFactory.getFormaatHandler();
		
		TextView titel = (TextView)findViewById(R.id.titelAnsichtKaartAfleveradresOverzicht);
		TextView tekst = (TextView)findViewById(R.id.tekstAnsichtKaartAfleveradresOverzicht);
		
		// Text record 43 supplies the title and body of the address overlay. When it is missing,
		// the layout's own texts stay.
		Teksten teksten = (Teksten)SnappicFactory.getTekstenHandler().getObjectByID(43);
		if(teksten != null){
			titel.setText(teksten.getTitel());
			tekst.setText(teksten.getTekst());
		}
		
		inflater = LayoutInflater.from(this);
		
		previewTekst.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/SorbetLTD.ttf"));
		
		SnappicModel.setFont((TextView)findViewById(R.id.datumTekstHistorischeBestellingDetails));
		SnappicModel.setFont((TextView)findViewById(R.id.statusTekstHistorischeBestellingDetails));
		SnappicModel.setFont((TextView)findViewById(R.id.bestelnummerTekstHistorischeBestellingDetails));
		SnappicModel.setFont((TextView)findViewById(R.id.bedragTekstHistorischeBestellingDetails));
		SnappicModel.setFont((TextView)findViewById(R.id.vestigingTekstHistorischeBestellingDetails));
		SnappicModel.setFont((TextView)findViewById(R.id.datumHistorischeBestellingDetails));
		SnappicModel.setFont((TextView)findViewById(R.id.statusHistorischeBestellingDetails));
		SnappicModel.setFont((TextView)findViewById(R.id.bestelnummerHistorischeBestellingDetails));
		SnappicModel.setFont((TextView)findViewById(R.id.bedragHistorischeBestellingDetails));
		SnappicModel.setFont((TextView)findViewById(R.id.vestigingHistorischeBestellingDetails));
		
		((TextView)findViewById(R.id.datumHistorischeBestellingDetails)).setText(bestelling.getDatum());
		// iDEAL orders show the full total. Other orders show the total minus shipping, so a total
		// of 12.50 with 2.50 shipping shows 10.00.
		if(bestelling.isIdealBetaling()){
			((TextView)findViewById(R.id.bedragHistorischeBestellingDetails)).setText(SnappicModel.getStringFromResources(R.string.euroteken_met_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.valuta)), bestelling.getTotaalbedrag()));
		} else{
			((TextView)findViewById(R.id.bedragHistorischeBestellingDetails)).setText(SnappicModel.getStringFromResources(R.string.euroteken_met_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.valuta)), (bestelling.getTotaalbedrag() - bestelling.getVerzendkosten())));
		}		
		((TextView)findViewById(R.id.bestelnummerHistorischeBestellingDetails)).setText(bestelling.getBestelnummer());
		// When the branch is found, its name is shown and the info view opens a dialog. When it is
		// not found, the branch views are removed.
		vestiging = (Vestiging) SnappicFactory.getVestigingenHandler().getObjectByID(bestelling.getVestiging());
		if(vestiging != null){
			((TextView)findViewById(R.id.vestigingHistorischeBestellingDetails)).setText(vestiging.getNaam());
			
			findViewById(R.id.vestigingHistorischeBestellingDetailsInfo).setOnClickListener(
					new View.OnClickListener() {				
						@Override
						public void onClick(View v) {
							// The dialog is built on SnappicModel's context rather than on this
							// activity. Nothing happens when that context is null.
							if(vestiging != null && SnappicModel.getContext() != null){
								AlertDialog.Builder builder = new AlertDialog.Builder(SnappicModel.getContext());
								builder.setPositiveButton("OK", null);
								builder.setTitle(vestiging.getNaam());														
								
								String newLine = "\n"; 
								// The dialog message lists address, postcode, town and country on
								// four separate lines.
								String adres = vestiging.getAdres() + newLine + vestiging.getPostcode() + newLine + vestiging.getWoonplaats() + newLine + vestiging.getLand();
								
								builder.setMessage(adres);
						
								AlertDialog dialog = builder.create();
								dialog.show();
							}
						}
					});
		} else{
			// GONE rather than INVISIBLE, so the hidden branch row takes up no space.
			SnappicModel.setViewInvisibleWithGone(R.id.vestigingHistorischeBestellingDetails);
			SnappicModel.setViewInvisibleWithGone(R.id.vestigingHistorischeBestellingDetailsInfo);
			SnappicModel.setViewInvisibleWithGone(R.id.vestigingTekstHistorischeBestellingDetails);
			
			ScrollView scrollView = (ScrollView)findViewById(R.id.scrollviewHistorischeBestellingDetails);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)scrollView.getLayoutParams();
			// Both scroll views are re-anchored to the top of the amount label so they move up
			// into the space the removed branch row leaves behind.
			layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.bedragTekstHistorischeBestellingDetails);
			scrollView.setLayoutParams(layoutParams);
			
			ScrollView ansichtkaarten = (ScrollView)findViewById(R.id.ansichtkaartenScrollView);
			layoutParams = (RelativeLayout.LayoutParams)ansichtkaarten.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.bedragTekstHistorischeBestellingDetails);
			ansichtkaarten.setLayoutParams(layoutParams);
		}
		
		// Zet fonts van buttons
		SnappicModel.setFont(terug);
		SnappicModel.setFont(adressen);
		
		// The placeholder is fetched only to read its size. The photo rows use that size for their
		// thumbnails.
		placeholder = ImageManager.fetchDrawableResource(R.drawable.placeholder150x150);
		if(placeholder != null){
			placeholderBreedte = placeholder.getMinimumWidth();
			placeholderHoogte = placeholder.getMinimumHeight();
		}

		// Controleer of het gaat om een lijst met foto's
		if(bestelling.getSoort().equals("SOORT_BESTELLING_FOTOS")){
			// Vul de tabel met informatie over de gekozen foto's.
			ArrayList<BaseObject> foto = fotoHandler.getAllObjects();
			// One row is added per chosen photo. The rows come from the handler created for this
			// order's ID.
			for(BaseObject object : foto){
				addTableRow((GekozenFoto)object);
			}
			
			// Only the table is used for photo orders, so the progress bar and the postcard area
			// are hidden.
			SnappicModel.setViewInvisible(laadBalk);
			SnappicModel.setViewInvisible(findViewById(R.id.ansichtkaartenScrollView));
			
		} else if(bestelling.getSoort().equals("SOORT_BESTELLING_WANDDECORATIE")){
			SnappicModel.setViewInvisible(laadBalk);
			SnappicModel.setViewInvisible(findViewById(R.id.ansichtkaartenScrollView));
				
			// This field must be set before the rows are added, because
			// addTableRow(WanddecoratieRegel) asks it for each line's description.
			wanddecoratieRegelHandler = SnappicFactory.getWanddecoratieRegelHandler(bestelling.getBestellingID());
			ArrayList<BaseObject> regels = wanddecoratieRegelHandler.getAllObjects();
			for(BaseObject object : regels){
				addTableRow((WanddecoratieRegel)object);
			}
		} else{			
			// Every kind other than photos and wall decoration is treated as a postcard. When the
			// handler has no card, the postcard area stays empty.
			ansichtKaart = SnappicFactory.getAnsichtKaartHandler(bestelling.getID()).getAnsichtKaart();
			if(ansichtKaart != null){					
				previewTekst.setText(" " + ansichtKaart.getTekst() + " ");
				
				fragment = new AnsichtKaartFragment();		
				Bundle bundle = new Bundle();
				int fragmentLayout;
				
				// Card kinds 1 to 8 each select their own fragment layout. Any other value falls
				// back to layout 1.
				switch (ansichtKaart.getSoort()) {
					case 1:
						fragmentLayout = R.layout.fragment_ansichtkaart_1;
						break;
					case 2:
						fragmentLayout = R.layout.fragment_ansichtkaart_2;
						break;
					case 3:
						fragmentLayout = R.layout.fragment_ansichtkaart_3;
						break;
					case 4:
						fragmentLayout = R.layout.fragment_ansichtkaart_4;
						break;
					case 5:
						fragmentLayout = R.layout.fragment_ansichtkaart_5;
						break;
					case 6:
						fragmentLayout = R.layout.fragment_ansichtkaart_6;
						break;
					case 7:
						fragmentLayout = R.layout.fragment_ansichtkaart_7;
						break;
					case 8:
						fragmentLayout = R.layout.fragment_ansichtkaart_8;
						break;
					default:
						fragmentLayout = R.layout.fragment_ansichtkaart_1;
						break;
				}
				
				// The fragment receives its layout, the postcard ID and the card kind through
				// arguments. "metClick" is passed as false.
				bundle.putInt("layoutID", fragmentLayout);
				bundle.putInt("appansichtkaartID", ansichtKaart.getAppansichtkaartid());
				bundle.putInt("soortKaart", ansichtKaart.getSoort());
				bundle.putBoolean("metClick", false);
				
				fragment.setArguments(bundle);
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.add(R.id.contentFrame, fragment);
				// commit() only schedules the transaction, so the fragment's views exist some time
				// after onCreate returns.
				transaction.commit();						
				
				AnsichtKaartAfleveradresHandler afleveradresHandler = SnappicFactory.getAnsichtKaartAfleveradresHandler(ansichtKaart.getAppansichtkaartid());
				// The adapter gets the postcard's delivery addresses in sorted order. The list
				// lives inside the overlay that the addresses button opens.
				AnsichtkaartAfleveradresAdapter adapter = new AnsichtkaartAfleveradresAdapter(null);
				adapter.setObjects(afleveradresHandler.getAllObjectsSorted());
				listView.setAdapter(adapter);
			}
		}
		setListeners();
		// The first status text comes from the stored order. It is refreshed once the status check
		// started on focus reports back.
		setStatus();
	}

	@Override
	protected void onDestroy() {
		thread = null;
		bestelling = null;
		terug = null;
		fotoHandler = null;
		formaatHandler = null;
		laadBalk = null;
		inflater = null;
		tableLayout = null;
		// The listener is removed while the field still holds it, so the handler stops calling
		// back before the reference is cleared.
		SnappicFactory.getBestellingHandler().removeBaseListener(baseListener);
		baseListener = null;
		vestiging = null;
		placeholder = null;
		wanddecoratieRegelHandler = null;
		super.onDestroy();
	}
	
	/**
	 * Methode voor het vullen van een table row met de gegevens van een gekozen foto.
	 * @param foto De gekozen foto waarvan de gegevens worden weergegeven.
	 */
	private void addTableRow(GekozenFoto foto){
		// Nothing is added once tableLayout is null.
		if(tableLayout != null){			
			// With attachToRoot false, the row takes the table's layout parameters but is only
			// added at the end of the method.
			TableRow tableRow = (TableRow)inflater.inflate(R.layout.table_row_foto, tableLayout, false);
			
			// Vul de row
			ImageView afbeelding = (ImageView)tableRow.findViewById(R.id.afbeeldingFotoTableRow);
			ImageView waarschuwing = (ImageView)tableRow.findViewById(R.id.waarschuwing);
			
			LinearLayout aantalFotos = (LinearLayout)tableRow.findViewById(R.id.aantalFotoTableRow);
			LinearLayout formaatFotos = (LinearLayout)tableRow.findViewById(R.id.formaatFotoTableRow);
			
			// Order history is read-only, so the row's delete icon is hidden. The warning icon
			// stays hidden unless a format lacks resolution.
			SnappicModel.setViewInvisible(tableRow.findViewById(R.id.prullenbakFotoTableRow));
			SnappicModel.setViewInvisible(waarschuwing);			
			
			// The thumbnail is loaded in the background at placeholder size and lands in the image
			// view later.
			ImageManager.fetchBitmapScaledThreaded(foto.getData(), placeholderBreedte, placeholderHoogte, afbeelding);
			
			// An original width of 0 means the photo's dimensions were never recorded. They are
			// read from the image data once and saved, so later visits skip this step.
			if(foto.getOrgineleBreedte() == 0){
				BitmapFactory.Options bitmapOptions = ImageManager.getBitmapImageOptions(foto.getData());
				foto.setOrgineleBreedte(bitmapOptions.outWidth);
				foto.setOrgineleHoogte(bitmapOptions.outHeight);
				
				foto.saveDataToDatabase();
			}
			
			// The image view is fixed at placeholder size so every row has the same height before
			// its bitmap arrives.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)afbeelding.getLayoutParams();
			params.width = placeholderBreedte;
			params.height = placeholderHoogte;
			afbeelding.setLayoutParams(params);			
			
			Formaat formaat;			
			GekozenFormaat gekozenFormaat;

			// These are the formats chosen for this photo. Each one adds a count to the count
			// column and, when found, a description to the format column.
			ArrayList<BaseObject> gekozenFormaten = SnappicFactory.getGekozenFormaatHandler(foto.getAppfotoid()).getAllObjects();
			
			for(BaseObject object : gekozenFormaten){
				// With no format handler, no format lines are added and the row keeps only its
				// image.
				if(formaatHandler == null){
					break;
				}
				
				// When a format ID is not found, only the count is added. The two columns can then
				// have different numbers of lines.
				formaat = (Formaat)formaatHandler.getObjectByID(((GekozenFormaat)object).getFormaatID());
				gekozenFormaat = (GekozenFormaat)object;
				
				TextView aantal = getTextView(gekozenFormaat.getAantal());

				
				if(formaat != null){
					TextView omschrijving = getTextView(formaat.getOmschrijving());

					// Controleer of de resolutie voldoet of niet.
					if(!formaat.isVoldoendeResolutie(foto)){
						// A single format with too little resolution shows the row's warning icon.
						// That format's description and count turn orange.
						SnappicModel.setViewVisible(waarschuwing);
						omschrijving.setTextColor(SnappicModel.getColorFromResources(R.color.oranje));
						aantal.setTextColor(SnappicModel.getColorFromResources(R.color.oranje));
					}	
					
					formaatFotos.addView(omschrijving);	
				}
				
				aantalFotos.addView(aantal);
			}
			
			// Voeg de row aan de tabel van foto's toe.
			tableRow.setId(foto.getAppfotoid());
			tableLayout.addView(tableRow);
		}
	}	

	private void addTableRow(WanddecoratieRegel regel){
		// Unlike the photo version, this method also checks that the inflater is set.
		if(inflater != null && tableLayout != null){			
			TableRow tableRow = (TableRow)inflater.inflate(R.layout.table_row_wanddecoratie, tableLayout, false);		
			
			// Vul de row
			ImageView afbeelding = (ImageView)tableRow.findViewById(R.id.afbeeldingWanddecoratieTableRow);
			ImageView prullenbak = (ImageView)tableRow.findViewById(R.id.prullenbakWanddecoratieTableRow);
			LinearLayout aantalFotos = (LinearLayout)tableRow.findViewById(R.id.aantalWanddecoratieTableRow);
			LinearLayout formaatFotos = (LinearLayout)tableRow.findViewById(R.id.formaatWanddecoratieTableRow);
			ImageView waarschuwing = (ImageView)tableRow.findViewById(R.id.waarschuwingWanddecoratieTableRow);
			
			SnappicModel.setViewInvisible(prullenbak);
			SnappicModel.setViewInvisible(waarschuwing);
			
			aantalFotos.addView(getTextView(regel.getAantal()));
			// The description is left-aligned, while the count uses the default right alignment.
			formaatFotos.addView(getTextView(wanddecoratieRegelHandler.getRegelOmschrijving(regel), true));
			
			// This screenshot is decoded directly, unlike the photo thumbnails, which load in the
			// background.
			afbeelding.setImageBitmap(ImageManager.fetchBitmap(regel.getScreenshot()));
			
			// Voeg de row aan de tabel toe.
			tableLayout.addView(tableRow);
		}
	}

	/**
	 * Right-aligned by default, which suits count columns.
	 */
	private TextView getTextView(Object tekst){
		return getTextView(tekst, false);
	}
	
	private TextView getTextView(Object tekst, boolean gravityLeft){
		TextView textView = new TextView(this);
		// String.valueOf accepts numbers and strings alike. A null value becomes the text "null".
		textView.setText(String.valueOf(tekst));
		// The text appearance is applied before the color because the style brings its own text
		// color, which setTextColor then replaces.
		textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		textView.setTextColor(SnappicModel.getColorFromResources(R.color.donker_blauw));
		if(gravityLeft){
			textView.setGravity(Gravity.LEFT);
		} else{
			textView.setGravity(Gravity.RIGHT);
		}
		SnappicModel.setFont(textView);
		return textView;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void setListeners(){
		terug.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				backAction();				
			}
		});
		
		adressen.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The flag is raised together with the overlay so backAction knows to close it
				// first.
				adressenOverlayActief = true;
				SnappicModel.setViewVisible(adressenOverlay);
			}
		});
		
		// Vang alle aanrakingen op zodat onderliggende views niet reageren.
		adressenOverlay.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the event, so views underneath the overlay get no
				// touches.
				return true;
			}
		});
	}
	
	/**
	 * The status code is turned into a translated label. IN_BEHANDELING and OPHALEN_BESTELLING
	 * share one text, and any other code leaves the label as it was.
	 */
	private void setStatus(){		
		if(bestelling != null){
			if(bestelling.getStatus().equals("STATUS_GEUPLOAD")){
				((TextView)findViewById(R.id.statusHistorischeBestellingDetails)).setText(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.geupload)));
			} else if(bestelling.getStatus().equals("STATUS_IN_BEHANDELING") || bestelling.getStatus().equals("STATUS_OPHALEN_BESTELLING")){
				((TextView)findViewById(R.id.statusHistorischeBestellingDetails)).setText(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.in_behandeling)));
			} else if(bestelling.getStatus().equals("STATUS_VERZONDEN")){
				((TextView)findViewById(R.id.statusHistorischeBestellingDetails)).setText(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.verzonden)));
			} else if(bestelling.getStatus().equals("STATUS_OPHALEN_GEREED")){
				((TextView)findViewById(R.id.statusHistorischeBestellingDetails)).setText(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.ophalen_gereed)));
			} else if(bestelling.getStatus().equals("STATUS_OPHALEN_OPGEHAALD")){
				((TextView)findViewById(R.id.statusHistorischeBestellingDetails)).setText(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.ophalen_opgehaald)));
			} else if(bestelling.getStatus().equals("STATUS_BETAALD")){
				((TextView)findViewById(R.id.statusHistorischeBestellingDetails)).setText(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.bestelling_betaald)));
			}
		}
	}

	@Override
	public void fragmentDone() {
		
	}
	
	/**
	 * The font is scaled by the frame width relative to a reference width of 285 and size 13. A
	 * 570 px frame gives factor 2 and a 26 px font.
	 */
	private void berekenMaxBreedteEnZetTekstFontGroote(){
		int orgineleBreedteFrameIOS = 285;
		int orgineleTekstGrooteIOS = 13;
		
		// This uses the frame's current width, so it has to run after layout, as
		// onWindowFocusChanged does.
		float breedteFactor = ((float)layout.getWidth())/((float)orgineleBreedteFrameIOS);
		previewTekst.setTextSize(TypedValue.COMPLEX_UNIT_PX, orgineleTekstGrooteIOS * breedteFactor);
	}
}
