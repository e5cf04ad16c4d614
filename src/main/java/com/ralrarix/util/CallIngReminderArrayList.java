package com.ralrarix.util;

import java.util.ArrayList;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrarix.dataobject.CallingReminderDO;

/**
 * The reminders that match a call, passed in a Bundle from the call service
 * to the post-call screen. Each item travels as its reason text and row id.
 */
public class CallIngReminderArrayList extends ArrayList<CallingReminderDO> implements Parcelable {

	private static final long serialVersionUID = 1L;

	public static final Parcelable.Creator CREATOR = new CallIngReminderArrayListCreator();

	public CallIngReminderArrayList() {
	}

	public CallIngReminderArrayList(Parcel parcel) {
		int size = parcel.readInt();
		for (int i = 0; i < size; i++) {
			String reason = parcel.readString();
			int id = parcel.readInt();
			add(new CallingReminderDO(reason, id));
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(size());
		for (CallingReminderDO reminder : this) {
			dest.writeString(reminder.getReminderReason());
			dest.writeInt(reminder.get_id());
		}
	}
}
