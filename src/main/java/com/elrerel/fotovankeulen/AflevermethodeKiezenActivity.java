/*
 * Screen where the user picks how an order is delivered: home delivery or pickup in a shop. It
 * loads the pending order for the order type given in the intent and shows only the options
 * enabled in shared preferences. A choice stores the method on the order, saves it, and opens the
 * next screen with the same order type. Back returns to the matching address-entry screen.
 */
package com.elrerel.fotovankeulen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

public class AflevermethodeKiezenActivity extends BaseActivity {

    private Intent intentActive;
    private Bestelling bestelling;

    private Button terug;

    @Override
    protected void backAction() {
        // Postcard orders return to their own address screen, which is started without the
        // order-type extra; other types pass it on.
        if (intentActive.getStringExtra("BESTELLING_SOORT").equals("SOORT_BESTELLING_ANSICHTKAART")) {
            Intent intent = new Intent(this, AnsichtkaartNAWGegevensActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, NAWGegevensActivity.class);
            intent.putExtra("BESTELLING_SOORT", intentActive.getStringExtra("BESTELLING_SOORT"));
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_aflevermethode_kiezen);

        intentActive = getIntent();
        bestelling = SnappicFactory.getBestellingHandler().getBestellingMetStatusNieuwOpenstaandeBetalingGeupload(intentActive.getStringExtra("BESTELLING_SOORT"));

        terug = (Button) findViewById(R.id.activityAflevermethodeKiezenActieKnopBoven);
        Button bezorgen = (Button) findViewById(R.id.activityAflevermethodeKiezenBezorgen);
        Button ophalen = (Button) findViewById(R.id.activityAflevermethodeKiezenOphalenInWinkel);

        setOnClickListener(ophalen, ophalenInWinkelClickListener);
        setOnClickListener(bezorgen, bezorgenClickListener);
        setOnClickListener(terug, backActionOnClickListener);

        SnappicModel.setFont(bezorgen);
        SnappicModel.setFont(ophalen);
        SnappicModel.setFont(terug);

        SharedPreferences sharedPreferences = SnappicModel.getSharedPreferences();
        // Both options are read from one preference string matched by substring, so a value
        // containing both "bezorgen" and "ophalen" shows both buttons. Without preferences or a
        // pending order, both are hidden and only back remains.
        if (sharedPreferences != null && bestelling != null) {
            String aflevermethoden = sharedPreferences.getString("PREFERENCES_KEY_AFLEVERMETHODEN", "");

            if (!aflevermethoden.contains("bezorgen")) {
                SnappicModel.setViewInvisibleWithGone(bezorgen);
            }

            // Pickup is never offered for postcard orders, whatever the preferences say.
            if (!aflevermethoden.contains("ophalen") || intentActive.getStringExtra("BESTELLING_SOORT").equals("SOORT_BESTELLING_ANSICHTKAART")) {
                SnappicModel.setViewInvisibleWithGone(ophalen);
            }
        } else {
            SnappicModel.setViewInvisibleWithGone(bezorgen);
            SnappicModel.setViewInvisibleWithGone(ophalen);
        }

        // The title and body come from a stored text entry looked up by id; when it is missing,
        // the layout's own texts stay.
        Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(76);
        if (teksten != null) {
            ((TextView) findViewById(R.id.activityAflevermethodeKiezenTitel)).setText(teksten.getTitel());
            ((TextView) findViewById(R.id.activityAflevermethodeKiezenTekst)).setText(teksten.getTekst());
        }
    }

    @Override
    protected void onDestroy() {
        intentActive = null;
        bestelling = null;
        terug = null;
        bezorgenClickListener = null;
        ophalenInWinkelClickListener = null;

        super.onDestroy();
    }

    private void nextActivity(Class<?> classToLoad, String afleverMethode) {
        // Without a loaded order there is nothing to update, so the tap is ignored.
        if ((bestelling == null) || (intentActive == null)) {
            return;
        }

        bestelling.setAfleverMethode(afleverMethode);
        bestelling.saveDataToDatabase();

        Intent intent = new Intent(this, classToLoad);
        intent.putExtra("BESTELLING_SOORT", intentActive.getStringExtra("BESTELLING_SOORT"));
        startActivity(intent);
    }

    private View.OnClickListener ophalenInWinkelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            nextActivity(VestigingsKeuzeActivity.class, "BESTELLING_AFLEVER_METHODE_OPHALEN_IN_WINKEL");
        }
    };

    private View.OnClickListener bezorgenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            nextActivity(DelenActivity.class, "BESTELLING_AFLEVER_METHODE_BEZORGEN");
        }
    };

}
