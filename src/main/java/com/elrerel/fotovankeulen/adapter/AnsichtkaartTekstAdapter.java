/*
 * Shows each AnsichtKaartAfleveradres item's personal text in a one-TextView row, keeping that
 * view in a tag holder so recycled rows skip the lookup.
 */
package com.elrerel.fotovankeulen.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseAdapterEigen;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaartAfleveradres;

public class AnsichtkaartTekstAdapter extends BaseAdapterEigen {

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup prnt) {
        view = super.getView(position, view, prnt);
        AnsichtKaartAfleveradres afleveradres = (AnsichtKaartAfleveradres)getItem(position);
        AnsichtkaartTekst a;

        if (view == null) {
            view = inflater.inflate(R.layout.list_item_afleveradres_tekst, null);

            a = new AnsichtkaartTekst();
            a.tekst = (TextView)view.findViewById(R.id.teKiezentekst);

            view.setTag(a);
        }

        a = (AnsichtkaartTekst)view.getTag();

        // A row whose item or holder is null keeps whatever text it had before.
        if (a != null && afleveradres != null) {
            a.tekst.setText(afleveradres.getPersoonlijkeTekst());
        }

        return view;
    }

    private class AnsichtkaartTekst {
        public TextView tekst;
    }
}
