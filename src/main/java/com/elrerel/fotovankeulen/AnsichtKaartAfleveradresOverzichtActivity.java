/*
 * Shows the stored delivery addresses of the open postcard order, in the order the handler sorts
 * them, and lets the user add, edit or delete addresses or go on to the sender details. The
 * adapter gets prullenbakListener and passes it an Integer address id to ask for a deletion. The
 * listener offers to delete that address, or all addresses after a second confirmation, and
 * reloads the adapter from the handler after each removal. Tapping a row opens the edit screen
 * with that address id, and the add button opens it with no id, which creates a new address.
 */
package com.elrerel.fotovankeulen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.defaultClasses.BaseListener;
import com.elrerel.fotovankeulen.adapter.AnsichtkaartAfleveradresAdapter;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaart;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaartAfleveradres;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.handlers.AnsichtKaartAfleveradresHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

public class AnsichtKaartAfleveradresOverzichtActivity extends BaseActivity {
	
	private Button terug;
	private Button verder;
	private Button adresToevoegen;
	
	private AnsichtkaartAfleveradresAdapter adapter;
	private ListView listView;
	
	private AnsichtKaartAfleveradresHandler handler;
	private AnsichtKaart ansichtKaart;
	
	// Listeners om acties te verwerken
	
	private BaseListener prullenbakListener = new BaseListener() {

		@Override
		public void onActionCompleted(Object object) {
			if (object instanceof Integer) {
				Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(44);
				// The dialogs are built on the activity that SnappicModel reports as current.
				AlertDialog.Builder builder = new AlertDialog.Builder(SnappicModel.getActivity());
				if (teksten != null) {
					builder.setTitle(teksten.getTitel());
					builder.setMessage(teksten.getTekst());
				}
				
				builder.setPositiveButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.dit_adres)), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (handler != null) {
							// Reloads the list from the handler so the removed row disappears at
							// once.
							handler.removeObjectByID(((Integer) object).intValue());
							adapter.setObjects(handler.getAllObjectsSorted());
						}
					}
				});
				
				builder.setNeutralButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.alle_adressen)), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deleting every address needs a second confirmation with text record 45;
						// cancel leaves the list as it is.
						Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(45);
						AlertDialog.Builder builder = new AlertDialog.Builder(SnappicModel.getActivity());
						if (teksten != null) {
							builder.setTitle(teksten.getTitel());
							builder.setMessage(teksten.getTekst());
						}
						
						builder.setPositiveButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.ja)), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (handler != null) {
									handler.removeAllObjects();
									adapter.setObjects(handler.getAllObjectsSorted());
								}
							}
						});
						
						builder.setNegativeButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.annuleren)), null);
						builder.create().show();
					}
				});
				
				builder.setNegativeButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.annuleren)), null);
				builder.create().show();
			}
		}
	};
	
	@Override
	protected void backAction() {
		Intent intent = new Intent(AnsichtKaartAfleveradresOverzichtActivity.this, AnsichtKaartTekstToevoegenActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ansicht_kaart_afleveradres_overzicht);
		
		terug = (Button) findViewById(R.id.sluitenAnsichtKaartAfleveradresOverzicht);
		verder = (Button) findViewById(R.id.verder);
		adresToevoegen = (Button) findViewById(R.id.adresToevoegen);
		listView = (ListView) findViewById(R.id.adressen);
		TextView titel = (TextView) findViewById(R.id.titelAnsichtKaartAfleveradresOverzicht);
		TextView tekst = (TextView) findViewById(R.id.tekstAnsichtKaartAfleveradresOverzicht);
		Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(43);
		
		if (teksten != null) {
			titel.setText(teksten.getTitel());
			tekst.setText(teksten.getTekst());
		}
		
		SnappicModel.setFont(titel);
		SnappicModel.setFont(verder);
		SnappicModel.setFont(terug);
		SnappicModel.setFont(adresToevoegen);
		
		// Same order lookup as the edit screen. Without an open postcard order or its postcard,
		// handler and adapter stay null and the list gets no adapter.
		Bestelling bestelling = SnappicFactory.getBestellingHandler().getBestellingMetStatusNieuwOpenstaandeBetalingGeupload("SOORT_BESTELLING_ANSICHTKAART");
		if (bestelling != null) {
			ansichtKaart = SnappicFactory.getAnsichtKaartHandler(bestelling.getID()).getAnsichtKaart();
			if (ansichtKaart != null) {
				handler = SnappicFactory.getAnsichtKaartAfleveradresHandler(ansichtKaart.getAppansichtkaartid());
				adapter = new AnsichtkaartAfleveradresAdapter(prullenbakListener);
				adapter.setObjects(handler.getAllObjectsSorted());
				listView.setAdapter(adapter);
			}
		}
		
		
		setListeners();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the adapter and drops the references held by this activity.
		if (adapter != null) {
			adapter.viewHasBeenDestroyed();
		}
		terug = null;
		verder = null;
		adresToevoegen = null;
		listView = null;
		adapter = null;
		handler = null;
		ansichtKaart = null;
		super.onDestroy();
	}
	
	private void setListeners() {
		terug.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				backAction();
			}
		});
		
		verder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(SnappicModel.getContext(), AnsichtkaartNAWGegevensActivity.class);
				startActivity(intent);
			
			}
		});
		
		adresToevoegen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// No id extra is passed, so the edit screen reads id 0 and starts a new address.
				Intent intent = new Intent(SnappicModel.getContext(), AnsichtKaartAfleveradresActivity.class);
				startActivity(intent);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				AnsichtKaartAfleveradres afleveradres = (AnsichtKaartAfleveradres) adapter.getItem(position);
				
				if (afleveradres != null) {
					
					// A row only opens the edit screen when SnappicModel has a current activity.
					if (SnappicModel.getActivity() != null){
						Intent intent = new Intent(SnappicModel.getContext(), AnsichtKaartAfleveradresActivity.class);
						// The edit screen uses this id to load the stored address instead of
						// creating one.
						intent.putExtra("appansichtkaartafleveradresid", afleveradres.getAppansichtkaartafleveradresid());
						startActivity(intent);
					}
				}
			}
		});
	
	}
	
	
	
	
}
