/*
 * Keeps the delivery countries keyed by veldid and merges the server's list into them.
 * haalVerzendkostenOp registers the listener and queues ACTIE_HAAL_VERZENDKOSTEN. On reply, known
 * countries are updated and saved, unknown ones are added, and each country's JSON is also handed
 * to that country's shipping-cost handler. Countries missing from valideids are then removed.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.fotovankeulen.dataClasses.Land;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LandHandler extends BaseHandler {
	
	public LandHandler() {
		loadFromDatabase(Land.class, "veldid");
		callCollectorListener = new CallCollectorListener() {
			
			@Override
			public void onActionResponse(String action, String notificationOrError,
					Object actionData) {
				if (action.equals("ACTIE_HAAL_VERZENDKOSTEN")) {
					if (notificationOrError.equals("ok")) {
						JSONObject maindata = (JSONObject)actionData;
						Land l;
						JSONObject object;
						JSONArray data = JSON.getJSONArrayFromData(maindata, "landen");
						int dataLenght = data.length();
						for (int i = 0;i<dataLenght;i++) {
							object = JSON.getJSONObjectFromJSONArray(data, i);
							l = (Land)getObjectByID(JSON.getIntFromJSONObject(object, "veldid"));
							if (l == null) {
								l = new Land(object);
								addObject(l);
							}
							else {
								l.updateObjectWithJSONObject(object);
								l.saveDataToDatabase();
							}
							// Runs for new and updated countries alike, so each listed country's
							// shipping costs are processed from the same JSON object.
							SnappicFactory.getVerzendkostenHandler(l.getVeldid()).verwerkJSONData(object);
						}
						// Pruning comes last, after every listed country and its costs have been
						// handled.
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
				actionNoInternetConnection();
			}
		};
	}
	
	public void haalVerzendkostenOp() {
		CallCollector.addCallCollectorListener(callCollectorListener);
		HashMap<String, Object> data = new HashMap<String, Object>();
		CallCollector.addAction("ACTIE_HAAL_VERZENDKOSTEN", data, 3);
	}
	
}
