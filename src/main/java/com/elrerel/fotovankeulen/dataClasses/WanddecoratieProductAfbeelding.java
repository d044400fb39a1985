/*
 * Holds one ordered image of a wall-decoration product, built from JSON or a database cursor with
 * "veldid" as the default ID field name, sorted by volgorde. Like WanddecoratieProduct it keeps
 * the remote afbeelding and a local copy in afbeeldingApp: handleDownloadedFile stores the path of
 * a successful download and saves it, a higher incoming epochafbeelding throws the local copy
 * away, and removal deletes the file.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.download.Download;
import com.elrerel.fotovankeulen.mainClasses.SnappicEpochDataClass;

import org.json.JSONObject;

public class WanddecoratieProductAfbeelding extends SnappicEpochDataClass{
	
	private String afbeelding;
	/**
	 * Local path of the downloaded afbeelding; null or empty makes getDownloadAfbeelding return a
	 * Download.
	 */
	private String afbeeldingApp;
	private int veldid, epochafbeelding;
	private String snappic_wd_producten_afbeeldingenid;
	private int kindid, volgorde;
	
	public WanddecoratieProductAfbeelding(){
		super("veldid");
	}
	
	public WanddecoratieProductAfbeelding(JSONObject json){
		super(json,"veldid");
	}
	
	public WanddecoratieProductAfbeelding(JSONObject json,String nameOfTheMainIDFieldOfTheClass){
		super(json,nameOfTheMainIDFieldOfTheClass);
	}
	
	public WanddecoratieProductAfbeelding(Cursor cursor){
		super(cursor,"veldid");
	}

	public WanddecoratieProductAfbeelding(Cursor cursor,String nameOfTheMainIDFieldOfTheClass){
		super(cursor,nameOfTheMainIDFieldOfTheClass);
	}
	
	@Override
	public int compareTo(BaseObject another) {
		// Ascending by volgorde using comparisons, not subtraction: 2 against 5 gives -1, 5
		// against 5 gives 0. The other object must be a WanddecoratieProductAfbeelding.
		return volgorde>((WanddecoratieProductAfbeelding)another).getVolgorde()?1:volgorde<((WanddecoratieProductAfbeelding)another).getVolgorde()?-1:0;
	}

	public String getAfbeelding() {
		return afbeelding;
	}
	public  String getAfbeeldingApp() {
		return afbeeldingApp;
	}

	public Download getDownloadAfbeelding() {
		Download download = null;
		// Null when there is no remote afbeelding or a local copy exists; the file name is built
		// from veldid with the "_aan" suffix.
		if(afbeelding != null && !afbeelding.equals("")){
			if(afbeeldingApp == null || afbeeldingApp.equals("")){
				download = new Download(getDefaultFileName("_aan",veldid),this.getClass().toString(), afbeelding);
				download.setInstance(this);
			}
		}
		return download;
	}

	public int getEpochafbeelding() {
		return epochafbeelding;
	}

	public int getKindid() {
		return kindid;
	}

	public String getSnappic_wd_producten_afbeeldingenid() {
		return snappic_wd_producten_afbeeldingenid;
	}

	public int getVeldid() {
		return veldid;
	}

	public int getVolgorde() {
		return volgorde;
	}

	@Override
	public void handleDownloadedFile(Download download) {
		// Ignores failed downloads and those whose identifier no longer equals afbeelding; a match
		// stores the path and persists it at once.
		if(download.getIdentifier().equals(afbeelding) && download.isGelukt()){
			afbeeldingApp = download.getFileNameAndDirectory();
			saveDataToDatabase();
		}
	}
	
	@Override
	public void objectIsBeingRemoved(){
		removeFile(afbeeldingApp);
		super.objectIsBeingRemoved();
	}

	public void setAfbeelding(String afbeelding) {
		this.afbeelding = afbeelding;
	}

	public void setAfbeeldingApp(String afbeeldingApp) {
		this.afbeeldingApp = afbeeldingApp;
	}

	public void setEpochafbeelding(int epochafbeelding) {
		this.epochafbeelding = epochafbeelding;
	}

	public void setKindid(int kindid) {
		this.kindid = kindid;
	}

	public void setSnappic_wd_producten_afbeeldingenid(
			String snappic_wd_producten_afbeeldingenid) {
		this.snappic_wd_producten_afbeeldingenid = snappic_wd_producten_afbeeldingenid;
	}

	public void setVeldid(int veldid) {
		this.veldid = veldid;
	}

	public void setVolgorde(int volgorde) {
		this.volgorde = volgorde;
	}

	@Override
	protected void loadDataWithJSONObject(JSONObject jsonObject) {
		int epochafbeelding = this.epochafbeelding;
		super.loadDataWithJSONObject(jsonObject);
		// A higher incoming epochafbeelding, e.g. 3 to 4, deletes the local file and clears the
		// path; unlike WanddecoratieProduct this method starts no download, so a new one comes
		// only from a call to getDownloadAfbeelding.
		if(epochafbeelding<this.epochafbeelding){
			removeFile(afbeeldingApp);
			afbeeldingApp = null;
		}
	}
}
