package com.ralrarix.dataobject;

import android.graphics.drawable.Drawable;

/**
 * A suggested app on the ATS tile: name and package. The icon is held only on the device;
 * it is transient so that Gson leaves it out.
 */
public class ATSTileDo {

	private String name;
	private String packageName;
	private transient Drawable drawable;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

}
