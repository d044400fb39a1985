/*
 * Lets the user switch any number of options on or off for the current wall-decoration line, then
 * saves them as a comma-separated id string. setData splits the line's stored options into
 * gekozenOptiesIds and passes that same list to the adapter's constructor, and item clicks add or
 * remove ids in it. setListeners registers baseListener with the option handler and then calls
 * haalOptiesOp, so a true result reloads the relevant options into the adapter. The next button
 * (metBreak true) and slaAndereKeuzeOp (false) both go through setOptieIdsEnGaVerder, which joins
 * the ids, writes them into the line and starts WanddecoratieStartActivity.
 */
package com.elrerel.fotovankeulen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.elrerel.defaultClasses.BaseListener;
import com.elrerel.fotovankeulen.adapter.WanddecoratieOptiesAdapter;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieOptie;
import com.elrerel.fotovankeulen.handlers.WanddecoratieOptieHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieRegelHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.util.ArrayList;
import java.util.Arrays;

public class WanddecoratieOptiesKeuzeActivity extends WanddecoratieActivtiy
{
	private WanddecoratieOptiesAdapter adapter;
	/**
	 * Ids are kept as strings because they come from splitting the stored string, so clicks
	 * compare against String.valueOf of the option id.
	 */
	private ArrayList<String> gekozenOptiesIds;
	private ListView listView;
	private WanddecoratieOptieHandler optieHandler;
	private Button terugKnop, verderKnop;
	
	private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId)
		{
			if(adapter != null && gekozenOptiesIds != null)
			{
				WanddecoratieOptie optie = (WanddecoratieOptie)adapter.getItem(position);
				if(optie != null)
				{
					String id = String.valueOf(optie.getID());
					// Each click toggles membership: with "3,7" stored, tapping option 7 leaves
					// ["3"], and tapping option 9 after that gives ["3","9"].
					if(gekozenOptiesIds.contains(id))
					{
						gekozenOptiesIds.remove(id);
					}
					else
					{
						gekozenOptiesIds.add(id);
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	private BaseListener baseListener = new BaseListener()
	{
		@Override
		public void onActionCompleted(Object obj)
		{
			// Only a Boolean true reloads the options; false, null or any other object is ignored.
			if(obj != null && obj instanceof Boolean && (Boolean)obj == true)
			{
				setOptiesData();
			}
		}
	};
	
	private View.OnClickListener verderKnopClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			setOptieIdsEnGaVerder(true);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_wanddecoratie_opties_keuze);
		
		terugKnop = (Button)findViewById(R.id.activityWanddecoratieOptiesKeuzeActieKnopBoven);
		verderKnop = (Button)findViewById(R.id.activityWanddecoratieOptiesKeuzeVerder);
		
		listView = (ListView)findViewById(R.id.activityWanddecoratieOptiesKeuzeListView);
		
		setData();
		setFonts();
		setListeners();
	}
	
	@Override
	protected void onDestroy()
	{
		// The listener is removed from the handler so later handler results no longer call
		// setOptiesData on this destroyed screen.
		if(adapter != null)
		{
			adapter.viewHasBeenDestroyed();
			adapter = null;
		}
		if(optieHandler != null)
		{
			optieHandler.removeBaseListener(baseListener);
			optieHandler = null;
		}
		terugKnop = null;
		listView = null;
		verderKnop = null;
		
		listViewItemClickListener = null;
		verderKnopClickListener = null;
		baseListener = null;
		gekozenOptiesIds = null;
		
		super.onDestroy();
	}
	
	@Override
	protected void setData()
	{
		super.setData();
		
		setTitelEnTekst(67, R.id.activityWanddecoratieOptiesKeuzeTitel, R.id.activityWanddecoratieOptiesKeuzeTekst);
		
		// Without a line, the ids, handler and adapter stay null, so clicks, reloads and saving
		// all do nothing.
		if(wanddecoratieRegel != null)
		{
			//opties
			gekozenOptiesIds = new ArrayList<>(Arrays.asList(wanddecoratieRegel.getOpties().split(",")));
			optieHandler = SnappicFactory.getWanddecoratieOptieHandler();
			
			adapter = new WanddecoratieOptiesAdapter(gekozenOptiesIds);
			setOptiesData();
			
			listView.setAdapter(adapter);
		}
	}
	
	@Override
	protected void slaAndereKeuzeOp()
	{
		setOptieIdsEnGaVerder(false);
	}
	
	private void setFonts()
	{
		SnappicModel.setFont(terugKnop);
		SnappicModel.setFont(verderKnop);
	}
	
	private void setListeners()
	{
		if(listView != null)
		{
			listView.setOnItemClickListener(listViewItemClickListener);
		}
		// The listener is registered before the fetch starts so that the fetch's result reaches
		// baseListener.
		if(optieHandler != null)
		{
			optieHandler.setBaseListener(baseListener);
			optieHandler.haalOptiesOp();
		}
		setOnClickListener(terugKnop, backActionOnClickListener);
		setOnClickListener(verderKnop, verderKnopClickListener);
	}
	
	private void setOptiesData()
	{
		if(adapter != null && optieHandler != null && wanddecoratieRegel != null)
		{
			//haal alle de opties op die relevant zijn
			adapter.setObjects(optieHandler.getAlleRelevanteOpties(wanddecoratieRegel.getProductid(), wanddecoratieRegel.getUitvoeringid()));
		}
	}
	
	private void setOptieIdsEnGaVerder(boolean metBreak)
	{
		// The busy flag is set and not cleared here, so a second tap cannot save twice or open the
		// next screen twice.
		if(wanddecoratieRegel != null && wanddecoratieRegelHandler != null && actieIsAanHetUitvoeren == false && gekozenOptiesIds != null)
		{
			actieIsAanHetUitvoeren = true;
			
			StringBuilder stringBuilder = new StringBuilder();
			// The ids are joined with commas only between entries: ["3","9"] becomes "3,9".
			for(String id : gekozenOptiesIds)
			{
				if(stringBuilder.length() > 0)
				{
					stringBuilder.append(",");
				}
				stringBuilder.append(id);
			}
			
			wanddecoratieRegelHandler.setWaardeInRegel(wanddecoratieRegel, WanddecoratieRegelHandler.WANDDECORATIE_REGEL_OPTIES_ZETTEN, stringBuilder.toString(), metBreak);
			
			startActivity(new Intent(this, WanddecoratieStartActivity.class));
		}
	}
}
