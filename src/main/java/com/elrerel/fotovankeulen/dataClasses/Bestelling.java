/*
 * Holds one order: customer and address details, the money parts (handling, shipping, start-up and
 * envelope costs, discount data, total), sharing and payment flags, the branch, creation time and
 * delivery method. Constructors forward the source and the key field "bestellingID" to BaseObject.
 * Most members are plain getters and setters, but a few getters do more: getStatus,
 * getSnappic_bestellingenid and getSoort replace a null field with a default and store it,
 * getAantalFotos asks SnappicFactory for the photo count of this order's id, and
 * getAfleverMethodeServer turns the stored delivery constant into the word meant for the server.
 * Boolean flags also have int getters returning 1 or 0.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;

import org.json.JSONObject;

public class Bestelling extends BaseObject{
    /**
     * Key of the order; getAantalFotos uses it to pick the photo handler, so it must be set before
     * the count is asked for.
     */
    private int bestellingID;
    private String adres;
    private String bestelnummer;
    private String datum;
    private float handlingkosten;
    private String land;
    private String naam;
    private String postcode;
    private String status;
    private String woonplaats;
    private String telefoon;
    private String email;
    private String snappic_bestellingenid;
    private float totaalbedrag;

    private int landKeuze;

    private float kortingspercentage;
    private String actiecode;
    private String soortcode;
    private String omschrijving;
    private float minimaalbestelbedrag;
    private float kortingsbedrag;
    private float gegevenKorting;
    private float verzendkosten;

    private String huisnummer;

    private boolean isIdealBetaling;

    private boolean facebookGedeelt;
    private boolean twitterGedeelt;

    private float opstartkosten;
    private float envelopkosten;

    private int vestiging;

    private long aanmaakepoch;

    private boolean isAanHetUploaden;

    /**
     * Compared by getAfleverMethodeServer against "BESTELLING_AFLEVER_METHODE_BEZORGEN" and
     * "BESTELLING_AFLEVER_METHODE_OPHALEN_IN_WINKEL"; any other value, null included, maps to an
     * empty string there.
     */
    private String afleverMethode;

    public Bestelling() {
        super("bestellingID");
    }

    public Bestelling(JSONObject jsonObject) {
        super(jsonObject, "bestellingID");
    }

    public Bestelling(Cursor cursor) {
        super(cursor, "bestellingID");
    }

    public Bestelling(Cursor cursor, String nameOfTheMainIDFieldOfTheClass) {
        super(cursor, nameOfTheMainIDFieldOfTheClass);
    }

    public int getBestellingID() {
        return bestellingID;
    }

    public String getAdres() {
        return adres;
    }

    public String getBestelnummer() {
        return bestelnummer;
    }

    public String getDatum() {
        return datum;
    }

    public float getHandlingkosten() {
        return handlingkosten;
    }

    public String getLand() {
        return land;
    }

    public String getNaam() {
        return naam;
    }

    public String getPostcode() {
        return postcode;
    }

    /**
     * Never returns null: a missing status is replaced by "" and that value is written back to the
     * field. Later calls, and callers that test the result with equals, therefore see an empty
     * string rather than null.
     */
    public String getStatus() {
        if (this.status == null) {
            this.status="";
        }
        return status;
    }

    public String getWoonplaats() {
        return woonplaats;
    }

    public String getTelefoon() {
        return telefoon;
    }

    public String getEmail() {
        return email;
    }

    public String getSnappic_bestellingenid() {
        // Same lazy default as getStatus: null becomes "" and is stored, so the first read changes
        // the object's state.
        if(this.snappic_bestellingenid==null) this.snappic_bestellingenid="";
        return snappic_bestellingenid;
    }

    public float getTotaalbedrag() {
        return totaalbedrag;
    }

    public void setBestellingID(int bestellingID) {
        this.bestellingID = bestellingID;
    }

    public void setAdres(String adres) {
        this.adres = adres;
    }

    public void setBestelnummer(String bestelnummer) {
        this.bestelnummer = bestelnummer;
    }

    public void setDatum(String datum) {
        this.datum = datum;
    }

    public void setHandlingkosten(float handlingkosten) {
        this.handlingkosten = handlingkosten;
    }

    public void setLand(String land) {
        this.land = land;
    }

    public void setNaam(String naam) {
        this.naam = naam;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWoonplaats(String woonplaats) {
        this.woonplaats = woonplaats;
    }

    public void setTelefoon(String telefoon) {
        this.telefoon = telefoon;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSnappic_bestellingenid(String snappic_bestellingenid) {
        this.snappic_bestellingenid = snappic_bestellingenid;
    }

    public void setTotaalbedrag(float totaalbedrag) {
        this.totaalbedrag = totaalbedrag;
    }

    public int getLandKeuze() {
        return landKeuze;
    }

    public void setLandKeuze(int landKeuze) {
        this.landKeuze = landKeuze;
    }

    public float getKortingspercentage() {
        return kortingspercentage;
    }

    public String getActiecode() {
        return actiecode;
    }

    public String getSoortcode() {
        return soortcode;
    }

    public String getOmschrijving() {
        return omschrijving;
    }

    public float getMinimaalbestelbedrag() {
        return minimaalbestelbedrag;
    }

    public float getKortingsbedrag() {
        return kortingsbedrag;
    }

    public void setKortingspercentage(float kortingspercentage) {
        this.kortingspercentage = kortingspercentage;
    }

    public void setActiecode(String actiecode) {
        this.actiecode = actiecode;
    }

    public void setSoortcode(String soortcode) {
        this.soortcode = soortcode;
    }

    public void setOmschrijving(String omschrijving) {
        this.omschrijving = omschrijving;
    }

    public void setMinimaalbestelbedrag(float minimaalbestelbedrag) {
        this.minimaalbestelbedrag = minimaalbestelbedrag;
    }

    public void setKortingsbedrag(float kortingsbedrag) {
        this.kortingsbedrag = kortingsbedrag;
    }

    public int getAantalFotos() {
        // Not stored in this object: the count comes from the photo handler that SnappicFactory
        // returns for bestellingID. It is therefore that handler's count at the moment of the
        // call, not a saved value.
        return SnappicFactory.getGekozenFotoHandler(this.bestellingID).getNumberOfObject();
    }

    public float getGegevenKorting() {
        return gegevenKorting;
    }

    public void setGegevenKorting(float gegevenKorting) {
        this.gegevenKorting = gegevenKorting;
    }

    public float getVerzendkosten() {
        return verzendkosten;
    }

    public void setVerzendkosten(float verzendkosten) {
        this.verzendkosten = verzendkosten;
    }

    public String getHuisnummer() {
        return huisnummer;
    }

    public void setHuisnummer(String huisnummer) {
        this.huisnummer = huisnummer;
    }

    /**
     * Declared apart from the other fields; within this class it is read only through getSoort,
     * which fills in a default.
     */
    private String soort;

    public String getSoort() {
        // A null soort becomes "SOORT_BESTELLING_FOTOS" and is stored, so an order whose soort was
        // never set reads as that kind from then on.
        if(soort==null) soort="SOORT_BESTELLING_FOTOS";
        return soort;
    }

    public void setSoort(String soort) {
        this.soort = soort;
    }

    public boolean isIdealBetaling() {
        return isIdealBetaling;
    }

    public void setIsIdealBetaling(boolean isIdealBetaling) {
        this.isIdealBetaling = isIdealBetaling;
    }

    /**
     * Int form of isIdealBetaling, 1 or 0; getFacebookGedeelt, getTwitterGedeelt and
     * getIsAanHetUploaden follow the same pattern.
     */
    public int getIsIdealBetaling() {
        if(isIdealBetaling) return 1;
        return 0;
    }

    public boolean isFacebookGedeelt() {
        return facebookGedeelt;
    }

    public void setFacebookGedeelt(boolean facebookGedeelt) {
        this.facebookGedeelt = facebookGedeelt;
    }

    public int getFacebookGedeelt() {
        if(facebookGedeelt) return 1;
        return 0;
    }

    public boolean isTwitterGedeelt() {
        return twitterGedeelt;
    }

    public void setTwitterGedeelt(boolean twitterGedeelt) {
        this.twitterGedeelt = twitterGedeelt;
    }

    public int getTwitterGedeelt() {
        if(twitterGedeelt) return 1;
        return 0;
    }

    /**
     * Kijkt of de bestelling op dit moment uploaded wordt.
     * @return true indien aan het uploaden.
     */
    public boolean isAanHetUploaden() {
        return isAanHetUploaden;
    }

    public void setIsAanHetUploaden(boolean isAanHetUploaden) {
        this.isAanHetUploaden = isAanHetUploaden;
    }

    public int getIsAanHetUploaden() {
        if(isAanHetUploaden) return 1;
        return 0;
    }

    public float getOpstartkosten() {
        return opstartkosten;
    }

    public float getEnvelopkosten() {
        return envelopkosten;
    }

    public void setOpstartkosten(float opstartkosten) {
        this.opstartkosten = opstartkosten;
    }

    public void setEnvelopkosten(float envelopkosten) {
        this.envelopkosten = envelopkosten;
    }

    public int getVestiging() {
        return vestiging;
    }

    public void setVestiging(int vestiging) {
        this.vestiging = vestiging;
    }

    public long getAanmaakepoch() {
        return this.aanmaakepoch;
    }

    public void setAanmaakepoch(long aanmaakepoch) {
        this.aanmaakepoch = aanmaakepoch;
    }

    /**
     * Bezorgen of ophalen.
     */
    public void setAfleverMethode(String afleverMethode) {
        this.afleverMethode = afleverMethode;
    }

    public String getAfleverMethode() {
        return this.afleverMethode;
    }

    /**
     * Geeft de aflevermethode terug als tekst voor de server.
     */
    public Object getAfleverMethodeServer() {
        // The null check comes first so equals is never called on null.
        // "BESTELLING_AFLEVER_METHODE_BEZORGEN" gives "bezorgen" and
        // "BESTELLING_AFLEVER_METHODE_OPHALEN_IN_WINKEL" gives "ophalen". The return type is
        // Object, although every path returns a String.
        if(afleverMethode!=null) {
            if (afleverMethode.equals("BESTELLING_AFLEVER_METHODE_BEZORGEN")) return "bezorgen";
            else if (afleverMethode.equals("BESTELLING_AFLEVER_METHODE_OPHALEN_IN_WINKEL"))
                return "ophalen";
        }
        // Reached for null and for any unrecognised method.
        return "";
    }
}
