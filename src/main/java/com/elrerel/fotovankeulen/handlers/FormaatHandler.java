/*
 * Keeps the photo formats keyed by veldid and merges the server's list into them. haalFormatenOp
 * registers the listener and queues ACTIE_HAAL_FORMATEN. On reply, known formats are updated and
 * saved, unknown ones are created and added, and formats whose ids are missing from valideids are
 * removed. getStandaardFormaat then picks the default format from the result.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.dataClasses.Formaat;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormaatHandler extends BaseHandler {
	
	public FormaatHandler(){
		loadFromDatabase(Formaat.class, "veldid");
		
		callCollectorListener = new CallCollectorListener() {
			
			@Override
			public void onActionResponse(String action, String notificationOrError,
					Object actionData) {
				if (action.equals("ACTIE_HAAL_FORMATEN")) {
					if (notificationOrError.equals("ok")) {
						JSONObject maindata = (JSONObject)actionData;
						Formaat f;
						JSONObject object;
						JSONArray data = JSON.getJSONArrayFromData(maindata, "formaten");
						int dataLenght = data.length();
						for (int i = 0;i<dataLenght;i++) {
							object = JSON.getJSONObjectFromJSONArray(data, i);
							// The veldid from the reply decides whether an existing format is
							// updated in place or a new one is created.
							f = (Formaat)getObjectByID(JSON.getIntFromJSONObject(object, "veldid"));
							if (f == null) {
								f = new Formaat(object);
								addObject(f);
							}
							else {
								f.updateObjectWithJSONObject(object);
								f.saveDataToDatabase();
							}
						}
						// Pruning runs after the merge, so formats the server no longer lists are
						// removed while new ones stay.
						removeObjectsWhereIDsNotInProvidedArray(JSON.getJSONArrayFromData(maindata, "valideids"));
						actionCompletedSuccesfully();
					}
					else {
						actionCompletedFailure();
					}
				}
				
			}
			
			@Override
			public void noInternetConnection() {
				// Unlike the envelope fetch, a missing connection is passed on as its own outcome.
				actionNoInternetConnection();
			}
		};
	}
	
	/**
	 * Returns null when no format is marked as standard.
	 */
	public Formaat getStandaardFormaat() {
		Formaat format = null;
		for (BaseObject o:objects) {
			//the first standaard formaat found is used
			if (SnappicModel.YesNoToBoolean(((Formaat)o).getStandaardformaat())) {
				format = ((Formaat)o);
				break;
			}
		}
		return format;
	}
	
	public void haalFormatenOp() {
		CallCollector.addCallCollectorListener(callCollectorListener);
		HashMap<String, Object> data = new HashMap<String, Object>();
		CallCollector.addAction("ACTIE_HAAL_FORMATEN", data, 3);
	}
	
}
