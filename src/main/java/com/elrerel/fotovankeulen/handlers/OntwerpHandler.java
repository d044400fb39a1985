/*
 * Keeps designs in sync with the server and drives the per-design photo area handlers. A request
 * sends two epochs: this handler's own highest one, and the highest across the photo area handlers
 * of all held designs. The listener is registered once, in the constructor. When it gets an "ok"
 * response for ACTIE_HAAL_ONTWERPEN, it upserts each record's design by veldid and hands the whole
 * record to the photo area handler for its ontwerpid. The top-level "valideids" array is applied
 * last.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.dataClasses.Ontwerp;
import com.elrerel.fotovankeulen.mainClasses.SnappicEpochDataClass;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OntwerpHandler extends BaseHandler{

    public OntwerpHandler() {
        super();
        loadFromDatabase(Ontwerp.class, "veldid");
        // Any other action name is ignored. A non-ok status reports failure without touching the
        // stored designs, and a lost connection does nothing here.
        callCollectorListener = new CallCollectorListener() {
            @Override
            public void onActionResponse(String action, String notificationOrError, Object actionData) {
                if (action.equals("ACTIE_HAAL_ONTWERPEN")){
                    if (notificationOrError.equals("ok")){
                        parseOntwerpen((JSONObject) actionData);
                        actionCompletedSuccesfully();
                    }else{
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

    /**
     * Queues the request without asking for immediate execution.
     */
    public void haalOntwerpenOp(){
        haalOntwerpenOp(false);
    }

    public void haalOntwerpenOp(boolean executeImmediately){
        // maak de actiedata
        HashMap<String, Object> data = new HashMap<>(2);
        data.put("EPOCH_HAAL_ONTWERPEN", getHighestEpoch());
        data.put("EPOCH_HAAL_ONTWERPEN_FOTOVLAKKEN", getHoogsteEpochOntwerkFotoVlakken());
        CallCollector.addAction("ACTIE_HAAL_ONTWERPEN", data, 3, executeImmediately);
    }

    /**
     * Returns the largest photo area epoch over the held designs that are SnappicEpochDataClass
     * instances, each handler looked up through SnappicFactory by design id. With no objects or no
     * such design it returns 0; epochs 5 and 12 give 12.
     */
    private int getHoogsteEpochOntwerkFotoVlakken(){
        int retval = 0;
        int returnEpoch;
        if (objects != null){
            for (BaseObject baseObject : objects) {
                if (baseObject instanceof SnappicEpochDataClass){
                    returnEpoch = getHighestEpochFotoVlak(baseObject.getID());
                    if (returnEpoch > retval){
                        retval = returnEpoch;
                    }
                }
            }
        }
        return retval;
    }

    private int getHighestEpochFotoVlak(int id){
        return SnappicFactory.getOntwerpFotoVlakHandler(id).getHighestEpoch();
    }

    private void parseOntwerpen(JSONObject actionData){
        if (actionData != null){
            JSONArray data;
            JSONObject object;
            data = JSON.getJSONArrayFromData(actionData, "records");
            int dataLenght = data.length();
            for (int i=0; i<dataLenght; i++){
                object = JSON.getJSONObjectFromJSONArray(data, i);
                int ontwerpId = JSON.getIntFromJSONObject(object, "ontwerpid");

                // The "ontwerp" key is optional; a record without it still updates that design's
                // photo areas below.
                if (JSON.hasKey(object, "ontwerp")){
                    JSONObject ontwerpData = JSON.getJSONObjectFromData(object, "ontwerp");
                    Ontwerp ontwerp = (Ontwerp) getObjectByID(JSON.getIntFromJSONObject(ontwerpData, "veldid"));
                    if (ontwerp == null){
                        Ontwerp nieuwOntwerp = new Ontwerp(ontwerpData);
                        addObject(nieuwOntwerp);
                    }else{
                        ontwerp.updateObjectWithJSONObject(ontwerpData);
                        ontwerp.saveDataToDatabase();
                    }
                }
                // The record object itself is passed on, so its "fotovlakken" and
                // "fotovlakkenValideIds" keys are the ones parseFotoVlakken reads.
                OntwerpFotoVlakHandler ontwerpFotoVlakHandler = SnappicFactory.getOntwerpFotoVlakHandler(ontwerpId);
                ontwerpFotoVlakHandler.parseFotoVlakken(object);
            }
            removeObjectsWhereIDsNotInProvidedArray(JSON.getJSONArrayFromData(actionData, "valideids"));
        }
    }


}
