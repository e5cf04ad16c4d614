package com.ralrarix.dataobject.v3;

/**
 * Registration request sent to the server (imei, email, app version) and its answer (user id
 * and which social accounts are linked).
 */
public class SignalsRegistrationRequestDO {

	private String imei;
	private String email;
	private int versionCode;
	private int userId;
	private boolean isFBLinked;
	private boolean isGoogleLinked;

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getUserId() {
		return userId;
	}

	public boolean isFBLinked() {
		return isFBLinked;
	}

	public boolean isGoogleLinked() {
		return isGoogleLinked;
	}

}
