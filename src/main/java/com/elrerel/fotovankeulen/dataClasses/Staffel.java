/*
 * Holds one tier: a prijs paired with a vanaf threshold, plus epoch and kindid values.
 * Constructors forward a JSON object or cursor to BaseObject together with the ID field name, and
 * instances sort by vanaf.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;

import org.json.JSONObject;

public class Staffel extends BaseObject {

    private int veldid;
    private int vanaf;
    private float prijs;
    private int epoch;
    private int kindid;

    public Staffel() {
        super("veldid");
    }

    public Staffel(JSONObject jsonObject) {
        super(jsonObject, "veldid");
    }

    public Staffel(JSONObject jsonObject,String nameOfTheMainIDFieldOfTheClass){
        super(jsonObject,nameOfTheMainIDFieldOfTheClass);
    }
    public Staffel(Cursor cursor) {
        super(cursor, "veldid");
    }

    public Staffel(Cursor cursor,String nameOfTheMainIDFieldOfTheClass){
        super(cursor,nameOfTheMainIDFieldOfTheClass);
    }

    /**
     * Orders tiers ascending by vanaf: comparing a tier with vanaf 10 against one with 25 gives
     * -1, the reverse gives 1, and equal values keep 0. The argument must be a Staffel or the cast
     * throws ClassCastException, and prijs and epoch play no part in the order.
     */
    @Override
    public int compareTo(BaseObject another) {
        int compared = 0;
        if (((Staffel) another).getVanaf() > vanaf) {
            compared = -1;
        } else if (((Staffel) another).getVanaf() < vanaf) {
            compared = 1;
        }
        return compared;
    }

    public int getEpoch() {
        return epoch;
    }

    public int getVeldid() {
        return veldid;
    }

    public int getKindid() {
        return kindid;
    }

    public float getPrijs() {
        return prijs;
    }

    public int getVanaf() {
        return vanaf;
    }

    public void setEpoch(int epoch) {
        this.epoch = epoch;
    }

    public void setVeldid(int veldid) {
        this.veldid = veldid;
    }

    public void setKindid(int kindid) {
        this.kindid = kindid;
    }

    public void setPrijs(float prijs) {
        this.prijs = prijs;
    }

    public void setVanaf(int vanaf) {
        this.vanaf = vanaf;
    }
}
