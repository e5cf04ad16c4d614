package com.ralrarix.dataobject;

/**
 * Call snooze affinity from the server (v2): a number with the slot and day kind it is
 * likely called in.
 */
public class CallSnoozeAffinityV2DO {

	private String number;
	private int slot;
	private int workday;

	public String getNumber() {
		return number;
	}

	public int getSlot() {
		return slot;
	}

	public int getWorkday() {
		return workday;
	}

}
