package com.ralrarix.dataobject;

/**
 * One notification candidate: a Bulletin row (dbType 1) or a Reminders row (dbType 2).
 * equals and hashCode look only at dbType, eventType and type, so a template with those three set
 * finds the matching entries of a list (Collections.frequency, indexOf).
 */
public class NotificationDO {

	private int dbType;
	private int type;
	private int eventType;
	private String content;
	private String timeOfCall;

	public void setDbType(int dbType) {
		this.dbType = dbType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTimeOfCall() {
		return timeOfCall;
	}

	public void setTimeOfCall(String timeOfCall) {
		this.timeOfCall = timeOfCall;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof NotificationDO))
			return false;
		NotificationDO other = (NotificationDO) o;
		return dbType == other.dbType && eventType == other.eventType
				&& type == other.type;
	}

	@Override
	public int hashCode() {
		return (dbType * 31 + eventType) * 31 + type;
	}

}
