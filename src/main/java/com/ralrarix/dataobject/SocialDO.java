/*
 * Stores one user's social account data as opaque strings (Gmail details, Twitter friends,
 * Facebook info and Facebook friends info), keyed by an int userId. Nothing here parses or checks
 * the strings, so their format is set by whoever fills them.
 */
package com.ralrarix.dataobject;

public class SocialDO {
	private int userId;
	private String gmailDetails;
	private String twitterFriends;
	private String facebookInfo;
	private String facebookFriendsInfo;
	
	
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getTwitterFriends() {
		return twitterFriends;
	}
	public void setTwitterFriends(String twitterFriends) {
		this.twitterFriends = twitterFriends;
	}
	public String getGmailDetails() {
		return gmailDetails;
	}
	public void setGmailDetails(String gmailDetails) {
		this.gmailDetails = gmailDetails;
	}
	public String getFacebookInfo() {
		return facebookInfo;
	}
	public void setFacebookInfo(String facebookInfo) {
		this.facebookInfo = facebookInfo;
	}
	public String getFacebookFriendsInfo() {
		return facebookFriendsInfo;
	}
	public void setFacebookFriendsInfo(String facebookFriendsInfo) {
		this.facebookFriendsInfo = facebookFriendsInfo;
	}
	/**
	 * Puts userId last even though it is declared first; any of the four strings prints as "null"
	 * when unset.
	 */
	@Override
	public String toString() {
		return "SocialDO [gmailDetails=" + gmailDetails + ", twitterFriends="
				+ twitterFriends + ", facebookInfo=" + facebookInfo
				+ ", facebookFriendsInfo=" + facebookFriendsInfo + ", userId="
				+ userId + "]";
	}

	
}
