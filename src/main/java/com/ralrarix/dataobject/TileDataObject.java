/*
 * Carries the values a tile shows and moves them between Android components through a Parcel. The
 * getters and setters only store and return fields, with no checks. writeToParcel flattens the
 * fields, and CREATOR hands a parcel to the Parcel constructor, which reads them back in the same
 * sequence. The image Uri travels as its string form, and a null Uri comes back as null.
 */
package com.ralrarix.dataobject;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data Object storing the information to be displayed in a tile
 */
public class TileDataObject implements Parcelable {

	private int tileType;

	private int res;

	private String cardHeading;

	private String cardSubHeading;

	/**
	 * Not written as a Parcelable. writeToParcel turns it into a string and the Parcel constructor
	 * parses it back, so it has to survive toString followed by Uri.parse.
	 */
	private Uri imageUri;

	private int priority;

	private int callToAction;

	private int _id;

	private int dbType;

	private int timeSlot;

	private String actionUponContent;

	private String actionUponSecondaryContent;
	
	private int recurring;
	
	
	private String contactIntials;
	
	
	public String getContactIntials() {
		return contactIntials;
	}

	public void setContactIntials(String contactIntials) {
		this.contactIntials = contactIntials;
	}

	public int getRecurring() {
		return recurring;
	}

	public void setRecurring(int recurring) {
		this.recurring = recurring;
	}

	public String getActionUponSecondaryContent() {
		return actionUponSecondaryContent;
	}

	public void setActionUponSecondaryContent(String actionUponSecondaryContent) {
		this.actionUponSecondaryContent = actionUponSecondaryContent;
	}

	public String getActionUponContent() {
		return actionUponContent;
	}

	public void setActionUponContent(String actionUponContent) {
		this.actionUponContent = actionUponContent;
	}

	public int getTimeSlot() {
		return timeSlot;
	}

	public void setTimeSlot(int timeSlot) {
		this.timeSlot = timeSlot;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getDbType() {
		return dbType;
	}

	public void setDbType(int dbType) {
		this.dbType = dbType;
	}

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}

	public int getTileType() {
		return tileType;
	}

	public void setTileType(int tileType) {
		this.tileType = tileType;
	}

	public String getCardHeading() {
		return cardHeading;
	}

	public void setCardHeading(String cardHeading) {
		this.cardHeading = cardHeading;
	}

	public String getCardSubHeading() {
		return cardSubHeading;
	}

	public void setCardSubHeading(String cardSubHeading) {
		this.cardSubHeading = cardSubHeading;
	}

	public Uri getImageUri() {
		return imageUri;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getCallToAction() {
		return callToAction;
	}

	public void setCallToAction(int callToAction) {
		this.callToAction = callToAction;
	}

	public TileDataObject() {

	}

	/**
	 * Rebuilds a tile from a parcel filled by writeToParcel. The seven ints come first, then the
	 * strings, then recurring, each in the same order as written. A field added in only one of the
	 * two methods shifts every later value.
	 */
	public TileDataObject(Parcel parcel) {

		// The ints come in the order tileType, res, priority, callToAction, _id, dbType, timeSlot,
		// which differs from the field declarations above, so match writeToParcel and not the
		// field list.
		tileType = parcel.readInt();
		res = parcel.readInt();
		priority = parcel.readInt();
		callToAction = parcel.readInt();
		_id = parcel.readInt();
		dbType = parcel.readInt();
		timeSlot = parcel.readInt();
		cardHeading = parcel.readString();
		cardSubHeading = parcel.readString();
		actionUponContent = parcel.readString();
		actionUponSecondaryContent = parcel.readString();
		// A null string here means writeToParcel saw a null Uri. Parsing only non-null values
		// keeps imageUri null instead of handing null to Uri.parse.
		String uriString = parcel.readString();
		imageUri = uriString == null ? null : Uri.parse(uriString);
		// The initials sit after the Uri slot and before the final int, so reading them earlier
		// would pick up the Uri text.
		contactIntials = parcel.readString();
		recurring = parcel.readInt();

	}

	/**
	 * The framework looks this field up by name when it rebuilds tiles, for example from an Intent
	 * extra or a Bundle, so it must stay public, static and named CREATOR.
	 */
	public static final Parcelable.Creator<TileDataObject> CREATOR = new Parcelable.Creator<TileDataObject>() {
		@Override
		public TileDataObject createFromParcel(Parcel source) {
			return new TileDataObject(source);
		}

		@Override
		public TileDataObject[] newArray(int size) {
			return new TileDataObject[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero declares that no file descriptors are among the written values.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(tileType);
		dest.writeInt(res);
		dest.writeInt(priority);
		dest.writeInt(callToAction);
		dest.writeInt(_id);
		dest.writeInt(dbType);
		dest.writeInt(timeSlot);
		dest.writeString(cardHeading);
		dest.writeString(cardSubHeading);
		dest.writeString(actionUponContent);
		dest.writeString(actionUponSecondaryContent);
		// A null Uri is still written as a null string, so the slot count stays fixed and
		// contactIntials and recurring line up on read.
		dest.writeString(imageUri == null ? null : imageUri.toString());
		dest.writeString(contactIntials);
		// Written last to match the final readInt in the Parcel constructor.
		dest.writeInt(recurring);

	}

}
