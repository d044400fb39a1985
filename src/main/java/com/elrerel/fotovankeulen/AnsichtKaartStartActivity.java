/*
 * Entry screen of the postcard flow. It makes sure an order of the postcard type exists, reusing
 * the one the handler returns or else creating a new one, and that this order has a card. It
 * highlights the tile that matches the card's stored soort, and each tile click opens the photo
 * screen with the clicked view's id as "ansichtkaartKeuze". Back returns to StartActivity.
 */
package com.elrerel.fotovankeulen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaart;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

public class AnsichtKaartStartActivity extends BaseActivity {

	private Button terug;
	private Bestelling bestelling;

	@Override
	protected void backAction() {
		Intent i = new Intent(this, StartActivity.class);
		startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ansicht_kaart_start);
		Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(39);
		bestelling = SnappicFactory.getBestellingHandler().getBestellingMetStatusNieuwOpenstaandeBetalingGeupload("SOORT_BESTELLING_ANSICHTKAART");
		if (bestelling == null) {
			// Creates an order when none is returned, so the card lookup below always has an order
			// id to use.
			bestelling = SnappicFactory.getBestellingHandler().getNieuweBestelling("SOORT_BESTELLING_ANSICHTKAART");
		}
		// Creates a card for the order when it has none yet, so the soort switch below has a card
		// to read.
		AnsichtKaart ansichtKaart = SnappicFactory.getAnsichtKaartHandler(bestelling.getID()).getAnsichtKaart();
		if (ansichtKaart == null) {
			ansichtKaart = SnappicFactory.getAnsichtKaartHandler(bestelling.getID()).getNieuweAnsichtKaart();
		}
		terug = (Button) findViewById(R.id.sluitenAnsichtKaartStart);
		if (teksten != null) {
			((TextView) findViewById(R.id.titelAnsichtKaartStart)).setText(teksten.getTitel());
			((TextView) findViewById(R.id.tekstAnsichtKaartStart)).setText(teksten.getTekst());
		}
		SnappicModel.setFont((TextView) findViewById(R.id.titelAnsichtKaartStart));
		SnappicModel.setFont(terug);
		// Soort 1 to 8 swaps the matching tile to its "aan" image. Any other value, such as that
		// of a new card, leaves every tile on its default image.
		switch (ansichtKaart.getSoort()) {
		case 1: {
			((ImageView)findViewById(R.id.ansichtkaart_keuze_1)).setImageResource(R.drawable.ansichtkaart_keuze_1_aan);
		}
			break;
		case 2: {
			((ImageView)findViewById(R.id.ansichtkaart_keuze_2)).setImageResource(R.drawable.ansichtkaart_keuze_2_aan);
		}
			break;
		case 3: {
			((ImageView)findViewById(R.id.ansichtkaart_keuze_3)).setImageResource(R.drawable.ansichtkaart_keuze_3_aan);
		}
			break;
		case 4: {
			((ImageView)findViewById(R.id.ansichtkaart_keuze_4)).setImageResource(R.drawable.ansichtkaart_keuze_4_aan);
		}
			break;
		case 5: {
			((ImageView)findViewById(R.id.ansichtkaart_keuze_5)).setImageResource(R.drawable.ansichtkaart_keuze_5_aan);
		}
			break;
		case 6: {
			((ImageView)findViewById(R.id.ansichtkaart_keuze_6)).setImageResource(R.drawable.ansichtkaart_keuze_6_aan);
		}
			break;
		case 7: {
			((ImageView)findViewById(R.id.ansichtkaart_keuze_7)).setImageResource(R.drawable.ansichtkaart_keuze_7_aan);
		}
			break;
		case 8: {
			((ImageView)findViewById(R.id.ansichtkaart_keuze_8)).setImageResource(R.drawable.ansichtkaart_keuze_8_aan);
		}
			break;
		}

		setListeners();
	}

	/**
	 * Releases the button and order references when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		terug = null;
		bestelling = null;
		super.onDestroy();
	}

	private void setListeners() {
		terug.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				backAction();

			}
		});
		// All eight tiles share one listener, which tells them apart only by their view id.
		findViewById(R.id.ansichtkaart_keuze_1).setOnClickListener(ansichtKaartClickListener);
		findViewById(R.id.ansichtkaart_keuze_2).setOnClickListener(ansichtKaartClickListener);
		findViewById(R.id.ansichtkaart_keuze_3).setOnClickListener(ansichtKaartClickListener);
		findViewById(R.id.ansichtkaart_keuze_4).setOnClickListener(ansichtKaartClickListener);
		findViewById(R.id.ansichtkaart_keuze_5).setOnClickListener(ansichtKaartClickListener);
		findViewById(R.id.ansichtkaart_keuze_6).setOnClickListener(ansichtKaartClickListener);
		findViewById(R.id.ansichtkaart_keuze_7).setOnClickListener(ansichtKaartClickListener);
		findViewById(R.id.ansichtkaart_keuze_8).setOnClickListener(ansichtKaartClickListener);
	}

	/**
	 * Sends the raw view id, not a soort number. AnsichtKaartFotosToevoegenActivity maps it back
	 * to a layout and a soort. No screen opens while SnappicModel has no context.
	 */
	private OnClickListener ansichtKaartClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (SnappicModel.getContext() != null) {
				Intent i = new Intent(SnappicModel.getContext(), AnsichtKaartFotosToevoegenActivity.class);
				i.putExtra("ansichtkaartKeuze", v.getId());
				startActivity(i);
			}
		}

	};
}
