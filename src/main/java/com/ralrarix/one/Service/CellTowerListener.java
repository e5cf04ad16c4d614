package com.ralrarix.one.Service;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

import com.ralrarix.core.LastCellLocationStore;

/**
 * Sends each new cell tower as IntentType 17. The text is CellLocation's own, "[lac,cid,psc]"
 * on GSM, which ActionLocationService takes apart; a tower equal to the last one sent is skipped.
 */
class CellTowerListener extends PhoneStateListener {

	final MainServiceAlwaysActive service;

	CellTowerListener(MainServiceAlwaysActive service) {
		this.service = service;
	}

	@Override
	public void onCellLocationChanged(CellLocation location) {
		if (location == null) {
			return;
		}
		String cellLocation = location.toString();
		if (!cellLocation.equals(LastCellLocationStore.getLastCellLocation(service))) {
			LastCellLocationStore.saveLastCellLocation(service, cellLocation);
			service.sendLocation(17, cellLocation, null);
		}
	}
}
