/*
 * Shows the share discount stored in the app's preferences and lets the user share the current
 * order on Facebook or Twitter through any device app that handles ACTION_SEND. The order is
 * looked up by the order type in the "BESTELLING_SOORT" extra, and every screen started from here
 * gets that type passed on. The share buttons first open the photo choice. When this screen is
 * started again with "soortDelen" and "gekozenFoto", onCreate calls delen. delen builds the share
 * intent, marks and saves the order as shared, and starts the share app.
 */
package com.elrerel.fotovankeulen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.GekozenFoto;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Met deze Activity deelt de gebruiker zijn bestelling op Facebook of Twitter, wat de social media korting oplevert
 */
public class DelenActivity extends BaseActivity {
	// de diverse knoppen
	private Button terug, verder, facebook, twitter;

	/**
	 * Can be null when the handler finds no matching order; delen then shares without marking
	 * anything.
	 */
	private Bestelling bestelling;
	/**
	 * Passed on with every screen started from here, so each one can look up the same order again.
	 */
	private String bestellingSoort;
	private SharedPreferences preferences;

	@Override
	protected void backAction() {
		// ga terug naar de aflevermethode
		Intent intent = new Intent( DelenActivity.this, AflevermethodeKiezenActivity.class );
		intent.putExtra( "BESTELLING_SOORT", bestellingSoort );
		startActivity( intent );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		// laad de layout
		setContentView( R.layout.activity_delen );

		bestellingSoort = getIntent().getStringExtra( "BESTELLING_SOORT" );
		// Looked up by type rather than by ID, so this screen works on whichever order of that
		// type is current.
		bestelling = SnappicFactory.getBestellingHandler().getBestellingMetStatusNieuwOpenstaandeBetalingGeupload( bestellingSoort );
		preferences = getSharedPreferences( "FOTOVANKEULEN", MODE_PRIVATE );

		TextView titel = (TextView)findViewById( R.id.titelDelen );
		TextView tekst = (TextView)findViewById( R.id.tekstDelen );
		terug = (Button) findViewById( R.id.sluitenDelen );
		verder = (Button) findViewById( R.id.verderDelen );
		facebook = (Button) findViewById( R.id.facebook );
		twitter = (Button) findViewById( R.id.twitter );

		// toon de korting die het delen oplevert, als die er is
		String soortCode = preferences.getString( "PREFERENCES_KEY_SOCIALMEDIA_SOORTCODE", "" );
		float bedrag = preferences.getFloat( "PREFERENCES_KEY_SOCIALMEDIA_KORTINGSBEDRAG", 0 );
		float percentage = preferences.getFloat( "PREFERENCES_KEY_SOCIALMEDIA_KORTINGSPERCENTAGE", 0 );
		String korting = null;
		if( soortCode.equals( "Bedrag" ) && bedrag > 0 ) {
			korting = SnappicModel.getStringFromResources( R.string.euroteken_met_bedrag, SnappicModel.translate( SnappicModel.getStringFromResources( R.string.valuta ) ), bedrag );
		} else if( soortCode.equals( "Percentage" ) && percentage > 0 ) {
			// "0.##" drops trailing zeros: 10.0 shows as "10%" and 12.5 as "12.5%".
			korting = new DecimalFormat( "0.##" ).format( percentage ) + "%";
		}
		if( korting != null ) {
			// A stored description wins; otherwise the translated default title is shown.
			titel.setText( preferences.getString( "PREFERENCES_KEY_SOCIALMEDIA_KORTINGSOMSCRIJVING", SnappicModel.translate( "social media korting" ) ) );
			tekst.setText( korting );
		}

		// zet het font
		SnappicModel.setFont( titel );
		SnappicModel.setFont( terug );
		SnappicModel.setFont( verder );
		SnappicModel.setFont( facebook );
		SnappicModel.setFont( twitter );

		setListeners();

		// komen we terug van de fotokeuze, deel dan de gekozen foto
		if( savedInstanceState == null && getIntent().hasExtra( "soortDelen" ) && getIntent().hasExtra( "gekozenFoto" ) ) {
			// The -1 default means no photo was chosen; delen then falls back to the configured
			// image for the order type.
			delen( getIntent().getStringExtra( "soortDelen" ), getIntent().getIntExtra( "gekozenFoto", -1 ) );
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// zet de referenties naar null
		terug = null;
		verder = null;
		facebook = null;
		twitter = null;
		bestelling = null;
		preferences = null;
	}

	/**
	 * Geeft de afbeelding en de tekst aan de deel-app van het toestel en markeert de bestelling als gedeeld
	 */
	private void delen( String soortDelen, int gekozenFotoID ) {
		String afbeelding = "";
		// With no chosen photo or no order, the image comes from preferences instead.
		if( gekozenFotoID != -1 && bestelling != null ) {
			// The photo handler is scoped to this order's ID, so the photo ID is only looked up
			// among this order's photos.
			GekozenFoto gekozenFoto = (GekozenFoto)SnappicFactory.getGekozenFotoHandler( bestelling.getID() ).getObjectByID( gekozenFotoID );
			if( gekozenFoto != null ) {
				afbeelding = gekozenFoto.getData();
			}
		} else {
			// Any other type, including null, uses the "bestellingen" image.
			String soort = "bestellingen";
			if( "SOORT_BESTELLING_ANSICHTKAART".equals( bestellingSoort ) ) {
				soort = "ansichtkaart";
			} else if( "SOORT_BESTELLING_WANDDECORATIE".equals( bestellingSoort ) ) {
				soort = "wanddecoratie";
			}
			// For example, SOORT_BESTELLING_ANSICHTKAART reads
			// "PREFERENCES_KEY_socialmedia_afbeelding_ansichtkaart_app".
			afbeelding = preferences.getString( "PREFERENCES_KEY_socialmedia_afbeelding_" + soort + "_app", "" );
		}

		// Any value other than "twitter" is treated as Facebook, both for the text and for the
		// flag that gets set.
		boolean isTwitter = "twitter".equals( soortDelen );

		Intent intent = new Intent( Intent.ACTION_SEND );
		intent.putExtra( Intent.EXTRA_TEXT, preferences.getString( isTwitter ? "PREFERENCES_KEY_TWITTER_DEEL_TEKST" : "PREFERENCES_KEY_FACEBOOK_DEEL_TEKST", "" ) );
		// The image is attached only when the path is an existing regular file. An empty path
		// fails isFile, so the share becomes plain text.
		if( afbeelding != null && new File( afbeelding ).isFile() ) {
			intent.setType( "image/*" );
			intent.putExtra( Intent.EXTRA_STREAM, Uri.fromFile( new File( afbeelding ) ) );
		} else {
			intent.setType( "text/plain" );
		}

		// is er een app die kan delen
		if( intent.resolveActivity( getPackageManager() ) == null ) {
			SnappicModel.makeAlertViewWithOnlyAnOKButton( SnappicModel.translate( SnappicModel.getStringFromResources( R.string.geen_facebook_app_titel ) ),
					SnappicModel.translate( SnappicModel.getStringFromResources( R.string.geen_facebook_app_tekst ) ) );
			return;
		}

		// The flag is saved before the share app starts, so it stays set even if the user cancels
		// there.
		if( bestelling != null ) {
			if( isTwitter ) {
				bestelling.setTwitterGedeelt( true );
			} else {
				bestelling.setFacebookGedeelt( true );
			}
			bestelling.saveDataToDatabase();
		}

		// dit scherm blijft open terwijl de deel-app loopt
		setStopTheFinishOfAnActiviy( true );
		startActivity( intent );
	}

	/**
	 * Opent de fotokeuze voor het delen
	 */
	private void kiesFoto( String soortDelen ) {
		Intent intent = new Intent( DelenActivity.this, FotoKeuzeDelenActivity.class );
		intent.putExtra( "BESTELLING_SOORT", bestellingSoort );
		intent.putExtra( "soortDelen", soortDelen );
		startActivity( intent );
	}

	/**
	 * Met deze methode worden alle listeners op de View geplaatst
	 */
	private void setListeners() {
		// Both share buttons go through the photo choice first; delen only runs when this screen
		// is started again.
		facebook.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				kiesFoto( "facebook" );
			}
		} );

		twitter.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				kiesFoto( "twitter" );
			}
		} );

		verder.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// ga door naar het overzicht van de bestelling
				Intent intent = new Intent( DelenActivity.this, OverzichtBestellingActivity.class );
				intent.putExtra( "BESTELLING_SOORT", bestellingSoort );
				startActivity( intent );
			}
		} );

		terug.setOnClickListener( backActionOnClickListener );
	}
}
