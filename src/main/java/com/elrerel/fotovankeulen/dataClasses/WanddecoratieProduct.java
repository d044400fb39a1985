/*
 * Holds one wall-decoration product, built from a JSON object or a database cursor with "veldid"
 * as the default ID field name. The '@'-separated ID strings in materialen and ontwerpen answer
 * whether a materiaal or ontwerp belongs to the product, and getallToegestaandeOntwerpen uses the
 * second check to filter the OntwerpHandler's sorted list. The remote afbeelding is mirrored to a
 * local file: loadDataWithJSONObject drops the local copy when epochafbeelding grows and starts a
 * download whenever none exists. handleDownloadedFile then records the local path and saves it,
 * and objectIsBeingRemoved deletes that file.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.download.Download;
import com.elrerel.download.DownloadHandler;
import com.elrerel.fotovankeulen.handlers.OntwerpHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicEpochDataClass;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;

import java.util.ArrayList;

import org.json.JSONObject;

public class WanddecoratieProduct extends SnappicEpochDataClass{

	private String afbeelding, naam;
	private int veldid, epochafbeelding;
	/**
	 * materialen and ontwerpen hold '@'-separated numeric IDs, read by isEenProductVoorMateriaal
	 * and isEenToegestaandOntwerp; the other strings here are only stored and returned.
	 */
	private String snappic_wd_productenid,uitvoeringen,inleiding,omschrijving,opties,materialen,ontwerpen;
	/**
	 * Local path of the downloaded afbeelding; null or empty means there is no local copy, which
	 * is the case in which getDownloadAfbeelding builds a Download.
	 */
	private String afbeeldingApp;
	
	public WanddecoratieProduct(){
		// Each constructor without an explicit name passes "veldid" to the superclass as the main
		// ID field name.
		super("veldid");
	}
	
	public WanddecoratieProduct(JSONObject json){
		super(json,"veldid");
	}
	
	public WanddecoratieProduct(JSONObject json,String nameOfTheMainIDFieldOfTheClass){
		super(json,nameOfTheMainIDFieldOfTheClass);
	}
	
	public WanddecoratieProduct(Cursor cursor){
		super(cursor,"veldid");
	}

	public WanddecoratieProduct(Cursor cursor,String nameOfTheMainIDFieldOfTheClass){
		super(cursor,nameOfTheMainIDFieldOfTheClass);
	}
	
	@Override
	public int compareTo(BaseObject another) {
		// Sorts by naam with String.compareTo, so case-sensitive; the other object must be a
		// WanddecoratieProduct or the cast throws ClassCastException.
		return naam.compareTo(((WanddecoratieProduct)another).getNaam());
	}

	public String getAfbeelding() {
		return afbeelding;
	}
	public  String getAfbeeldingApp() {
		return afbeeldingApp;
	}

	public ArrayList<BaseObject> getallToegestaandeOntwerpen(){
		OntwerpHandler ontwerpHandler = SnappicFactory.getOntwerpHandler();
		// Capacity is the handler's total count, the most the filter can keep; the result keeps
		// the handler's sorted order.
		ArrayList<BaseObject> data =new ArrayList<BaseObject>(ontwerpHandler.getNumberOfObject());
		ArrayList<BaseObject> objects =ontwerpHandler.getAllObjectsSorted();
		for(BaseObject object:objects){
			if(isEenToegestaandOntwerp(object.getID()))
				data.add(object);
		}
		return data;
	}
	
	public Download getDownloadAfbeelding() {
		Download download = null;
		// Returns null when there is no remote afbeelding or a local copy already exists, so
		// callers must handle null.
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

	public String getInleiding() {
		return inleiding;
	}

	public String getMaterialen() {
		return materialen;
	}

	public String getNaam() {
		return naam;
	}

	public String getOmschrijving() {
		return omschrijving;
	}

	public String getOntwerpen() {
		return ontwerpen;
	}

	public String getOpties() {
		return opties;
	}

	public String getSnappic_wd_productenid() {
		return snappic_wd_productenid;
	}

	public String getUitvoeringen() {
		return uitvoeringen;
	}

	public int getVeldid() {
		return veldid;
	}

	public boolean isEenProductVoorMateriaal(int materiaalId){
		boolean result = false;
		if(materialen == null)
			materialen = "";
		// A null list was turned into "" above, and "".split("@") yields one empty string, which
		// fails to parse and gives false. Example: "3@7@12" with materiaalId 7 parses 3, then 7,
		// matches and stops; entries such as " 7" or "x" are skipped by the empty catch.
		String[] materialenIds = materialen.split("@");
		for(String materiaalIdString:materialenIds){
			try{
				int materiaalIdStringInt = Integer.valueOf(materiaalIdString);
				if(materiaalId == materiaalIdStringInt){
					result = true;
					break;
				}
			}catch(NumberFormatException e){}
		}
		return result;
	}

	public boolean isEenToegestaandOntwerp(int ontwerpId){
		boolean result = false;
		if(ontwerpen == null)
			ontwerpen = "";
		// Same parsing as isEenProductVoorMateriaal: with ontwerpen "4@9", ontwerpId 9 gives true
		// and 5 gives false.
		String[] ontwerpenIds = ontwerpen.split("@");
		for(String ontwerpIdString:ontwerpenIds){
			try{
				int ontwerpIdStringInt = Integer.valueOf(ontwerpIdString);
				if(ontwerpId == ontwerpIdStringInt){
					result = true;
					break;
				}
			}catch(NumberFormatException e){}
		}
		return result;
	}

	public void setAfbeelding(String afbeelding) {
		this.afbeelding = afbeelding;
	}

	@Override
	public void handleDownloadedFile(Download download) {
		// Only a successful download whose identifier still equals the current afbeelding counts;
		// on a match the local path is written to the database at once.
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

	public void setAfbeeldingApp(String afbeeldingApp) {
		this.afbeeldingApp = afbeeldingApp;
	}

	public void setEpochafbeelding(int epochafbeelding) {
		this.epochafbeelding = epochafbeelding;
	}
	
	public void setInleiding(String inleiding) {
		this.inleiding = inleiding;
	}

	public void setMaterialen(String materialen) {
		this.materialen = materialen;
	}

	public void setNaam(String naam) {
		this.naam = naam;
	}

	public void setOmschrijving(String omschrijving) {
		this.omschrijving = omschrijving;
	}

	public void setOntwerpen(String ontwerpen) {
		this.ontwerpen = ontwerpen;
	}

	public void setOpties(String opties) {
		this.opties = opties;
	}

	public void setSnappic_wd_productenid(String snappic_wd_productenid) {
		this.snappic_wd_productenid = snappic_wd_productenid;
	}

	public void setUitvoeringen(String uitvoeringen) {
		this.uitvoeringen = uitvoeringen;
	}

	public void setVeldid(int veldid) {
		this.veldid = veldid;
	}

	@Override
	protected void loadDataWithJSONObject(JSONObject jsonObject) {
		// Keeps the epoch from before super overwrites the fields, so a newer incoming value can
		// be detected.
		int epochafbeelding = this.epochafbeelding;
		super.loadDataWithJSONObject(jsonObject);
		// Example: stored 100, incoming 150: the old local file is deleted and afbeeldingApp
		// cleared, so the next check starts a new download; with equal epochs the file stays.
		if(epochafbeelding<this.epochafbeelding){
			removeFile(afbeeldingApp);
			afbeeldingApp = null;
		}
		// These are the same conditions getDownloadAfbeelding tests, so the Download passed here
		// is not null.
		if(afbeeldingApp == null &&  afbeelding != null && !afbeelding.equals("")){
			DownloadHandler.downloadFile(getDownloadAfbeelding());
		}
	}
	
}
