/*
 * Holds the layout data of one photo area: float position and size values, stacking and sequence
 * numbers, several position strings, a border string and a kindid link. Each constructor hands its
 * JSON object or cursor to SnappicEpochDataClass with the name of the main ID field, which is
 * "veldid" unless the caller supplies another. Apart from those constructors the class only stores
 * and returns values, and nothing here reads one field to compute another.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.fotovankeulen.mainClasses.SnappicEpochDataClass;

import org.json.JSONObject;

public class OntwerpFotoVlak extends SnappicEpochDataClass {
    /**
     * Its name matches the "veldid" literal that the default constructors pass up as the ID field
     * name.
     */
    private int veldid;
    /**
     * Kept as a String, unlike the int veldid.
     */
    private String snappic_ontwerpen_fotovlakid;
    /**
     * Each float position or size field is followed by a companion String field; the two are
     * stored side by side and the class never converts one into the other.
     */
    private float offsetx;
    private String offsetxberekendviay;
    private float offsety;
    private String offsetyberekendviax;
    private int volgorde;
    private float breedte;
    private String breedteberekendviahoogte;
    private float hoogte;
    private String hoogteberekendviabreedte;
    /**
     * Kept separately from volgorde; the class ties neither value to the other.
     */
    private int zindex;
    /**
     * These three position strings are stored as given and are not parsed here.
     */
    private String positieknoppen;
    private String positieuitknop;
    private String positieuploaddiv;
    private String eigenborder;
    private int kindid;

    public OntwerpFotoVlak() {
        super("veldid");
    }

    public OntwerpFotoVlak(JSONObject jsonObject) {
        super(jsonObject, "veldid");
    }

    /**
     * Lets a caller name a different main ID field when the JSON source uses a key other than
     * veldid.
     */
    public OntwerpFotoVlak(JSONObject jsonObject,String nameOfTheMainIDFieldOfTheClass){
        super(jsonObject,nameOfTheMainIDFieldOfTheClass);
    }
    public OntwerpFotoVlak(Cursor cursor) {
        super(cursor, "veldid");
    }

    /**
     * Same choice of ID field name for cursor input.
     */
    public OntwerpFotoVlak(Cursor cursor,String nameOfTheMainIDFieldOfTheClass){
        super(cursor,nameOfTheMainIDFieldOfTheClass);
    }

    /**
     * The getters and setters below only read or write the matching field with no checks, so any
     * float, including negatives or NaN, and any null String is accepted.
     */
    public float getBreedte() {
        return breedte;
    }

    public String getBreedteberekendviahoogte() {
        return breedteberekendviahoogte;
    }

    public String getEigenborder() {
        return eigenborder;
    }

    public float getHoogte() {
        return hoogte;
    }

    public String getHoogteberekendviabreedte() {
        return hoogteberekendviabreedte;
    }

    public int getKindid() {
        return kindid;
    }

    public float getOffsetx() {
        return offsetx;
    }

    public String getOffsetxberekendviay() {
        return offsetxberekendviay;
    }

    public float getOffsety() {
        return offsety;
    }

    public String getOffsetyberekendviax() {
        return offsetyberekendviax;
    }

    public String getPositieknoppen() {
        return positieknoppen;
    }


    public String getPositieuitknop() {
        return positieuitknop;
    }

    public String getPositieuploaddiv() {
        return positieuploaddiv;
    }

    public String getSnappic_ontwerpen_fotovlakid() {
        return snappic_ontwerpen_fotovlakid;
    }

    public int getVeldid() {
        return veldid;
    }

    public int getVolgorde() {
        return volgorde;
    }

    public int getZindex() {
        return zindex;
    }

    public void setBreedte(float breedte) {
        this.breedte = breedte;
    }

    public void setBreedteberekendviahoogte(String breedteberekendviahoogte) {
        this.breedteberekendviahoogte = breedteberekendviahoogte;
    }

    public void setEigenborder(String eigenborder) {
        this.eigenborder = eigenborder;
    }

    public void setHoogte(float hoogte) {
        this.hoogte = hoogte;
    }

    public void setHoogteberekendviabreedte(String hoogteberekendviabreedte) {
        this.hoogteberekendviabreedte = hoogteberekendviabreedte;
    }

    public void setKindid(int kindid) {
        this.kindid = kindid;
    }

    public void setOffsetx(float offsetx) {
        this.offsetx = offsetx;
    }

    public void setOffsetxberekendviay(String offsetxberekendviay) {
        this.offsetxberekendviay = offsetxberekendviay;
    }

    public void setOffsety(float offsety) {
        this.offsety = offsety;
    }

    public void setOffsetyberekendviax(String offsetyberekendviax) {
        this.offsetyberekendviax = offsetyberekendviax;
    }

    public void setPositieknoppen(String positieknoppen) {
        this.positieknoppen = positieknoppen;
    }

    public void setPositieuitknop(String positieuitknop) {
        this.positieuitknop = positieuitknop;
    }

    public void setPositieuploaddiv(String positieuploaddiv) {
        this.positieuploaddiv = positieuploaddiv;
    }

    public void setSnappic_ontwerpen_fotovlakid(String snappic_ontwerpen_fotovlakid) {
        this.snappic_ontwerpen_fotovlakid = snappic_ontwerpen_fotovlakid;
    }

    public void setVeldid(int veldid) {
        this.veldid = veldid;
    }

    public void setVolgorde(int volgorde) {
        this.volgorde = volgorde;
    }

    public void setZindex(int zindex) {
        this.zindex = zindex;
    }
}
