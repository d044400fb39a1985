/*
 * Keeps branch locations in sync with the server and pushes the device location to every branch.
 * haalVestigingenOp registers the listener and queues ACTIE_HAAL_VESTIGINGEN with an empty data
 * map. On an "ok" response, each "vestigingen" entry is upserted by veldid and "valideids" is
 * applied. setLastKnownConnection gives the same Location to each held Vestiging.
 */
package com.elrerel.fotovankeulen.handlers;

import android.location.Location;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.dataClasses.Vestiging;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VestigingenHandler extends BaseHandler {

    public VestigingenHandler() {
        super();
        loadFromDatabase(Vestiging.class,"veldid");
        // A non-ok status reports failure and leaves the held branches unchanged; a lost
        // connection is reported through actionNoInternetConnection.
        callCollectorListener = new CallCollectorListener() {
            @Override
            public void onActionResponse(String action, String notificationOrError, Object actionData) {
                if (action.equals("ACTIE_HAAL_VESTIGINGEN")){
                    if (notificationOrError.equals("ok")){
                        // haal alles uit actiedata watt betrekking heeft op vestiging
                        JSONArray data;
                        JSONObject object;
                        Vestiging vestiging;
                        JSONObject maindata = (JSONObject) actionData;

                        data = JSON.getJSONArrayFromData(maindata, "vestigingen");
                        int dataLenght = data.length();
                        for (int i=0; i<dataLenght; i++){
                            object = JSON.getJSONObjectFromJSONArray(data, i);
                            vestiging = (Vestiging) getObjectByID(JSON.getIntFromJSONObject(object, "veldid"));
                            if (vestiging == null){
                                vestiging = new Vestiging(object);
                                addObject(vestiging);
                            }else{
                                vestiging.updateObjectWithJSONObject(object);
                                vestiging.saveDataToDatabase();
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


    public void haalVestigingenOp(){
        CallCollector.addCallCollectorListener(callCollectorListener);
        // maak de actiedata
        HashMap<String, Object> data = new HashMap<>();
        // No epoch is passed for this action, so the request carries no record of what is already
        // held.
        CallCollector.addAction("ACTIE_HAAL_VESTIGINGEN", data, 3);
    }

    public void setLastKnownConnection(Location mLastLocation){
        // Locks on the object list so that no other code locking on it can change the list while
        // each branch gets the location. Every element must be a Vestiging for the cast to
        // succeed.
        synchronized (objects){
            for (BaseObject object : objects) {
                ((Vestiging)object).setLocation(mLastLocation);
            }
        }
    }
}
