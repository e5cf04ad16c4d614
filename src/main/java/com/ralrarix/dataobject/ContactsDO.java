package com.ralrarix.dataobject;

/**
 * A starred contact sent to the server.
 */
public class ContactsDO {

	private int _id;
	private int userId;
	private int starred;

	public void set_id(int _id) {
		this._id = _id;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setStarred(int starred) {
		this.starred = starred;
	}

}
