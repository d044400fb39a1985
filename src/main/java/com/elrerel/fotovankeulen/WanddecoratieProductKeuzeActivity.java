/*
 * Lists the products for the line's material, keeping only ids found in a JSON array stored in
 * shared preferences, sorted before they reach the adapter. A tapped product's id is kept in
 * gekozenProductId; if the line already holds a different positive product id,
 * openAndereKeuzePopup is called and slaAndereKeuzeOp later saves with metBreak false, otherwise
 * the tap saves right away with true. Saving writes the product id into the line and moves on to
 * WanddecoratieUitvoeringKeuzeActivity. baseListener reloads the list whenever the product handler
 * reports true.
 */
package com.elrerel.fotovankeulen;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseListener;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.adapter.WanddecoratieProductAdapter;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieProduct;
import com.elrerel.fotovankeulen.handlers.WanddecoratieProductHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieRegelHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

public class WanddecoratieProductKeuzeActivity extends WanddecoratieActivtiy
{
	private WanddecoratieProductAdapter adapter;
	/**
	 * Holds the tapped id between the click and the popup's confirmation, since slaAndereKeuzeOp
	 * takes no argument.
	 */
	private int gekozenProductId;
	private ListView listView;
	private WanddecoratieProductHandler productHandler;
	private Button terugKnop;
	
	private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId)
		{
			if(adapter != null && wanddecoratieRegel != null)
			{
				WanddecoratieProduct product = (WanddecoratieProduct)adapter.getItem(position);
				if(product != null)
				{
					gekozenProductId = product.getID();
					
					//als een ander product is gekozen, geef optie om al ingevulde dingen kwijt te raken
					if(wanddecoratieRegel.getProductid() > 0 && wanddecoratieRegel.getProductid() != gekozenProductId)
					{
						openAndereKeuzePopup();
					}
					else
					{
						setProductIdEnGaVerder(true);
					}
				}
			}
		}
	};
	
	private BaseListener baseListener = new BaseListener()
	{
		@Override
		public void onActionCompleted(Object obj)
		{
			// Only a Boolean true reloads the products; any other result is ignored.
			if(obj != null && obj instanceof Boolean && (Boolean)obj == true)
			{
				setProductData();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_wanddecoratie_product_keuze);
		
		terugKnop = (Button)findViewById(R.id.activityWanddecoratieProductKeuzeActieKnopBoven);
		
		listView = (ListView)findViewById(R.id.activityWanddecoratieProductKeuzeListView);
		
		setData();
		setFonts();
		setListeners();
	}
	
	@Override
	protected void onDestroy()
	{
		if(adapter != null)
		{
			adapter.viewHasBeenDestroyed();
			adapter = null;
		}
		
		if(productHandler != null)
		{
			productHandler.removeBaseListener(baseListener);
			productHandler = null;
		}
		
		terugKnop = null;
		listView = null;
		
		listViewItemClickListener = null;
		baseListener = null;
		
		super.onDestroy();
	}
	
	@Override
	protected void setData()
	{
		super.setData();
		
		setTitelEnTekst(60,R.id.activityWanddecoratieProductKeuzeTitel,R.id.activityWanddecoratieProductKeuzeTekst);
		
		productHandler = SnappicFactory.getWanddecoratieProductHandler();
		
		// Without a line no adapter is made, so setProductData does nothing.
		if(wanddecoratieRegel != null)
		{
			adapter = new WanddecoratieProductAdapter(wanddecoratieRegel.getProductid());
			setProductData();
			listView.setAdapter(adapter);
		}
	}
	
	@Override
	protected void slaAndereKeuzeOp()
	{
		setProductIdEnGaVerder(false);
	}
	
	private void setFonts()
	{
		SnappicModel.setFont(terugKnop);
	}
	
	private void setListeners()
	{
		// setData assigns productHandler without a condition and runs before this, so it is set
		// here; unlike the options screen, no fetch is started.
		productHandler.setBaseListener(baseListener);
		
		if(listView != null)
		{
			listView.setOnItemClickListener(listViewItemClickListener);
		}
		
		setOnClickListener(terugKnop,backActionOnClickListener);
	}
	
	private void setProductData()
	{
		if(adapter != null)
		{
			SharedPreferences shared = SnappicModel.getSharedPreferences();
			if(shared != null)
			{
				JSONArray jsonArray = null;
				// A stored value that fails to parse is logged and leaves jsonArray null, so the
				// adapter keeps its current objects.
				try
				{
					jsonArray = new JSONArray(shared.getString("PREFERENCES_KEY_VALIDE_PRODUCTEN_IDS", ""));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				
				if(jsonArray != null)
				{
					ArrayList<Integer> productenIds = new ArrayList<>(jsonArray.length());
					for(int i=0; i<jsonArray.length(); i++)
					{
						productenIds.add(JSON.getIntFromJSONArray(jsonArray, i));
					}
					
					// An empty id list also leaves the adapter's current objects in place.
					if(productenIds.size() > 0)
					{
						//pak alle producten voor dit materiaal op
						ArrayList<BaseObject> alleProducten = productHandler.getallObjectsVoorMateriaal(wanddecoratieRegel.getMateriaalid());
						
						//neem alleen de producten die relevant zijn
						ArrayList<BaseObject> teTonenProducten = new ArrayList<>(alleProducten.size());
						for(BaseObject product : alleProducten)
						{
							// Only products whose id appears in the stored list are shown: stored
							// [2,5] with products 1, 2 and 5 for this material shows 2 and 5.
							if(productenIds.contains(product.getID()) == true)
							{
								teTonenProducten.add(product);
							}
						}
						
						//sorteer de producten:
						Collections.sort(teTonenProducten);
						
						adapter.setObjects(teTonenProducten);
					}
				}
			}
		}
	}
	
	private void setProductIdEnGaVerder(boolean metBreak)
	{
		// The flag is set and not cleared here, so repeated taps cannot save or navigate twice.
		if(wanddecoratieRegel != null && wanddecoratieRegelHandler != null && actieIsAanHetUitvoeren == false)
		{
			actieIsAanHetUitvoeren = true;
			wanddecoratieRegelHandler.setWaardeInRegel(wanddecoratieRegel, WanddecoratieRegelHandler.WANDDECORATIE_REGEL_PRODUCT_ZETTEN, gekozenProductId, metBreak);
			gaNaarWanddecoratieActivty(WanddecoratieUitvoeringKeuzeActivity.class);
		}
	}
}
