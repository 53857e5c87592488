/*
 * Holds one timeline entry for display: a time text, a description text, a resource id and three
 * colour ints. The constructor takes the texts and the resource id and gives the text colour and
 * both line colours the same grey; callers change them afterwards through the setters.
 */
package com.selveren.finace.model;

import android.graphics.Color;

public class Trace {
	//AcceptTime : 时间；AcceptStation: 描述；resource：状态图；lineTopColor；lineBottomColor。
	private String acceptTime;
	private String acceptStation;
	private int textColor;
	private int resource;
	private int lineTopColor;
	private int lineBottomColor;

	public Trace(String acceptTime, String acceptStation, int resource) {
		super();
		this.acceptTime = acceptTime;
		this.acceptStation = acceptStation;
		// Color.parseColor turns the six-digit hex string into an opaque ARGB int; it would throw
		// IllegalArgumentException for a malformed string, but this input is fixed.
		textColor = Color.parseColor("#666666");
		lineTopColor = Color.parseColor("#666666");
		lineBottomColor = Color.parseColor("#666666");
		this.resource = resource;
	}

	public String getAcceptTime() {
		return acceptTime;
	}

	public void setAcceptTime(String acceptTime) {
		this.acceptTime = acceptTime;
	}

	public String getAcceptStation() {
		return acceptStation;
	}

	public void setAcceptStation(String acceptStation) {
		this.acceptStation = acceptStation;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getResource() {
		return resource;
	}

	public void setResource(int resource) {
		this.resource = resource;
	}

	public int getLineTopColor() {
		return lineTopColor;
	}

	public void setLineTopColor(int lineTopColor) {
		this.lineTopColor = lineTopColor;
	}

	public int getLineBottomColor() {
		return lineBottomColor;
	}

	public void setLineBottomColor(int lineBottomColor) {
		this.lineBottomColor = lineBottomColor;
	}

}
