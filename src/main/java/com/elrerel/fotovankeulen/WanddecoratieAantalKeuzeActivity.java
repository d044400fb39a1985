package com.elrerel.fotovankeulen;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.adapter.WanddecoratieAantalAdapter;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieAantal;
import com.elrerel.fotovankeulen.handlers.WanddecoratieRegelHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.util.ArrayList;

/**
 * Met deze activiteit kan je het aantal van de wanddecoratie kiezen
 *
 */
public class WanddecoratieAantalKeuzeActivity extends WanddecoratieActivtiy {
    private WanddecoratieAantalAdapter adapter;

    private Button terugKnop;
    private ListView listView;
    /**
     * Holds the amount last tapped; it stays 0 if the alternative-choice dialog saves before any
     * row was tapped.
     */
    private int gekozenAantal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        setContentView(R.layout.activity_wanddecoratie_aantal_keuze );

        terugKnop = (Button)findViewById( R.id.activityWanddecoratieAantalKeuzeActieKnopBoven);
        listView = (ListView)findViewById( R.id.activityWanddecoratieAantalKeuzeListView);

        setData();
        setFonts();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        if( adapter != null ) {
            adapter.viewHasBeenDestroyed();
            adapter = null;
        } // if

        terugKnop = null;
        listView = null;
        // Cleared after the list references are dropped so the listener cannot keep this activity
        // alive.
        listViewItemClickListener = null;

        super.onDestroy();
    }

    @Override
    protected void setData() {
        // The parent loads the order, handler and row first; the adapter below needs the row's
        // current amount.
        super.setData();

        setTitelEnTekst( 68, R.id.activityWanddecoratieAantalKeuzeTitel, R.id.activityWanddecoratieAantalKeuzeTekst );

        if( wanddecoratieRegel != null ) {
            // Without a row there is no adapter, so the list stays empty and taps are ignored.
            adapter = new WanddecoratieAantalAdapter( wanddecoratieRegel.getAantal() );
            setAantallenData();
            listView.setAdapter( adapter );
        } // if
    }

    /**
     * Wat te doen als er op een andere keuze gedrukt wordt
     */
    @Override
    protected void slaAndereKeuzeOp() {
        // Called from the dialog in the base class; false is passed as the break flag, unlike a
        // direct list tap.
        setAantalEnGaVerder( false );
    }

    /**
     * Stel de lettertypes in
     */
    private void setFonts() {
        // Stel het lettertype van deze knop in
        SnappicModel.setFont( terugKnop );
    }

    /**
     * Met deze methode worden alle listeners geplaatst
     */
    private void setListeners() {
        if( listView != null ) {
            // plaats de listener op de listview
            listView.setOnItemClickListener( listViewItemClickListener );
        } //if

        // Plaats de listener op de terug knop
        setOnClickListener( terugKnop, backActionOnClickListener );
    }

    /**
     * Met deze methode wordt de data naar de adapter gestuurd
     */
    private void setAantallenData() {
        // Fills amounts 1 to 100, one entry per row; position 0 therefore stands for amount 1.
        if( adapter != null ) {
            // teller voor het loopje
            int i;

            // Nieuwe arraylist van basobjects om de adapter te vullen
            ArrayList<BaseObject> aantallen = new ArrayList<BaseObject>(100);

            // vul de aantallen
            for( i = 1; i <= 100; i += 1 ) {
                // zet het aantal
                WanddecoratieAantal aantal = new WanddecoratieAantal();
                aantal.setAantal( i );
                aantallen.add( aantal );
            } // for

            // stuur deze naar de adapter
            adapter.setObjects( aantallen );
        } // if

    } // setAantallenData

    private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // is er een adapter en een regel
            if( adapter != null && wanddecoratieRegel != null ) {
                // haal het aantal op
                WanddecoratieAantal aantal = (WanddecoratieAantal)adapter.getItem( position );

                // zijn er data
                if( aantal != null ) {
                    // bewaar het aantal
                    gekozenAantal = aantal.getAantal();

                    // stel het aantal in en ga door
                    setAantalEnGaVerder( true );
                } // if
            } // if
        } // onItemClick
    }; // listViewItemClickListener

    /**
     * Met deze methode wordt de data naar het systeem opgeslagen
     */
    private void setAantalEnGaVerder( boolean metBreak ) {
        // zijn er regels
        if( wanddecoratieRegel != null && wanddecoratieRegelHandler != null ) {
            // The flag is not reset here, so later taps are ignored until a new screen instance
            // loads.
            if( !actieIsAanHetUitvoeren ) {
                // we gaan aan de slag
                actieIsAanHetUitvoeren = true;

                // Zet het aantal in de regel
                wanddecoratieRegelHandler.setWaardeInRegel( wanddecoratieRegel, WanddecoratieRegelHandler.WANDDECORATIE_REGEL_AANTAL_ZETTEN, gekozenAantal, metBreak );

                // Creeer een variabele voor de afwerkingen
                ArrayList<BaseObject> afwerkingen = SnappicFactory.getWanddecoratieAfwerkingHandler().getAlleRelevanteAfwerkingen( wanddecoratieRegel.getProductid(), wanddecoratieRegel.getUitvoeringid() );

                // zijn er meer dan 1 afwerking beschikbaar?
                if( afwerkingen.size() > 1 ) {
                    // ga door naar de wanddecoratie activity
                    gaNaarWanddecoratieActivty( WanddecoratieAfwerkingKeuzeActivity.class );
                } else { // anders
                    // is er 1 afwerking, dan wordt die automatisch gekozen
                    if( afwerkingen.size() == 1 ) {
                        // With exactly one finish it is stored automatically (field 10) and the
                        // finish screen is skipped; with none, nothing is stored and the flow
                        // still goes to the hanging system.
                        wanddecoratieRegelHandler.setWaardeInRegel( wanddecoratieRegel, WanddecoratieRegelHandler.WANDDECORATIE_REGEL_AFWERKING_ZETTEN, afwerkingen.get( 0 ).getID(), true );
                    } // if

                    //ga door naar de wanddecoratie ophangsysteem activity
                    gaNaarWanddecoratieActivty( WanddecoratieOphangsysteemKeuzeActivity.class );
                }

            } // if
        } // if
    } // setAantalEnGaVerder
}
