/*
 * Shows an info screen whose title and body come from the texts handler's object with ID 9. The
 * screen also lets the user toggle a "pushAan" flag in private shared preferences, open two web
 * pages and refresh seven data sets. The update button attaches one shared baseListener to seven
 * handlers, starts each fetch and shows the spinner. Each Boolean result the listener receives is
 * counted, and when seven have arrived the spinner is hidden. onDestroy detaches that listener
 * from all seven handlers before it is nulled.
 */
package com.elrerel.fotovankeulen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.defaultClasses.BaseListener;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

@SuppressWarnings("CanBeFinal")
public class ColofonActivity extends BaseActivity {
    private Button sluiten, update;
    private TextView titel, tekst;
    private Teksten teksten;
    private ImageView verschoore, frisbee;
    private CheckBox pushAanUit;
    private SharedPreferences preferences;
    private ProgressBar looper;

    /**
     * Counters for one refresh round: aantalTeDoen is the number of Boolean results expected,
     * aantalGedaan the number received so far, and aantalMislukt how many of those were false.
     */
    private int aantalTeDoen, aantalGedaan, aantalMislukt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colofon);

        preferences = getSharedPreferences("FOTOVANKEULEN", Context.MODE_PRIVATE);
        teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(9);

        sluiten = (Button) findViewById(R.id.sluitenColofon);
        update = (Button) findViewById(R.id.updateColofon);

        verschoore = (ImageView) findViewById(R.id.verschooreColofon);
        frisbee = (ImageView) findViewById(R.id.frisbeeColofon);

        titel = (TextView) findViewById(R.id.titelColofon);
        tekst = (TextView) findViewById(R.id.tekstColofon);
        pushAanUit = (CheckBox) findViewById(R.id.pushNotificatie);
        looper = (ProgressBar) findViewById(R.id.looper);

        // The checkbox is restored before setListeners attaches its change listener, so this
        // setChecked does not write the preference back.
        pushAanUit.setChecked(preferences.getBoolean("pushAan", false));

        SnappicModel.setFont(sluiten);
        SnappicModel.setFont(update);
        SnappicModel.setFont((TextView) findViewById(R.id.titelColofon));
        SnappicModel.setFont(titel);
        SnappicModel.setFont(tekst);

        // If the handler has no object with ID 9, the title and body keep whatever the layout
        // gives them.
        if (teksten != null) {
            titel.setText(teksten.getTitel());
            tekst.setText(teksten.getTekst());
        }

        // Without a movement method the TextView would not scroll its body text when it is longer
        // than the view.
        tekst.setMovementMethod(new ScrollingMovementMethod());

        setListeners();
    }

    @Override
    protected void backAction() {
        // The close button also calls this, so both the close button and back lead to
        // StartActivity.
        Intent intent = new Intent(this, StartActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        sluiten = null;
        titel = null;
        tekst = null;
        update = null;
        frisbee = null;
        verschoore = null;
        teksten = null;
        pushAanUit = null;
        preferences = null;
        looper = null;

        // The listener is removed from every handler it was registered on in the update click, so
        // none of them keeps a reference to this activity's listener after destroy.
        SnappicFactory.getFormaatHandler().removeBaseListener(baseListener);
        SnappicFactory.getTekstenHandler().removeBaseListener(baseListener);
        SnappicFactory.getLandHandler().removeBaseListener(baseListener);
        SnappicFactory.getEnvelopHandler().removeBaseListener(baseListener);
        SnappicFactory.getReclameHandler().removeBaseListener(baseListener);
        SnappicFactory.getVestigingenHandler().removeBaseListener(baseListener);
        SnappicFactory.getStaffelHandler().removeBaseListener(baseListener);

        baseListener = null;
        super.onDestroy();
    }

    private void setListeners() {
        sluiten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value 7 must match the number of handlers fetched below. With fewer real
                // responses aantalGedaan never reaches aantalTeDoen and the spinner stays visible.
                // The counters are reset on each click, so a second tap starts a new round.
                aantalTeDoen = 7;
                aantalGedaan = 0;
                aantalMislukt = 0;

                // Listeners are set before any fetch is started, so a result reported straight
                // away still reaches the counters.
                SnappicFactory.getFormaatHandler().setBaseListener(baseListener);
                SnappicFactory.getTekstenHandler().setBaseListener(baseListener);
                SnappicFactory.getLandHandler().setBaseListener(baseListener);
                SnappicFactory.getEnvelopHandler().setBaseListener(baseListener);
                SnappicFactory.getReclameHandler().setBaseListener(baseListener);
                SnappicFactory.getVestigingenHandler().setBaseListener(baseListener);
                SnappicFactory.getStaffelHandler().setBaseListener(baseListener);

                SnappicFactory.getFormaatHandler().haalFormatenOp();
                SnappicFactory.getTekstenHandler().haalTekstenOp();
                SnappicFactory.getLandHandler().haalVerzendkostenOp();
                SnappicFactory.getEnvelopHandler().haalEnvelopenOp();
                SnappicFactory.getReclameHandler().haalReclamesOp();
                SnappicFactory.getVestigingenHandler().haalVestigingenOp();
                SnappicFactory.getStaffelHandler().haalStaffelsOp(false);

                CallCollector.startCallAction(true);
                SnappicModel.setViewVisible(looper);
            }
        });

        frisbee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.developer.example"));
                // The flag is set on BaseActivity before the browser intent starts.
                // FotoAlbumKeuzeActivity checks the same flag in onDestroy to decide whether to
                // release its fields.
                setStopTheFinishOfAnActiviy(true);
                startActivity(intent);
            }
        });

        verschoore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.photoapp.example"));
                setStopTheFinishOfAnActiviy(true);
                startActivity(intent);
            }
        });

        pushAanUit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply() writes asynchronously, and every toggle stores the new state under
                // "pushAan", the key onCreate reads.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("pushAan", isChecked);
                editor.apply();
            }
        });
    }

    /**
     * A single listener instance is kept in a field, so the same reference that was registered can
     * be removed in onDestroy.
     */
    private BaseListener baseListener = new BaseListener() {
        @Override
        public void onActionCompleted(Object object) {
            // Only Boolean results advance the round, and null or other types are ignored. For
            // example, true, true, false, true, true, true, true gives aantalGedaan 7 and
            // aantalMislukt 1, so the spinner hides but no alert appears.
            if (object != null && object.getClass().equals(Boolean.class)) {
                aantalGedaan++;

                if (!(Boolean) object) {
                    aantalMislukt++;
                }

                // Hides the spinner once every response has arrived; the completion alert is only
                // shown when none reported failure.
                if (aantalGedaan == aantalTeDoen) {
                    // The alert text comes from the texts object with ID 32, read after the
                    // refresh. If that object is absent no alert is shown, but the spinner is
                    // still hidden.
                    Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(32);
                    if (teksten != null && aantalMislukt == 0) {
                        SnappicModel.makeAlertViewWithOnlyAnOKButton(teksten.getTitel(), teksten.getTekst());
                    }

                    SnappicModel.setViewInvisible(looper);
                }
            }
        }
    };
}
