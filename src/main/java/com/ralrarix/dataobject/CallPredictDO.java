package com.ralrarix.dataobject;

/**
 * A call prediction from the server: number, slot, day kind, priority and location context.
 */
public class CallPredictDO {

	private String phoneNumber;
	private int slot;
	private int workday;
	private int priority;
	private int locationType;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public int getSlot() {
		return slot;
	}

	public int getWorkday() {
		return workday;
	}

	public int getPriority() {
		return priority;
	}

	public int getLocationType() {
		return locationType;
	}

}
