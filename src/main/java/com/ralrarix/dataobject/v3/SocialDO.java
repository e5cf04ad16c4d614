/*
 * Plain holder for one user's link to a social service: two ids, a link flag, an access token and
 * its expiry. The setters store values without checks.
 */
package com.ralrarix.dataobject.v3;

public class SocialDO {

	private int userId;

	private int socialTypeId;

	private int isLinked;

	private String accessToken;

	private long expires;

	public long getExpires() {
		return expires;
	}

	public void setExpires(long expires) {
		this.expires = expires;
	}

	public int getSocialTypeId() {
		return socialTypeId;
	}

	public void setSocialTypeId(int socialTypeId) {
		this.socialTypeId = socialTypeId;
	}

	public int getIsLinked() {
		return isLinked;
	}

	public void setIsLinked(int isLinked) {
		this.isLinked = isLinked;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * Joins all five fields as name=value pairs. A null token prints as the text null, for example
	 * accessToken=null.
	 */
	@Override
	public String toString() {
		return "SocialDO [userId=" + userId + ", socialTypeId="
				+ socialTypeId + ", isLinked=" + isLinked + ", accessToken="
				+ accessToken + ", expires=" + expires + "]";
	}

	

}
