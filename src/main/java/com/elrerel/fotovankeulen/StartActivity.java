/*
 * Runs the start screen and prepares the app's data before the order buttons appear. On first
 * focus it attaches one listener to seven data handlers and queues a settings request. It waits
 * until eight successful replies have arrived. Settings replies are stored in shared preferences
 * and start image downloads when the server's epoch is newer. startApp then looks at the stored
 * orders. It either jumps straight to an upload, payment-choice or payment-polling screen, or
 * checks the order statuses one at a time through baseListenerBestelling and
 * bestellingAntwoordVerwerkt, keeping the loading text shown until every answer is handled.
 */
package com.elrerel.fotovankeulen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.defaultClasses.BaseListener;
import com.elrerel.download.Download;
import com.elrerel.download.DownloadHandler;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import gcm.GCMRegistrar;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONObject;

public class StartActivity extends BaseActivity {
	
	/**
	 * Number of successful replies needed before startApp runs: one from each of the seven
	 * handlers registered in onWindowFocusChanged plus one from the settings response, so 7 + 1 =
	 * 8.
	 */
	private static final int totaalBinnen = 8;
	private Button history;
	private ImageView info;
	private TextView gegevensLaden, fotosStartKnop, ansichtkaartStartKnop, wanddecoratieStartKnop;
	private SharedPreferences preferences;
	/**
	 * Set while the no-internet dialog is showing, so repeated null callbacks from several
	 * handlers do not stack more dialogs.
	 */
	private boolean alertIsOpen;
	/**
	 * alBinnen counts successful loading replies toward totaalBinnen. The other two count status
	 * checks sent and answered, and bestellingAntwoordVerwerkt compares them to tell when every
	 * check is done.
	 */
	private int alBinnen, aantalBestellingenOpgevraagd, aantalBestellingenBinnenGekregen;
	/**
	 * Preferences key for the stored boolean recording that the user tapped the accept button in
	 * the delivery-terms dialog.
	 */
	private final String leveringsvoorwaarden = "leveringsvoorwaarden_goedgekeurd";
	/**
	 * Shared by all seven data handlers and by the settings callback. A Boolean true counts one
	 * reply, a Boolean false is ignored, and null means there is no connection.
	 */
	private BaseListener baseListener = new BaseListener() {
		@Override
		public void onActionCompleted(Object o) {
			if(o != null) {
				if(o.getClass().equals(Boolean.class)) {
					if((Boolean) o) {
						alBinnen++;
						// Only the exact match starts the app, so startApp runs once, on the
						// eighth true reply. Later replies cannot re-trigger it because startApp
						// detaches this listener from the handlers.
						if(alBinnen == totaalBinnen) {
							startApp();
						}
					}
				}
			} else {
				// With no connection the app can still start if formats are already stored
				// locally. Otherwise the user must retry, because nothing can be ordered without
				// them.
				if(SnappicFactory.getFormaatHandler().getNumberOfObject() > 0) {
					startApp();
				} else if(!alertIsOpen) {
					alertIsOpen = true;
					AlertDialog.Builder builder = new AlertDialog.Builder(SnappicModel.getActivity());
					builder.setTitle(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.melding_geen_internet_titel)));
					builder.setMessage(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.melding_geen_internet_tekst)));
					builder.setPositiveButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.nogmaals_proberen)), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Retrying replays the focus handler with the flag set again, which
							// re-registers the listener and re-issues every data request and the
							// settings call.
							isFromOnCreate = true;
							onWindowFocusChanged(true);
							alertIsOpen = false;
						}
					});
					builder.create().show();
				}
			}
		}
	};
	
	/**
	 * Receives the answers to the status checks queued in startApp. Every path except a redirect
	 * to the polling screen ends in bestellingAntwoordVerwerkt, so the next queued check can run.
	 */
	private BaseListener baseListenerBestelling = new BaseListener() {
		@Override
		public void onActionCompleted(Object o) {
			if(o != null) {
				if(o.getClass().equals(Boolean.class)) {
					// A Boolean false means the status check failed; the user is told, and the
					// answer still counts so the loading screen can finish. A Boolean true is
					// ignored here.
					if(!(Boolean) o) {
						SnappicModel.makeAlertViewWithOnlyAnOKButton(SnappicModel.translate("Mislukt"), SnappicModel.translate("Het is niet gelukt de status van uw huidige betaling te controleren, probeer het later nogmaals"));
						bestellingAntwoordVerwerkt();
					}
				} else if(o.getClass().equals(Bestelling.class)) {
					Bestelling bestelling = (Bestelling) o;
					// An order that is awaiting payment or already paid moves on to the polling
					// screen. The listener is detached first, and the answer is not counted, so
					// the buttons on this screen stay hidden.
					if(bestelling.getStatus().equals("STATUS_OPENSTAANDE_BETALING") || bestelling.getStatus().equals("STATUS_BETAALD")) {
						SnappicFactory.getBestellingHandler().removeBaseListener(baseListenerBestelling);
						Intent intent = new Intent(SnappicModel.getContext(), IDealPollingActivity.class);
						startActivity(intent);
					} else {
						bestellingAntwoordVerwerkt();
					}
				}
			} else {
				SnappicModel.makeAlertViewWithOnlyAnOKButton(SnappicModel.translate("Mislukt"), SnappicModel.translate("Het is niet gelukt de status van uw huidige betaling te controleren, probeer het later nogmaals"));
				bestellingAntwoordVerwerkt();
			}
		}
	};
	
	/**
	 * Counts one handled status answer. When the count reaches the number requested, it hides the
	 * loading text and shows the module buttons; otherwise it sends the next queued check. For
	 * example, with three queued orders, startApp sends the first; after answers one and two the
	 * next orders are sent; after answer three, 3 == 3, and the buttons appear.
	 */
	private void bestellingAntwoordVerwerkt() {
		aantalBestellingenBinnenGekregen++;
		if(aantalBestellingenBinnenGekregen == aantalBestellingenOpgevraagd) {
			SnappicModel.setViewInvisible(R.id.gegevensLadenStartActivity);
			if(preferences != null) {
				// appmodules comes from the settings response; each module is chosen by substring
				// match, so a value such as "Foto,Ansichtkaart" shows the photo and postcard
				// buttons but not wall decoration.
				String buttonsInstellingen = preferences.getString("PREFERENCES_KEY_appmodules", "");
				if(buttonsInstellingen.contains("Ansichtkaart")) {
					SnappicModel.setViewVisible(ansichtkaartStartKnop);
				}
				if(buttonsInstellingen.contains("Foto")) {
					SnappicModel.setViewVisible(fotosStartKnop);
				}
				if(buttonsInstellingen.contains("Wanddecoratie")) {
					SnappicModel.setViewVisible(wanddecoratieStartKnop);
				}
			}
		} else if(teLadenBestellingen != null && teLadenBestellingen.size() > 0) {
			SnappicFactory.getBestellingHandler().checkStatusBestelling(teLadenBestellingen.remove(0));
		}
	}
	
	/**
	 * Queue of orders whose status still has to be asked of the server, filled in startApp and
	 * drained by bestellingAntwoordVerwerkt.
	 */
	private ArrayList<Bestelling> teLadenBestellingen;
	
	/**
	 * Handles the settings call queued by haalInstellingenOp and the call collector's
	 * no-connection signal, turning both into baseListener events.
	 */
	private CallCollectorListener callCollectorListener = new CallCollectorListener() {
		@Override
		public void onActionResponse(String actie, String notification, Object actionData) {
			if(actie.equals("ACTIE_HAAL_INSTELLINGEN")) {
				if(notification.equals("ok")) {
					if(preferences != null) {
						SharedPreferences.Editor editor = preferences.edit();
						
						// The stored image epochs are read before the new values are written, so
						// each can be compared with the server's value below to decide whether to
						// download again.
						int epochAnsichtkaart = preferences.getInt("PREFERENCES_KEY_epochsocialmedia_afbeelding_ansichtkaart", 0);
						int epochBestellingen = preferences.getInt("PREFERENCES_KEY_epochsocialmedia_afbeelding_bestellingen", 0);
						int epochWanddecoratie = preferences.getInt("PREFERENCES_KEY_epochsocialmedia_afbeelding_wanddecoratie", 0);
						
						// Every setting in the response is copied into preferences under its own
						// key, so later screens and an offline start can read the last known
						// values.
						JSONObject response = (JSONObject) actionData;
						editor.putString("PREFERENCES_KEY_ANSICHTKAART_KNOP_TEKST_AFMAKEN", JSON.getStringFromJSONObject(response, "ansichtkaartknoptekstafmaken"));
						editor.putString("PREFERENCES_KEY_ANSICHTKAART_KNOP_TEKST_LEEG", JSON.getStringFromJSONObject(response, "ansichtkaartknoptekstleeg"));
						editor.putString("PREFERENCES_KEY_ANSICHTKAART_TEKST_IN_OVERZICHT_BESTELLING", JSON.getStringFromJSONObject(response, "ansichtkaarttekstinbestelling"));
						editor.putString("PREFERENCES_KEY_BESTELLING_KNOP_TEKST_AFMAKEN", JSON.getStringFromJSONObject(response, "bestellenknoptekstafmaken"));
						editor.putString("PREFERENCES_KEY_BESTELLING_KNOP_TEKST_LEEG", JSON.getStringFromJSONObject(response, "bestellenknoptekstleeg"));
						editor.putFloat("PREFERENCES_KEY_ANSICHTKAART_PRIJS", JSON.getFloatFromJSONObject(response, "ansichtkaartprijs"));
						editor.putFloat("PREFERENCES_KEY_ANSICHTKAART_VERZENDKOSTEN", JSON.getFloatFromJSONObject(response, "ansichtkaartverzendkosten"));
						editor.putString("PREFERENCES_KEY_FACEBOOK_DEEL_TEKST", JSON.getStringFromJSONObject(response, "facebook_deel_tekst"));
						editor.putString("PREFERENCES_KEY_TWITTER_DEEL_TEKST", JSON.getStringFromJSONObject(response, "twitter_deel_tekst"));
						editor.putString("PREFERENCES_KEY_SOCIALMEDIA_SOORTCODE", JSON.getStringFromJSONObject(response, "socialmedia_soortcode"));
						editor.putFloat("PREFERENCES_KEY_SOCIALMEDIA_KORTINGSBEDRAG", JSON.getFloatFromJSONObject(response, "socialmedia_kortingsbedrag"));
						editor.putFloat("PREFERENCES_KEY_SOCIALMEDIA_KORTINGSPERCENTAGE", JSON.getFloatFromJSONObject(response, "socialmedia_kortingspercentage"));
						editor.putFloat("PREFERENCES_KEY_SOCIALMEDIA_MINIMAALBESTELBEDRAG", JSON.getFloatFromJSONObject(response, "socialmedia_minimaalbestelbedrag"));
						editor.putString("PREFERENCES_KEY_SOCIALMEDIA_KORTINGSOMSCRIJVING", JSON.getStringFromJSONObject(response, "socialmedia_kortingsomschrijving"));
						editor.putString("PREFERENCES_KEY_socialmedia_afbeelding_ansichtkaart", JSON.getStringFromJSONObject(response, "socialmedia_afbeelding_ansichtkaart"));
						editor.putString("PREFERENCES_KEY_socialmedia_afbeelding_bestellingen", JSON.getStringFromJSONObject(response, "socialmedia_afbeelding_bestellingen"));
						editor.putString("PREFERENCES_KEY_socialmedia_afbeelding_wanddecoratie", JSON.getStringFromJSONObject(response, "socialmedia_afbeelding_wanddecoratie"));
						editor.putInt("PREFERENCES_KEY_epochsocialmedia_afbeelding_ansichtkaart", JSON.getIntFromJSONObject(response, "epochsocialmedia_afbeelding_ansichtkaart"));
						editor.putInt("PREFERENCES_KEY_epochsocialmedia_afbeelding_bestellingen", JSON.getIntFromJSONObject(response, "epochsocialmedia_afbeelding_bestellingen"));
						editor.putInt("PREFERENCES_KEY_epochsocialmedia_afbeelding_wanddecoratie", JSON.getIntFromJSONObject(response, "epochsocialmedia_afbeelding_wanddecoratie"));
						editor.putString("PREFERENCES_KEY_leveringsvoorwaarden", JSON.getStringFromJSONObject(response, "leveringsvoorwaarden"));
						editor.putString("PREFERENCES_KEY_reclame", JSON.getStringFromJSONObject(response, "reclame"));
						editor.putInt("PREFERENCES_KEY_tijdtussenreclame", JSON.getIntFromJSONObject(response, "tijdtussenreclame"));
						editor.putInt("PREFERENCES_KEY_duurreclame", JSON.getIntFromJSONObject(response, "duurreclame"));
						editor.putString("PREFERENCES_KEY_betaalmethoden", JSON.getStringFromJSONObject(response, "betaalmethoden"));
						editor.putFloat("PREFERENCES_KEY_opstartkostenbedrag", JSON.getFloatFromJSONObject(response, "opstartkostenbedrag"));
						editor.putString("PREFERENCES_KEY_opstartkostennaam", JSON.getStringFromJSONObject(response, "opstartkostennaam"));
						editor.putString("PREFERENCES_KEY_meerderevestigingen", JSON.getStringFromJSONObject(response, "meerderevestigingen"));
						editor.putString("PREFERENCES_KEY_verschaalmethode", JSON.getStringFromJSONObject(response, "verschaalmethode"));
						editor.putString("PREFERENCES_KEY_appmodules", JSON.getStringFromJSONObject(response, "appmodules"));
						editor.putString("PREFERENCES_KEY_WANDDECORATIE_KNOP_TEKST_AFMAKEN", JSON.getStringFromJSONObject(response, "wanddecoratieknoptekstafmaken"));
						editor.putString("PREFERENCES_KEY_WANDDECORATIE_KNOP_TEKST_LEEG", JSON.getStringFromJSONObject(response, "wanddecoratieknoptekstleeg"));
						editor.putString("PREFERENCES_KEY_WANDDECORATIE_TEKST_IN_OVERZICHT_BESTELLING", JSON.getStringFromJSONObject(response, "wanddecoratietekstinbestelling"));
						editor.putFloat("PREFERENCES_KEY_WANDDECORATIE_VERZENDKOSTEN", JSON.getFloatFromJSONObject(response, "wd_verzendkosten"));
						editor.putFloat("PREFERENCES_KEY_WANDDECORATIE_VERZENDKOSTEN_GRATIS_GRENS", JSON.getFloatFromJSONObject(response, "wd_verzendkosten_gratis_vanaf_bedrag"));
						editor.putInt("PREFERENCES_KEY_DPI_STAFFEL_1", JSON.getIntFromJSONObject(response, "dpi_staffel_1"));
						editor.putInt("PREFERENCES_KEY_DPI_STAFFEL_2", JSON.getIntFromJSONObject(response, "dpi_staffel_2"));
						editor.putInt("PREFERENCES_KEY_DPI_STAFFEL_3", JSON.getIntFromJSONObject(response, "dpi_staffel_3"));
						editor.putInt("PREFERENCES_KEY_DPI_STAFFEL_4", JSON.getIntFromJSONObject(response, "dpi_staffel_4"));
						editor.putInt("PREFERENCES_KEY_DPI_STAFFEL_1_CM2", JSON.getIntFromJSONObject(response, "dpi_staffel_1_cm2"));
						editor.putInt("PREFERENCES_KEY_DPI_STAFFEL_2_CM2", JSON.getIntFromJSONObject(response, "dpi_staffel_2_cm2"));
						editor.putInt("PREFERENCES_KEY_DPI_STAFFEL_3_CM2", JSON.getIntFromJSONObject(response, "dpi_staffel_3_cm2"));
						editor.putString("PREFERENCES_KEY_AFLEVERMETHODEN", JSON.getStringFromJSONObject(response, "aflevermethoden"));
						editor.putString("PREFERENCES_KEY_VERPLICHTVOORAFBETALEN", JSON.getStringFromJSONObject(response, "verplichtvoorafbetalen"));
						editor.putFloat("PREFERENCES_KEY_WANDDECORATIE_HANDLINGKOSTEN", JSON.getFloatFromJSONObject(response, "wd_handlingkosten"));
						editor.putString("PREFERENCES_KEY_WANDDECORATIE_HANDLINGKOSTEN_OMSCHRIJVING", JSON.getStringFromJSONObject(response, "wd_handlingkostenomschrijving"));
						editor.putString("PREFERENCES_KEY_WANDDECORATIE_TEKST_LEVERTIJD", JSON.getStringFromJSONObject(response, "wanddecoratietekstlevertijd"));
						
						// An image is downloaded only when the server's epoch is newer than the
						// stored one. For example, stored 100 and server 120 triggers a download;
						// on first run the default 0 makes any positive server epoch download.
						if(epochAnsichtkaart < JSON.getIntFromJSONObject(response, "epochsocialmedia_afbeelding_ansichtkaart")) {
							DownloadHandler.downloadFile(new Download("socialmedia_afbeelding_ansichtkaart.jpg", "socialmedia_afbeelding_ansichtkaart", JSON.getStringFromJSONObject(response, "socialmedia_afbeelding_ansichtkaart")));
						}
						
						if(epochBestellingen < JSON.getIntFromJSONObject(response, "epochsocialmedia_afbeelding_bestellingen")) {
							DownloadHandler.downloadFile(new Download("socialmedia_afbeelding_bestellingen.jpg", "socialmedia_afbeelding_bestellingen", JSON.getStringFromJSONObject(response, "socialmedia_afbeelding_bestellingen")));
						}
						
						if(epochWanddecoratie < JSON.getIntFromJSONObject(response, "epochsocialmedia_afbeelding_wanddecoratie")) {
							DownloadHandler.downloadFile(new Download("socialmedia_afbeelding_wanddecoratie.jpg", "socialmedia_afbeelding_wanddecoratie", JSON.getStringFromJSONObject(response, "socialmedia_afbeelding_wanddecoratie")));
						}
						
						// Written asynchronously; the new values are in the preferences in memory
						// at once for startApp to read.
						editor.apply();
					}
					
					// A successful settings reply counts as one of the eight replies that startApp
					// waits for.
					if(baseListener != null) {
						baseListener.onActionCompleted(true);
					}
				} else if(baseListener != null) {
					baseListener.onActionCompleted(false);
				}
			}
		}
		
		@Override
		public void noInternetConnection() {
			// Routes to the no-connection branch of baseListener: start from stored formats, or
			// offer a retry dialog.
			baseListener.onActionCompleted(null);
		}
	};
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    // Runs only when the base activity's isFromOnCreate flag is set, so ordinary focus changes
	    // do not reload everything. The retry button sets the flag to force a reload.
	    if(hasFocus && isFromOnCreate) {
	    	SnappicFactory.getFormaatHandler().setBaseListener(baseListener);
	    	SnappicFactory.getTekstenHandler().setBaseListener(baseListener);
	    	SnappicFactory.getLandHandler().setBaseListener(baseListener);
	    	SnappicFactory.getEnvelopHandler().setBaseListener(baseListener);
	    	SnappicFactory.getReclameHandler().setBaseListener(baseListener);
	    	SnappicFactory.getVestigingenHandler().setBaseListener(baseListener);
	    	SnappicFactory.getStaffelHandler().setBaseListener(baseListener);
	    	
	    	// Listeners are attached above before any request is made, so no reply arrives before
	    	// something is listening for it.
	    	SnappicFactory.getFormaatHandler().haalFormatenOp();
	    	SnappicFactory.getTekstenHandler().haalTekstenOp();
	    	SnappicFactory.getLandHandler().haalVerzendkostenOp();
	    	SnappicFactory.getEnvelopHandler().haalEnvelopenOp();
	    	SnappicFactory.getReclameHandler().haalReclamesOp();
	    	SnappicFactory.getVestigingenHandler().haalVestigingenOp();
	    	SnappicFactory.getStaffelHandler().haalStaffelsOp(false);
	    	
	    	// The settings request is queued first, then the call collector is started so the
	    	// queued action is sent.
	    	haalInstellingenOp();
			CallCollector.startCallAction(true);
	    }

	    super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onResume() {
		// Handles a payment-result deep link. The path holds the status, and each status opens
		// either the polling screen or the payment-failed screen.
		Intent intent = getIntent();
		Uri data = intent.getData();
		if(data != null && data.getScheme().equals("fotovankeulenmollie")) {
			// Drops the leading slash of the path, so "/SUCCESS" becomes "SUCCESS".
			String status = data.getPath().substring(1);
			
			intent = null;
			if(status.equals("SUCCESS")) {
				intent = new Intent(StartActivity.this, IDealPollingActivity.class);
				intent.putExtra("IDEALSTATUS", status);
			} else if(status.equals("CANCELLED")) {
				intent = new Intent(StartActivity.this, BetalingMisluktActivity.class);
				intent.putExtra("IDEALSTATUS", status);
			} else if(status.equals("EXPIRE")) {
				intent = new Intent(StartActivity.this, BetalingMisluktActivity.class);
				intent.putExtra("IDEALSTATUS", status);
			} else if(status.equals("FAILURE")) {
				intent = new Intent(StartActivity.this, BetalingMisluktActivity.class);
				intent.putExtra("IDEALSTATUS", status);
			} else if(status.equals("OPEN")) {
				intent = new Intent(StartActivity.this, IDealPollingActivity.class);
				intent.putExtra("IDEALSTATUS", status);
			}
			
			// An unknown status leaves intent null, and the screen simply stays on the start page.
			if(intent != null) {
				startActivity(intent);
			}
		}
		
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());

		setContentView(R.layout.activity_start);
		alBinnen = 0;
		// Reset on each create so the count toward totaalBinnen starts at zero.
		teLadenBestellingen = new ArrayList<Bestelling>(5);
		
		// Oudere databases missen de kolom soort; voeg die toe en markeer bestaande bestellingen als foto-bestelling
		String soort = "soort";
		// Probes one row only to read the column list. The column list is known even when the
		// table is empty, so the migration also runs for an empty table.
		Cursor cursor = SnappicModel.executeQuery("SELECT * FROM '" + Bestelling.class.getSimpleName() + "' LIMIT 1");
		// A null cursor means the table could not be queried, and the migration is skipped.
		if(cursor != null) {
			if(cursor.getColumnIndex(soort) == -1) {
				Cursor tempCursor = SnappicModel.executeQuery("ALTER TABLE " + Bestelling.class.getSimpleName() + " ADD COLUMN " + soort + " TEXT");
				if(tempCursor != null) {
					tempCursor.close();
				}
				// Rows that existed before the column was added are all treated as photo orders,
				// which the startApp loop relies on when it reads getSoort.
				tempCursor = SnappicModel.executeQuery("UPDATE " + Bestelling.class.getSimpleName() + " SET " + soort + " = 'SOORT_BESTELLING_FOTOS'");
				if(tempCursor != null) {
					tempCursor.close();
				}
			}
			
			cursor.close();
		}
		
		preferences = getSharedPreferences("FOTOVANKEULEN", MODE_PRIVATE);
		
		// A launch carrying a "message" extra shows that text in an alert.
		if(getIntent().hasExtra("message")) {
			SnappicModel.makeAlertViewWithOnlyAnOKButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.notificatie_bericht)), getIntent().getStringExtra("message"));
		}
		
		ansichtkaartStartKnop = (TextView) findViewById(R.id.ansichtkaartStartKnopStartActivity);
		fotosStartKnop = (TextView) findViewById(R.id.fotosStartKnopStartActivity);
		wanddecoratieStartKnop = (TextView) findViewById(R.id.wanddecoratieStartKnopStartActivity);
		info = (ImageView) findViewById(R.id.infoStartActivity);
		history = (Button) findViewById(R.id.history);
		gegevensLaden = (TextView) findViewById(R.id.gegevensLadenStartActivity);
		
		SnappicModel.setFont(gegevensLaden);
		SnappicModel.setFont(ansichtkaartStartKnop);
		SnappicModel.setFont(fotosStartKnop);
		SnappicModel.setFont(wanddecoratieStartKnop);
		
		// The history button is only shown when there are past orders. Otherwise
		// merchantafsprakenid is set to -2 when it is still at its default of 0.
		if(SnappicFactory.getBestellingHandler().getAantalHistorischeBestellingen() == 0) {
			SnappicModel.setViewInvisible(history);
		} else {
			SharedPreferences preferences = getSharedPreferences("FOTOVANKEULEN", MODE_PRIVATE);
			if(preferences.getInt("merchantafsprakenid", 0) == 0) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("merchantafsprakenid", -2);
				editor.apply();
			}
		}
		
		try {
			// Devices that do not support the service throw UnsupportedOperationException here; it
			// is caught so startup continues without registration.
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
	  
			// Registration is requested only when no registration id is stored yet.
			if (GCMRegistrar.getRegistrationId(this).equals("")) {
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			}
		} catch(UnsupportedOperationException e) {
			
		}
		
		// Must come after the findViewById calls above; setListeners dereferences every view
		// field.
		setListeners();
		// The listener is added here, but the settings call itself is only sent from
		// onWindowFocusChanged.
		CallCollector.addCallCollectorListener(callCollectorListener);
	}
	
	@Override
	protected void onDestroy() {
		// Detaches this activity's listeners from the call collector and the data handlers they
		// are shared through, so no later reply calls into a destroyed screen.
		SnappicFactory.getBestellingHandler().removeBaseListener(baseListenerBestelling);
		CallCollector.removeCallCollectorListener(callCollectorListener);
		SnappicFactory.getFormaatHandler().removeBaseListener(baseListener);
		SnappicFactory.getTekstenHandler().removeBaseListener(baseListener);
		SnappicFactory.getLandHandler().removeBaseListener(baseListener);
		SnappicFactory.getEnvelopHandler().removeBaseListener(baseListener);
		SnappicFactory.getReclameHandler().removeBaseListener(baseListener);
		SnappicFactory.getVestigingenHandler().removeBaseListener(baseListener);
		SnappicFactory.getStaffelHandler().removeBaseListener(baseListener);
		
		ansichtkaartStartKnop = null;
		fotosStartKnop = null;
		wanddecoratieStartKnop = null;
		info = null;
		history = null;
		gegevensLaden = null;
		callCollectorListener = null;
		baseListener = null;
		startKnopClickListener = null;
		teLadenBestellingen = null;
		
		super.onDestroy();
	}
	private void haalInstellingenOp() {
		// Queues the settings action without sending it; CallCollector.startCallAction in
		// onWindowFocusChanged sends it.
		CallCollector.addAction("ACTIE_HAAL_INSTELLINGEN", null, 5.0F);
	}
	
	private void maakLeveringsvoorwaardenPopup() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// Title and body come from the texts handler entry with ID 53. If that entry is missing,
		// the dialog shows only its two buttons.
		Teksten tekst = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(53);
		if(tekst != null) {
			builder.setTitle(tekst.getTitel());
			builder.setMessage(tekst.getTekst());
		}
		
		// Accepting only stores the flag. A tap that opened the dialog is not carried out, so the
		// user must tap the button again.
		builder.setPositiveButton(SnappicModel.translate("Ik ga akkoord") + "\n", new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int which) {
		    	 if(preferences != null) {
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean(leveringsvoorwaarden, true);
						editor.apply();
					}
		    }
		});
		// Sets the base activity's flag before handing off to the browser with the terms page.
		builder.setNegativeButton(SnappicModel.translate("Bekijk algemene voorwaarden"), new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int which) {
		    	 setStopTheFinishOfAnActiviy(true);
		    	 String url = "http://www.printshop.example/lv/store";
		    	 Intent intent = new Intent(Intent.ACTION_VIEW);
		    	 intent.setData(Uri.parse(url));
		    	 startActivity(intent);
		    }
		});
		
		builder.create().show();
	}
	
	/**
	 * Shared by the three module buttons; the tapped view's id decides the destination in
	 * navigeerVerderMetID.
	 */
	private View.OnClickListener startKnopClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v != null) {
				navigeerVerder(v.getId());
			}
		}
	};
	
	private void navigeerVerder(int id) {
		if(preferences != null) {
			// The terms dialog blocks navigation only when the server setting is exactly "Ja" and
			// the user has not yet accepted; otherwise the tap goes through.
			if(!preferences.getBoolean(leveringsvoorwaarden, false) && preferences.getString("PREFERENCES_KEY_leveringsvoorwaarden", "").equals("Ja")) {
				maakLeveringsvoorwaardenPopup();
			} else {
				navigeerVerderMetID(id);
			}
		}
	}
	
	private void navigeerVerderMetID(int id) {
		if(SnappicModel.getContext() != null) {
			Intent intent = null;
			// Maps each module button id to its activity; any other id leaves intent null, and
			// nothing starts.
			if(id == R.id.ansichtkaartStartKnopStartActivity) {
				intent = new Intent(SnappicModel.getContext(), AnsichtKaartStartActivity.class);
			} else if(id == R.id.fotosStartKnopStartActivity) {
				intent = new Intent(SnappicModel.getContext(), NieuweBestellingActivity.class);
			} else if(id == R.id.wanddecoratieStartKnopStartActivity) {
				intent = new Intent(SnappicModel.getContext(), WanddecoratieStartActivity.class);
			}
			
			if(intent != null) {
				startActivity(intent);
			}
		}
	}
	
	/**
	 * The info button uses the same terms gate as the module buttons before opening the colofon
	 * screen.
	 */
	private void setListeners() {
		fotosStartKnop.setOnClickListener(startKnopClickListener);
		ansichtkaartStartKnop.setOnClickListener(startKnopClickListener);
		wanddecoratieStartKnop.setOnClickListener(startKnopClickListener);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(preferences != null) {
					if(!preferences.getBoolean(leveringsvoorwaarden, false) && preferences.getString("PREFERENCES_KEY_leveringsvoorwaarden", "").equals("Ja")) {
						maakLeveringsvoorwaardenPopup();
					} else {
						if(SnappicModel.getContext() != null) {
							Intent intent = new Intent(SnappicModel.getContext(), ColofonActivity.class);
							startActivity(intent);
						}
					}
				}
			}
		});
		
		history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(SnappicModel.getContext() != null) {
					Intent intent = new Intent(SnappicModel.getContext(), OverzichtHistorischeBestellingenActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Called once all data has loaded, or offline when stored formats exist. Detaching
	 * baseListener first stops further handler replies from calling it again.
	 */
	private void startApp() {
		SnappicFactory.getFormaatHandler().removeBaseListener(baseListener);
		SnappicFactory.getTekstenHandler().removeBaseListener(baseListener);
		SnappicFactory.getLandHandler().removeBaseListener(baseListener);
		SnappicFactory.getEnvelopHandler().removeBaseListener(baseListener);
		SnappicFactory.getReclameHandler().removeBaseListener(baseListener);
		SnappicFactory.getVestigingenHandler().removeBaseListener(baseListener);
		SnappicFactory.getStaffelHandler().removeBaseListener(baseListener);
		
		// Button texts use the server's "empty" text when present and fall back to the translated
		// resource string.
		if(fotosStartKnop != null) {
			fotosStartKnop.setText(preferences.getString("PREFERENCES_KEY_BESTELLING_KNOP_TEKST_LEEG", SnappicModel.translate(SnappicModel.getStringFromResources(R.string.nieuwe_bestelling))));
			ansichtkaartStartKnop.setText(preferences.getString("PREFERENCES_KEY_ANSICHTKAART_KNOP_TEKST_LEEG", SnappicModel.translate(SnappicModel.getStringFromResources(R.string.ansichtkaart_maken))));
			wanddecoratieStartKnop.setText(preferences.getString("PREFERENCES_KEY_WANDDECORATIE_KNOP_TEKST_LEEG", SnappicModel.translate(SnappicModel.getStringFromResources(R.string.wanddecoratie))));
			
			boolean buttonsTonen = true;
			
			// Registered before any status check is sent, so the first answer from the chain
			// started at the end of this method is received.
			SnappicFactory.getBestellingHandler().setBaseListener(baseListenerBestelling);
			ArrayList<Bestelling> bestellingen = SnappicFactory.getBestellingHandler().getBestellingenVoorStartActivity();
			// For each stored order that has content, the matching button switches to its "finish"
			// text. The first order needing a specific screen opens that screen and ends the loop.
			for(Bestelling bestelling : bestellingen) {
				if(bestelling.getSoort().equals("SOORT_BESTELLING_FOTOS")) {
					if(SnappicFactory.getGekozenFotoHandler(bestelling.getBestellingID()).getNumberOfObject() > 0) {
						fotosStartKnop.setText(preferences.getString("PREFERENCES_KEY_BESTELLING_KNOP_TEKST_AFMAKEN", SnappicModel.translate(SnappicModel.getStringFromResources(R.string.bestelling_afronden))));
					}
				} else if(bestelling.getSoort().equals("SOORT_BESTELLING_ANSICHTKAART")) {
					if(SnappicFactory.getAnsichtKaartHandler(bestelling.getBestellingID()).getNumberOfObject() > 0) {
						ansichtkaartStartKnop.setText(preferences.getString("PREFERENCES_KEY_ANSICHTKAART_KNOP_TEKST_AFMAKEN", SnappicModel.translate(SnappicModel.getStringFromResources(R.string.ansichtkaart_maken))));
					}
				} else if(bestelling.getSoort().equals("SOORT_BESTELLING_WANDDECORATIE")) {
					if(SnappicFactory.getWanddecoratieRegelHandler(bestelling.getID()).getNumberOfObject() > 0) {
						wanddecoratieStartKnop.setText(preferences.getString("PREFERENCES_KEY_WANDDECORATIE_KNOP_TEKST_AFMAKEN", SnappicModel.translate(SnappicModel.getStringFromResources(R.string.wanddecoratie))));
					}
				}
				
				// Taken when the order has a non-empty server reference and status STATUS_NIEUW;
				// such an order is either resumed in the upload screen or queued for a status
				// check.
				if(!bestelling.getSnappic_bestellingenid().equals("") && (bestelling.getSnappic_bestellingenid().equals("") || bestelling.getStatus().equals("STATUS_NIEUW"))) {
					// De bestelling heeft een referentienummer en de status is nieuw; als hij niet aan het uploaden is moet de status nog opgevraagd worden
					
					if(bestelling.isAanHetUploaden()) {
						Intent intent = new Intent(StartActivity.this, FotosUploadenActivity.class);
						intent.putExtra("BESTELLING_SOORT", bestelling.getSoort());
						startActivity(intent);
						break;
					} else {
						// Any queued check keeps the buttons hidden until
						// bestellingAntwoordVerwerkt has counted every answer.
						buttonsTonen = false;
						aantalBestellingenOpgevraagd++;
						if(teLadenBestellingen != null) {
							teLadenBestellingen.add(bestelling);
						}
					}
				} else if(bestelling.getStatus().equals("STATUS_OPENSTAANDE_BETALING")) {
					Intent intent = new Intent(StartActivity.this, IDealPollingActivity.class);
					startActivity(intent);
					break;
				} else if(bestelling.getStatus().equals("STATUS_GEUPLOAD") && !bestelling.isIdealBetaling()) {
					Intent intent = new Intent(StartActivity.this, BetaalKeuzeActivity.class);
					intent.putExtra("BESTELLING_SOORT", bestelling.getSoort());
					startActivity(intent);
					break;
				} else if(bestelling.getStatus().equals("STATUS_GEUPLOAD") && bestelling.isIdealBetaling()) {
					Intent intent = new Intent(StartActivity.this, IDealPollingActivity.class);
					intent.putExtra("BESTELLING_SOORT", bestelling.getSoort());
					startActivity(intent);
					break;
				}
			}
			
			// When no check was queued, the loading text is removed and the module buttons are
			// shown here instead of in bestellingAntwoordVerwerkt.
			if(preferences != null) {
				if(fotosStartKnop != null && buttonsTonen) {
					SnappicModel.setViewInvisibleWithGone(R.id.gegevensLadenStartActivity);
					String buttonsInstellingen = preferences.getString("PREFERENCES_KEY_appmodules", "");
					if(buttonsInstellingen.contains("Ansichtkaart")) {
						SnappicModel.setViewVisible(ansichtkaartStartKnop);
					}
					if(buttonsInstellingen.contains("Foto")) {
						SnappicModel.setViewVisible(fotosStartKnop);
					}
					if(buttonsInstellingen.contains("Wanddecoratie")) {
						SnappicModel.setViewVisible(wanddecoratieStartKnop);
					}
				}
				
				// The terms dialog is offered right after start, using the same condition as the
				// button taps.
				if(!preferences.getBoolean(leveringsvoorwaarden, false) && preferences.getString("PREFERENCES_KEY_leveringsvoorwaarden", "").equals("Ja")) {
					maakLeveringsvoorwaardenPopup();
				}
			}
			
			// Starts the one-at-a-time status chain; each answer in baseListenerBestelling leads
			// to the next check through bestellingAntwoordVerwerkt.
			if(teLadenBestellingen != null && teLadenBestellingen.size() > 0) {
				SnappicFactory.getBestellingHandler().checkStatusBestelling(teLadenBestellingen.remove(0));
			}
		}
	}
}
