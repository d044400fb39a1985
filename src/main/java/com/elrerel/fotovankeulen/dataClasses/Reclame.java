/*
 * Stores an advertisement record with a name, link URL, remote image address, local image path and
 * image epoch, and fetches the image when the local copy is missing or outdated.
 * loadDataWithJSONObject compares the image epoch before and after the superclass load and starts
 * a download through DownloadHandler. handleDownloadedFile then records the local path and saves
 * the record.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.download.Download;
import com.elrerel.download.DownloadHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import org.json.JSONObject;

public class Reclame extends BaseObject {

    private int veldid;
    private String naam;
    private String url;
    private String afbeelding;
    private String afbeeldingApp;
    private int epochafbeelding;

    public Reclame() {
        super("veldid");
    }

    public Reclame(JSONObject jsonObject) {
        super(jsonObject, "veldid");
    }

    public Reclame(Cursor cursor) {
        super(cursor, "veldid");
    }

    public Reclame(Cursor cursor, String nameOfTheMainIDFieldOfTheClass) {
        super(cursor, nameOfTheMainIDFieldOfTheClass);
    }

    public int getVeldid() {
        return veldid;
    }

    public String getNaam() {
        return naam;
    }

    public String getUrl() {
        return url;
    }

    public int getEpochafbeelding() {
        return epochafbeelding;
    }

    public void setVeldid(int veldid) {
        this.veldid = veldid;
    }

    public void setNaam(String naam) {
        this.naam = naam;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setEpochafbeelding(int epochafbeelding) {
        this.epochafbeelding = epochafbeelding;
    }

    @Override
    protected void loadDataWithJSONObject(JSONObject dataJSONObject) {
        // Captured before the superclass load so that a newer epoch can be detected afterwards;
        // for example, 3 before and 5 after clears the stored local path.
        int epochafbeeldingOld = epochafbeelding;
        super.loadDataWithJSONObject(dataJSONObject);
        if (epochafbeeldingOld < epochafbeelding) {
            afbeeldingApp = null;
        }
        // Downloads only when there is no local path and the remote address is not empty; the file
        // name is built from the simple class name, veldid and the extension of afbeelding, for
        // example Reclame_7_aan followed by that extension.
        if (afbeeldingApp == null && !afbeelding.equals("")) {
            Download download = new Download(getClass().getSimpleName() + "_" + veldid + "_aan" + SnappicModel.getFileExtension(afbeelding), getClass().getSimpleName(), afbeelding);
            // Attaches this object to the download; handleDownloadedFile detaches it again once
            // the matching file arrives.
            download.setInstance(this);
            DownloadHandler.downloadFile(download);
        }
    }

    public String getAfbeeldingApp() {
        return afbeeldingApp;
    }

    public void setAfbeeldingApp(String afbeeldingApp) {
        this.afbeeldingApp = afbeeldingApp;
    }

    @Override
    public void handleDownloadedFile(Download download) {
        // Ignores downloads whose URL no longer matches the current afbeelding, so a stale
        // download cannot overwrite the path.
        if (download.getUrl().equals(afbeelding)) {
            afbeeldingApp = download.getFileNameAndDirectory();
            saveDataToDatabaseForced();
            download.setInstance(null);
        }
    }

    public String getAfbeelding() {
        return afbeelding;
    }

    public void setAfbeelding(String afbeelding) {
        this.afbeelding = afbeelding;
    }
}
