/*
 * Mutable holder for four int values: slot, workday, day and callAffinity. Each reads 0 until its
 * setter is called, and no range is checked.
 */
package com.ralrarix.dataobject;

public class CallSnoozeAffinityDO {
	private int slot;
	private int workday;
	private int day;
	private int callAffinity;
	
	
	

	public int getSlot() {
		return slot;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}

	public int getWorkday() {
		return workday;
	}

	public void setWorkday(int workday) {
		this.workday = workday;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getCallAffinity() {
		return callAffinity;
	}

	public void setCallAffinity(int callAffinity) {
		this.callAffinity = callAffinity;
	}
}
