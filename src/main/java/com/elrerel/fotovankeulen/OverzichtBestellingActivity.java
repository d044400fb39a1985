/*
 * Builds and shows the price summary for an open order of one of three kinds (photos, postcards or
 * wall decoration), then sends the order on when the user continues. onCreate loads and resets the
 * order in setData, and genereerRegels then rebuilds every row from scratch: it fills the
 * SparseArray of lines for the order kind, renders them, and adds startup costs, action-code and
 * social-media discounts, totals, and shipping or handling. The running amounts live in shared
 * fields (totaalBedrag, rekenBedrag, korting, verzendkosten, handlingkosten, totaalGewicht,
 * envelop), so any change must keep them updated in that order. Action codes, stored or scanned,
 * are checked through CallCollector, and each response stores or clears the discount on the order
 * and reruns genereerRegels. The continue button copies the computed amounts into the order and
 * hands it to BestellingHandler, whose result arrives in baseListener.
 */
package com.elrerel.fotovankeulen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.defaultClasses.BaseListener;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaart;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Envelop;
import com.elrerel.fotovankeulen.dataClasses.Formaat;
import com.elrerel.fotovankeulen.dataClasses.GekozenFormaat;
import com.elrerel.fotovankeulen.dataClasses.GekozenFoto;
import com.elrerel.fotovankeulen.dataClasses.Land;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.dataClasses.Verzendkosten;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieOphangsysteem;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieOptie;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieRegel;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieRegelFotoPositie;
import com.elrerel.fotovankeulen.handlers.AnsichtKaartHandler;
import com.elrerel.fotovankeulen.handlers.BestellingHandler;
import com.elrerel.fotovankeulen.handlers.FormaatHandler;
import com.elrerel.fotovankeulen.handlers.GekozenFormaatHandler;
import com.elrerel.fotovankeulen.handlers.GekozenFotoHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieOphangsysteemHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieOptieHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieRegelFotoPositieHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieRegelHandler;
import com.elrerel.fotovankeulen.mainClasses.QRScanner;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.sound.SoundManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Deze activity laat een overzicht zien van de bestelling.
 */
@SuppressLint("InflateParams")
public class OverzichtBestellingActivity extends BaseActivity {

    private Button terug, verder;
    private TextView titel, tekst, totaalTextView, totaalTextViewVerzenden, totaalTekstOverzichtBestelling, totaalTekstOverzichtBestellingVerzenden;
    private LinearLayout tableLayout, tableLayoutVerzenden;
    private RelativeLayout bestellingRegelsTotaal, verzendkostenRegelsTotaal;
    private LayoutInflater inflater;
    /**
     * The order being summarised, loaded in setData for the current order kind; some code paths
     * check it for null before use.
     */
    private Bestelling bestelling;
    /**
     * Shipping total for postcard orders, summed per delivery address in
     * vulRegelArrayVoorBestellingSoortAnsichtkaart and read by voegVerzendKostenRegelToe.
     */
    private float verzendkostenAnsichtkaart;

    private ImageView actieCode;

    /**
     * Price lines keyed by format ID for photos, by postcard app ID for postcards and by a running
     * counter for wall decoration; SparseArray keeps keys sorted, so rows render in ascending key
     * order.
     */
    private SparseArray<Regel> regels;
    /**
     * Order kind from the intent extra; the three string values compared throughout pick the fill,
     * startup-cost and shipping logic.
     */
    private String bestellingSoort;
    /**
     * Counts action-code responses received; the continue button only lets an order with a code
     * through once this is above zero.
     */
    private int aantalKeerGecontroleerd;
    /**
     * Alert texts for a successful, invalid or below-minimum action code; each may be null and is
     * checked before use.
     */
    private Teksten actieCodeGelukt, actieCodeOngeldig, actieCodeOnderMinimunBedrag;

    private BestellingHandler bestellingHandler;
    private FormaatHandler formaatHandler;
    private QRScanner qrScanner;

    /**
     * wanddecoratieZelfUitvoeren drives the handling-cost row, verzendingIsBezig blocks a second
     * submit until baseListener clears it, and checkMetMeldingen is true only for a check started
     * from the QR scanner, which is when alerts are shown.
     */
    private boolean wanddecoratieZelfUitvoeren, verzendingIsBezig, checkMetMeldingen;
    private SharedPreferences preferences;
    /**
     * totaalBedrag is the running total that each step adds to or subtracts from; rekenBedrag is a
     * snapshot of the product subtotal used for every minimum-amount check.
     */
    private float totaalBedrag, rekenBedrag;
    /**
     * Total weight in grams of all photo formats plus the envelope start weight, used to look up
     * the weight-based shipping rate.
     */
    private int totaalGewicht;

    /**
     * Envelope of highest priority among the non-parcel photo formats; it adds a start amount to
     * the startup costs and a start weight to the total weight.
     */
    private Envelop envelop;
    /**
     * Becomes true as soon as any chosen photo format has pakketpost "Ja"; from then on no
     * envelope is chosen and shipping uses the country's parcel price.
     */
    private boolean isPakket;

    /**
     * Breakdown values written into the order when it is sent; korting sums every discount shown,
     * and shipping and handling are set by whichever of the two cost steps runs.
     */
    protected float korting, verzendkosten, handlingkosten;

    @Override
    protected void backAction() {
        // While the scanner overlay is open, back only closes it; otherwise it returns to the
        // sharing screen with the same order kind.
        if (qrScanner != null && qrScanner.isViewOpen()) {
            qrScanner.closeView();
        } else {
            Intent delenActivity = new Intent(OverzichtBestellingActivity.this, DelenActivity.class);
            delenActivity.putExtra("BESTELLING_SOORT", bestellingSoort);
            startActivity(delenActivity);
        }
    }

    static {
        // Loads the native iconv library once when the class is initialised; if it cannot be
        // found, the class fails to load with an UnsatisfiedLinkError.
        System.loadLibrary("iconv");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overzicht_bestelling);

        terug = (Button) findViewById(R.id.sluitenOverzichtBestelling);
        titel = (TextView) findViewById(R.id.titelOverzichtBestelling);
        tekst = (TextView) findViewById(R.id.tekstOverzichtBestelling);
        verder = (Button) findViewById(R.id.bestellingOverzichtVerder);
        tableLayout = (LinearLayout) findViewById(R.id.bestellingRegels);
        tableLayoutVerzenden = (LinearLayout) findViewById(R.id.verzendkostenRegels);
        actieCode = (ImageView) findViewById(R.id.actieCode);
        totaalTextView = (TextView) findViewById(R.id.totaalOverzichtBestelling);
        totaalTextViewVerzenden = (TextView) findViewById(R.id.totaalOverzichtBestellingVerzenden);
        totaalTekstOverzichtBestelling = (TextView) findViewById(R.id.totaalTekstOverzichtBestelling);
        totaalTekstOverzichtBestellingVerzenden = (TextView) findViewById(R.id.totaalTekstOverzichtBestellingVerzenden);
        bestellingRegelsTotaal = (RelativeLayout) findViewById(R.id.bestellingRegelsTotaal);
        verzendkostenRegelsTotaal = (RelativeLayout) findViewById(R.id.verzendkostenRegelsTotaal);

        // setData has to run before genereerRegels: it creates regels, the inflater and the
        // preferences and loads the order that every later step reads.
        setData();
        setFonts();
        setListeners();

        // Renders the summary once with whatever discount fields the order already holds;
        // controleerActieCode then re-validates a stored code, and its response triggers a second
        // render.
        genereerRegels();
        controleerActieCode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is attached only between onResume and onPause, so action-code responses are
        // handled only while the screen is in the foreground.
        CallCollector.removeCallCollectorListener(callCollectorListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CallCollector.addCallCollectorListener(callCollectorListener);
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner, the line array and the order listener before dropping view and
        // data references.
        if (qrScanner != null) {
            qrScanner.onDestroy();
            qrScanner = null;
        }

        if (regels != null) {
            regels.clear();
            regels = null;
        }

        if (bestellingHandler != null) {
            // Detached here because the listener was registered on the handler in setData.
            bestellingHandler.removeBaseListener(baseListener);
            bestellingHandler = null;
        }

        terug = null;
        titel = null;
        tekst = null;
        verder = null;
        tableLayout = null;
        tableLayoutVerzenden = null;
        inflater = null;
        bestelling = null;
        actieCode = null;
        actieCodeGelukt = null;
        actieCodeOngeldig = null;
        actieCodeOnderMinimunBedrag = null;
        callCollectorListener = null;
        actieCodeListener = null;
        totaalTextView = null;
        totaalTextViewVerzenden = null;
        bestellingRegelsTotaal = null;
        verzendkostenRegelsTotaal = null;
        totaalTekstOverzichtBestelling = null;
        totaalTekstOverzichtBestellingVerzenden = null;
        bestellingSoort = null;
        formaatHandler = null;

        super.onDestroy();
    }

    private void controleerActieCode() {
        // Re-checks a code already stored on the order; checkMetMeldingen is false for this call,
        // so an invalid response silently clears the code instead of showing an alert.
        if (bestelling != null && bestelling.getActiecode() != null && !bestelling.getActiecode().equals("")) {
            startControleCode(bestelling.getActiecode());
        }
    }

    private void genereerRegels() {
        // Resets the running amounts so a repeated run after an action-code response starts from
        // zero instead of adding to the previous result.
        totaalBedrag = 0;
        totaalGewicht = 0;
        envelop = null;

        // Rows and lines from a previous run are cleared so regenerating never duplicates rows.
        regels.clear();
        tableLayout.removeAllViews();
        tableLayoutVerzenden.removeAllViews();

        if (bestellingSoort.equals("SOORT_BESTELLING_FOTOS")) {
            vulRegelArrayVoorBestellingSoortFotos();
        } else if (bestellingSoort.equals("SOORT_BESTELLING_ANSICHTKAART")) {
            vulRegelArrayVoorBestellingSoortAnsichtkaart();
        } else if (bestellingSoort.equals("SOORT_BESTELLING_WANDDECORATIE")) {
            vulRegelArrayVoorBestellingSoortWanddecoratie();
        }

        // The subtotal is captured before staffel discounts, startup costs, action-code or
        // social-media discounts are applied, so minimum-amount checks compare against the plain
        // product amount.
        rekenBedrag = totaalBedrag;

        int regelSize = regels.size();
        for (int i = 0; i < regelSize; i++) {
            if (regels.valueAt(i) != null) {
                voeg3WaardeRegelToe(regels.valueAt(i), tableLayout, regels.keyAt(i));
            }
        }

        // Reset before the discount rows, which each add their amount to korting.
        korting = 0f;

        // Order matters: startup costs raise totaalBedrag before a percentage discount is taken
        // from it, and the action-code discount is applied before the social-media one, so
        // percentages compound.
        voegOpstartRegelToe();
        voegCodeRegelToe();
        voegSocialMediaRegelToe();
        voegTotaalRegelsToe();
    }

    private void voeg2WaardeRegelToe(String waarde1, String waarde2, LinearLayout tableLayout, boolean metOranjeTekstKleur) {
        // Convenience overload that colours both columns with the orange resource colour when the
        // flag is set.
        voeg2WaardeRegelToe(waarde1, waarde2, tableLayout, metOranjeTekstKleur, R.color.oranje);
    }

    private void voeg2WaardeRegelToe(String waarde1, String waarde2, LinearLayout tabelLayout, boolean metOranjeTekstKleur, int tekstKleur) {
        // Inflated without a parent and then added to the given table; the two text fields get the
        // app font first.
        LinearLayout row = (LinearLayout) inflater.inflate(R.layout.table_row_2_waardes, null);

        SnappicModel.setFont((TextView) row.findViewById(R.id.bestellingRegelVeld1));
        SnappicModel.setFont((TextView) row.findViewById(R.id.bestellingRegelVeld2));

        ((TextView) row.findViewById(R.id.bestellingRegelVeld1)).setText(waarde1);
        ((TextView) row.findViewById(R.id.bestellingRegelVeld2)).setText(waarde2);

        // Only when the flag is set are both texts recoloured; otherwise the layout's own colour
        // stays.
        if (metOranjeTekstKleur) {
            ((TextView) row.findViewById(R.id.bestellingRegelVeld1)).setTextColor(SnappicModel.getColorFromResources(tekstKleur));
            ((TextView) row.findViewById(R.id.bestellingRegelVeld2)).setTextColor(SnappicModel.getColorFromResources(tekstKleur));
        }

        tabelLayout.addView(row);
    }

    private void voeg3WaardeRegelToe(Regel regel, LinearLayout tableLayout, int regelsKey) {
        // A spacer row before this line separates a wall decoration product from the previous
        // product group.
        if (regel.legeRegelErvoor) {
            voegLegeRegelToe(tableLayout);
        }

        LinearLayout row = (LinearLayout) inflater.inflate(R.layout.table_row_3_waardes, null);

        SnappicModel.setFont((TextView) row.findViewById(R.id.bestellingRegelAantal));
        SnappicModel.setFont((TextView) row.findViewById(R.id.bestellingRegelFormaat));
        SnappicModel.setFont((TextView) row.findViewById(R.id.bestellingRegelBedrag));

        TextView aantalView = (TextView) row.findViewById(R.id.bestellingRegelAantal);
        // aantalVisueel is shown rather than aantal, so sub-rows for hanging systems and options
        // can leave the count column empty.
        aantalView.setText(regel.aantalVisueel);
        aantalView.setTextSize(TypedValue.COMPLEX_UNIT_SP, regel.fontSize);

        TextView omschrijvingView = (TextView) row.findViewById(R.id.bestellingRegelFormaat);
        omschrijvingView.setText(regel.omschrijving);
        omschrijvingView.setTextSize(TypedValue.COMPLEX_UNIT_SP, regel.fontSize);

        TextView bedragView = (TextView) row.findViewById(R.id.bestellingRegelBedrag);
        // The amount is formatted through a string resource with the translated currency symbol as
        // first argument and the float as second.
        bedragView.setText(SnappicModel.getStringFromResources(R.string.euroteken_met_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.valuta)), regel.bedrag));
        bedragView.setTextSize(TypedValue.COMPLEX_UNIT_SP, regel.fontSize);

        tableLayout.addView(row);

        // For photo orders the keys are format IDs, so the key can look up the format to price the
        // volume (staffel) discount for this line.
        if (bestelling != null && bestelling.getSoort().equals("SOORT_BESTELLING_FOTOS")) {
            if (formaatHandler != null && regelsKey > 0) {
                Formaat formaat = (Formaat) formaatHandler.getObjectByID(regelsKey);
                if (formaat != null) {
                    // Example: 50 prints with a line amount of 15.00 and a staffel unit price of
                    // 0.25 give 12.50, so staffelKorting is 2.50; it is subtracted from
                    // totaalBedrag and shown as a negative orange row, which also appears as 0.00
                    // when no staffel applies.
                    float regelTotaalPrijsMetStaffel = formaat.getRekenPrijsInclusiefStaffel(regel.aantal) * regel.aantal;
                    float staffelKorting = regel.bedrag - regelTotaalPrijsMetStaffel;

                    totaalBedrag -= staffelKorting;
                    voeg2WaardeRegelToe("Staffel korting", SnappicModel.getStringFromResources(R.string.euroteken_met_negatief_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.valuta)), staffelKorting), tableLayout, true);
                }
            }
        }

        // Closes a wall decoration group with a spacer and a divider line.
        if (regel.legeRegelErna) {
            voegLegeRegelToe(tableLayout);
            voegStreepregeltoe(tableLayout);
        }
    }

    private void voegCodeRegelToe() {
        // The discount only applies when a code is stored and the product subtotal is strictly
        // above the order's minimum amount.
        if (bestelling.getActiecode() != null && !bestelling.getActiecode().equals("") && voldoetAanMinimumPrijs()) {

            String bedragWeergaven = "";
            // A "Bedrag" code deducts a fixed amount; a "Percentage" code takes a share of the
            // current totaalBedrag, which already includes staffel discounts and startup costs;
            // any other type shows the description with an empty amount and deducts nothing.
            if (bestelling.getSoortcode().equals("Bedrag")) {
                totaalBedrag -= bestelling.getKortingsbedrag();
                bedragWeergaven = SnappicModel.getStringFromResources(R.string.euroteken_met_negatief_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.valuta)), bestelling.getKortingsbedrag());
                korting += bestelling.getKortingsbedrag();

            } else if (bestelling.getSoortcode().equals("Percentage")) {
                // Example: totaalBedrag 20.00 with a percentage of 10 gives 20.00 × 0.10 = 2.00
                // discount, leaving 18.00.
                float kortingsBedrag = totaalBedrag * ((bestelling.getKortingspercentage() / 100));
                totaalBedrag -= kortingsBedrag;
                bedragWeergaven = SnappicModel.getStringFromResources(R.string.euroteken_met_negatief_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.valuta)), kortingsBedrag);
                korting += kortingsBedrag;
            }

            voeg2WaardeRegelToe(bestelling.getOmschrijving(), bedragWeergaven, tableLayout, true);

            // The total is clamped at zero, while korting keeps the full discount amount that was
            // added above.
            if (totaalBedrag < 0) {
                totaalBedrag = 0;
            }
        }
    }

    private void voegLegeRegelToe(LinearLayout tableLayout) {
        // Adds an empty spacer row from its own layout.
        tableLayout.addView(inflater.inflate(R.layout.table_row_wit_regel, null));
    }

    private void voegSocialMediaRegelToe() {
        // The social-media discount applies when the order was shared on Facebook or Twitter and
        // the subtotal is strictly above the stored minimum, which defaults to 0.
        if (bestelling != null && (bestelling.isFacebookGedeelt() || bestelling.isTwitterGedeelt())) {
            if (preferences.getFloat("PREFERENCES_KEY_SOCIALMEDIA_MINIMAALBESTELBEDRAG", 0) < rekenBedrag) {

                String bedragWeergaven = "";

                if (preferences.getString("PREFERENCES_KEY_SOCIALMEDIA_SOORTCODE", "").equals("Bedrag")) {
                    totaalBedrag -= preferences.getFloat("PREFERENCES_KEY_SOCIALMEDIA_KORTINGSBEDRAG", 0);
                    bedragWeergaven = SnappicModel.getStringFromResources(R.string.euroteken_met_negatief_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.valuta)), preferences.getFloat("PREFERENCES_KEY_SOCIALMEDIA_KORTINGSBEDRAG", 0));
                    korting += preferences.getFloat("PREFERENCES_KEY_SOCIALMEDIA_KORTINGSBEDRAG", 0);

                } else if (preferences.getString("PREFERENCES_KEY_SOCIALMEDIA_SOORTCODE", "").equals("Percentage")) {
                    // Taken from totaalBedrag after the action-code discount, so two 10 %
                    // discounts on 20.00 give 18.00 and then 16.20.
                    float kortingsBedrag = totaalBedrag * ((preferences.getFloat("PREFERENCES_KEY_SOCIALMEDIA_KORTINGSPERCENTAGE", 0) / 100));

                    totaalBedrag -= kortingsBedrag;
                    bedragWeergaven = SnappicModel.getStringFromResources(R.string.euroteken_met_negatief_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.valuta)), kortingsBedrag);
                    korting += kortingsBedrag;
                }

                // The stored description is used if present, otherwise the translated default
                // text.
                voeg2WaardeRegelToe(preferences.getString("PREFERENCES_KEY_SOCIALMEDIA_KORTINGSOMSCRIJVING", SnappicModel.translate("social media korting")), bedragWeergaven, tableLayout, true);

                if (totaalBedrag < 0) {
                    totaalBedrag = 0;
                }
            }
        }
    }

    private void voegStreepregeltoe(LinearLayout tableLayout) {
        // Adds a horizontal divider row.
        tableLayout.addView(inflater.inflate(R.layout.table_row_streep_regel, null));
    }

    private void voegOpstartRegelToe() {
        // Startup costs exist only for photo orders; an empty stored name falls back to the
        // translated resource text.
        if (bestelling != null && bestelling.getSoort().equals("SOORT_BESTELLING_FOTOS")) {
            String regelTekst = preferences.getString("PREFERENCES_KEY_opstartkostennaam", SnappicModel.translate(SnappicModel.getStringFromResources(R.string.opstartkosten)));
            if (regelTekst.equals("")) {
                regelTekst = SnappicModel.translate(SnappicModel.getStringFromResources(R.string.opstartkosten));
            }

            float opstartKosten = preferences.getFloat("PREFERENCES_KEY_opstartkostenbedrag", 0);

            // The envelope's start amount is folded into the startup cost row, so 1.50 stored plus
            // an envelope start of 0.40 shows as 1.90.
            if (envelop != null) {
                opstartKosten += envelop.getStartbedrag();
            }

            totaalBedrag += opstartKosten;
            voeg2WaardeRegelToe(regelTekst, SnappicModel.getStringFromResources(R.string.euroteken_met_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.valuta)), opstartKosten), tableLayout, false);
        }
    }

    private void voegHandlingKostenRegelToe() {
        float handlingKosten = 0;

        // Handling costs are charged only for pick-up-in-store wall decoration orders where at
        // least one line is not self-performed; the divider goes in the product table and the cost
        // row in the shipping table.
        if (bestellingSoort.equals("SOORT_BESTELLING_WANDDECORATIE") && !wanddecoratieZelfUitvoeren) {
            voegStreepregeltoe(tableLayout);
            handlingKosten = preferences.getFloat("PREFERENCES_KEY_WANDDECORATIE_HANDLINGKOSTEN", 0);
            String regelTekst = preferences.getString("PREFERENCES_KEY_WANDDECORATIE_HANDLINGKOSTEN_OMSCHRIJVING", SnappicModel.translate(SnappicModel.getStringFromResources(R.string.handlingkosten)));

            if (regelTekst.equals("")) {
                regelTekst = SnappicModel.translate(SnappicModel.getStringFromResources(R.string.handlingkosten));
            }

            voeg2WaardeRegelToe(regelTekst, SnappicModel.getStringFromResources(R.string.euroteken_met_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.valuta)), handlingKosten), tableLayoutVerzenden, false);
        }

        // Pick-up orders carry no shipping, so verzendkosten is set to zero here and
        // handlingkosten to the amount charged, which is 0 when no row was added.
        totaalBedrag += handlingKosten;
        verzendkosten = 0;
        handlingkosten = handlingKosten;
    }

    private void voegVerzendKostenRegelToe() {
        float verzendKosten = 0;

        if (bestellingSoort.equals("SOORT_BESTELLING_FOTOS")) {
            // Photo orders use the chosen country's flat parcel price once any format requires
            // parcel post, otherwise the weight-based rate for totaalGewicht from that country's
            // shipping table.
            if (isPakket) {
                verzendKosten = ((Land) SnappicFactory.getLandHandler().getObjectByID(bestelling.getLandKeuze())).getPakketprijs();
            } else {
                Verzendkosten verzendkosten = SnappicFactory.getVerzendkostenHandler(bestelling.getLandKeuze()).getVerzendkostenAanDeHandVanGram(totaalGewicht);
                verzendKosten = verzendkosten.getKosten();
            }
        } else if (bestellingSoort.equals("SOORT_BESTELLING_ANSICHTKAART")) {
            verzendKosten = verzendkostenAnsichtkaart;
        } else if (bestellingSoort.equals("SOORT_BESTELLING_WANDDECORATIE")) {
            // Wall decoration shipping is charged only while the total is below the free-shipping
            // threshold; with threshold 100, a total of 80 pays shipping and a total of exactly
            // 100 ships free. The 500000 default applies when no threshold is stored.
            if (preferences.getFloat("PREFERENCES_KEY_WANDDECORATIE_VERZENDKOSTEN_GRATIS_GRENS", 500000) > totaalBedrag) {
                verzendKosten = preferences.getFloat("PREFERENCES_KEY_WANDDECORATIE_VERZENDKOSTEN", 0);
            }
        }

        voeg2WaardeRegelToe(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.verzendkosten)), SnappicModel.getStringFromResources(R.string.euroteken_met_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.valuta)), verzendKosten), tableLayoutVerzenden, false);

        // Delivery orders carry no handling, so handlingkosten is zeroed and the shipping amount
        // is stored.
        totaalBedrag += verzendKosten;
        verzendkosten = verzendKosten;
        handlingkosten = 0;
    }

    private void vulRegelArrayVoorBestellingSoortAnsichtkaart() {
        AnsichtKaartHandler ansichtkaartHandler = SnappicFactory.getAnsichtKaartHandler(bestelling.getBestellingID());
        ArrayList<BaseObject> objects = ansichtkaartHandler.getAllObjects();

        verzendkostenAnsichtkaart = 0;

        for (BaseObject object : objects) {
            // The quantity of a postcard is its number of delivery addresses; each address is one
            // card sent.
            int aantal = SnappicFactory.getAnsichtKaartAfleveradresHandler(object.getID()).getNumberOfObject();

            updateRegelArray((AnsichtKaart) object, aantal);
            // Example: 3 addresses at a stored price of 1.50 add 4.50 to the total and, with the
            // 0.10 shipping default, 0.30 to the postcard shipping total.
            totaalBedrag += aantal * preferences.getFloat("PREFERENCES_KEY_ANSICHTKAART_PRIJS", 0);
            verzendkostenAnsichtkaart += aantal * preferences.getFloat("PREFERENCES_KEY_ANSICHTKAART_VERZENDKOSTEN", 0.10f);
        }
    }

    private void voegTotaalRegelsToe() {
        // The first total block is collapsed to zero height and the second one, labelled as the
        // total, is shown instead.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bestellingRegelsTotaal.getLayoutParams();
        layoutParams.height = 0;
        bestellingRegelsTotaal.setLayoutParams(layoutParams);

        totaalTekstOverzichtBestellingVerzenden.setText(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.totaal)));

        layoutParams = (RelativeLayout.LayoutParams) verzendkostenRegelsTotaal.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        verzendkostenRegelsTotaal.setLayoutParams(layoutParams);

        // totaalTextView gets the amount before shipping or handling; totaalTextViewVerzenden
        // below gets the final amount after one of those has been added.
        totaalTextView.setText(SnappicModel.getStringFromResources(R.string.euroteken_met_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.valuta)), totaalBedrag));

        // Delivery adds shipping and pick-up adds handling; for any other delivery method neither
        // is added, and both totals show the same amount.
        if (bestelling.getAfleverMethode().equals("BESTELLING_AFLEVER_METHODE_BEZORGEN")) {
            voegStreepregeltoe(tableLayout);
            voegVerzendKostenRegelToe();
        } else if (bestelling.getAfleverMethode().equals(("BESTELLING_AFLEVER_METHODE_OPHALEN_IN_WINKEL"))) {
            voegHandlingKostenRegelToe();
        }

        totaalTextViewVerzenden.setText(SnappicModel.getStringFromResources(R.string.euroteken_met_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.valuta)), totaalBedrag));
    }

    private void vulRegelArrayVoorBestellingSoortFotos() {
        // formaatHandler is kept in a field because voeg3WaardeRegelToe uses it afterwards to
        // price staffel discounts.
        GekozenFotoHandler gekozenFotoHandler = SnappicFactory.getGekozenFotoHandler(bestelling.getBestellingID());
        formaatHandler = SnappicFactory.getFormaatHandler();

        ArrayList<BaseObject> objects = gekozenFotoHandler.getAllObjects();
        ArrayList<Integer> fotoIdsVerwijderen = new ArrayList<>(gekozenFotoHandler.getNumberOfObject());

        for (BaseObject object : objects) {

            File file = new File(((GekozenFoto) object).getData());

            // Only photos whose file still exists count; the others are collected and removed from
            // storage after the loop.
            if (file.isFile()) {

                GekozenFormaatHandler gekozenFormaatHandler = SnappicFactory.getGekozenFormaatHandler(((GekozenFoto) object).getAppfotoid());
                ArrayList<BaseObject> gekozenFormaten = gekozenFormaatHandler.getAllObjects();
                ArrayList<Integer> gekozenFormatenIdVerwijderen = new ArrayList<>(gekozenFormaten.size());

                for (BaseObject gekozen : gekozenFormaten) {
                    // Selections with a positive quantity are priced; selections with quantity 0
                    // are collected and removed after the inner loop.
                    if (((GekozenFormaat) gekozen).getAantal() > 0) {
                        Formaat formaat = (Formaat) formaatHandler.getObjectByID(((GekozenFormaat) gekozen).getFormaatID());
                        if (formaat != null) {
                            if (formaat.getPakketpost().equals("Ja")) {
                                isPakket = true;
                            }

                            // The envelope search stops once any format needs parcel post, so an
                            // envelope found earlier is kept but later formats no longer change
                            // it.
                            if (!isPakket) {
                                Envelop temp = (Envelop) SnappicFactory.getEnvelopHandler().getObjectByID(formaat.getEnvelop());
                                if (envelop == null && temp != null) {
                                    envelop = temp;
                                } else if (envelop != null && temp != null) {
                                    // The envelope with the higher priority value wins; on equal
                                    // priority the first one found stays.
                                    if (envelop.getPrioriteit() < temp.getPrioriteit()) {
                                        envelop = temp;
                                    }
                                }
                            }

                            // Price and weight add up per selection; 10 prints of a 0.25 format
                            // weighing 3 g add 2.50 and 30 g.
                            totaalBedrag += ((GekozenFormaat) gekozen).getAantal() * formaat.getRekenPrijs();
                            totaalGewicht += ((GekozenFormaat) gekozen).getAantal() * formaat.getGram();

                            // Merges this selection into the single line for its format, so the
                            // same format across several photos shows as one row.
                            updateRegelArray((GekozenFormaat) gekozen, formaat);
                        }
                    } else {
                        gekozenFormatenIdVerwijderen.add(gekozen.getID());
                    }
                }

                // Verwijder lege formaten
                if (gekozenFormatenIdVerwijderen.size() > 0) {
                    // Deletes zero-quantity selections only after the loop over this photo's
                    // selections has finished.
                    for (int id : gekozenFormatenIdVerwijderen) {
                        gekozenFormaatHandler.removeObjectByID(id);
                    }
                }
            } else {
                fotoIdsVerwijderen.add(object.getID());
            }
        }

        // Verwijder niet bestaande fotos
        if (fotoIdsVerwijderen.size() > 0) {
            // Deletes selections for photos whose file was missing, after all photos have been
            // visited.
            for (int id : fotoIdsVerwijderen) {
                gekozenFotoHandler.removeObjectByID(id);
            }
        }

        if (envelop != null) {
            // The envelope start weight is added once, after all formats, before the weight is
            // used for the shipping rate.
            totaalGewicht += envelop.getStartgram();
        }
    }

    private void vulRegelArrayVoorBestellingSoortWanddecoratie() {
        // Starts as true and is cleared by any valid line whose chosen format is not
        // self-performed, which later decides whether handling costs apply.
        wanddecoratieZelfUitvoeren = true;

        if (bestelling != null) {
            int teller = 0;
            int regelsTeller = 0;
            Regel regel = null;

            WanddecoratieOphangsysteemHandler ophangsysteemHandler = SnappicFactory.getWanddecoratieOphangsysteemHandler();
            WanddecoratieOptieHandler optieHandler = SnappicFactory.getWanddecoratieOptieHandler();

            WanddecoratieRegelHandler regelHandler = SnappicFactory.getWanddecoratieRegelHandler(bestelling.getBestellingID());
            // Lines are read in sorted order; each valid one produces a product row followed by
            // optional hanging-system and option rows, all keyed by the consecutive counter
            // teller.
            ArrayList<BaseObject> wanddecoratieRegels = regelHandler.getAllObjectsSorted();

            ArrayList<Integer> regelsIdVerwijderen = new ArrayList<>(wanddecoratieRegels.size());

            for (BaseObject object : wanddecoratieRegels) {
                // Before each later stored line, the last row created so far is marked to end its
                // group with a spacer and divider, so the final group gets none.
                if (regelsTeller > 0 && regel != null) {
                    regel.legeRegelErna = true;
                }

                WanddecoratieRegel wanddecoratieRegel = (WanddecoratieRegel) object;

                WanddecoratieRegelFotoPositieHandler regelFotoPositieHandler = SnappicFactory.getWanddecoratieRegelFotoPositieHandler(wanddecoratieRegel.getID());
                int fotoPosities = SnappicFactory.getOntwerpFotoVlakHandler(wanddecoratieRegel.getOntwerpid()).getNumberOfObject();

                // A line is valid only when its design has at least one photo area, the line has
                // at least that many photo positions, and every position's image file exists and
                // is readable; any other line is removed from storage below.
                if (fotoPosities > 0) {
                    if (fotoPosities <= regelFotoPositieHandler.getNumberOfObject()) {
                        boolean passed = true;

                        ArrayList<BaseObject> fotoPositieObjects = regelFotoPositieHandler.getAllObjectsSorted();
                        for (BaseObject fotoPositieObject : fotoPositieObjects) {
                            File file = new File(((WanddecoratieRegelFotoPositie) fotoPositieObject).getAfbeeldingLocatie());
                            if (!file.isFile() || !file.canRead()) {
                                passed = false;
                                break;
                            }
                        }

                        if (passed) {
                            if (!wanddecoratieRegel.isGekozenFormaatZelfUitvoeren()) {
                                wanddecoratieZelfUitvoeren = false;
                            }

                            // The total uses the line's overall amount, while the rows below show
                            // the product, hanging system and options with their own separate
                            // amounts.
                            totaalBedrag += wanddecoratieRegel.getTotaalBedragRegel();

                            // Used for the first sub-row after the product row only, so a single
                            // spacer separates a product from its extras.
                            boolean legeRegelErvoor = true;
                            regel = new Regel();
                            regel.aantalVisueel = String.valueOf(wanddecoratieRegel.getAantal());
                            regel.omschrijving = regelHandler.getRegelOmschrijving(wanddecoratieRegel);
                            regel.bedrag = wanddecoratieRegel.getTotaalBedragProduct();
                            regel.fontSize = 18;
                            // The very first row of the summary gets no leading spacer.
                            regel.legeRegelErvoor = teller == 0 ? false : true;
                            regels.put(teller, regel);

                            teller++;

                            if (wanddecoratieRegel.getOphangsysteemid() > 0) {
                                WanddecoratieOphangsysteem ophangsysteem = (WanddecoratieOphangsysteem) ophangsysteemHandler.getObjectByID(wanddecoratieRegel.getOphangsysteemid());
                                if (ophangsysteem != null) {
                                    regel = new Regel();
                                    regel.aantalVisueel = "";
                                    regel.omschrijving = ophangsysteem.getNaam();
                                    regel.bedrag = wanddecoratieRegel.getTotaalBedragOphangsysteem();
                                    regel.fontSize = 16;
                                    regel.legeRegelErvoor = legeRegelErvoor;
                                    regels.put(teller, regel);

                                    teller++;
                                    legeRegelErvoor = false;
                                }
                            }

                            if (wanddecoratieRegel.getOpties() != null && wanddecoratieRegel.getOpties().length() > 0) {
                                // Options are stored as comma-separated IDs; non-numeric entries
                                // throw and are skipped, and IDs with no matching option add no
                                // row, so "3,7,x" yields at most two rows.
                                String[] opties = wanddecoratieRegel.getOpties().split(",");

                                for (String optie : opties) {
                                    try {
                                        int optieID = Integer.valueOf(optie);
                                        WanddecoratieOptie wanddecoratieOptie = (WanddecoratieOptie) optieHandler.getObjectByID(optieID);
                                        if (wanddecoratieOptie != null) {
                                            regel = new Regel();
                                            regel.aantalVisueel = "";
                                            regel.omschrijving = wanddecoratieOptie.getNaam();
                                            // An option's price is computed by the handler from
                                            // the option ID and the line quantity.
                                            regel.bedrag = optieHandler.getPrijsOptie(optieID, wanddecoratieRegel.getAantal());
                                            regel.fontSize = 16;
                                            regel.legeRegelErvoor = legeRegelErvoor;
                                            regels.put(teller, regel);

                                            teller++;
                                            legeRegelErvoor = false;
                                        }
                                    } catch (NumberFormatException e) {
                                        // Ongeldige optie-ID's worden overgeslagen
                                    }
                                }
                            }
                        } else {
                            regelsIdVerwijderen.add(wanddecoratieRegel.getID());
                        }
                    } else {
                        regelsIdVerwijderen.add(wanddecoratieRegel.getID());
                    }
                } else {
                    regelsIdVerwijderen.add(wanddecoratieRegel.getID());
                }

                regelsTeller++;
            }

            // Invalid lines are removed only after all lines have been processed.
            if (regelsIdVerwijderen.size() > 0) {
                for (int id : regelsIdVerwijderen) {
                    regelHandler.removeObjectByID(id);
                }
            }
        }
    }

    private void updateRegelArray(GekozenFormaat gekozenFormaat, Formaat formaat) {
        // A second selection of an already listed format adds to that line's count and recomputes
        // the amount from the new count; 5 plus 3 prints at 0.30 become 8 and 2.40.
        if (regels.get(formaat.getID()) != null) {
            Regel regel = regels.get(formaat.getID());

            if (regel != null) {
                regel.aantal = regel.aantal + gekozenFormaat.getAantal();
                regel.bedrag = (regel.aantal * formaat.getRekenPrijs());
                regel.aantalVisueel = String.valueOf(regel.aantal);
            }
        } else {
            Regel regel = new Regel();
            regel.aantal = gekozenFormaat.getAantal();
            regel.bedrag = (regel.aantal * formaat.getRekenPrijs());
            regel.omschrijving = formaat.getOmschrijving();
            regel.fontSize = 18;
            regel.aantalVisueel = String.valueOf(regel.aantal);

            // The format ID is the key, which voeg3WaardeRegelToe relies on to look up the staffel
            // price.
            regels.put(formaat.getID(), regel);
        }
    }

    private void updateRegelArray(AnsichtKaart kaart, int aantal) {
        // Each postcard gets its own line keyed by its app ID, with quantity equal to its address
        // count and the stored price per card.
        Regel regel = new Regel();
        regel.aantal = aantal;
        regel.bedrag = regel.aantal * preferences.getFloat("PREFERENCES_KEY_ANSICHTKAART_PRIJS", 0);
        regel.omschrijving = preferences.getString("PREFERENCES_KEY_ANSICHTKAART_TEKST_IN_OVERZICHT_BESTELLING", SnappicModel.translate("Ansichtkaart"));
        regel.aantalVisueel = String.valueOf(regel.aantal);
        regel.fontSize = 18;

        regels.put(kaart.getAppansichtkaartid(), regel);
    }

    private void setData() {
        // Reads the order kind; every later step compares it against the three kind strings.
        bestellingSoort = getIntent().getStringExtra("BESTELLING_SOORT");

        bestellingHandler = SnappicFactory.getBestellingHandler();
        // The handler reports the outcome of sending the order to baseListener.
        bestellingHandler.setBaseListener(baseListener);

        SoundManager.loadSound(R.raw.scan, this);

        preferences = getSharedPreferences("FOTOVANKEULEN", Context.MODE_PRIVATE);
        aantalKeerGecontroleerd = 0;

        // The open order for this kind is reset to new, no longer uploading and not an iDEAL
        // payment, and saved at once.
        bestelling = bestellingHandler.getBestellingMetStatusNieuwOpenstaandeBetalingGeupload(bestellingSoort);
        if (bestelling != null) {
            bestelling.setIsAanHetUploaden(false);
            bestelling.setIsIdealBetaling(false);
            bestelling.setStatus("STATUS_NIEUW");
            bestelling.saveDataToDatabaseForced();

            // If the order already has a server ID, a status update is queued so the server gets
            // the reset status too.
            if (!bestelling.getSnappic_bestellingenid().equals("")) {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("snappic_bestellingid", bestelling.getSnappic_bestellingenid());
                properties.put("status", bestelling.getStatus());

                CallCollector.addAction("ACTIE_UPDATE_STATUS_BESTELLING", properties, 0, true);
            }
        }

        // Texts are fetched by fixed IDs and may each be null.
        actieCodeGelukt = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(13);
        actieCodeOngeldig = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(10);
        actieCodeOnderMinimunBedrag = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(11);
        // Created here before genereerRegels, which clears and fills it.
        regels = new SparseArray<>(120);
        inflater = LayoutInflater.from(this);

        Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(7);
        // titel and tekst were looked up in onCreate before this call, so they are normally set
        // here.
        if (teksten != null && titel != null && tekst != null) {
            titel.setText(teksten.getTitel());
            tekst.setText(teksten.getTekst());
        }

        // The scanner overlay is attached to the root view, and any scanned string is passed to
        // actieCodeListener.
        qrScanner = new QRScanner((RelativeLayout) findViewById(R.id.rootView));
        qrScanner.setListener(actieCodeListener);
    }

    private void setFonts() {
        // Applies the app font to the header labels, total labels and buttons.
        SnappicModel.setFont((TextView) findViewById(R.id.kopRegelAantal));
        SnappicModel.setFont((TextView) findViewById(R.id.kopRegelFormaat));
        SnappicModel.setFont((TextView) findViewById(R.id.kopRegelBedrag));
        SnappicModel.setFont((TextView) findViewById(R.id.totaalTekstOverzichtBestelling));
        SnappicModel.setFont((TextView) findViewById(R.id.totaalTekstOverzichtBestellingVerzenden));
        SnappicModel.setFont(titel);
        SnappicModel.setFont(totaalTextView);
        SnappicModel.setFont(totaalTextViewVerzenden);
        SnappicModel.setFont(verder);
        SnappicModel.setFont(terug);
    }

    private void setListeners() {

        terug.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backAction();
            }
        });

        verder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An order with an action code may only continue after at least one check
                // response, so the discount in the summary comes from a validated code; without a
                // code it may continue at once.
                boolean magDoor = false;

                if (bestelling.getActiecode() != null && !bestelling.getActiecode().equals("")) {
                    if (aantalKeerGecontroleerd > 0) {
                        magDoor = true;
                    }
                } else {
                    magDoor = true;
                }

                // verzendingIsBezig stays true until baseListener reports back, so repeated taps
                // send nothing extra.
                if (magDoor && !verzendingIsBezig) {
                    verzendingIsBezig = true;

                    // The stored amounts are the ones computed by the last genereerRegels run.
                    bestelling.setTotaalbedrag(totaalBedrag);
                    bestelling.setGegevenKorting(korting);
                    bestelling.setVerzendkosten(verzendkosten);
                    bestelling.setHandlingkosten(handlingkosten);

                    // Envelope and startup costs are stored separately even though for photo
                    // orders both are already included in totaalBedrag through the startup cost
                    // row.
                    if (envelop != null) {
                        bestelling.setEnvelopkosten(envelop.getStartbedrag());
                    } else {
                        bestelling.setEnvelopkosten(0);
                    }

                    if (bestellingSoort.equals("SOORT_BESTELLING_FOTOS")) {
                        bestelling.setOpstartkosten(preferences.getFloat("PREFERENCES_KEY_opstartkostenbedrag", 0));
                    } else {
                        bestelling.setOpstartkosten(0);
                    }

                    bestelling.saveDataToDatabase();
                    // The result comes back through baseListener as a Boolean or a String.
                    bestellingHandler.verstuurBestellingNaarServer(bestelling);
                }
            }
        });

        actieCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the scanner overlay; a scanned code then starts a check with alerts.
                qrScanner.showView();
            }
        });
    }

    private void startControleCode(String code) {
        // Queues the check with the code and the order's server ID; the response arrives in
        // callCollectorListener under the same action name.
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("actiecode", code);
        properties.put("snappic_bestellingid", bestelling.getSnappic_bestellingenid());

        CallCollector.addAction("ACTIE_CONTROLEER_ACTIECODE", properties, 0, true);
    }

    private boolean voldoetAanMinimumPrijs() {
        boolean voldoet = false;

        // Strictly greater: with a minimum of 10.00 and a subtotal of exactly 10.00 the code does
        // not apply.
        if ((bestelling.getMinimaalbestelbedrag() < rekenBedrag)) {
            voldoet = true;
        }

        return voldoet;
    }

    private CallCollectorListener callCollectorListener = new CallCollectorListener() {
        @Override
        public void onActionResponse(String actie, String notificationOrError, Object actionData) {
            // Only responses to the action-code check are handled; other actions pass through
            // untouched.
            if (actie.equals("ACTIE_CONTROLEER_ACTIECODE")) {
                Runnable runnableroep = new Runnable() {

                    @Override
                    public void run() {
                        genereerRegels();
                    }
                };

                if (notificationOrError.equals("ok")) {
                    // A merchant agreement ID is stored only when none is stored yet (0 counts as
                    // unset), so later codes never overwrite it.
                    if (preferences.getInt("merchantafsprakenid", 0) == 0) {
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putInt("merchantafsprakenid", JSON.getIntFromJSONObject(((JSONObject) actionData), "merchantafsprakenid"));
                        edit.apply();
                    }

                    // The response's discount fields replace those on the order and are saved, so
                    // the next genereerRegels run uses them.
                    bestelling.setKortingspercentage(JSON.getFloatFromJSONObject(((JSONObject) actionData), "kortingspercentage"));
                    bestelling.setActiecode(JSON.getStringFromJSONObject(((JSONObject) actionData), "actiecode"));
                    bestelling.setSoortcode(JSON.getStringFromJSONObject(((JSONObject) actionData), "soortcode"));
                    bestelling.setOmschrijving(JSON.getStringFromJSONObject(((JSONObject) actionData), "omschrijving"));
                    bestelling.setMinimaalbestelbedrag(JSON.getFloatFromJSONObject(((JSONObject) actionData), "minimaalbestelbedrag"));
                    bestelling.setKortingsbedrag(JSON.getFloatFromJSONObject(((JSONObject) actionData), "kortingsbedrag"));

                    bestelling.saveDataToDatabaseForced();

                    if (checkMetMeldingen) {
                        Runnable sluitRunnable = new Runnable() {

                            @Override
                            public void run() {
                                qrScanner.closeView();
                            }
                        };

                        // After a scan, the user is told whether the code applies to this
                        // subtotal, and the scanner is closed either way.
                        if (voldoetAanMinimumPrijs()) {
                            if (actieCodeGelukt != null) {
                                SnappicModel.makeAlertViewWithOnlyAnOKButton(actieCodeGelukt.getTitel(), actieCodeGelukt.getTekst());
                            }

                            runOnUiThread(sluitRunnable);

                        } else {
                            if (actieCodeOnderMinimunBedrag != null) {
                                String message = actieCodeOnderMinimunBedrag.getTekst();
                                // The "#bedrag#" placeholder in the text is replaced by the
                                // minimum order amount rounded to two decimals.
                                message = message.replace("#bedrag#", SnappicModel.roundTwoDecimals(bestelling.getMinimaalbestelbedrag()));

                                SnappicModel.makeAlertViewWithOnlyAnOKButton(actieCodeOnderMinimunBedrag.getTitel(), message);
                            }

                            runOnUiThread(sluitRunnable);
                        }
                    }

                    // Regenerates the summary through runOnUiThread so the view changes happen on
                    // the UI thread whichever thread delivers the response.
                    runOnUiThread(runnableroep);
                } else {
                    // A rejected scanned code only shows an alert and leaves any earlier code on
                    // the order; a rejected stored code from the silent check is cleared and the
                    // summary rebuilt without it.
                    if (checkMetMeldingen) {
                        if (actieCodeOngeldig != null) {
                            SnappicModel.makeAlertViewWithOnlyAnOKButton(actieCodeOngeldig.getTitel(), actieCodeOngeldig.getTekst());
                        }
                    } else {
                        bestelling.setKortingspercentage(0);
                        bestelling.setActiecode("");
                        bestelling.setSoortcode("");
                        bestelling.setOmschrijving("");
                        bestelling.setMinimaalbestelbedrag(0);
                        bestelling.setKortingsbedrag(0);
                        bestelling.saveDataToDatabaseForced();

                        runOnUiThread(runnableroep);
                    }
                }

                // Reset after every response so a later silent check shows no alerts; the counter
                // lets the continue button proceed.
                checkMetMeldingen = false;
                aantalKeerGecontroleerd++;
            }
        }

        @Override
        public void noInternetConnection() {
            // Shows the translated no-connection message as a toast.
            SnappicModel.makeToast(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.no_connection)), true);
        }
    };

    private BaseListener baseListener = new BaseListener() {
        @Override
        public void onActionCompleted(Object object) {
            // true moves on to the upload screen for this order kind; false shows a retry message.
            if (object instanceof Boolean) {
                if ((Boolean) object) {
                    Intent intent = new Intent(SnappicModel.getContext(), FotosUploadenActivity.class);
                    intent.putExtra("BESTELLING_SOORT", bestellingSoort);
                    startActivity(intent);
                } else {
                    SnappicModel.makeToast(SnappicModel.translate("Er is iets fout gegaan, probeer het later nogmaals"), false);
                }
            } else if (object instanceof String) {
                // The server rejected the voucher when sending, so the alert is shown, the
                // discount fields are cleared and saved, and the summary is rebuilt without the
                // discount.
                if (object.equals("WAARDEBON_ONGELDIG")) {
                    if (actieCodeOngeldig != null) {
                        SnappicModel.makeAlertViewWithOnlyAnOKButton(actieCodeOngeldig.getTitel(), actieCodeOngeldig.getTekst());
                    }
                    bestelling.setKortingspercentage(0);
                    bestelling.setActiecode("");
                    bestelling.setSoortcode("");
                    bestelling.setOmschrijving("");
                    bestelling.setMinimaalbestelbedrag(0);
                    bestelling.setKortingsbedrag(0);
                    bestelling.saveDataToDatabaseForced();

                    Runnable runnableroep = new Runnable() {

                        @Override
                        public void run() {
                            genereerRegels();
                        }
                    };

                    runOnUiThread(runnableroep);
                }
            }

            // Cleared after every outcome so the user can submit again.
            verzendingIsBezig = false;
        }
    };

    private BaseListener actieCodeListener = new BaseListener() {
        @Override
        public void onActionCompleted(Object object) {
            // Only a String result counts as a scanned code, and it starts a check that shows
            // alerts.
            if (object instanceof String) {
                checkMetMeldingen = true;
                startControleCode(object.toString());
            }
        }
    };

    /**
     * One summary row: aantal is the numeric count used for merging and staffel pricing,
     * aantalVisueel the displayed count (empty for sub-rows), bedrag the row amount, fontSize in
     * sp, and the two flags add spacer rows around it.
     */
    private static final class Regel {
        public String omschrijving;
        public int aantal;
        public String aantalVisueel;
        public float bedrag;
        public int fontSize;

        public boolean legeRegelErvoor;
        public boolean legeRegelErna;
    }
}
