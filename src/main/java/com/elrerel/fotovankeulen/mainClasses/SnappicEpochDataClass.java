/*
 * Extends BaseObject with a single integer epoch field and its getter and setter. Every
 * constructor only forwards its arguments to the matching BaseObject constructor, so building
 * objects from a Cursor, JSON or an id is left to BaseObject.
 */
package com.elrerel.fotovankeulen.mainClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;

import org.json.JSONObject;

public class SnappicEpochDataClass extends BaseObject {
    /**
     * No constructor here sets epoch, so it stays 0 unless setEpoch or other code assigns it;
     * protected lets subclasses read and write it directly.
     */
    protected int epoch;

    public SnappicEpochDataClass() {
        super();
    }

    public SnappicEpochDataClass(String nameOfTheMainIDFieldOfTheClass) {
        super(nameOfTheMainIDFieldOfTheClass);
    }

    public SnappicEpochDataClass(Cursor cursor) {
        super(cursor);
    }

    public SnappicEpochDataClass(Cursor cursor, String nameOfTheMainIDFieldOfTheClass) {
        super(cursor, nameOfTheMainIDFieldOfTheClass);
    }

    public SnappicEpochDataClass(JSONObject json) {
        super(json);
    }

    public SnappicEpochDataClass(JSONObject json, String nameOfTheMainIDFieldOfTheClass) {
        super(json, nameOfTheMainIDFieldOfTheClass);
    }

    public SnappicEpochDataClass(Object id, boolean loadFromDatabase) {
        super(id, loadFromDatabase);
    }

    public SnappicEpochDataClass(Object id, String nameOfTheMainIDFieldOfTheClass, boolean loadFromDatabase) {
        super(id, nameOfTheMainIDFieldOfTheClass, loadFromDatabase);
    }

    public int getEpoch() {
        return epoch;
    }

    public void setEpoch(int epoch) {
        this.epoch = epoch;
    }
}
