/*
 * Holds one bulletin record: a friend's name, a date and content as strings, an event code, a time
 * slot, a social type id, a text message and a profile picture reference. It is a plain mutable
 * bean with no validation and no toString, and its values stay 0 or null until set.
 */
package com.ralrarix.dataobject;

import android.net.Uri;

public class ReminderTileBulletinDO {
	
	private int _id;
	private int event;
	private String friendsName;
	/**
	 * Kept as a String, so its format is whatever the caller stores; nothing here parses it.
	 */
	private String date;
	private String content;
	private int timeSlot;
	/**
	 * A Uri reference rather than loaded image data; reading the image is left to whoever uses it.
	 */
	private Uri profilePic;
	private int socialTypeId;
	private String textMessage;
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getTextMessage() {
		return textMessage;
	}
	public void setTextMessage(String textMessage) {
		this.textMessage = textMessage;
	}
	public int getSocialTypeId() {
		return socialTypeId;
	}
	public void setSocialTypeId(int socialTypeId) {
		this.socialTypeId = socialTypeId;
	}
	public int getEvent() {
		return event;
	}
	public void setEvent(int event) {
		this.event = event;
	}
	public String getFriendsName() {
		return friendsName;
	}
	public void setFriendsName(String friendsName) {
		this.friendsName = friendsName;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getTimeSlot() {
		return timeSlot;
	}
	public void setTimeSlot(int timeSlot) {
		this.timeSlot = timeSlot;
	}
	public Uri getProfilePic() {
		return profilePic;
	}
	public void setProfilePic(Uri profilePic) {
		this.profilePic = profilePic;
	}
	
	
}
