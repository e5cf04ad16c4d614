package com.ralrarix.dataobject;

/**
 * A place picked for a location reminder: its coordinates and name.
 */
public class LocationMapDO {

	private double latitude;
	private double longitude;
	private String locationName;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

}
