package com.elrerel.fotovankeulen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieRegel;
import com.elrerel.fotovankeulen.handlers.WanddecoratieRegelHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Basis activity voor de wanddecoratie schermen
 *
 */
public class WanddecoratieActivtiy extends BaseActivity {
    /**
     * Class names of the previous wall-decoration screens, oldest first; they are passed between
     * screens as one comma-joined string.
     */
    private List<String> activityStack;
    protected boolean actieIsAanHetUitvoeren;
    protected WanddecoratieRegelHandler wanddecoratieRegelHandler;
    protected WanddecoratieRegel wanddecoratieRegel;
    protected int wanddecoratieRegelId;
    protected Bestelling bestelling;


    @Override
    protected void backAction() {
        // Als de stack geen inhoud heeft, ga dan terug naar de wanddecoratie start
        if( activityStack.size() == 0 ) {
            Intent intent = new Intent( WanddecoratieActivtiy.this, WanddecoratieStartActivity.class );
            startActivity( intent );
        } else { // anders
            // haal de vorige activity op en verwijder hem
            String activty = activityStack.remove( activityStack.size() - 1 );

            // ga daar naar toe
            try {
                // An unknown class name only prints a trace, and the user then stays on this
                // screen.
                gaNaarWanddecoratieActivty( Class.forName( activty ), false );
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } // if
    }

    /**
     * Met deze methode wordt een naieuwe wanddecoratie activity geladen
     * @param classToLoad die geladen moet worden
     */
    protected void gaNaarWanddecoratieActivty( Class<?> classToLoad ) {
        gaNaarWanddecoratieActivty( classToLoad, true );
    }

    /**
     * Met deze methode wordt een naieuwe wanddecoratie activity geladen
     * @param classToLoad die geladen moet worden
     */
    protected void gaNaarWanddecoratieActivty( Class<?> classToLoad, boolean metToevoegenAanStack ) {
        // Voeg de class aan de stack toe als dit nodig is
        if( metToevoegenAanStack ) {
            // The current screen is pushed before leaving it, so back on the next screen returns
            // here.
            activityStack.add( getClass().getCanonicalName() );
        } // if

        // Creeer een intent en stuur deze door
        Intent intent = new Intent( WanddecoratieActivtiy.this, classToLoad );
        intent.putExtra( "BESTELLING_WANDDECORATIE_REGEL_ID", wanddecoratieRegelId );
        // Example: a stack of A and B becomes "A,B"; onCreate splits it again on commas, so class
        // names must never contain a comma.
        intent.putExtra( "BESTELLING_WANDDECORATIE_ACTIVITY_STACK", getActivityStackString() );
        startActivity( intent );
    }

    /**
     * Met deze methode wordt de arraylist met String classnames omgetoverd naar een String
     * @return String met classnames
     */
    private String getActivityStackString() {
        // Agregator en een locale variabele voor de string
        StringBuilder activityStackString = new StringBuilder();

        for( String activty : activityStack ) {
            if( activityStackString.length() > 0 ) {
                activityStackString.append( "," );
            } // if

            // voeg de activty naam toe
            activityStackString.append( activty );
        } // for

        return activityStackString.toString();
    }

    /**
     * Met deze methode wordt de data geladen
     */
    protected void setData() {
        // haal de bestelling op
        bestelling = SnappicFactory.getBestellingHandler().getBestellingMetStatusNieuwOpenstaandeBetalingGeupload( "SOORT_BESTELLING_WANDDECORATIE" );

        // is er geen bestelling?
        if( bestelling == null ) {
            // dan maken we hem zelf aan
            bestelling = SnappicFactory.getBestellingHandler().getNieuweBestelling( "SOORT_BESTELLING_WANDDECORATIE" );
        } // if

        // haal de WanddecoratieRegelHandler op
        wanddecoratieRegelHandler = SnappicFactory.getWanddecoratieRegelHandler( bestelling.getBestellingID() );

        // wat is datgene dat wordt meegegeven?
        Intent intent = getIntent();

        // als er een intent is
        if( intent != null ) {
            // haal de regel id op
            wanddecoratieRegelId = intent.getIntExtra( "BESTELLING_WANDDECORATIE_REGEL_ID", 0 );

            // als er een regelid is haal dan de regel op
            if( wanddecoratieRegelId > 0 ) {
                // An ID of 0 or less means no row was passed; the row then stays null and the
                // subscreens skip their work.
                wanddecoratieRegel = (WanddecoratieRegel) wanddecoratieRegelHandler.getObjectByID( wanddecoratieRegelId );
            } // if
        } // if
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        Intent intent = getIntent();
        String activityStackString = null;

        // is er een activity stack ingevuld
        if( intent != null ) {
            if( intent.hasExtra( "BESTELLING_WANDDECORATIE_ACTIVITY_STACK" ) ) {
                activityStackString = intent.getStringExtra( "BESTELLING_WANDDECORATIE_ACTIVITY_STACK" );
            } // if
        } // if

        // vul de activity stack
        if( activityStackString == null || activityStackString.length() == 0 ) {
            // An empty or missing extra gives an empty stack, so back leads to the start screen.
            activityStack = new ArrayList<String>( 0 );
        } else {
            activityStack = new ArrayList<String>( Arrays.asList( activityStackString.split( "," ) ) );
        } // if
    }

    @Override
    protected void onDestroy() {
        wanddecoratieRegel = null;
        wanddecoratieRegelHandler = null;
        bestelling = null;
        activityStack = null;
        weggooienClickListener = null;
        super.onDestroy();
    }

    /**
     * Met behulp van deze methode wordt de gebruiker gevraagd of hij zn keuze aan wil passen.
     */
    protected void openAndereKeuzePopup() {
        Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(64);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (teksten != null) {
            builder.setTitle(teksten.getTitel());
            builder.setMessage(teksten.getTekst());
        }
        // The positive button runs slaAndereKeuzeOp, which subclasses override; cancel only closes
        // the dialog.
        builder.setPositiveButton(SnappicModel.translate(SnappicModel.getStringFromResources(R.string.aanpassen)), weggooienClickListener);
        builder.setNegativeButton( SnappicModel.translate( SnappicModel.getStringFromResources( R.string.annuleren) ), null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Wat te doen als er op een andere keuze gedrukt wordt
     */
    protected void slaAndereKeuzeOp() {
    }

    /**
     * Een listener die wat te doen heeft als je weggooit
     */
    private DialogInterface.OnClickListener weggooienClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // sla de andere keuzes op
            slaAndereKeuzeOp();
        } // onClick
    }; // weggooienClickListener
}
