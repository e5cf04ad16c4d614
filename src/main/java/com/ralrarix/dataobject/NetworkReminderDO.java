/*
 * Pairs an access point name with an integer recurring code in a plain mutable holder; neither is
 * validated, and they start as null and 0.
 */
package com.ralrarix.dataobject;

public class NetworkReminderDO {
	private String accessPointName;
	private int recurring;
	
	public int getRecurring() {
		return recurring;
	}
	public void setRecurring(int recurring) {
		this.recurring = recurring;
	}
	public String getAccessPointName() {
		return accessPointName;
	}
	public void setAccessPointName(String accessPointName) {
		this.accessPointName = accessPointName;
	}
	
	
}
