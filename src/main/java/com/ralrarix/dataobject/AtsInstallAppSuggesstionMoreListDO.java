package com.ralrarix.dataobject;

import android.net.Uri;

/**
 * One row of the full ATS suggestion list: app name, package, time the suggestion arrived and
 * the uri of its icon.
 */
public class AtsInstallAppSuggesstionMoreListDO {

	private String name;
	private String packageName;
	private long time;
	private Uri uri;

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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

}
