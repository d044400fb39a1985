/*
 * Holds one photo placement of a wall-decoration line, keyed by appid and built from JSON or a
 * database cursor: its positie, crop size, offsets, original size, scale, afbeeldingLocatie and
 * the uitsnede and geupload flags. Each flag has an int getter for database storage and an
 * is-getter for the raw value; the other members only store and return values.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;

import org.json.JSONObject;

public class WanddecoratieRegelFotoPositie extends BaseObject{

	/**
	 * appid is the main ID field; sizes and offsets are integers, while scale below is a float.
	 */
	private int appid,kindid,positie,breedteUitsnede,hoogteUitsnede,offsetx,offsety,orgineleBreedte,orgineleHoogte;
	/**
	 * Stored as booleans; getUitsnede and getGeupload return getDatabaseBooleanValue results for
	 * storage, isUitsnede and isGeupload the raw flags.
	 */
	private boolean uitsnede,geupload;
	private String afbeeldingLocatie;
	private float scale;
	
	public WanddecoratieRegelFotoPositie(){
		// Each constructor without an explicit name passes "appid" as the main ID field name.
		super("appid");
	}
	
	public WanddecoratieRegelFotoPositie(JSONObject json){
		super(json,"appid");
	}
	
	public WanddecoratieRegelFotoPositie(JSONObject json,String nameOfTheMainIDFieldOfTheClass){
		super(json,nameOfTheMainIDFieldOfTheClass);
	}
	
	public WanddecoratieRegelFotoPositie(Cursor cursor){
		super(cursor,"appid");
	}

	public WanddecoratieRegelFotoPositie(Cursor cursor,String nameOfTheMainIDFieldOfTheClass){
		super(cursor,nameOfTheMainIDFieldOfTheClass);
	}

	public int getAppid() {
		return appid;
	}

	public int getBreedteUitsnede() {
		return breedteUitsnede;
	}

	public int getGeupload() {
		return getDatabaseBooleanValue(geupload);
	}

	public boolean isGeupload(){
		return geupload;
	}
	
	public int getHoogteUitsnede() {
		return hoogteUitsnede;
	}

	public int getKindid() {
		return kindid;
	}

	public int getOffsetx() {
		return offsetx;
	}

	public int getOffsety() {
		return offsety;
	}

	public int getOrgineleBreedte() {
		return orgineleBreedte;
	}


	public int getOrgineleHoogte() {
		return orgineleHoogte;
	}

	public int getPositie() {
		return positie;
	}
	
	public int getUitsnede() {
		return getDatabaseBooleanValue(uitsnede);
	}
	
	public boolean isUitsnede(){
		return uitsnede;
	}
	
	public String getAfbeeldingLocatie(){
		return afbeeldingLocatie;
	}
	
	@Override
	public void objectIsBeingRemoved(){
		
		super.objectIsBeingRemoved();
	}
	
	public void setAppid(int appid) {
		this.appid = appid;
	}

	public void setBreedteUitsnede(int breedteUitsnede) {
		this.breedteUitsnede = breedteUitsnede;
	}
	
	public void setGeupload(boolean geupload){
		this.geupload = geupload;
	}

	public void setHoogteUitsnede(int hoogteUitsnede) {
		this.hoogteUitsnede = hoogteUitsnede;
	}

	public void setKindid(int kindid) {
		this.kindid = kindid;
	}

	public void setOffsetx(int offsetx) {
		this.offsetx = offsetx;
	}

	public void setOffsety(int offsety) {
		this.offsety = offsety;
	}
	
	public void setOrgineleBreedte(int orgineleBreedte) {
		this.orgineleBreedte = orgineleBreedte;
	}
	
	public void setOrgineleHoogte(int orgineleHoogte) {
		this.orgineleHoogte = orgineleHoogte;
	}
	
	public void setPositie(int positie) {
		this.positie = positie;
	}
	
	public void setUitsnede(boolean uitsnede) {
		this.uitsnede = uitsnede;
	}
	
	public void setAfbeeldingLocatie(String afbeeldingLocatie){
		this.afbeeldingLocatie = afbeeldingLocatie;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	
}
