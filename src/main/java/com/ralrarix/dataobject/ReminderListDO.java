/*
 * Wraps a ReminderDO together with three text strings and type, client action, recurrence, sorting
 * and date values, and flattens all of it into a Parcel. Its own nine fields are written first and
 * the nested ReminderDO last, so the nested object's layout is read only after those fields.
 * savedTime travels outside the parcel.
 */
package com.ralrarix.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

public class ReminderListDO implements Parcelable{
	
	private int _id;
	private int reminderType;
	private int clientAction;
	private int recurring;
	private String reminderText;
	private String reminderSubText;
	private String reminderSubTextRecurringMarkDone;
	private int sorting;
	private ReminderDO reminderDO;
	private long date;
	/**
	 * Not written by writeToParcel, so a copy rebuilt from a parcel has 0 here.
	 */
	private long savedTime;
	
	
	public long getSavedTime() {
		return savedTime;
	}


	public void setSavedTime(long savedTime) {
		this.savedTime = savedTime;
	}


	public ReminderDO getReminderDO() {
		return reminderDO;
	}


	public void setReminderDO(ReminderDO reminderDO) {
		this.reminderDO = reminderDO;
	}


	public long getDate() {
		return date;
	}


	public void setDate(long date) {
		this.date = date;
	}


	public String getReminderSubTextRecurringMarkDone() {
		return reminderSubTextRecurringMarkDone;
	}


	public void setReminderSubTextRecurringMarkDone(
			String reminderSubTextRecurringMarkDone) {
		this.reminderSubTextRecurringMarkDone = reminderSubTextRecurringMarkDone;
	}


	public int getRecurring() {
		return recurring;
	}


	public void setRecurring(int recurring) {
		this.recurring = recurring;
	}


	public int getSorting() {
		return sorting;
	}


	public void setSorting(int sorting) {
		this.sorting = sorting;
	}


	public String getReminderSubText() {
		return reminderSubText;
	}


	public void setReminderSubText(String reminderSubText) {
		this.reminderSubText = reminderSubText;
	}


	public int get_id() {
		return _id;
	}


	public void set_id(int _id) {
		this._id = _id;
	}


	public int getClientAction() {
		return clientAction;
	}


	public void setClientAction(int clientAction) {
		this.clientAction = clientAction;
	}


	public int getReminderType() {
		return reminderType;
	}


	public void setReminderType(int reminderType) {
		this.reminderType = reminderType;
	}


	public String getReminderText() {
		return reminderText;
	}


	public void setReminderText(String reminderText) {
		this.reminderText = reminderText;
	}

	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Android uses this static field by name to rebuild instances; createFromParcel simply
	 * delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR
	= new Parcelable.Creator() {
		public ReminderListDO createFromParcel(Parcel in) {
		    return new ReminderListDO(in);
		}
		
		public ReminderListDO[] newArray(int size) {
		    return new ReminderListDO[size];
		}
	};


	// Write order must match the read order in ReminderListDO(Parcel)
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_id);
		dest.writeString(reminderText);
		dest.writeInt(reminderType);
		dest.writeInt(clientAction);
		dest.writeString(reminderSubText);
		dest.writeString(reminderSubTextRecurringMarkDone);
		dest.writeInt(recurring);
		dest.writeInt(sorting);
		dest.writeLong(date);
		// Passes the flags on to the nested writer, which records the ReminderDO's class name
		// before its fields; a null reminderDO is written as a null marker.
		dest.writeParcelable(reminderDO, flags);
		
	}
	
	
	/**
	 * Leaves numbers at 0 and strings and reminderDO null until the setters fill them.
	 */
	public ReminderListDO() {
	}
	
	public ReminderListDO(Parcel in) {
		_id = in.readInt();
		reminderText = in.readString();
		reminderType = in.readInt();
		clientAction = in.readInt();
		reminderSubText = in.readString();
		reminderSubTextRecurringMarkDone = in.readString();
		recurring = in.readInt();
		sorting = in.readInt();
		date = in.readLong();
		// ReminderDO's class loader is passed so the app class can be found when the nested object
		// is rebuilt. The cast holds because the writer stores only a ReminderDO or null, and null
		// comes back as null.
		reminderDO = (ReminderDO) in.readParcelable(ReminderDO.class.getClassLoader()); 
	}
}
