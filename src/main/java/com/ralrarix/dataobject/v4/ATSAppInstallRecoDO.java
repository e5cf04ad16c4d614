package com.ralrarix.dataobject.v4;

/**
 * Report of an app installed from an ATS suggestion: package, user and device.
 */
public class ATSAppInstallRecoDO {

	private String packageName;
	private int userId;
	private String deviceName;

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

}
