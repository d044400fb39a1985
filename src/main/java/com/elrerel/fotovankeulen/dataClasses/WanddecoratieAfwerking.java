/*
 * Holds one record with a name, intro and description texts, a remote image address afbeelding and
 * the local path afbeeldingApp of its downloaded copy. loadDataWithJSONObject detects a newer
 * image epoch, deletes the old local file and requests a fresh download built by
 * getDownloadAfbeelding. handleDownloadedFile stores the resulting path and saves the record, and
 * objectIsBeingRemoved deletes the local file. Instances sort by naam.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.download.Download;
import com.elrerel.download.DownloadHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicEpochDataClass;

import org.json.JSONObject;

public class WanddecoratieAfwerking extends SnappicEpochDataClass {
    private String snappic_wd_afwerkingenid;

    private int veldid;
    private String naam;
    private int epochafbeelding;
    private String inleiding;
    private String omschrijving;
    private String afbeelding;
    private String afbeeldingApp;

    public WanddecoratieAfwerking() {
        super("veldid");
    }

    public WanddecoratieAfwerking(JSONObject jsonObject) {
        super(jsonObject,"veldid");
    }

    public WanddecoratieAfwerking(JSONObject jsonObject,String nameOfTheMainIDFieldOfTheClass){
        super(jsonObject,nameOfTheMainIDFieldOfTheClass);
    }
    public WanddecoratieAfwerking(Cursor cursor) {
        super(cursor,"veldid");
    }

    public WanddecoratieAfwerking(Cursor cursor,String nameOfTheMainIDFieldOfTheClass){
        super(cursor,nameOfTheMainIDFieldOfTheClass);
    }
    /**
     * Compares names case-sensitively, so uppercase ASCII letters sort before lowercase ones. A
     * null naam on this object throws NullPointerException, and another must be a
     * WanddecoratieAfwerking.
     */
    @Override
    public int compareTo(BaseObject another) {
        return this.naam.compareTo(((WanddecoratieAfwerking) another).getNaam());
    }

    public String getAfbeelding() {
        return afbeelding;
    }

    public String getAfbeeldingApp() {
        return afbeeldingApp;
    }

    /**
     * Returns null unless afbeelding is non-empty and no local path is set, so callers must handle
     * null; otherwise the download is tied to this object.
     */
    public Download getDownloadAfbeelding() {
        Download download = null;
        if (afbeelding != null) {
            if (!afbeelding.equals("") && (afbeeldingApp == null || afbeeldingApp.equals(""))) {
                download = new Download(getDefaultFileName("_aan", veldid), getClass().toString(), afbeelding);
                download.setInstance(this);
            }
        }
        return download;
    }

    public int getEpochafbeelding() {
        return epochafbeelding;
    }

    public String getInleiding() {
        return inleiding;
    }

    public String getNaam() {
        return naam;
    }

    public String getOmschrijving() {
        return omschrijving;
    }

    public String getSnappic_wd_afwerkingenid() {
        return snappic_wd_afwerkingenid;
    }

    public int getVeldid() {
        return veldid;
    }

    @Override
    public void handleDownloadedFile(Download download) {
        // Records the path only when the download's identifier equals the current afbeelding and
        // isGelukt reports true. Any other result leaves afbeeldingApp unchanged, so a later load
        // with no path requests the image again.
        if (download.getIdentifier().equals(afbeelding) && download.isGelukt()) {
            afbeeldingApp = download.getFileNameAndDirectory();
            saveDataToDatabase();
        }
    }

    @Override
    public void objectIsBeingRemoved() {
        // Deletes the local image before the superclass removal runs, while afbeeldingApp still
        // holds the path.
        removeFile(afbeeldingApp);
        super.objectIsBeingRemoved();
    }


    public void setAfbeelding(String afbeelding) {
        this.afbeelding = afbeelding;
    }
    public void setAfbeeldingApp(String path) {
        this.afbeeldingApp = path;
    }

    public void setEpochafbeelding(int epochafbeelding) {
        this.epochafbeelding = epochafbeelding;
    }

    public void setInleiding(String inleiding) {
        this.inleiding = inleiding;
    }

    public void setNaam(String naam) {
        this.naam = naam;
    }

    public void setOmschrijving(String omschrijving) {
        this.omschrijving = omschrijving;
    }

    public void setSnappic_wd_afwerkingenid(String snappic_wd_afwerkingenid) {
        this.snappic_wd_afwerkingenid = snappic_wd_afwerkingenid;
    }

    public void setVeldid(int veldid) {
        this.veldid = veldid;
    }

    @Override
    protected void loadDataWithJSONObject(JSONObject dataJSONObject) {
        // Read before the superclass load. If the epoch rises, for example from 2 to 3, the old
        // file is removed and the path cleared so that the image is fetched again.
        int epochafbeeldingOld = epochafbeelding;
        super.loadDataWithJSONObject(dataJSONObject);
        if (epochafbeeldingOld < epochafbeelding) {
            removeFile(afbeeldingApp);
            afbeeldingApp = null;
        }
        // Downloads only when there is no local path and afbeelding is non-empty, the same
        // conditions getDownloadAfbeelding checks, so it never hands null to DownloadHandler here.
        if (afbeeldingApp == null) {
            if (afbeelding != null) {
                if (!afbeelding.equals("")) {
                   DownloadHandler.downloadFile(getDownloadAfbeelding());
                }
            }
        }
    }
}
