package com.ralrarix.dataobject;

/**
 * Acknowledgement of an API push (EventTypes id) for a user, sent to the server.
 */
public class AcknowledgeDO {

	private int userId;
	private int apiId;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setApiId(int apiId) {
		this.apiId = apiId;
	}

}
