/*
 * Binds WanddecoratieOptie items to rows that hold an image, a name and a price. Unlike its
 * sibling adapters, it passes 0 as the selected ID and marks selection through a list of ID
 * strings, so several options can appear chosen at once. getView runs the inherited getView,
 * reuses the recycled row or inflates one with an OptieView holder, then fills it. Images load
 * from getAfbeeldingApp, or are queued via addDownload when only getAfbeelding is set.
 */
package com.elrerel.fotovankeulen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieOptie;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.image.ImageManager;

import java.util.ArrayList;

public class WanddecoratieOptiesAdapter extends WanddecoratieBaseAdapter {

    /**
     * IDs of the chosen options, as strings; setTekstKleurGoed matches each row's ID against this
     * list.
     */
    private ArrayList<String> opties;

    // -------------------------------------------------------------- Constructors

    public WanddecoratieOptiesAdapter(ArrayList<String> opties) {
        // 0 goes to the base as the selected ID, because selection here is decided by opties, not
        // by a single ID.
        super(0);
        this.opties = opties;
    }

    // ------------------------------------------------------------------ overrides
    @Override
    public void viewHasBeenDestroyed() {
        super.viewHasBeenDestroyed();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);

        WanddecoratieOptie optie = (WanddecoratieOptie) getItem(position);
        convertView = getConvertView(convertView, parent);

        if (convertView != null ) {
            OptieView view = (OptieView) convertView.getTag();
            if (view != null) {
                setOptieData(optie, view);
            }

        }

        return convertView;
    }

    @Override
    protected void setTekstKleurGoed(TextView tekst, BaseObject object) {
        if (tekst != null && object != null && opties != null) {
            if (opties.contains(String.valueOf(object.getID()))) {
                tekst.setTextColor(gekozenTekstKleur);
            } else {
                tekst.setTextColor(standaardTekstKleur);
            }
        }
    }

    private View getConvertView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_wanddecoratie_afbeelding_en_tekst_en_prijs, parent, false);
            OptieView view = new OptieView();
            view.afbeelding = (ImageView) convertView.findViewById(R.id.listItemWanddecoratieAfbeeldingEnTekstEnPrijsAfbeelding);
            view.tekst = (TextView) convertView.findViewById(R.id.listItemWanddecoratieAfbeeldingEnTekstEnPrijstekst);
            view.prijs = (TextView) convertView.findViewById(R.id.listItemWanddecoratieAfbeeldingEnTekstEnPrijsprijs);

            SnappicModel.setFont(view.tekst);
            SnappicModel.setFont(view.prijs);

            convertView.setTag(view);
        }

        return convertView;
    }

    private void setOptieData(WanddecoratieOptie optie, OptieView view) {
        if (optie != null && view != null) {

            // Placeholder first, so a recycled row does not show an earlier option's image while
            // the new one loads.
            view.afbeelding.setImageDrawable(drawable);
            // A non-empty getAfbeeldingApp is fetched in the background; otherwise a non-empty
            // getAfbeelding queues getDownloadAfbeelding.
            if (optie.getAfbeeldingApp() != null && !optie.getAfbeeldingApp().equals("")) {
                ImageManager.fetchBitmapScaledThreaded(optie.getAfbeeldingApp(), placeholderBreedte, 0, view.afbeelding);
            } else if (optie.getAfbeelding() != null && !optie.getAfbeelding().equals("")) {
                addDownload(optie.getDownloadAfbeelding());
            }

            view.tekst.setText(optie.getNaam());
            // The price is formatted by roundTwoDecimals and, unlike the name, keeps its colour
            // whether or not the option is chosen.
            view.prijs.setText(SnappicModel.roundTwoDecimals(optie.getPrijs()));
            setTekstKleurGoed(view.tekst, optie);
        }
    }

    // ------------------------------------------------------------------ private classes
    private class OptieView {
        public ImageView afbeelding;
        public TextView tekst;
        public TextView prijs;
    }
}
