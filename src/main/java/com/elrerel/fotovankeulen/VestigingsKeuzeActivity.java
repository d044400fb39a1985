package com.elrerel.fotovankeulen;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.fotovankeulen.adapter.VestigingsKeuzeAdapter;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.dataClasses.Vestiging;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

/**
 * Dit scherm zorgt ervoor dat de gebruiker een vestiging kan kiezen waar de bestelling kan worden opgehaald
 */
public class VestigingsKeuzeActivity extends BaseActivity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	
	// de diverse Views
	private Button terug;
	/**
	 * The adapter is only attached once a location is known or the connection fails, so the list
	 * can be empty at first.
	 */
	private ListView vestigingsKeuze;
	
	// de adapter voor de vestigingenlijst
	private VestigingsKeuzeAdapter adapter;
	
	// de client die wordt gebruikt voor de GPS connectie
	private GoogleApiClient mGoogleApiClient;
	
	@Override
	protected void backAction() {
		Intent intent = new Intent( VestigingsKeuzeActivity.this, AflevermethodeKiezenActivity.class );
		intent.putExtra( "BESTELLING_SOORT", getIntent().getStringExtra( "BESTELLING_SOORT" ) );
		startActivity( intent );
	}
	
	@Override
	public void onConnectionFailed( ConnectionResult result ) {

		
	}
	
	/**
	 * The last known location can be null when the device has none; the branches are then sorted
	 * without a position.
	 */
	@Override
	public void onConnected( Bundle connectionHint ) {
		// is er een connectie
		if( mGoogleApiClient != null ) {
			// haal de laatste locatie op
			Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation( mGoogleApiClient );

			// start de vestigingen op te lezen
			laadVestigingen( mLastLocation );
			
			// als we verbonden zijn, verbreek de verbinding
			if( mGoogleApiClient.isConnected() ) {
				// Only one location fix is needed, so the connection is closed straight away
				// instead of waiting for updates.
				mGoogleApiClient.disconnect();
			} // if
			
		} // if
		
	}
	
	@Override
	public void onConnectionSuspended( int cause ) {
		
		
	}
	
		
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		
		//Haal de layout op
		setContentView( R.layout.activity_vestigings_keuze );
		
		// haal de diverse views op
		terug = (Button) findViewById( R.id.sluitenVestigingsKeuze );
		vestigingsKeuze = (ListView) findViewById( R.id.VestigingsKeuzes );
		
		// haal de teksten op
		Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler()
				.getObjectByID( 55 );
		
		// zijn er teksten?
		if( teksten != null ) {
			// zo ja, zet ze op het scherm
			((TextView) findViewById( R.id.titelVestigingsKeuze )).setText( teksten.getTitel() );
			((TextView) findViewById( R.id.tekstVestigingsKeuze )).setText( teksten.getTekst() );
		} // if

		// zet de font op de titel
		SnappicModel.setFont( (TextView) findViewById( R.id.titelVestigingsKeuze ) );
		
		// zet de font op de knop
		SnappicModel.setFont( terug );
		
		// plaats de listeners
		setListeners();
		
		// maak de google api clienten en laat hem verbinden
		buildGoogleApiClient();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// maak de adapter kaoot
		if( adapter != null ) {
			adapter.viewHasBeenDestroyed();
			adapter = null;
		} // if
		
		// verbreek de connectie
		if( mGoogleApiClient != null ) {
			// The connection may already have been closed in onConnected, so disconnect is only
			// called while it is still open.
			if( mGoogleApiClient.isConnected() ) {
				mGoogleApiClient.disconnect();
			} // if
			
			mGoogleApiClient = null;
		} // if
		
		// zet alle referenties naar null
		terug = null;
		vestigingsKeuze = null;
		
	} // onDestroy

	/**
	 * Met deze methode worden de vestingingen ingesteld
	 */
	private void laadVestigingen(Location mLastLocation) {
		// creeer een nieuwe adapter
		adapter = new VestigingsKeuzeAdapter();
		
		//stel de locatie in op de vestigingenhandler
		SnappicFactory.getVestigingenHandler().setLastKnownConnection(mLastLocation);
		
		// Vraag de vestigingen opgesorteerd op
		adapter.setObjects( SnappicFactory.getVestigingenHandler()
				.getAllObjectsSorted() );
		
		// als er een listview is
		if( vestigingsKeuze != null ) {
			// stuur deze naar de listview
			vestigingsKeuze.setAdapter( adapter );
		}
		
	} // laadVestigingen

	/**
	 * Met deze methode worden alle listeners op de view geplaatst
	 */
	private void setListeners() {
		// Plaats de terug listener op de terug knop
		terug.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				backAction();
			}
		} );

		// Plaats de listener op de vestigingen lijst
		vestigingsKeuze.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent, View v, int position,
					long id ) {
				// zijn er vestigingen ingeladen
				if( adapter != null ) {
					// haal de vestiging op
					Vestiging vestiging = (Vestiging)adapter.getItem( position );
					
					// EN de activity
					if( vestiging != null && SnappicModel.getContext() != null ) {
						// The order type is read from the current model activity rather than from
						// this screen's own intent; if there is no such activity, the tap does
						// nothing.
						Activity activity = SnappicModel.getActivity();
						if( activity != null && activity.getIntent() != null ) {
							// creeer een intent
							Intent intent = new Intent( SnappicModel.getContext(), OphalenInDeWinkelActivity.class );
							intent.putExtra( "BESTELLING_SOORT", activity.getIntent().getStringExtra( "BESTELLING_SOORT" ) );
							intent.putExtra( "BESTELLING_VESTIGING", vestiging.getID() );
							startActivity( intent );							
						} // if
					} // if
				} // if
			} // onItemClick
		} ); // setOnItemClickListener
				
	} // setListeners
	
	/**
	 * Met behulp van deze methode wordt de api client opgebouwd en verbonden
	 */
	protected synchronized void buildGoogleApiClient() {
		// Starts true and only turns false when connect throws; a connection that fails later
		// reports through onConnectionFailed, which does not load the list.
		boolean heeftGPS = true;

		// Bouw de verbinding op
        mGoogleApiClient = new GoogleApiClient.Builder( this )
                .addConnectionCallbacks( this )
                .addOnConnectionFailedListener( this )
                .addApi( LocationServices.API )
                .build();

        // probeer de connectie te maken
        try {
			mGoogleApiClient.connect();
        } catch( IllegalStateException e ) {
        	heeftGPS = false;
        } // try
        
        if( !heeftGPS ) {
        	// Without a usable client the list is still loaded, unsorted by distance, so the user
        	// can always pick a branch.
        	laadVestigingen( null );
        }
    } // buildGoogleApiClient		
}
