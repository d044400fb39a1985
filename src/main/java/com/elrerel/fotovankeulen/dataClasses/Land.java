/*
 * Holds one land record, keyed on veldid and filled from JSON or a cursor through BaseObject, with
 * its land name, iso value and pakketprijs.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;

import org.json.JSONObject;

public class Land extends BaseObject {

	private int veldid;
	/**
	 * Stored and returned as given, with no rounding or currency handling here.
	 */
	private float pakketprijs;
	private String land, iso;
	
	public Land(){
		super("veldid");
	}
	
	public Land(JSONObject JOb){
		super(JOb, "veldid");
	}

	public Land(Cursor curs){
		super(curs, "veldid");
	}
	
	public Land(Cursor curs, String MainID){
		super(curs, MainID);
	}
	
	public int getVeldid() {
		return veldid;
	}

	public String getLand() {
		return land;
	}

	public String getIso() {
		return iso;
	}

	public float getPakketprijs() {
		return pakketprijs;
	}

	public void setVeldid(int veldid) {
		this.veldid = veldid;
	}

	public void setLand(String land) {
		this.land = land;
	}

	public void setIso(String iso) {
		this.iso = iso;
	}

	public void setPakketprijs(float pakketprijs) {
		this.pakketprijs = pakketprijs;
	}
	
}
