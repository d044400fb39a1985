/*
 * Collects the customer's name, email and phone for the open postcard order, prefilled either from
 * that order or from the newest order that is no longer new. The forward button checks that name
 * and email are filled, writes all three fields into the order, saves it forced and opens the
 * delivery method choice. If a required field is empty, it shows an alert listing the empty fields
 * instead. Back returns to the delivery address overview without saving.
 */
package com.elrerel.fotovankeulen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

public class AnsichtkaartNAWGegevensActivity extends BaseActivity {
	
	private Button terug;
	private Button verder;
	private EditText naam;
	private EditText email;
	private EditText telefoon;
	/**
	 * Kept from onCreate so that checkVelden writes the fields into the same order that was
	 * loaded.
	 */
	private Bestelling bestelling;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ansichtkaart_naw_gegevens);
		
		Teksten teksten = (Teksten)SnappicFactory.getTekstenHandler().getObjectByID(46);
		
		TextView titel = (TextView)findViewById(R.id.titelAnsichtkaartNAW);
		TextView tekst = (TextView)findViewById(R.id.tekstAnsichtkaartNAW);
		terug = (Button)findViewById(R.id.sluitenAnsichtkaartNAW);
		verder = (Button)findViewById(R.id.verderAnsichtkaartNAW);
		naam = (EditText)findViewById(R.id.editText_naam);
		email = (EditText)findViewById(R.id.editText_email);
		telefoon = (EditText)findViewById(R.id.editText_telefoon);
		
		if (teksten != null){
			titel.setText(teksten.getTitel());
			tekst.setText(teksten.getTekst());
		}
		
		bestelling = SnappicFactory.getBestellingHandler().getBestellingMetStatusNieuwOpenstaandeBetalingGeupload("SOORT_BESTELLING_ANSICHTKAART");
		// Without a name on this order, prefill from the most recent earlier order
		Bestelling invulBestelling = null;
		if (bestelling != null){
			if (bestelling.getNaam() != null && !bestelling.getNaam().equals(""))
				invulBestelling = bestelling;
			else
				invulBestelling = SnappicFactory.getBestellingHandler().getNieuwsteNietNieuweBestelling();
		}
		// With no open order, invulBestelling stays null and the fields start empty.
		if (invulBestelling != null){
			naam.setText(invulBestelling.getNaam());
			email.setText(invulBestelling.getEmail());
			telefoon.setText(invulBestelling.getTelefoon());
		}
		
		SnappicModel.setFont((TextView) findViewById(R.id.veld_naam));
		SnappicModel.setFont((TextView) findViewById(R.id.veld_email));
		SnappicModel.setFont((TextView) findViewById(R.id.veld_telefoon));
		SnappicModel.setFont(terug);
		SnappicModel.setFont(verder);
		
		setListeners();
	}
	
	@Override
	protected void backAction() {
		Intent intent = new Intent(this, AnsichtKaartAfleveradresOverzichtActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		terug = null;
		verder = null;
		bestelling = null;
		naam = null;
		email = null;
		telefoon = null;
		super.onDestroy();
	}
	
	/**
	 * Phone is optional; only an empty name or email blocks saving. With both empty, the message
	 * holds the translated name label, a newline, then the email label.
	 */
	private void checkVelden() {
		boolean gaatGoed = true;
		String message = "";
		if (naam.getText().toString().equals("")){
			gaatGoed = false;
			message = addFoutVeld(message, R.string.veld_naam);
		}
		if (email.getText().toString().equals("")){
			gaatGoed = false;
			message = addFoutVeld(message, R.string.veld_email);
		}
		if (gaatGoed){
			// Without an open order from onCreate there is nothing to save, so nothing happens.
			if (bestelling == null)
				return;
			bestelling.setNaam(naam.getText().toString());
			bestelling.setEmail(email.getText().toString());
			bestelling.setTelefoon(telefoon.getText().toString());
			bestelling.saveDataToDatabaseForced();			
			Intent intent = new Intent(this, AflevermethodeKiezenActivity.class);
			// Passes the same type string that was used to look up the order here.
			intent.putExtra("BESTELLING_SOORT", "SOORT_BESTELLING_ANSICHTKAART");
			startActivity(intent);
		}else{
			// The alert puts the body of the text with ID 20 above the list of fields. If that
			// text is not found, no alert is shown and nothing else happens.
			Teksten teksten = (Teksten)SnappicFactory.getTekstenHandler().getObjectByID(20);
			if (teksten != null){
				message = teksten.getTekst() + "\n" + message;
				SnappicModel.makeAlertViewWithOnlyAnOKButton(teksten.getTitel(), message);
			}
		}
	}
	
	/**
	 * Appends the translated label of the given string resource and adds a newline first only when
	 * the message already has content, so entries are separated by single newlines with none in
	 * front.
	 */
	private String addFoutVeld(String message, int veld){
		String eindMessage = message;
		if (!message.equals(""))
			eindMessage += "\n";
		eindMessage += SnappicModel.translate(SnappicModel.getStringFromResources(veld));
		return eindMessage;
	}
	
	//Private methodes
	private void setListeners(){
		terug.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backAction();
			}
		});
		verder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkVelden();
			}
		});
	}
}
