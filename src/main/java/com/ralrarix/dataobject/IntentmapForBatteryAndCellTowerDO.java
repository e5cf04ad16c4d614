package com.ralrarix.dataobject;

/**
 * One intent record with its cell tower id and battery percentage, as listed by JunkIndb.
 */
public class IntentmapForBatteryAndCellTowerDO {

	private int _id;
	private int intentId;
	private String date;
	private String time;
	private String cellTowerId;
	private int batteryPercentage;

	public void set_id(int _id) {
		this._id = _id;
	}

	public void setIntentId(int intentId) {
		this.intentId = intentId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setCellTowerId(String cellTowerId) {
		this.cellTowerId = cellTowerId;
	}

	public void setBatteryPercentage(int batteryPercentage) {
		this.batteryPercentage = batteryPercentage;
	}

	@Override
	public String toString() {
		return _id + " " + intentId + " " + date + " " + time + " " + cellTowerId + " "
				+ batteryPercentage;
	}

}
