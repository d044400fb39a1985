/*
 * Lets the user pick a finish for the current wall decoration rule and then moves on to the
 * hanging-system choice. The default choice is the finish stored in the rule; when that is 0, it
 * is the standard finish of the rule's variant. onCreate runs setData, which builds and fills the
 * adapter, then setListeners, which registers baseListener and asks the handler to fetch finishes.
 * When the handler reports true, the list is filled again. A tap stores the row's ID and goes
 * through setAfwerkingIdEnGaVerder.
 */
package com.elrerel.fotovankeulen;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.elrerel.defaultClasses.BaseListener;
import com.elrerel.fotovankeulen.adapter.WanddecoratieAfwerkingenAdapter;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieAfwerking;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieUitvoering;
import com.elrerel.fotovankeulen.handlers.WanddecoratieAfwerkingHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieRegelHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

/**
 * Kiezen van afwerking via activity
 */
public class WanddecoratieAfwerkingKeuzeActivity extends WanddecoratieActivtiy {
    /**
     * Acts only once both the adapter and the rule exist. The tapped finish's ID replaces the
     * default and is written with pOpslaan true.
     */
    private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (adapter != null && wanddecoratieRegel != null) {
                WanddecoratieAfwerking afwerking = (WanddecoratieAfwerking)adapter.getItem(position);

                if (afwerking != null) {
                    gekozenAfwerkingId = afwerking.getID();

                    setAfwerkingIdEnGaVerder(true);
                }
            }
        }
    };
    /**
     * Called by the finish handler. A Boolean true refills the list, while null, non-Boolean and
     * false results are ignored.
     */
    private BaseListener baseListener = new BaseListener() {
        @Override
        public void onActionCompleted(Object object) {
            if (object != null) {
                if (object instanceof Boolean) {
                    boolean afwerkingenInBeeldMoetenKomen = (Boolean)object;

                    if (afwerkingenInBeeldMoetenKomen) {
                        setAfwerkingenData();
                    }
                }
            }
        }
    };

    private Button terugKnop;
    private ListView listView;

    private WanddecoratieAfwerkingHandler afwerkingHandler;

    private WanddecoratieAfwerkingenAdapter adapter;

    /**
     * Holds the default from setData until a row tap overwrites it, and this is the value written
     * into the rule.
     */
    private int gekozenAfwerkingId;

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wanddecoratie_afwerking_keuze);

        terugKnop = (Button)findViewById(R.id.activityWanddecoratieAfwerkingKeuzeActieKnopBoven);
        listView = (ListView)findViewById(R.id.activityWanddecoratieAfwerkingKeuzeListView);

        setData();
        setFonts();
        setListeners();
    }

    /**
     * Tells the adapter its view is gone and removes baseListener from the handler before dropping
     * both references.
     */
    protected void onDestroy() {
        if (adapter != null) {
            adapter.viewHasBeenDestroyed();
            adapter = null;
        }

        if (afwerkingHandler != null) {
            afwerkingHandler.removeBaseListener(baseListener);
            afwerkingHandler = null;
        }

        terugKnop = null;
        listView = null;
        listViewItemClickListener = null;
        baseListener = null;

        super.onDestroy();
    }

    protected void setData() {
        super.setData();

        setTitelEnTekst(65, R.id.activityWanddecoratieAfwerkingKeuzeTitel, R.id.activityWanddecoratieAfwerkingKeuzeTekst);

        if (wanddecoratieRegel != null) {
            afwerkingHandler = SnappicFactory.getWanddecoratieAfwerkingHandler();

            // Afwerkings ID default is die van de uitvoering.
            int afwerkingId = wanddecoratieRegel.getAfwerkingid();

            // Example: a rule with afwerkingid 0 whose variant has standard finish 7 gives the
            // adapter and gekozenAfwerkingId the value 7. A non-zero stored ID is kept, and if the
            // variant isn't found the ID stays 0.
            if (afwerkingId == 0) {
                int productId = wanddecoratieRegel.getProductid();
                int uitvoeringId = wanddecoratieRegel.getUitvoeringid();

                WanddecoratieUitvoering uitvoering = (WanddecoratieUitvoering)SnappicFactory.getWanddecoratieUitvoeringHandler(productId).getObjectByID(uitvoeringId);

                if (uitvoering != null) {
                    afwerkingId = uitvoering.getStandaard_afwerking();
                }
            }

            gekozenAfwerkingId = afwerkingId;

            adapter = new WanddecoratieAfwerkingenAdapter(afwerkingId);

            // haalAfwerkingenOp only runs later, in setListeners, so this fill uses whatever the
            // handler already holds and baseListener refills it afterwards.
            setAfwerkingenData();

            listView.setAdapter(adapter);
        }
    }

    /**
     * Writes the current choice with pOpslaan false and continues to the next screen.
     */
    protected void slaAndereKeuzeOp() {
        setAfwerkingIdEnGaVerder(false);
    }

    private void setFonts() {
        SnappicModel.setFont(terugKnop);
    }
    private void setListeners() {
        if (listView != null) {
            listView.setOnItemClickListener(listViewItemClickListener);
        }

        // The handler is non-null only when the rule existed in setData. The listener is set
        // before the fetch so the fetch's completion can reach it.
        if (afwerkingHandler != null) {
            afwerkingHandler.setBaseListener(baseListener);

            afwerkingHandler.haalAfwerkingenOp();
        }

        setOnClickListener(terugKnop, backActionOnClickListener);
    }

    private void setAfwerkingenData() {
        // Only finishes that fit the rule's product and variant IDs are shown.
        if (adapter != null && afwerkingHandler != null && wanddecoratieRegel != null) {
            adapter.setObjects(afwerkingHandler.getAlleRelevanteAfwerkingen(wanddecoratieRegel.getProductid(), wanddecoratieRegel.getUitvoeringid()));
        }
    }

    private void setAfwerkingIdEnGaVerder(boolean pOpslaan) {
        // actieIsAanHetUitvoeren blocks repeated calls such as double taps, so the value is
        // written and navigation started at most once. Nothing in this class resets the flag.
        if (wanddecoratieRegel != null && wanddecoratieRegelHandler != null && !actieIsAanHetUitvoeren) {
            actieIsAanHetUitvoeren = true;

            wanddecoratieRegelHandler.setWaardeInRegel(wanddecoratieRegel, WanddecoratieRegelHandler.WANDDECORATIE_REGEL_AFWERKING_ZETTEN, gekozenAfwerkingId, pOpslaan);

            gaNaarWanddecoratieActivty(WanddecoratieOphangsysteemKeuzeActivity.class);
        }
    }
}
