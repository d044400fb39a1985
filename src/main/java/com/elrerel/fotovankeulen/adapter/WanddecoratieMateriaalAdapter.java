/*
 * Binds WanddecoratieMateriaal items to list rows that hold an image and a name. getView runs the
 * inherited getView, then reuses the recycled row or inflates one with a MateriaalView holder in
 * its tag, and then fills it. The image is fetched straight from getAfbeeldingApp when that is
 * set; otherwise, when only getAfbeelding is set, it is handed to the inherited addDownload.
 */
package com.elrerel.fotovankeulen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieMateriaal;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.image.ImageManager;

public class WanddecoratieMateriaalAdapter extends WanddecoratieBaseAdapter {

    // -------------------------------------------------------------- Constructors

    public WanddecoratieMateriaalAdapter(int gekozenMateriaalId) {
        super(gekozenMateriaalId);
    }

    // ------------------------------------------------------------------ overrides
    @Override
    public void viewHasBeenDestroyed() {
        super.viewHasBeenDestroyed();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);

        WanddecoratieMateriaal materiaal = (WanddecoratieMateriaal) getItem(position);
        // A recycled row is reused as it is, because every row of this adapter has the same layout
        // and holder.
        convertView = getConvertView(convertView, parent);

        if (convertView != null ) {
            MateriaalView view = (MateriaalView) convertView.getTag();
            if (view != null) {
                setMateriaalData(materiaal, view);
            }

        }

        return convertView;
    }

    private View getConvertView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_wanddecoratie_afbeelding_en_tekst, parent, false);
            MateriaalView view = new MateriaalView();
            view.afbeelding = (ImageView) convertView.findViewById(R.id.listItemWanddecoratieAfbeeldingEntekstAfbeelding);
            view.tekst = (TextView) convertView.findViewById(R.id.listItemWanddecoratieAfbeeldingEnteksTekst);

            SnappicModel.setFont(view.tekst);

            convertView.setTag(view);
        }

        return convertView;
    }

    private void setMateriaalData(WanddecoratieMateriaal materiaal, MateriaalView view) {
        if (materiaal != null && view != null) {

            // The inherited placeholder goes in first, so a recycled row does not keep the
            // previous item's image while a new one loads or when this item has no image.
            view.afbeelding.setImageDrawable(drawable);
            // A non-empty getAfbeeldingApp wins and is fetched on a background thread into the
            // ImageView, with placeholderBreedte and 0 as the size arguments. Failing that, a
            // non-empty getAfbeelding queues getDownloadAfbeelding. With neither, the placeholder
            // stays.
            if (materiaal.getAfbeeldingApp() != null && !materiaal.getAfbeeldingApp().equals("")) {
                ImageManager.fetchBitmapScaledThreaded(materiaal.getAfbeeldingApp(), placeholderBreedte, 0, view.afbeelding);
            } else if (materiaal.getAfbeelding() != null && !materiaal.getAfbeelding().equals("")) {
                addDownload(materiaal.getDownloadAfbeelding());
            }

            view.tekst.setText(materiaal.getNaam());
            // The inherited colouring sets the name's colour according to whether this materiaal
            // is selected.
            setTekstKleurGoed(view.tekst, materiaal);
        }
    }

    // ------------------------------------------------------------------ private classes
    private class MateriaalView {
        public ImageView afbeelding;
        public TextView tekst;
    }
}
