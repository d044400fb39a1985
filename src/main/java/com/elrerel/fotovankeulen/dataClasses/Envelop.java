/*
 * Holds one envelope option: a prioriteit, a name, a start amount and a startgram value, keyed by
 * veldid, which is also the key field name the default, JSON and cursor constructors pass to
 * BaseObject.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;

import org.json.JSONObject;

public class Envelop extends BaseObject {
    private int veldid;
    private int prioriteit;
    private String naam;
    private float startbedrag;
    private int startgram;

    /**
     * Every field stays 0 or null until its setter is called.
     */
    public Envelop() {
        super("veldid");
    }

    public Envelop(JSONObject jsonObject) {
        super(jsonObject, "veldid");
    }

    public Envelop(Cursor cursor) {
        super(cursor, "veldid");
    }

    /**
     * Lets the caller name the key field instead of "veldid".
     */
    public Envelop(Cursor cursor, String nameOfTheMainIDFieldOfTheClass) {
        super(cursor, nameOfTheMainIDFieldOfTheClass);
    }

    public int getVeldid() {
        return veldid;
    }

    public int getPrioriteit() {
        return prioriteit;
    }

    public String getNaam() {
        return naam;
    }

    public float getStartbedrag() {
        return startbedrag;
    }

    public int getStartgram() {
        return startgram;
    }

    public void setVeldid(int veldid) {
        this.veldid = veldid;
    }

    public void setPrioriteit(int prioriteit) {
        this.prioriteit = prioriteit;
    }

    public void setNaam(String naam) {
        this.naam = naam;
    }

    public void setStartbedrag(float startbedrag) {
        this.startbedrag = startbedrag;
    }

    public void setStartgram(int startgram) {
        this.startgram = startgram;
    }
}
