/*
 * Collects the customer's name, address and contact details for the current order, then saves them
 * and moves on to choosing a delivery method. onCreate loads the order for the order type passed
 * in the intent and prefills the fields from it, or from the newest earlier order when the current
 * one has no name yet. Tapping the country field opens a list overlay instead of accepting typed
 * input. The landKeuzeActief flag is shared between that overlay and backAction, so the back
 * button closes the overlay before it leaves the screen. Continue validates every field before
 * anything is written to the order.
 */
package com.elrerel.fotovankeulen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.fotovankeulen.adapter.LandKeuzeAdapter;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Land;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

public class NAWGegevensActivity extends BaseActivity {

    /**
     * The order that checkVelden writes to; after onCreate it is the current order again, even if
     * the fields were prefilled from an older one.
     */
    private Bestelling bestelling;
    /**
     * Set only by loading a saved country ID or by tapping a list item; checkVelden rejects the
     * form while it is null because its ID is stored on the order.
     */
    private Land gekozenLand;

    private TextView tekst;
    private TextView titel;
    private RelativeLayout landenKeuze;
    private EditText naam;
    private EditText adres;
    private EditText huisnummer;
    private EditText postcode;
    private EditText woonplaats;
    private EditText land;
    private EditText email;
    private EditText telefoon;
    private Button terug;
    private Button verder;
    private ListView landen;

    /**
     * Read from the BESTELLING_SOORT intent extra, used to look up the order and to pick the
     * screen for back, and passed on to the next activity.
     */
    private String bestellingSoort;
    /**
     * True while the country overlay is shown, so backAction knows whether to close it or to
     * navigate away.
     */
    private boolean landKeuzeActief;

    private LandKeuzeAdapter adapter;

    private Teksten teksten;

    @Override
    protected void backAction() {
        // Closing the overlay reverses toonLandenKeuze: the overlay is hidden and the seven text
        // fields it locked become focusable again.
        if(landKeuzeActief)
        {
            SnappicModel.setViewInvisible(landenKeuze);
            landKeuzeActief = false;
            SnappicModel.setFocusable(naam, true);
            SnappicModel.setFocusable(adres, true);
            SnappicModel.setFocusable(huisnummer, true);
            SnappicModel.setFocusable(postcode, true);
            SnappicModel.setFocusable(woonplaats, true);
            SnappicModel.setFocusable(email, true);
            SnappicModel.setFocusable(telefoon, true);
        }
        else {
            Intent intent = null;
            // Each of the two order types returns to its own start screen.
            if (bestellingSoort.equals("SOORT_BESTELLING_FOTOS")) {
                intent = new Intent(this, NieuweBestellingActivity.class);
            } else if (bestellingSoort.equals("SOORT_BESTELLING_WANDDECORATIE")) {
                intent = new Intent(this, WanddecoratieStartActivity.class);
            }
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_naw_gegevens);

        Intent intent = getIntent();
        if(intent != null)
        {
            bestellingSoort = intent.getStringExtra("BESTELLING_SOORT");
        }

        // Fetches the open order for this order type; everything below works on it or on a
        // temporary replacement.
        bestelling = SnappicFactory.getBestellingHandler().getBestellingMetStatusNieuwOpenstaandeBetalingGeupload(bestellingSoort);

        // Text record 2 supplies this screen's title and body text.
        teksten = (Teksten)SnappicFactory.getTekstenHandler().getObjectByID(2);

        titel = (TextView)findViewById(R.id.titelNAW);
        tekst = (TextView)findViewById(R.id.tekstNAW);
        terug = (Button)findViewById(R.id.sluitenNAW);
        verder = (Button)findViewById(R.id.verderNAW);
        naam = (EditText)findViewById(R.id.editText_naam);
        adres = (EditText)findViewById(R.id.editText_adres);
        huisnummer = (EditText)findViewById(R.id.editText_huisnummer);
        postcode = (EditText)findViewById(R.id.editText_postcode);
        woonplaats = (EditText)findViewById(R.id.editText_woonplaats);
        land = (EditText)findViewById(R.id.editText_land);
        email = (EditText)findViewById(R.id.editText_email);
        telefoon = (EditText)findViewById(R.id.editText_telefoon);

        landen = (ListView)findViewById(R.id.landen);

        boolean moetHerladenWorden =  false;

        // Fields, fonts and listeners are set up only when an order was found, so without one the
        // buttons do nothing.
        if(bestelling != null)
        {
            // Zonder naam de gegevens van de nieuwste eerdere bestelling voorinvullen
            if(bestelling.getNaam() == null || bestelling.getNaam().equals(""))
            {
                moetHerladenWorden = true;
                bestelling = SnappicFactory.getBestellingHandler().getNieuwsteNietNieuweBestelling();
            }

            // When no earlier order exists, fall back to the current order and clear the flag so
            // it is not fetched a second time at the end.
            if(bestelling == null && moetHerladenWorden)
            {
                moetHerladenWorden = false;
                bestelling = SnappicFactory.getBestellingHandler().getBestellingMetStatusNieuwOpenstaandeBetalingGeupload(bestellingSoort);
            }

            // A null name leaves every field empty, while an empty name still copies all the other
            // values.
            if(bestelling.getNaam() != null) {
                naam.setText(bestelling.getNaam());
                adres.setText(bestelling.getAdres());
                huisnummer.setText(bestelling.getHuisnummer());
                postcode.setText(bestelling.getPostcode());
                woonplaats.setText(bestelling.getWoonplaats());
                land.setText(bestelling.getLand());
                email.setText(bestelling.getEmail());
                telefoon.setText(bestelling.getTelefoon());
            }

            // A country ID of zero or less means none was chosen, so gekozenLand stays null and
            // the user must pick one.
            if(bestelling.getLandKeuze() > 0)
                gekozenLand = (Land)SnappicFactory.getLandHandler().getObjectByID(bestelling.getLandKeuze());

            // Swaps the prefill source back for the current order, so saving never overwrites the
            // earlier order. For example, if the current order has an empty name, the fields and
            // country come from the newest earlier order, and this line restores the current order
            // before any edits are saved.
            if(moetHerladenWorden)
                bestelling = SnappicFactory.getBestellingHandler().getBestellingMetStatusNieuwOpenstaandeBetalingGeupload(bestellingSoort);

            landenKeuze = (RelativeLayout)findViewById(R.id.landenKeuze);

            if(teksten != null) {
                titel.setText(teksten.getTitel());
                tekst.setText(teksten.getTekst());
            }

            SnappicModel.setFont(titel);
            SnappicModel.setFont((TextView)findViewById(R.id.veld_naam));
            SnappicModel.setFont((TextView)findViewById(R.id.veld_adres));
            SnappicModel.setFont((TextView)findViewById(R.id.veld_huisnummer));
            SnappicModel.setFont((TextView)findViewById(R.id.veld_postcode));
            SnappicModel.setFont((TextView)findViewById(R.id.veld_woonplaats));
            SnappicModel.setFont((TextView)findViewById(R.id.veld_land));
            SnappicModel.setFont((TextView)findViewById(R.id.veld_email));
            SnappicModel.setFont((TextView)findViewById(R.id.veld_telefoon));
            SnappicModel.setFont((TextView)findViewById(R.id.selecteerLand));
            SnappicModel.setFont(verder);
            SnappicModel.setFont(terug);

            setListeners();
        }
    }

    @Override
    protected void onDestroy() {

        teksten = null;
        tekst = null;
        titel = null;
        verder = null;
        terug = null;
        naam = null;
        adres = null;
        huisnummer = null;
        postcode = null;
        woonplaats = null;
        land = null;
        email = null;
        telefoon = null;
        landen = null;
        // The adapter exists only after the overlay has been opened at least once.
        if(adapter != null)
        {
            adapter.viewHasBeenDestroyed();
            adapter = null;
        }

        gekozenLand = null;
        bestelling = null;
        bestellingSoort = null;

        super.onDestroy();
    }

    /**
     * Appends one translated field label to the message list, with a line break between entries.
     * Called with an empty list it returns only the label; called with an existing list it returns
     * that list, a newline and the label.
     */
    private String addFoutVeld(String bestaandeMeldingen, int tekstID)
    {
        String melding = bestaandeMeldingen;
        if(!melding.equals("")) melding += "\n";
        melding += SnappicModel.translate(SnappicModel.getStringFromResources(tekstID));
        return melding;
    }

    /**
     * Every field is checked without stopping at the first failure, so the alert lists all missing
     * fields at once.
     */
    private void checkVelden(){
        String meldingen = "";
        boolean magDoor = true;
        if(naam.getText().toString().equals(""))
        {
            magDoor = false;
            meldingen = addFoutVeld(meldingen, R.string.veld_naam);
        }

        if(adres.getText().toString().equals(""))
        {
            magDoor = false;
            meldingen = addFoutVeld(meldingen, R.string.veld_adres);
        }

        if(huisnummer.getText().toString().equals(""))
        {
            magDoor = false;
            meldingen = addFoutVeld(meldingen, R.string.huisnummer);
        }

        if(postcode.getText().toString().equals(""))
        {
            magDoor = false;
            meldingen = addFoutVeld(meldingen, R.string.veld_postcode);
        }

        if(woonplaats.getText().toString().equals(""))
        {
            magDoor = false;
            meldingen = addFoutVeld(meldingen, R.string.veld_woonplaats);
        }

        // The country needs both visible text and a chosen Land, because only the Land's ID is
        // stored as the country choice.
        if(land.getText().toString().equals("") || gekozenLand == null)
        {
            magDoor = false;
            meldingen = addFoutVeld(meldingen, R.string.veld_land);
        }

        if(email.getText().toString().equals(""))
        {
            magDoor = false;
            meldingen = addFoutVeld(meldingen, R.string.veld_email);
        }

        if(telefoon.getText().toString().equals(""))
        {
            magDoor = false;
            meldingen = addFoutVeld(meldingen, R.string.veld_telefoon);
        }

        if(magDoor)
        {
            bestelling.setNaam(naam.getText().toString());
            bestelling.setAdres(adres.getText().toString());
            bestelling.setHuisnummer(huisnummer.getText().toString());
            bestelling.setPostcode(postcode.getText().toString());
            bestelling.setWoonplaats(woonplaats.getText().toString());
            bestelling.setLand(land.getText().toString());
            bestelling.setLandKeuze(gekozenLand.getID());
            bestelling.setEmail(email.getText().toString());
            bestelling.setTelefoon(telefoon.getText().toString());

            // Saving happens before the next screen starts, so that screen sees the updated order.
            bestelling.saveDataToDatabaseForced();
            Intent intent = new Intent(this, AflevermethodeKiezenActivity.class);
            // The order type is passed on so the next screen can find the same order.
            intent.putExtra("BESTELLING_SOORT", bestellingSoort);
            startActivity(intent);
        }
        else
        {
            // Text record 20 provides the alert heading and intro; when it is missing, no alert
            // appears and the form just stays put.
            Teksten tekst = (Teksten)SnappicFactory.getTekstenHandler().getObjectByID(20);
            if(tekst != null)
            {
                SnappicModel.makeAlertViewWithOnlyAnOKButton(tekst.getTitel(), tekst.getTekst() + "\n" + meldingen);
            }
        }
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
                    checkVelden();
            }
        });

        // Tapping the country field opens the list instead of relying on typing.
        land.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toonLandenKeuze();
            }
        });

        landen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // After a pick, backAction runs while landKeuzeActief is still true, so it only
                // closes the overlay and does not leave the screen.
                Land l = (Land)adapter.getItem(position);
                if(l != null) {
                    gekozenLand = l;
                    land.setText(l.getLand());
                    backAction();
                }
            }
        });
    }

    private void toonLandenKeuze()
    {
        // The other text fields lose focus while the overlay is open; the country field itself is
        // left as it is.
        SnappicModel.setFocusable(naam, false);
        SnappicModel.setFocusable(adres, false);
        SnappicModel.setFocusable(huisnummer, false);
        SnappicModel.setFocusable(postcode, false);
        SnappicModel.setFocusable(woonplaats, false);
        SnappicModel.setFocusable(email, false);
        SnappicModel.setFocusable(telefoon, false);

        SnappicModel.setViewVisible(landenKeuze);

        // A new adapter is built each time the overlay opens, so the old one is told first that
        // its view is gone.
        if(adapter != null)
        {
            adapter.viewHasBeenDestroyed();
        }
        adapter = new LandKeuzeAdapter();
        // The list shows every country from the handler, reloaded on each opening.
        adapter.setObjects(SnappicFactory.getLandHandler().getAllObjects());
        landen.setAdapter(adapter);
        landKeuzeActief = true;
    }
}
