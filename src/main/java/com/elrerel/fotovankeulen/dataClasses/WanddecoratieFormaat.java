/*
 * Holds one record with size, price and text fields, filled from a JSON object or a database
 * cursor by the superclass constructors, and keeps a local copy of the file named by layover.
 * After each JSON load, loadDataWithJSONObject compares epochlayover with its earlier value,
 * deletes the local copy when it has grown, and starts a download through DownloadHandler whenever
 * no local path is set. handleDownloadedFile records the finished file in layoverApp and saves the
 * record, and objectIsBeingRemoved deletes that file. getOntwerpSize turns breedte and hoogte into
 * a width and height for an orientation.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.download.Download;
import com.elrerel.download.DownloadHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicEpochDataClass;
import com.google.android.gms.common.images.Size;

import org.json.JSONObject;

public class WanddecoratieFormaat extends SnappicEpochDataClass {
	/**
	 * epochlayover is compared across JSON loads; a larger incoming value makes the local layover
	 * copy stale.
	 */
	private int veldid, kindid, breedte, hoogte, epochlayover, standaard_ophangsysteem;
    private int dikte;
    private String snappic_wd_producten_formatenid, liggendenstaand, naam, ophangsystemen, naam_staand, zelfuitvoeren, layover;

    /**
     * Local path of the downloaded layover file; while it is null or empty, getDownloadLayover
     * builds a download.
     */
    private String layoverApp;

	private float adviesprijs, inkoopprijs, inkoopprijsreseller;

    public WanddecoratieFormaat() {
        super("veldid");
    }

    public WanddecoratieFormaat(JSONObject jsonObject) {
        super(jsonObject, "veldid");
    }

    public WanddecoratieFormaat(JSONObject jsonObject, String nameOfTheMainIDFieldOfTheClass) {
        super(jsonObject, nameOfTheMainIDFieldOfTheClass);
    }

    public WanddecoratieFormaat(Cursor currentRecord) {
        super(currentRecord, "veldid");
    }

    public WanddecoratieFormaat(Cursor currentRecord, String nameOfTheMainIDFieldOfTheClass) {
        super(currentRecord, nameOfTheMainIDFieldOfTheClass);
    }

    @Override
    public int compareTo(BaseObject another) {
        // Orders by dikte, smallest first, with equal dikte giving 0; another must be a
        // WanddecoratieFormaat or the cast throws ClassCastException.
        return getDikte() > ((WanddecoratieFormaat) another).getDikte() ? 1 : getDikte() < ((WanddecoratieFormaat) another).getDikte() ? -1 : 0;
    }

    public float getAdviesprijs() {
        return adviesprijs;
    }

    public int getBreedte() {
        return breedte;
    }

    public int getDikte() {
        return dikte;
    }

    /**
     * Returns null when layover is null or empty or a local path already exists, so a download is
     * produced only for a missing file.
     */
    public Download getDownloadLayover() {
        if (layover != null && !layover.equals("") && (layoverApp == null || layoverApp.equals(""))) {
            Download downloadItem = new Download(getDefaultFileName("_aan", veldid), getClass().toString(), layover);
            downloadItem.setInstance(this);

            return downloadItem;
        }

        return null;
    }

    public int getEpochlayover() {
        return epochlayover;
    }

    public int getHoogte() {
        return hoogte;
    }

	public float getInkoopprijs() {
		return inkoopprijs;
	}

	public float getInkoopprijsreseller() {
		return inkoopprijsreseller;
	}

	public int getKindid() {
		return kindid;
	}

    public String getLayover() {
        return layover;
    }

    public String getLayoverApp() {
        return layoverApp;
    }

    public String getLiggendenstaand() {
        return liggendenstaand;
    }

	public String getNaam() {
		return naam;
	}

	public String getNaam_staand() {
		return naam_staand;
	}

	public String getOphangsystemen() {
		return ophangsystemen;
	}

	public String getSnappic_wd_producten_formatenid() {
		return snappic_wd_producten_formatenid;
	}

	public int getStandaard_ophangsysteem() {
		return standaard_ophangsysteem;
	}

	public int getVeldid() {
		return veldid;
	}

	public String getZelfuitvoeren() {
		return zelfuitvoeren;
	}

	@Override
	public void handleDownloadedFile(Download download) {
		// A download is taken only if it succeeded and its identifier equals the current layover;
		// any other leaves layoverApp as it was. Saving right away keeps the stored record
		// pointing at the new file.
		if (download.getIdentifier().equals(layover) && download.isGelukt()) {
            layoverApp = download.getFileNameAndDirectory();
            saveDataToDatabase();
        }
	}

    public boolean isZelfUitvoeren() {
        // True only for exactly "j"; null, empty or other text gives false.
        return zelfuitvoeren != null && !zelfuitvoeren.isEmpty() && zelfuitvoeren.equals("j");
    }

    @Override
	public void objectIsBeingRemoved() {
        removeFile(layoverApp);

		super.objectIsBeingRemoved();
	}

	public void setAdviesprijs(float adviesprijs) {
		this.adviesprijs = adviesprijs;
	}

    public void setBreedte(int breedte) {
        this.breedte = breedte;
    }

    public void setDikte(int dikte) {
        this.dikte = dikte;
    }

    public void setEpochlayover(int epochlayover) {
        this.epochlayover = epochlayover;
    }

    public void setHoogte(int hoogte) {
        this.hoogte = hoogte;
    }

	public void setInkoopprijs(float inkoopprijs) {
		this.inkoopprijs = inkoopprijs;
	}

	public void setInkoopprijsreseller(float inkoopprijsreseller) {
		this.inkoopprijsreseller = inkoopprijsreseller;
	}

    public void setKindid(int kindid) {
		this.kindid = kindid;
	}

    public void setLayover(String layover) {
        this.layover = layover;
    }

    public void setLayoverApp(String layoverApp) {
        this.layoverApp = layoverApp;
    }

    public void setLiggendenstaand(String liggendenstaand) {
        this.liggendenstaand = liggendenstaand;
    }

    public void setNaam(String naam) {
		this.naam = naam;
	}

	public void setNaam_staand(String naam_staand) {
		this.naam_staand = naam_staand;
	}

	public void setOphangsystemen(String ophangsystemen) {
		this.ophangsystemen = ophangsystemen;
	}

	public void setSnappic_wd_producten_formatenid(String snappic_wd_producten_formatenid) {
		this.snappic_wd_producten_formatenid = snappic_wd_producten_formatenid;
	}

	public void setStandaard_ophangsysteem(int standaard_ophangsysteem) {
		this.standaard_ophangsysteem = standaard_ophangsysteem;
	}

	public void setVeldid(int veldid) {
		this.veldid = veldid;
	}

	public void setZelfuitvoeren(String zelfuitvoeren) {
		this.zelfuitvoeren = zelfuitvoeren;
	}

    @Override
    protected void loadDataWithJSONObject(JSONObject jsonObject) {
        // The old epoch must be read before the superclass call so it can be compared with the
        // loaded one.
        int epoch = epochlayover;
        super.loadDataWithJSONObject(jsonObject);

        // Example: stored 100 and loaded 120 delete the old file and clear the path, so the next
        // check downloads again; loaded 100 keeps the file.
        if (epoch < epochlayover) {
            removeFile(layoverApp);

            layoverApp = null;
        }

        if (layoverApp == null && (layover != null && !layover.equals(""))) {
            // getDownloadLayover cannot return null here, because layoverApp is null and layover
            // is non-empty.
            DownloadHandler.downloadFile(getDownloadLayover());
        }
    }

    /**
     * Example with breedte 40 and hoogte 30: "staand" gives 30 by 40, "vierkant" keeps 40 by 30 as
     * stored, any other non-empty value also gives 40 by 30 with the larger side as width, and
     * null or empty gives 0 by 0.
     */
    public Size getOntwerpSize(String liggendestaand) {
        if (liggendestaand != null && liggendestaand.length() > 0) {
            if (liggendestaand.equals("staand")) {
                return new Size(Math.min(breedte, hoogte), Math.max(breedte, hoogte));
            } else if (liggendestaand.equals("vierkant")) {
                // Schaal is 1:1

                return new Size(breedte, hoogte);
            } else {
                return new Size(Math.max(breedte, hoogte), Math.min(breedte, hoogte));
            }
        }

        return new Size(0, 0);
    }
}
