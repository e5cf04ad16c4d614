package com.ralrarix.dataobject;

import android.net.Uri;

/**
 * One small entry of a widget tile (a contact or an app): picture uri, name, the initial shown
 * when there is no picture, and the location context it was predicted for (0 for none).
 */
public class WidgetExtraDO {

	private Uri uri;
	private String name;
	private int locationContext;
	private char shortName;

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLocationContext() {
		return locationContext;
	}

	public void setLocationContext(int locationContext) {
		this.locationContext = locationContext;
	}

	public char getShortName() {
		return shortName;
	}

	public void setShortName(char shortName) {
		this.shortName = shortName;
	}

}
