package com.ralrarix.dataobject;

/**
 * A contact as shown on the call forecast (CPA) and call snooze tiles. Its field names are the
 * JSON keys of the Bulletin content that CpaManager writes and the tiles read back.
 */
public class GetContactInfoDo {

	private String name;
	private String content;
	private String uri;
	private long contactId;
	private int priority;
	private int locationContext;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getLocationContext() {
		return locationContext;
	}

	public void setLocationContext(int locationContext) {
		this.locationContext = locationContext;
	}

}
