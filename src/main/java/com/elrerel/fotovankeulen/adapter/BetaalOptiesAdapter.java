/*
 * Renders BetaalKeuzeActivity.BetaalOptie items as a name and an icon. The icon comes from a
 * drawable resource when the option has a positive image id. Otherwise it comes from a file under
 * the app's absolute path, named by the option's string id and loaded on a background thread at
 * the height of the bundled betaling_ideal drawable.
 */
package com.elrerel.fotovankeulen.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseAdapterEigen;
import com.elrerel.defaultClasses.BaseModel;
import com.elrerel.fotovankeulen.BetaalKeuzeActivity;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;
import com.elrerel.image.ImageManager;

import java.io.File;

public class BetaalOptiesAdapter extends BaseAdapterEigen {
    private String baseDir;
    private int hoogte;

    public BetaalOptiesAdapter() {
        super();
        // The trailing slash lets an option's string id be appended directly as a file name.
        baseDir = BaseModel.getAbsolutePath() + "/";
        Drawable img = ImageManager.fetchDrawableResource(R.drawable.betaling_ideal);
        if (img != null) {
            hoogte = img.getMinimumHeight();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup prnt) {
        BetaalKeuzeActivity.BetaalOptie betaalOptie = (BetaalKeuzeActivity.BetaalOptie)getItem(position);
        BetaalOptieView betaalOptieView;

        if (view == null) {
            view = inflater.inflate(R.layout.list_item_betaal_optie, null);

            betaalOptieView = new BetaalOptieView();
            betaalOptieView.naam = (TextView)view.findViewById(R.id.betaalOptieNaam);
            betaalOptieView.icoon = (ImageView)view.findViewById(R.id.betaalOptieIcoon);

            SnappicModel.setFont(betaalOptieView.naam);

            view.setTag(betaalOptieView);
        }

        betaalOptieView = (BetaalOptieView)view.getTag();

        betaalOptieView.naam.setText(betaalOptie.getNaam());
        // A positive image id selects the resource; 0 or less falls through to the file lookup.
        if (betaalOptie.getImageID() > 0) {
            betaalOptieView.icoon.setImageDrawable(ImageManager.fetchDrawableResource(betaalOptie.getImageID()));
        } else {
            if ((new File(baseDir + betaalOptie.getStringID())).isFile()) {
                ImageManager.fetchBitmapScaledThreaded(
                        baseDir + betaalOptie.getStringID(), 0, hoogte, false, betaalOptieView.icoon);
            } else {
                // Clearing the icon stops a recycled row from showing the previous option's
                // picture when the file is missing.
                betaalOptieView.icoon.setImageDrawable(null);
            }
        }

        return view;
    }

    private static class BetaalOptieView {
        private TextView naam;
        private ImageView icoon;
    }
}
