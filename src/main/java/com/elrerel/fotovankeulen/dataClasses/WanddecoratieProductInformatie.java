/*
 * Holds one titel and informatie pair of a wall-decoration product, together with kindid and
 * volgorde, built from JSON or a database cursor with "veldid" as the default ID field name; apart
 * from ordering by volgorde, the class only stores and returns values.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.mainClasses.SnappicEpochDataClass;

import org.json.JSONObject;

public class WanddecoratieProductInformatie extends SnappicEpochDataClass{

	private int veldid;
	private String snappic_wd_producten_informatieid;
	private int kindid , volgorde;
	private String titel,informatie;

	public WanddecoratieProductInformatie(){
		// Each constructor without an explicit name passes "veldid" as the main ID field name.
		super("veldid");
	}
	
	public WanddecoratieProductInformatie(JSONObject json){
		super(json,"veldid");
	}
	
	public WanddecoratieProductInformatie(JSONObject json,String nameOfTheMainIDFieldOfTheClass){
		super(json,nameOfTheMainIDFieldOfTheClass);
	}
	
	public WanddecoratieProductInformatie(Cursor cursor){
		super(cursor,"veldid");
	}

	public WanddecoratieProductInformatie(Cursor cursor,String nameOfTheMainIDFieldOfTheClass){
		super(cursor,nameOfTheMainIDFieldOfTheClass);
	}
	
	@Override
	public int compareTo(BaseObject another) {
		// Ascending by volgorde: 1 against 3 gives -1 and equal values give 0; comparing rather
		// than subtracting cannot overflow. The other object must be a
		// WanddecoratieProductInformatie.
		return volgorde>((WanddecoratieProductInformatie)another).getVolgorde()?1:volgorde<((WanddecoratieProductInformatie)another).getVolgorde()?-1:0;
	}
	
	public String getInformatie() {
		return informatie;
	}

	public int getKindid() {
		return kindid;
	}

	public String getSnappic_wd_producten_informatieid() {
		return snappic_wd_producten_informatieid;
	}

	public String getTitel() {
		return titel;
	}

	public int getVeldid() {
		return veldid;
	}
	
	public int getVolgorde() {
		return volgorde;
	}
	
	public void setInformatie(String informatie) {
		this.informatie = informatie;
	}

	public void setKindid(int kindid) {
		this.kindid = kindid;
	}

	public void setSnappic_wd_producten_informatieid(
			String snappic_wd_producten_informatieid) {
		this.snappic_wd_producten_informatieid = snappic_wd_producten_informatieid;
	}

	public void setTitel(String titel) {
		this.titel = titel;
	}

	public void setVeldid(int veldid) {
		this.veldid = veldid;
	}

	public void setVolgorde(int volgorde) {
		this.volgorde = volgorde;
	}
}
