/*
 * Carries a header title keyed on veldid, plus a holder for the TextView that shows it.
 */
package com.elrerel.fotovankeulen.dataClasses;

import android.database.Cursor;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseObject;

import org.json.JSONObject;

public class HeaderItem extends BaseObject {
	
	private String title;
	
	public HeaderItem(){
		super("veldid");
	}
	
	public HeaderItem(JSONObject JOb){
		super(JOb, "veldid");
	}
	
	public HeaderItem(JSONObject JOb, String MainID){
		super(JOb, MainID);
	}

	public HeaderItem(Cursor curs){
		super(curs, "veldid");
	}
	
	public HeaderItem(Cursor curs, String MainID){
		super(curs, MainID);
	}
	
	public String getTitle() {
		return title;
	}

	/**
	 * Returns this so the call can be chained, as in new HeaderItem().setTitle(t).
	 */
	public HeaderItem setTitle(String title) {
		this.title = title;
		
		return this;
	}

	/**
	 * A non-static inner class, so each holder needs an enclosing HeaderItem instance.
	 */
	public class HeaderItemHolder {
	    public TextView headerTitle;
	}
}
