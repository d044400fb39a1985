/*
 * Wraps one media row as an album, taking the bucket id, bucket display name and _data of that row
 * from the cursor.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;

import com.elrerel.defaultClasses.BaseObject;

public class FotoAlbum extends BaseObject {

	private long ID, bucketID;
	private String displayName, data;
	private int aantal;

	public FotoAlbum(Cursor curs){
		
		ID = curs.getLong(curs.getColumnIndex("_id"));
		bucketID = curs.getLong(curs.getColumnIndex("bucket_id"));
		displayName = curs.getString(curs.getColumnIndex("bucket_display_name"));
		data = curs.getString(curs.getColumnIndex("_data"));
		
		// The row that creates the album counts as its first photo, and verhoogAantalMet1 adds one
		// for each further row.
		aantal = 1;
	}

	public int getAantal() {
		return aantal;
	}

	@Override
	public long getLongID() {
		return ID;
	}

	public long getBucketID() {
		return bucketID;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void verhoogAantalMet1(){
		aantal++;
	}
	
	public String getData() {
		return data;
	}
	
	public void setData(String data) {
		this.data = data;
	}
}
