/*
 * Confirms pickup and payment in a store for the current order. onCreate loads the order meant for
 * pickup and its branch, then shows fixed texts and the branch details. Pressing the order button
 * sends the order id and branch id to the server. When the reply is "ok", the order's status is
 * set to STATUS_OPHALEN_BESTELLING and saved, and a dialog is shown whose OK button or cancel
 * leads to StartActivity. aanvraagIsBezig stops the request from being sent twice.
 */
package com.elrerel.fotovankeulen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.dataClasses.Vestiging;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.util.HashMap;

public class BetalenInDeWinkelActivity extends BaseActivity {

	private Bestelling bestelling;
	private Vestiging vestiging;
	private Button plaatsBestelling;
	private Button terugKnop;
	/**
	 * Set on submit and cleared only by a non-ok response, so after success the button stays inert
	 * while the confirmation dialog is shown.
	 */
	private boolean aanvraagIsBezig;
	
	private CallCollectorListener callCollectorListener = new CallCollectorListener() {
		
		@Override
		public void onActionResponse(String action, String notificationOrError,
				Object actionData) {
			if(action.equals("ACTIE_UPDATE_BESTELLING_NAAR_OPHALEN_IN_DE_WINKEL")){
				if(notificationOrError.equals("ok")){
					// The dialog builder uses the context from SnappicModel rather than this
					// activity.
					final AlertDialog.Builder builder = new AlertDialog.Builder(SnappicModel.getContext());
					if(bestelling != null){
						bestelling.setStatus("STATUS_OPHALEN_BESTELLING");
						bestelling.saveDataToDatabaseForced();
					}
					Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(23);
					if(teksten != null){
						builder.setTitle(teksten.getTitel());
						builder.setMessage(teksten.getTekst());
					}
					builder.setPositiveButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.ok)), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							gaNaarStart();							
						}
					});
					
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							gaNaarStart();							
						}
					});
					final AlertDialog alertDialog = builder.create();
					Runnable runnable = new Runnable() {
						
						@Override
						public void run() {
							if(alertDialog != null){
								alertDialog.show();
							}
						}
					};
					// The dialog is built here, but show() is handed to runOnUiThread.
					runOnUiThread(runnable);
				} else {
					aanvraagIsBezig = false;
				}
			}
					
		}

		@Override
		public void noInternetConnection() {
						
		}
		
	};

	@Override
	protected void backAction() {
		Intent intent;
		// Back returns to branch selection when the intent carries BESTELLING_VESTIGING, otherwise
		// to the payment choice screen; the order type is passed on either way.
		if(getIntent().hasExtra("BESTELLING_VESTIGING")){
			intent = new Intent(this, VestigingsKeuzeActivity.class);
		} else {
			intent = new Intent(this, BetaalKeuzeActivity.class);
		}
		intent.putExtra("BESTELLING_SOORT", getIntent().getStringExtra("BESTELLING_SOORT"));
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_betalen_in_de_winkel);

		CallCollector.addCallCollectorListener(callCollectorListener);
		
		Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(54);
		
		bestelling = SnappicFactory.getBestellingHandler().getBestellingVoorOphalen();
		
		if(bestelling != null){
			// The branch is found by the order's branch id; with no order it stays null, and the
			// branch text is not filled.
			vestiging = (Vestiging) SnappicFactory.getVestigingenHandler().getObjectByID(bestelling.getVestiging());
		}
		
		if(teksten != null){
			((TextView)findViewById(R.id.titelBetalenInDeWinkel)).setText(teksten.getTitel());
			((TextView)findViewById(R.id.tekstBetalenInDeWinkel)).setText(teksten.getTekst());
		}
		SnappicModel.setFont((TextView)findViewById(R.id.titelBetalenInDeWinkel));
		
		TextView vestigingsTekst = (TextView)findViewById(R.id.tekstVestiging);
		if(vestigingsTekst != null && vestiging != null){
			String newLine = "\n";
			// One field per line, with a blank line before the extra information, e.g. name,
			// address, postcode, town, phone, then the information text.
			vestigingsTekst.setText(vestiging.getNaam() + newLine + 
					vestiging.getAdres() + newLine + 
					vestiging.getPostcode() + newLine + 
					vestiging.getWoonplaats() + newLine + 
					vestiging.getTelefoon() + newLine + newLine + 
					vestiging.getInformatie());
		}
		
		plaatsBestelling = (Button)findViewById(R.id.plaatsBestelling);
		terugKnop = (Button)findViewById(R.id.sluitenBetalenInDeWinkel);
		SnappicModel.setFont(plaatsBestelling);
		SnappicModel.setFont(terugKnop);
		setListeners();
	}

	@Override
	protected void onDestroy() {
		// Unlike the other screens, super.onDestroy runs before the listener is unregistered.
		super.onDestroy();
		plaatsBestelling = null;
		bestelling = null;
		vestiging = null;
		terugKnop = null;
		if(callCollectorListener != null){
			CallCollector.removeCallCollectorListener(callCollectorListener);
			callCollectorListener = null;
		}
	}

	private void setListeners(){
		plaatsBestelling.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!aanvraagIsBezig){
					if(bestelling != null){
						aanvraagIsBezig = true;
						HashMap<String, Object> data = new HashMap<String, Object>();
						data.put("snappic_bestellingid", bestelling.getSnappic_bestellingenid());
						
						if(vestiging != null){
							data.put("vestigingveldid", vestiging.getID());
						}
						else{
							// Branch id 0 is sent when no branch was found for the order.
							data.put("vestigingveldid", 0);
						}
	
						CallCollector.addAction("ACTIE_UPDATE_BESTELLING_NAAR_OPHALEN_IN_DE_WINKEL", data, 0, true);
					}
				}
			}
		});
		
		// The back button uses the base class listener, which leads to backAction above.
		setOnClickListener(terugKnop, backActionOnClickListener);
	
	}
	
	private void gaNaarStart(){
		Intent intent = new Intent(this, StartActivity.class);
		startActivity(intent);
	}
}
