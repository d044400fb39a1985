/*
 * Shows the payment choices for the current order and starts the chosen payment. onCreate
 * registers a CallCollector listener, queues a request for the payment methods, loads the order
 * and fills the list with a local pay-in-store option when the preferences and the order allow it.
 * The listener later appends one option per returned method, saving each method's image to a
 * private file, and hands the adapter a copy of the list. Tapping an option either opens that
 * option's activity or, when it has none, sends a payment-initiation request and opens the
 * returned URL with a VIEW intent. aanvraagIsBezig blocks repeated requests in the meantime.
 */
package com.elrerel.fotovankeulen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.defaultClasses.BaseModel;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.adapter.BetaalOptiesAdapter;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BetaalKeuzeActivity extends BaseActivity{
	/**
	 * One list entry: display name, image resource id, the activity to open (null means a tap
	 * sends a payment request for this method instead) and the method's string id. getID returns 0
	 * for every option, so the string id is what tells methods apart.
	 */
	public class BetaalOptie extends BaseObject {

		@Override
		public int getID() {
			return 0;
		}
		private String naam;
		public String getNaam() {
			return naam;
		}

		public int getImageID() {
			return imageID;
		}

		private int imageID;
		public Class<?> getLoadClass() {
			return loadClass;
		}

		private Class<?> loadClass;
		public BetaalOptie(String naam, int imageID, Class<?> loadClass, String ID) {
			this.naam = naam;
			this.imageID = imageID;
			this.loadClass = loadClass;
			this.ID = ID;
		}
		
		private String ID;
		
		public String getStringID() {
			return ID;
		}
		
	}
	private Button terug;
	private ListView betaalKeuzes;
	private BetaalOptiesAdapter adapter;
	private ArrayList<BaseObject> opties;
	private SharedPreferences preferences;
	private Bestelling bestelling;
	/**
	 * Set when a payment request is sent and cleared on an error response, on no connection, or
	 * 2000 ms after a successful one; while it is set, taps on options are ignored.
	 */
	private boolean aanvraagIsBezig;
	
	private CallCollectorListener callCollectorListener = new CallCollectorListener() {
		
		@Override
		public void onActionResponse(String action, String notificationOrError,
				Object actionData) {
			if(action.equals("MOLLIE_GET_BETAALMETHODEN")){
				if(notificationOrError.equals("ok")){
					ArrayList<BetaalOptie> temp = new ArrayList<BetaalOptie>();

					JSONArray data = JSON.getJSONArrayFromData((JSONObject)actionData, "betaalmethoden");
					int dataLenght = data.length();
					for(int i = 0; i < dataLenght; i++){
						JSONObject object = JSON.getJSONObjectFromJSONArray(data, i);
						Class<?> classToLoad = null;
						String id = JSON.getStringFromJSONObject(object, "id");
						// Only "ideal" gets a follow-up screen (IDealBankKeuzeActivity); every
						// other returned method keeps a null class and is paid directly when
						// tapped.
						if(id != null && id.equals("ideal")){
							classToLoad = IDealBankKeuzeActivity.class;
						}
						// The image id stays 0 because the picture for a server method comes from
						// the file downloaded below, not from a drawable.
						BetaalOptie optie = new BetaalOptie(JSON.getStringFromJSONObject(object, "description"), 0, classToLoad, id);
						
						// Store the method's image in a private file named after the method id
						String downloadUrl = JSON.getStringFromJSONObject(object, "imageBigger");
						// The image is stored in a private file named after the method id, so
						// later code can find it by optie.getStringID().
						if(downloadUrl != null && !downloadUrl.equals("")){
							try {
								InputStream inputStream = new URL(downloadUrl).openStream();
								
								FileOutputStream fileOutputStream = BaseModel.getContext().openFileOutput(optie.getStringID(), Context.MODE_PRIVATE);
								
								byte buffer[] = new byte[1024];
								int dataSize = 1024;
								while ((dataSize = inputStream.read(buffer, 0, dataSize)) >= 0) { 
									fileOutputStream.write(buffer, 0, dataSize);
								}

								fileOutputStream.close();
								inputStream.close();
							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							} catch (IncompatibleClassChangeError e) {
								e.printStackTrace();
							}
						}
						
						temp.add(optie);
					}
					// opties is null after onDestroy, so a response that arrives after the screen
					// is gone is dropped.
					if(opties != null){
						opties.addAll(temp);

						if(SnappicModel.getActivity() != null){
							Runnable runnable = new Runnable() {
								
								@Override
								public void run() {
									if(adapter != null){
										// The adapter gets a shallow copy, so later additions to
										// opties do not change the adapter's list until setObjects
										// is called again.
										adapter.setObjects((ArrayList<BaseObject>) opties.clone());
									}									
								}
							};
							
							// The adapter refresh is posted through SnappicModel with no delay
							// instead of running inline in the callback.
							SnappicModel.postDelayed(runnable, 0);
						}
					}
					temp.clear();
				}
			} else if(action.equals("MOLLIE_INITIEER_BETALING")){
				if(notificationOrError.equals("ok")){
					if(bestelling != null){
						// Marking the order as an iDEAL payment lets BetalingMisluktActivity find
						// it again through getBestellingDieIdealBetalingIs.
						bestelling.setIsIdealBetaling(true);
						bestelling.saveDataToDatabaseForced();
					}
					JSONObject data = (JSONObject)actionData;
					String url = JSON.getStringFromJSONObject(data, "url");
					
					Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(url));
					startActivity(intent);
					
					Runnable runnable = new Runnable(){

						@Override
						public void run() {
							aanvraagIsBezig = false;
						}
						
					};
					
					// Keeps taps blocked for two seconds after the payment page is started, so a
					// second tap cannot start another payment straight away.
					SnappicModel.postDelayed(runnable, 2000);
				} else {
					aanvraagIsBezig = false;
				}
			}			
		}

		@Override
		public void noInternetConnection() {
			SnappicModel.makeToast(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.no_connection)), true);
			
			aanvraagIsBezig = false;
		}
		
	};

	@Override
	protected void backAction() {
		// Back goes to the order overview and passes on the same BESTELLING_SOORT extra this
		// screen received.
		Intent intent = new Intent(this, OverzichtBestellingActivity.class);
		intent.putExtra("BESTELLING_SOORT", getIntent().getStringExtra("BESTELLING_SOORT"));
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_betaal_keuze);
		
		CallCollector.addCallCollectorListener(callCollectorListener);
		
		CallCollector.addAction("MOLLIE_GET_BETAALMETHODEN", null, 0, true);
		
		preferences = getSharedPreferences("FOTOVANKEULEN", MODE_PRIVATE);
		
		// The order is looked up by the BESTELLING_SOORT extra; its uploading flag is cleared and
		// saved before any payment choice is made.
		bestelling = SnappicFactory.getBestellingHandler().getBestellingMetStatusNieuwOpenstaandeBetalingGeupload(getIntent().getStringExtra("BESTELLING_SOORT"));
		if(bestelling != null){
			bestelling.setIsAanHetUploaden(false);
			bestelling.saveDataToDatabaseForced();
		}
		
		Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(3);
		
		opties = new ArrayList<BaseObject>();
		
		terug = (Button)findViewById(R.id.sluitenBetaalKeuze);
		betaalKeuzes = (ListView)findViewById(R.id.BetaalKeuzes);
		
		if(teksten != null){
			((TextView)findViewById(R.id.titelBetaalKeuze)).setText(teksten.getTitel());
			((TextView)findViewById(R.id.tekstBetaalKeuze)).setText(teksten.getTekst());
		}
		SnappicModel.setFont((TextView)findViewById(R.id.titelBetaalKeuze));
		SnappicModel.setFont(terug);
		setListeners();
		// setBetaalOpties must run before setBetaalOptieAdapter, so that the pay-in-store option
		// is in the adapter's first copy; server methods are appended later by the listener.
		setBetaalOpties();
		setBetaalOptieAdapter();
	}
	
	@Override
	protected void onDestroy() {
		terug = null;
		betaalKeuzes = null;
		preferences = null;
		// opties is cleared and nulled here, which is what makes the listener drop late method
		// responses; the adapter keeps only its own copy.
		opties.clear();
		adapter.viewHasBeenDestroyed();
		opties = null;
		adapter = null;
		bestelling = null;
		if(callCollectorListener != null){
			CallCollector.removeCallCollectorListener(callCollectorListener);
			callCollectorListener = null;
		}
		super.onDestroy();
	}


	/**
	 * Local options carry a translated resource string as the name and a null string id; they are
	 * only ever opened through their activity class.
	 */
	private void createBetaalOptie(int naam, int imageID, Class<?> loadClass){
		BetaalOptie optie = new BetaalOptie(SnappicModel.translate(SnappicModel.getStringFromResources(naam)), imageID, loadClass, null);
		opties.add(optie);
	}
	
	private void setBetaalOpties() {
		// The pay-in-store option appears only when all of these hold: the type is photos or wall
		// decoration, the stored payment methods contain "ophalen", an order exists, and its
		// delivery method is pickup in store. For wall decoration, the prepay preference must also
		// not contain "Wanddecoratie". For example, a wall-decoration order with
		// VERPLICHTVOORAFBETALEN set to "Wanddecoratie" gets no in-store option.
		if((getIntent().getStringExtra("BESTELLING_SOORT").equals("SOORT_BESTELLING_FOTOS"))
				|| (getIntent().getStringExtra("BESTELLING_SOORT").equals("SOORT_BESTELLING_WANDDECORATIE"))){
			if(
					preferences.getString("PREFERENCES_KEY_betaalmethoden", "").contains("ophalen")){
				if(bestelling != null){
					if(bestelling.getAfleverMethode().equals("BESTELLING_AFLEVER_METHODE_OPHALEN_IN_WINKEL")){
						if(
								(getIntent().getStringExtra("BESTELLING_SOORT").equals("SOORT_BESTELLING_FOTOS"))
								||
								((getIntent().getStringExtra("BESTELLING_SOORT").equals("SOORT_BESTELLING_WANDDECORATIE"))
									&& !preferences.getString("PREFERENCES_KEY_VERPLICHTVOORAFBETALEN", "").contains("Wanddecoratie"))
									){
							
							createBetaalOptie(R.string.betalen_in_de_winkel_betaal_optie, R.drawable.placeholder324x150, BetalenInDeWinkelActivity.class);
						}
					}
				}
			}
			
		}
	}

	private void setBetaalOptieAdapter() {
		adapter = new BetaalOptiesAdapter();
		
		// Copies for the same reason as in the listener: opties and the adapter's list stay
		// separate objects.
		adapter.setObjects((ArrayList<BaseObject>) opties.clone());
		
		betaalKeuzes.setAdapter(adapter);
	}
	
	private void setListeners(){
		terug.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BetaalKeuzeActivity.this.backAction();
			}
		});
		
		betaalKeuzes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	// A tap does nothing while a payment request is pending or within two seconds
		    	// after one succeeded.
		    	if(!aanvraagIsBezig){
			    	BetaalOptie betaalOptie = (BetaalOptie)adapter.getItem(position);
			        if(betaalOptie.getLoadClass() != null){
			        	Activity activity = SnappicModel.getActivity();
				        if(activity != null){
					        if(activity.getIntent() != null){
					        	// The order type for the next screen is read from the activity
					        	// SnappicModel reports, not from this activity's own intent.
					        	Intent intent = new Intent(activity, betaalOptie.getLoadClass());
					        	intent.putExtra("BESTELLING_SOORT", activity.getIntent().getStringExtra("BESTELLING_SOORT"));
					        	startActivity(intent);
					        }
				        }
				        
			        } else {
				        if(bestelling != null){
				        	
				        	aanvraagIsBezig = true;
				        	
				        	// The request carries the order id, the method's string id, an empty
				        	// issuer and the order total; the response is handled under
				        	// MOLLIE_INITIEER_BETALING above.
				        	HashMap<String, Object> data = new HashMap<String, Object>(4);
					        data.put("snappic_bestellingid", bestelling.getSnappic_bestellingenid());
					        data.put("method", betaalOptie.getStringID());
					        data.put("issuer", "");
					        data.put("amount", bestelling.getTotaalbedrag());
				        	
				        	CallCollector.addAction("MOLLIE_INITIEER_BETALING", data, 0, true);
				        }
			        }
		    	}
		    }
		});
	}
}
