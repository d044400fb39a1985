/*
 * Holds one text record with a titel, a tekst body, a taalid and an epoch, keyed on veldid.
 * Constructors forward a JSON object or cursor to BaseObject, and the remaining members are plain
 * accessors.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;

import org.json.JSONObject;

public class Teksten extends BaseObject {

    private int epoch;
    private String tekst;
    private String titel;
    private int veldid;
    private int taalid;

    public Teksten() {
        super("veldid");
    }

    public Teksten(JSONObject jsonObject) {
        super(jsonObject, "veldid");
    }
    /**
     * No JSON constructor takes a custom ID field name, so JSON input here always uses veldid.
     */
    public Teksten(Cursor cursor) {
        super(cursor, "veldid");
    }

    public Teksten(Cursor cursor,String nameOfTheMainIDFieldOfTheClass){
        super(cursor,nameOfTheMainIDFieldOfTheClass);
    }
    /**
     * The accessors store and return values unchanged, and taalid is not checked against anything.
     */
    public int getEpoch() {
        return epoch;
    }

    public String getTekst() {
        return tekst;
    }

    public String getTitel() {
        return titel;
    }

    public int getVeldid() {
        return veldid;
    }

    public void setEpoch(int epoch) {
        this.epoch = epoch;
    }

    public void setTekst(String tekst) {
        this.tekst = tekst;
    }

    public void setTitel(String titel) {
        this.titel = titel;
    }

    public void setVeldid(int veldid) {
        this.veldid = veldid;
    }

    public int getTaalid() {
        return taalid;
    }

    public void setTaalid(int taalid) {
        this.taalid = taalid;
    }
}
