/*
 * Bundles what a widget entry displays, plus a list of extras, so it can be passed through a
 * Parcel. writeToParcel and the Parcel constructor share one fixed sequence: six ints, five
 * strings with the Uri as text, two ints and a closing string. CREATOR hands each parcel to that
 * constructor, and the getters and setters only store and return values.
 */
package com.ralrarix.dataobject;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WidgetDo implements Parcelable {

	private String heading;

	private String subHeading;

	private Uri imageUri;

	private int _id;

	private int tileType;

	private int dbType;

	private int priority;

	private int callToAction;

	private int subImageRes;

	private String actionUponContent;

	private String actionUponSecondaryContent;

	private int freeTime;

	private int isRecurring;

	/**
	 * Kept only in memory. Neither writeToParcel nor the Parcel constructor touches it, so an
	 * instance rebuilt from a parcel has a null list.
	 */
	private List<WidgetExtraDO> extraList;

	private String contactIntials;
	
	public List<WidgetExtraDO> getExtraList() {
		return extraList;
	}

	public void setExtraList(List<WidgetExtraDO> extraList) {
		this.extraList = extraList;
	}

	public String getContactIntials() {
		return contactIntials;
	}

	public void setContactIntials(String contactIntials) {
		this.contactIntials = contactIntials;
	}

	public int getFreeTime() {
		return freeTime;
	}

	public void setFreeTime(int freeTime) {
		this.freeTime = freeTime;
	}

	public int getIsRecurring() {
		return isRecurring;
	}

	public void setIsRecurring(int isRecurring) {
		this.isRecurring = isRecurring;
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

	public int getDbType() {
		return dbType;
	}

	public void setDbType(int dbType) {
		this.dbType = dbType;
	}

	public String getHeading() {
		return heading;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	public String getSubHeading() {
		return subHeading;
	}

	public void setSubHeading(String subHeading) {
		this.subHeading = subHeading;
	}

	public Uri getImageUri() {
		return imageUri;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getTileType() {
		return tileType;
	}

	public void setTileType(int tileType) {
		this.tileType = tileType;
	}

	public int getSubImageRes() {
		return subImageRes;
	}

	public void setSubImageRes(int res) {
		this.subImageRes = res;
	}

	@Override
	public int describeContents() {

		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence starts with _id, unlike the field declarations. The Parcel constructor
		// reads in exactly this order, so any added or moved value needs the same change in both
		// places.
		dest.writeInt(_id);
		dest.writeInt(tileType);
		dest.writeInt(dbType);
		dest.writeInt(priority);
		dest.writeInt(callToAction);
		dest.writeInt(subImageRes);

		dest.writeString(heading);
		dest.writeString(subHeading);
		dest.writeString(actionUponContent);
		dest.writeString(actionUponSecondaryContent);

		// always written (possibly null) so the reader stays aligned
		dest.writeString(imageUri != null ? imageUri.toString() : null);

		// These two ints follow the Uri string. Reading them before it would interpret string data
		// as ints and shift every later value.
		dest.writeInt(freeTime);
		dest.writeInt(isRecurring);

		dest.writeString(contactIntials);

	}

	
	
	public WidgetDo() {

	}

	/**
	 * Reverses writeToParcel value by value. For example, after writing _id 5 and tileType 2, the
	 * first two readInt calls yield 5 and 2.
	 */
	public WidgetDo(Parcel parcel) {
		_id = parcel.readInt();
		tileType = parcel.readInt();
		dbType = parcel.readInt();
		priority = parcel.readInt();
		callToAction = parcel.readInt();
		subImageRes = parcel.readInt();

		heading = parcel.readString();
		subHeading = parcel.readString();
		actionUponContent = parcel.readString();
		actionUponSecondaryContent = parcel.readString();

		// When a null was written, imageUri keeps its default of null rather than being parsed.
		String uri = parcel.readString();
		if (uri != null)
			imageUri = Uri.parse(uri);

		freeTime = parcel.readInt();
		isRecurring = parcel.readInt();

		// The last value written, so it is the last one read.
		contactIntials = parcel.readString();
	}

	/**
	 * Uses the raw Creator type, and the methods return WidgetDo through covariant overrides. The
	 * framework finds this field by name when unparcelling.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public WidgetDo createFromParcel(Parcel in) {
			return new WidgetDo(in);
		}

		// Gives an array of nulls of the requested size for unparcelling arrays.
		public WidgetDo[] newArray(int size) {
			return new WidgetDo[size];
		}
	};
}
