/*
 * Holds one reminder's settings (time slot and units, network ssid and bssid, latitude and
 * longitude, day, night, weekday and weekend flags, recurrence, date and action strings) as a
 * mutable bean that Android can flatten into a Parcel. writeToParcel and the Parcel constructor
 * must walk the same fields in the same order with the same types, and CREATOR is the entry point
 * Android uses to rebuild instances. ReminderListDO nests one of these inside its own parcel, so a
 * layout change here also changes what that class reads back.
 */
package com.ralrarix.dataobject;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ReminderDO implements Parcelable {

	// We will have multiple types of reminders, some of them will be popped in
	// from different places in the code
	private int _id;
	private int foreignSeqId;
	/**
	 * Not written to the parcel, unlike createdByUserId and editedByUserId, so it reads back as 0
	 * after a round trip.
	 */
	private int userId;
	private int createdByUserId;
	private int editedByUserId;
	private int timeSlot;
	private int units; // Mins, Hours, Days, Weeks, Months, Ints. We can use
						// other units as well
	private int networkType; // This is for location based reminders
	private int type;
	private int clientAction; // Depending on what actions were done of this row
								// in the table
	private int rowCount; // To be unused basically for multiple rows
	/**
	 * Not parcelled either; a copy rebuilt from a parcel has null here even if the source held a
	 * Uri.
	 */
	private Uri picUri;

	/**
	 * The four flags travel as single bytes, 1 for true and 0 for false, and any nonzero byte
	 * reads back as true.
	 */
	private boolean duringDay;
	private boolean duringNight;
	private boolean onWeekend;
	private boolean onWeekday;
	private int recurring;

	/**
	 * Stored as doubles with no range check; a new object has 0.0 for both.
	 */
	private double latitude;
	private double longitude;
	
	private int dayCode;
	private long date; // For next reminder on something

	private String reason; // To be used why this reminder was used..
	private String ssid; // For ssid based reminders: Gsm and wifi
	private String bssid; // For ssid based reminders
	private String withSomeOne;
	private String actionOn;
	private String actionOnSecondary;

	private int callToAction;

	/**
	 * Returning 0 declares that the flattened form holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	
	/**
	 * Android finds this static field by name when unparcelling; because the Creator is raw,
	 * callers get ReminderDO objects back without generic typing.
	 */
	public static final Parcelable.Creator CREATOR
		= new Parcelable.Creator() {
	public ReminderDO createFromParcel(Parcel in) {
	    return new ReminderDO(in);
	}
	
	// Allocates a typed array of the requested length whose slots all start null.
	public ReminderDO[] newArray(int size) {
	    return new ReminderDO[size];
	}
	};


	/**
	 * Writes 25 values, and this sequence is the contract with the Parcel constructor: a new field
	 * must be added at the same point in both, or every later read shifts. For example, swapping
	 * the timeSlot and units writes here without swapping the reads would swap their values in the
	 * rebuilt object.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(_id);
		out.writeInt(foreignSeqId);
		out.writeInt(type);
		out.writeInt(timeSlot);
		out.writeInt(units);
		out.writeInt(networkType);
		out.writeString(reason);
		out.writeString(ssid);
		out.writeString(bssid);
		out.writeDouble(latitude);
		out.writeDouble(longitude);
		out.writeByte((byte) (duringDay?1:0));
		out.writeByte((byte) (duringNight?1:0));
		// onWeekday is written before onWeekend, which is the reverse of their declaration order;
		// the reader follows this order, not the declarations.
		out.writeByte((byte) (onWeekday?1:0));
		out.writeByte((byte) (onWeekend?1:0));
		out.writeString(withSomeOne);
		out.writeInt(clientAction);
		out.writeInt(createdByUserId);
		out.writeInt(editedByUserId);
		out.writeInt(callToAction);
		out.writeString(actionOn);
		out.writeString(actionOnSecondary);
		out.writeInt(recurring);
		out.writeLong(date);
		out.writeInt(dayCode);
	}

	/**
	 * Reads back in exactly the writer's order; fields that are not in the parcel keep their Java
	 * defaults.
	 */
	public ReminderDO(Parcel in) {
		_id = in.readInt();
		foreignSeqId = in.readInt();
		type = in.readInt();
		timeSlot = in.readInt();
		units = in.readInt();
		networkType = in.readInt();
		reason = in.readString();
		ssid = in.readString();
		bssid = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
		duringDay = (in.readByte()!= 0);
		duringNight = (in.readByte()!= 0);
		onWeekday = (in.readByte()!= 0);
		onWeekend = (in.readByte()!= 0);
		withSomeOne = in.readString();
		clientAction = in.readInt();
		createdByUserId = in.readInt();
		editedByUserId = in.readInt();
		callToAction = in.readInt();
		actionOn = in.readString();
		actionOnSecondary = in.readString();
		recurring = in.readInt();
		date = in.readLong();
		dayCode = in.readInt();
	}
	/**
	 * Leaves every int and long at 0, every double at 0.0, every boolean false and every reference
	 * null until the setters fill them.
	 */
	public ReminderDO() {
	}
	
	public int getDayCode() {
		return dayCode;
	}

	public void setDayCode(int dayCode) {
		this.dayCode = dayCode;
	}
	
	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getRecurring() {
		return recurring;
	}

	public void setRecurring(int recurring) {
		this.recurring = recurring;
	}

	public Uri getPicUri() {
		return picUri;
	}

	public void setPicUri(Uri picUri) {
		this.picUri = picUri;
	}

	public String getActionOnSecondary() {
		return actionOnSecondary;
	}

	public void setActionOnSecondary(String actionOnSecondary) {
		this.actionOnSecondary = actionOnSecondary;		
	}

	public int getCallToAction() {
		return callToAction;
	}

	public void setCallToAction(int callToAction) {
		this.callToAction = callToAction;

	}

	public String getActionOn() {
		return actionOn;
	}

	public void setActionOn(String actionOn) {
		this.actionOn = actionOn;
	}

	public String getWithSomeOne() {
		return withSomeOne;
	}

	public void setWithSomeOne(String withSomeOne) {
		this.withSomeOne = withSomeOne;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;

	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public boolean getDuringDay() {
		return duringDay;
	}

	public void setDuringDay(boolean duringDay) {
		this.duringDay = duringDay;
	}

	public boolean getOnWeekend() {
		return onWeekend;
	}

	public void setOnWeekend(boolean onWeekend) {
		this.onWeekend = onWeekend;
	}

	public int getNetworkType() {
		return networkType;
	}

	
	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getForeignSeqId() {
		return foreignSeqId;
	}

	public void setForeignSeqId(int foreignSeqId) {
		this.foreignSeqId = foreignSeqId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getTimeSlot() {
		return timeSlot;
	}

	public void setTimeSlot(int timeSlot) {
		this.timeSlot = timeSlot;
	}

	public int getUnits() {
		return units;
	}

	public void setUnits(int units) {
		this.units = units;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getCreatedByUserId() {
		return createdByUserId;
	}

	public void setCreatedByUserId(int createdByUserId) {
		this.createdByUserId = createdByUserId;
	}

	public int getEditedByUserId() {
		return editedByUserId;
	}

	public void setEditedByUserId(int editedByUserId) {
		this.editedByUserId = editedByUserId;
	}

	public int getClientAction() {
		return clientAction;
	}

	public void setClientAction(int clientAction) {
		this.clientAction = clientAction;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public boolean getDuringNight() {
		return duringNight;
	}

	public void setDuringNight(boolean duringNight) {
		this.duringNight = duringNight;
	}

	public boolean getOnWeekday() {
		return onWeekday;
	}

	public void setOnWeekday(boolean onWeekday) {
		this.onWeekday = onWeekday;
	}


	public int getRowCount() {
		return rowCount;
	}


	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}


	/**
	 * Prints most fields but leaves out picUri, recurring, dayCode, date, actionOn,
	 * actionOnSecondary and callToAction, so two objects with identical output can still differ in
	 * those.
	 */
	@Override
	public String toString() {
		return "ReminderDO [_id=" + _id + ", foreignSeqId=" + foreignSeqId
				+ ", userId=" + userId + ", createdByUserId=" + createdByUserId
				+ ", editedByUserId=" + editedByUserId + ", timeSlot="
				+ timeSlot + ", units=" + units + ", networkType=" + networkType
				+ ", type=" + type + ", clientAction=" + clientAction
				+ ", rowCount=" + rowCount + ", duringDay=" + duringDay
				+ ", duringNight=" + duringNight + ", onWeekend=" + onWeekend
				+ ", onWeekday=" + onWeekday + ", reason=" + reason + ", ssid="
				+ ssid + ", bssid=" + bssid + ", withSomeOne=" + withSomeOne
				+ ", latitude=" + latitude + ", longitude=" + longitude + "]";
	}
}
