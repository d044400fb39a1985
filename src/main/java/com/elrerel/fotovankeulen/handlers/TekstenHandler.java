/*
 * Keeps text records in sync with the server and stores the epoch of each successful reply.
 * haalTekstenOp registers the listener and queues ACTIE_HAAL_TEKSTEN with the stored
 * EPOCH_HAAL_TEKSTEN value. On an "ok" response, each "teksten" entry is upserted by veldid and
 * the reply's "epoch" is written to the epoch table. "valideids" is then applied before success is
 * reported.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.fotovankeulen.dataClasses.Teksten;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TekstenHandler extends BaseHandler{

    public TekstenHandler() {
        super();
        loadFromDatabase(Teksten.class, "veldid");
        // Failure and a lost connection go to the base class report calls without changing the
        // held texts or the stored epoch.
        callCollectorListener = new CallCollectorListener() {
            @Override
            public void onActionResponse(String action, String notificationOrError, Object actionData) {
                if (action.equals("ACTIE_HAAL_TEKSTEN")) {
                    // verwerk alles wattt betreft teksten
                    if (notificationOrError.equals("ok")){
                        // haal alles uit actiedata watt betrekking heeft op teksten
                        JSONArray data;
                        JSONObject object;
                        Teksten teksten;
                        JSONObject maindata = (JSONObject) actionData;

                        data = JSON.getJSONArrayFromData(maindata, "teksten");
                        int dataLenght = data.length();
                        for (int i=0; i<dataLenght; i++){
                            object = JSON.getJSONObjectFromJSONArray(data, i);
                            teksten = (Teksten) getObjectByID(JSON.getIntFromJSONObject(object, "veldid"));
                            if (teksten == null){
                                teksten = new Teksten(object);
                                addObject(teksten);
                            }else{
                                teksten.updateObjectWithJSONObject(object);
                                teksten.saveDataToDatabase();
                            }
                        }
                        // sla nieuwe epoch van het laatste antwoord op
                        SnappicModel.setEpochInEpochTable(JSON.getIntFromJSONObject(maindata, "epoch"), "EPOCH_HAAL_TEKSTEN", 0);
                        // ruim lokale gegevens op
                        removeObjectsWhereIDsNotInProvidedArray(JSON.getJSONArrayFromData(maindata, "valideids"));
                        // Reached after the epoch is stored and the valid ids are applied. A reply
                        // with an empty "teksten" array skips the loop but still stores its epoch.
                        actionCompletedSuccesfully();
                    }
                    else{
                        actionCompletedFailure();
                    }
                }
            }

            @Override
            public void noInternetConnection() {
                actionNoInternetConnection();
            }
        };

    }

    public void haalTekstenOp(){
        CallCollector.addCallCollectorListener(callCollectorListener);
        // maak de actiedata
        HashMap<String, Object> data = new HashMap<>();
        // The epoch is sent under the key ACTIE_HAAL_TEKSTEN and read from the table entry
        // EPOCH_HAAL_TEKSTEN that the listener writes.
        data.put("ACTIE_HAAL_TEKSTEN", SnappicModel.getEpochFromEpochTable("EPOCH_HAAL_TEKSTEN"));
        CallCollector.addAction("ACTIE_HAAL_TEKSTEN", data, 3);
    }

}
