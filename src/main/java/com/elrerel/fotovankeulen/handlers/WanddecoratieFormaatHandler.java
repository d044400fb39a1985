/*
 * Holds the formats of one uitvoering: the constructor loads only database rows whose kindid
 * equals that uitvoering ID and registers a listener for ACTIE_WD_HAAL_FORMATEN. haalFormatenOp
 * sends the uitvoering ID together with getHighestEpoch, and getTotaalPrijsFormaat prices a stored
 * format by quantity.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieFormaat;

import java.util.HashMap;

import org.json.JSONObject;

public class WanddecoratieFormaatHandler extends BaseHandler {

	private int uitvoeringId;
	
	public WanddecoratieFormaatHandler(int uitvoeringId) {
		this.uitvoeringId = uitvoeringId;
		loadFromDatabase(WanddecoratieFormaat.class, "veldid", " WHERE kindid = " + uitvoeringId);
		
		
		callCollectorListener = new CallCollectorListener() {
			@Override
			public void onActionResponse(String nameAction, String status, Object returnData) {
				if (nameAction.equals("ACTIE_WD_HAAL_FORMATEN")) {
					// Several instances, one per uitvoering, can listen for the same action name,
					// so each handles only a response whose kindid matches its own uitvoeringId
					// and ignores the rest, failures included.
					int uitvoeringid = JSON.getIntFromJSONObject((JSONObject) returnData, "kindid");
					
					if(uitvoeringid == uitvoeringId) {
						
						if (status.equals("ok")) {
							
							parseJSONResponceForDatabaseAndObjectMetJSONArrayInActionData(
									(JSONObject) returnData, "records", WanddecoratieFormaat.class);
							
							actionCompletedSuccesfully();
						} else {
							actionCompletedFailure();
						}
					}
				}
			}

			public void noInternetConnection() {
			}
		};

		CallCollector.addCallCollectorListener(callCollectorListener);
	}
	

	public void haalFormatenOp() {
		HashMap<String, Object> data = new HashMap<String, Object>(2);
		data.put("kindid", uitvoeringId);
		data.put("EPOCH_HAAL_FORMATEN", getHighestEpoch());

		CallCollector.addAction("ACTIE_WD_HAAL_FORMATEN", data, 0.0f, true);
	}
	
	
	/**
	 * Example: adviesprijs 12.5 and aantal 3 give 37.5; a formaatid with no stored format gives 0.
	 */
	public float getTotaalPrijsFormaat(int formaatid, int aantal) {
		WanddecoratieFormaat formaat = (WanddecoratieFormaat) getObjectByID(formaatid);
		
		if(formaat != null) {
			return formaat.getAdviesprijs() * aantal;
		} else {
			return 0.0f;
		}
	}

	
}
