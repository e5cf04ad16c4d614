package com.ralrarix.dataobject;

/**
 * One LocationIntent row sent to the server.
 */
public class LocationLogsDO {

	private int userId;
	private int _id;
	private int intentId;
	private String date;
	private String time;
	private String primaryLocation;
	private String secondaryLocation;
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

	public void setPrimaryLocation(String primaryLocation) {
		this.primaryLocation = primaryLocation;
	}

	public void setSecondaryLocation(String secondaryLocation) {
		this.secondaryLocation = secondaryLocation;
	}

	public void setIsWorkday(int isWorkday) {
		this.isWorkday = isWorkday;
	}

}
