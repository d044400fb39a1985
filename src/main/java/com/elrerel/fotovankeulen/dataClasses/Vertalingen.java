/*
 * Holds one sleutel and waarde string pair with an epoch and a veldid. Constructors forward a JSON
 * object or cursor to BaseObject with the ID field name, and the accessors store values unchanged.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;

import org.json.JSONObject;

public class Vertalingen extends BaseObject {

    private int veldid;
    private String sleutel;
    private String waarde;
    private int epoch;

    public Vertalingen() {
        super("veldid");
    }

    public Vertalingen(JSONObject jsonObject) {
        super(jsonObject, "veldid");
    }

    public Vertalingen(Cursor cursor) {
        super(cursor, "veldid");
    }

    /**
     * Only the cursor form accepts a custom ID field name; JSON input is always keyed on veldid.
     */
    public Vertalingen(Cursor cursor,String nameOfTheMainIDFieldOfTheClass){
        super(cursor,nameOfTheMainIDFieldOfTheClass);
    }

    public int getEpoch() {
        return epoch;
    }

    public String getSleutel() {
        return sleutel;
    }

    public int getVeldid() {
        return veldid;
    }

    public String getWaarde() {
        return waarde;
    }

    public void setEpoch(int epoch) {
        this.epoch = epoch;
    }

    public void setSleutel(String sleutel) {
        this.sleutel = sleutel;
    }

    public void setVeldid(int veldid) {
        this.veldid = veldid;
    }

    public void setWaarde(String waarde) {
        this.waarde = waarde;
    }
}
