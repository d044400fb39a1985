/*
 * Keeps advertisements in sync with the server and picks one at random for display. haalReclamesOp
 * registers the listener and queues ACTIE_HAAL_RECLAME with no action data. On an "ok" response,
 * each entry of "reclames" is matched on veldid: it is added if new, or updated and saved if
 * known, and "valideids" is then applied. Failure and a lost connection are reported through the
 * base class calls.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.fotovankeulen.dataClasses.Reclame;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReclameHandler extends BaseHandler {

    public ReclameHandler(){
        super();
        loadFromDatabase(Reclame.class,"veldid");
        // A non-ok status skips all merging, so the held ads stay as they were.
        callCollectorListener = new CallCollectorListener() {
            @Override
            public void onActionResponse(String action, String notificationOrError, Object actionData) {
                if (action.equals("ACTIE_HAAL_RECLAME")){
                    if (notificationOrError.equals("ok")){
                        // haal alles uit actiedata watt betrekking heeft op reclame
                        JSONArray data;
                        JSONObject object;
                        Reclame reclame;
                        JSONObject maindata = (JSONObject) actionData;

                        data = JSON.getJSONArrayFromData(maindata, "reclames");
                        int dataLenght = data.length();
                        for (int i=0; i<dataLenght; i++){
                            object = JSON.getJSONObjectFromJSONArray(data, i);
                            reclame = (Reclame) getObjectByID(JSON.getIntFromJSONObject(object, "veldid"));
                            if (reclame == null){
                                reclame = new Reclame(object);
                                addObject(reclame);
                            }else{
                                reclame.updateObjectWithJSONObject(object);
                                reclame.saveDataToDatabase();
                            }
                        }
                        removeObjectsWhereIDsNotInProvidedArray(JSON.getJSONArrayFromData(maindata, "valideids"));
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

    /**
     * Returns null when nothing is held. Otherwise every index from 0 to the count minus 1 is
     * equally likely; with 4 ads, an index from 0 to 3 is passed to getObjectByIndex.
     */
    public Reclame getRandomReclame(){
        int aantal = getNumberOfObject();
        Reclame retval = null;
        if (aantal > 0){
            int reclameTeTonen = new Random().nextInt(aantal);
            retval = (Reclame) getObjectByIndex(reclameTeTonen);
        }
        return retval;
    }

    public void haalReclamesOp(){
        // The listener is added here rather than in the constructor, so responses are only handled
        // once a request has been made.
        CallCollector.addCallCollectorListener(callCollectorListener);
        CallCollector.addAction("ACTIE_HAAL_RECLAME",null, 3);
    }


}
