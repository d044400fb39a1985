/*
 * Holds price tiers and indexes them per kindid for quantity lookups. The constructor creates the
 * index before loading from the database, then registers the listener. An "ok" ACTIE_HAAL_STAFFELS
 * response is passed to the base class JSON parser under "staffels". Every object going through
 * addObject is also appended to the list for its kindid. getStaffel searches that list for the
 * tier with the highest vanaf not above the requested quantity.
 */
package com.elrerel.fotovankeulen.handlers;

import android.util.SparseArray;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.dataClasses.Staffel;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class StaffelHandler extends BaseHandler {
    /**
     * Maps each kindid to the tiers of that kindid; it is filled only through the addObject
     * override below.
     */
    private SparseArray<ArrayList<BaseObject>> staffelsPerKindId;

    public StaffelHandler() {
        super();
        // Created before loadFromDatabase, so the index exists whenever addObject runs afterwards.
        staffelsPerKindId = new SparseArray<>(50);
        loadFromDatabase(Staffel.class,"veldid");
        callCollectorListener = new CallCollectorListener() {
            @Override
            public void onActionResponse(String action, String notificationOrError, Object actionData) {
                if (action.equals("ACTIE_HAAL_STAFFELS")){
                    if (notificationOrError.equals("ok")){
                        // haal alles uit actiedata watt betrekking heeft op staffel
                        parseJSONResponceForDatabaseAndObjectMetJSONArrayInActionData((JSONObject) actionData, "staffels", Staffel.class);
                        actionCompletedSuccesfully();
                    }
                    else{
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
     * The base add runs first. The tier is then appended to its kindid list, and that list is
     * created on first use with the current object count as its initial capacity. Objects are cast
     * to Staffel, so only Staffel instances may be added.
     */
    @Override
    public void addObject(BaseObject object, boolean saveToDatabase){
        super.addObject(object, saveToDatabase);
        if (object != null && staffelsPerKindId != null){
            if (staffelsPerKindId.get(((Staffel) object).getKindid()) == null){
                staffelsPerKindId.put(((Staffel) object).getKindid(), new ArrayList<BaseObject>(getNumberOfObject()));
            }
            ArrayList<BaseObject> objects = staffelsPerKindId.get(((Staffel) object).getKindid());
            if (objects != null){
                objects.add(object);
            }

        }
    }

    /**
     * Returns null when the index is empty, aantal is zero or negative, or the kindid has no
     * tiers, or no tier qualifies. Otherwise it keeps the candidate with the largest vanaf that is
     * at most aantal: tiers from 1, 10 and 50 with aantal 25 give the tier from 10. If two tiers
     * share the best vanaf, the strict comparison keeps the first in sorted order.
     */
    public Staffel getStaffel(int kindid, int aantal){
        if (staffelsPerKindId != null && staffelsPerKindId.size() > 0){
            if (aantal > 0){
                ArrayList<BaseObject> staffels = staffelsPerKindId.get(kindid);
                if (staffels != null){
                    Staffel staffel = null;
                    // Sorts the shared list in place, using the ordering the stored objects
                    // define.
                    Collections.sort(staffels);
                    for (BaseObject kandidaat : staffels) {
                        if(((Staffel) kandidaat).getVanaf() <= aantal){
                            if (staffel != null){
                                if (staffel.getVanaf() < ((Staffel) kandidaat).getVanaf()){
                                    staffel = (Staffel) kandidaat;
                                }
                            }else{
                                staffel = (Staffel)kandidaat;
                            }
                        }
                    }
                    return staffel;
                }
            }
        }
        return null;
    }






    /**
     * The action data carries only the highest epoch held by this handler.
     */
    public void haalStaffelsOp(boolean executeImmediately){
        // maak de actiedata
        HashMap<String, Object> data = new HashMap<>(2);
        data.put("EPOCH_HAAL_STAFFELS", getHighestEpoch());
        CallCollector.addAction("ACTIE_HAAL_STAFFELS", data, 3, executeImmediately);
    }



    /**
     * Writes every kindid's tiers to the log between separator lines, sorting each list in place
     * first.
     */
    public void logStaffels(){
        if (staffelsPerKindId != null){
            int size = staffelsPerKindId.size();
            ArrayList<BaseObject> objects;
            for(int index=0;index<size;index++){
                objects = staffelsPerKindId.get(staffelsPerKindId.keyAt(index));
                if (objects != null){
                    SnappicModel.log("---------------------------------------------------------------");
                    Collections.sort(objects);
                    for (BaseObject object : objects) {
                        SnappicModel.log("kindid: "+((Staffel)object).getKindid() + " vanaf: " + ((Staffel)object).getVanaf() + " prijs: " + ((Staffel)object).getPrijs());
                    }
                    SnappicModel.log("---------------------------------------------------------------");
                }

            }
        }
    }

}
