/*
 * Keeps translations in sync with the server and serves them through a key-to-value map. The map
 * is built from the held objects at construction. It is rebuilt after every "ok"
 * ACTIE_HAAL_VERTALINGEN response, once entries are upserted by veldid, the reply's epoch is
 * stored and "valideids" is applied. Lookups go through that map only, so changes to the objects
 * reach getVertaling only after a rebuild.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.dataClasses.Vertalingen;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VertalingenHandler extends BaseHandler{

    /**
     * Built by setHashMap from the sleutel and waarde of each held object; it is null after
     * instanceWillBeTerminated.
     */
    private HashMap<String, String> vertalingen;

    public VertalingenHandler() {
        super();
        loadFromDatabase(Vertalingen.class, "veldid");
        setHashMap();
        callCollectorListener = new CallCollectorListener() {
            @Override
            public void onActionResponse(String action, String notificationOrError, Object actionData) {
                if (action.equals("ACTIE_HAAL_VERTALINGEN")) {
                    // verwerk alles wattt betreft vertalingen
                    if (notificationOrError.equals("ok")){
                        // haal alles uit actiedata watt betrekking heeft op vertalingen
                        JSONArray data;
                        JSONObject object;
                        Vertalingen vertalingen;
                        JSONObject maindata = (JSONObject) actionData;

                        data = JSON.getJSONArrayFromData(maindata, "vertalingen");
                        int dataLenght = data.length();
                        for (int i=0; i<dataLenght; i++){
                            object = JSON.getJSONObjectFromJSONArray(data, i);
                            vertalingen = (Vertalingen) getObjectByID(JSON.getIntFromJSONObject(object, "veldid"));
                            if (vertalingen == null){
                                vertalingen = new Vertalingen(object);
                                addObject(vertalingen);
                            }else{
                                vertalingen.updateObjectWithJSONObject(object);
                                vertalingen.saveDataToDatabase();
                            }
                        }
                        // sla nieuwe epoch van het laatste antwoord op
                        SnappicModel.setEpochInEpochTable(JSON.getIntFromJSONObject(maindata, "epoch"), "EPOCH_HAAL_VERTALINGEN", 0);
                        // ruim lokale gegevens op
                        removeObjectsWhereIDsNotInProvidedArray(JSON.getJSONArrayFromData(maindata, "valideids"));
                        // Rebuilt last, so the map reflects both the new entries and the removals.
                        setHashMap();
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
     * A missing key, an empty value or a cleared map all log the key and return the key itself.
     * Callers therefore never get null for a non-null key; an unknown "knop_ok" comes back as
     * "knop_ok".
     */
    public String getVertaling(String sleutel){
        String vertaling = null;
        if (vertalingen != null) {
            vertaling = vertalingen.get(sleutel);
        }
        if (vertaling == null || vertaling.length() == 0){
            SnappicModel.log("vertaling niet gevonden: "+sleutel);
            vertaling = sleutel;
        }
        return vertaling;
    }


    public void haalVertalingenOp(){
        CallCollector.addCallCollectorListener(callCollectorListener);
        HashMap<String, Object> data = new HashMap<>();
        // The epoch from EPOCH_HAAL_VERTALINGEN is sent under the action's own name as its key.
        data.put("ACTIE_HAAL_VERTALINGEN", SnappicModel.getEpochFromEpochTable("EPOCH_HAAL_VERTALINGEN"));
        CallCollector.addAction("ACTIE_HAAL_VERTALINGEN", data, 3);
    }

    /**
     * Drops the map before the base clean-up; getVertaling afterwards falls back to returning the
     * key.
     */
    @Override
    public void instanceWillBeTerminated(){
        if (vertalingen != null){
            vertalingen.clear();
            vertalingen = null;
        }
        super.instanceWillBeTerminated();
    }

    private void setHashMap(){
        // Sized to the object count. When two objects share a sleutel, the one later in iteration
        // wins.
        vertalingen = new HashMap<>(getNumberOfObject());
        for (BaseObject baseObject : objects) {
            vertalingen.put(((Vertalingen) baseObject).getSleutel(),((Vertalingen) baseObject).getWaarde());
        }
    }

}
