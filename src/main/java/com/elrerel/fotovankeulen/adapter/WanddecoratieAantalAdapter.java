/*
 * Lists the quantities a user can choose for a wall decoration; each row shows a number followed
 * by the translated word for pieces. It builds on WanddecoratieBaseAdapter for the colors and
 * passes the chosen quantity as gekozenId. getView reuses or inflates a text-only row. It then
 * sets the row's text and colors it with the chosen color when the row's quantity equals the
 * chosen one, and with the standard color otherwise.
 */
package com.elrerel.fotovankeulen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieAantal;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

public class WanddecoratieAantalAdapter extends WanddecoratieBaseAdapter {

    /**
     * Translated once in the constructor and reused for every row.
     */
    private String stuksTekst;

    public WanddecoratieAantalAdapter(int gekozenAantal) {
        super(gekozenAantal);
        stuksTekst = SnappicModel.translate(SnappicModel.getStringFromResources(R.string.stuks));
    }

    @Override
    public void viewHasBeenDestroyed() {
        super.viewHasBeenDestroyed();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);
        WanddecoratieAantal aantal = (WanddecoratieAantal)getItem(position);

        convertView = getConvertView(convertView, parent);
        if (convertView != null) {
            AantalView view = (AantalView)convertView.getTag();
            if (view != null) {
                setAantalData(aantal, view);
            }
        }

        return convertView;
    }

    private void setAantalData(WanddecoratieAantal aantal, AantalView view) {

        if (aantal != null && view != null) {
            view.tekst.setText(aantal.getAantal()+" "+stuksTekst);
            setTekstKleurGoed(view.tekst, aantal);
        }
    }

    /**
     * This overload compares the quantity itself with gekozenId, not an ID. For example, with 3
     * chosen, only the row for 3 gets the chosen color. The color is set in both branches so a
     * recycled row loses an earlier highlight.
     */
    protected void setTekstKleurGoed(TextView tekst, WanddecoratieAantal aantal) {

        if (tekst != null && aantal != null) {
            if (aantal.getAantal() == gekozenId) {
                tekst.setTextColor(gekozenTekstKleur);
            } else {
                tekst.setTextColor(standaardTekstKleur);
            }
        }
    }

    private View getConvertView(View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflating against the parent without attaching lets the layout params from the row's
            // XML take effect.
            convertView = inflater.inflate(R.layout.list_item_wanddecoratie_alleen_tekst, parent, false);
            AantalView view = new AantalView();
            view.tekst = (TextView)convertView.findViewById(R.id.listItemWanddecoratieAlleenTekstekst);
            SnappicModel.setFont(view.tekst);
            convertView.setTag(view);
        }

        return convertView;
    }

    private class AantalView {
        public TextView tekst;
    }

}
