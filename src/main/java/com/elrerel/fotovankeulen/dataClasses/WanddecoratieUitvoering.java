/*
 * Holds the fields of one wall-decoration variant record, with getters and setters for each. Every
 * constructor hands its JSONObject or Cursor source, together with an id-field name, to the
 * SnappicEpochDataClass superclass; "veldid" is used unless a caller names another field.
 * compareTo orders records by naam.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.fotovankeulen.mainClasses.SnappicEpochDataClass;

import org.json.JSONObject;

public class WanddecoratieUitvoering extends SnappicEpochDataClass {

	private int kindid;
	private String naam;
	private String omschrijving;
	private String afwerkingen;
	private String opties;
	private int standaard_afwerking;
	private String snappic_wd_producten_uitvoeringenid;
	private int volgorde;
	private int veldid;
	
	/**
	 * Without a source, only the id-field name is handed to the superclass, so every field keeps
	 * its Java default (0 or null) until a setter runs.
	 */
	public WanddecoratieUitvoering() {
		super("veldid");
	}

	public WanddecoratieUitvoering(JSONObject vulObjectMet) {
		super(vulObjectMet, "veldid");
	}

	/**
	 * Use this or the Cursor variant below when the records are keyed on a column other than
	 * "veldid".
	 */
	public WanddecoratieUitvoering(JSONObject vulObjectMet, String nameOfTheMainIDFieldOfTheClass) {
		super(vulObjectMet, nameOfTheMainIDFieldOfTheClass);
	}
	
	public WanddecoratieUitvoering(Cursor vulObjectMet) {
		super(vulObjectMet, "veldid");
	}

	public WanddecoratieUitvoering(Cursor vulObjectMet, String nameOfTheMainIDFieldOfTheClass) {
		super(vulObjectMet, nameOfTheMainIDFieldOfTheClass);
	}

	/**
	 * Orders by naam with case-sensitive String.compareTo, so "Zwart" sorts before "aluminium".
	 * other must be a WanddecoratieUitvoering or the cast throws ClassCastException, and a null
	 * naam on this side throws NullPointerException.
	 */
	public int compareTo(BaseObject other) {
		return this.naam.compareTo(((WanddecoratieUitvoering)other).getNaam());
	}

	// De getters
	public String getAfwerkingen() {
		return afwerkingen;
	}

	public int getKindid() {
		return kindid;
	}

	public String getNaam() {
		return naam;
	}

	public String getOmschrijving() {
		return omschrijving;
	}

	public String getOpties() {
		return opties;
	}

	public String getSnappic_wd_producten_uitvoeringenid() {
		return snappic_wd_producten_uitvoeringenid;
	}

	public int getStandaard_afwerking() {
		return standaard_afwerking;
	}

	public int getVeldid() {
		return veldid;
	}

	public int getVolgorde() {
		return volgorde;
	}

	// De setters
	public void setAfwerkingen(String afwerkingen) {
		this.afwerkingen = afwerkingen;
	}

	public void setKindid(int kindid) {
		this.kindid = kindid;
	}

	public void setNaam(String naam) {
		this.naam = naam;
	}

	public void setOmschrijving(String omschrijving) {
		this.omschrijving = omschrijving;
	}

	public void setOpties(String opties) {
		this.opties = opties;
	}

	public void setSnappic_wd_producten_uitvoeringenid(String snappic_wd_producten_uitvoeringenid) {
		this.snappic_wd_producten_uitvoeringenid = snappic_wd_producten_uitvoeringenid;
	}

	public void setStandaard_afwerking(int standaard_afwerking) {
		this.standaard_afwerking = standaard_afwerking;
	}

	public void setVeldid(int veldid) {
		this.veldid = veldid;
	}

	public void setVolgorde(int volgorde) {
		this.volgorde = volgorde;
	}


}
