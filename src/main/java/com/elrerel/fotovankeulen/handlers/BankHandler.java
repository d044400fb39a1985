/*
 * Keeps the list of banks for choosing an iDEAL payment. The constructor loads the stored banks
 * and sets up a listener, haalBankenOp asks the CallCollector for a fresh list, and the listener
 * replaces the held banks when the answer arrives. getBankenVoorWeergaven then turns the held list
 * into display rows, with a header row before each country.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.dataClasses.Bank;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankHandler extends BaseHandler {

    public BankHandler() {
        loadFromDatabase(Bank.class, "bankID");

        callCollectorListener = new CallCollectorListener() {

            @Override
            public void onActionResponse(String action, String message, Object data) {

                // Only a successful answer to this action changes the list. Any other message
                // leaves the previous banks in place and does not signal completion.
                if (action.equals("ACTIE_IDEAL_HAAL_BANKEN")) {
                    if (message.equals("ok")) {
                        removeAllObjects();

                        JSONArray banken = JSON.getJSONArrayFromData((JSONObject)data, "banken");
                        // IDs are numbered from 0 in the order of the response and before the
                        // sort, so a bank's ID can differ from one fetch to the next.
                        int bankNummer = 0;
                        for (int i = 0; i < banken.length(); i++) {
                            Bank bank = new Bank(JSON.getJSONObjectFromJSONArray(banken,i));
                            bank.setBankID(bankNummer++);
                            addObject(bank);
                        }

                        Collections.sort(objects);

                        BankHandler.this.actionCompletedSuccesfully();

                    }

                }

            }

            @Override
            public void noInternetConnection() {
            }

        };
    }

    /**
     * Het ophalen van een lijst met banken. Hierin is al een kopregel toegevoegd.
     *
     * @return Een lijst met banken.
     */
    public ArrayList<BaseObject> getBankenVoorWeergaven() {

        ArrayList<BaseObject> objectsInRecycleView = new ArrayList<>();

        String laatsteLand = "";
        for (BaseObject baseObject : objects) {

            Bank bank = (Bank) baseObject;

            // A header is added whenever the country differs from the previous bank's, so grouping
            // relies on banks of one country being adjacent after the sort. For example, NL, NL,
            // BE gives header NL, NL, NL, header BE, BE.
            if (!bank.getLand().equals(laatsteLand)) {

                //----------------------------------------------
                // Kopregel toevoegen.
                //----------------------------------------------

                Bank kopRegel = new Bank();
                kopRegel.setLand(bank.getLand());
                kopRegel.setIsKopRegel(true);

                objectsInRecycleView.add(kopRegel);

                laatsteLand = bank.getLand();

            }

            objectsInRecycleView.add(baseObject);

        }

        return objectsInRecycleView;

    }

    /**
     * Het ophalen van de banken.
     */
    public void haalBankenOp() {
        HashMap<String, Object> data = new HashMap<>();
        // The listener is registered first so that it is in place before the action is queued.
        CallCollector.addCallCollectorListener(callCollectorListener);
        CallCollector.addAction("ACTIE_IDEAL_HAAL_BANKEN", data, 0.0F, true);
    }

}
