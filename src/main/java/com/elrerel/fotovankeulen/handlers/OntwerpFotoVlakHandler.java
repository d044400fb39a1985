/*
 * Keeps the photo areas of one design, loaded with that design's id as kindid, and merges a server
 * record into them. Each entry of "fotovlakken" is matched on veldid. Unknown ids become new
 * objects passed to addObject, and known ones are updated and saved. The record's
 * "fotovlakkenValideIds" array then goes to removeObjectsWhereIDsNotInProvidedArray.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.fotovankeulen.dataClasses.OntwerpFotoVlak;

import org.json.JSONArray;
import org.json.JSONObject;

public class OntwerpFotoVlakHandler extends BaseHandler {

    private int ontwerpId;

    public OntwerpFotoVlakHandler(int ontwerpId){
        super();
        this.ontwerpId = ontwerpId;
        // The design id is concatenated into the WHERE clause, so only rows whose kindid equals
        // this design are loaded.
        loadFromDatabase(OntwerpFotoVlak.class, "veldid", " WHERE kindid = " + this.ontwerpId);

    }

    public void parseFotoVlakken(JSONObject actionData){
        if (actionData != null){
            JSONArray data;
            JSONObject object;
            data = JSON.getJSONArrayFromData(actionData, "fotovlakken");
            int dataLenght = data.length();
            for (int i=0; i<dataLenght; i++){
                object = JSON.getJSONObjectFromJSONArray(data, i);
                OntwerpFotoVlak ontwerpFotoVlak = (OntwerpFotoVlak) getObjectByID(JSON.getIntFromJSONObject(object, "veldid"));
                if (ontwerpFotoVlak == null){
                    ontwerpFotoVlak = new OntwerpFotoVlak(object);
                    addObject(ontwerpFotoVlak);
                }else{
                    ontwerpFotoVlak.updateObjectWithJSONObject(object);
                    ontwerpFotoVlak.saveDataToDatabase();
                }
            }
            // Runs after the loop, so areas just added in it are already held when the valid id
            // list is applied.
            removeObjectsWhereIDsNotInProvidedArray(JSON.getJSONArrayFromData(actionData, "fotovlakkenValideIds"));
        }
    }

}
