/*
 * Shows the photos chosen for the current order in a three-column grid, with an empty first cell
 * that stands for "no photo". Tapping a cell opens DelenActivity with the tapped photo's ID, or -1
 * for the empty cell, together with the order type and sharing kind taken from this screen's own
 * intent. onCreate only looks up the order and stores the sharing kind. The grid is filled later,
 * in onWindowFocusChanged, once it has a measured width.
 */
package com.elrerel.fotovankeulen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.adapter.FotoKeuzeDelenAdapter;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;

import java.util.ArrayList;

public class FotoKeuzeDelenActivity extends BaseActivity{
	
	private Bestelling bestelling;
	
	private GridView gridView;
	private FotoKeuzeDelenAdapter adapter;
	
	private String soortDelen;
	
	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long rowId) 
		{
			// Position 0 returns the null added when the grid is filled, so the empty cell leads
			// to -1.
			BaseObject fotoKeuze = adapter.getItem(position);
			if(fotoKeuze == null)
			{
				//geen foto gekozen
				gaVerder(-1);
			}else
			{
				gaVerder(fotoKeuze.getID());
			}
		}
	};
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		// Fills the grid only when focus is gained while isFromOnCreate is set and an order was
		// found; with no order the grid stays empty.
		if(hasFocus && isFromOnCreate && bestelling != null)
		{					
			// The width is read here because it is known only after layout: a 900 px grid gives
			// 300 px columns, and integer division drops any remainder.
			int columnWidth = gridView.getWidth() / 3;
			
			gridView.setOnItemClickListener(clickListener);
			
			adapter = new FotoKeuzeDelenAdapter(columnWidth);
			
			ArrayList<BaseObject> fotoKeuzes = SnappicFactory.getGekozenFotoHandler(bestelling.getID())
					.getAllObjectsSorted();
			//het eerste item staat voor geen gekozen foto
			fotoKeuzes.add(0,null);
			
			// The null at index 0 moves each photo one place later in the grid.
			adapter.setObjects(fotoKeuzes);
			
			gridView.setAdapter(adapter);
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void backAction() 
	{
		Intent intent = new Intent(FotoKeuzeDelenActivity.this, DelenActivity.class);	
		// Going back passes only the order type, with no sharing kind or chosen photo.
		intent.putExtra("BESTELLING_SOORT", getIntent().getStringExtra("BESTELLING_SOORT"));
		startActivity(intent);	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.activity_fotokeuzedelen);
	
		//sla de views op voor snellere toegang
		gridView = (GridView)findViewById(R.id.fotoKeuzesDelen);
		
		bestelling = SnappicFactory.getBestellingHandler()
				.getBestellingMetStatusNieuwOpenstaandeBetalingGeupload(getIntent().getStringExtra("BESTELLING_SOORT"));	
		
		soortDelen = getIntent().getStringExtra("soortDelen");
	}
	
	@Override
	protected void onDestroy() 
	{
		// The adapter is still null if the grid was never filled.
		if(adapter != null)
			adapter.viewHasBeenDestroyed();
		adapter = null;
		soortDelen = null;

		bestelling = null;

		gridView = null;
		clickListener = null;
		
		super.onDestroy();
	}
		
	private void gaVerder(int fotoID)
	{
		//geef de gekozen foto door aan het delen scherm
		Intent intent = new Intent(FotoKeuzeDelenActivity.this, DelenActivity.class);

		intent.putExtra("BESTELLING_SOORT", getIntent().getStringExtra("BESTELLING_SOORT"));
		intent.putExtra("soortDelen", soortDelen);
		intent.putExtra("gekozenFoto", fotoID);
		startActivity(intent);

	}
}
