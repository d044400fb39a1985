/*
 * Shows branch locations with a name, address, town and distance. getView creates each row once
 * with a VestigingView holder, then fills it from the Vestiging at the position. Distances up to
 * 1000 are shown rounded with the meter label. Larger distances are divided by 1000 and shown with
 * one decimal and the kilometer label. roundOneDecimals formats that kilometer figure with a dot
 * as the decimal separator.
 */
package com.elrerel.fotovankeulen.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseAdapterEigen;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.Vestiging;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class VestigingsKeuzeAdapter extends BaseAdapterEigen {

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Vestiging vestiging = (Vestiging)getItem(position);

        if (convertView==null) {
            convertView = inflater.inflate(R.layout.list_item_vestigings_keuze, null);
            VestigingView vestigingview = new VestigingView();

            vestigingview.naam=(TextView)convertView.findViewById(R.id.vestigingsKeuzeNaam);
            vestigingview.afstand=(TextView)convertView.findViewById(R.id.vestigingsKeuzeAfstand);
            vestigingview.adres=(TextView)convertView.findViewById(R.id.vestigingsKeuzeAdres);
            vestigingview.plaats=(TextView)convertView.findViewById(R.id.vestigingsKeuzePlaats);

            SnappicModel.setFont(vestigingview.naam);
            SnappicModel.setFont(vestigingview.afstand);
            SnappicModel.setFont(vestigingview.adres);
            SnappicModel.setFont(vestigingview.plaats);

            convertView.setTag(vestigingview);
        }

        VestigingView view = (VestigingView)convertView.getTag();

        // Nothing is rebound when the item is null, so a recycled row then keeps its earlier
        // texts.
        if (view != null && vestiging != null) {
            view.naam.setText(vestiging.getNaam());
            view.adres.setText(vestiging.getAdres());
            view.plaats.setText(vestiging.getWoonplaats());

            // A distance of exactly 0 gives an empty text, which also clears a distance left in a
            // recycled row.
            if(vestiging.getAfstand() == 0){
                view.afstand.setText("");
            }else{
                float afstand = vestiging.getAfstand();
                String afstandStr;
                int textMaat = R.string.afstand_meter;
                // Only values strictly above 1000 switch unit. For example, 1534 becomes 1.534 and
                // is shown as 1.5 with the kilometer label, 1000 stays 1000 with the meter label,
                // and 245.6 rounds to 246.
                if(afstand > 1000){
                    afstand = afstand/1000;
                    afstandStr = String.valueOf(roundOneDecimals(afstand));
                    textMaat = R.string.afstand_kilometer;
                }else{
                    afstandStr = String.valueOf(Math.round(afstand));
                }
                view.afstand.setText(afstandStr+" "+SnappicModel.translate(SnappicModel.getStringFromResources(textMaat)));
            }
        }

        return convertView;
    }

    /**
     * Krijg een float in decimalen netjes weergegeven
     *
     * @param d getal
     * @return getal met 1 decimaal
     */
    public String roundOneDecimals(float d) {
        // A new formatter is built on each call from the default-locale instance. It is then fixed
        // to exactly one fraction digit and at least one integer digit, so 12.34 gives 12.3 and
        // 0.3 stays 0.3 rather than .3.
        DecimalFormat twoDForm = (DecimalFormat) DecimalFormat.getInstance();
        DecimalFormatSymbols custom = new DecimalFormatSymbols();
        custom.setDecimalSeparator('.');
        twoDForm.setDecimalFormatSymbols(custom);
        twoDForm.setMaximumFractionDigits(1);
        twoDForm.setMinimumFractionDigits(1);
        twoDForm.setMinimumIntegerDigits(1);
        return twoDForm.format(d).replace(",", ".");
    }

    /**
     * Caches the four text views of a row in the row's tag.
     */
    private class VestigingView {
        public TextView naam;
        public TextView afstand;
        public TextView adres;
        public TextView plaats;
    }

}
