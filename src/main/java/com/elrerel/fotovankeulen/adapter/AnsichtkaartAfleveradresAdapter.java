/*
 * Lists AnsichtKaartAfleveradres items as rows showing the name, street with house number,
 * postcode with place, and country, each with a trash icon. A tap on the icon passes the icon's
 * tag, the address id set while binding, to the BaseListener given to the constructor. Without a
 * listener the icon is made invisible. viewHasBeenDestroyed drops the listener reference.
 */
package com.elrerel.fotovankeulen.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseAdapterEigen;
import com.elrerel.defaultClasses.BaseListener;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.AnsichtKaartAfleveradres;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

public class AnsichtkaartAfleveradresAdapter extends BaseAdapterEigen {
    private BaseListener baseListener;
    /**
     * Passes the tapped view's tag straight on; this listener is attached to icons only when a
     * BaseListener was given.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            baseListener.onActionCompleted(v.getTag());
        }
    };

    public AnsichtkaartAfleveradresAdapter(BaseListener baseListener) {
        super();
        this.baseListener = baseListener;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup prnt) {
        // The view returned by the base class replaces the one passed in, and a new row is
        // inflated only when that view is null.
        view = super.getView(position, view, prnt);
        AnsichtKaartAfleveradres afleveradres = (AnsichtKaartAfleveradres)getItem(position);
        AfleveradresView av;

        if (view == null) {
            view = inflater.inflate(R.layout.list_item_ansichtkaart_afleveradres, null);

            av = new AfleveradresView();
            av.prullenbak = (ImageView)view.findViewById(R.id.prullenbak);
            // Whether the icon is clickable or hidden is decided once, when the row is inflated,
            // because recycled rows skip this block.
            if (baseListener != null) {
                av.prullenbak.setOnClickListener(clickListener);
            } else {
                SnappicModel.setViewInvisible(av.prullenbak);
            }

            av.naam = (TextView)view.findViewById(R.id.naamAfleveradres);
            av.adres = (TextView)view.findViewById(R.id.adresAfleveradres);
            av.postcodeWoonplaats = (TextView)view.findViewById(R.id.postcodeWoonplaatsAfleveradres);
            av.land = (TextView)view.findViewById(R.id.landAfleveradres);

            SnappicModel.setFont(av.naam);

            view.setTag(av);
        }

        av = (AfleveradresView)view.getTag();

        if (av != null && afleveradres != null) {
            av.naam.setText(afleveradres.getNaam());
            av.adres.setText(afleveradres.getAdres() + " " + afleveradres.getHuisnummer());
            av.postcodeWoonplaats.setText(afleveradres.getPostcode() + " " + afleveradres.getPlaats());
            av.land.setText(afleveradres.getLand());

            // The tag is refreshed on every bind, so a recycled row reports the id of the address
            // it now shows, not the one it showed before.
            av.prullenbak.setTag(afleveradres.getAppansichtkaartafleveradresid());
        }

        return view;
    }

    @Override
    public void viewHasBeenDestroyed() {
        baseListener = null;

        super.viewHasBeenDestroyed();
    }

    private class AfleveradresView {
        private ImageView prullenbak;

        private TextView naam;
        private TextView adres;
        private TextView postcodeWoonplaats;
        private TextView land;
    }
}
