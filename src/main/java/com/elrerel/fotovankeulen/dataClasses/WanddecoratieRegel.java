/*
 * Holds one order line for a wall decoration, keyed by appid, with the chosen product, uitvoering,
 * formaat, materiaal, ophangsysteem, opties, aantal and a screenshot file. Prices are not stored
 * but computed on request through handlers from SnappicFactory: formaat, ophangsysteem and opties
 * are priced separately for aantal and summed by getTotaalBedragRegel. Boolean flags have int
 * getters for database storage. Removing a line also deletes its screenshot and the photo
 * positions kept in a handler for this line's ID.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;

import org.json.JSONObject;

public class WanddecoratieRegel extends BaseObject{

	private int aantal,afwerkingid;
	/**
	 * Kept as booleans; getBehouden and getOntwerpCompleet convert them with
	 * getDatabaseBooleanValue for storage, while isBehouden and isOntwerpCompleet return them
	 * unchanged.
	 */
	private boolean behouden;
	private boolean ontwerpCompleet;
	private int appid, formaatid, kindid;
	private String kleurKader, lijnen, opties;
	private int materiaalid,ophangsysteemid,uitvoeringid,veldid;
	private int ontwerpid, productid, soort;
	
	/**
	 * Path of a screenshot file owned by this line; removeScreenshot and objectIsBeingRemoved
	 * delete it.
	 */
	private String screenshot;
	private String orientatie;

	public WanddecoratieRegel(){
		// Here appid, not veldid, is the main ID field name.
		super("appid");
	}

	public WanddecoratieRegel(JSONObject json){
		super(json,"appid");
	}

	public WanddecoratieRegel(JSONObject json,String nameOfTheMainIDFieldOfTheClass){
		super(json,nameOfTheMainIDFieldOfTheClass);
	}

	public WanddecoratieRegel(Cursor cursor){
		super(cursor,"appid");
	}

	public WanddecoratieRegel(Cursor cursor,String nameOfTheMainIDFieldOfTheClass){
		super(cursor,nameOfTheMainIDFieldOfTheClass);
	}

	public int getAantal() {
		return aantal;
	}
	
	public int getAfwerkingid() {
		return afwerkingid;
	}

	public int getAppid() {
		return appid;
	}
	
	public int getBehouden() {
		return getDatabaseBooleanValue(behouden);
	}
	
	public boolean isBehouden(){
		return behouden;
	}
	
	public int getOntwerpCompleet() {
		return getDatabaseBooleanValue(ontwerpCompleet);
	}
	
	public boolean isOntwerpCompleet(){
		return ontwerpCompleet;
	}

	public int getFormaatid() {
		return formaatid;
	}

	public int getKindid() {
		return kindid;
	}

	public String getKleurKader() {
		return kleurKader;
	}

	public String getLijnen() {
		return lijnen;
	}

	public int getMateriaalid() {
		return materiaalid;
	}

	public int getOntwerpid() {
		return ontwerpid;
	}

	public int getOphangsysteemid() {
		return ophangsysteemid;
	}

	public String getOpties() {
		return opties;
	}

	public String getOrientatie() {
		return orientatie;
	}

	public int getProductid() {
		return productid;
	}

	public String getScreenshot() {
		return screenshot;
	}
	
	public String getScreenshotFilename(){
		// Built from the runtime class's simple name and appid: appid 12 gives
		// "WanddecoratieRegel_12.jpg"; a subclass would get its own prefix.
		return getClass().getSimpleName()+"_"+appid+".jpg";
	}

	public int getSoort() {
		return soort;
	}

	public float getTotaalBedragOphangsysteem(){
		// Zero unless ophangsysteemid, uitvoeringid and formaatid are all positive; aantal is
		// passed to the handler with them.
		return ophangsysteemid>0 && uitvoeringid > 0 && formaatid > 0?SnappicFactory.getWanddecoratieOphangsysteemHandler().getTotaalPrijsOphangsysteem(ophangsysteemid, uitvoeringid, formaatid, aantal):0f;
	}

	public float getTotaalBedragOpties(){
		// opties goes to the handler as one string; null or empty gives 0 without calling it.
		return opties != null && opties.length() > 0 ?SnappicFactory.getWanddecoratieOptieHandler().getTotaalPrijsOpties(opties,aantal):0f;
	}

	public float getTotaalBedragProduct(){
		// The formaat handler is fetched per uitvoeringid; both IDs must be positive or the result
		// is 0.
		return uitvoeringid>0 && formaatid>0?SnappicFactory.getWanddecoratieFormaatHandler(uitvoeringid).getTotaalPrijsFormaat(formaatid,aantal):0f;
	}

	public float getTotaalBedragRegel(){
		// Sum of the three parts, each already 0 when its IDs are missing; e.g. product 40.0,
		// ophangsysteem 7.5 and no opties give 47.5.
		float totaalPrijs  = 0f;
		totaalPrijs+=getTotaalBedragProduct();
		totaalPrijs+=getTotaalBedragOphangsysteem();
		totaalPrijs+=getTotaalBedragOpties();
		return totaalPrijs;
	}

	public int getUitvoeringid() {
		return uitvoeringid;
	}

	public int getVeldid() {
		return veldid;
	}

	public boolean isGekozenFormaatZelfUitvoeren(){
		// False when uitvoeringid or formaatid is not positive or the handler has no formaat with
		// that ID.
		if(uitvoeringid>0 && formaatid>0){
			WanddecoratieFormaat wanddecoratieFormaat = (WanddecoratieFormaat)SnappicFactory.getWanddecoratieFormaatHandler(uitvoeringid).getObjectByID(formaatid);
			if(wanddecoratieFormaat != null){
				return wanddecoratieFormaat.isZelfUitvoeren();
			}
		}
		return false;
	}
	
	@Override
	public void objectIsBeingRemoved(){
		// The screenshot file and the photo positions for this line's getID() are removed before
		// the superclass removal runs.
		removeFile(screenshot);
		removeFotoPosities();
		super.objectIsBeingRemoved();
	}
	
	public void removeFotoPosities(){
		// Clears every object in the handler obtained for this line's ID, so the positions go
		// together with the line.
		SnappicFactory.getWanddecoratieRegelFotoPositieHandler(this.getID()).removeAllObjects();
	}
	
	public void removeScreenshot(){
		// Does nothing without a screenshot; otherwise stores whatever removeFile returns in
		// screenshot and saves the line.
		if(screenshot != null && screenshot.length() > 0){
			screenshot = removeFile(screenshot);
			saveDataToDatabase();
		}
	}

	public void setAantal(int aantal) {
		this.aantal = aantal;
	}

	public void setAfwerkingid(int afwerkingid) {
		this.afwerkingid = afwerkingid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}
	
	public void setBehouden(boolean behouden){
		this.behouden = behouden;
	}
	
	public void setOntwerpCompleet(boolean ontwerpCompleet){
		this.ontwerpCompleet = ontwerpCompleet;
	}

	public void setFormaatid(int formaatid) {
		this.formaatid = formaatid;
	}

	public void setKindid(int kindid) {
		this.kindid = kindid;
	}

	public void setKleurKader(String kleurKader) {
		this.kleurKader = kleurKader;
	}

	public void setLijnen(String lijnen) {
		this.lijnen = lijnen;
	}

	public void setMateriaalid(int materiaalid) {
		this.materiaalid = materiaalid;
	}

	public void setOntwerpid(int ontwerpid) {
		this.ontwerpid = ontwerpid;
	}

	public void setOphangsysteemid(int ophangsysteemid) {
		this.ophangsysteemid = ophangsysteemid;
	}

	public void setOpties(String opties) {
		this.opties = opties;
	}

	public void setOrientatie(String orientatie) {
		this.orientatie = orientatie;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public void setScreenshot(String screenshot) {
		this.screenshot = screenshot;
	}

	public void setSoort(int soort) {
		this.soort = soort;
	}

	public void setUitvoeringid(int uitvoeringid) {
		this.uitvoeringid = uitvoeringid;
	}

	public void setVeldid(int veldid) {
		this.veldid = veldid;
	}
}
