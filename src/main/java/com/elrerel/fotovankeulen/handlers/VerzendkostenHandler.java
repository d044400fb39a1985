/*
 * Holds shipping costs for one country, loaded with that country id as kindid, and picks the cost
 * tier for a weight. verwerkJSONData upserts each "verzendkosten" entry by veldid and then applies
 * "valideverzendkostenids". getVerzendkostenAanDeHandVanGram chooses among the held tiers.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.dataClasses.Verzendkosten;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerzendkostenHandler extends BaseHandler {
    private int landID;

    public VerzendkostenHandler(int landID){
        super();
        this.landID = landID;
        loadFromDatabase(Verzendkosten.class, "veldid", " WHERE kindid = "+landID);
    }

    public void verwerkJSONData(JSONObject maindata){
        JSONArray data;
        JSONObject object;
        data = JSON.getJSONArrayFromData(maindata, "verzendkosten");
        int dataLenght = data.length();
        for (int i=0; i<dataLenght; i++){
            object = JSON.getJSONObjectFromJSONArray(data, i);
            Verzendkosten verzendKosten = (Verzendkosten) getObjectByID(JSON.getIntFromJSONObject(object, "veldid"));
            if (verzendKosten == null){
                verzendKosten = new Verzendkosten(object);
                // New records get this country's id, matching the kindid filter the constructor
                // loads with; updated ones keep theirs.
                verzendKosten.setKindid(landID);
                addObject(verzendKosten);
            }else{
                verzendKosten.updateObjectWithJSONObject(object);
                verzendKosten.saveDataToDatabase();
            }
        }
        removeObjectsWhereIDsNotInProvidedArray(JSON.getJSONArrayFromData(maindata, "valideverzendkostenids"));
    }

    public int getLandID(){
        return landID;
    }

    /**
     * Keeps the tier with the largest vangram strictly below gram. Tiers from 0, 500 and 1000 with
     * gram 700 give 500, while gram 500 gives 0. With no such tier it returns a new Verzendkosten
     * with kosten 0 that is not added to this handler.
     */
    public Verzendkosten getVerzendkostenAanDeHandVanGram(int gram){
        Verzendkosten verzendkosten = null;
        for (BaseObject object : objects) {
            if (((Verzendkosten)object).getVangram() < gram){
                if (verzendkosten != null){
                    if (verzendkosten.getVangram() < ((Verzendkosten)object).getVangram()){
                        verzendkosten = (Verzendkosten)object;
                    }
                }else{
                    verzendkosten = (Verzendkosten)object;
                }
            }
        }
        if (verzendkosten == null){
            // lege verzendkosten product
            verzendkosten = new Verzendkosten();
            verzendkosten.setKosten(0f);
        }
        return verzendkosten;
    }

}
