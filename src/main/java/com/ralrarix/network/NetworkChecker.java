/*
 * Reports connectivity through the ConnectivityManager fetched once in the constructor. isOnline
 * is true when the active network of any type is connected, or when any listed network whose type
 * name is WIFI (ignoring case) is connected.
 */
package com.ralrarix.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
	// Variables Declaration
	private ConnectivityManager connectivityManager;
	// Constructor
	public NetworkChecker(Context context) {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
	}
	// Checks Active Network Connectivity 
	public boolean isNetworkConnected() {
		Boolean haveConnectedMobile = false;
		// This is the active network of any type, not only mobile; null means there is none, which
		// yields false.
		NetworkInfo mobileNetwork = connectivityManager.getActiveNetworkInfo();
		if(mobileNetwork != null)
			haveConnectedMobile = mobileNetwork.isConnected();
		return haveConnectedMobile;
	}
	// Checks Wifi Network Connectivity 
	public boolean isWifiConnected() {
		Boolean haveConnectedWifi = false;
		for (NetworkInfo network : connectivityManager.getAllNetworkInfo())
			if (network.getTypeName().equalsIgnoreCase("WIFI"))
				if (network.isConnected())
					haveConnectedWifi = true;
		return haveConnectedWifi;
	}
	public boolean isOnline() {
		// Short-circuits, so the wifi scan runs only when the active network is not connected.
		return isNetworkConnected() || isWifiConnected();
	}
}
