package com.elrerel.fotovankeulen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.dataClasses.Vestiging;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

/**
 * Met deze Activity wordt het ophalen in de winkel verzorgt
 * 
 */
public class OphalenInDeWinkelActivity extends BaseActivity {
	// de diverse knoppen
	private Button terug, verder;
	
	// is de bestelaanvraag bezig
	private boolean aanvraagIsBezig;
	
	// de vestiging en bestelling
	private Vestiging vestiging;
	private Bestelling bestelling;

	@Override
	protected void backAction() {
		// ga naar de vestigings keuze
		Intent intent = new Intent( OphalenInDeWinkelActivity.this, VestigingsKeuzeActivity.class );
		// The order type travels along so the branch picker can hand it back on; without it that
		// screen would not know which order to look up.
		intent.putExtra( "BESTELLING_SOORT", getIntent().getStringExtra( "BESTELLING_SOORT" ) );
		startActivity( intent );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		// laad de layout
		setContentView( R.layout.activity_ophalen_in_de_winkel );
		
		// is er een vestiging bekend
		vestiging = (Vestiging)SnappicFactory.getVestigingenHandler().getObjectByID( getIntent().getIntExtra( "BESTELLING_VESTIGING", 0 ) );

		// haal de teksten op
		Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID( 77 );

		// haal de bestellinging op
		bestelling = SnappicFactory.getBestellingHandler().getBestellingMetStatusNieuwOpenstaandeBetalingGeupload( getIntent().getStringExtra( "BESTELLING_SOORT" ) );
		
		// als de vestiging niet is ingevuld, haal dan de vestiging uit de bestelling
		if( vestiging == null && bestelling != null ) {
			// An intent without a branch yields 0, and the lookup then finds nothing, so the
			// branch stored on the open order is used as a fallback.
			vestiging = (Vestiging)SnappicFactory.getVestigingenHandler().getObjectByID( bestelling.getVestiging() );
		}
		
		// zijn er teksten
		if( teksten != null ) {
			// ja, en stuur deze naar het scherm
			((TextView)findViewById( R.id.titelOphalenInDeWinkel )).setText( teksten.getTitel() );
			((TextView)findViewById( R.id.tekstOphalenInDeWinkel )).setText( teksten.getTekst() );
		} // if
		
		// zet het font
		SnappicModel.setFont( (TextView)findViewById( R.id.titelOphalenInDeWinkel ) );
		
		// zet de vestigings info op het scherm
		TextView vestigingsTekst = (TextView)findViewById( R.id.tekstVestiging );
		// The layout may lack this view and both lookups can fail; then the branch block simply
		// stays empty.
		if( vestigingsTekst != null && vestiging != null ) {
			String newLine = "\n";
			// Name, address, postcode, city and phone each go on their own line, followed by a
			// blank line before the extra information.
			vestigingsTekst.setText( vestiging.getNaam() + newLine +
					vestiging.getAdres() + newLine + 
					vestiging.getPostcode() + newLine +
					vestiging.getWoonplaats() + newLine +
					vestiging.getTelefoon() + newLine + newLine +
					vestiging.getInformatie() );
		}

		// Haal de knoppen op
		verder = (Button) findViewById( R.id.plaatsBestelling );
		terug = (Button) findViewById( R.id.sluitenOphalenInDeWinkel );
		
		// zet het font op de knoppen
		SnappicModel.setFont( verder );
		SnappicModel.setFont( terug );
		
		// plaats de listeners
		setListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// zet de referenties naar null
		verder = null;
		// Only references are cleared here; the order itself was already saved on click.
		bestelling = null;
		vestiging = null;
		terug = null;
	}

	/**
	 * Met deze methode worden alle listeners op de View geplaatst
	 */
	private void setListeners() {
		// Plaats de aanlevering listener op de ophalen knop
		verder.setOnClickListener( new View.OnClickListener() {
			// The flag is never reset on this screen, so a second tap while the next screen is
			// starting cannot save the order twice or open a second share screen.
			@Override
			public void onClick( View v ) {
				// zijn we bezig met de bestelling aanvragen
				if( !aanvraagIsBezig && bestelling != null && vestiging != null ) {
					// zet deze op true
					aanvraagIsBezig = true;
					
					// stel de vestiging in op de bestelling
					bestelling.setVestiging( vestiging.getID() );
					
					// sla deze op
					bestelling.saveDataToDatabase();
					
					// ga door naar het delen menu
					Intent intent = new Intent( OphalenInDeWinkelActivity.this, DelenActivity.class );
					// The order type is passed on so the share screen works on the same kind of
					// order.
					intent.putExtra( "BESTELLING_SOORT", getIntent().getStringExtra( "BESTELLING_SOORT" ) );
					startActivity( intent );
				} // if
			} // onClick
		} ); // setOnClickListener

		// Plaats de terug listener op de terug knop
		terug.setOnClickListener( backActionOnClickListener );
		
	} // setListeners
}
