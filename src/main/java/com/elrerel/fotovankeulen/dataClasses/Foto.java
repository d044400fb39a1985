/*
 * Wraps one media cursor row, reading _id, _display_name and _data once in the constructor; the
 * loading and checked flags are plain state that callers set and read.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;

public class Foto extends BaseObject {

	private long ID;
	private String displayName, data;
	private boolean isAnHetLaden, isAangevinkt;

	public Foto(Cursor curs){
		
		ID = curs.getLong(curs.getColumnIndex("_id"));
		displayName = curs.getString(curs.getColumnIndex("_display_name"));
		data = curs.getString(curs.getColumnIndex("_data"));
	}

	/**
	 * Returns the media row id read from _id.
	 */
	@Override
	public long getLongID() {
		return ID;
	}
	
	public String getDisplayName() {
		return displayName;
	}

	public String getData() {
		return data;
	}

	public boolean isAanHetLaden() {
		return isAnHetLaden;
	}

	public void setAanHetLaden(boolean isAanHetLaden) {
		this.isAnHetLaden = isAanHetLaden;
	}

	public boolean isAangevinkt() {
		return isAangevinkt;
	}

	public void setAangevinkt(boolean isAangevinkt) {
		this.isAangevinkt = isAangevinkt;
	}
	
}
