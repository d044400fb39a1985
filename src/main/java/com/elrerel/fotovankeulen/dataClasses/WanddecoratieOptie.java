/*
 * Holds one record with name, text, price and tonenbij fields, filled from a JSON object or a
 * database cursor by the superclass constructors, and keeps a local copy of the file named by
 * afbeelding. Each JSON load compares epochafbeelding with its earlier value, deletes the local
 * copy when it has grown, and asks DownloadHandler for the file whenever no local path is set.
 * handleDownloadedFile stores the downloaded path and saves the record; objectIsBeingRemoved
 * deletes the file.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.download.Download;
import com.elrerel.download.DownloadHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicEpochDataClass;

import org.json.JSONObject;

public class WanddecoratieOptie extends SnappicEpochDataClass {
	private int veldid, epochafbeelding;
	private String naam, inleiding, omschrijving, afbeelding, snappic_wd_optiesid, tonenbij;
	private float prijs;

    /**
     * Local path of the downloaded afbeelding file; null means no local copy yet.
     */
    private String afbeeldingApp;

    public WanddecoratieOptie() {
        super("veldid");
    }

    public WanddecoratieOptie(JSONObject jsonObject) {
        super(jsonObject, "veldid");
    }

    public WanddecoratieOptie(JSONObject jsonObject, String nameOfTheMainIDFieldOfTheClass) {
        super(jsonObject, nameOfTheMainIDFieldOfTheClass);
    }

    public WanddecoratieOptie(Cursor currentRecord) {
        super(currentRecord, "veldid");
    }

    public WanddecoratieOptie(Cursor currentRecord, String nameOfTheMainIDFieldOfTheClass) {
        super(currentRecord, nameOfTheMainIDFieldOfTheClass);
    }

	@Override
	public int compareTo(BaseObject another) {
		// Sorts by naam with case-sensitive String.compareTo; another must be a
		// WanddecoratieOptie.
		return naam.compareTo(((WanddecoratieOptie) another).getNaam());
	}

	public String getAfbeelding() {
		return afbeelding;
	}

	public String getAfbeeldingApp() {
		return afbeeldingApp;
	}

	/**
	 * Returns null if afbeelding is null or empty or a local path is already set.
	 */
	public Download getDownloadAfbeelding() {
		if (afbeelding != null && !afbeelding.equals("") && (afbeeldingApp == null || afbeeldingApp.equals(""))) {
			Download downloadItem = new Download(getDefaultFileName("_aan", veldid), getClass().toString(), afbeelding);
			downloadItem.setInstance(this);

			return downloadItem;
		}

		return null;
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

	public float getPrijs() {
		return prijs;
	}

	public String getSnappic_wd_optiesid() {
		return snappic_wd_optiesid;
	}

	public String getTonenbij() {
		return tonenbij;
	}

	public int getVeldid() {
		return veldid;
	}

    @Override
    public void handleDownloadedFile(Download download) {
        // Only a successful download whose identifier equals the current afbeelding is stored;
        // others are ignored.
        if (download.getIdentifier().equals(afbeelding) && download.isGelukt()) {
            afbeeldingApp = download.getFileNameAndDirectory();
            saveDataToDatabase();
        }
    }

	@Override
	public void objectIsBeingRemoved() {
		removeFile(afbeeldingApp);

		super.objectIsBeingRemoved();
	}

	public void setAfbeelding(String afbeelding) {
		this.afbeelding = afbeelding;
	}

	public void setAfbeeldingApp(String afbeeldingApp) {
		this.afbeeldingApp = afbeeldingApp;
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

	public void setPrijs(float prijs) {
		this.prijs = prijs;
	}

	public void setSnappic_wd_optiesid(String snappic_wd_optiesid) {
		this.snappic_wd_optiesid = snappic_wd_optiesid;
	}

	public void setTonenbij(String tonenbij) {
		this.tonenbij = tonenbij;
	}

	public void setVeldid(int veldid) {
		this.veldid = veldid;
	}

	@Override
	protected void loadDataWithJSONObject(JSONObject jsonObject) {
		// Captured before the superclass load so the old and new epochs can be compared.
		int epoch = epochafbeelding;
		super.loadDataWithJSONObject(jsonObject);

		// Example: stored 10 and loaded 12 remove the file and clear the path, so a new download
		// starts below; equal epochs keep the file.
		if (epoch < epochafbeelding) {
			removeFile(afbeeldingApp);

			afbeeldingApp = null;
		}

		// getDownloadAfbeelding cannot return null here, since afbeeldingApp is null and
		// afbeelding is non-empty.
		if (afbeeldingApp == null && (afbeelding != null && !afbeelding.equals(""))) {
			DownloadHandler.downloadFile(getDownloadAfbeelding());
		}
	}
}
