/*
 * Holds the uitvoering records of one product, loaded by kindid, and keeps them up to date from
 * the server. haalUitvoeringenOp queues a request with the product id and the value of
 * getHighestEpoch. The listener registered in the constructor parses matching replies into the
 * records and reports success or failure.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieUitvoering;

import java.util.HashMap;

import org.json.JSONObject;

public class WanddecoratieUitvoeringHandler extends BaseHandler {

    private int productId;

    public WanddecoratieUitvoeringHandler(final int productId){
        this.productId = productId;
        loadFromDatabase(WanddecoratieUitvoering.class, "veldid", " WHERE kindid = "+productId);
        // Listener definieren
        callCollectorListener = new CallCollectorListener() {
            @Override
            public void onActionResponse(String action, String status, Object actionData) {
                // Every registered listener gets every reply, so the kindid check keeps handlers
                // for other products from taking this product's records.
                if(action.equals("ACTIE_WD_HAAL_UITVOERINGEN") && JSON.getIntFromJSONObject((JSONObject) actionData, "kindid")==productId){
                    if(status.equals("ok")) {
                        // Reads the "records" array of the reply as WanddecoratieUitvoering rows
                        // before signalling completion.
                        parseJSONResponceForDatabaseAndObjectMetJSONArrayInActionData((JSONObject) actionData, "records",
                                WanddecoratieUitvoering.class);
                        actionCompletedSuccesfully();
                    } else {
                        actionCompletedFailure();
                    }
                }
            }

            @Override
            public void noInternetConnection() {
            }
        };
        CallCollector.addCallCollectorListener(callCollectorListener);
    }

    public void haalUitvoeringenOp(){
        HashMap<String, Object> actionData = new HashMap<>(2);
        actionData.put("kindid", productId);
        actionData.put("EPOCH_HAAL_UITVOERINGEN", getHighestEpoch());
        CallCollector.addAction("ACTIE_WD_HAAL_UITVOERINGEN", actionData, 0f, true);
    }

}
