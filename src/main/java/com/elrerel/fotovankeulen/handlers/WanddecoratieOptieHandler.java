/*
 * Keeps option records, refreshed through ACTIE_WD_HAAL_OPTIES. It answers two questions: which
 * options an uitvoering of a product offers, read from that uitvoering's '@'-separated list, and
 * what a selection costs. getTotaalPrijsOpties takes a comma-separated selection and sums
 * getPrijsOptie for each ID.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieOptie;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieUitvoering;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class WanddecoratieOptieHandler extends BaseHandler {

	
	public WanddecoratieOptieHandler() {
		loadFromDatabase(WanddecoratieOptie.class, "veldid");

		callCollectorListener = new CallCollectorListener() {
			@Override
			public void onActionResponse(String nameAction, String status, Object returnData) {

				if (nameAction.equals("ACTIE_WD_HAAL_OPTIES")) {

					if (status.equals("ok")) {
						parseJSONResponceForDatabaseAndObjectMetJSONArrayInActionData(
								(JSONObject) returnData, "records", WanddecoratieOptie.class);
						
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

	public void haalOptiesOp() {
		HashMap<String, Object> data = new HashMap<String, Object>(1);
		data.put("EPOCH_HAAL_OPTIES", getHighestEpoch());

		CallCollector.addAction("ACTIE_WD_HAAL_OPTIES", data, 3.0f);
	}

	public ArrayList<BaseObject> getAlleRelevanteOpties(int productid, int uitvoeringId) {
		ArrayList<BaseObject> data = new ArrayList<BaseObject>(getNumberOfObject());
		WanddecoratieUitvoering uitvoering = (WanddecoratieUitvoering) SnappicFactory
				.getWanddecoratieUitvoeringHandler(productid).getObjectByID(uitvoeringId);

		if (uitvoering != null) {

			String opties = uitvoering.getOpties();
			if (opties != null) {
				// Blank or non-numeric entries are skipped through the caught
				// NumberFormatException and unknown IDs are dropped; a missing uitvoering leaves
				// the list empty.
				String[] optiesArray = opties.split("@");

				for (String optiesStringId : optiesArray) {
					try {
						int objectid = Integer.valueOf(optiesStringId);

						BaseObject optie = getObjectByID(objectid);

						if (optie != null) {
							data.add(optie);
						}
					} catch (NumberFormatException e) {

					}
				}
			}
		}

		Collections.sort(data);

		return data;
	}

	
	/**
	 * An unknown optieId prices at 0, so it adds nothing to a total instead of failing.
	 */
	public float getPrijsOptie(int optieId, int aantal) {
		WanddecoratieOptie optie = (WanddecoratieOptie) getObjectByID(optieId);
		
		if(optie != null) {
			return optie.getPrijs() * aantal;
		} else {
			return 0.0f;
		}
	}
	
	
	/**
	 * The selection uses commas, not the '@' used in uitvoering data. Example: "3,7" with prices
	 * 2.0 and 1.5 and aantal 2 gives 4.0 + 3.0 = 7.0; null or "" gives 0.
	 */
	public float getTotaalPrijsOpties(String opties, int aantal) {
		float totaalPrijs = 0f;
		
		if(opties != null && opties.length() > 0) {
			String [] optiesIds = opties.split(",");
			
			for(String optieId : optiesIds) {
				try {
					// Integer.valueOf does not trim, so an entry such as " 7" is skipped rather
					// than priced.
					totaalPrijs += getPrijsOptie(Integer.valueOf(optieId), aantal);
				} catch(NumberFormatException e) {
					
				}
			}
		}
		
		return totaalPrijs;
	}
	
}
