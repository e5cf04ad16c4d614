/*
 * Carries one snoozed call between Android components as a Parcelable: number, name, contact id,
 * return and call times, image Uri and snooze type. A Parcel stores no field names, so
 * writeToParcel and the Parcel constructor must use the same order. CREATOR passes every read to
 * that constructor.
 */
package com.ralrarix.dataobject;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class CallSnoozeNotificationDO implements Parcelable {

	

	private String number;
	private String name;
	private long contactId;
	private long timeOfReturn;
	private Uri imageUri;
	private long timeOfCall;
	private int typeOfSnooze;
	
	public int getTypeOfSnooze() {
		return typeOfSnooze;
	}

	public void setTypeOfSnooze(int typeOfSnooze) {
		this.typeOfSnooze = typeOfSnooze;
	}

	public long getTimeOfCall() {
		return timeOfCall;
	}

	public void setTimeOfCall(long timeOfCall) {
		this.timeOfCall = timeOfCall;
	}

	/**
	 * Returns the same CREATOR object; Android finds the creator through the public static CREATOR
	 * field, not through this method.
	 */
	public static Parcelable.Creator getCreator() {
		return CREATOR;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public long getTimeOfReturn() {
		return timeOfReturn;
	}

	public void setTimeOfReturn(long timeOfReturn) {
		this.timeOfReturn = timeOfReturn;
	}

	public Uri getImageUri() {
		return imageUri;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}

	public CallSnoozeNotificationDO() {

	}

	/**
	 * Reads in exactly the order writeToParcel writes: name, number, contactId, timeOfReturn, the
	 * image string, timeOfCall, typeOfSnooze. Moving one read shifts every later value.
	 */
	public CallSnoozeNotificationDO(Parcel in) {
		name = in.readString();
		number = in.readString();
		contactId = in.readLong();
		timeOfReturn = in.readLong();
		String uri = in.readString();
		// A null string means no image was stored, so imageUri stays null instead of being parsed.
		imageUri = uri != null ? Uri.parse(uri) : null;
		timeOfCall = in.readLong();
		typeOfSnooze = in.readInt();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(name);
		out.writeString(number);
		out.writeLong(contactId);
		out.writeLong(timeOfReturn);
		
		// always written so the reader stays aligned
		out.writeString(imageUri != null ? imageUri.toString() : null);
		out.writeLong(timeOfCall);
		out.writeInt(typeOfSnooze);
	}

	/**
	 * Raw-typed creator; createFromParcel delegates to the Parcel constructor, and newArray only
	 * sizes an empty array.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public CallSnoozeNotificationDO createFromParcel(Parcel in) {
			return new CallSnoozeNotificationDO(in);
		}

		public CallSnoozeNotificationDO[] newArray(int size) {
			return new CallSnoozeNotificationDO[size];
		}
	};

}
