/*
 * Shows past orders as list rows with a date, an order number and an item count. getView inflates
 * a row once, applies the app font to its three text views and stores them in a BestellingRegel
 * tag. Every call then rebinds that row from the Bestelling at the position. How the count line is
 * handled depends on the order kind string: postcard orders hide it, photo orders use the stored
 * photo count, and wall decoration orders get a handler for that order's lines from SnappicFactory
 * and count its objects. All labels come from string resources passed through
 * SnappicModel.translate.
 */
package com.elrerel.fotovankeulen.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseAdapterEigen;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

public class HistorischeBestellingenAdapter extends BaseAdapterEigen {

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Bestelling bestelling = (Bestelling)getItem(position);

        if (convertView==null) {
            convertView = inflater.inflate(R.layout.list_item_historische_bestelling, null);
            BestellingRegel bestellingRegel = new BestellingRegel();
            bestellingRegel.datum=(TextView)convertView.findViewById(R.id.datumHistorischeBestelling);
            bestellingRegel.aantal=(TextView)convertView.findViewById(R.id.aantalFotosHistorischeBestelling);
            bestellingRegel.bestelnummer=(TextView)convertView.findViewById(R.id.bestelnummerHistorischeBestelling);

            // Fonts are set only when the row is created, because the same text views are reused
            // for later positions.
            SnappicModel.setFont(bestellingRegel.datum);
            SnappicModel.setFont(bestellingRegel.aantal);
            SnappicModel.setFont(bestellingRegel.bestelnummer);

            convertView.setTag(bestellingRegel);
        }

        BestellingRegel regel = (BestellingRegel)convertView.getTag();

        // Visibility is set in both branches because a recycled row may have shown an order of
        // another kind.
        if(bestelling.getSoort().equals("SOORT_BESTELLING_ANSICHTKAART")){
            SnappicModel.setViewInvisible(regel.aantal);
        }else{
            SnappicModel.setViewVisible(regel.aantal);
        }

        regel.datum.setText(bestelling.getDatum());
        // The word for order number is translated first and then formatted into
        // bestelnummer_met_bestelnummer together with the order's number.
        regel.bestelnummer.setText(SnappicModel.getStringFromResources(R.string.bestelnummer_met_bestelnummer,
                SnappicModel.translate(SnappicModel.getStringFromResources(R.string.bestelnummer)),
                bestelling.getBestelnummer()));

        // Any kind other than photos or wall decoration gets an empty count text, so a recycled
        // row does not keep its old one.
        if(bestelling.getSoort().equals("SOORT_BESTELLING_FOTOS")){
            int aantal = bestelling.getAantalFotos();
            // The plural is chosen only above 1: a count of 3 uses the fotos word, while 1 and
            // also 0 use the singular foto word.
            if (aantal > 1) {
                regel.aantal.setText(SnappicModel.getStringFromResources(R.string.aantal_fotos,
                        aantal,
                        SnappicModel.translate(SnappicModel.getStringFromResources(R.string.fotos_eerste_hoofdletter))));
            } else {
                regel.aantal.setText(SnappicModel.getStringFromResources(R.string.aantal_fotos,
                        aantal,
                        SnappicModel.translate(SnappicModel.getStringFromResources(R.string.foto_eerste_hoofdletter))));
            }
        }else if(bestelling.getSoort().equals("SOORT_BESTELLING_WANDDECORATIE")){
            // The wall decoration count is not stored on the order. It is looked up by order ID
            // every time the row is bound.
            int aantal = (SnappicFactory.getWanddecoratieRegelHandler(bestelling.getBestellingID())).getNumberOfObject();
            // Same rule as for photos: only counts above 1 get the plural producten word.
            if(aantal > 1){
                regel.aantal.setText(SnappicModel.getStringFromResources(
                        R.string.aantal_fotos,
                        aantal,
                        SnappicModel.translate(SnappicModel.getStringFromResources(R.string.producten_klein))));
            }else{
                regel.aantal.setText(SnappicModel.getStringFromResources(
                        R.string.aantal_fotos,
                        aantal,
                        SnappicModel.translate(SnappicModel.getStringFromResources(R.string.product_klein))));
            }
        }else{
            regel.aantal.setText("");
        }

        return convertView;
    }

    /**
     * Caches a row's three text views in the row's tag.
     */
    private static class BestellingRegel {
        public TextView datum;
        public TextView aantal;
        public TextView bestelnummer;
    }
}
