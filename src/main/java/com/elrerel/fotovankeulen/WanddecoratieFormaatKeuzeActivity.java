package com.elrerel.fotovankeulen;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.elrerel.defaultClasses.BaseListener;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.adapter.WanddecoratieFormaatAdapter;
import com.elrerel.fotovankeulen.dataClasses.HeaderItem;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieFormaat;
import com.elrerel.fotovankeulen.handlers.WanddecoratieFormaatHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieRegelHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Formaat keuze voor wanddecoratie.
 */
public class WanddecoratieFormaatKeuzeActivity extends WanddecoratieActivtiy {

    //region ***** Constants *****
    public enum SoortFormaat {                                                                      // Soorten formaten.
        /**
         * Each value maps to the orientation text "liggend", "staand" or "vierkant" through
         * getHuidigFormaatSoort; that text is what gets stored in the rule.
         */
        LIGGEND, STAAND, VIERKANT;
    }
    //endregion

    //region ***** Control responses *****
    private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) { // Als wordt geklikt op een formaat:
            if (adapter != null && wanddecoratieRegel != null) {                                    //    Als de adapter en het regel-object niet null zijn,
                BaseObject object = (BaseObject) adapter.getItem(position);                         //       haal het object op dat hoort bij het kliklocatie,
                if (object != null) {                                                               //       als dat object niet null is,
                    // The list also holds HeaderItem rows for the thickness groups. The exact
                    // class check lets only format rows react; header taps do nothing.
                    if (object.getClass().equals(WanddecoratieFormaat.class)) {                     //          als het object een wanddecoratie-formaat is,        // Kies dit formaat in de wanddecoratie-regel:
                        gekozenFormaaId = object.getID();                                           //             sla de ID van het geselecteerde formaat op,
                            // The popup appears only when the rule already has a format (ID above
                            // 0) and either the ID differs or a stored, non-empty orientation
                            // differs from the active one. Example: the rule holds format 12
                            // "staand", and the user taps 12 while "liggend" is active, so the
                            // popup appears. With format ID 0 the choice is stored directly.
                            if (wanddecoratieRegel.getFormaatid() > 0 && (wanddecoratieRegel.getFormaatid() != gekozenFormaaId || (wanddecoratieRegel.getOrientatie() != null && wanddecoratieRegel.getOrientatie().length() > 0 && !wanddecoratieRegel.getOrientatie().equals(getHuidigFormaatSoort())))) { //                   als er al een ander formaat of een andere richting in de regel staat,
                            openAndereKeuzePopup();                                                 //                      laat een pop-up zien om de andere keuze te bevestigen,
                        } else {                                                                    //                   anders,
                            setFormaatIdEnGaVerder(true);                                           //                      sla de geselecteerde formaat-ID op en ga verder
                        }
                    }
                }
            }
        }
    };
    //endregion

    //region ***** Listener *****
    private BaseListener baseListener = new BaseListener() {
        // Only a Boolean true from the format handler redraws the formats; null, false or other
        // types are ignored.
        @Override
        public void onActionCompleted(Object object) {
            if (object != null) {
                if (object instanceof Boolean) {
                    boolean formatenInBeeldMoetenKomen = (Boolean)object;            // sla op of de formaten in beeld moeten komen of niet,

                    if (formatenInBeeldMoetenKomen) {                                   // indien de formaten in beeld moeten komen,
                        setFormaatData();                                               //    dan moeten de formaten in beeld worden gebracht,
                    }
                }
            }
        }
    };
    //endregion

    //region ***** Views *****
    private Button terugKnop;
    private ListView listView;
    private View liggend;
    private View liggendAfbeelding;
    private View staand;
    private View staandAfbeelding;
    private View vierkant;
    private View vierkantAfbeelding;
    //endregion

    //region ***** Kleuren *****
    private int donkerBlauw;
    private int wit;
    //endregion

    //region ***** Data-objecten *****
    private WanddecoratieFormaatHandler formaatHandler;
    private WanddecoratieFormaatAdapter adapter;
    //endregion

    //region ***** Data *****
    private SoortFormaat actiefFormaat;
    private boolean liggendToegestaan;
    private boolean staandToegestaan;
    private boolean vierkantToegestaan;
    //endregion

    //region ***** Onthouden *****
    private int gekozenFormaaId;
    //endregion

    //region ***** Listeners *****
    private View.OnClickListener soortFormaatClickListener = new View.OnClickListener() {
        // The tag holds the SoortFormaat set in setFormaatSoortGoed. Hidden direction views get a
        // null tag and no listener, so they cannot change the active kind.
        @Override
        public void onClick(View v) {                               // Als een formaat-aanduiding wordt aangetikt,
            if (v != null) {                                        //    dan, als de view niet null is,
                Object tag = v.getTag();                            //       haal de tag op,
                if (tag != null) {                                  //       als de tag niet null is,
                    // Switching the kind rebuilds the whole list for that kind, including the
                    // headers and the colour of the direction views.
                    actiefFormaat = (SoortFormaat)tag;              //          stel dan het formaat in op het geselecteerde formaat,

                    setFormaatData();                               //          en laat de bijbehorende formaten zien.
                }
            }
        }
    };
    //endregion

    //region ***** Comparators *****
    private Comparator<BaseObject> liggendComparator = new Comparator<BaseObject>() {
        // Sorts by thickness first, then by width, both ascending. Grouping by thickness keeps
        // equal thicknesses next to each other, which getTeTonenObjecten relies on to emit one
        // header per thickness.
        @Override
        public int compare(BaseObject lhs, BaseObject rhs) {
            if (((WanddecoratieFormaat)lhs).getDikte() > ((WanddecoratieFormaat)rhs).getDikte()) {
                return 1;
            } else if (((WanddecoratieFormaat)lhs).getDikte() < ((WanddecoratieFormaat)rhs).getDikte()) {
                return -1;
            } else {
                if (((WanddecoratieFormaat)lhs).getBreedte() > ((WanddecoratieFormaat)rhs).getBreedte()) {
                    return 1;
                } else if (((WanddecoratieFormaat)lhs).getBreedte() < ((WanddecoratieFormaat)rhs).getBreedte()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    };

    /**
     * For portrait formats, sorts by thickness first and then by height, both ascending, so the
     * thickness groups stay contiguous.
     */
    private Comparator<BaseObject> staandComparator = new Comparator<BaseObject>() {
        @Override
        public int compare(BaseObject lhs, BaseObject rhs) {
            if (((WanddecoratieFormaat)lhs).getDikte() > ((WanddecoratieFormaat)rhs).getDikte()) {
                return 1;
            } else if (((WanddecoratieFormaat)lhs).getDikte() < ((WanddecoratieFormaat)rhs).getDikte()) {
                return -1;
            } else {
                if (((WanddecoratieFormaat)lhs).getHoogte() > ((WanddecoratieFormaat)rhs).getHoogte()) {
                    return 1;
                } else if (((WanddecoratieFormaat)lhs).getHoogte() < ((WanddecoratieFormaat)rhs).getHoogte()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    };

    /**
     * For square formats, sorts by thickness and then by width; width equals height here, so
     * either side gives the same order.
     */
    private Comparator<BaseObject> vierkantComparator = new Comparator<BaseObject>() {
        @Override
        public int compare(BaseObject lhs, BaseObject rhs) {
            if (((WanddecoratieFormaat)lhs).getDikte() > ((WanddecoratieFormaat)rhs).getDikte()) {
                return 1;
            } else if (((WanddecoratieFormaat)lhs).getDikte() < ((WanddecoratieFormaat)rhs).getDikte()) {
                return -1;
            } else {
                if (((WanddecoratieFormaat)lhs).getBreedte() > ((WanddecoratieFormaat)rhs).getBreedte()) {
                    return 1;
                } else if (((WanddecoratieFormaat)lhs).getBreedte() < ((WanddecoratieFormaat)rhs).getBreedte()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    };
    //endregion

    //region ***** Activity-lifecycle *****
    @Override protected void onCreate(Bundle savedInstanceState) {  // Bij het aanmaken:
        super.onCreate(savedInstanceState);                             // roep de normale oncreate aan,

        setContentView(R.layout.activity_wanddecoratie_formaat_keuze);  // stel het layout in,

        terugKnop = (Button)findViewById(R.id.activityWanddecoratieFormaatKeuzeActieKnopBoven); // haal de views op,
        listView = (ListView)findViewById(R.id.activityWanddecoratieFormaatKeuzeListView);
        liggend = findViewById(R.id.activityWanddecoratieFormaatKeuzeLiggend);
        liggendAfbeelding = findViewById(R.id.activityWanddecoratieFormaatKeuzeAfbeeldingLiggend);
        staand = findViewById(R.id.activityWanddecoratieFormaatKeuzeStaand);
        staandAfbeelding = findViewById(R.id.activityWanddecoratieFormaatKeuzeAfbeeldingStaand);
        vierkant = findViewById(R.id.activityWanddecoratieFormaatKeuzeVierkant);
        vierkantAfbeelding = findViewById(R.id.activityWanddecoratieFormaatKeuzeAfbeeldingVierkant);

        setData();                                                      // stel de data in,
        setFonts();                                                     // stel de lettertypes in,
        setListeners();                                                 // en zet alle listeners op de beschikbare views.
    }

    /**
     * The listener is removed before the handler reference is dropped, so no refresh reaches this
     * destroyed activity.
     */
    @Override protected void onDestroy() {                          // Bij het afbreken van deze activity:
        if (adapter != null) {                                          // Als de adapter niet null is,
            adapter.viewHasBeenDestroyed();                             // meldt dit dan aan de adapter,
            adapter = null;                                             // en stel de adapter weer in op null.
        }

        if (formaatHandler != null) {                                   // Als de formaat-handler niet null is,
            formaatHandler.removeBaseListener(baseListener);                // verwijder dan de base-listener,
            formaatHandler = null;                                          // en stel de handler vervolgens in op null.
        }

        terugKnop = null;                                               // Alle onderdelen die naar iets verwijzen moet worden opgeruimd,
        listView = null;
        liggend = null;
        liggendAfbeelding = null;
        staand = null;
        staandAfbeelding = null;
        vierkant = null;
        vierkantAfbeelding = null;
        actiefFormaat = null;
        listViewItemClickListener = null;
        baseListener = null;
        soortFormaatClickListener = null;
        liggendComparator = null;
        staandComparator = null;
        vierkantComparator = null;

        super.onDestroy();
    }
    //endregion

    //region ***** Data *****
    /**
     * Stel de titel en de tekst in die bij dit onderdeel horen, de benodigde kleuren en data-objecten. Roept aan: onderliggende setData(), setTitelEnTekst(), getColorFromResources(), getWanddecoratieFormaatHandler(ID), WanddecoratieFormaatAdapter(ID), setFormaatData(), setAdapter().
     */
    @Override protected void setData() {
        super.setData();                                                                            // Roep de normale setData aan,

        setTitelEnTekst(62, R.id.activityWanddecoratieFormaatKeuzeTitel, R.id.activityWanddecoratieFormaatKeuzeTekst);  // stel de titel en beschrijving in,

        donkerBlauw = SnappicModel.getColorFromResources(R.color.donker_blauw);                     // haal de kleuren op,
        wit = SnappicModel.getColorFromResources(R.color.white);

        if (wanddecoratieRegel != null) {                                                           // als het object om de wanddecoratieregel in op te slaan, niet null is, doe dan het volgende:
            // Only "staand" and "vierkant" are recognised here. Any other value, including
            // "liggend", leaves actiefFormaat null, so setFormatenRichtingenGoed picks the kind
            // from what is allowed.
            if (wanddecoratieRegel.getOrientatie() != null && !wanddecoratieRegel.getOrientatie().equals("")) {                 //    als de orientatie niet leeg is dan,
                if (wanddecoratieRegel.getOrientatie().equals("staand")) {                          //       als de orientatie staand is,
                    actiefFormaat = SoortFormaat.STAAND;                                            //          is het actieve formaat staand,
                } else if (wanddecoratieRegel.getOrientatie().equals("vierkant")) {                 //       anders, als het vierkant is,
                    actiefFormaat = SoortFormaat.VIERKANT;                                          //          is het actieve formaat vierkant;
                }
            }

            formaatHandler = SnappicFactory.getWanddecoratieFormaatHandler(wanddecoratieRegel.getUitvoeringid());    // haal de handler op om formaten te kunnen bekijken,

            // The adapter receives the format ID currently in the rule. An ID of 0 means no format
            // has been chosen yet.
            adapter = new WanddecoratieFormaatAdapter(wanddecoratieRegel.getFormaatid());           // stel alvast een adapter in, waarbij de ID van het formaat in het regel-object doorgegeven kan worden,

            setFormaatData();                                                                       // bekijk de formaten,

            listView.setAdapter(adapter);                                                           // en stel de adapter in.
        }
    }

    protected void slaAndereKeuzeOp() {
        setFormaatIdEnGaVerder(false);
    }

    /**
     * Verkrijg de huidige richting van het formaat.
     * @return De naam (richting) van het formaat.
     */
    private String getHuidigFormaatSoort() {
        // A null actiefFormaat yields an empty string. That is the value written to the
        // orientation when no kind is active.
        return actiefFormaat == SoortFormaat.LIGGEND ? "liggend" : (actiefFormaat == SoortFormaat.STAAND ? "staand" : (actiefFormaat == SoortFormaat.VIERKANT ? "vierkant" : ""));
    }
    //endregion

    //region ********** Adapter/listview ************
    /**
     * Verkrijg de data zoals deze in de listview komen te staan.
     * @param pFormaatObjects De formaten waar het om gaat.
     * @return De data zoals deze in de listview moet staan.
     */
    private ArrayList<BaseObject> getTeTonenObjecten(ArrayList<BaseObject> pFormaatObjects) {
        // Returns null for a null input. The capacity of twice the input is the worst case in
        // which every format has its own thickness. Example: thicknesses 2, 2, 4 give header, a,
        // b, header, c, which is 5 items from 3 formats.
        ArrayList<BaseObject> teTonenObjecten = null;                                           // Maak een variabele die de te tonen objecten bevat,

        if (pFormaatObjects != null) {                                                          // als er een lijst van formaatobjecten is doorgegeven:
            teTonenObjecten = new ArrayList<BaseObject>(pFormaatObjects.size() * 2);            //    dan is de nieuwe lijst zeker niet meer dan twee keer zo lang,

            // -1 serves as a starting value that differs from any real thickness, so the first
            // format always gets a header.
            int vorigeDikte = -1;                                                               //    begin met een vorige dikte die niet voorkomt,

            for (BaseObject object : pFormaatObjects) {                                         //       kijk per formaat-object:
                // A header is added on every change of thickness. This gives one header per group
                // only if the input is sorted by thickness.
                if (vorigeDikte != ((WanddecoratieFormaat)object).getDikte()) {                 //          indien dit object een andere dikte heeft:
                    HeaderItem headerItem = new HeaderItem();                                   //             maak een object die aangeeft welke dikte er hierna komt,

                    headerItem.setTitle(SnappicModel.getStringFromResources(
                            R.string.header_item_dikte,
                            SnappicModel.translate(SnappicModel.getStringFromResources(R.string.dikte)),
                            ((WanddecoratieFormaat) object).getDikte(),
                            SnappicModel.translate(SnappicModel.getStringFromResources(R.string.mm))));      // stel de titel in met behulp van zowel de maateenheid als de dikte,

                    teTonenObjecten.add(headerItem);                                            // en voeg dit header-item toe aan de lijst met te tonen items.
                }

                vorigeDikte = ((WanddecoratieFormaat)object).getDikte();                        //          houd de vorige dikte bij,

                teTonenObjecten.add(object);                                                    //          en geef het formaat weer,
            }
        }

        return teTonenObjecten;                                                                 // en geef uitkomst terug.
    }
    //endregion

    //region ***** Lettertypes *****
    /**
     * Stel alle lettertypes in. Roept aan: SnappicModel.setFont().
     */
    private void setFonts() {
        SnappicModel.setFont(terugKnop);                                    // stel de lettertype in van de terug-knop.
    }
    //endregion

    //region ***** Listeners *****
    /**
     * Stel alle listeners in. Roept aan: setOnItemClickListener(), haalFormatenOp(), setOnClickListener().
     */
    private void setListeners() {
        if (listView != null) {                                                                                     // als de list-view niet null is,
            listView.setOnItemClickListener(listViewItemClickListener);                                             //    stel de global-class-klik-listener dan als listner in.
        }

        // The listener is registered before the fetch, so its completion can trigger
        // setFormaatData again with the fetched formats.
        if (formaatHandler != null) {                                                                               // als de formaat-handler niet null is,
            formaatHandler.setBaseListener(baseListener);                                                               //    dan moet dit object worden toegekend aan deze handler,
            formaatHandler.haalFormatenOp();                                                                            //    haal de objecten misschien (opnieuw) op.
        }

        setOnClickListener(terugKnop, backActionOnClickListener);                                                   // Stel voor de terug-knop de listener in die de 'terug'-actie doet.
    }
    //endregion

    //region ***** Layout *****
    /**
     * Stel de data in die in de adapter komt te staan. Roept aan: formaatHandler.getAllObjects(), setObjectenInAdapter.
     */
    private void setFormaatData() {
        // Uses whatever the handler holds at this moment. This may be empty before the fetch
        // completes; the listener refreshes the list afterwards.
        if (adapter != null && formaatHandler != null) {                            // als de adapter en de handler om de adapter te vullen geen null-values,
            ArrayList<BaseObject> alleFormaten = formaatHandler.getAllObjects();    //    haal de formaten op,

            setObjectenInAdapter(alleFormaten);                                     //    en zet ze in de adapter.
        }
    }

    /**
     * Sla het formaat op in het wanddecoratie-regelobject en ga naar de wanddecoratie-ontwerp-keuze-activity.
     * @param pOpslaan Wordt doorgegeven aan setWaardeInRegel().
     */
    private void setFormaatIdEnGaVerder(boolean pOpslaan) {
        // actieIsAanHetUitvoeren is set once and not reset here, so repeated taps or a popup
        // confirmation store the values and navigate only once.
        if (wanddecoratieRegel != null && wanddecoratieRegelHandler != null && !actieIsAanHetUitvoeren) {    // Als het formaatregel-object niet null is, als de handler om het object aan te passen niet null is, en er momenteel geen actie aan de gang is,
            actieIsAanHetUitvoeren = true;

            // The orientation and the format ID are written with the same pOpslaan. The
            // orientation comes from the active kind, not from the format itself.
            wanddecoratieRegelHandler.setWaardeInRegel(wanddecoratieRegel, WanddecoratieRegelHandler.WANDDECORATIE_REGEL_ORIENTATIE_ZETTEN, getHuidigFormaatSoort(), pOpslaan);   // pas de waarde in de regel aan het geselecteerde formaat-soort,
            wanddecoratieRegelHandler.setWaardeInRegel(wanddecoratieRegel, WanddecoratieRegelHandler.WANDDECORATIE_REGEL_FORMAAT_ZETTEN, gekozenFormaaId, pOpslaan);           // pas de waarde in de regel aan naar het geselecteerde formaat,

            gaNaarWanddecoratieActivty(WanddecoratieOntwerpKeuzeActivity.class);                                    // en ga naar de wanddecoratie-ontwerp-keuze-activity.
        }
    }

    /**
     * Stel de views in die bij een doorgegeven soort-formaat horen. Roept aan: SnappicModel.setViewVisible(), setViewInvisible(), setOnClickListener().
     * @param pFormaatView De view waarop gedrukt kan worden.
     * @param pFormaatAfbeelding De view die het formaat afbeeldt.
     * @param pMagZichtbaarZijn Of deze view zichtbaar moet zijn op dit scherm.
     * @param pSoortFormaat Het soort formaat dat deze view-set representeert.
     */
    private void setFormaatSoortGoed(View pFormaatView, View pFormaatAfbeelding, boolean pMagZichtbaarZijn, SoortFormaat pSoortFormaat) {
        // If either view is null, nothing changes, including the tag and the listener.
        if (pFormaatView != null && pFormaatAfbeelding != null) {                // Als geen van de doorgegeven views null is:
            if (pMagZichtbaarZijn) {                                                // Als deze view zichtbaar mag zijn:
                SnappicModel.setViewVisible(pFormaatView);                          //    stel de view op zichtbaar in,
                pFormaatView.setTag(pSoortFormaat);                                 //    stel dan de tag in op de doorgegeven formaat-soort,
                pFormaatView.setOnClickListener(soortFormaatClickListener);         //    stel ook de aanklik-listener in,

                // The picture of the active kind gets dark blue and the others white, so this must
                // run after actiefFormaat is final for the refresh.
                if (actiefFormaat == pSoortFormaat) {                               //    stel dan het kleurtje in. Als het actieve-formaat-soort overeenkomt met het soort wat wordt doorgestuurd,
                    pFormaatAfbeelding.setBackgroundColor(donkerBlauw);             //       dan wordt de kleur donkerblauw gemaakt,
                } else {                                                            //    anders
                    pFormaatAfbeelding.setBackgroundColor(wit);                     //       wordt het wit.
                }
            } else {                                                            // Anders (als deze view niet zichtbaar mag zijn):
                pFormaatView.setTag(null);                                      //    haal de tag van de view-container weg,
                pFormaatView.setOnClickListener(null);                          //    en de listener zelf ook.
                SnappicModel.setViewInvisible(pFormaatView);                    //       en vervolgens moet deze dan onzichtbaar worden gemaakt.
            }
        }
    }

    /**
     * Stel alle richting-views in. Roept aan: setFormaatSoortGoed().
     */
    private void setFormatenRichtingenGoed() {                                  // Roep setFormaatSoortGoed() aan voor alle drie de varianten.
        // Only fills an empty choice; a kind already taken from the rule is kept as is. Each later
        // assignment overrides the previous one, so liggend wins over staand, and staand wins over
        // vierkant. It runs before the views are coloured, so the chosen kind is highlighted.
        if (actiefFormaat == null) {                                            // Als het actieve formaat nog niet is ingesteld:
            if (vierkantToegestaan) {                                           // kies een toegestane soort, met voorrang voor liggend,
                actiefFormaat = SoortFormaat.VIERKANT;                          //    daarna staand en als laatste vierkant.
            }
            if (staandToegestaan) {
                actiefFormaat = SoortFormaat.STAAND;
            }
            if (liggendToegestaan) {
                actiefFormaat = SoortFormaat.LIGGEND;
            }
        }

        setFormaatSoortGoed(liggend, liggendAfbeelding, liggendToegestaan, SoortFormaat.LIGGEND);
        setFormaatSoortGoed(staand, staandAfbeelding, staandToegestaan, SoortFormaat.STAAND);
        setFormaatSoortGoed(vierkant, vierkantAfbeelding, vierkantToegestaan, SoortFormaat.VIERKANT);
    }

    /**
     * Ververs de objecten in de adapter. Roept aan: ArrayList<BaseObject>(), getTeTonenObjecten(), Collections.sort(), setFormatenRichtingenGoed(), setActiefSoortFormaat().
     * @param pObjecten De objecten waar het om gaat.
     */
    private void setObjectenInAdapter(ArrayList<BaseObject> pObjecten) {
        // The flags are reset on every refresh so that they reflect only the formats passed in
        // now.
        liggendToegestaan = false;                                                      // begin met geen enkele richting toegestaan:
        staandToegestaan = false;
        vierkantToegestaan = false;

        if (adapter != null) {                                                          // Als er een adapter is,
            if (pObjecten != null) {                                                    // en het doorgegeven objecten-object niet null is,
                if (pObjecten.size() > 0) {                                             // als er ook werkelijk ongelijk aan nul objecten zijn,
                    ArrayList<BaseObject> liggendFormaten = new ArrayList<BaseObject>(pObjecten.size());            // dan is een lijst met de formaten die nodig zijn voor de weergave van liggend-formaten groot genoeg als dat hij zeker nooit meer dan zo lang zal zijn,
                    ArrayList<BaseObject> vierkantFormaten = new ArrayList<BaseObject>(pObjecten.size());           // dat geldt ook voor de vierkant-formaten lijst,
                    ArrayList<BaseObject> staandFormaten = new ArrayList<BaseObject>(pObjecten.size());             // en voor de staand-formaten.

                    for (BaseObject object : pObjecten) {
                        // Example: 30x30 is square only. 40x30 is landscape, and also portrait
                        // when getLiggendenstaand is "j". 30x40 is portrait, and also landscape
                        // when it is "j". Formats without "j" go into one list only.
                        if (((WanddecoratieFormaat)object).getBreedte() == ((WanddecoratieFormaat)object).getHoogte()) {    // Als de breedte gelijk is aan de hoogte: het formaat is vierkant:
                            vierkantToegestaan = true;
                            vierkantFormaten.add(object);
                        } else if (((WanddecoratieFormaat)object).getBreedte() != ((WanddecoratieFormaat)object).getHoogte()) { // anders als de breedte niet gelijk is aan de hoogte:
                            if (((WanddecoratieFormaat)object).getBreedte() > ((WanddecoratieFormaat)object).getHoogte()) {     // als de formaat breder is dan hoog, is het liggend:
                                liggendToegestaan = true;
                                liggendFormaten.add(object);
                            } else if (((WanddecoratieFormaat)object).getLiggendenstaand().equals("j")) {   // anders als de liggend|staand-eigenschap aangeeft dat het ook liggend kan:
                                liggendToegestaan = true;                                                   //    ook dan is liggend toegestaan,
                                liggendFormaten.add(object);                                                //       en het formaat-object wordt eveneens in de liggend-formaten-lijst opgenomen.
                            }

                            if (((WanddecoratieFormaat)object).getBreedte() < ((WanddecoratieFormaat)object).getHoogte()) {     // als de formaat hoger is dan breed, is het staand:
                                staandToegestaan = true;
                                staandFormaten.add(object);
                            } else if (((WanddecoratieFormaat)object).getLiggendenstaand().equals("j")) {   // Anders als de liggend|staand-eigenschap aangeeft dat het ook staand kan:
                                staandFormaten.add(object);
                                staandToegestaan = true;
                            }
                        }
                    }

                    // Must run before the list is chosen, because it may set actiefFormaat for the
                    // first time.
                    setFormatenRichtingenGoed();                                            // Stel alle richtingen goed.

                    // Stays null when no kind is active, and that null is then handed to the
                    // adapter.
                    ArrayList<BaseObject> formatenTeTonen = null;                           // De te tonen formaten voor de actieve soort.
                    if (actiefFormaat == SoortFormaat.VIERKANT) {                           // als het geselecteerde formaat een vierkant is, dan:
                        Collections.sort(vierkantFormaten, vierkantComparator);             //    sorteer de vierkant-formaten-lijst,

                        formatenTeTonen = getTeTonenObjecten(vierkantFormaten);             //    verkrijg de objecten die te tonen zijn.
                    } else if (actiefFormaat == SoortFormaat.LIGGEND) {                     // anders als deze liggend is:
                        Collections.sort(liggendFormaten, liggendComparator);

                        formatenTeTonen = getTeTonenObjecten(liggendFormaten);
                    } else if (actiefFormaat == SoortFormaat.STAAND) {
                        Collections.sort(staandFormaten, staandComparator);

                        formatenTeTonen = getTeTonenObjecten(staandFormaten);
                    }

                    adapter.setObjects(formatenTeTonen);                                // stel de objecten in die in de lijst moeten komen te staan.
                } else {                                                                // anders:
                    // No formats gives an empty list rather than null. The direction views are not
                    // updated in this branch.
                    adapter.setObjects(new ArrayList<BaseObject>(0));               // moeten er geen formaten worden getoond.
                }
            }

            // Runs for every refresh, also with a null list, so the adapter always knows the
            // current kind.
            adapter.setActiefSoortFormaat(actiefFormaat);
        }
    }
    //endregion
}
