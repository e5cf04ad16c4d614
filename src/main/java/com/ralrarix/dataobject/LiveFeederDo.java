package com.ralrarix.dataobject;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One entry of the live feed. Unlike ReminderDO it does not implement Parcelable, so it cannot be
 * written to a Parcel as is.
 */
public class LiveFeederDo {

	private int _id;
	private int timeSlot;
	private String date;
	private int type;
	
	private int eventType; //for what event this feed is
	private int dbType; // Corresponding to which table it is taken from
	private Uri uri;
	/**
	 * The Bitmap stays referenced for as long as this object is; ReminderTileBulletinDO keeps a
	 * Uri instead.
	 */
	private Bitmap profilePic;
	
	
	private int callToAction;
	private String actionOnFirst;
	private String actionOnSecondary;
	
	
	//Call logs, Phonebook, missed calls, messages display a picture on extreme right.. this
	//might be a string which is sent or might be a null
	// call log - call, message, phonebook will have string call or message or pb personname
	private String actionEntityString;
	//Alerts will have something like 11:35pm..!
	private String extraString;
	
	/**
	 * These four flags are ints defaulting to 0, while ReminderDO keeps duringDay, duringNight,
	 * onWeekday and onWeekend as booleans.
	 */
	private int onDay;
	private int onNight;
	private int onWeekday;
	private int onWeekend;
	
	/**
	 * Boxed Integer, so null means never set; unboxing it into an int without a null check throws
	 * NullPointerException.
	 */
	private Integer prioriy; // This is for location alerts which can come from server, signals or user itself

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getExtraString() {
		return extraString;
	}

	public void setExtraString(String extraString) {
		this.extraString = extraString;
	}

	public String getActionEntityString() {
		return actionEntityString;
	}

	public void setActionEntityString(String actionEntityString) {
		this.actionEntityString = actionEntityString;
	}

	public int getCallToAction() {
		return callToAction;
	}

	public void setCallToAction(int callToAction) {
		this.callToAction = callToAction;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getTimeSlot() {
		return timeSlot;
	}

	public void setTimeSlot(int timeSlot) {
		this.timeSlot = timeSlot;
	}

	public int getOnDay() {
		return onDay;
	}

	public void setOnDay(int onDay) {
		this.onDay = onDay;
	}

	public int getOnNight() {
		return onNight;
	}

	public void setOnNight(int onNight) {
		this.onNight = onNight;
	}

	public int getOnWeekend() {
		return onWeekend;
	}

	public void setOnWeekend(int onWeekend) {
		this.onWeekend = onWeekend;
	}

	public int getOnWeekday() {
		return onWeekday;
	}

	public void setOnWeekday(int onWeekday) {
		this.onWeekday = onWeekday;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Bitmap getProfilePic() {
		return profilePic;
	}

	public void setProfilePic(Bitmap profilePic) {
		this.profilePic = profilePic;
	}

	public String getActionOnFirst() {
		return actionOnFirst;
	}

	public void setActionOnFirst(String actionOnFirst) {
		this.actionOnFirst = actionOnFirst;
	}

	public String getActionOnSecondary() {
		return actionOnSecondary;
	}

	public void setActionOnSecondary(String actionOnSecondary) {
		this.actionOnSecondary = actionOnSecondary;
	}

	/**
	 * Accessors are spelled DBType while the field is dbType.
	 */
	public int getDBType() {
		return dbType;
	}

	public void setDBType(int dbType) {
		this.dbType = dbType;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public Integer getPrioriy() {
		return prioriy;
	}

	public void setPrioriy(Integer prioriy) {
		this.prioriy = prioriy;
	}

	
}
