/*
 * Holds the information entries of one product and loads only database rows whose kindid equals
 * the product ID. It has no listener and is filled by parseProductInformaties from each product
 * record the product handler receives.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieProductInformatie;

import org.json.JSONArray;
import org.json.JSONObject;

public class WanddecoratieProductInformatieHandler extends BaseHandler {

	private int productId;
	
	public WanddecoratieProductInformatieHandler(int productId) {
		this.productId = productId;
		loadFromDatabase(WanddecoratieProductInformatie.class, "veldid", " WHERE kindid = " + productId);
		
	}
	
	
	public void parseProductInformaties(JSONObject actionData) {
		if (actionData != null) {
			JSONArray data = JSON.getJSONArrayFromData(actionData, "informatie");

			
			WanddecoratieProductInformatie productInformatie;
			JSONObject object;
			
			int dataLenght = data.length(); 
			for (int i = 0; i < dataLenght; i++) {
				object = JSON.getJSONObjectFromJSONArray(data, i);

				// Entries from the "informatie" array are matched by veldid: unknown ones are
				// created and added, and known ones are updated and saved.
				productInformatie = (WanddecoratieProductInformatie) getObjectByID(JSON.getIntFromJSONObject(object, "veldid"));

				if (productInformatie == null) {
					
					productInformatie = new WanddecoratieProductInformatie(object);

					addObject(productInformatie);
				} else {
					productInformatie.updateObjectWithJSONObject(object);
					productInformatie.saveDataToDatabase();
				}
			}

			// Pruning follows all upserts and uses "informatieValideIds" from the same product
			// record.
			removeObjectsWhereIDsNotInProvidedArray(JSON.getJSONArrayFromData(actionData, "informatieValideIds"));
		}
	}

}
