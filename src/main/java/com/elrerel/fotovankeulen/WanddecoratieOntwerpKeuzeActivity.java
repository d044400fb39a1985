/*
 * Shows, in a grid, the designs allowed for the product on the current wall decoration line,
 * records the chosen design on that line and then opens the screen where the design is filled.
 * setData builds the handler and adapter only when a line already exists. setListeners then
 * registers baseListener and starts loading the designs, and a successful load refreshes the grid.
 * A tap stores the design directly, or opens the popup when the line already holds a different
 * design; confirming that popup also clears the line's photo positions.
 */
package com.elrerel.fotovankeulen;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.elrerel.defaultClasses.BaseListener;
import com.elrerel.fotovankeulen.adapter.WanddecoratieOntwerpAdapter;
import com.elrerel.fotovankeulen.dataClasses.Ontwerp;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieProduct;
import com.elrerel.fotovankeulen.handlers.OntwerpHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieRegelHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

/**
 * Activity waarin het ontwerp van een wanddecoratie gekozen kan worden.
 */
public class WanddecoratieOntwerpKeuzeActivity extends WanddecoratieActivtiy {
    private Button terugKnop;
    private GridView gridView;
    private WanddecoratieOntwerpAdapter adapter;
    private OntwerpHandler ontwerpHandler;
    /**
     * Keeps the tapped design id so slaAndereKeuzeOp can store it once the popup is confirmed.
     */
    private int gekozenOntwerpId;

    /**
     * OnItemClickListener voor als er op een item van de gridview geklikt is.
     */
    private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(adapter != null && wanddecoratieRegel != null) {
                Ontwerp gekozenOntwerp = (Ontwerp) adapter.getItem(position);
                if (gekozenOntwerp != null) {
                    gekozenOntwerpId = gekozenOntwerp.getID();
                    // Example: if the line holds design 4 and the user taps design 7, the popup
                    // opens; if the line holds 0 or the user taps 4 again, the design is stored at
                    // once with the flag true.
                    if(wanddecoratieRegel.getOntwerpid() > 0 && wanddecoratieRegel.getOntwerpid() != gekozenOntwerpId) {
                        openAndereKeuzePopup();
                    } else {
                        setOntwerpIdEnGaVerder(true);
                    }
                }
            }
        }
    };

    /**
     * Reloads the allowed designs only when the handler reports completion with Boolean true.
     */
    private BaseListener baseListener = new BaseListener() {
        @Override
        public void onActionCompleted(Object object) {
            if(object != null && object instanceof Boolean && (boolean) object) {
                setOntwerpData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zet het scherm
        setContentView(R.layout.activity_wanddecoratie_ontwerp_keuze);

        // Zoek elementen op in het scherm
        terugKnop = (Button) findViewById(R.id.activityWanddecoratieOntwerpKeuzeActieKnopBoven);
        gridView = (GridView) findViewById(R.id.activityWanddecoratieOntwerpKeuzeGridView);

        // Initialiseer de data van de views.
        setData();
        // Zet de juiste fonts voor de views.
        setFonts();
        // Voeg alle listeners toe aan de buttons.
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // Removes baseListener from the handler, so a later load result no longer reaches this
        // destroyed screen.
        if(adapter != null) {
            adapter.viewHasBeenDestroyed();
            adapter = null;
        }

        if(ontwerpHandler != null) {
            ontwerpHandler.removeBaseListener(baseListener);
            ontwerpHandler = null;
        }
        terugKnop = null;
        gridView = null;
        listViewItemClickListener = null;
        baseListener = null;
        super.onDestroy();
    }

    @Override
    protected void setData() {
        super.setData();
        // Initialiseer activiteitspecifieke views
        setTitelEnTekst(63, R.id.activityWanddecoratieOntwerpKeuzeTitel,
                R.id.activityWanddecoratieOntwerpKeuzeTekst);

        // Initialiseer dingen die voor de lijst nodig zijn.
        if(wanddecoratieRegel != null) {
            // Without a line, ontwerpHandler and adapter stay null, so the grid stays empty and
            // taps and refreshes do nothing.
            ontwerpHandler = SnappicFactory.getOntwerpHandler();
            adapter = new WanddecoratieOntwerpAdapter(wanddecoratieRegel.getOntwerpid(), wanddecoratieRegel);
            setOntwerpData();
            gridView.setAdapter(adapter);
        }
    }

    @Override
    protected void slaAndereKeuzeOp() {
        // Confirms a changed design by passing false, which also removes the existing photo
        // positions.
        setOntwerpIdEnGaVerder(false);
    }

    /**
     * Set de juiste fonts voor de views.
     */
    private void setFonts() {
        SnappicModel.setFont(terugKnop);
    }

    /**
     * Roep de setOnClickListener() methode aan voor alle knoppen en voeg de OnItemClickListener aan
     * de gridview toe.
     */
    private void setListeners() {
        if(gridView != null) {
            gridView.setOnItemClickListener(listViewItemClickListener);
        }

        // The listener is registered before haalOntwerpenOp starts, so the completion of that load
        // can reach baseListener and refresh the grid.
        if(ontwerpHandler != null) {
            ontwerpHandler.setBaseListener(baseListener);
            ontwerpHandler.haalOntwerpenOp(true);
        }

        // Voeg een open pagina listener toe aan de knop.
        setOnClickListener(terugKnop, backActionOnClickListener);
    }

    private void setOntwerpData() {
        if(adapter != null && ontwerpHandler != null && wanddecoratieRegel != null) {
            // The allowed designs come from the product referenced by the line's product id; if no
            // product with that id is found, the adapter keeps its current contents.
            WanddecoratieProduct wdp = (WanddecoratieProduct) SnappicFactory.getWanddecoratieProductHandler().getObjectByID(wanddecoratieRegel.getProductid());
            if(wdp != null) {
                adapter.setObjects(wdp.getallToegestaandeOntwerpen());
            }
        }
    }

    private void setOntwerpIdEnGaVerder(boolean mitBestaandAlleenZettenAlsLeeg) {
        if(wanddecoratieRegel != null && wanddecoratieRegelHandler != null) {
            if (actieIsAanHetUitvoeren) {
                // Wachten.
            } else {
                if(!mitBestaandAlleenZettenAlsLeeg) {
                    // Photo positions are cleared only when the line already held a different
                    // design and the user confirmed the change.
                    wanddecoratieRegel.removeFotoPosities();
                }
                actieIsAanHetUitvoeren = true;
                wanddecoratieRegelHandler.setWaardeInRegel(wanddecoratieRegel, WanddecoratieRegelHandler.WANDDECORATIE_REGEL_ONTWERP_ZETTEN, gekozenOntwerpId, mitBestaandAlleenZettenAlsLeeg);
                // Opens the design filling screen right after the store call.
                gaNaarWanddecoratieActivty(WanddecoratieOntwerpVullenActivity.class);
            }
        }
    }
}
