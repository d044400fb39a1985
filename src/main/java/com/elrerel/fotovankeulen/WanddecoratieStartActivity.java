package com.elrerel.fotovankeulen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieRegel;
import com.elrerel.fotovankeulen.handlers.WanddecoratieRegelHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.image.ImageManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class WanddecoratieStartActivity extends BaseActivity {

	/**
	 * Preferences
	 */
	private SharedPreferences preferences;

	/**
	 * RelativeLayout dat de overlay voorstelt, die boven het scherm wordt
	 * gelegd indien er nog geen regels zijn
	 */
	private RelativeLayout overlay;

	/**
	 * TableLayout voor alle regels
	 */
	private TableLayout tableLayout;

	/**
	 * TextView om het aantal en het totaalbedrag weer te geven
	 */
	private TextView aantalTextView, totaalBedragTextView;

	/**
	 * Buttons om Foto toe te voegen en om te bestellen
	 */
	private Button fotoToevoegen, bestellen, fotoToevoegen2;

	/**
	 * TextViews op het scherm
	 */
	private TextView terug, titel, tekst, leveringstijd;

	/**
	 * Progressbar
	 */
	private ProgressBar laadBalk;

	/**
	 * LayoutInflater om rijen te inflaten
	 */
	private LayoutInflater inflater;

	/**
	 * Boolean voor het bepalen of je wel of niet kunt bestellen, wordt false
	 * als een van de regels nog niet compleet is
	 */
	boolean bestellingCompleet;

	/**
	 * Totaal aantal en totaalbedrag van alle regels
	 */
	private int totaalAantal;
	private float totaalBedrag;

	/**
	 * De bestelling voor deze bestelactiviteit
	 */
	private Bestelling bestelling;

	/**
	 * De WanddecoratieRegelHandler voor het beheren van de wanddecoratieregels
	 */
	private WanddecoratieRegelHandler wanddecoratieRegelHandler;

	/**
	 * RelativeLayout met de klik hier tekst
	 */
	protected RelativeLayout klikHier;

	/**
	 * OnClickListener om een nieuw ontwerp toe te voegen
	 */
	private OnClickListener fotoToevoegenClickListener = new OnClickListener() {

		@Override
		public void onClick(final View pView) {
			// Ga naar de keuzeactitivty
			if (SnappicModel.getContext() != null) {
				startActivity(new Intent(SnappicModel.getContext(), WanddecoratieMateriaalKeuzeActivity.class));
			}
		}
	};

	/**
	 * OnClickListener om te bestellen
	 */
	private OnClickListener bestellenClickListener = new OnClickListener() {

		@Override
		public void onClick(final View pView) {
			// Als de overlay niet meer zichtbaar is
			if (overlay != null && (overlay.getVisibility() == RelativeLayout.INVISIBLE || overlay.getVisibility() == RelativeLayout.GONE)) {
				if (SnappicModel.getContext() != null) {
					// Ga naar de NAW-gegevens, en geef de
					// soort bestelling mee
					Intent intent = new Intent(SnappicModel.getContext(), NAWGegevensActivity.class);
					intent.putExtra("BESTELLING_SOORT", "SOORT_BESTELLING_WANDDECORATIE");
					startActivity(intent);
				}
			}
		}
	};

	/**
	 * OnClickListener om de rij aan te passen, bijv. als je het formaat wilt
	 * wijzigen
	 */
	private OnClickListener rowClickListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			// Als de view en de tag van de view niet null zijn
			// en het type van de tag een integer is
			if (SnappicModel.getContext() != null && v != null && v.getTag() != null && v.getTag().getClass().equals(Integer.class)) {
				// Ga naar de OntwerpVullenActivity
				Intent intent = new Intent(SnappicModel.getContext(), WanddecoratieOntwerpVullenActivity.class);
				// Geef de id van de regel mee, zodat hij deze op
				// kan halen
				intent.putExtra("BESTELLING_WANDDECORATIE_REGEL_ID", (Integer) v.getTag());
				startActivity(intent);
			}
		}
	};

	/**
	 * OnClickListener om een rij te verwijderen
	 */
	private int teVerwijderenRegelId;
	private OnClickListener prullenbakClickListner = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			if (v.getTag() != null) {
				// The cast assumes the tag is always an Integer, which holds for tags set in
				// addTableRow.
				teVerwijderenRegelId = (Integer) v.getTag();
				// Placeholder rows never get a tag, and only ids above zero open the delete
				// dialog. The id is kept in a field because the dialog's button listener runs
				// later and reads it from there.
				if (teVerwijderenRegelId > 0) {
					final Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(75);
					if (SnappicModel.getActivity() != null) {
						final AlertDialog.Builder builder = new AlertDialog.Builder(SnappicModel.getActivity());
						if (teksten != null) {
							builder.setTitle(teksten.getTitel());
							builder.setMessage(teksten.getTekst());
						}
						builder.setPositiveButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.dit_product)), verwijderProductClickListener);
						builder.setNeutralButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.alle_producten)), verwijderAlleProductenClickListener);
						builder.setNegativeButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.annuleren)), null);
						builder.create().show();
					}
				}
			}
		}
	};

	/**
	 * CallCollectorListener voor het ophalen van de valide id's
	 */
	private CallCollectorListener callCollectorListener = new CallCollectorListener() {

		@Override
		public void onActionResponse(final String pAction, final String pNotificationOrError, final Object pActionData) {
			// Als de actie ACTIE_WD_HAAL_VALIDE_MATERIALEN_PRODUCTEN is
			// en deze succesvol is uitgevoerd, en de SharedPreferences
			// zijn niet null
			if (pAction.equals("ACTIE_WD_HAAL_VALIDE_MATERIALEN_PRODUCTEN") && pNotificationOrError.equals("ok") && preferences != null) {
				SharedPreferences.Editor editor = preferences.edit();
				// Zet dan de id's van de materialen en de productenen in de
				// SharedPreferences
				editor.putString("PREFERENCES_KEY_VALIDE_MATERIALEN_IDS", JSON.getStringFromJSONObject((JSONObject) pActionData, "materialenvalideids"));
				editor.putString("PREFERENCES_KEY_VALIDE_PRODUCTEN_IDS", JSON.getStringFromJSONObject((JSONObject) pActionData, "productenvalideids"));
				editor.apply();
			}
		}

		@Override
		public void noInternetConnection() {
			// Nothing to do here
		}
	};

	@Override
	protected void backAction() {
		// Ga naar de StartActivity
		final Intent intent = new Intent(this, StartActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The order matters: setData must run first, because it creates the inflater, the handler
		// and klikHier, which the later steps need. Totals are computed last, while rows are
		// added.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wanddecoratie_start);

		// Activity velden koppelen aan java objecten
		fotoToevoegen = (Button) findViewById(R.id.activityWanddecoratieStartfotoToevoegen);
		bestellen = (Button) findViewById(R.id.activityWanddecoratieStartbestellen);
		aantalTextView = (TextView) findViewById(R.id.activityWanddecoratieStartaantalFotos);
		totaalBedragTextView = (TextView) findViewById(R.id.activityWanddecoratieStarttotaalBedrag);
		tableLayout = (TableLayout) findViewById(R.id.activityWanddecoratieStartfotos);
		overlay = (RelativeLayout) findViewById(R.id.activityWanddecoratieStartoverlay);
		laadBalk = (ProgressBar) findViewById(R.id.activityWanddecoratieStartlaadBalk);
		terug = (TextView) findViewById(R.id.activityWanddecoratieStartterug);
		fotoToevoegen2 = (Button) findViewById(R.id.activityWanddecoratieStartfotoToevoegen2);
		titel = (TextView) findViewById(R.id.activityWanddecoratieStarttitel);
		tekst = (TextView) findViewById(R.id.activityWanddecoratieStarttekst);
		leveringstijd = (TextView) findViewById(R.id.activityWanddecoratieStartLeveringstijd);

		// Output maken
		setData();
		setFonts();
		setListeners();
		setTekstenEnOverlaysGoed();
		setGekozenWanddecoratieNeer();
	}

	@Override
	protected void onDestroy() {
		// The listener is removed from CallCollector so a late response cannot write preferences
		// for an activity that has already been destroyed.
		if (callCollectorListener != null) {
			CallCollector.removeCallCollectorListener(callCollectorListener);
			callCollectorListener = null;
		}
		fotoToevoegen = null;
		bestellen = null;
		aantalTextView = null;
		totaalBedragTextView = null;
		tableLayout = null;
		inflater = null;
		wanddecoratieRegelHandler = null;
		overlay = null;
		terug = null;
		fotoToevoegen2 = null;
		titel = null;
		tekst = null;
		bestelling = null;
		laadBalk = null;
		preferences = null;
		leveringstijd = null;
		fotoToevoegenClickListener = null;
		bestellenClickListener = null;
		klikHier = null;
		rowClickListener = null;
		prullenbakClickListner = null;
		verwijderProductClickListener = null;
		verwijderAlleProductenClickListener = null;
		verwijderAlleProductenJaClickListener = null;
		leveringstijdClickListener = null;
		// Every field is cleared, so listeners still held elsewhere no longer point at views.
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		// Als de boolean isFromOnCreate true is en de view is zichtbaar
		if (isFromOnCreate && hasFocus) {
			// Haal de ontwerpen op
			SnappicFactory.getOntwerpHandler().haalOntwerpenOp();
			// Haal de afwerkingen, materialen, ophangsystemen, opties en producten op
			SnappicFactory.getWanddecoratieAfwerkingHandler().haalAfwerkingenOp();
			SnappicFactory.getWanddecoratieMateriaalHandler().haalMaterialenOp();
			SnappicFactory.getWanddecoratieOphangsysteemHandler().haalOphangsystemenOp();
			SnappicFactory.getWanddecoratieOptieHandler().haalOptiesOp();
			SnappicFactory.getWanddecoratieProductHandler().haalProductenOp();
			// En start de verzamelde acties
			CallCollector.startCallAction(true);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@SuppressWarnings("SameParameterValue")
	private void addTableRow() {
		// Voeg een TableRow toe zonder WanddecoratieRegel
		addTableRow(null);
	}

	private void addTableRow(final WanddecoratieRegel pWanddecoratieRegel) {
		// Als de inflater en de TableLayout niet null zijn
		if (inflater != null && tableLayout != null) {
			// Haal de TableRow op en koppel deze aan de TableLayout, zo zorg je
			// dat de width goed wordt gezet
			TableRow row = (TableRow) inflater.inflate(R.layout.table_row_wanddecoratie, tableLayout, false);
			// Koppel de views van de TableRow aan Java-objecten
			ImageView afbeelding = (ImageView) row.findViewById(R.id.afbeeldingWanddecoratieTableRow);
			ImageView waarschuwing = (ImageView) row.findViewById(R.id.waarschuwingWanddecoratieTableRow);
			ImageView prullenbak = (ImageView) row.findViewById(R.id.prullenbakWanddecoratieTableRow);
			LinearLayout aantal = (LinearLayout) row.findViewById(R.id.aantalWanddecoratieTableRow);
			LinearLayout formaat = (LinearLayout) row.findViewById(R.id.formaatWanddecoratieTableRow);
			// Voeg listeners toe
			row.setOnClickListener(rowClickListener);
			prullenbak.setOnClickListener(prullenbakClickListner);
			// Als de TableRow een placeholder is
			if (pWanddecoratieRegel == null) {
				afbeelding.setImageDrawable(ImageManager.fetchDrawableResource(R.drawable.placeholder));
				SnappicModel.setViewInvisible(prullenbak);
				SnappicModel.setViewInvisible(waarschuwing);
			} else {
				aantal.addView(getTextView(pWanddecoratieRegel.getAantal()));
				formaat.addView(getTextView(wanddecoratieRegelHandler.getRegelOmschrijving(pWanddecoratieRegel), true));
				// Als de regel een screenshot heeft
				if (pWanddecoratieRegel.getScreenshot() != null && pWanddecoratieRegel.getScreenshot().length() > 0) {
					// Gebruik de imageloader om de afbeelding op te halen
					afbeelding.setImageBitmap(ImageManager.fetchBitmap(pWanddecoratieRegel.getScreenshot()));
					SnappicModel.setViewInvisible(waarschuwing);
				} else {
					// Zonder screenshot is de bestelling nog niet compleet
					bestellingCompleet = false;
				}
				// Geef de tag mee met de app-id van de regel, zodat je
				// deze kunt verwijderen
				prullenbak.setTag(pWanddecoratieRegel.getAppid());
				// Geef de ID mee met het regel id, zodat je
				// deze op kunt halen als de gebruiker deze
				// selecteert
				row.setTag(pWanddecoratieRegel.getID());
				row.setId(pWanddecoratieRegel.getAppid());
				// Tel het aantal en het bedrag door bij het totaal
				totaalAantal += pWanddecoratieRegel.getAantal();
				totaalBedrag += pWanddecoratieRegel.getTotaalBedragRegel();
			}
			// Voeg de view toe aan de tableLayout
			tableLayout.addView(row);
			// The klik hier hint is added only once, right after the first real row, and only when
			// there are regels; a placeholder row alone never gets it.
			if (tableLayout.getChildCount() == 1 && wanddecoratieRegelHandler.getNumberOfObject() > 0) {
				tableLayout.addView(klikHier);
			}
		}
	}

	private TextView getTextView(final Object pText) {
		// Maak een nieuwe TextView die rechts uitgelijnd is
		return getTextView(pText, false);
	}

	private TextView getTextView(final Object pText, final boolean pGravityLeft) {
		// Maak een nieuwe TextView en vul hem met de string
		TextView textView = new TextView(this);
		textView.setText(String.valueOf(pText));
		// TextView opmaken
		textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		textView.setTextColor(SnappicModel.getColorFromResources(R.color.donker_blauw));
		if (pGravityLeft) {
			textView.setGravity(Gravity.LEFT);
		} else {
			textView.setGravity(Gravity.RIGHT);
		}
		// Stel het lettertype in
		SnappicModel.setFont(textView);
		return textView;
	}

	private void haalWandderocatieValideIdsOp() {
		// Haal alle geldige materialen en producten op
		final HashMap<String, Object> data = new HashMap<>(0);
		CallCollector.addAction("ACTIE_WD_HAAL_VALIDE_MATERIALEN_PRODUCTEN", data, 0, true);
	}

	private void setData() {
		// Maak de preferences aan
		preferences = this.getSharedPreferences("FOTOVANKEULEN", Context.MODE_PRIVATE);
		// Haal de bestelling op, of maak een nieuwe
		bestelling = SnappicFactory.getBestellingHandler().getBestellingMetStatusNieuwOpenstaandeBetalingGeupload("SOORT_BESTELLING_WANDDECORATIE");
		// An existing open order of this kind is reused, and a new one is made only when none
		// exists, so bestelling is assumed non-null from here on.
		if (bestelling == null) {
			bestelling = SnappicFactory.getBestellingHandler().getNieuweBestelling("SOORT_BESTELLING_WANDDECORATIE");
		}
		// LayoutInflater koppelen
		inflater = LayoutInflater.from(this);
		if (inflater != null) {
			klikHier = (RelativeLayout) inflater.inflate(R.layout.meer_opties, tableLayout, false);
		}
		// Haal de handler op
		wanddecoratieRegelHandler = SnappicFactory.getWanddecoratieRegelHandler(bestelling.getBestellingID());
		// Verwijder alle ontwerpen die niet af zijn gemaakt
		wanddecoratieRegelHandler.deleteOnafgemaakteRegels();
		// Kijk of de levertijdtekst niet leeg is
		Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(78);
		// The levertijd line is shown only when text 78 exists and has content; its value comes
		// from preferences, with "" as default, and is not taken from the text itself.
		if (teksten != null && !teksten.getTekst().isEmpty()) {
			// Geef hem een waarde uit de preferences
			if (preferences != null && leveringstijd != null) {
				leveringstijd.setText(preferences.getString("PREFERENCES_KEY_WANDDECORATIE_TEKST_LEVERTIJD", ""));
			}
		} else {
			// Anders dan zetten we de levering op GONE
			SnappicModel.setViewInvisibleWithGone(leveringstijd);
		}
	}

	private void setFonts() {
		// Zet een ander lettertype
		if (klikHier != null) {
			SnappicModel.setFontHandsUp((TextView) klikHier.findViewById(R.id.klikTekst));
		}
		SnappicModel.setFont(aantalTextView);
		SnappicModel.setFont(totaalBedragTextView);
		SnappicModel.setFont((TextView) findViewById(R.id.activityWanddecoratieStartaantalTabel));
		SnappicModel.setFont((TextView) findViewById(R.id.activityWanddecoratieStartformaatTabel));
		SnappicModel.setFont(bestellen);
		SnappicModel.setFont(fotoToevoegen);
		SnappicModel.setFont(titel);
		SnappicModel.setFont(terug);
		SnappicModel.setFont(fotoToevoegen2);
		SnappicModel.setFont(leveringstijd);
	}

	private void setGekozenWanddecoratieNeer() {
		// Zet het totaalbedrag en het totaalaantal op nul
		totaalAantal = 0;
		totaalBedrag = 0;
		// The order starts as complete and is set to incomplete by any regel without a screenshot.
		bestellingCompleet = true;
		// Als de handler bestaat
		if (wanddecoratieRegelHandler != null) {
			// With no regels, one placeholder row is shown instead, and the totals stay at zero.
			if (wanddecoratieRegelHandler.getNumberOfObject() == 0) {
				// Voeg een lege rij toe
				addTableRow();
			} else {
				// verwijderIds is never filled here, so the removal loop below does not run.
				ArrayList<Integer> verwijderIds = new ArrayList<>(wanddecoratieRegelHandler.getNumberOfObject());
				ArrayList<BaseObject> regels = wanddecoratieRegelHandler.getAllObjects();
				for(BaseObject regel:regels){
					addTableRow((WanddecoratieRegel) regel);

				}
				// Verwijder alle regels die aangemerkt zijn voor verwijderen
				if (verwijderIds.size() > 0) {
					for (int verwijderId : verwijderIds) {
						wanddecoratieRegelHandler.removeObjectByID(verwijderId);
					}
				}
			}
		}
		// The progress bar is hidden after the rows are built, whatever the outcome.
		SnappicModel.setViewInvisible(laadBalk);
		// Werk het totaal bij
		updateTotaal();
		if (!bestellingCompleet) {
			SnappicModel.setViewInvisible(bestellen);
		}
	}

	private void setListeners() {
		// Stel luisteraars in
		setOnClickListener(fotoToevoegen, fotoToevoegenClickListener);
		setOnClickListener(fotoToevoegen2, fotoToevoegenClickListener);
		setOnClickListener(terug, backActionOnClickListener);
		setOnClickListener(bestellen, bestellenClickListener);
		// The levertijd screen can be opened only when at least one regel exists.
		if (wanddecoratieRegelHandler != null && wanddecoratieRegelHandler.getNumberOfObject() != 0) {
			setOnClickListener(leveringstijd, leveringstijdClickListener);
		}
		CallCollector.addCallCollectorListener(callCollectorListener);
		haalWandderocatieValideIdsOp();
	}

	private void setTekstenEnOverlaysGoed() {
		// Als er nog geen regels zijn gemaakt
		if (wanddecoratieRegelHandler != null) {
			if (wanddecoratieRegelHandler.getNumberOfObject() == 0) {
				// Haal de tekst voor de overlay op
				Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(70);
				if (teksten != null) {
					// Pas de tekst aan
					if (titel != null) {
						titel.setText(teksten.getTitel());
					}
					if (tekst != null) {
						tekst.setText(teksten.getTekst());
					}
				}
			} else {
				// Anders dan moeten we de overlay op GONE zetten
				SnappicModel.setViewInvisibleWithGone(overlay);
			}
		}
	}

	private void updateTotaal() {
		// Zet het totaalaantal(string) in het tekstveld
		// Als het aantal producten > 1 is
		if (totaalAantal > 1) {
			// Zet het meervoud
			aantalTextView.setText(SnappicModel.getStringFromResources(R.string.aantal_fotos_met_euroteken, totaalAantal, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.producten_klein)),
					SnappicModel.translate(SnappicModel.getStringFromResources(R.string.euroteken))));
		} else {
			// Anders zet je het enkelvoud
			aantalTextView.setText(SnappicModel.getStringFromResources(R.string.aantal_fotos_met_euroteken, totaalAantal, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.product_klein)),
					SnappicModel.translate(SnappicModel.getStringFromResources(R.string.euroteken))));
		}
		// Wijzig ook het totaalbedrag
		totaalBedragTextView.setText(SnappicModel.roundTwoDecimals(totaalBedrag));
	}

	private void verwerkVerwijderenProduct(final int pRegelId) {
		WanddecoratieRegel te_verwijderen_regel = (WanddecoratieRegel) wanddecoratieRegelHandler.getObjectByID(pRegelId);
		// Haal het te verwijderen object op uit de regelHandler en tel het
		// aantal en het bedrag af van het totale aantal en bedrag
		if (te_verwijderen_regel != null) {
			// The totals are adjusted here and not recomputed, so they stay correct only if each
			// regel was counted once in addTableRow.
			totaalAantal -= te_verwijderen_regel.getAantal();
			totaalBedrag -= te_verwijderen_regel.getTotaalBedragRegel();
			wanddecoratieRegelHandler.removeObject(te_verwijderen_regel);
		}
		// Verwijder de TableRow
		tableLayout.removeView(tableLayout.findViewById(pRegelId));
		// Kijk of de eerste rij de klik hier (RelativeLayout) is
		if (tableLayout.getChildAt(0) != null && tableLayout.getChildAt(0).getClass().equals(RelativeLayout.class)) {
			// Zo ja, haal je deze weg en voeg je de klik hier weer toe
			tableLayout.removeViewAt(0);
			if (tableLayout.getChildCount() > 0) {
				tableLayout.addView(klikHier, 1);
			}
		}
		// Werk het totaal bij
		updateTotaal();
		// Als je geen producten meer hebt, reload de activity
		if (totaalAantal == 0) {
			reloadActivity();
		}
	}

	private DialogInterface.OnClickListener verwijderAlleProductenClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(final DialogInterface pDialogInterface, final int pId) {
			final Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(74);
			if (SnappicModel.getActivity() != null) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(SnappicModel.getActivity());
				if (teksten != null) {
					builder.setTitle(teksten.getTitel());
					builder.setMessage(teksten.getTekst());
				}
				builder.setPositiveButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.ja)), verwijderAlleProductenJaClickListener);
				builder.setNegativeButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.annuleren)), null);
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		}
	};

	private DialogInterface.OnClickListener verwijderAlleProductenJaClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(final DialogInterface pDialogInterface, final int pId) {
			// Als je alle regels wilt verwijderen
			if (wanddecoratieRegelHandler != null) {
				ArrayList<BaseObject> regels = wanddecoratieRegelHandler.getAllObjects();
				for(BaseObject regel:regels){
					// Each call removes a regel from the handler while this loop walks the list
					// from getAllObjects; this works only if that list is a separate copy. The
					// call also passes getID, while single delete passes the app-id from the
					// prullenbak tag.
					verwerkVerwijderenProduct(regel.getID());
				}
				// Clears whatever is left, including the klik hier hint, in case a row was not
				// found by id.
				tableLayout.removeAllViews();
			}
		}
	};

	private DialogInterface.OnClickListener verwijderProductClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(final DialogInterface pDialogInterface, final int pId) {
			verwerkVerwijderenProduct(teVerwijderenRegelId);
		}
	};

	private OnClickListener leveringstijdClickListener = new OnClickListener() {
		public void onClick(View pView) {
			startActivity(new Intent(WanddecoratieStartActivity.this, WanddecoratieLevertijdTekstActivity.class));
		}
	};
}
