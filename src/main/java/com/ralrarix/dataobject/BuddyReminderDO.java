/*
 * Mutable holder for one string field, onCallWith, with a getter and setter.
 */
package com.ralrarix.dataobject;

public class BuddyReminderDO {

	private String onCallWith;

	public String getOnCallWith() {
		return onCallWith;
	}

	public void setOnCallWith(String onCallWith) {
		this.onCallWith = onCallWith;
	}

	
	
	
}
