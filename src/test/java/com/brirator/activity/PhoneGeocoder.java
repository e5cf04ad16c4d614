package com.brirator.activity;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's geocoder backend, which Robolectric lacks (its Geocoder waits 15 s and fails): it
 * knows the addresses a test gives it; knowing none, it fails at once as a phone without a backend
 * does ("Service not Available").
 */
@Implements(Geocoder.class)
public class PhoneGeocoder {

	static final List<Address> known = new ArrayList<Address>();

	static void know(String line, double latitude, double longitude) {
		Address address = new Address(Locale.getDefault());
		address.setAddressLine(0, line);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		known.add(address);
	}

	@Implementation
	protected static boolean isPresent() {
		return !known.isEmpty();
	}

	@Implementation
	protected List<Address> getFromLocationName(String name, int maxResults) throws IOException {
		List<Address> found = new ArrayList<Address>();
		for (Address address : answer())
			if (address.getAddressLine(0).toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT)))
				found.add(address);
		return found.subList(0, Math.min(maxResults, found.size()));
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		List<Address> found = new ArrayList<Address>();
		for (Address address : answer())
			if (Math.abs(address.getLatitude() - latitude) < 1e-3 && Math.abs(address.getLongitude() - longitude) < 1e-3)
				found.add(address);
		return found.subList(0, Math.min(maxResults, found.size()));
	}

	private static List<Address> answer() throws IOException {
		if (known.isEmpty())
			throw new IOException("Service not Available");
		return known;
	}
}
