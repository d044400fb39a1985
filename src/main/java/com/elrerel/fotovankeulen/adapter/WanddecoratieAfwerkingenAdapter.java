/*
 * Lists the finishing options for a wall decoration, each row with an image and a name. It extends
 * WanddecoratieBaseAdapter with the chosen finishing's ID, so the row whose ID matches is drawn in
 * the chosen color. getView reuses or inflates an image-and-text row and binds it through
 * setAfwerkingData, which takes the image from one of two sources.
 */
package com.elrerel.fotovankeulen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieAfwerking;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.image.ImageManager;

public class WanddecoratieAfwerkingenAdapter extends WanddecoratieBaseAdapter {

    public WanddecoratieAfwerkingenAdapter(int gekozenAfwerkingId) {
        super(gekozenAfwerkingId);
    }

    @Override
    public void viewHasBeenDestroyed() {
        super.viewHasBeenDestroyed();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);

        WanddecoratieAfwerking afwerking = (WanddecoratieAfwerking)getItem(position);

        convertView = getConvertView(convertView, parent);
        if (convertView != null) {
            AfwerkingView view = (AfwerkingView)convertView.getTag();
            if (view != null) {
                setAfwerkingData(afwerking, view);
            }
        }

        return convertView;
    }

    private View getConvertView(View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_wanddecoratie_afbeelding_en_tekst, parent, false);
            AfwerkingView view = new AfwerkingView();
            view.afbeelding = (ImageView)convertView.findViewById(R.id.listItemWanddecoratieAfbeeldingEntekstAfbeelding);
            view.tekst = (TextView)convertView.findViewById(R.id.listItemWanddecoratieAfbeeldingEnteksTekst);
            SnappicModel.setFont(view.tekst);
            convertView.setTag(view);
        }

        return convertView;
    }

    private void setAfwerkingData(WanddecoratieAfwerking afwerking, AfwerkingView view) {

        if (afwerking != null && view != null) {
            // The shared placeholder is set first, so a recycled row does not keep the previous
            // finishing's image while the new one loads, or when no image is set.
            view.afbeelding.setImageDrawable(drawable);
            // afbeeldingApp takes precedence: when it is non-empty it is loaded into the image
            // view, scaled to placeholderBreedte. Only when it is empty and afbeelding is set is
            // the download object handed to addDownload. When both are empty, the placeholder
            // stays.
            if (afwerking.getAfbeeldingApp() != null && !afwerking.getAfbeeldingApp().equals("")) {
                ImageManager.fetchBitmapScaledThreaded(afwerking.getAfbeeldingApp(), placeholderBreedte, 0, view.afbeelding);
            } else if (afwerking.getAfbeelding() != null && !afwerking.getAfbeelding().equals("")) {
                addDownload(afwerking.getDownloadAfbeelding());
            }
            view.tekst.setText(afwerking.getNaam());
            // This resolves to the base class version, which compares the finishing's getID with
            // gekozenId.
            setTekstKleurGoed(view.tekst, afwerking);
        }
    }

    private class AfwerkingView {
        public ImageView afbeelding;
        public TextView tekst;
    }
}
