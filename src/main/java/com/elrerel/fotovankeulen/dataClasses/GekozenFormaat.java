/*
 * Records one chosen format, keyed on appformaatid and filled from JSON or a cursor: a format id,
 * a photo id, a quantity, an upload flag and crop values given by offsets, size and scale. Each
 * boolean flag also has an int getter that returns 1 or 0.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;

import org.json.JSONObject;

public class GekozenFormaat extends BaseObject {

	private int appformaatid, formaatID, gekozenFotoID, aantal, offsetx, offsety, breedteUitsnede, hoogteUitsnede;
	private float scale;
	private boolean geupload, uitsnede;
	
	public GekozenFormaat(){
		super("appformaatid");
	}
	
	public GekozenFormaat(JSONObject JOb){
		super(JOb, "appformaatid");
	}
	
	public GekozenFormaat(Cursor curs){
		super(curs, "appformaatid");
	}
	
	/**
	 * Lets the caller name a key column other than appformaatid.
	 */
	public GekozenFormaat(Cursor curs, String MainID){
		super(curs, MainID);
	}
	
	public int getAantal() {
		return aantal;
	}

	public boolean isGeupload() {
		return geupload;
	}
	
	public int getAppformaatid() {
		return appformaatid;
	}

	public int getFormaatID() {
		return formaatID;
	}

	public int getGekozenFotoID() {
		return gekozenFotoID;
	}

	public void setAantal(int aantal) {
		this.aantal = aantal;
	}

	public void setGeupload(boolean geupload) {
		this.geupload = geupload;
	}

	public void setAppformaatid(int appformaatid) {
		this.appformaatid = appformaatid;
	}

	public void setFormaatID(int formaatID) {
		this.formaatID = formaatID;
	}

	public void setGekozenFotoID(int gekozenFotoID) {
		this.gekozenFotoID = gekozenFotoID;
	}
	
	/**
	 * Int form of the upload flag: 1 when uploaded, 0 otherwise; isGeupload gives the same value
	 * as a boolean.
	 */
	public int getGeupload() {
		return geupload ? 1 : 0;
	}
	
	/**
	 * Every save goes through the forced save of BaseObject instead of the normal one.
	 */
	@Override
	public void saveDataToDatabase() {
		super.saveDataToDatabaseForced();
	}

	public boolean isUitsnede() {
		return uitsnede;
	}
	
	/**
	 * Int form of the crop flag, 1 or 0.
	 */
	public int getUitsnede() {
		return uitsnede ? 1 : 0;
	}

	public int getOffsetx() {
		return offsetx;
	}
	
	public int getOffsety() {
		return offsety;
	}

	public int getBreedteUitsnede() {
		return breedteUitsnede;
	}
	
	public int getHoogteUitsnede() {
		return hoogteUitsnede;
	}
	
	public void setUitsnede(boolean uitsnede) {
		this.uitsnede = uitsnede;
	}
	
	public void setOffsetx(int offsetx) {
		this.offsetx = offsetx;
	}

	public void setOffsety(int offsety) {
		this.offsety = offsety;
	}
	
	public void setBreedteUitsnede(int breedteUitsnede) {
		this.breedteUitsnede = breedteUitsnede;
	}
	
	public void setHoogteUitsnede(int hoogteUitsnede) {
		this.hoogteUitsnede = hoogteUitsnede;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}
	
}
