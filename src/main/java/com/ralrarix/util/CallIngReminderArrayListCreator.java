/*
 * Parcelable creator that rebuilds a CallIngReminderArrayList through its Parcel constructor;
 * createFromParcel delegates to the typed fromParcel.
 */
package com.ralrarix.util;

import android.os.Parcel;
import android.os.Parcelable;

final class CallIngReminderArrayListCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel parcel) {
		return this.fromParcel(parcel);
	}

	public CallIngReminderArrayList fromParcel(Parcel parcel){
		return (new CallIngReminderArrayList(parcel));
	}

	@Override
	public Object[] newArray(int size) {
		return null;
	}


}
