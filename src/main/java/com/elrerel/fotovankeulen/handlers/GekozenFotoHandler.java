/*
 * Holds the photos chosen for one order, loaded only for its bestellingID. It hands out new
 * appfotoid values counted from the table maximum and order positions counted from the number of
 * photos loaded.
 */
package com.elrerel.fotovankeulen.handlers;

import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.dataClasses.Foto;
import com.elrerel.fotovankeulen.dataClasses.GekozenFoto;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

public class GekozenFotoHandler extends BaseHandler {
	
	private int bestellingID;
	private int maxID;
	private int volgorde;
	
	public GekozenFotoHandler(int bestellingID) {
		this.bestellingID = bestellingID;
		loadFromDatabase(GekozenFoto.class, "appfotoid", " WHERE bestellingID = "+this.bestellingID);
		// Taken over the whole table, so ids stay distinct across orders.
		maxID = SnappicModel.getMaxIDFromTable(GekozenFoto.class, "appfotoid");
		// Positions continue after the loaded photos, e.g. four photos make the next position 5.
		volgorde = getNumberOfObject();
	}
	
	public GekozenFoto getGekozenFotoMetDataEnID(String data, long ID) {
		GekozenFoto g = null;
		for (BaseObject o:objects) {
			// A photo matches only when both its data string and its gallery id are equal; the
			// first match is returned, otherwise null.
			if (((GekozenFoto)o).getData().equals(data) && ((GekozenFoto)o).getGalaryID() == ID) {
				g = ((GekozenFoto)o);
				break;
			}
		}
		return g;
	}
	
	public int getBestellingID() {
		return bestellingID;
	}
	public GekozenFoto getGekozenFotoMetDataEnID(Foto f) {
		return getGekozenFotoMetDataEnID(f.getData(),f.getLongID());
	}
	
	public int getVolgendID() {
		maxID++;
		return maxID;
	}
	
	public int getVolgendVolgorde() {
		volgorde++;
		return volgorde;
	}
}
