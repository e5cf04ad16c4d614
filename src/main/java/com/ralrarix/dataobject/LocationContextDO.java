package com.ralrarix.dataobject;

/**
 * A location context from the server or found on the device: the context id, the intent id and
 * its priority, and two location values (wifi name, LAC and cell tower id, or latitude and
 * longitude).
 */
public class LocationContextDO {

	private int contextId;
	private int intentId;
	private int priority;
	private String primaryLocation;
	private String secondaryLocation;

	public int getContextId() {
		return contextId;
	}

	public void setContextId(int contextId) {
		this.contextId = contextId;
	}

	public int getIntentId() {
		return intentId;
	}

	public void setIntentId(int intentId) {
		this.intentId = intentId;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getPrimaryLocation() {
		return primaryLocation;
	}

	public void setPrimaryLocation(String primaryLocation) {
		this.primaryLocation = primaryLocation;
	}

	public String getSecondaryLocation() {
		return secondaryLocation;
	}

	public void setSecondaryLocation(String secondaryLocation) {
		this.secondaryLocation = secondaryLocation;
	}

}
