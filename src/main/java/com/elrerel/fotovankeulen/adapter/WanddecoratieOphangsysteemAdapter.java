/*
 * Binds WanddecoratieOphangsysteem items to list rows that hold an image and a name. getView runs
 * the inherited getView, then reuses the recycled row or inflates one with an OphangsysteemView
 * holder, and then fills it. The image comes straight from getAfbeeldingApp when that is set;
 * otherwise a set getAfbeelding queues a download through the inherited addDownload.
 */
package com.elrerel.fotovankeulen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieOphangsysteem;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.image.ImageManager;

public class WanddecoratieOphangsysteemAdapter extends WanddecoratieBaseAdapter {

    // -------------------------------------------------------------- Constructors

    public WanddecoratieOphangsysteemAdapter(int gekozenOphangsysteemId) {
        super(gekozenOphangsysteemId);
    }

    // ------------------------------------------------------------------ overrides
    @Override
    public void viewHasBeenDestroyed() {
        super.viewHasBeenDestroyed();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);

        WanddecoratieOphangsysteem ophangsysteem = (WanddecoratieOphangsysteem) getItem(position);
        // Every row here shares one layout and one holder, so any recycled row can be reused
        // without checking its tag.
        convertView = getConvertView(convertView, parent);

        if (convertView != null ) {
            OphangsysteemView view = (OphangsysteemView) convertView.getTag();
            if (view != null) {
                setOphangsysteemData(ophangsysteem, view);
            }

        }

        return convertView;
    }

    private View getConvertView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_wanddecoratie_afbeelding_en_tekst, parent, false);
            OphangsysteemView view = new OphangsysteemView();
            view.afbeelding = (ImageView) convertView.findViewById(R.id.listItemWanddecoratieAfbeeldingEntekstAfbeelding);
            view.tekst = (TextView) convertView.findViewById(R.id.listItemWanddecoratieAfbeeldingEnteksTekst);

            SnappicModel.setFont(view.tekst);

            convertView.setTag(view);
        }

        return convertView;
    }

    private void setOphangsysteemData(WanddecoratieOphangsysteem ophangsysteem, OphangsysteemView view) {
        if (ophangsysteem != null && view != null) {

            // Resets the image to the inherited placeholder before loading, so a recycled row
            // never shows the previous ophangsysteem's image.
            view.afbeelding.setImageDrawable(drawable);
             // getAfbeeldingApp takes precedence and is loaded in the background into the
             // ImageView. getAfbeelding is used only when that is null or empty, by queuing
             // getDownloadAfbeelding. With both empty, only the placeholder shows.
             if (ophangsysteem.getAfbeeldingApp() != null && !ophangsysteem.getAfbeeldingApp().equals("")) {
                 ImageManager.fetchBitmapScaledThreaded(ophangsysteem.getAfbeeldingApp(), placeholderBreedte, 0, view.afbeelding);
             } else if (ophangsysteem.getAfbeelding() != null && !ophangsysteem.getAfbeelding().equals("")) {
                 addDownload(ophangsysteem.getDownloadAfbeelding());
            }

            view.tekst.setText(ophangsysteem.getNaam());
            // Colours the name with the inherited selection colour for this ophangsysteem.
            setTekstKleurGoed(view.tekst, ophangsysteem);
        }
    }

    // ------------------------------------------------------------------ private classes
    private class OphangsysteemView {
        public ImageView afbeelding;
        public TextView tekst;
    }
}
