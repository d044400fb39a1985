/*
 * Holds one photo placed on a card: a data string, a gallery id, its position, the parent card id,
 * the original width and height, an orientation, and crop values made of offsets, a crop width and
 * height and a scale. Constructors forward to BaseObject with the key field
 * "appansichtkaartfotoid". The two boolean flags, geupload and uitsnede, each have a boolean
 * getter and an int getter returning 1 or 0, so callers that need a number get one without
 * converting.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;

import org.json.JSONObject;

public class AnsichtKaartFoto extends BaseObject {
    /**
     * Flag paired with the offset, crop size and scale fields below; read either as a boolean
     * through isUitsnede or as 1/0 through getUitsnede.
     */
    private boolean uitsnede;
    private int offsetx;
    private int offsety;
    private int breedteUitsnede;
    private int hoogteUitsnede;
    private float scale;

    private int orientation;

    private String data;
    private boolean geupload;
    private int positie;
    /**
     * Kept as a long, unlike the int ids of this record.
     */
    private long galaryID;
    private int appansichtkaartfotoid;
    private int appansichtkaartid;
    private int orgineleBreedte;
    private int orgineleHoogte;

    public AnsichtKaartFoto() {
        super("appansichtkaartfotoid");
    }

    public AnsichtKaartFoto(JSONObject jsonObject) {
        super(jsonObject, "appansichtkaartfotoid");
    }

    public AnsichtKaartFoto(Cursor cursor) {
        super(cursor, "appansichtkaartfotoid");
    }

    /**
     * Same as the cursor constructor, but the key field name comes from the caller instead of
     * "appansichtkaartfotoid".
     */
    public AnsichtKaartFoto(Cursor cursor, String nameOfTheMainIDFieldOfTheClass) {
        super(cursor, nameOfTheMainIDFieldOfTheClass);
    }


    public int getOrgineleBreedte() {
        return orgineleBreedte;
    }

    public int getOrgineleHoogte() {
        return orgineleHoogte;
    }

    public String getData() {
        return data;
    }

    public long getGalaryID() {
        return galaryID;
    }

    /**
     * Int form of geupload: 1 when true, 0 when false; isGeupload gives the boolean itself.
     */
    public int getGeupload() {
        if(geupload) return 1;
        return 0;
    }

    public int getPositie() {
        return positie;
    }

    public int getAppansichtkaartfotoid() {
        return appansichtkaartfotoid;
    }

    public boolean isGeupload() {
        return geupload;
    }

    public void setOrgineleBreedte(int breedte) {
        this.orgineleBreedte = breedte;
    }

    public void setOrgineleHoogte(int hoogte) {
        this.orgineleHoogte = hoogte;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setGalaryID(long galaryID) {
        this.galaryID = galaryID;
    }

    public void setPositie(int positie) {
        this.positie = positie;
    }

    public void setAppansichtkaartfotoid(int appansichtkaartfotoid) {
        this.appansichtkaartfotoid = appansichtkaartfotoid;
    }

    public void setGeupload(boolean geupload) {
        this.geupload = geupload;
    }

    public int getAppansichtkaartid() {
        return appansichtkaartid;
    }

    public void setAppansichtkaartid(int appansichtkaartid) {
        this.appansichtkaartid = appansichtkaartid;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isUitsnede() {
        return uitsnede;
    }

    /**
     * Int form of uitsnede, 1 or 0, following the same pattern as getGeupload.
     */
    public int getUitsnede() {
        if(uitsnede) return 1;
        return 0;
    }

    public int getOffsetx() {
        return offsetx;
    }

    public int getOffsety() {
        return offsety;
    }

    public int getBreedteUitsnede() {
        return breedteUitsnede;
    }

    public int getHoogteUitsnede() {
        return hoogteUitsnede;
    }

    public void setUitsnede(boolean uitsnede) {
        this.uitsnede = uitsnede;
    }

    public void setOffsetx(int offsetx) {
        this.offsetx = offsetx;
    }

    public void setOffsety(int offsety) {
        this.offsety = offsety;
    }

    public void setBreedteUitsnede(int breedteUitsnede) {
        this.breedteUitsnede = breedteUitsnede;
    }

    public void setHoogteUitsnede(int hoogteUitsnede) {
        this.hoogteUitsnede = hoogteUitsnede;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
