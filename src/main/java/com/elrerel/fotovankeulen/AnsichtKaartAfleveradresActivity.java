/*
 * Lets the user enter or edit one delivery address and a personal text for the postcard of the
 * open postcard order, then saves it and moves on to the address overview. onCreate finds the
 * order, its postcard and the address handler. It then loads the address whose id came in the
 * intent extra, or prepares a new one. The personal text is copied into a fixed-width checker
 * TextView, and on each layout pass its height is turned into a count of lines left; once past the
 * limit, the last character is cut off. An overlay list lets the user reuse a text from earlier
 * addresses, and checkVelden checks the required fields before storing.
 */
package com.elrerel.fotovankeulen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.fotovankeulen.adapter.AnsichtkaartTekstAdapter;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaart;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaartAfleveradres;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.handlers.AnsichtKaartAfleveradresHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

public class AnsichtKaartAfleveradresActivity extends BaseActivity {
	
	private Button terug;
	private Button verder;
	private EditText naam;
	private EditText adres;
	private EditText huisnummer;
	private EditText postcode;
	private EditText woonplaats;
	private EditText land;
	private EditText persoonlijkeTekst;
	private TextView berichtChecker;
	private TextView aantalRegelsOver;
	private ImageView tekstKeuze;
	private RelativeLayout plakTekstInfo;
	
	private AnsichtKaartAfleveradresHandler handler;
	private AnsichtkaartTekstAdapter adapter;
	private AnsichtKaart ansichtKaart;
	private AnsichtKaartAfleveradres afleveradres;
	
	/**
	 * Deze layout wordt getoond wanneer de gebruiker gebruik maakt 
	 * van de tekstenlijst
	 */
	private RelativeLayout tekstKeuzeOverlay;
	private ListView tekstenListView;
	
	/**
	 * True while the text-choice overlay is shown; backAction checks it first, so Back only closes
	 * the overlay instead of leaving the screen.
	 */
	private boolean tekstKeuzeIsOpen;
	
	/**
	 * Maximum number of lines for the personal text; each line is taken as tekstGroote +
	 * extraHoogteTekstGroote = 21 px of checker height.
	 */
	private final int maxAantalRegels = 20;
	private final int tekstGroote = 15;
	private final int extraHoogteTekstGroote = 6;
	
	/**
	 * Closes the overlay if it is open. Otherwise it goes to the overview when the address being
	 * edited is already stored in the handler, and back to the text screen when it is new or
	 * absent. onCreate also calls it when there is no open postcard order.
	 */
	@Override
	protected void backAction() {
		if (tekstKeuzeIsOpen) {
			tekstKeuzeIsOpen = false;
			SnappicModel.setViewInvisible(tekstKeuzeOverlay);
		} else if (afleveradres != null) {
			// handler is always set when afleveradres is non-null, because afleveradres is only
			// assigned after handler.
			if (handler.isObject(afleveradres)) {
				Intent intent = new Intent(AnsichtKaartAfleveradresActivity.this, AnsichtKaartAfleveradresOverzichtActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(AnsichtKaartAfleveradresActivity.this, AnsichtKaartTekstToevoegenActivity.class);
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent(AnsichtKaartAfleveradresActivity.this, AnsichtKaartTekstToevoegenActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ansicht_kaart_afleveradres);
		// Text record 48 supplies the title and intro; when it is null the layout's own texts
		// stay.
		Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(48); 
		
		TextView titel = (TextView) findViewById(R.id.titelAnsichtKaartAfleveradres);
		TextView tekst = (TextView) findViewById(R.id.tekstAnsichtKaartAfleveradres);
		terug = (Button) findViewById(R.id.sluitenAnsichtKaartAfleveradres);
		verder = (Button) findViewById(R.id.verderAnsichtKaartAfleveradres);
		tekstKeuzeOverlay = (RelativeLayout) findViewById(R.id.tekstKeuzeOverlay);
		tekstenListView = (ListView) findViewById(R.id.teksten);
		SnappicModel.setViewInvisible(tekstKeuzeOverlay);
		naam = (EditText) findViewById(R.id.editText_naam);
		adres = (EditText) findViewById(R.id.editText_adres);
		huisnummer = (EditText) findViewById(R.id.editText_huisnummer);
		postcode = (EditText) findViewById(R.id.editText_postcode);
		woonplaats = (EditText) findViewById(R.id.editText_woonplaats);
		land = (EditText) findViewById(R.id.editText_land);
		berichtChecker = (TextView) findViewById(R.id.berichtChecker);
		persoonlijkeTekst = (EditText) findViewById(R.id.persoonlijkeTekst);
		aantalRegelsOver = (TextView) findViewById(R.id.aantalRegelsOver);
		tekstKeuze = (ImageView) findViewById(R.id.tekstKeuze);
		plakTekstInfo = (RelativeLayout) findViewById(R.id.plakTekstInfo);
		
		TextView plakTekst = (TextView) plakTekstInfo.findViewById(R.id.plakTekst);
		SnappicModel.setFontHandsUp(plakTekst);
		
		// Fixed width of 460 px, 15 px text, this font and no padding make the checker wrap like
		// the card, so its height measures wrapped lines at the 21 px per line used below.
		berichtChecker.setWidth(460);
		berichtChecker.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15f);
		berichtChecker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Blokletters-Potlood.ttf"));
		berichtChecker.setPadding(0, 0, 0, 0);
		
		if (teksten != null) {
			titel.setText(teksten.getTitel());
			tekst.setText(teksten.getTekst());
		}
		
		SnappicModel.setFont(titel);
		SnappicModel.setFont((TextView) findViewById(R.id.veld_naam));
		SnappicModel.setFont((TextView) findViewById(R.id.veld_adres));
		SnappicModel.setFont((TextView) findViewById(R.id.veld_huisnummer));
		SnappicModel.setFont((TextView) findViewById(R.id.veld_postcode));
		SnappicModel.setFont((TextView) findViewById(R.id.veld_woonplaats));
		SnappicModel.setFont((TextView) findViewById(R.id.veld_land));
		SnappicModel.setFont(aantalRegelsOver);
		SnappicModel.setFont((TextView) findViewById(R.id.titelAfleveradres));
		SnappicModel.setFont((TextView) findViewById(R.id.titelPersoonlijkeTekst));
		SnappicModel.setFont((TextView) findViewById(R.id.selecteerTekst));
		SnappicModel.setFont(verder);
		SnappicModel.setFont(terug);
		
		// Only the open postcard-type order is edited. Without it or its postcard, backAction
		// starts another screen, but setListeners still runs and the fields stay empty.
		Bestelling bestelling = SnappicFactory.getBestellingHandler().getBestellingMetStatusNieuwOpenstaandeBetalingGeupload("SOORT_BESTELLING_ANSICHTKAART");
		if (bestelling != null) {
			ansichtKaart = SnappicFactory.getAnsichtKaartHandler(bestelling.getID()).getAnsichtKaart();
			if (ansichtKaart != null) {
				handler = SnappicFactory.getAnsichtKaartAfleveradresHandler(ansichtKaart.getAppansichtkaartid());
				adapter = new AnsichtkaartTekstAdapter();
				adapter.setObjects(handler.getUniekeTeksten());
				tekstenListView.setAdapter(adapter);
				
				// With no earlier texts to reuse, the choice icon and the paste hint are hidden.
				// Otherwise the hint stays 3 s, fades over 750 ms, and is set to gone when the
				// fade ends.
				if (adapter.getCount() == 0) {
					SnappicModel.setViewInvisible(tekstKeuze);
					SnappicModel.setViewInvisibleWithGone(plakTekstInfo);
				} else {
					AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
					animation.setDuration(750);
					animation.setFillAfter(true);
					animation.setStartOffset(3000);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							// Guarded because onDestroy nulls the field and the animation can end
							// after that.
							if (plakTekstInfo != null) SnappicModel.setViewInvisibleWithGone(plakTekstInfo);
						}
					});
					
					plakTekstInfo.setAnimation(animation);
					animation.start();
				}
				
				// A missing extra gives id 0. When no stored address matches, a new one gets the
				// next id and sort position, but it is only added to the handler in checkVelden.
				afleveradres = (AnsichtKaartAfleveradres) handler.getObjectByID(getIntent().getIntExtra("appansichtkaartafleveradresid", 0));
				if (afleveradres == null) {
					afleveradres = new AnsichtKaartAfleveradres();
					afleveradres.setAppansichtkaartid(ansichtKaart.getAppansichtkaartid());
					afleveradres.setAppansichtkaartafleveradresid(handler.getVolgendID());
					afleveradres.setVolgorde(handler.getNieuweVolgorde());
				}
				
				naam.setText(afleveradres.getNaam());
				adres.setText(afleveradres.getAdres());
				huisnummer.setText(afleveradres.getHuisnummer());
				postcode.setText(afleveradres.getPostcode());
				woonplaats.setText(afleveradres.getPlaats());
				land.setText(afleveradres.getLand());
				persoonlijkeTekst.setText(afleveradres.getPersoonlijkeTekst());
			} else {
				backAction();
			}
		} else {
			backAction();
		}
		
		setListeners();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the adapter and drops every view and model reference held by this activity.
		if (adapter != null) {
			adapter.viewHasBeenDestroyed();
			adapter = null;
		}
		terug = null;
		verder = null;
		naam = null;
		adres = null;
		huisnummer = null;
		postcode = null;
		woonplaats = null;
		land = null;
		persoonlijkeTekst = null;
		berichtChecker = null;
		tekstKeuze = null;
		aantalRegelsOver = null;
		handler = null;
		ansichtKaart = null;
		afleveradres = null;
		tekstKeuzeOverlay = null;
		tekstenListView = null;
		plakTekstInfo = null;
		super.onDestroy();
	}
	
	private void setListeners() {
		terug.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				backAction();
			}
		});
		
		verder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkVelden();
			}
		});
		
		berichtChecker.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			// Toggles so that a layout pass caused by this listener's own changes is skipped: a
			// real change is handled, and the next pass only resets the flag.
			private boolean zelfGedaan;
			
			@Override
			@SuppressLint("FloatMath")
			public void onGlobalLayout() {
				if (!zelfGedaan) {
					
					// Example: a checker height of 147 px gives floor(147 / 21) = 7 lines used, so
					// 20 - 7 = 13 lines left; at 441 px, 21 lines gives -1 and the trimming branch
					// runs.
					int berekendAantalRegelsOver = maxAantalRegels - (int) FloatMath.floor(berichtChecker.getHeight() / (float) (tekstGroote + extraHoogteTekstGroote));
					if (berekendAantalRegelsOver > 1) {
						aantalRegelsOver.setText(String.format("%d %s", berekendAantalRegelsOver, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.regels_over))));
					} else if (berekendAantalRegelsOver == 1) {
						aantalRegelsOver.setText(String.format("%d %s", berekendAantalRegelsOver, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.regel_over))));
					} else if (berekendAantalRegelsOver == 0) {
						aantalRegelsOver.setText(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.laatste_regel)));
					} else {
						// Over the limit, the last character is dropped and the cursor is put at
						// the new end. The text watcher copies the shorter text into the checker
						// again, so it is re-measured on a later layout pass.
						String tekst = persoonlijkeTekst.getText().toString();
						int tekstLengte = tekst.length();
						persoonlijkeTekst.setText(tekst.substring(0, tekstLengte - 1));
						persoonlijkeTekst.setSelection(tekstLengte - 1);
					}
					
					zelfGedaan = true;
				} else {
					zelfGedaan = false;
				}
			}
		});
		
		persoonlijkeTekst.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors every edit into the checker, which drives the line count above.
				berichtChecker.setText(s.toString());
			}
		});
		
		tekstKeuze.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tekstKeuzeIsOpen = true;
				SnappicModel.setViewVisible(tekstKeuzeOverlay);
			}
		});
		
		// Consumes every touch so taps on the overlay do not reach the form underneath.
		tekstKeuzeOverlay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		tekstenListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The list items are earlier addresses; picking one copies only its personal text
				// into the field.
				AnsichtKaartAfleveradres afleveradres = (AnsichtKaartAfleveradres) adapter.getItem(position);
				if (afleveradres != null) {
					tekstKeuzeIsOpen = false;
					SnappicModel.setViewInvisible(tekstKeuzeOverlay);
					persoonlijkeTekst.setText(afleveradres.getPersoonlijkeTekst());
				}
			}
		});
	}
	
	/**
	 * Name, street, house number, postcode and place must be non-empty; country may be empty, and
	 * whitespace counts as filled. On success the fields go into afleveradres: a new one is added
	 * to the handler, a stored one is saved to the database, and the overview opens. On failure
	 * text record 20 is shown with the missing field names, and nothing is shown if that record is
	 * null.
	 */
	private void checkVelden() {
		boolean magDoor = true;
		String message = "";
		
		if (naam.getText().toString().equals("")) {
			magDoor = false;
			message = addFoutVeld(message, R.string.veld_naam);
		}
		
		if (adres.getText().toString().equals("")) {
			magDoor = false;
			message = addFoutVeld(message, R.string.veld_adres);
		}
		
		if (huisnummer.getText().toString().equals("")) {
			magDoor = false;
			message = addFoutVeld(message, R.string.huisnummer);
		}

		if (postcode.getText().toString().equals("")) {
			magDoor = false;
			message = addFoutVeld(message, R.string.veld_postcode);
		}
		
		if (woonplaats.getText().toString().equals("")) {
			magDoor = false;
			message = addFoutVeld(message, R.string.veld_woonplaats);
		}
		
		if (magDoor) {
			if (afleveradres != null) {
				afleveradres.setAdres(adres.getText().toString());
				afleveradres.setHuisnummer(huisnummer.getText().toString());
				afleveradres.setLand(land.getText().toString());
				afleveradres.setNaam(naam.getText().toString());
				afleveradres.setPersoonlijkeTekst(persoonlijkeTekst.getText().toString());
				afleveradres.setPlaats(woonplaats.getText().toString());
				afleveradres.setPostcode(postcode.getText().toString());
				
				if (handler != null) {
					if (!handler.isObject(afleveradres)) {
						handler.addObject(afleveradres);
					} else {
						afleveradres.saveDataToDatabase();
					}
				}
			}
			
			Intent intent = new Intent(AnsichtKaartAfleveradresActivity.this, AnsichtKaartAfleveradresOverzichtActivity.class);
			startActivity(intent);
		} else {
			Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(20);
			
			if (teksten != null) {
				SnappicModel.makeAlertViewWithOnlyAnOKButton(teksten.getTitel(), teksten.getTekst() + "\n" + message);
			}
		}
	}
	
	/**
	 * Appends the translated field label, with a newline before it if message already has content.
	 * For example, "" plus the name label gives that label alone, and then adding the street label
	 * gives "name label\nstreet label".
	 */
	private String addFoutVeld(String message, int fieldName) {
		if (!message.equals("")) message += "\n";
		message += SnappicModel.translate(SnappicModel.getStringFromResources(fieldName));
		
		return message;
	}
}
