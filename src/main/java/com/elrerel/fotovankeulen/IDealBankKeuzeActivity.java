/*
 * Lets the user pick a bank for paying the current order and starts that payment. onCreate
 * registers a CallCollector listener and requests the bank list with MOLLIE_GET_BANKEN. The
 * response fills banken, which is bound to the ListView through a new IDealBankenAdapter. Tapping
 * a non-header row sends MOLLIE_INITIEER_BETALING. An ok response marks the order as an iDeal
 * payment, saves it and opens the returned url with a VIEW intent. The tap handler and every
 * response path share isAanvraagBezig, so only one payment request runs at a time.
 */
package com.elrerel.fotovankeulen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseActivity;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.adapter.IDealBankenAdapter;
import com.elrerel.fotovankeulen.dataClasses.Bank;
import com.elrerel.fotovankeulen.dataClasses.Bestelling;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class IDealBankKeuzeActivity extends BaseActivity {

    private Button terug;

    private ListView bankKeuzes;

    private ArrayList<BaseObject> banken;

    private IDealBankenAdapter adapter;

    /**
     * True from the moment a payment request is sent until its response is handled; while true,
     * further bank taps are ignored, so a double tap sends one request.
     */
    private boolean isAanvraagBezig;

    private Bestelling bestelling;

    private CallCollectorListener callCollectorListener = new CallCollectorListener() {
        @Override
        public void onActionResponse(String action, String notificationOrError, Object actionData) {
            // Both payment-start actions are handled the same way: on ok the order is flagged as
            // an iDeal payment and saved before the returned url is opened.
            if (action.equals("ACTIE_IDEAL_INITIEER_BETALING")) {
                if (notificationOrError.equals("ok")) {
                    if (bestelling != null) {
                        bestelling.setIsIdealBetaling(true);
                        bestelling.saveDataToDatabaseForced();
                    }

                    final String url = JSON.getStringFromJSONObject((JSONObject) actionData, "url");
                    Intent   intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(intent);
                    // The busy flag is cleared 2000 ms after the url is launched rather than at
                    // once, so taps made while the payment page is still opening start no second
                    // payment.
                    SnappicModel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isAanvraagBezig = false;
                        }
                    }, 2000);
                } else {
                    // A failed start clears the flag at once so the user can pick a bank again.
                    isAanvraagBezig = false;
                }
             } else if (action.equals("MOLLIE_GET_BANKEN")) {
                if (notificationOrError.equals("ok")) {
                    ArrayList<BaseObject> temp = new ArrayList<>();
                    // Each entry of the banken array becomes one Bank: id goes to issuerid, name
                    // to banknaam, and method to the field set by setLand, which
                    // stuuriDealBetalingAanvraag later sends back as method.
                    JSONArray             data = JSON.getJSONArrayFromData((JSONObject) actionData, "banken");
                    int                   dataLenght = data.length();

                    for (int i=0; i<dataLenght; i++) {
                        JSONObject object = JSON.getJSONObjectFromJSONArray(data, i);
                        Bank       bank = new Bank();

                        bank.setIssuerid(JSON.getStringFromJSONObject(object, "id"));
                        bank.setBanknaam(JSON.getStringFromJSONObject(object, "name"));
                        bank.setLand(JSON.getStringFromJSONObject(object, "method"));
                        temp.add(bank);
                    }

                    // The list is replaced only once onCreate has created banken; a non-ok
                    // response leaves the current list and adapter as they are.
                    if (banken != null) {
                        banken.clear();
                        banken = temp;
                        if (SnappicModel.getActivity() != null) {
                            // setAdapter is queued through SnappicModel.postDelayed with zero
                            // delay instead of being called inside the callback, and only while
                            // SnappicModel has an activity.
                            SnappicModel.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setAdapter();
                                }
                            }, 0);
                        }
                    }
                }
            } else if (action.equals("MOLLIE_INITIEER_BETALING")) {
                if (notificationOrError.equals("ok")) {
                    if (bestelling != null) {
                        bestelling.setIsIdealBetaling(true);
                        bestelling.saveDataToDatabaseForced();
                    }

                    final String url = JSON.getStringFromJSONObject((JSONObject) actionData, "url");
                    Intent   intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(intent);
                    SnappicModel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isAanvraagBezig = false;
                        }
                    }, 2000);
                } else {
                    isAanvraagBezig = false;
                }
             }
        }

        @Override
        public void noInternetConnection() {
            SnappicModel.makeToast(R.string.no_connection, true);
            // A missing connection also clears the busy flag, so the tap can be retried.
            isAanvraagBezig = false;
        }
    };
    @Override
    protected void backAction() {
        // Going back reopens the payment choice screen and passes BESTELLING_SOORT on, so it works
        // on the same kind of order.
        Intent intent = new Intent(this, BetaalKeuzeActivity.class);
        intent.putExtra("BESTELLING_SOORT", getIntent().getStringExtra("BESTELLING_SOORT"));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ideal_bank_keuze);

        // The listener is registered before the bank request is queued so that the response is
        // received; onDestroy removes it again.
        CallCollector.addCallCollectorListener(callCollectorListener);
        // Mollie
        CallCollector.addAction("MOLLIE_GET_BANKEN", null, 0, true);
        banken = new ArrayList<>();

        Teksten teksten = (Teksten) SnappicFactory.getTekstenHandler().getObjectByID(52);
        bestelling = SnappicFactory.getBestellingHandler().getBestellingMetStatusNieuwOpenstaandeBetalingGeupload(getIntent().getStringExtra("BESTELLING_SOORT"));

        terug = (Button) findViewById(R.id.sluitenIDealBankKeuze);
        bankKeuzes = (ListView) findViewById(R.id.IDealBankKeuzes);

        if (teksten != null) {
            ((TextView) findViewById(R.id.titelIDealBankKeuze)).setText(teksten.getTitel());
            ((TextView) findViewById(R.id.tekstIDealBankKeuze)).setText(teksten.getTekst());
        }

        SnappicModel.setFont((TextView) findViewById(R.id.titelIDealBankKeuze));
        SnappicModel.setFont(terug);



        isAanvraagBezig = false;

        setListeners();
    }

    @Override
    protected void onDestroy() {
        // Cleanup is skipped when isStopTheFinishOfAnActiviy() returns true; otherwise the adapter
        // is told its view is gone and the listener is removed, so later responses no longer reach
        // this activity.
        if (!isStopTheFinishOfAnActiviy()) {
            terug = null;
            bankKeuzes = null;
            bestelling = null;
            if (adapter != null) {
                adapter.viewHasBeenDestroyed();
            }
            adapter = null;

            CallCollector.removeCallCollectorListener(callCollectorListener);
        }

        super.onDestroy();
    }

    private void setAdapter() {
        // A fresh adapter is built for each bank-list response, so a repeated response replaces
        // the rows instead of adding to them.
        adapter = new IDealBankenAdapter();
        adapter.setObjects(banken);
        bankKeuzes.setAdapter(adapter);
    }

    private void setListeners() {
        terug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });

        bankKeuzes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bank bank = (Bank) adapter.getItem(position);

                // Header rows (isKopRegel) only label the list and start no payment.
                if (!bank.isKopRegel()) {
                    stuuriDealBetalingAanvraag(bank);
                }
            }
        });
    }

    private void stuuriDealBetalingAanvraag(Bank bank) {
        // Nothing is sent without an order, and a tap is dropped while a request is busy; the flag
        // is set before the action is queued.
        if (bestelling != null) {
            if (!isAanvraagBezig) {
                isAanvraagBezig = true;

                HashMap<String, Object> data = new HashMap<>(4);

                data.put("snappic_bestellingid", bestelling.getSnappic_bestellingenid());
                data.put("method", bank.getLand());
                data.put("issuer", bank.getIssuerid());
                data.put("amount", bestelling.getTotaalbedrag());
                CallCollector.addAction("MOLLIE_INITIEER_BETALING", data, 0, true);
            }
        }
    }
}
