package com.ralrarix.dataobject;

/**
 * One settings_status row sent to the server.
 */
public class SettingsDO {

	private int userId;
	private int settingId;
	private int subCategory;
	private int status;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setSettingId(int settingId) {
		this.settingId = settingId;
	}

	public void setSubCategory(int subCategory) {
		this.subCategory = subCategory;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
