/*
 * Mutable record for one bulletin entry: three int codes (social type, event, time slot) and five
 * strings for a friend's name, date, content, text message and profile picture. Each field has a
 * plain getter and setter with no checks.
 */
package com.ralrarix.dataobject;

public class BulletinDO {
	/**
	 * The fields have no access modifier, so any class in this package can read and write them
	 * directly, bypassing the accessors.
	 */
	int socialTypeId;
	int event;
	int timeSlot;
	String friendsName;
	String date;
	String content;
	String textMessage;
	String profilePic;
	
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
	public String getProfilePic() {
		return profilePic;
	}
	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;
	}
	
	/**
	 * Null strings print as null and unset ints print as 0, so building this text never throws.
	 */
	@Override
	public String toString() {
		return "BulletinDO [socialTypeId=" + socialTypeId + ", event="
				+ event + ", timeSlot=" + timeSlot + ", friendsName="
				+ friendsName + ", date=" + date + ", content=" + content
				+ ", textMessage=" + textMessage + ", profilePic=" + profilePic
				+ "]";
	}
}
