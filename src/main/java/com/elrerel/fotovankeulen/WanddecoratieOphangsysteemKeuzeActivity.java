/*
 * Lets the user pick a hanging system for the current wall decoration line from the systems that
 * fit its finish and format. setData preselects the saved system or, when the saved id is 0, the
 * format's default, and fills the adapter from the handler's current data. setListeners then asks
 * the handler to fetch systems, and its callback refills the adapter when the fetch succeeds.
 * Tapping an item, or slaAndereKeuzeOp, stores the chosen id in the line, then opens the options
 * screen if any options apply and the start screen otherwise.
 */
package com.elrerel.fotovankeulen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.elrerel.defaultClasses.BaseListener;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.adapter.WanddecoratieOphangsysteemAdapter;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieFormaat;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieOphangsysteem;
import com.elrerel.fotovankeulen.handlers.WanddecoratieOphangsysteemHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieRegelHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.util.ArrayList;

public class WanddecoratieOphangsysteemKeuzeActivity extends WanddecoratieActivtiy
{
   private Button terugKnop;
   private ListView listView;
   private WanddecoratieOphangsysteemAdapter adapter;
   private WanddecoratieOphangsysteemHandler ophangsysteemHandler;
   /**
    * Starts as the preselected system (the saved choice or the format's default) until an item is
    * tapped; slaAndereKeuzeOp stores this value unchanged.
    */
   private int gekozenOphangsysteemId;
   
   private OnItemClickListener listViewItemClickListener = new OnItemClickListener()
   {
      
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
      {
         // Taps are ignored until setData has built the adapter, which needs a line.
         if (adapter != null && wanddecoratieRegel != null)
         {
            WanddecoratieOphangsysteem ophangsysteem = (WanddecoratieOphangsysteem) adapter.getItem(position);
            if (ophangsysteem != null)
            {
               gekozenOphangsysteemId = ophangsysteem.getID();
               setOphangsysteemIdEnGaVerder(true);
            }
         }
      }
   };
   
   private BaseListener baseListener = new BaseListener()
   {
      
      @Override
      public void onActionCompleted(Object object)
      {
         if (object != null)
         {
            // Only a Boolean true refills the list; false, null or any other object is ignored.
            if (object instanceof Boolean == true)
            {
               boolean succesValue = (boolean) object;
               if (succesValue)
                  // Als er is opgehaald dan is er ook iets om in de adapter te kunnen zetten.
                  setOphangsystemenData();
            }
         }
      }
   };
   
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_wanddecoratie_ophangsysteem_keuze);
      terugKnop = (Button) findViewById(R.id.activityWanddecoratieOphangsysteemKeuzeActieKnopBoven);
      listView = (ListView) findViewById(R.id.activityWanddecoratieOphangsysteemKeuzeListView);
      setData();
      setFonts();
      setListeners();
   }
   
   @Override
   protected void onDestroy()
   {
      // The listener is removed from the factory-supplied handler so a fetch result arriving later
      // does not reach this destroyed screen.
      if (adapter != null)
      {
         adapter.viewHasBeenDestroyed();
         adapter = null;
      }
      if (ophangsysteemHandler != null)
      {
         ophangsysteemHandler.removeBaseListener(baseListener);
         ophangsysteemHandler = null;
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
      setTitelEnTekst(66, R.id.activityWanddecoratieOphangsysteemKeuzeTitel, R.id.activityWanddecoratieOphangsysteemKeuzeTekst);
      if (wanddecoratieRegel != null)
      {
         ophangsysteemHandler = SnappicFactory.getWanddecoratieOphangsysteemHandler();
         int ophangsysteemId = wanddecoratieRegel.getOphangsysteemid();
         if (ophangsysteemId == 0)
         {
            // Bij 0 is er nog geen ophangsysteem gekozen, dan wordt het standaard ophangsysteem van het formaat voorgeselecteerd.
            WanddecoratieFormaat formaat = (WanddecoratieFormaat) SnappicFactory.getWanddecoratieFormaatHandler(wanddecoratieRegel.getUitvoeringid()).getObjectByID(wanddecoratieRegel.getFormaatid());
            if (formaat != null)
               ophangsysteemId = formaat.getStandaard_ophangsysteem();
         }
         gekozenOphangsysteemId = ophangsysteemId;
         // The adapter receives the preselected id; gekozenOphangsysteemId starts from the same
         // value.
         adapter = new WanddecoratieOphangsysteemAdapter(ophangsysteemId);
         setOphangsystemenData();
         listView.setAdapter(adapter);
      }
   }
   
   @Override
   protected void slaAndereKeuzeOp()
   {
      setOphangsysteemIdEnGaVerder(false);
   }
   
   private void setFonts()
   {
      SnappicModel.setFont(terugKnop);
   }
   
   private void setListeners()
   {
      if (listView != null)
         listView.setOnItemClickListener(listViewItemClickListener);
      // The listener is registered before the fetch starts, so the completion callback cannot be
      // missed.
      if (ophangsysteemHandler != null)
      {
         ophangsysteemHandler.setBaseListener(baseListener);
         ophangsysteemHandler.haalOphangsystemenOp();
      }
      setOnClickListener(terugKnop, backActionOnClickListener);
   }
   
   private void setOphangsystemenData()
   {
      if (adapter != null && ophangsysteemHandler != null && wanddecoratieRegel != null)
      {
         ArrayList<BaseObject> objects = ophangsysteemHandler.getAlleRelevanteOphangsystemen(wanddecoratieRegel.getUitvoeringid(), wanddecoratieRegel.getFormaatid());
         adapter.setObjects(objects);
      }
   }
   
   private void setOphangsysteemIdEnGaVerder(boolean metBreak)
   {
      // The flag is set before anything is stored, so a second tap or a later slaAndereKeuzeOp
      // call does nothing.
      if (wanddecoratieRegel != null && wanddecoratieRegelHandler != null && !actieIsAanHetUitvoeren)
      {
         actieIsAanHetUitvoeren = true;
         // metBreak is passed through as the last argument: true when an item is tapped, false
         // from slaAndereKeuzeOp.
         wanddecoratieRegelHandler.setWaardeInRegel(wanddecoratieRegel, WanddecoratieRegelHandler.WANDDECORATIE_REGEL_OPHANGSYSTEEM_ZETTEN, gekozenOphangsysteemId, metBreak);
         // Als er opties zijn voor deze wanddecoratie dan eerst deze opties laten kiezen, anders gelijk naar het wanddecoratie startscherm.
         ArrayList<BaseObject> objects = SnappicFactory.getWanddecoratieOptieHandler().getAlleRelevanteOpties(wanddecoratieRegel.getProductid(), wanddecoratieRegel.getUitvoeringid());
         if (objects.size() > 0)
            gaNaarWanddecoratieActivty(WanddecoratieOptiesKeuzeActivity.class);
         else
            startActivity(new Intent(this, WanddecoratieStartActivity.class));
      }
   }
   
}
