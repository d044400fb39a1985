/*
 * Holds what the wall decoration option lists share: a placeholder image, the image width for list
 * items, two text colors and the chosen option's value. The constructor loads all of these once
 * per adapter. Subclasses read the fields while binding rows and call setTekstKleurGoed to mark
 * the chosen row.
 */
package com.elrerel.fotovankeulen.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseAdapterEigen;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.image.ImageManager;

public class WanddecoratieBaseAdapter extends BaseAdapterEigen {

    protected Drawable drawable;
    protected int placeholderBreedte;
    protected int standaardTekstKleur;
    protected int gekozenTekstKleur;
    /**
     * Compared with getID here, while the quantity adapter compares it with the quantity.
     */
    protected int gekozenId;

    public WanddecoratieBaseAdapter(int gekozenId) {
        this.gekozenId = gekozenId;
        placeholderBreedte = SnappicModel.getWanddecoratieAfbeeldingBreedteListItem();
        drawable = ImageManager.fetchDrawableResource(R.drawable.placeholder200x200);
        standaardTekstKleur = SnappicModel.getColorFromResources(R.color.licht_blauw);
        gekozenTekstKleur = SnappicModel.getColorFromResources(R.color.donker_blauw);
    }

    @Override
    public void viewHasBeenDestroyed() {
        // Releases the reference to the placeholder drawable before the base class handles the
        // destruction.
        drawable = null;
        super.viewHasBeenDestroyed();
    }

    protected void setTekstKleurGoed(TextView tekst, BaseObject object) {

        if (tekst != null && object != null) {
            // The color is set in both cases so a recycled row does not keep an earlier highlight.
            if (object.getID() == gekozenId) {
                tekst.setTextColor(gekozenTekstKleur);
            } else {
                tekst.setTextColor(standaardTekstKleur);
            }
        }
    }

}
