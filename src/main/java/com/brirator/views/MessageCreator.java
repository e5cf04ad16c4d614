/*
 * Recreates MessageBar.Message objects from a Parcel through the Message(Parcel) constructor. It
 * also allocates typed Message arrays of the requested size during Parcelable unpacking.
 */
package com.brirator.views;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel parcel) {
        return createMessage(parcel);
    }

    public MessageBar.Message createMessage(Parcel parcel) {
        return new MessageBar.Message(parcel);
    }

    public MessageBar.Message[] newMessageArray(int i) {
        return new MessageBar.Message[i];
    }

    public Object[] newArray(int i) {
        return newMessageArray(i);
    }

    MessageCreator() {
    }
}
