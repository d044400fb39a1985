/*
 * Holds one card record: its key appansichtkaartid, a soort number, the text, two colour values
 * and the id of the order it belongs to. The four constructors only forward to BaseObject, each
 * passing "appansichtkaartid" as the key field name except the last, which takes the name from the
 * caller; the fields are then read and written through plain getters and setters.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;

import org.json.JSONObject;

public class AnsichtKaart extends BaseObject {
    private int appansichtkaartid;
    private int soort;
    private String tekst;
    private int bestellingID;
    private int kleurKader;
    private int kleurTekst;

    /**
     * Empty card; every field keeps its Java default (0 or null) until a setter is called.
     */
    public AnsichtKaart() {
        super("appansichtkaartid");
    }

    public AnsichtKaart(JSONObject jsonObject) {
        super(jsonObject, "appansichtkaartid");
    }

    public AnsichtKaart(Cursor cursor) {
        super(cursor, "appansichtkaartid");
    }

    /**
     * Passes a caller-chosen key field name instead of "appansichtkaartid", for cursors that use a
     * different one.
     */
    public AnsichtKaart(Cursor cursor, String nameOfTheMainIDFieldOfTheClass) {
        super(cursor, nameOfTheMainIDFieldOfTheClass);
    }


    public int getAppansichtkaartid() {
        return appansichtkaartid;
    }

    public int getSoort() {
        return soort;
    }

    public String getTekst() {
        return tekst;
    }

    public void setAppansichtkaartid(int appansichtkaartid) {
        this.appansichtkaartid = appansichtkaartid;
    }

    public void setSoort(int soort) {
        this.soort = soort;
    }

    public void setTekst(String tekst) {
        this.tekst = tekst;
    }

    public int getBestellingID() {
        return bestellingID;
    }

    public void setBestellingID(int bestellingID) {
        this.bestellingID = bestellingID;
    }

    public int getKleurKader() {
        return kleurKader;
    }

    public int getKleurTekst() {
        return kleurTekst;
    }

    public void setKleurKader(int kleurKader) {
        this.kleurKader = kleurKader;
    }

    public void setKleurTekst(int kleurTekst) {
        this.kleurTekst = kleurTekst;
    }
}
