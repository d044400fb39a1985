package com.elrerel.fotovankeulen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.fotovankeulen.adapter.HistorischeBestellingenAdapter;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

/**
 * Met behulp van deze Activity kan de gebruiker de historische bestellingen overzien
 *
 */
public class OverzichtHistorischeBestellingenActivity extends BaseActivity {
	// de knop en de listview
	private Button terug;
	/**
	 * The list is filled once in onCreate; the data is not reloaded while the screen stays open.
	 */
	private ListView bestellingen;
	
	// de adapter 
	private HistorischeBestellingenAdapter adapter;
	
	@Override
	protected void backAction() {
		// ga terug naar het startscherm
		Intent intent = new Intent( OverzichtHistorischeBestellingenActivity.this, StartActivity.class );
		startActivity( intent );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		// laad de view
		setContentView( R.layout.activity_overzicht_historische_bestellingen );
		
		// haal de tekst op
		Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID( 8 );

		// haal de views op 
		terug = (Button) findViewById( R.id.sluitenOverzichtHistorischeBestellingen );
		// The listeners and the adapter both rely on these views, so they must be fetched before
		// setListeners and setAdapter are called.
		bestellingen = (ListView) findViewById( R.id.OverzichtHistorischeBestellingens );

		// zijn er teksten
		if( teksten != null ) {
			// zo ja, zet deze op het scherm
			((TextView)findViewById( R.id.titelOverzichtHistorischeBestellingen )).setText( teksten.getTitel() );
			((TextView)findViewById( R.id.tekstOverzichtHistorischeBestellingen )).setText( teksten.getTekst() );
		} // if
		
		// stel alvast de font in
		SnappicModel.setFont( (TextView)findViewById( R.id.titelOverzichtHistorischeBestellingen ) );
		// The font is set even when no texts were found, so the default layout text still gets the
		// house font.
		SnappicModel.setFont( (TextView)findViewById( R.id.tekstOverzichtHistorischeBestellingen ) );
		SnappicModel.setFont( terug );
				
		// plaats de listeners
		setListeners();
		
		// laat de adapter z'n werk doen
		setAdapter();
	}
	
	@Override
	protected void onDestroy() {
		// zet alle referenties naar null
		terug = null;
		bestellingen = null;
		// The adapter is told the view is gone before its reference is dropped; this assumes
		// setAdapter ran in onCreate, or this line throws.
		adapter.viewHasBeenDestroyed();
		adapter = null;
		super.onDestroy();
	}

	/**
	 * Met deze methode wordt de adapter ingesteld met zijn data
	 */
	private void setAdapter() {
		// creeer een nieuwe adapter
		adapter = new HistorischeBestellingenAdapter();
		
		// vraag alle historische bestellingen op
		adapter.setObjects( SnappicFactory.getBestellingHandler().getHistorischeBestellingen() );
		
		// stuur deze naar de listview
		bestellingen.setAdapter( adapter );
	}

	/**
	 * Met deze methode worden alle listeners op de view geplaatst
	 */
	private void setListeners() {
		// plaats een listener op de terug knop
		terug.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				backAction();
			}

		} );
		
		// plaats een listener op de listview
		bestellingen.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
				// haal de bestelling op
				Bestelling bestelling = (Bestelling)adapter.getItem( position );
				
				// zijn er data
				if( bestelling != null && SnappicModel.getContext() != null ) {
					// creeer een intent
					Intent intent = new Intent( SnappicModel.getContext(), HistorischeBestellingDetails.class );
					// Only the order ID is passed, so the details screen has to look up the order
					// again itself.
					intent.putExtra( "BestellingID", bestelling.getBestellingID() );
					startActivity( intent );
				} // if
			} // onItemClick
		} ); // setOnItemClickListener
		
	}
}
