/*
 * Pairs a reminder reason with an int _id. The two-argument constructor sets both, while the empty
 * one leaves the reason null and _id 0.
 */
package com.ralrarix.dataobject;

public class CallingReminderDO {
	private String reminderReason;

	private int _id;

	public CallingReminderDO(String reminderReason, int _id) {
		super();
		this.reminderReason = reminderReason;
		this._id = _id;
	}

	public CallingReminderDO() {
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getReminderReason() {
		return reminderReason;
	}

	public void setReminderReason(String reminderReason) {
		this.reminderReason = reminderReason;
	}
}
