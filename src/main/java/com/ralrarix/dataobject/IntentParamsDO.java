package com.ralrarix.dataobject;

/**
 * One intent_params row sent to the server.
 */
public class IntentParamsDO {

	private int userId;
	private int _id;
	private int intentId;
	private String date;
	private String time;
	private int locationContext;
	private int batteryPercentage;
	private int isWorkday;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public void setIntentId(int intentId) {
		this.intentId = intentId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setLocationContext(int locationContext) {
		this.locationContext = locationContext;
	}

	public void setBatteryPercentage(int batteryPercentage) {
		this.batteryPercentage = batteryPercentage;
	}

	public void setIsWorkday(int isWorkday) {
		this.isWorkday = isWorkday;
	}

}
