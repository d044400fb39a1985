/*
 * Holds one bank choice: country, issuer id, bank name, an isKopRegel flag and the key bankID,
 * which is also the key field name given to BaseObject. Its compareTo orders banks by country name
 * alone, ignoring case.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;

import org.json.JSONObject;

public class Bank extends BaseObject{
    private String land;
    private String issuerid;
    private String banknaam;
    private boolean isKopRegel;
    private int bankID;

    public Bank() {
        super("bankID");
    }

    public Bank(JSONObject jsonObject) {
        super(jsonObject, "bankID");
    }

    public Bank(Cursor cursor) {
        super(cursor, "bankID");
    }

    public Bank(Cursor cursor, String nameOfTheMainIDFieldOfTheClass) {
        super(cursor, nameOfTheMainIDFieldOfTheClass);
    }

    public String getLand() {
        return land;
    }

    public String getIssuerid() {
        return issuerid;
    }

    public String getBanknaam() {
        return banknaam;
    }

    public void setLand(String land) {
        this.land = land;
    }

    public void setIssuerid(String issuerid) {
        this.issuerid = issuerid;
    }

    public void setBanknaam(String Banknaam) {
        this.banknaam = Banknaam;
    }

    public boolean isKopRegel() {
        return isKopRegel;
    }

    public void setIsKopRegel(boolean isKopRegel) {
        this.isKopRegel = isKopRegel;
    }

    /**
     * Int form of the flag: 1 when set and 0 otherwise.
     */
    public int getIsKopRegel() {
        if(isKopRegel) return 1;
        return 0;
    }

    public int getBankID() {
        return bankID;
    }

    public void setBankID(int bankID) {
        this.bankID = bankID;
    }

    /**
     * Only land is compared, case-insensitively, so two banks of the same country compare as 0
     * whatever their names, e.g. "nl" against "NL". land on this object must be non-null, and the
     * argument must be a Bank, or the cast fails.
     */
    @Override
    public int compareTo(BaseObject other) {
        return this.land.compareToIgnoreCase(((Bank)other).getLand());
    }
}
