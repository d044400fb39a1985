/*
 * Binds WanddecoratieProduct items to list rows that hold an image and a name. getView runs the
 * inherited getView, then reuses the recycled row or inflates one with a ProductView holder in its
 * tag, and then fills it through setMateriaalData. The image is fetched directly from
 * getAfbeeldingApp when that is set; otherwise a set getAfbeelding is handed to the inherited
 * addDownload.
 */
package com.elrerel.fotovankeulen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieProduct;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.image.ImageManager;

public class WanddecoratieProductAdapter extends WanddecoratieBaseAdapter {

    // -------------------------------------------------------------- Constructors

    public WanddecoratieProductAdapter(int gekozenProductId) {
        super(gekozenProductId);
    }

    // ------------------------------------------------------------------ overrides
    @Override
    public void viewHasBeenDestroyed() {
        super.viewHasBeenDestroyed();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);

        WanddecoratieProduct product = (WanddecoratieProduct) getItem(position);
        // The same layout and holder serve every row, so a recycled row is reused without
        // inspecting its tag.
        convertView = getConvertView(convertView, parent);

        if (convertView != null ) {
            ProductView view = (ProductView) convertView.getTag();
            if (view != null) {
                setMateriaalData(product, view);
            }

        }

        return convertView;
    }

    private View getConvertView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_wanddecoratie_afbeelding_en_tekst, parent, false);
            ProductView view = new ProductView();
            view.afbeelding = (ImageView) convertView.findViewById(R.id.listItemWanddecoratieAfbeeldingEntekstAfbeelding);
            view.tekst = (TextView) convertView.findViewById(R.id.listItemWanddecoratieAfbeeldingEnteksTekst);

            SnappicModel.setFont(view.tekst);

            convertView.setTag(view);
        }

        return convertView;
    }

    /**
     * Despite its name, this fills a WanddecoratieProduct row. It does nothing when the product or
     * the holder is null.
     */
    private void setMateriaalData(WanddecoratieProduct materiaal, ProductView view) {
        if (materiaal != null && view != null) {

            // The inherited placeholder is shown first, so the previous product's image does not
            // linger in a recycled row.
            view.afbeelding.setImageDrawable(drawable);
            // getAfbeeldingApp, when non-empty, is loaded on a background thread; otherwise a
            // non-empty getAfbeelding queues getDownloadAfbeelding. With neither, the placeholder
            // remains.
            if (materiaal.getAfbeeldingApp() != null && !materiaal.getAfbeeldingApp().equals("")) {
                ImageManager.fetchBitmapScaledThreaded(materiaal.getAfbeeldingApp(), placeholderBreedte, 0, view.afbeelding);
            } else if (materiaal.getAfbeelding() != null && !materiaal.getAfbeelding().equals("")) {
                addDownload(materiaal.getDownloadAfbeelding());
            }

            view.tekst.setText(materiaal.getNaam());
            // The name's colour marks whether this product is the selected one.
            setTekstKleurGoed(view.tekst, materiaal);
        }
    }

    // ------------------------------------------------------------------ private classes
    private class ProductView {
        public ImageView afbeelding;
        public TextView tekst;
    }
}
