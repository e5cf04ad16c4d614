package com.ralrarix.dataobject;

/**
 * One PrimaryIntents row sent to the server.
 */
public class IntentLogsDO {

	private int userId;
	private int _id;
	private int intentID;
	private String date;
	private String time;
	private int status;
	private String extraString;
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

	public void setIntentID(int intentID) {
		this.intentID = intentID;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setExtraString(String extraString) {
		this.extraString = extraString;
	}

	public void setIsWorkday(int isWorkday) {
		this.isWorkday = isWorkday;
	}

}
