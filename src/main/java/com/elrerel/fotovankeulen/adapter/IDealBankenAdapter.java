/*
 * Lists iDEAL banks grouped under country header rows, using two row layouts that share one holder
 * base class. getView picks the header layout for Bank items flagged as header rows and the bank
 * layout for all others. It replaces a recycled view when the view's tag class shows it was built
 * for the other kind. Header rows show the country and bank rows the bank name, both through the
 * shared tekst field.
 */
package com.elrerel.fotovankeulen.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseAdapterEigen;
import com.elrerel.fotovankeulen.R;
import com.elrerel.fotovankeulen.dataClasses.Bank;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

public class IDealBankenAdapter extends BaseAdapterEigen {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Bank bank = (Bank) getItem(position);
        if (convertView == null) {
            if (bank.isKopRegel()) {
                convertView = getKopRegel();
            } else {
                convertView = getBankRegel();
            }
        } else {
            // A recycled view of the wrong kind is dropped and a new one is inflated, so header
            // and bank layouts are never mixed. This relies on every view made here carrying a
            // BankRegel or KopRegel tag.
            if (bank.isKopRegel() && convertView.getTag().getClass().equals(BankRegel.class)) {
                convertView = getKopRegel();
            } else if (!bank.isKopRegel() && convertView.getTag().getClass().equals(KopRegel.class)) {
                convertView = getBankRegel();
            }
        }

        // Casting to the base Regel works for both layouts, because each one sets tekst from the
        // same view ID.
        Regel regel = (Regel) convertView.getTag();
        if (bank.isKopRegel()) {
            regel.tekst.setText(bank.getLand());
        } else {
            regel.tekst.setText(bank.getBanknaam());
        }

        return convertView;
    }

    /**
     * Common holder for both row kinds. Its subclasses add no fields; they exist only so the tag's
     * class tells which layout a view has.
     */
    private static class Regel {
        public TextView tekst;
    }

    private static class BankRegel extends Regel {
    }

    @SuppressLint("InflateParams")
    private View getBankRegel() {
        View view = inflater.inflate(R.layout.list_item_bank_keuze_bank_regel, null);
        BankRegel bankRegel = new BankRegel();
        bankRegel.tekst = (TextView) view.findViewById(R.id.BankKeuzeTextView);
        SnappicModel.setFont(bankRegel.tekst);
        view.setTag(bankRegel);
        return view;
    }

    private static class KopRegel extends Regel {
    }

    @SuppressLint("InflateParams")
    private View getKopRegel() {
        View view = inflater.inflate(R.layout.list_item_bank_keuze_kop_regel, null);
        KopRegel kopRegel = new KopRegel();
        kopRegel.tekst = (TextView) view.findViewById(R.id.BankKeuzeTextView);
        SnappicModel.setFont(kopRegel.tekst);
        view.setTag(kopRegel);
        return view;
    }
}
