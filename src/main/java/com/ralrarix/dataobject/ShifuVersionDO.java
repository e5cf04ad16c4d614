package com.ralrarix.dataobject;

/**
 * App version report sent to the server.
 */
public class ShifuVersionDO {

	private int userID;
	private int versionCode;
	private String versionName;

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

}
