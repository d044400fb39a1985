/*
 * Keeps the wall-decoration finish records. They are loaded from the local database, refreshed
 * through the CallCollector action ACTIE_WD_HAAL_AFWERKINGEN and filtered per uitvoering. The
 * constructor loads stored rows and registers a listener. haalAfwerkingenOp queues the request,
 * and the listener parses the "records" array of an "ok" response into this handler.
 * getAlleRelevanteAfwerkingen reads the '@'-separated ID list of one uitvoering, taken from that
 * product's uitvoering handler, and maps it to finish objects held here.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieAfwerking;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieUitvoering;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class WanddecoratieAfwerkingHandler extends BaseHandler {

	public WanddecoratieAfwerkingHandler() {
		loadFromDatabase(WanddecoratieAfwerking.class, "veldid");
		SnappicModel.log("WanddecoratieAfwerking: " + getNumberOfObject());
		// The listener reacts only to its own action name; any status other than "ok" marks the
		// action as failed without touching stored data.
		callCollectorListener = new CallCollectorListener() {
			@Override
			public void onActionResponse(String nameAction, String status, Object returnData) {

				if (nameAction.equals("ACTIE_WD_HAAL_AFWERKINGEN")) {

					if (status.equals("ok")) {
						parseJSONResponceForDatabaseAndObjectMetJSONArrayInActionData(
								(JSONObject) returnData, "records", WanddecoratieAfwerking.class);
						
						actionCompletedSuccesfully();
					} else {
						actionCompletedFailure();
					}

				}
			}

			public void noInternetConnection() {
			}
		};

		CallCollector.addCallCollectorListener(callCollectorListener);
	}

	public void haalAfwerkingenOp() {
		HashMap<String, Object> data = new HashMap<String, Object>(1);
		data.put("EPOCH_HAAL_AFWERKINGEN", getHighestEpoch());

		CallCollector.addAction("ACTIE_WD_HAAL_AFWERKINGEN", data, 3.0f);
	}

	
	public ArrayList<BaseObject> getAlleRelevanteAfwerkingen(int productid, int uitvoeringid) {
		ArrayList<BaseObject> data = new ArrayList<BaseObject>(getNumberOfObject());
		
		WanddecoratieUitvoering uitvoering = (WanddecoratieUitvoering) SnappicFactory
				.getWanddecoratieUitvoeringHandler(productid).getObjectByID(uitvoeringid);
		
		if(uitvoering != null) {
			String afwerkingen = uitvoering.getAfwerkingen();
			
			if(afwerkingen != null) {
				// An ID string like "4@9@x" yields 4 and 9: "x", an empty entry or an ID with
				// spaces throws NumberFormatException and is skipped, unknown IDs are dropped, and
				// a repeated ID adds its object once per occurrence.
				String [] afwerkingenArray = afwerkingen.split("@");
				
				for(String afwerkingStringId : afwerkingenArray) {
					try {
						int objectid = Integer.valueOf(afwerkingStringId);
						
						BaseObject afwerking = getObjectByID(objectid);
						
						if(afwerking != null) {
							data.add(afwerking);
						}
					} catch(NumberFormatException e) {
						
					}
				}
			}
		}
		
		// Sorting uses BaseObject's natural order; a missing uitvoering or a null ID list returns
		// an empty list.
		Collections.sort(data);
		
		return data;
	}
	
	
	
}
