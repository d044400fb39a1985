/*
 * Shows a list that mixes HeaderItem rows and WanddecoratieFormaat rows. Each kind has its own
 * layout and its own holder, kept in the row's tag. getView first runs the inherited getView and
 * stores the current header in the inherited headerItem field. getConvertView then decides whether
 * the recycled row can be reused or a new one must be inflated, and the holder's class picks which
 * setter fills the row. setActiefSoortFormaat decides whether formaat rows show the staand name or
 * the normal name, and rows read it each time they are bound.
 */
package com.elrerel.fotovankeulen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.WanddecoratieFormaatKeuzeActivity;
import com.elrerel.fotovankeulen.dataClasses.HeaderItem;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieFormaat;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

public class WanddecoratieFormaatAdapter extends WanddecoratieBaseAdapter {

    /**
     * Orientation kind used while binding formaat rows: STAAND selects getNaam_staand, while any
     * other value or null selects getNaam.
     */
    private WanddecoratieFormaatKeuzeActivity.SoortFormaat actiefSoortFormaat;

    // -------------------------------------------------------------- Constructors

    public WanddecoratieFormaatAdapter(int gekozenFormaatId) {
        super(gekozenFormaatId);
    }

    // ------------------------------------------------------------------ overrides
    @Override
    public void viewHasBeenDestroyed() {
        // Cleared with the view so that, until setActiefSoortFormaat is called again, rows fall
        // back to getNaam.
        actiefSoortFormaat = null;
        super.viewHasBeenDestroyed();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);

        // headerItem is set on every call, and to null for non-header rows, so it never carries
        // over the header of an earlier row.
        BaseObject item = (BaseObject) getItem(position);
        if (item != null && item.getClass().equals(HeaderItem.class)) {
            headerItem = (HeaderItem) item;
        } else {
            headerItem = null;
        }
        convertView = getConvertView(convertView, parent, item);
        if (convertView != null ) {
            // The holder class in the tag chooses the setter; getConvertView has just made that
            // holder match the item's class.
            Object object = convertView.getTag();
            if (object.getClass().equals(HeaderItem.HeaderItemHolder.class)) {
                setHeaderItemData((HeaderItem.HeaderItemHolder) object);
            } else if (object.getClass().equals(FormaatView.class)) {
                setFormaatData((WanddecoratieFormaat) item, (FormaatView) object);
            }

        }

        return convertView;
    }

    public void setActiefSoortFormaat(WanddecoratieFormaatKeuzeActivity.SoortFormaat actiefSoortFormaat) {
        this.actiefSoortFormaat = actiefSoortFormaat;
    }

    /**
     * Reuses a recycled row only when its tag already holds the holder for the item's class
     * (HeaderItemHolder for HeaderItem, FormaatView for WanddecoratieFormaat), and otherwise
     * inflates that kind's row. Example: a HeaderItem that arrives with a row tagged FormaatView
     * gets a new header row. An item of any other class leaves convertView as passed, possibly
     * null.
     */
    private View getConvertView(View convertView, ViewGroup parent, BaseObject item) {
        if (convertView == null) {
            if  (item.getClass().equals(HeaderItem.class)) {
                convertView = getHeaderItemView(convertView);
            } else if (item.getClass().equals(WanddecoratieFormaat.class)) {
                convertView = getFormaatView(convertView, parent);
            }
        } else {
            Object object = convertView.getTag();
            if (item.getClass().equals(HeaderItem.class) && (object == null || !object.getClass().equals(HeaderItem.HeaderItemHolder.class))) {
                convertView = getHeaderItemView(convertView);
            } else if (item.getClass().equals(WanddecoratieFormaat.class) && (object == null || !object.getClass().equals(FormaatView.class))) {
                convertView = getFormaatView(convertView, parent);
            }
        }


        return convertView;
    }



    /**
     * The passed row is used only to clear its tag. A new row is always inflated and returned with
     * a fresh FormaatView holder in its tag.
     */
    private View getFormaatView(View convertView, ViewGroup parent) {
        if (convertView != null) {
            convertView.setTag(null);
        }
        convertView = inflater.inflate(R.layout.list_item_wanddecoratie_tekst_en_prijs, parent, false);
        FormaatView view = new FormaatView();
        view.tekst = (TextView) convertView.findViewById(R.id.listItemWanddecoratieTekstEnPrijstekst);
        view.prijs = (TextView) convertView.findViewById(R.id.listItemWanddecoratieTekstEnPrijsprijs);

        SnappicModel.setFont(view.tekst);
        SnappicModel.setFont(view.prijs);

        convertView.setTag(view);
        return convertView;
    }

    private void setFormaatData(WanddecoratieFormaat formaat, FormaatView view) {
        if (formaat != null && view != null) {

            if (actiefSoortFormaat == WanddecoratieFormaatKeuzeActivity.SoortFormaat.STAAND) {
                view.tekst.setText(formaat.getNaam_staand());
            } else {
                view.tekst.setText(formaat.getNaam());
            }
            // Price text is the euroteken_met_bedrag format string, filled with the translated
            // valuta string and the formaat's adviesprijs.
            view.prijs.setText(SnappicModel.getStringFromResources(R.string.euroteken_met_bedrag, SnappicModel.translate(SnappicModel.getStringFromResources(R.string
                    .valuta)), formaat.getAdviesprijs()));

            // Both the name and the price take the inherited selection colour for this formaat.
            setTekstKleurGoed(view.tekst, formaat);
            setTekstKleurGoed(view.prijs, formaat);
        }
    }

    // -------------------------------------------------------------- private classes

    private class FormaatView {
        public TextView tekst;
        public TextView prijs;
    }
}
