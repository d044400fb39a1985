/*
 * Holds one print format, keyed on veldid and filled from JSON or a database cursor through
 * BaseObject, with prices, resolution limits and two images. Prices are worked out on request. An
 * offer price counts while its expiry string is non-empty and parses to a moment after now;
 * otherwise the Staffel tier or the base price applies. When a JSON load raises an image epoch,
 * the local copy is removed and a new download starts, and handleDownloadedFile stores the new
 * local path and saves.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.download.Download;
import com.elrerel.download.DownloadHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import org.json.JSONObject;

public class Formaat extends BaseObject {

	/**
	 * volgorde drives compareTo. Only the two minimum resolutions are checked by
	 * isVoldoendeResolutie. The epoch values are compared on each JSON load to detect a newer
	 * image.
	 */
	private int veldid, volgorde, resolutie_min_breedte, resolutie_min_hoogte, resolutie_max_breedte, resolutie_max_hoogte, gram, epochafbeelding_aan, epochafbeelding_uit, envelop;
	private float prijs, aanbiedingprijs;
	/**
	 * afbeelding_aan and afbeelding_uit are the source references of the two images. The matching
	 * App fields hold the local file path after a successful download; null or empty means there
	 * is no local copy yet.
	 */
	private String vervaldatumaanbiedingprijs, standaardformaat, pakketpost, omschrijving, afbeelding_uit, afbeelding_aan, afbeelding_aanApp, afbeelding_uitApp;
	
	public Formaat(){
		super("veldid");
	}
	
	public Formaat(JSONObject JOb){
		super(JOb, "veldid");
	}

	public Formaat(Cursor curs){
		super(curs, "veldid");
	}
	
	/**
	 * Lets the caller name a key column other than veldid.
	 */
	public Formaat(Cursor curs, String MainID){
		super(curs, MainID);
	}
	
	
	/**
	 * Sorts ascending by volgorde: this at 2 against another at 5 gives -1, so this comes first,
	 * and equal values give 0. The argument is cast to Formaat, so other subclasses throw
	 * ClassCastException.
	 */
	@Override
	public int compareTo(BaseObject another) {
		
		int result = 0;
		
		if(((Formaat)another).getVolgorde() > volgorde)
			result = -1;
		else if(((Formaat)another).getVolgorde() < volgorde)
			result = 1;
		
		return result;
	}
	
	/**
	 * Returns null unless there is a source reference and no local copy, so a download is built
	 * only when needed. setInstance links the download to this object.
	 */
	public Download getDownloadAfbeeldingAan(){
		
		Download download = null;
		
		if(afbeelding_aan != null &&  !afbeelding_aan.equals("") && (afbeelding_aanApp == null || afbeelding_aanApp.equals(""))){
			download = new Download(getDefaultFileName("_aan", veldid), getClass().toString(), afbeelding_aan);
			download.setInstance(this);
		}
		
		return download;
	}
	
	/**
	 * Same rules as getDownloadAfbeeldingAan, for the second image with the _uit suffix.
	 */
	public Download getDownloadAfbeeldingUit(){
		
		Download download = null;
		
		if(afbeelding_uit != null &&  !afbeelding_uit.equals("") && (afbeelding_uitApp == null || afbeelding_uitApp.equals(""))){
			download = new Download(getDefaultFileName("_uit", veldid), getClass().toString(), afbeelding_uit);
			download.setInstance(this);
		}
		
		return download;
	}
	
	public int getVeldid() {
		return veldid;
	}

	public int getVolgorde() {
		return volgorde;
	}
	
	public String getOmschrijving() {
		return omschrijving;
	}
	
	/**
	 * Tier prices are ignored here. Example: prijs 2.50, aanbiedingprijs 1.99 and a future expiry
	 * give 1.99, while an empty or past expiry gives 2.50.
	 */
	public float getRekenPrijs(){
		return !vervaldatumaanbiedingprijs.equals("") && SnappicModel.getEpochDatumString(vervaldatumaanbiedingprijs) > System.currentTimeMillis() ? aanbiedingprijs : prijs;
	}
	
	/**
	 * An active offer always wins over tier pricing. Otherwise the Staffel handler is asked for
	 * the tier of this veldid and quantity, with the base price as the fallback when none is
	 * found.
	 */
	public float getRekenPrijsInclusiefStaffel(int aantal){
		
		float prijs = 0f;
		
		if(!vervaldatumaanbiedingprijs.equals("") && SnappicModel.getEpochDatumString(vervaldatumaanbiedingprijs) > System.currentTimeMillis())
			prijs = aanbiedingprijs;
		else{
			Staffel staffel = SnappicFactory.getStaffelHandler().getStaffel(getVeldid(), aantal);
			
			if(staffel != null)
				prijs = staffel.getPrijs();
			else
				prijs = this.prijs;
		}
				
		return prijs;
	}
	
	/**
	 * Returns the regular price only while an offer is active, and 0 otherwise. With the numbers
	 * above, an active offer gives 2.50 and an expired one gives 0.
	 */
	public float getPrijsNonActief(){
		return !vervaldatumaanbiedingprijs.equals("") && SnappicModel.getEpochDatumString(vervaldatumaanbiedingprijs) > System.currentTimeMillis() ? prijs : 0;
	}
	
	public int getResolutie_min_breedte() {
		return resolutie_min_breedte;
	}

	public int getResolutie_min_hoogte() {
		return resolutie_min_hoogte;
	}
	
	public int getResolutie_max_breedte() {
		return resolutie_max_breedte;
	}

	public int getResolutie_max_hoogte() {
		return resolutie_max_hoogte;
	}

	public float getPrijs() {
		return prijs;
	}
	
	public float getAanbiedingprijs() {
		return aanbiedingprijs;
	}

	public String getVervaldatumaanbiedingprijs() {
		return vervaldatumaanbiedingprijs;
	}

	public String getStandaardformaat() {
		return standaardformaat;
	}
	
	public int getGram() {
		return gram;
	}

	public String getPakketpost() {
		return pakketpost;
	}
	
	public int getEpochafbeelding_aan() {
		return epochafbeelding_aan;
	}

	public int getEpochafbeelding_uit() {
		return epochafbeelding_uit;
	}

	public void setVeldid(int catalogusID) {
		this.veldid = catalogusID;
	}
	
	/**
	 * Accepts the photo in either orientation. Example: minimums 1800 by 1200 and a photo of 1200
	 * by 1800 fail the first test but pass the rotated one. A null photo gives false.
	 */
	public boolean isVoldoendeResolutie(GekozenFoto gekozenFoto){
		
		boolean result = false;
		
		if(gekozenFoto!=null){
			
			result = gekozenFoto.getOrgineleBreedte() >= resolutie_min_breedte && gekozenFoto.getOrgineleHoogte() >= resolutie_min_hoogte;;
			
			if(!result) result = gekozenFoto.getOrgineleHoogte() >= resolutie_min_breedte && gekozenFoto.getOrgineleBreedte() >= resolutie_min_hoogte;
		}
		
		return result;
	}

	public void setVolgorde(int volgorde) {
		this.volgorde = volgorde;
	}
	
	public void setOmschrijving(String omschrijving) {
		this.omschrijving = omschrijving;
	}

	public void setResolutie_min_breedte(int resolutie_min_breedte) {
		this.resolutie_min_breedte = resolutie_min_breedte;
	}

	public void setResolutie_min_hoogte(int resolutie_min_hoogte) {
		this.resolutie_min_hoogte = resolutie_min_hoogte;
	}
	
	public void setResolutie_max_breedte(int resolutie_max_breedte) {
		this.resolutie_max_breedte = resolutie_max_breedte;
	}

	public void setResolutie_max_hoogte(int resolutie_max_hoogte) {
		this.resolutie_max_hoogte = resolutie_max_hoogte;
	}

	public void setPrijs(float prijs) {
		this.prijs = prijs;
	}
	
	public void setAanbiedingprijs(float aanbiedingprijs) {
		this.aanbiedingprijs = aanbiedingprijs;
	}

	public void setVervaldatumaanbiedingprijs(String vervaldatumaanbiedingprijs) {
		this.vervaldatumaanbiedingprijs = vervaldatumaanbiedingprijs;
	}

	public void setStandaardformaat(String standaardformaat) {
		this.standaardformaat = standaardformaat;
	}
	
	public void setGram(int gram) {
		this.gram = gram;
	}

	public void setPakketpost(String pakketpost) {
		this.pakketpost = pakketpost;
	}
	
	public void setEpochafbeelding_aan(int epochafbeelding_aan) {
		this.epochafbeelding_aan = epochafbeelding_aan;
	}

	public void setEpochafbeelding_uit(int epochafbeelding_uit) {
		this.epochafbeelding_uit = epochafbeelding_uit;
	}

	@Override
	protected void loadDataWithJSONObject(JSONObject jsonObject) {

		// The epochs are captured before the superclass load so they can be compared with what it
		// sets.
		int oldepochaan = epochafbeelding_aan;
		int oldepochauit = epochafbeelding_uit;
		
		super.loadDataWithJSONObject(jsonObject);
		
		// A higher epoch means a newer image, so the old file is removed and the path cleared,
		// which lets the download below run.
		if(oldepochaan < epochafbeelding_aan){
			removeFile(afbeelding_aanApp);
			afbeelding_aanApp = null;
		}				
		
		if(oldepochauit < epochafbeelding_uit){
			removeFile(afbeelding_uitApp);
			afbeelding_uitApp = null;
		}
		
		// Only a null local path starts a download. In that case getDownloadAfbeeldingAan cannot
		// return null, because the source check is the same.
		if(afbeelding_aanApp == null && afbeelding_aan != null && !afbeelding_aan.equals(""))
			DownloadHandler.downloadFile(getDownloadAfbeeldingAan());
			
		if(afbeelding_uitApp == null && afbeelding_uit != null && !afbeelding_uit.equals(""))
			DownloadHandler.downloadFile(getDownloadAfbeeldingUit());
		
	}

	public String getAfbeelding_aanApp() {
		return afbeelding_aanApp;
	}

	public String getAfbeelding_uitApp() {
		return afbeelding_uitApp;
	}

	public void setAfbeelding_aanApp(String afbeelding_aanApp) {
		this.afbeelding_aanApp = afbeelding_aanApp;
	}

	public void setAfbeelding_uitApp(String afbeelding_uitApp) {
		this.afbeelding_uitApp = afbeelding_uitApp;
	}

	/**
	 * Only successful downloads are stored, matched by identifier against the two source
	 * references. Because of the else-if, when both references are equal only the aan path is
	 * filled.
	 */
	@Override
	public void handleDownloadedFile(Download download) {
		
		if(download.getIdentifier().equals(afbeelding_aan) && download.isGelukt()){
			
			afbeelding_aanApp = download.getFileNameAndDirectory();
			saveDataToDatabase();
			
		}
		else if(download.getIdentifier().equals(afbeelding_uit) && download.isGelukt()){
			
			afbeelding_uitApp = download.getFileNameAndDirectory();
			saveDataToDatabase();
			
		}
	}

	public String getAfbeelding_aan() {
		return afbeelding_aan;
	}

	public String getAfbeelding_uit() {
		return afbeelding_uit;
	}

	public void setAfbeelding_aan(String afbeelding_aan) {
		this.afbeelding_aan = afbeelding_aan;
	}

	public void setAfbeelding_uit(String afbeelding_uit) {
		this.afbeelding_uit = afbeelding_uit;
	}

	public int getEnvelop() {
		return envelop;
	}

	public void setEnvelop(int envelop) {
		this.envelop = envelop;
	}
	
}
