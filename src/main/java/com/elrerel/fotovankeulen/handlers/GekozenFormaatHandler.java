/*
 * Holds the formats chosen for one chosen photo, loaded only for its gekozenFotoID, and hands out
 * new appformaatid values by counting up from the table maximum.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.dataClasses.GekozenFormaat;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

public class GekozenFormaatHandler extends BaseHandler {
	
	private int gekozenFotoID;
	private int maxID;
	
	public GekozenFormaatHandler (int gekozenFotoID) {
		this.gekozenFotoID = gekozenFotoID;
		loadFromDatabase(GekozenFormaat.class, "appformaatid", " WHERE gekozenFotoID = "+this.gekozenFotoID);
		// The maximum is taken over the whole table, not only this photo's rows, so new ids do not
		// clash with another photo's formats.
		maxID = SnappicModel.getMaxIDFromTable(GekozenFormaat.class, "appformaatid");
	}
	

	public GekozenFormaat getGekozenFormaatMetFormaatID(int formaatID) {
		GekozenFormaat g = null;
		for (BaseObject o:objects) {
			if (((GekozenFormaat)o).getFormaatID() == formaatID) {
				g = ((GekozenFormaat)o);
				break;
			}
		}
		return g;
	}
	
	
	
	public int getGekozenFotoID() {
		return gekozenFotoID;
	}
	
	/**
	 * Counts up in memory only, e.g. a maximum of 12 yields 13 and then 14.
	 */
	public int getVolgendID() {
		maxID++;
		return maxID;
	}
}
