/*
 * Lets the user pick one uitvoering for the current wanddecoratieRegel from a list, then stores it
 * and moves on in the flow. setData builds a handler for the line's product and an adapter marked
 * with the line's current uitvoering id. setListeners then registers baseListener and asks the
 * handler to fetch uitvoeringen, and each Boolean true reported back reloads the sorted list into
 * the adapter. A tap either saves straight away or, when it would replace a different earlier
 * choice, first goes through the inherited popup, whose confirmation arrives in slaAndereKeuzeOp.
 */
package com.elrerel.fotovankeulen;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.elrerel.defaultClasses.BaseListener;
import com.elrerel.fotovankeulen.adapter.WanddecoratieUitvoeringAdapter;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieUitvoering;
import com.elrerel.fotovankeulen.handlers.WanddecoratieRegelHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieUitvoeringHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

public class WanddecoratieUitvoeringKeuzeActivity extends WanddecoratieActivtiy {
    private ListView listView;
    private Button terugKnop;
    private WanddecoratieUitvoeringAdapter adapter;
    private WanddecoratieUitvoeringHandler uitvoeringHandler;

    /**
     * Id of the tapped uitvoering, kept in a field so the save path can still read it after the
     * popup's confirmation comes back through slaAndereKeuzeOp.
     */
    private int gekozenUitvoeringId;

    private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
            if (adapter != null && wanddecoratieRegel != null) {
                WanddecoratieUitvoering uitvoering = (WanddecoratieUitvoering)adapter.getItem(pos);
                if (uitvoering != null) {
                    gekozenUitvoeringId = uitvoering.getID();
                    // Asks for confirmation only when the line already holds a positive uitvoering
                    // id that differs from the tapped one. With a stored id of 3, tapping 5 opens
                    // the popup, while tapping 3, or any tap when the stored id is 0, saves
                    // directly with metBreak true.
                    if (wanddecoratieRegel.getUitvoeringid() > 0 && wanddecoratieRegel.getUitvoeringid() != gekozenUitvoeringId) {
                        openAndereKeuzePopup();
                    } else {
                        setUitvoeringIdEnGaVerder(true);
                    }
                }
            }
        }
    };
    private BaseListener baseListener = new BaseListener() {
        @Override
        public void onActionCompleted(Object object) {
            // Only a Boolean true from the handler triggers a reload; any other result is ignored.
            if (object != null && object instanceof Boolean) {
                boolean result = (boolean)object;
                if (result) setUitvoeringenData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wanddecoratie_uitvoering_keuze);

        terugKnop = (Button)findViewById(R.id.activityWanddecoratieUitvoeringKeuzeActieKnopBoven);

        listView = (ListView)findViewById(R.id.activityWanddecoratieUitvoeringKeuzeListView);

        // setData must run before setListeners, because it creates uitvoeringHandler, which
        // setListeners needs to register baseListener and start the fetch.
        setData();
        setFonts();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter.viewHasBeenDestroyed();
            adapter = null;
        }

        // Unregistering means later fetch results no longer reach this destroyed activity.
        if (uitvoeringHandler != null) {
            uitvoeringHandler.removeBaseListener(baseListener);
            uitvoeringHandler = null;
        }

        terugKnop = null;
        listView = null;
        listViewItemClickListener = null;
        baseListener = null;

        super.onDestroy();
    }

    @Override
    protected void setData() {
        super.setData();

        setTitelEnTekst(61, R.id.activityWanddecoratieUitvoeringKeuzeTitel, R.id.activityWanddecoratieUitvoeringKeuzeTekst);

        if (wanddecoratieRegel != null) {
            uitvoeringHandler = SnappicFactory.getWanddecoratieUitvoeringHandler(wanddecoratieRegel.getProductid());
            adapter = new WanddecoratieUitvoeringAdapter(wanddecoratieRegel.getUitvoeringid());

            // Fills the adapter with whatever the handler already holds before the list is
            // attached; the fetch started in setListeners refreshes it later through baseListener.
            setUitvoeringenData();

            listView.setAdapter(adapter);
        }
    }

    /**
     * Called after the user confirms replacing an earlier choice; it saves with metBreak false,
     * unlike the direct path.
     */
    @Override
    protected void slaAndereKeuzeOp() {
        setUitvoeringIdEnGaVerder(false);
    }

    private void setFonts() {
        SnappicModel.setFont(terugKnop);
    }
    private void setListeners() {
        if (listView != null) {
            listView.setOnItemClickListener(listViewItemClickListener);
        }
        if (uitvoeringHandler != null) {
            // The listener is registered before haalUitvoeringenOp is called, so the result that
            // call reports reaches baseListener.
            uitvoeringHandler.setBaseListener(baseListener);
            uitvoeringHandler.haalUitvoeringenOp();
        }

        setOnClickListener(terugKnop, backActionOnClickListener);
    }
    private void setUitvoeringenData() {
        if (adapter != null && uitvoeringHandler != null) {
            adapter.setObjects(uitvoeringHandler.getAllObjectsSorted());
        }
    }
    private void setUitvoeringIdEnGaVerder(boolean metBreak) {
        // actieIsAanHetUitvoeren is set before saving, so a second tap does not save and navigate
        // again. The next screen is product details when the product has product information
        // objects, and the format choice otherwise.
        if (wanddecoratieRegel != null && wanddecoratieRegelHandler != null && !actieIsAanHetUitvoeren) {
            actieIsAanHetUitvoeren = true;
            wanddecoratieRegelHandler.setWaardeInRegel(wanddecoratieRegel, WanddecoratieRegelHandler.WANDDECORATIE_REGEL_UITVOERING_ZETTEN, gekozenUitvoeringId, metBreak);

            if (SnappicFactory.getWanddecoratieProductInformatieHandler(wanddecoratieRegel.getProductid()).getNumberOfObject() > 0) {
                gaNaarWanddecoratieActivty(WanddecoratieProductDetailsActivity.class);
            } else {
                gaNaarWanddecoratieActivty(WanddecoratieFormaatKeuzeActivity.class);
            }
        }
    }
}
