/*
 * Holds the images of one product and loads only database rows whose kindid equals the product ID.
 * It registers no listener and is filled by parseProductAfbeeldingen, which the product handler
 * calls with each product record. Images in the "afbeeldingen" array are matched by veldid:
 * unknown ones are created and added, and known ones are updated and saved.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieProductAfbeelding;

import org.json.JSONArray;
import org.json.JSONObject;

public class WanddecoratieProductAfbeeldingHandler extends BaseHandler {

	private int productId;
	
	public WanddecoratieProductAfbeeldingHandler(int productId) {
		this.productId = productId;
		loadFromDatabase(WanddecoratieProductAfbeelding.class, "veldid", " WHERE kindid = " + productId);
		
	}

	
	public void parseProductAfbeeldingen(JSONObject actionData) {
		if (actionData != null) {
			JSONArray data = JSON.getJSONArrayFromData(actionData, "afbeeldingen");

			WanddecoratieProductAfbeelding productAfbeelding;
			JSONObject object;
			
			int dataLenght = data.length(); 
			for (int i = 0; i < dataLenght; i++) {
				object = JSON.getJSONObjectFromJSONArray(data, i);

				productAfbeelding = (WanddecoratieProductAfbeelding) getObjectByID(JSON.getIntFromJSONObject(object, "veldid"));

				if (productAfbeelding == null) {
					
					productAfbeelding = new WanddecoratieProductAfbeelding(object);

					addObject(productAfbeelding);
				} else {
					productAfbeelding.updateObjectWithJSONObject(object);
					productAfbeelding.saveDataToDatabase();
				}
			}

			// Pruning comes last, after all upserts, and uses the "afbeeldingenValideIds" list
			// from the same product record.
			removeObjectsWhereIDsNotInProvidedArray(JSON.getJSONArrayFromData(actionData, "afbeeldingenValideIds"));
		}
	}

}
