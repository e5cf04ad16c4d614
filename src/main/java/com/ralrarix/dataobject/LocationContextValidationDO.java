package com.ralrarix.dataobject;

/**
 * The user's answer to a location context, sent to the server with the location values of its
 * kind (wifi name, latitude and longitude, or cell tower, LAC and MCC/MNC).
 */
public class LocationContextValidationDO {

	private int userId;
	private int userResponse;
	private int priority;
	private int intentId;
	private int contextId;
	private long time;
	private String wifi;
	private float latitude;
	private float longitude;
	private int cellTowerId;
	private int lac;
	private int mccMnc;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserResponse(int userResponse) {
		this.userResponse = userResponse;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setIntentId(int intentId) {
		this.intentId = intentId;
	}

	public void setContextId(int contextId) {
		this.contextId = contextId;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setWifi(String wifi) {
		this.wifi = wifi;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public void setCellTowerId(int cellTowerId) {
		this.cellTowerId = cellTowerId;
	}

	public void setLac(int lac) {
		this.lac = lac;
	}

	public void setMccMnc(int mccMnc) {
		this.mccMnc = mccMnc;
	}

}
