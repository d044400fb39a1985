/*
 * Feeds a grid of Ontwerp previews. The constructor derives a minimum cell height from the formaat
 * of the given WanddecoratieRegel, so that previews follow that formaat's height-to-width ratio.
 * getView reuses a cell or inflates one with an OntwerpView holder, then passes the Ontwerp and a
 * line colour to OntwerpVoorbeeldImageView. The line colour is donker_blauw for the item whose ID
 * equals gekozenId and ontwerp_lijn_kleur for every other item.
 */
package com.elrerel.fotovankeulen.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.Ontwerp;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieFormaat;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieRegel;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.fotovankeulen.viewClasses.OntwerpVoorbeeldImageView;
import com.google.android.gms.common.images.Size;

public class WanddecoratieOntwerpAdapter extends WanddecoratieBaseAdapter {
    /**
     * Minimum preview height in pixels. It stays 0 when the regel is null or no formaat or size is
     * found, and then cells get no minimum height.
     */
    private int hoogteOntwerp;

    // -------------------------------------------------------------- Constructors

    public WanddecoratieOntwerpAdapter(int gekozenOntwerpId, WanddecoratieRegel wanddecoratieRegel) {
        super(gekozenOntwerpId);
        if (wanddecoratieRegel != null) {
            // The formaat is looked up in the handler for the regel's uitvoering, by the regel's
            // formaatid.
            WanddecoratieFormaat formaat = (WanddecoratieFormaat) SnappicFactory.getWanddecoratieFormaatHandler(wanddecoratieRegel.getUitvoeringid())
                    .getObjectByID(wanddecoratieRegel.getFormaatid());
            if (formaat != null) {
                Size size = formaat.getOntwerpSize(wanddecoratieRegel.getOrientatie());
                if (size != null) {
                    // Width per cell is the screen width minus four paddings, divided by three,
                    // scaled by height over width. Example: screen 1080 and padding 30 give (1080
                    // − 120) / 3 = 320; a 300×400 size gives 320 × 400/300 ≈ 426.67, which the
                    // cast truncates to 426.
                    hoogteOntwerp = (int) ((SnappicModel.getWidthOfTheScreen() - SnappicModel.getDimensionFromResource(R.dimen.defaultPadding10dp)*4) / 3f * ((float)size.getHeight() / size.getWidth()));
                }
            }
        }
    }

    // ------------------------------------------------------------------ overrides
    @Override
    public void viewHasBeenDestroyed() {
        super.viewHasBeenDestroyed();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);

        Ontwerp ontwerp = (Ontwerp) getItem(position);
        convertView = getConvertView(convertView, parent);

        if (convertView != null ) {
            OntwerpView view = (OntwerpView) convertView.getTag();
            if (view != null) {
                setOntwerpData(ontwerp, view);
            }

        }

        return convertView;
    }

    private View getConvertView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item_wanddecoratie_ontwerp, parent, false);
            OntwerpView view = new OntwerpView();
            view.ontwerp = (OntwerpVoorbeeldImageView) convertView.findViewById(R.id.gridItemWanddecoratieOntwerpAfbeelding);
            // Set only when a cell is inflated; recycled cells keep it, which holds because
            // hoogteOntwerp is fixed once the constructor ends.
            view.ontwerp.setMinimumHeight(hoogteOntwerp);

            convertView.setTag(view);
        }

        return convertView;
    }

    private void setOntwerpData(Ontwerp ontwerp, OntwerpView view) {
        if (ontwerp != null && view != null) {
            // The line colour shows whether this ontwerp is the one selected.
            view.ontwerp.setOntwerp(ontwerp, getLijnKleur(ontwerp));
        }
    }

    /**
     * Returns donker_blauw only for a non-null object whose ID equals gekozenId, and
     * ontwerp_lijn_kleur otherwise.
     */
    private int getLijnKleur(BaseObject object) {
        if (object != null && object.getID() == gekozenId) {
            return SnappicModel.getColorFromResources(R.color.donker_blauw);
        } else {
            return SnappicModel.getColorFromResources(R.color.ontwerp_lijn_kleur);
        }
    }
    // ------------------------------------------------------------------ private classes
    private class OntwerpView {
        public OntwerpVoorbeeldImageView ontwerp;
    }
}
