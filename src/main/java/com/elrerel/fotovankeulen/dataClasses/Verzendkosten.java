/*
 * Holds one cost entry: a float kosten tied to an int vangram threshold and a kindid, keyed on
 * veldid. Constructors forward a JSON object or cursor to BaseObject.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;

import org.json.JSONObject;

public class Verzendkosten extends BaseObject {

    private int veldid;
    private int vangram;
    private float kosten;
    private int kindid;

    public Verzendkosten() {
        super("veldid");
    }

    public Verzendkosten(JSONObject jsonObject) {
        super(jsonObject, "veldid");
    }

    public Verzendkosten(Cursor cursor) {
        super(cursor, "veldid");
    }
    public Verzendkosten(Cursor cursor,String nameOfTheMainIDFieldOfTheClass){
        super(cursor,nameOfTheMainIDFieldOfTheClass);
    }
    /**
     * The accessors only store and return values. Unlike Staffel, this class keeps the BaseObject
     * compareTo, so entries are not ordered by vangram here.
     */
    public int getVeldid() {
        return veldid;
    }

    public int getVangram() {
        return vangram;
    }

    public float getKosten() {
        return kosten;
    }

    public int getKindid() {
        return kindid;
    }

    public void setVeldid(int veldid) {
        this.veldid = veldid;
    }

    public void setVangram(int vangram) {
        this.vangram = vangram;
    }

    public void setKosten(float kosten) {
        this.kosten = kosten;
    }

    public void setKindid(int kindid) {
        this.kindid = kindid;
    }
}
