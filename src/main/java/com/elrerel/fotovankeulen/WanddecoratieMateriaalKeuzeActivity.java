/*
 * Shows the wall decoration materials the user may pick, records the chosen material on the
 * order's wall decoration line and then opens the product choice screen. onCreate finds the views
 * and then calls setData, setFonts and setListeners in that order. setData makes sure a line
 * exists, creating one for the order if needed, and fills the adapter. setListeners registers
 * baseListener, so a successful handler update refreshes the list. A tap either stores the
 * material at once or, when the line already holds a different material, opens the popup, whose
 * confirmation comes back through slaAndereKeuzeOp.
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
import com.elrerel.fotovankeulen.adapter.WanddecoratieMateriaalAdapter;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieMateriaal;
import com.elrerel.fotovankeulen.handlers.WanddecoratieMateriaalHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieRegelHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Activity waarin de gebruiker in kan stellen welk wanddecoratie materiaal hij wilt gebruiken.
 */
public class WanddecoratieMateriaalKeuzeActivity extends WanddecoratieActivtiy {
    private Button terugKnop;
    private ListView listView;
    private WanddecoratieMateriaalAdapter adapter;
    private WanddecoratieMateriaalHandler materiaalHandler;
    /**
     * Holds the id of the last tapped material, so slaAndereKeuzeOp can still store it after the
     * popup returns and the click handler has finished.
     */
    private int gekozenMateriaalId;

    /**
     * OnItemClickListener voor als er op een item van de listview geklikt is.
     */
    private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(adapter != null && wanddecoratieRegel != null) {
                WanddecoratieMateriaal gekozenMateriaal = (WanddecoratieMateriaal) adapter.getItem(position);
                if (gekozenMateriaal != null) {
                    gekozenMateriaalId = gekozenMateriaal.getID();
                    // Example: if the line holds material 3 and the user taps material 5, then 3 >
                    // 0 and 3 != 5, so the popup opens; if the line holds 0 or the user taps 3
                    // again, the id is stored directly with the flag true.
                    if(wanddecoratieRegel.getMateriaalid() > 0 && wanddecoratieRegel.getMateriaalid() != gekozenMateriaalId) {
                        openAndereKeuzePopup();
                    } else {
                        setMateriaalIdEnGaVerder(true);
                    }
                }
            }
        }
    };

    /**
     * Refreshes the filtered list only when the handler reports completion with Boolean true;
     * false, null or non-Boolean values are ignored.
     */
    private BaseListener baseListener = new BaseListener() {
        @Override
        public void onActionCompleted(Object object) {
            if(object != null && object instanceof Boolean && (boolean) object) {
                setMateriaalData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zet het scherm
        setContentView(R.layout.activity_wanddecoratie_materiaal_keuze);

        // Zoek elementen op in het scherm
        terugKnop = (Button) findViewById(R.id.activityWanddecoratieMateriaalKeuzeActieKnopBoven);
        listView = (ListView) findViewById(R.id.activityWanddecoratieMateriaalKeuzeListView);

        // Initialiseer de data van de views.
        setData();
        // Zet de juiste fonts voor de views.
        setFonts();
        // Voeg alle listeners toe aan de buttons.
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // Removes baseListener from the factory-supplied handler, so later completions no longer
        // call into this destroyed screen, then drops the view and listener references.
        if(adapter != null) {
            adapter.viewHasBeenDestroyed();
            adapter = null;
        }
        if(materiaalHandler != null) {
            materiaalHandler.removeBaseListener(baseListener);
            materiaalHandler = null;
        }
        terugKnop = null;
        listView = null;
        baseListener = null;
        listViewItemClickListener = null;
        super.onDestroy();
    }

    @Override
    protected void setData() {
        super.setData();
        // Initialiseer activiteitspecifieke views
        setTitelEnTekst(59, R.id.activityWanddecoratieMateriaalKeuzeTitel,
                R.id.activityWanddecoratieMateriaalKeuzeTekst);

        // Initialiseer dingen die voor de lijst nodig zijn.
        materiaalHandler = SnappicFactory.getWanddecoratieMateriaalHandler();
        // Als er nog geen wanddecoratieRegel is, wordt er een nieuwe aangemaakt voor de bestelling.
        if(bestelling != null && wanddecoratieRegel == null) {
            // The new line's id is copied into wanddecoratieRegelId. Without an order no line is
            // created, and then the click handler does nothing because it requires a line.
            wanddecoratieRegel = SnappicFactory.getWanddecoratieRegelHandler(bestelling.getBestellingID()).getNieuweWanddecoratieRegel(bestelling);
            if(wanddecoratieRegel != null) {
                wanddecoratieRegelId = wanddecoratieRegel.getID();
            }
        }
        // Stays 0 when there is no line; the click handler also treats 0 as "no material chosen
        // yet".
        int geselecteerd = 0;
        if(wanddecoratieRegel != null) {
            geselecteerd = wanddecoratieRegel.getMateriaalid();
        }
        adapter = new WanddecoratieMateriaalAdapter(geselecteerd);
        // The adapter is filled before it is attached to the list view.
        setMateriaalData();
        listView.setAdapter(adapter);
    }

    @Override
    protected void slaAndereKeuzeOp() {
        setMateriaalIdEnGaVerder(false);
    }

    /**
     * Set de juiste fonts voor de views.
     */
    private void setFonts() {
        SnappicModel.setFont(terugKnop);
    }

    /**
     * Roep de setOnClickListener() methode aan voor alle knoppen en voeg de OnItemClickListener aan
     * de listview toe.
     */
    private void setListeners() {
        // Must run after setData, which assigns materiaalHandler; called any earlier, this line
        // would dereference null.
        materiaalHandler.setBaseListener(baseListener);

        if(listView != null) {
            listView.setOnItemClickListener(listViewItemClickListener);
        }

        // Voeg een open pagina listener toe aan de knop.
        setOnClickListener(terugKnop, backActionOnClickListener);
    }

    /**
     * Limits the adapter to materials whose ids appear in the JSON array stored in shared
     * preferences. Example: a stored "[2,5]" with handler materials 1, 2 and 5 gives a list
     * holding 2 and 5.
     */
    private void setMateriaalData() {
        if(adapter != null) {
            SharedPreferences sp = SnappicModel.getSharedPreferences();
            if(sp != null) {
                JSONArray j = null;
                try {
                    // If the key is absent, the default empty string is not a valid JSON array, so
                    // the JSONException is caught, j stays null and the adapter keeps its current
                    // contents.
                    j = new JSONArray(sp.getString("PREFERENCES_KEY_VALIDE_MATERIALEN_IDS", ""));
                } catch(JSONException e) {
                    e.printStackTrace();
                }
                if(j != null) {
                    ArrayList<Integer> actueleIds = new ArrayList<>(j.length());
                    for(int i = 0; i < j.length(); i++) {
                        actueleIds.add(JSON.getIntFromJSONArray(j, i));
                    }

                    // An empty id array leaves the adapter unchanged rather than clearing it.
                    if(actueleIds.size() > 0) {
                        ArrayList<BaseObject> materialen = materiaalHandler.getAllObjects();
                        ArrayList<BaseObject> nieuwMateriaal = new ArrayList<>(materialen.size());
                        for(BaseObject o : materialen) {
                            if(actueleIds.contains(o.getID())) {
                                nieuwMateriaal.add(o);
                            }
                        }
                        // Sorts with the natural ordering of BaseObject.
                        Collections.sort(nieuwMateriaal);
                        adapter.setObjects(nieuwMateriaal);
                    }
                }
            }
        }
    }

    private void setMateriaalIdEnGaVerder(boolean mitBestaandAlleenZettenAlsLeeg) {
        if(wanddecoratieRegel != null && wanddecoratieRegelHandler != null) {
            // While an earlier store-and-navigate is in progress, further taps are ignored, so one
            // choice triggers only one store and one navigation.
            if (actieIsAanHetUitvoeren) {
                // Wachten.
            } else {
                actieIsAanHetUitvoeren = true;
                wanddecoratieRegelHandler.setWaardeInRegel(wanddecoratieRegel, WanddecoratieRegelHandler.WANDDECORATIE_REGEL_MATERIAAL_ZETTEN, gekozenMateriaalId, mitBestaandAlleenZettenAlsLeeg);
                // Opens the product choice screen right after the store call.
                gaNaarWanddecoratieActivty(WanddecoratieProductKeuzeActivity.class);
            }
        }
    }
}
