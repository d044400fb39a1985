/*
 * Holds the envelope types, keyed by veldid, which are loaded from the database and replaced as a
 * whole by each successful server reply. haalEnvelopenOp registers the listener and queues
 * ACTIE_HAAL_ENVELOPPEN; the reply is then turned into Envelop objects in array order.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.fotovankeulen.dataClasses.Envelop;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnvelopHandler extends BaseHandler {
	
	public EnvelopHandler() {
		loadFromDatabase(Envelop.class, "veldid");
		callCollectorListener = new CallCollectorListener() {
			
			@Override
			public void onActionResponse(String action, String notificationOrError,
					Object actionData) {
				if (action.equals("ACTIE_HAAL_ENVELOPPEN")) {
					if (notificationOrError.equals("ok")) {
						// Everything is cleared first, so after a successful reply the list holds
						// exactly the envelopes the server returned.
						removeAllObjects();
						Envelop e;
						JSONObject object;
						JSONArray array = JSON.getJSONArrayFromData((JSONObject)actionData, "enveloppen");
						int aantal = array.length();
						for (int i = 0;i<aantal;i++) {
							object = JSON.getJSONObjectFromJSONArray(array, i);
							e = new Envelop(object);
							addObject(e);
						}
						actionCompletedSuccesfully();
					}
					else {
						actionCompletedFailure();
					}
				}
			}
			
			// A missing connection is ignored here, so neither success nor failure is reported for
			// this action.
			@Override
			public void noInternetConnection() {
				
			}
		};
	}
	
	public void haalEnvelopenOp() {
		HashMap<String, Object> data = new HashMap<String, Object>();
		CallCollector.addCallCollectorListener(callCollectorListener);
		CallCollector.addAction("ACTIE_HAAL_ENVELOPPEN", data, 3);
	}
	
}
