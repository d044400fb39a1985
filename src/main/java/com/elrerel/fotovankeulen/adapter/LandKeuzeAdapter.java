/*
 * Shows a list of countries by name, one Land per row. getView inflates a row only when none is
 * recycled, sets the app font and keeps the text view in a LandKeuze tag. On every call it then
 * writes the country of the item at that position into the text view.
 */
package com.elrerel.fotovankeulen.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseAdapterEigen;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.Land;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

public class LandKeuzeAdapter extends BaseAdapterEigen {

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Land land = (Land)getItem(position);

        if (convertView==null) {
            convertView = inflater.inflate(R.layout.list_item_land_keuze, null);
            LandKeuze landKeuze = new LandKeuze();
            landKeuze.landNaam=(TextView)convertView.findViewById(R.id.landKeuzeNaam);
            SnappicModel.setFont(landKeuze.landNaam);
            convertView.setTag(landKeuze);
        }

        LandKeuze keuze = (LandKeuze)convertView.getTag();

        // The text is set on every call, recycled rows included, so a row never keeps a previous
        // country.
        keuze.landNaam.setText(land.getLand());

        return convertView;
    }

    private static class LandKeuze {
        public TextView landNaam;
    }

}
