/*
 * Holds one chosen photo, keyed on appfotoid, with its original pixel size, sort position, order
 * id, gallery reference, data path and upload flag. setBenodigdeData fills the gallery fields from
 * a Foto. Removing this object calls removeAllObjects on the GekozenFormaatHandler that the
 * factory returns for this appfotoid.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.handlers.GekozenFormaatHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;

import org.json.JSONObject;

public class GekozenFoto extends BaseObject {

	private int appfotoid, orgineleBreedte, orgineleHoogte, volgorde, bestellingID;
	private long galaryID;
	private String data;
	private boolean geupload;
	
	public GekozenFoto(){
		super("appfotoid");
	}
	
	public GekozenFoto(JSONObject JOb){
		super(JOb, "appfotoid");
	}
	
	public GekozenFoto(Cursor curs){
		super(curs, "appfotoid");
	}
	
	public GekozenFoto(Cursor curs, String MainID){
		super(curs, MainID);
	}

	public int getOrgineleBreedte() {
		return orgineleBreedte;
	}

	public int getOrgineleHoogte() {
		return orgineleHoogte;
	}

	public String getData() {
		return data;
	}

	public long getGalaryID() {
		return galaryID;
	}

	public int getVolgorde() {
		return volgorde;
	}

	public int getAppfotoid() {
		return appfotoid;
	}
	
	public int getBestellingID() {
		return bestellingID;
	}
	
	/**
	 * Cascades the removal to the chosen formats of this photo; when the factory returns no
	 * handler, nothing else is removed.
	 */
	@Override
	public void objectIsBeingRemoved() {
		
		GekozenFormaatHandler gfh = SnappicFactory.getGekozenFormaatHandler(appfotoid);
		
		if(gfh!=null)
			gfh.removeAllObjects();
	}

	public void setOrgineleBreedte(int orgineleBreedte) {
		this.orgineleBreedte = orgineleBreedte;
	}

	public void setOrgineleHoogte(int orgineleHoogte) {
		this.orgineleHoogte = orgineleHoogte;
	}
	
	
	public void setData(String data) {
		this.data = data;
	}

	public void setGalaryID(long galaryID) {
		this.galaryID = galaryID;
	}

	public void setVolgorde(int volgorde) {
		this.volgorde = volgorde;
	}
	
	public void setAppfotoid(int appfotoid) {
		this.appfotoid = appfotoid;
	}
	
	public void setBestellingID(int bestellingID) {
		this.bestellingID = bestellingID;
	}
	
	/**
	 * Copies the _data path and media id of the Foto, the id going into galaryID; the original
	 * width and height are not set here.
	 */
	public void setBenodigdeData(Foto foto){
		data = foto.getData();
		galaryID = foto.getLongID();
	}

	public boolean isGeupload() {
		return geupload;
	}

	public void setGeupload(boolean geupload) {
		this.geupload = geupload;
	}
	
	/**
	 * 1 when uploaded, 0 otherwise.
	 */
	public int getGeupload() {
		return geupload ? 1 : 0;
	}	
	
}
