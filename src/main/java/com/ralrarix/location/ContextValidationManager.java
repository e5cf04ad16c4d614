package com.ralrarix.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

import com.ralrarix.dataobject.LocationContextDO;
import com.ralrarix.db.ContentDeleter;
import com.ralrarix.db.ContentUpdater;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.util.SharedPrefs;

import org.apache.log4j.Logger;

/**context ids used here: 1 home, 2 work;
 * intent ids: 17 cell tower, 18 lat/lng location, 28 wifi access point
 */
public class ContextValidationManager {

	private static final Logger logger = Logger.getLogger(ContextValidationManager.class);
	
	/**any positive action on user feedback from location context
	 * 
	 * @param context
	 */
	public static final void recordYesAction(Context context) {
		// Marks the last asked row as confirmed (1), removes its bulletin, and spreads the context
		// to the other signal types. The preference status is written last, after applyRule has
		// run.
		SharedPreferences prefs = SharedPrefs.getLastLocationPrefs(context);
		int intentId = prefs.getInt("lastIntentId", -1);
		int lastContextId = prefs.getInt("lastContextId", -1);
		int priority = prefs.getInt("lastPriorityId", -1);
		if(logger.isDebugEnabled()){
			logger.debug("LC yes action taken on intent id: "+intentId);
			logger.debug("LC yes action taken on context id: "+lastContextId);
		}
		ContentUpdater.updateValidationStatus(context, lastContextId, intentId, 1);
		ContentDeleter.deleteBulletinsBySocialTypeAndEvent(context, 11, lastContextId);
		applyRule(context, intentId, lastContextId, priority);
		SharedPrefs.getLocationValidPrefs(context).edit().putBoolean("isValueNeedToBeSync", true).commit();
		prefs.edit().putInt("lastValidationStatus", 1).commit();
	}
	
	/**any negative action on context validation
	 * 
	 * @param context
	 */
	public static final void recordNoAction(Context context) {
		// The rejected row gets status 2. Unlike a yes, no rule is applied and
		// lastValidationStatus is left as it was.
		SharedPreferences prefs = SharedPrefs.getLastLocationPrefs(context);
		int intentId = prefs.getInt("lastIntentId", -1);
		int lastContextId = prefs.getInt("lastContextId", -1);
		if(logger.isDebugEnabled()){
			logger.debug("LC no action taken on intent id: "+intentId);
			logger.debug("LC no action taken on context id: "+lastContextId);
		}
		ContentUpdater.updateValidationStatus(context, lastContextId, intentId, 2);
		ContentDeleter.deleteBulletinsBySocialTypeAndEvent(context, 11, lastContextId);
		SharedPrefs.getLocationValidPrefs(context).edit().putBoolean("isValueNeedToBeSync", true).commit();
		
	}
	
	/**once a positive action in done on the notification
	 * this is applied to disable further processing from the app
	 *  
	 * @param context
	 * @param intentId int id the value given to intent occured
	 * @param contextId int id the value of what context was shown to user
	 * @param priority the priority of the class, priority1 & priority2 needs to handled sepraterly
	 */
	public static void applyRule(Context context, int intentId,int contextId,int priority){
		System.out.println("LC last context id in rule: "+intentId);
		SharedPreferences prefs = SharedPrefs.getLocationValidPrefs(context);
		// Confirming one signal type tags the current readings of the other two with the same
		// context, then marks its own type as valid. Any context id other than 2 sets the Home
		// flag, and unlisted intent ids do nothing.
		switch(intentId) {
		case 18:
			checkCellTowerContext(context, contextId, 17, priority);
			checkWifiContext(context, contextId, 28, priority);
			if(contextId == 2)
				prefs.edit().putBoolean("isLocationValidOnWork", true).commit();
			else
				prefs.edit().putBoolean("isLocationValidOnHome", true).commit();
			break;
		case 28:
			checkCellTowerContext(context, contextId, 17, priority);
			checkLocationContext(context, contextId, 18, priority);
			if(contextId == 2)
				prefs.edit().putBoolean("isWifiValidOnWork", true).commit();
			else
				prefs.edit().putBoolean("isWifiValidOnHome", true).commit();
			break;
		case 17:
			checkWifiContext(context, contextId, 28, priority);
			checkLocationContext(context, contextId, 18, priority);
			if(contextId == 2)
				prefs.edit().putBoolean("isCellTowerValidOnWork", true).commit();
			else
				prefs.edit().putBoolean("isCellTowerValidOnHome", true).commit();
			
			break;
		}
	}
	
	/**checks if cell tower is getting the same context, if so apply the context anyway
	 * 
	 * @param context
	 * @param contextId int id the value of what context was shown to user
	 * @param intentId int id the value given to intent occured
	 * @param priority the priority of the class, priority1 & priority2 needs to handled sepraterly
	 */
	private static void checkCellTowerContext(Context context, int contextId, int intentId, int priority){
		SharedPreferences prefs = SharedPrefs.getLocationValidPrefs(context);
		// Skipped only when context 1 or 2 already has a valid tower; any other id always goes on.
		if(!((contextId == 1 && prefs.getBoolean("isCellTowerValidOnHome", false)) || (contextId == 2 && prefs.getBoolean("isCellTowerValidOnWork", false)))){
			//get the cell tower and LAC and apply the context id 
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			CellLocation location;
			if ((location = telManager.getCellLocation()) != null) {
				String currentTower = location.toString();
				if(logger.isDebugEnabled())
					logger.debug("LC cell tower on which action taken: "+currentTower);
				// Reads the cell location text as a leading character followed by comma-separated
				// lac, cell id and more. "[1234,5678,-1]" gives lac 1234 and cell id 5678. With
				// fewer than two commas, substring throws.
				int indexOfFirstComma = currentTower.indexOf(",");
				int indexOfSecondComma = currentTower.indexOf(",", indexOfFirstComma+1);
				String lac = currentTower.substring(1,indexOfFirstComma);
				String cellId = currentTower.substring(indexOfFirstComma+1,indexOfSecondComma);
				// When the update reports 0, the reading is saved as a new row for this context.
				if(ContentUpdater.updateValidationStatusWithValues(context, lac, cellId, -1, contextId, intentId) == 0) {
					saveContext(context, contextId, intentId, priority, lac, cellId);
				}
				if(contextId == 2)
					prefs.edit().putBoolean("isCellTowerValidOnWork", true).commit();
				else
					prefs.edit().putBoolean("isCellTowerValidOnHome", true).commit();
			}
			// The sync flag is raised even when no tower was available.
			SharedPrefs.getLocationValidPrefs(context).edit().putBoolean("isValueNeedToBeSync", true).commit();
		}
	}
	
	/**checks if wifi access point is getting the same context, if so apply the context anyway
	 * 
	 * @param context
	 * @param contextId int id the value of what context was shown to user
	 * @param intentId int id the value given to intent occured
	 * @param priority the priority of the class, priority1 & priority2 needs to handled sepraterly
	 */
	private static void checkWifiContext(Context context, int contextId, int intentId, int priority){
		SharedPreferences prefs = SharedPrefs.getLocationValidPrefs(context);
		if(!((contextId == 1 && prefs.getBoolean("isWifiValidOnHome", false)) || (contextId == 2 && prefs.getBoolean("isWifiValidOnWork", false)))){
			//get the ssid and apply the context
			String lastWifiFetched;
			// Nothing is tagged when wifi is off or not connected, but the sync flag is still
			// raised.
			if((lastWifiFetched = getCurrentSsid(context)) != null) {
				if(logger.isDebugEnabled())
					logger.debug("LC Wifi last fetched time: "+lastWifiFetched);
				if(ContentUpdater.updateValidationStatusWithValues(context, lastWifiFetched, null, -1, contextId, intentId) == 0) {
					saveContext(context, contextId, intentId, priority, lastWifiFetched, null);
				}
				if(contextId == 2)
					prefs.edit().putBoolean("isWifiValidOnWork", true).commit();
				else
					prefs.edit().putBoolean("isWifiValidOnHome", true).commit();
			}
			SharedPrefs.getLocationValidPrefs(context).edit().putBoolean("isValueNeedToBeSync", true).commit();
		}
	}
	
	/**gets the current wifi details and returns the ssid
	 * 
	 * @param context
	 * @return String wifi ssid
	 */
	private static String getCurrentSsid(Context context) {
		
		// Returns null unless wifi is enabled, connected and reports a non-empty SSID.
		String ssid = null;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo.isConnected()) {
				final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
				if (connectionInfo.getSSID() != null && connectionInfo.getSSID().length() > 0) {
					ssid = connectionInfo.getSSID();
				}
			}
		}
		return ssid;
	}
	
	/**checks if lat, lng is getting the same context, if so apply the context anyway
	 * 
	 * @param context
	 * @param contextId int id the value of what context was shown to user
	 * @param intentId int id the value given to intent occured
	 * @param priority the priority of the class, priority1 & priority2 needs to handled sepraterly
	 */
	private static void checkLocationContext(Context context, int contextId, int intentId, int priority){
		
		SharedPreferences prefs = SharedPrefs.getLocationValidPrefs(context);
		if(!((contextId == 1 && prefs.getBoolean("isLocationValidOnHome", false)) || (contextId == 2 && prefs.getBoolean("isLocationValidOnWork", false)))){
			//get the last location fetched and apply the context
			Location location = getLastKnownLocation(context);
			if(location == null)
				logger.info("LC location last fetched is found out be closed hence its null");
			else {
				long fetchedTime = location.getTime();
				long currentTime = System.currentTimeMillis() - fetchedTime;
				if(logger.isDebugEnabled())
					logger.debug("LC location last fetched time: "+fetchedTime);
				//apply the context only if the location is less than 5 mins old
				if(currentTime < 300000) {
					// Rounded to three decimals, as in LocationContextHandler, so the saved row
					// matches later lookups.
					double latitude = Math.round(Double.valueOf(location.getLatitude()) * 1000.0) / 1000.0;
					double longitude = Math.round(Double.valueOf(location.getLongitude()) * 1000.0) / 1000.0;
					if(ContentUpdater.updateValidationStatusWithValues(context, String.valueOf(latitude), String.valueOf(longitude), -1, contextId, intentId) == 0) {
						saveContext(context, contextId, intentId, priority, String.valueOf(latitude), String.valueOf(longitude));
					}
					if(contextId == 2)
						prefs.edit().putBoolean("isLocationValidOnWork", true).commit();
					else
						prefs.edit().putBoolean("isLocationValidOnHome", true).commit();
					}
				// Raised for any non-null location, including one too old to tag.
				SharedPrefs.getLocationValidPrefs(context).edit().putBoolean("isValueNeedToBeSync", true).commit();
			}
		}
	}
	
	/**gets the last known location from the system by using location manager and provider
	 * 
	 * @param context
	 * @return the last known network location, or null
	 */
	public static Location getLastKnownLocation(Context context) {
		Location location = null;
		LocationManager mLocManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if(mLocManager != null) {
			// Only the cached network provider fix is read; no new fix is requested.
			if((location = mLocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)) == null){
				logger.info("LC location last fetched is found out be closed hence its null");
			}
		} else
			logger.info("LC location manager is turned off");
		return location;
	}
	
	/**recording the context found from cell tower, lat lng , wifi
	 * 
	 * @param context
	 * @param contextId int id the value of what context was shown to user
	 * @param intentId int id the value given to intent occured
	 * @param priority the priority of the class, priority1 & priority2 needs to handled sepraterly
	 * @param val1 the variable whose value can be LAC id, wifi access point name, latitude value
	 * @param val2 the variable whose value can be cell tower id, longitude 
	 */
	private static void saveContext(Context context, int contextId, int intentId, int priority, String val1, String val2){
		LocationContextDO newLocationCtx = new LocationContextDO();
		newLocationCtx.setContextId(contextId);
		newLocationCtx.setIntentId(intentId);
		newLocationCtx.setPriority(priority);
		newLocationCtx.setPrimaryLocation(val1);
		newLocationCtx.setSecondaryLocation(val2);
		ContentWriter.insertLocationContextWithStatus(context, newLocationCtx);
	}
	
	/**checks if the user is in the same old location hence new location if rejected
	 * 
	 * @param context the context for accessing different classes and methods required
	 * @return boolean its a matter of success or failure from the private logics
	 */
	public static boolean isLastLocationValid(Context context) {
		
		// Returns false only when the last answer was -1 and the current reading of the last
		// signal type equals the stored one. Every other case, including an unknown type or a
		// missing reading, returns true.
		boolean isLocationValid = true;
		SharedPreferences prefs = SharedPrefs.getLastLocationPrefs(context);
		int lastIntentId = prefs.getInt("lastIntentId", -1);
		
		int lastValidationStatus = prefs.getInt("lastValidationStatus", 0);
		
		if(logger.isDebugEnabled())
			logger.debug("LC checking if last location was valid, having last intent id: "+lastIntentId+" last validation id: "+lastValidationStatus);
		
		//only a last validation status of -1 needs the current location to be checked
		if(lastValidationStatus != -1)
			isLocationValid = true;
		else{
			
			switch(lastIntentId) {
			case 18:
					Location location = getLastKnownLocation(context);
					if(location == null) {
						isLocationValid = true;
						logger.info("LC location last fetched is found out be closed hence its null");
					}else {
							double lastLatitude = Double.longBitsToDouble(prefs.getLong("lastLatitude", 0));
							double lastLongitude = Double.longBitsToDouble(prefs.getLong("lastLongitude", 0));
							if(logger.isDebugEnabled()){
								logger.debug("LC checking if last location was valid, last latitude: "+lastLatitude);
								logger.debug("LC checking if last location was valid, last longitude: "+lastLongitude);
							}
							double currentLatitude = Math.round(Double.valueOf(location.getLatitude()) * 1000.0) / 1000.0;
							double currentLongitude = Math.round(Double.valueOf(location.getLongitude()) * 1000.0) / 1000.0;
							//if not euqal , then check is done
							if(lastLatitude == currentLatitude && lastLongitude == currentLongitude) {
								logger.info("Lc checking  location match found hence contex id need not be be changed");
								isLocationValid = false;	
							} else {
								logger.info("Lc checking location doesnt matched");
								isLocationValid = true;
							}
					}
				break;
				
			case 28:
				String apName = prefs.getString("lastWifiAccessPoint", null);
				if(apName == null) {
					isLocationValid = true;
					logger.info("LC last wifi conectedto is null");
				} else {
					
					String currentAP = getCurrentSsid(context);
					if(logger.isDebugEnabled() && currentAP != null)
					logger.debug("LC check last and current access point are: "+apName+" , "+currentAP);
					// The stored name is compared to the SSID exactly as the system reports it.
					if(currentAP != null && currentAP.equals(apName))
						isLocationValid = false;
					else
					isLocationValid = true;
				}
				
				break;
			
			case 17:
				//lac id is not used
				//cell tower id only is used
				TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				CellLocation location1;
				if ((location1 = telManager.getCellLocation()) != null) {
					
					String curCellTower = location1.toString();
					if(logger.isDebugEnabled())
					logger.debug("LC check current cellTower : "+curCellTower);
					int indexOfFirstComma = curCellTower.indexOf(",");
					int indexOfSecondComma = curCellTower.indexOf(",", indexOfFirstComma+1);
					// Only the cell id is compared, as text against the stored int.
					String cellId = curCellTower.substring(indexOfFirstComma+1,indexOfSecondComma);
					String savedTower = String.valueOf(prefs.getInt("lastCellTower", 0));
					if(savedTower.equals(cellId)){
						isLocationValid = false;
						logger.info("LC check cell tower matched hence context need not be changed");
					}
					else
						isLocationValid = true;
				} else {
					isLocationValid = true;
					logger.info("LC check current cell tower is null");
				}
				break;
			
			}
		}
		
		return isLocationValid;
	}
}
