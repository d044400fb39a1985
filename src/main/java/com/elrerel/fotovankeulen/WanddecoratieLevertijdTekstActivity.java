/*
 * Shows the delivery-time text for wall decoration. onCreate sets the layout, fills the title and
 * text, then styles the back button's font and wires it to the inherited back action.
 */
package com.elrerel.fotovankeulen;

import android.os.Bundle;
import android.widget.Button;

import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

/**
 * Deze activity toont de levertijd-tekst voor wanddecoratie.
 */
public class WanddecoratieLevertijdTekstActivity extends WanddecoratieActivtiy {
    //region ***** View-objecten *****
    private Button terugKnop;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wanddecoratie_levertijd_tekst);

        // Runs after setContentView because it looks up the title and text views by their IDs in
        // that layout.
        setTitelEnTekst(78, R.id.activityWanddecoratieLevertijdTekstTitel, R.id.activityWanddecoratieLevertijdTekstTekst);

        terugKnop = (Button)findViewById(R.id.activityWanddecoratieLevertijdTekstActieKnopBoven);

        setFonts();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // The button reference is cleared before the base class's teardown runs.
        terugKnop = null;

        super.onDestroy();
    }

    //region ***** Lettertypes *****
    private void setFonts() {
        SnappicModel.setFont(terugKnop);
    }
    //endregion

    //region ***** Listeners *****
    private void setListeners() {
        setOnClickListener(terugKnop, backActionOnClickListener);
    }
    //endregion
}
