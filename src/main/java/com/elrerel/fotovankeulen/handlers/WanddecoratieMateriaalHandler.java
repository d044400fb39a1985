/*
 * Keeps the material records. The constructor loads them from the local database and registers a
 * listener, and haalMaterialenOp queues ACTIE_WD_HAAL_MATERIALEN with getHighestEpoch. An "ok"
 * response has its "records" array parsed into the handler, while any other status marks the
 * action failed.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieMateriaal;

import java.util.HashMap;

import org.json.JSONObject;

public class WanddecoratieMateriaalHandler extends BaseHandler {

	public WanddecoratieMateriaalHandler() {
		loadFromDatabase(WanddecoratieMateriaal.class, "veldid");

		// Only responses named ACTIE_WD_HAAL_MATERIALEN are handled; responses for other actions
		// pass through untouched.
		callCollectorListener = new CallCollectorListener() {
			@Override
			public void onActionResponse(String nameAction, String status, Object returnData) {
				if (nameAction.equals("ACTIE_WD_HAAL_MATERIALEN")) {
					if (status.equals("ok")) {

						parseJSONResponceForDatabaseAndObjectMetJSONArrayInActionData(
								(JSONObject) returnData, "records", WanddecoratieMateriaal.class);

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

	public void haalMaterialenOp() {
		HashMap<String, Object> data = new HashMap<String, Object>(1);
		data.put("EPOCH_HAAL_MATERIALEN", getHighestEpoch());

		CallCollector.addAction("ACTIE_WD_HAAL_MATERIALEN", data, 3.0f);
	}
}
