/*
 * Keeps the wall-decoration products and drives the refresh of their images and information.
 * haalProductenOp queues ACTIE_WD_HAAL_PRODUCTEN with three epochs: the handler's own, and the
 * highest found across the per-product image handlers and across the per-product information
 * handlers from SnappicFactory. On an "ok" response parseProducten walks the records, upserts each
 * product and hands the same record to that product's image and information handlers. It then
 * prunes products not listed as valid. getallObjectsVoorMateriaal filters the products by
 * material.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.CallCollectorListener;
import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieProduct;
import com.elrerel.fotovankeulen.mainClasses.SnappicEpochDataClass;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WanddecoratieProductHandler extends BaseHandler {

	public WanddecoratieProductHandler() {
		loadFromDatabase(WanddecoratieProduct.class, "veldid");
		
		callCollectorListener = new CallCollectorListener() {
			@Override
			public void onActionResponse(String nameAction, String status, Object returnData) {
				if (nameAction.equals("ACTIE_WD_HAAL_PRODUCTEN")) {
					if (status.equals("ok")) {
						parseProducten((JSONObject) returnData);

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

	public void haalProductenOp() {
		HashMap<String, Object> data = new HashMap<String, Object>(3);
		data.put("EPOCH_HAAL_PRODUCTEN", getHighestEpoch());
		data.put("EPOCH_HAAL_PRODUCTEN_AFBEELDINGEN", getHoogsteEpochProductenAfbeeldingen());
		data.put("EPOCH_HAAL_PRODUCTEN_INFORMATIE", getHoogsteEpochProductenInformaties());

		CallCollector.addAction("ACTIE_WD_HAAL_PRODUCTEN", data, 3.0f);
	}

	
	/**
	 * The cast assumes every stored object is a WanddecoratieProduct; each product decides through
	 * isEenProductVoorMateriaal whether it belongs to the material.
	 */
	public ArrayList < BaseObject > getallObjectsVoorMateriaal(int materiaalId) {
		ArrayList<BaseObject> data = new ArrayList<BaseObject>(getNumberOfObject());
		
		for(BaseObject object : objects) {
			if(((WanddecoratieProduct)object).isEenProductVoorMateriaal(materiaalId)) {
				data.add(object);
			}
		}
		
		return data;
	}
	
	
	/**
	 * Starts at 0, so with no products, or none that is a SnappicEpochDataClass, the epoch sent is
	 * 0. Otherwise it is the maximum over each product's image handler; for example, epochs 5, 12
	 * and 9 give 12.
	 */
	private int getHoogsteEpochProductenAfbeeldingen() {
		int epoch = 0;
		if (objects != null) {
			int returnEpoch;
			for (BaseObject object : objects) {
				if (object instanceof SnappicEpochDataClass) {
					returnEpoch = getHighestEpochProductAfbeelding(object.getID());

					if (returnEpoch > epoch) {
						epoch = returnEpoch;
					}
				}
			}
		}
		
		return epoch;
	}
	
	private int getHighestEpochProductAfbeelding(int id) {
		return SnappicFactory.getWanddecoratieProductAfbeeldingHandler(id)
				.getHighestEpoch();
	}
	
	
	/**
	 * Same maximum as for images, taken over each product's information handler.
	 */
	private int getHoogsteEpochProductenInformaties() {
		int epoch = 0;
		if (objects != null) {
			int returnEpoch;
			for (BaseObject object : objects) {
				if (object instanceof SnappicEpochDataClass) {
					returnEpoch = getHighestEpochProductInformatie(object.getID());

					if (returnEpoch > epoch) {
						epoch = returnEpoch;
					}
				}
			}
		}
		
		return epoch;
		
	}
	
	
	private int getHighestEpochProductInformatie(int id) {
		return SnappicFactory.getWanddecoratieProductInformatieHandler(id)
				.getHighestEpoch();
	}
	

	
	
	
	private void parseProducten(JSONObject actionData) {
		if (actionData != null) {
			JSONArray data = JSON.getJSONArrayFromData(actionData, "records");

			WanddecoratieProduct product;
			JSONObject object, productData;
			int productId;
			WanddecoratieProductAfbeeldingHandler wanddecoratieProductAfbeeldingHandler;
			WanddecoratieProductInformatieHandler wanddecoratieProductInformatieHandler;
			
			int dataLenght = data.length();
			
			for (int i = 0; i < dataLenght; i++) {
				object = JSON.getJSONObjectFromJSONArray(data, i);
				
				// The ID for the sub-handlers comes from "productid" on the record, not from the
				// nested product's veldid, so images and information are parsed even when the
				// record has no "product" key.
				productId = JSON.getIntFromJSONObject(object, "productid");

				//Haal eerst het product uit de WanddecoratieProductHandler
				if (JSON.hasKey(object, "product")) {
					productData = JSON.getJSONObjectFromData(object, "product");
			
					// Matched by the nested product's veldid: a new one is created and added, and
					// an existing one is updated in place and saved.
					product = (WanddecoratieProduct) getObjectByID(JSON.getIntFromJSONObject(
							productData, "veldid"));
	
					if (product == null) {
						product = new WanddecoratieProduct(productData);
						addObject(product);
					} else {
						product.updateObjectWithJSONObject(productData);
						product.saveDataToDatabase();
					}
				}
				
				//Vervolgens parsen we al de subproducten
				
				wanddecoratieProductAfbeeldingHandler = SnappicFactory.getWanddecoratieProductAfbeeldingHandler(productId);
				wanddecoratieProductAfbeeldingHandler.parseProductAfbeeldingen(object);
				
				wanddecoratieProductInformatieHandler = SnappicFactory.getWanddecoratieProductInformatieHandler(productId);
				wanddecoratieProductInformatieHandler.parseProductInformaties(object);
			}

			
			// Pruning runs once after the loop, using the "valideids" array of the whole response
			// rather than of a single record.
			removeObjectsWhereIDsNotInProvidedArray(JSON.getJSONArrayFromData(actionData, "valideids"));
		}
	}
}
