/*
 * Shows the summary of the current order as price rows and totals, and submits the order when the
 * user continues. genereerRegels rebuilds everything from the stored data. It sums the chosen
 * photos per format and the postcards, then adds the startup row, the promo-code discount and the
 * social-media discount. Last it adds shipping and the totals, depending on the payment methods in
 * the preferences. A promo code, stored on the order or read by the QR scanner, is checked through
 * CallCollector, and the reply updates the order and redraws the rows. The fields totaalBedrag,
 * korting, verzendkosten and envelop are filled by genereerRegels and copied onto the order when
 * the continue button submits it.
 */
package com.elrerel.fotovankeulen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import com.elrerel.fotovankeulen.handlers.AnsichtKaartHandler;
import com.elrerel.fotovankeulen.handlers.FormaatHandler;
import com.elrerel.fotovankeulen.handlers.GekozenFormaatHandler;
import com.elrerel.fotovankeulen.handlers.GekozenFotoHandler;
import com.elrerel.fotovankeulen.mainClasses.QRScanner;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.sound.SoundManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Every table row is inflated with a null parent and only then added to a table, which is what
 * this lint suppression covers.
 */
@SuppressLint("InflateParams")
public class OverzichtBestellingActivityCopy extends BaseActivity {
    private TextView titel, totaalTextView, totaalTextViewVerzenden, totaalTekstOverzichtBestelling, totaalTekstOverzichtBestellingVerzenden;
    private TextView tekst;
    private Button terug, verder;
    private TableLayout tableLayout, tableLayoutVerzenden;
    private LayoutInflater inflater;
    private Bestelling bestelling;
    private GekozenFotoHandler fotoHandler;
    private FormaatHandler formaatHandler;
    private AnsichtKaartHandler ansichtkaartHandler;
    /**
     * One row per price line, keyed by format ID for photo prints and by appansichtkaartid for
     * postcards; SparseArray keeps keys sorted, so rows are drawn in ascending key order.
     */
    private SparseArray<Regel> regels;
    /**
     * totaalBedrag is the running total that each row-adding step changes in turn; rekenBedrag is
     * the subtotal of prints and postcards taken before startup costs and discounts, and it is the
     * value the minimum-amount checks compare against.
     */
    private float totaalBedrag, rekenBedrag;
    /**
     * Weight in grams of all counted prints plus the chosen envelope's start weight; it picks the
     * weight-based shipping price.
     */
    private int totaalGewicht;
    /**
     * Envelope with the highest prioriteit among the non-parcel formats in the order, or null when
     * none applies; it adds start weight and a start amount.
     */
    private Envelop envelop;
    private ImageView actieCode;
    /**
     * The three message texts are loaded by ID in onCreate and can be null, so every use is
     * guarded.
     */
    private Teksten actieCodeGelukt;
    private Teksten actieCodeOngeldig;
    private Teksten actieCodeOnderMinimunBedrag;
    private SharedPreferences preferences;
    private QRScanner qrScanner;
    /**
     * Counts replies to a code check, whether valid or not; the continue button only submits an
     * order that carries a code once this is above zero.
     */
    private int aantalKeerGecontroleerd;
    /**
     * Blocks a second submit while one is running; baseListener clears it when the order handler
     * reports back.
     */
    private boolean verzendingIsBezig;
    /**
     * True only while a check started from the QR scanner is waiting, so that reply shows alerts;
     * a check of the stored code at startup leaves it false.
     */
    private boolean checkMetMeldingen;
    private RelativeLayout bestellingRegelsTotaal, verzendkostenRegelsTotaal;
    /**
     * Set when any counted format is parcel post; it switches shipping from the weight table to
     * the country's parcel price.
     */
    private boolean isPakket;
    /**
     * Sum of per-postcard shipping, rebuilt in genereerRegels and added to every shipping amount.
     */
    private float verzendkostenAnsichtkaart;
    /**
     * verzendkosten and korting are written by the row-adding steps and saved onto the order on
     * submit.
     */
    protected float verzendkosten;
    protected float korting;

    static {
        // Loads the native library once, when the class is first initialised; if it cannot be
        // found, class loading fails with UnsatisfiedLinkError.
        System.loadLibrary("iconv");
    }

    /**
     * Receives CallCollector replies only between onResume and onPause; view work is posted with
     * runOnUiThread, so it runs on the UI thread whichever thread delivers the reply.
     */
    private CallCollectorListener callCollectorListener = new CallCollectorListener() {
        public void onActionResponse(final String action, final String notificationOrError, final Object actionData) {
            // Only the promo-code check is handled here; other queued actions, such as the status
            // update from onCreate, are ignored.
            if (action.equals("ACTIE_CONTROLEER_ACTIECODE")) {
                final Runnable runnable = new Runnable() {
                    public void run() {
                        genereerRegels();
                    }
                };
                // The reply "ok" means the code is valid; any other value counts as an invalid
                // code.
                if (notificationOrError.equals("ok")) {
                    // The merchant agreement ID is stored only when none is saved yet (the default
                    // 0), so a later valid code never replaces it.
                    if (preferences.getInt("merchantafsprakenid", 0) == 0) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("merchantafsprakenid", JSON.getIntFromJSONObject((JSONObject) actionData, "merchantafsprakenid"));
                        editor.apply();
                    }

                    // The discount fields are copied onto the order and saved first, because
                    // genereerRegels and voegCodeRegelToe read them from the order when the rows
                    // are redrawn.
                    bestelling.setKortingspercentage(JSON.getFloatFromJSONObject((JSONObject) actionData, "kortingspercentage"));
                    bestelling.setActiecode(JSON.getStringFromJSONObject((JSONObject) actionData, "actiecode"));
                    bestelling.setSoortcode(JSON.getStringFromJSONObject((JSONObject) actionData, "soortcode"));
                    bestelling.setOmschrijving(JSON.getStringFromJSONObject((JSONObject) actionData, "omschrijving"));
                    bestelling.setMinimaalbestelbedrag(JSON.getFloatFromJSONObject((JSONObject) actionData, "minimaalbestelbedrag"));
                    bestelling.setKortingsbedrag(JSON.getFloatFromJSONObject((JSONObject) actionData, "kortingsbedrag"));
                    bestelling.saveDataToDatabaseForced();

                    // Alerts and closing the scanner apply only to a code that came from the
                    // scanner.
                    if (checkMetMeldingen) {
                        final Runnable runnable2 = new Runnable() {
                            public void run() {
                                qrScanner.closeView();
                            }
                        };
                        // Uses rekenBedrag from the last redraw. With a minimum of 10.00, a
                        // subtotal of 12.50 passes, while exactly 10.00 fails because the test is
                        // strictly less-than.
                        if (voldoetAanMinimumPrijs()) {
                            if (actieCodeGelukt != null) {
                                SnappicModel.makeAlertViewWithOnlyAnOKButton(actieCodeGelukt.getTitel(), actieCodeGelukt.getTekst());
                            }
                            // The scanner view is closed whether or not the minimum is met.
                            runOnUiThread(runnable2);
                        } else {
                            if (actieCodeOnderMinimunBedrag != null) {
                                String message = actieCodeOnderMinimunBedrag.getTekst();
                                // Puts the minimum amount, rounded to two decimals, into the
                                // #bedrag# placeholder of the message.
                                message = message.replace("#bedrag#", SnappicModel.roundTwoDecimals(bestelling.getMinimaalbestelbedrag()));
                                SnappicModel.makeAlertViewWithOnlyAnOKButton(actieCodeOnderMinimunBedrag.getTitel(), message);
                            }
                            runOnUiThread(runnable2);
                        }
                    }
                    // Redraws so the code row and totals reflect the new discount, or leave it out
                    // when the minimum is not met.
                    runOnUiThread(runnable);
                } else {
                    //deze code is ongeldig
                    if (checkMetMeldingen) {
                        // For a scanned code that is invalid, only the alert is shown, and any
                        // code already on the order stays in place.
                        if (actieCodeOngeldig != null) {
                            SnappicModel.makeAlertViewWithOnlyAnOKButton(actieCodeOngeldig.getTitel(), actieCodeOngeldig.getTekst());
                        }
                    } else {
                        // For a stored code that no longer validates, every discount field is
                        // cleared and saved before the rows are redrawn without a discount.
                        bestelling.setKortingspercentage(0);
                        bestelling.setActiecode("");
                        bestelling.setSoortcode("");
                        bestelling.setOmschrijving("");
                        bestelling.setMinimaalbestelbedrag(0);
                        bestelling.setKortingsbedrag(0);
                        bestelling.saveDataToDatabaseForced();
                        runOnUiThread(runnable);
                    }
                }
                // Runs after both valid and invalid replies, so any answer lets the continue
                // button proceed.
                checkMetMeldingen = false;
                aantalKeerGecontroleerd++;
            }
        }

        @Override
        public void noInternetConnection() {
            // Shown when a queued call cannot reach the network.
            SnappicModel.makeToast(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.no_connection)), true);
        }
    };

    /**
     * Registered on the order handler in onCreate and removed in onDestroy; it receives the result
     * of verstuurBestellingNaarServer. true opens the upload screen, false shows an error toast,
     * and the string WAARDEBON_ONGELDIG clears the discount and redraws.
     */
    private BaseListener baseListener = new BaseListener() {
        @Override
        public void onActionCompleted(Object object) {
            if (object instanceof Boolean) {
                if ((boolean) object) {
                    // The order kind passed on is read from the intent of the activity held by
                    // SnappicModel, and nothing happens if that activity or its intent is null.
                    Activity activity = SnappicModel.getActivity();
                    if (activity != null) {
                        if (activity.getIntent() != null) {
                            Intent intent = new Intent(SnappicModel.getContext(), FotosUploadenActivity.class);
                            intent.putExtra("BESTELLING_SOORT", activity.getIntent().getStringExtra("BESTELLING_SOORT"));
                            startActivity(intent);
                        }
                    }
                } else {
                    SnappicModel.makeToast(SnappicModel.translate("Er is iets fout gegaan, probeer het later nogmaals"), false);
                }
            } else if (object instanceof String) {
                // The server rejected the voucher at submit time, so the order loses its discount
                // and the totals are redrawn before the user tries again.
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
                    final Runnable runnable = new Runnable() {
                        public void run() {
                            genereerRegels();
                        }
                    };
                    runOnUiThread(runnable);
                }
            }
            // Cleared after every result, so the user can press continue again after a failure.
            verzendingIsBezig = false;
        }
    };

    /**
     * Gets the code string read by the QR scanner; checkMetMeldingen is set before the check is
     * queued so the reply handler shows its alerts.
     */
    private BaseListener actieCodeListener = new BaseListener() {
        @Override
        public void onActionCompleted(Object object) {
            if (object instanceof String) {
                checkMetMeldingen = true;
                startControleCode(object.toString());
            }
        }
    };

    /**
     * The back action closes an open scanner view first; only when the scanner is absent or closed
     * does it go to the sharing screen with the same order kind.
     */
    protected void backAction() {
        //als de view van de QRScanner open staat wordt alleen die gesloten
        if (qrScanner == null || !qrScanner.isViewOpen()) {
            Intent intent = new Intent(this, DelenActivity.class);
            intent.putExtra("BESTELLING_SOORT", getIntent().getStringExtra("BESTELLING_SOORT"));
            startActivity(intent);
        } else {
            qrScanner.closeView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order of setup: register the submit listener, load the order, reset its status, bind
        // views, draw rows, recheck a stored code, then create the scanner.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overzicht_bestelling);
        SnappicFactory.getBestellingHandler().setBaseListener(baseListener);
        SoundManager.loadSound(R.raw.scan, this);
        preferences = getSharedPreferences("FOTOVANKEULEN", MODE_PRIVATE);
        aantalKeerGecontroleerd = 0;
        bestelling = SnappicFactory.getBestellingHandler().getBestellingMetStatusNieuwOpenstaandeBetalingGeupload(getIntent().getStringExtra("BESTELLING_SOORT"));
        // With no matching order, onCreate stops here, before any view is bound, any row is drawn
        // or any listener is attached.
        if (bestelling == null) return; //to be sure error doesn't occur

        // Opening the summary puts the order back to new, not uploading and not an iDEAL payment,
        // and saves this at once.
        bestelling.setIsAanHetUploaden(false);
        bestelling.setIsIdealBetaling(false);
        bestelling.setStatus("STATUS_NIEUW");
        bestelling.saveDataToDatabaseForced();
        // An empty server order ID means the order has no server copy yet, so no status update is
        // queued.
        if (!bestelling.getSnappic_bestellingenid().equals("")) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("snappic_bestellingid", bestelling.getSnappic_bestellingenid());
            data.put("status", bestelling.getStatus());
            CallCollector.addAction("ACTIE_UPDATE_STATUS_BESTELLING", data, 0, true);
        }

        // The photo and postcard handlers are scoped to this order's ID; the format handler is
        // shared.
        fotoHandler = SnappicFactory.getGekozenFotoHandler(bestelling.getBestellingID());
        formaatHandler = SnappicFactory.getFormaatHandler();
        ansichtkaartHandler = SnappicFactory.getAnsichtKaartHandler(bestelling.getBestellingID());
        actieCodeGelukt = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(13);
        actieCodeOngeldig = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(10);
        actieCodeOnderMinimunBedrag = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(11);
        // Capacity is the number of formats, the largest count of photo rows.
        regels = new SparseArray<>(formaatHandler.getNumberOfObject());
        inflater = LayoutInflater.from(this);
        terug = (Button) findViewById(R.id.sluitenOverzichtBestelling);
        titel = (TextView) findViewById(R.id.titelOverzichtBestelling);
        tekst = (TextView) findViewById(R.id.tekstOverzichtBestelling);
        verder = (Button) findViewById(R.id.bestellingOverzichtVerder);
        tableLayout = (TableLayout) findViewById(R.id.bestellingRegels);
        tableLayoutVerzenden = (TableLayout) findViewById(R.id.verzendkostenRegels);
        actieCode = (ImageView) findViewById(R.id.actieCode);
        totaalTextView = (TextView) findViewById(R.id.totaalOverzichtBestelling);
        totaalTextViewVerzenden = (TextView) findViewById(R.id.totaalOverzichtBestellingVerzenden);
        totaalTekstOverzichtBestelling = (TextView) findViewById(R.id.totaalTekstOverzichtBestelling);
        totaalTekstOverzichtBestellingVerzenden = (TextView) findViewById(R.id.totaalTekstOverzichtBestellingVerzenden);
        bestellingRegelsTotaal = (RelativeLayout) findViewById(R.id.bestellingRegelsTotaal);
        verzendkostenRegelsTotaal = (RelativeLayout) findViewById(R.id.verzendkostenRegelsTotaal);

        SnappicModel.setFont((TextView) findViewById(R.id.kopRegelAantal));
        SnappicModel.setFont((TextView) findViewById(R.id.kopRegelFormaat));
        SnappicModel.setFont((TextView) findViewById(R.id.kopRegelBedrag));
        SnappicModel.setFont((TextView) findViewById(R.id.totaalTekstOverzichtBestelling));
        SnappicModel.setFont((TextView) findViewById(R.id.totaalTekstOverzichtBestellingVerzenden));

        SnappicModel.setFont(titel);
        SnappicModel.setFont(totaalTextView);
        SnappicModel.setFont(totaalTextViewVerzenden);

        // Title and intro text come from the texts store; the layout defaults stay if the text is
        // missing.
        Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(7);
        if (teksten != null) {
            titel.setText(teksten.getTitel());
            tekst.setText(teksten.getTekst());
        }

        SnappicModel.setFont(verder);
        SnappicModel.setFont(terug);

        //aanmaken
        setListeners();

        //En bestellingRegels genereren.
        genereerRegels();
        // A code saved on the order is checked again on every opening, without alerts; if it is
        // now invalid, the reply handler clears it.
        if (bestelling.getActiecode() != null) {
            if (!bestelling.getActiecode().equals("")) {
                startControleCode(bestelling.getActiecode());
            }
        }
        // The scanner is created last and attached to the root view; backAction and onDestroy
        // allow for it being null.
        qrScanner = new QRScanner((RelativeLayout) findViewById(R.id.rootView));
        qrScanner.setListener(actieCodeListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The reply listener is removed when the screen leaves the foreground, so replies arriving
        // then are not handled here.
        CallCollector.removeCallCollectorListener(callCollectorListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registering on every resume lets replies to checks queued in onCreate reach this
        // screen once it is visible.
        CallCollector.addCallCollectorListener(callCollectorListener);
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner and the listeners and drops references to views, handlers and the
        // order.
        if (qrScanner != null) qrScanner.onDestroy();
        if (regels != null) regels.clear();
        SnappicFactory.getBestellingHandler().removeBaseListener(baseListener);

        terug = null;
        titel = null;
        tekst = null;
        verder = null;
        tableLayout = null;
        tableLayoutVerzenden = null;
        inflater = null;
        bestelling = null;
        fotoHandler = null;
        formaatHandler = null;
        regels = null;
        actieCode = null;
        actieCodeGelukt = null;
        actieCodeOngeldig = null;
        actieCodeOnderMinimunBedrag = null;
        callCollectorListener = null;
        qrScanner = null;
        actieCodeListener = null;
        totaalTextView = null;
        totaalTextViewVerzenden = null;
        bestellingRegelsTotaal = null;
        verzendkostenRegelsTotaal = null;
        totaalTekstOverzichtBestelling = null;
        totaalTekstOverzichtBestellingVerzenden = null;
        super.onDestroy();
    }

    /**
     * Rebuilds all rows and totals from scratch, so it can be called again after any discount
     * change. Example: format A at 0.50 chosen 3 times on one photo and twice on another gives one
     * row of 5 costing 2.50; the subtotal is 2.50.
     */
    private void genereerRegels() {
        totaalBedrag = 0;
        totaalGewicht = 0;
        // The envelope, weight and total start empty on each run, because each row-adding step
        // only adds to them.
        envelop = null;

        //Alle regels leegmaken.
        regels.clear();
        tableLayout.removeAllViews();
        tableLayoutVerzenden.removeAllViews();

        //GekozenFotoHandler opvragen.
        ArrayList<BaseObject> objects = fotoHandler.getAllObjects();
        ArrayList<Integer> verwijderIds = new ArrayList<>(fotoHandler.getNumberOfObject());
        for (BaseObject object : objects) {
            // A chosen photo only counts while its file still exists; the IDs of missing files are
            // collected and removed after the loop, not during it.
            File file = new File(((GekozenFoto) object).getData());
            if (file.isFile()) {
                GekozenFormaatHandler gekozenFormaatHandler = SnappicFactory.getGekozenFormaatHandler(((GekozenFoto) object).getAppfotoid());
                ArrayList<BaseObject> gekozenFormaten = gekozenFormaatHandler.getAllObjects();
                ArrayList<Integer> teVerwijderenIds = new ArrayList<>(gekozenFormaten.size());
                for (BaseObject gekozen : gekozenFormaten) {
                    // Entries with a count of zero or less are not priced and are deleted from
                    // their handler after the inner loop.
                    if (((GekozenFormaat) gekozen).getAantal() > 0) {
                        Formaat formaat = (Formaat) formaatHandler.getObjectByID(((GekozenFormaat) gekozen).getFormaatID());
                        if (formaat != null) {
                            // Parcel post is marked by the exact string "Ja" on the format.
                            if (formaat.getPakketpost().equals("Ja")) {
                                isPakket = true;
                            }
                            // Among envelope formats, the one with the highest prioriteit wins.
                            // Example: envelopes with prioriteit 1 and 3 give the one with 3; on
                            // equal prioriteit the first found stays.
                            if (!isPakket) {
                                Envelop temp = (Envelop) SnappicFactory.getEnvelopHandler().getObjectByID(formaat.getEnvelop());
                                if (envelop == null && temp != null) envelop = temp;
                                else if (envelop != null && temp != null) {
                                    if (envelop.getPrioriteit() < temp.getPrioriteit()) envelop = temp;
                                }
                            }
                            // The subtotal uses the format's reken price and the weight its gram
                            // value, each multiplied by the count; formats not found in the
                            // handler are skipped entirely.
                            totaalBedrag = totaalBedrag + (((GekozenFormaat) gekozen).getAantal() * formaat.getRekenPrijs());
                            totaalGewicht = totaalGewicht + (((GekozenFormaat) gekozen).getAantal() * formaat.getGram());
                            updateRegelArray((GekozenFormaat) gekozen, formaat);
                        }
                    } else {
                        teVerwijderenIds.add(gekozen.getID());
                    }
                }
                if (teVerwijderenIds.size() > 0) {
                    for (int id : teVerwijderenIds) {
                        gekozenFormaatHandler.removeObjectByID(id);
                    }
                }
            } else {
                verwijderIds.add(object.getID());
            }
        }

        //Foto's waarvan het bestand niet meer bestaat uit de handler halen.
        if (verwijderIds.size() > 0) {
            for (int id : verwijderIds) {
                fotoHandler.removeObjectByID(id);
            }
        }
        // The envelope's own weight is added once, not per print.
        if (envelop != null) totaalGewicht += envelop.getStartgram();

        //Ook de ansichtkaarten moeten nu aan de bestelling worden toegevoegd.
        objects = ansichtkaartHandler.getAllObjects();
        verzendkostenAnsichtkaart = 0;
        for (BaseObject object : objects) {
            // A postcard counts once per delivery address. Price and shipping per card come from
            // the preferences, with defaults of 0.0 for the price and 0.1 for shipping.
            int aantal = SnappicFactory.getAnsichtKaartAfleveradresHandler(object.getID()).getNumberOfObject();
            updateRegelArray((AnsichtKaart) object, aantal);
            totaalBedrag = totaalBedrag + aantal * (preferences.getFloat("PREFERENCES_KEY_ANSICHTKAART_PRIJS", 0.0f));
            verzendkostenAnsichtkaart = verzendkostenAnsichtkaart + aantal * (preferences.getFloat("PREFERENCES_KEY_ANSICHTKAART_VERZENDKOSTEN", 0.1f));
        }

        // Snapshot taken before startup costs and discounts, so the minimum checks compare against
        // prints and postcards only.
        rekenBedrag = totaalBedrag;

        //Alle regels aan de tabel toevoegen.
        for (int i = 0; i < regels.size(); i++) {
            // Rows in the format array are drawn first; the startup, code and social-media rows
            // follow in that order.
            if (regels.valueAt(i) != null) {
                voeg3WaardeRegelToe(regels.valueAt(i), tableLayout);
            }
        }

        // Discount rows add to korting, so it is reset before them. A percentage applies to the
        // running total including startup costs. Example: a 10.00 subtotal plus 2.00 startup gives
        // 12.00, and 10% gives a discount of 1.20 and a total of 10.80.
        korting = 0;
        //Opstart kosten
        voegOpstartRegelToe();
        //Actie code regel
        voegCodeRegelToe();

        // voeg social media korting toe indien van toepassing
        voegSocialMediaRegelToe();

        // Shipping and total rows depend on the order kind; for any other kind no total is
        // written.
        if (bestelling != null && bestelling.getSoort().equals("SOORT_BESTELLING_FOTOS")) {
            //totaal voor de foto's berekenen.
            voegTotaalRegelsVoorFotoToe();
        } else if (bestelling != null && bestelling.getSoort().equals("SOORT_BESTELLING_ANSICHTKAART")) {
            //totaal voor de ansichtkaarten berekenen en meegeven
            voegTotaalRegelsVoorAnsichtkaartToe();
        }
    }

    /**
     * Builds an amount, description and price row, with the price formatted through the currency
     * resource, and appends it to the given table.
     */
    private void voeg3WaardeRegelToe(Regel regel, TableLayout tableLayout) {
        TableRow row = (TableRow) inflater.inflate(R.layout.table_row_3_waardes, null);
        SnappicModel.setFont((TextView) row.findViewById(R.id.bestellingRegelAantal));
        SnappicModel.setFont((TextView) row.findViewById(R.id.bestellingRegelFormaat));
        SnappicModel.setFont((TextView) row.findViewById(R.id.bestellingRegelBedrag));
        ((TextView) row.findViewById(R.id.bestellingRegelAantal)).setText(String.valueOf(regel.aantal));
        ((TextView) row.findViewById(R.id.bestellingRegelFormaat)).setText(regel.omschrijving);
        ((TextView) row.findViewById(R.id.bestellingRegelBedrag)).setText(SnappicModel.getStringFromResources(R.string.euroteken_met_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.valuta)), regel.bedrag));

        tableLayout.addView(row);
    }

    /**
     * Adds the promo-code row only when the order has a code and rekenBedrag is above its minimum.
     * "Bedrag" subtracts a fixed amount and "Percentage" a share of the current total; any other
     * kind draws the row without an amount or discount.
     */
    private void voegCodeRegelToe() {
        if (bestelling.getActiecode() != null) {
            if (!bestelling.getActiecode().equals("")) {
                if (voldoetAanMinimumPrijs()) {
                    TableRow row = (TableRow) inflater.inflate(R.layout.table_row_2_waardes, null);
                    SnappicModel.setFont((TextView) row.findViewById(R.id.bestellingRegelVeld1));
                    SnappicModel.setFont((TextView) row.findViewById(R.id.bestellingRegelVeld2));
                    ((TextView) row.findViewById(R.id.bestellingRegelVeld1)).setText(bestelling.getOmschrijving());
                    if (bestelling.getSoortcode().equals("Bedrag")) {
                        totaalBedrag = totaalBedrag - bestelling.getKortingsbedrag();
                        ((TextView) row.findViewById(R.id.bestellingRegelVeld2)).setText(SnappicModel.getStringFromResources(R.string.euroteken_met_negatief_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.valuta)), bestelling.getKortingsbedrag()));
                        korting = korting + bestelling.getKortingsbedrag();
                    } else if (bestelling.getSoortcode().equals("Percentage")) {
                        // Example: a total of 12.00 with a kortingspercentage of 25 gives 3.00
                        // off, leaving 9.00.
                        float kortingsBedrag = totaalBedrag * (bestelling.getKortingspercentage() / 100.0f);
                        totaalBedrag = totaalBedrag - kortingsBedrag;
                        ((TextView) row.findViewById(R.id.bestellingRegelVeld2)).setText(SnappicModel.getStringFromResources(R.string.euroteken_met_negatief_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.valuta)), kortingsBedrag));
                        korting = korting + kortingsBedrag;
                    }
                    ((TextView) row.findViewById(R.id.bestellingRegelVeld1)).setTextColor(SnappicModel.getColorFromResources(R.color.oranje));
                    ((TextView) row.findViewById(R.id.bestellingRegelVeld2)).setTextColor(SnappicModel.getColorFromResources(R.color.oranje));

                    tableLayout.addView(row);
                    // The total is clamped at zero while korting keeps the full discount. Example:
                    // a total of 3.00 with 5.00 off leaves 0 and korting 5.00.
                    if (totaalBedrag < 0) totaalBedrag = 0;
                }
            }
        }
    }

    /**
     * Applies the social-media discount when the order was shared on Facebook or Twitter and
     * rekenBedrag is above the stored minimum; it runs after the code discount, so a percentage is
     * taken from the already-reduced total.
     */
    private void voegSocialMediaRegelToe() {
        if (bestelling != null && (bestelling.isFacebookGedeelt() || bestelling.isTwitterGedeelt()) && preferences.getFloat("PREFERENCES_KEY_SOCIALMEDIA_MINIMAALBESTELBEDRAG", 0f) < rekenBedrag) {
            TableRow row = (TableRow) inflater.inflate(R.layout.table_row_2_waardes, null);
            SnappicModel.setFont((TextView) row.findViewById(R.id.bestellingRegelVeld1));
            SnappicModel.setFont((TextView) row.findViewById(R.id.bestellingRegelVeld2));
            ((TextView) row.findViewById(R.id.bestellingRegelVeld1)).setText(preferences.getString("PREFERENCES_KEY_SOCIALMEDIA_KORTINGSOMSCRIJVING", SnappicModel.translate("social media korting")));
            if (preferences.getString("PREFERENCES_KEY_SOCIALMEDIA_SOORTCODE", "").equals("Bedrag")) {
                totaalBedrag = totaalBedrag - preferences.getFloat("PREFERENCES_KEY_SOCIALMEDIA_KORTINGSBEDRAG", 0f);
                ((TextView) row.findViewById(R.id.bestellingRegelVeld2)).setText(SnappicModel.getStringFromResources(R.string.euroteken_met_negatief_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.valuta)), preferences.getFloat("PREFERENCES_KEY_SOCIALMEDIA_KORTINGSBEDRAG", 0f)));
                korting = korting + preferences.getFloat("PREFERENCES_KEY_SOCIALMEDIA_KORTINGSBEDRAG", 0f);
            } else if (preferences.getString("PREFERENCES_KEY_SOCIALMEDIA_SOORTCODE", "").equals("Percentage")) {
                float kortingsBedrag = totaalBedrag * (preferences.getFloat("PREFERENCES_KEY_SOCIALMEDIA_KORTINGSPERCENTAGE", 0f) / 100.0f);
                totaalBedrag = totaalBedrag - kortingsBedrag;
                ((TextView) row.findViewById(R.id.bestellingRegelVeld2)).setText(SnappicModel.getStringFromResources(R.string.euroteken_met_negatief_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.valuta)), kortingsBedrag));
                korting = korting + kortingsBedrag;
            }
            ((TextView) row.findViewById(R.id.bestellingRegelVeld1)).setTextColor(SnappicModel.getColorFromResources(R.color.oranje));
            ((TextView) row.findViewById(R.id.bestellingRegelVeld2)).setTextColor(SnappicModel.getColorFromResources(R.color.oranje));

            tableLayout.addView(row);
            if (totaalBedrag < 0) totaalBedrag = 0;
        }
    }

    /**
     * Startup costs apply only to photo orders. The label falls back to the resource text when the
     * preference is missing or empty, and the envelope's start amount is added to the stored base
     * amount.
     */
    private void voegOpstartRegelToe() {
        if (bestelling != null && bestelling.getSoort().equals("SOORT_BESTELLING_FOTOS")) {
            TableRow row = (TableRow) inflater.inflate(R.layout.table_row_2_waardes, null);
            SnappicModel.setFont((TextView) row.findViewById(R.id.bestellingRegelVeld1));
            SnappicModel.setFont((TextView) row.findViewById(R.id.bestellingRegelVeld2));
            String regelTekst = preferences.getString("PREFERENCES_KEY_opstartkostennaam", SnappicModel.translate(SnappicModel.getStringFromResources(R.string.opstartkosten)));
            if (regelTekst.equals("")) {
                regelTekst = SnappicModel.translate(SnappicModel.getStringFromResources(R.string.opstartkosten));
            }
            ((TextView) row.findViewById(R.id.bestellingRegelVeld1)).setText(regelTekst);
            float opstartKosten = preferences.getFloat("PREFERENCES_KEY_opstartkostenbedrag", 0f);
            if (envelop != null) opstartKosten = opstartKosten + envelop.getStartbedrag();

            totaalBedrag = totaalBedrag + opstartKosten;
            ((TextView) row.findViewById(R.id.bestellingRegelVeld2)).setText(SnappicModel.getStringFromResources(R.string.euroteken_met_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.valuta)), opstartKosten));

            tableLayout.addView(row);
        }
    }

    /**
     * Shipping is the country's parcel price for parcel orders, otherwise the weight-table price
     * for totaalGewicht, plus the postcard shipping. It is added to the total and stored in
     * verzendkosten for submit.
     */
    private void voegVerzendKostenRegelToe() {
        float verzendKosten;
        if (isPakket) {
            Land land = (Land) SnappicFactory.getLandHandler().getObjectByID(bestelling.getLandKeuze());
            verzendKosten = land.getPakketprijs();
        } else {
            Verzendkosten verzendkosten = SnappicFactory.getVerzendkostenHandler(bestelling.getLandKeuze()).getVerzendkostenAanDeHandVanGram(totaalGewicht);
            verzendKosten = verzendkosten.getKosten();
        }

        //+ Verzendkosten van de ansichtkaarten
        verzendKosten = verzendKosten + verzendkostenAnsichtkaart;

        // When pickup is among the payment methods, a grey note row is placed above the shipping
        // row.
        if (preferences.getString("PREFERENCES_KEY_betaalmethoden", "").contains("ophalen")) {
            TableRow row = (TableRow) inflater.inflate(R.layout.table_row_2_waardes, null);
            SnappicModel.setFont((TextView) row.findViewById(R.id.bestellingRegelVeld1));
            SnappicModel.setFont((TextView) row.findViewById(R.id.bestellingRegelVeld2));
            ((TextView) row.findViewById(R.id.bestellingRegelVeld1)).setText(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.indienOpsturenBestelling)));
            ((TextView) row.findViewById(R.id.bestellingRegelVeld1)).setTextColor(SnappicModel.getColorFromResources(R.color.grijsVoorExtraRegel));
            tableLayoutVerzenden.addView(row);
        }

        TableRow row = (TableRow) inflater.inflate(R.layout.table_row_2_waardes, null);
        SnappicModel.setFont((TextView) row.findViewById(R.id.bestellingRegelVeld1));
        SnappicModel.setFont((TextView) row.findViewById(R.id.bestellingRegelVeld2));
        ((TextView) row.findViewById(R.id.bestellingRegelVeld1)).setText(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.verzendkosten)));
        ((TextView) row.findViewById(R.id.bestellingRegelVeld2)).setText(SnappicModel.getStringFromResources(R.string.euroteken_met_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.valuta)), verzendKosten));

        totaalBedrag = totaalBedrag + verzendKosten;
        verzendkosten = verzendKosten;
        tableLayoutVerzenden.addView(row);
    }

    /**
     * Postcard orders hide the pickup total block (height 0), show the shipping block and always
     * add shipping.
     */
    private void voegTotaalRegelsVoorAnsichtkaartToe() {
        //Hoogte instellen van 0 voor de rij met ophalen en betalen
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) bestellingRegelsTotaal.getLayoutParams();
        layout.height = 0;
        bestellingRegelsTotaal.setLayoutParams(layout);

        //En de hoogte laten afhangen van de inhoud voor de verzenden rij instellen.
        layout = (RelativeLayout.LayoutParams) verzendkostenRegelsTotaal.getLayoutParams();
        layout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        verzendkostenRegelsTotaal.setLayoutParams(layout);

        voegVerzendKostenRegelToe();
        totaalTextViewVerzenden.setText(SnappicModel.getStringFromResources(R.string.euroteken_met_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.valuta)), totaalBedrag));
    }

    /**
     * The layout follows substrings of the payment methods string. "ophalen" shows the pickup
     * total, and "ideal" or "mollie" shows the shipping block and adds shipping. When the methods
     * are unset (empty string), both blocks are hidden.
     */
    private void voegTotaalRegelsVoorFotoToe() {
        if (preferences.getString("PREFERENCES_KEY_betaalmethoden", "").contains("ophalen")) {
            if (!preferences.getString("PREFERENCES_KEY_betaalmethoden", "").contains("ideal") && !preferences.getString("PREFERENCES_KEY_betaalmethoden", "").contains("mollie")) {
                totaalTekstOverzichtBestelling.setText(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.totaal)));
            }

            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) bestellingRegelsTotaal.getLayoutParams();
            layout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            bestellingRegelsTotaal.setLayoutParams(layout);
        } else {
            //huidige layout wegnemen.
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) bestellingRegelsTotaal.getLayoutParams();
            layout.height = 0;
            bestellingRegelsTotaal.setLayoutParams(layout);
        }

        if (!preferences.getString("PREFERENCES_KEY_betaalmethoden", "").contains("ideal") && !preferences.getString("PREFERENCES_KEY_betaalmethoden", "").contains("mollie")) {
            //huidige layout wegnemen.
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) verzendkostenRegelsTotaal.getLayoutParams();
            layout.height = 0;
            verzendkostenRegelsTotaal.setLayoutParams(layout);
        } else {
            if (!preferences.getString("PREFERENCES_KEY_betaalmethoden", "").contains("ophalen")) {
                totaalTekstOverzichtBestellingVerzenden.setText(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.totaal)));
            }
            //nieuwe layout afhankelijk van inhoud
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) verzendkostenRegelsTotaal.getLayoutParams();
            layout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            verzendkostenRegelsTotaal.setLayoutParams(layout);
        }
        // The pickup total is written before shipping is added. Example: 10.80 plus 2.50 shipping
        // shows 10.80 here and 13.30 in the shipping total.
        totaalTextView.setText(SnappicModel.getStringFromResources(R.string.euroteken_met_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.valuta)), totaalBedrag));

        if (preferences.getString("PREFERENCES_KEY_betaalmethoden", "").contains("ideal") || preferences.getString("PREFERENCES_KEY_betaalmethoden", "").contains("mollie")) {
            voegVerzendKostenRegelToe();
        }
        totaalTextViewVerzenden.setText(SnappicModel.getStringFromResources(R.string.euroteken_met_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string.valuta)), totaalBedrag));
    }

    /**
     * Merges prints of the same format into one row, and recomputes the price from the accumulated
     * count times the reken price rather than adding it up. Example: 3 then 2 at 0.50 gives 5 and
     * 2.50.
     */
    private void updateRegelArray(GekozenFormaat gekozenFormaat, Formaat formaat) {
        if (regels.get(formaat.getID()) != null) {
            Regel regel = regels.get(formaat.getID());
            if (regel != null) {
                regel.aantal = regel.aantal + gekozenFormaat.getAantal();
                regel.bedrag = regel.aantal * formaat.getRekenPrijs();
            }
        } else {
            Regel regel = new Regel();
            regel.aantal = gekozenFormaat.getAantal();
            regel.bedrag = regel.aantal * formaat.getRekenPrijs();
            regel.omschrijving = formaat.getOmschrijving();
            regels.put(formaat.getID(), regel);
        }
    }

    /**
     * Makes one row per postcard keyed by its app ID, priced with the stored per-card price; the
     * label comes from the preferences with a translated fallback.
     */
    private void updateRegelArray(AnsichtKaart kaart, int aantal) {
        Regel regel = new Regel();
        regel.aantal = aantal;
        regel.bedrag = regel.aantal * preferences.getFloat("PREFERENCES_KEY_ANSICHTKAART_PRIJS", 0);
        regel.omschrijving = preferences.getString("PREFERENCES_KEY_ANSICHTKAART_TEKST_IN_OVERZICHT_BESTELLING", SnappicModel.translate("Ansichtkaart"));
        regels.put(kaart.getAppansichtkaartid(), regel);
    }

    /**
     * Plain holder for one drawn row: count, price and description.
     */
    private static final class Regel {
        public int aantal;
        public float bedrag;
        public String omschrijving;
    }

    private void setListeners() {
        terug.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                backAction();
            }
        });

        // Continue submits only when there is no code, or the code has had at least one check
        // reply, and no submit is already running. The result comes back through baseListener.
        verder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean magDoor = false;
                //Check of er een actiecode in gebruik is.
                if (bestelling.getActiecode() != null && !bestelling.getActiecode().equals("")) {
                    if (aantalKeerGecontroleerd > 0) magDoor = true; //Er is een actiecode dus die moet wel gecontroleerd worden
                } else
                    magDoor = true; //er is geen actiecode dus er is geen controle nodig.

                if (magDoor) {
                    if (!verzendingIsBezig) {
                        verzendingIsBezig = true;
                        // The totals from the last redraw are copied onto the order. The
                        // envelope's start amount is stored separately, and opstartkosten holds
                        // only the stored base amount without it.
                        bestelling.setTotaalbedrag(totaalBedrag);
                        bestelling.setGegevenKorting(korting);
                        bestelling.setVerzendkosten(verzendkosten);
                        if (envelop != null) {
                            bestelling.setEnvelopkosten(envelop.getStartbedrag());
                        } else {
                            bestelling.setEnvelopkosten(0);
                        }
                        bestelling.setOpstartkosten(preferences.getFloat("PREFERENCES_KEY_opstartkostenbedrag", 0f));
                        bestelling.saveDataToDatabase();
                        SnappicFactory.getBestellingHandler().verstuurBestellingNaarServer(bestelling);
                    }
                }
            }
        });

        // The promo-code image opens the scanner, and its reads arrive in actieCodeListener.
        actieCode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                qrScanner.showView();
            }
        });
    }

    /**
     * Queues the check together with the order's server ID; the reply is handled by
     * callCollectorListener under the action name used here.
     */
    private void startControleCode(String code) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("actiecode", code);
        data.put("snappic_bestellingid", bestelling.getSnappic_bestellingenid());
        CallCollector.addAction("ACTIE_CONTROLEER_ACTIECODE", data, 0, true);
    }

    /**
     * True only when rekenBedrag is strictly greater than the order's minimum; with no minimum
     * (0), any positive subtotal passes.
     */
    private boolean voldoetAanMinimumPrijs() {
        boolean voldoet = false;
        if (bestelling.getMinimaalbestelbedrag() < rekenBedrag) {
            voldoet = true;
        }
        return voldoet;
    }
}
