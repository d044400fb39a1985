/*
 * Keeps hanging-system records, refreshed through ACTIE_WD_HAAL_OPHANGSYSTEMEN in the same load,
 * request and parse cycle as the other wall-decoration handlers. Which systems fit is read from a
 * format: the format is looked up in the format handler for the given uitvoering, and its
 * '@'-separated ID list is mapped to systems held here. Prices follow the system's soortprijs: two
 * kinds scale with the format's dimensions, and any other kind is a flat price per piece.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.defaultClasses.DefaultValues;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieFormaat;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieOphangsysteem;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class WanddecoratieOphangsysteemHandler extends BaseHandler {


	public WanddecoratieOphangsysteemHandler() {
		loadFromDatabase(WanddecoratieOphangsysteem.class, "veldid");

		
		callCollectorListener = new CallCollectorListener() {
			@Override
			public void onActionResponse(String nameAction, String status, Object returnData) {

				if (nameAction.equals("ACTIE_WD_HAAL_OPHANGSYSTEMEN")) {

					if (status.equals("ok")) {
						parseJSONResponceForDatabaseAndObjectMetJSONArrayInActionData(
								(JSONObject) returnData, "records", WanddecoratieOphangsysteem.class);
						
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

	public void haalOphangsystemenOp() {
		HashMap<String, Object> data = new HashMap<String, Object>(1);
		data.put("EPOCH_HAAL_OPHANGSYSTEMEN", getHighestEpoch());

		CallCollector.addAction("ACTIE_WD_HAAL_OPHANGSYSTEMEN", data, 3.0f);
	}
	
	
	
	public ArrayList < BaseObject > getAlleRelevanteOphangsystemen(int uitvoeringid, int formaatid) {
		ArrayList < BaseObject > data = new ArrayList < BaseObject > (getNumberOfObject());
		
		WanddecoratieFormaat formaat = (WanddecoratieFormaat) SnappicFactory
				.getWanddecoratieFormaatHandler(uitvoeringid).getObjectByID(formaatid);
		
		if(formaat != null) {
			String ophangsystemen = formaat.getOphangsystemen();
			
			if(ophangsystemen != null) {
				// Blank or non-numeric IDs throw NumberFormatException and are skipped, IDs with
				// no stored system are dropped, and a missing format leaves the list empty.
				String [] ophangsystemenArray = ophangsystemen.split("@");
				
				for(String ophangsysteemStringId : ophangsystemenArray) {
					try {
						int objectid = Integer.valueOf(ophangsysteemStringId);
						
						BaseObject ophangsysteem = getObjectByID(objectid);
						
						if(ophangsysteem != null) {
							data.add(ophangsysteem);
						}
					} catch(NumberFormatException e) {
						
					}
				}
			}
		}
		
		Collections.sort(data);
		
		return data;
	}
	
	/**
	 * Returns 0 when either the system or the format for that uitvoering is not found.
	 */
	public float getTotaalPrijsOphangsysteem(int ophangsysteemid, int uitvoeringid, int formaatid, int aantal) {
		WanddecoratieOphangsysteem ophangsysteem = (WanddecoratieOphangsysteem) getObjectByID(ophangsysteemid);
		
		if(ophangsysteem != null) {
			WanddecoratieFormaat formaat = (WanddecoratieFormaat) SnappicFactory
					.getWanddecoratieFormaatHandler(uitvoeringid).getObjectByID(formaatid);
			
			if(formaat != null) {
				if(ophangsysteem.getSoortprijs().equals("berekening_rondom")) {
					// Perimeter in millimetres with the allowance taken off each side: with M the
					// allowance constant, a 600 by 400 format gives ((600-M)+(400-M))*2 mm.
					int lengteHout = (formaat.getBreedte() - DefaultValues.WANDDECORATIE_AANTAL_MM_ERAF_VOOR_OPHANGSYSTEEM) + (formaat.getHoogte() - DefaultValues.WANDDECORATIE_AANTAL_MM_ERAF_VOOR_OPHANGSYSTEEM);
					lengteHout*=2;
					// Dividing by 1000.0f turns millimetres into metres as a float, so 1500 mm at
					// prijs 4 and aantal 2 gives 1.5*4*2 = 12.
					return (lengteHout / 1000.0f) * ophangsysteem.getPrijs() * aantal;
				} else if(ophangsysteem.getSoortprijs().equals("berekening_bovenbeneden")) {
					// Only the longer side counts, taken twice: for 600 by 400 this is (600-M)*2
					// mm before the same metre conversion.
					int lengteHout = (Math.max(formaat.getBreedte(), formaat.getHoogte()) - DefaultValues.WANDDECORATIE_AANTAL_MM_ERAF_VOOR_OPHANGSYSTEEM);
					lengteHout*=2;
					
					return (lengteHout / 1000.0f) * ophangsysteem.getPrijs() * aantal;
				} else {
					// Any other soortprijs value is a fixed price per piece, independent of the
					// format size.
					return ophangsysteem.getPrijs() * aantal;
				}
			}
		}
		
		return 0.0f;
	}


}
