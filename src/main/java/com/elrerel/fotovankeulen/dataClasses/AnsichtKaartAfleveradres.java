/*
 * Holds one delivery address for a card: recipient name, street, house number, postcode, place,
 * country, a personal text, the parent card id appansichtkaartid and a volgorde position.
 * Construction mirrors the other records, forwarding the source and the key field
 * "appansichtkaartafleveradresid" to BaseObject. Its compareTo lets a list of addresses be sorted
 * by volgorde.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;

import org.json.JSONObject;

public class AnsichtKaartAfleveradres  extends BaseObject {
    private int appansichtkaartafleveradresid;
    private String persoonlijkeTekst;
    private String naam;
    private String adres;
    private String huisnummer;
    private String postcode;
    private String plaats;
    private String land;
    /**
     * Position used by compareTo; when two addresses share it, BaseObject's comparison decides.
     */
    private int volgorde;
    private int appansichtkaartid;

    public AnsichtKaartAfleveradres() {
        super("appansichtkaartafleveradresid");
    }

    public AnsichtKaartAfleveradres(JSONObject jsonObject) {
        super(jsonObject, "appansichtkaartafleveradresid");
    }

    public AnsichtKaartAfleveradres(Cursor cursor) {
        super(cursor, "appansichtkaartafleveradresid");
    }

    /**
     * Same as the cursor constructor, but the key field name comes from the caller.
     */
    public AnsichtKaartAfleveradres(Cursor cursor, String nameOfTheMainIDFieldOfTheClass) {
        super(cursor, nameOfTheMainIDFieldOfTheClass);
    }

    /**
     * Starts from BaseObject's result and replaces it whenever the two volgorde values differ, so
     * BaseObject only settles ties. A larger volgorde on the other object yields 1, which places
     * this one after it, so a sort runs from high volgorde to low. For example, with this=2 and
     * other=5 the result is 1 and the address with 5 comes first. The argument must be an
     * AnsichtKaartAfleveradres, or the cast throws ClassCastException.
     */
    @Override
    public int compareTo(BaseObject another) {
        int tegen=super.compareTo(another);
        if(((AnsichtKaartAfleveradres)another).getVolgorde()>volgorde) tegen=1;
        else if(((AnsichtKaartAfleveradres)another).getVolgorde()<volgorde) tegen=-1;
        return tegen;
    }

    public int getAppansichtkaartafleveradresid() {
        return appansichtkaartafleveradresid;
    }

    public String getPersoonlijkeTekst() {
        return persoonlijkeTekst;
    }

    public String getNaam() {
        return naam;
    }

    public String getAdres() {
        return adres;
    }

    public String getHuisnummer() {
        return huisnummer;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getPlaats() {
        return plaats;
    }

    public String getLand() {
        return land;
    }

    public int getAppansichtkaartid() {
        return appansichtkaartid;
    }

    public void setAppansichtkaartafleveradresid(int appansichtkaartafleveradresid) {
        this.appansichtkaartafleveradresid = appansichtkaartafleveradresid;
    }

    public void setPersoonlijkeTekst(String persoonlijkeTekst) {
        this.persoonlijkeTekst = persoonlijkeTekst;
    }

    public void setNaam(String naam) {
        this.naam = naam;
    }

    public void setAdres(String adres) {
        this.adres = adres;
    }

    public void setHuisnummer(String huisnummer) {
        this.huisnummer = huisnummer;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setPlaats(String plaats) {
        this.plaats = plaats;
    }

    public void setLand(String land) {
        this.land = land;
    }

    public void setAppansichtkaartid(int appansichtkaartid) {
        this.appansichtkaartid = appansichtkaartid;
    }

    public int getVolgorde() {
        return volgorde;
    }

    public void setVolgorde(int volgorde) {
        this.volgorde = volgorde;
    }
}
