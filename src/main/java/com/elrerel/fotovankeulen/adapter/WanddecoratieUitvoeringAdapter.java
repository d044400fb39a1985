/*
 * Binds WanddecoratieUitvoering items to text-only list rows. getView runs the inherited getView,
 * reuses the recycled row or inflates one with an UitvoeringView holder in its tag, then sets the
 * name and its selection colour through the inherited setTekstKleurGoed.
 */
package com.elrerel.fotovankeulen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieUitvoering;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

public class WanddecoratieUitvoeringAdapter extends WanddecoratieBaseAdapter {

    // -------------------------------------------------------------- Constructors

    public WanddecoratieUitvoeringAdapter(int gekozenUitvoeringId) {
        super(gekozenUitvoeringId);
    }

    // ------------------------------------------------------------------ overrides
    @Override
    public void viewHasBeenDestroyed() {
        super.viewHasBeenDestroyed();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);

        WanddecoratieUitvoering materiaal = (WanddecoratieUitvoering) getItem(position);
        // Rows all share one layout and holder, so any recycled row is reused as it is.
        convertView = getConvertView(convertView, parent);

        if (convertView != null ) {
            UitvoeringView view = (UitvoeringView) convertView.getTag();
            if (view != null) {
                setMateriaalData(materiaal, view);
            }

        }

        return convertView;
    }

    private View getConvertView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_wanddecoratie_alleen_tekst, parent, false);
            UitvoeringView view = new UitvoeringView();
            view.tekst = (TextView) convertView.findViewById(R.id.listItemWanddecoratieAlleenTekstekst);

            SnappicModel.setFont(view.tekst);

            convertView.setTag(view);
        }

        return convertView;
    }

    /**
     * Fills an uitvoering row despite the method's name, and does nothing when the item or holder
     * is null.
     */
    private void setMateriaalData(WanddecoratieUitvoering materiaal, UitvoeringView view) {
        if (materiaal != null && view != null) {
            view.tekst.setText(materiaal.getNaam());
            // Colours the name according to whether this uitvoering matches the selected ID passed
            // to the constructor.
            setTekstKleurGoed(view.tekst, materiaal);
        }
    }

    // ------------------------------------------------------------------ private classes
    private class UitvoeringView {
        public TextView tekst;
    }
}
