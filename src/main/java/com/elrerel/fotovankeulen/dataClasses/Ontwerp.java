/*
 * Describes one design, keyed on veldid unless another key column is passed, with a naam, a
 * gebruikenbij value and a string snappic_ontwerpenid beside the int veldid. It extends
 * SnappicEpochDataClass instead of BaseObject directly, and its instances sort by volgorde.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.mainClasses.SnappicEpochDataClass;

import org.json.JSONObject;

public class Ontwerp extends SnappicEpochDataClass {

	private String snappic_ontwerpenid, naam, gebruikenbij;
	private int veldid, volgorde;
	
	public Ontwerp(){
		super("veldid");
	}
	
	public Ontwerp(JSONObject JOb){
		super(JOb, "veldid");
	}
	
	public Ontwerp(JSONObject JOb, String MainID){
		super(JOb, MainID);
	}

	public Ontwerp(Cursor curs){
		super(curs, "veldid");
	}
	
	public Ontwerp(Cursor curs, String MainID){
		super(curs, MainID);
	}
	
	/**
	 * Ascending by volgorde, as in Formaat: volgorde 1 against 3 gives -1, and equal values give
	 * 0. The argument is cast to Ontwerp, so comparing with another type throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(BaseObject another) {
		
		int result = 0;
		
		if(volgorde > ((Ontwerp)another).getVolgorde())
			result = 1;
		else if(volgorde < ((Ontwerp)another).getVolgorde())
			result = -1;
		
		return result;
	}

	public String getGebruikenbij() {
		return gebruikenbij;
	}
	
	public String getNaam() {
		return naam;
	}

	public String getSnappic_ontwerpenid() {
		return snappic_ontwerpenid;
	}

	public int getVeldid() {
		return veldid;
	}

	public int getVolgorde() {
		return volgorde;
	}
	
	public void setGebruikenbij(String gebruikenbij) {
		this.gebruikenbij = gebruikenbij;
	}

	public void setNaam(String naam) {
		this.naam = naam;
	}

	public void setSnappic_ontwerpenid(String snappic_ontwerpenid) {
		this.snappic_ontwerpenid = snappic_ontwerpenid;
	}

	public void setVeldid(int veldid) {
		this.veldid = veldid;
	}

	public void setVolgorde(int volgorde) {
		this.volgorde = volgorde;
	}
}
