package com.ralrarix.location;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.LocationContextDO;
import com.ralrarix.db.ContentDeleter;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.LocationContextContract;
import com.ralrarix.notification.NotificationHelper2;
import com.ralrarix.util.SharedPrefs;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**intent ids used here: 17 cell tower, 18 lat/lng location, 28 wifi access point
 */
public class LocationContextHandler {

	/**
	 * Only used for logging.
	 */
	private static final Logger logger = Logger.getLogger(LocationContextHandler.class);
	
		/**
		 * Entry point for a lat/lng fix (intent 18). An exact repeat of the last raw fix only
		 * refreshes state. A new fix is stored, looked up by its rounded coordinates, and then
		 * either applied or handled as a place with no context.
		 */
		public static void handleLocation(Context context,double latitude, double longitude) {
		
		SharedPreferences prefs = SharedPrefs.getLastLocationPrefs(context);
		// SharedPreferences has no double type, so coordinates are kept as their raw long bits.
		// With nothing stored, the bits 0 read back as 0.0.
		double lastLat = Double.longBitsToDouble(prefs.getLong("lastLatitude", 0));
		double lastLon = Double.longBitsToDouble(prefs.getLong("lastLongitude", 0));
		if(logger.isDebugEnabled()){
			logger.debug("LC last latitude: "+lastLat);
			logger.debug("LC last longitude: "+lastLon);
		}
		// Rounds to three decimals, so lookups match on a grid of about 110 m of latitude. For
		// example, 12.34567 becomes 12345.67, rounds to 12346 and ends as 12.346.
		double currentLat = Math.round(latitude * 1000.0) / 1000.0;
		double currentLng = Math.round(longitude * 1000.0) / 1000.0;
		
		if(logger.isDebugEnabled()){
			logger.debug("LC location modify: "+currentLat);
			logger.debug("LC location modify: "+currentLng);
		}
		
		//if equal no need to get context, just check the status
		if(lastLat == latitude && lastLon == longitude) {
			if(logger.isInfoEnabled())
				logger.info("LC location matched");
			// Reached only when the raw values equal the stored raw values. A move inside the same
			// rounded cell takes the else branch.
			handleSameLocation(context, String.valueOf(currentLat), String.valueOf(currentLng), 18);
		} else{
			if(logger.isInfoEnabled())
				logger.info("LC location doesnt matched");
			//update the last location
			Editor editor = prefs.edit();
			// Saved before the lookup, so the next fix compares against this one even when no
			// context matches.
			editor.putLong("lastLatitude", Double.doubleToLongBits(latitude));
			editor.putLong("lastLongitude", Double.doubleToLongBits(longitude));
			editor.commit();
			
			//getting the location context with matched lat/lng
			LocationContextDO locationCtx = findContext(context, 18, String.valueOf(currentLat), String.valueOf(currentLng));
			if(logger.isDebugEnabled()){
				if(locationCtx != null) {
					logger.debug("LC  location context found with context: "+locationCtx.getContextId());
					logger.debug("LC location context found with validation status: "+locationCtx.getIntentId());
				} else
					logger.debug("LC location context not found for desires location hence its a new location");
			}
			// A match is applied through the same editor. With no match, handleNoContext may reset
			// the context to unknown.
			if(locationCtx != null) {
			applyContext(context, prefs, editor, locationCtx, 18);
			}else{
				handleNoContext(context, prefs);
			}
		}
		
	}

	
	/**
	 * Entry point for a wifi access point (intent 28). mAccessPointName must not be null, since
	 * equals is called on it. A changed name is stored before the lookup; the same name only
	 * refreshes state.
	 */
	public static void handleWifiAccessPoint(Context context,	String mAccessPointName) {
		
		SharedPreferences prefs = SharedPrefs.getLastLocationPrefs(context);
		String lastAp = prefs.getString("lastWifiAccessPoint", null);
		if(logger.isDebugEnabled()){
			logger.debug("LC last access point name is "+(lastAp != null ? lastAp : "is null"));
			logger.debug("LC current access point is: "+mAccessPointName);
		}
		if(!mAccessPointName.equals(lastAp)) {
			Editor editor = prefs.edit();
			editor.putString("lastWifiAccessPoint", mAccessPointName);
			editor.commit();
			// Wifi rows match on the name alone; passing null as the second value drops value_two
			// from the query.
			LocationContextDO apContext = findContext(context, 28, mAccessPointName, null);
			if(logger.isDebugEnabled()){
				if(apContext != null) {
				logger.debug("LC  wifi context found with context"+apContext.getContextId());
				logger.debug("LC wifi context found with validation status: "+apContext.getIntentId());
				logger.debug("LC wifi context found name of access point: "+apContext.getPrimaryLocation());
				} else
				logger.debug("LC wifi context not found for desires location");
			}
			if(apContext != null) {
			applyContext(context, prefs, editor, apContext, 28);
			}else
				handleNoContext(context, prefs);
		}else{
			if(logger.isInfoEnabled())
				logger.info("LC Wifi matched");
			handleSameLocation(context, mAccessPointName, null, 28);
		}
		
	}
	
	/**
	 * Entry point for a cell tower (intent 17). Only the cell id decides whether the tower
	 * changed; lac is used just for the lookup.
	 */
	public static void handleCellTower(Context context , int lac, int cellTower) {
		
		SharedPreferences prefs = SharedPrefs.getLastLocationPrefs(context);
		
		// Defaults to 0, so a first reading with cell id 0 counts as the same tower.
		int lastCellTower = prefs.getInt("lastCellTower", 0);
		if(logger.isDebugEnabled()) {
			logger.debug("LC last cell tower: "+lastCellTower);
			logger.debug("LC current cell tower: "+cellTower);
		}
		
			if(lastCellTower != cellTower) {
				//caching current location
				Editor editor = prefs.edit();
				editor.putInt("lastCellTower", cellTower);
				editor.commit();
				
				//getting the location context with matched LAC/cell tower
				LocationContextDO locationCtx = findContext(context, 17, String.valueOf(lac),String.valueOf(cellTower));
				if(logger.isDebugEnabled()){
					if(locationCtx != null) {
						logger.debug("LC cellTower context found with context"+locationCtx.getContextId());
						logger.debug("LC cellTower context found with validation status: "+locationCtx.getIntentId());
						logger.debug("LC cellTower context found with LAC id: "+locationCtx.getPrimaryLocation());
						logger.debug("LC cellTower context found with cell tower id: "+locationCtx.getSecondaryLocation());
					} else
						logger.debug("LC cellTower context not found for desires location");
				}
				// Unlike the lat/lng and wifi paths, a tower with no stored context does not call
				// handleNoContext and leaves the last context in place.
				if(locationCtx != null) {
				applyContext(context, prefs, editor, locationCtx, 17);
				}
			} else{ 
				if(logger.isInfoEnabled())
					logger.info("LC Cell Tower matched");
				handleSameLocation(context, String.valueOf(lac), String.valueOf(cellTower),17);	//applying lac and cell tower
			}
	}
	
	/**location context specific method translating a variable which holds lat/lng info into the LocationContext
	 * 
	 * @param context
	 * @param intentId the id which tells if its for lat/lng, wifi, cell tower
	 * @param val1 the variable whose value can be LAC id, wifi access point name, latitude value
	 * @param val2 the variable whose value can be cell tower id, longitude 
	 * @return the last matching location context, or null if none matched
	 */
	private static LocationContextDO findContext(Context context, int intentId,String val1, String val2) {
		
		// Rows are read by column position from a projection of all columns, so reordering the
		// table shifts these indexes. When several rows match, the last one read wins. The
		// object's intent id field carries the row's validation status, not the signal type.
		Cursor cursor = null;
		String where = null;
		String[] whereArgs = null;
		if(val2 == null) {
			where = "intent_id = ? AND value_one = ? ";
			whereArgs = new String[] {String.valueOf(intentId), val1};
		} else {
			where = "intent_id = ? AND value_one = ? AND value_two = ? ";
			whereArgs = new String[] {String.valueOf(intentId), val1, val2};
		}
		cursor = context.getContentResolver().query(LocationContextContract.contentUri, null, where, whereArgs, null);
		LocationContextDO locationCtx = null;
		try {
			while(cursor.moveToNext()) {
				locationCtx = new LocationContextDO();
				locationCtx.setContextId(cursor.getInt(1));
				locationCtx.setPriority(cursor.getInt(3));
				locationCtx.setPrimaryLocation(cursor.getString(4));
				locationCtx.setSecondaryLocation(cursor.getString(5));
				locationCtx.setIntentId(cursor.getInt(6));
			}
		} catch(CursorIndexOutOfBoundsException e) {
			logger.error("Cursor bound expection happend: ",e);
		} finally {
			
			try {
				// Close errors are only logged, so whatever was read is still returned.
				if(cursor != null && ! cursor.isClosed()){
					cursor.close();
				}
			} catch (Exception e2) {
				logger.error("Expection happend: ",e2);
			}
		}
	
		return locationCtx;
	}
	
	/**method holding a check, if(context id is greater or same)
	 * based on that apply the context
	 * or not
	 * @param context
	 * @param prefs the SharedPreferences for retriving the previous location
	 * @param editor the SharedPreferences editor
	 * @param locationCtx the new location context which was found
	 * @param intentId the intent id whose results we havw found and now applying
	 */
	private static void applyContext(Context context,SharedPreferences prefs, Editor editor, LocationContextDO locationCtx, int intentId){
			
		// Status 0 means the user has not answered for this row; 1 and -1 are answered, and any
		// other value only logs.
		if(locationCtx.getIntentId() == 0) { // default
			int lastId = prefs.getInt("lastContextId", -1);// last id set as -1 as -1 doesnt correspond to any context hence it can be compared with any context 
			int lastPriority = prefs.getInt("lastPriorityId", -1);
			int lastValidation = prefs.getInt("lastValidationStatus", 0);
			if(logger.isDebugEnabled()){
				logger.debug("LC last context id: "+lastId);
				logger.debug("LC last priority id: "+lastPriority);
			}
			
			// A new context id always asks the user and becomes the last context. The same id asks
			// again only when the stored priority number is greater than the new one and no answer
			// is stored; lastContextId is not rewritten then.
			if(lastId != locationCtx.getContextId()) {
				
				requestValidation(context,locationCtx);
				editor.putInt("lastContextId", locationCtx.getContextId());
				editor.putInt("lastValidationStatus", 0);
				editor.putInt("lastPriorityId", locationCtx.getPriority());
				editor.putLong("lastContextTime", System.currentTimeMillis());
				editor.putInt("lastIntentId", intentId);
				editor.commit();
			}else if(lastPriority > locationCtx.getPriority() && lastValidation == 0) {
				//if its not explicitly +ve or -ve, then ask again
				requestValidation(context,locationCtx);
				if(logger.isInfoEnabled())
					logger.info("LC context last contextid is same with Lower priority");
				editor.putInt("lastIntentId", intentId);
				editor.putInt("lastPriorityId", locationCtx.getPriority());
				editor.putLong("lastContextTime", System.currentTimeMillis());
				editor.commit();
			} else
				if(logger.isInfoEnabled())
					logger.info("LC  context last contextid is same with higher priority and last validation status is not zero");
			
		}else if(locationCtx.getIntentId() == 1 || locationCtx.getIntentId() == -1) {
			// An answered row is applied without asking. Its status becomes the last validation
			// status, and applyRule tags the other signal types with the same context.
			editor.putInt("lastContextId", locationCtx.getContextId());
			editor.putInt("lastPriorityId", locationCtx.getPriority());
			editor.putLong("lastContextTime", System.currentTimeMillis());
			editor.putInt("lastValidationStatus", locationCtx.getIntentId());
			editor.putInt("lastIntentId", intentId);
			editor.commit();
			ContextValidationManager.applyRule(context, intentId, locationCtx.getContextId(), locationCtx.getPriority());
			//refresh context if request present.
			ContextUpdateChecker.checkContextUpdate(context);
			
		} else
			if(logger.isInfoEnabled())
				logger.info("LC this location type has been invalidated");
	}
	

	/**method called validating the context , send intent to bring the activity
	 * 
	 * @param context
	 * @param locationCtx the context which is found
	 */
	public static void requestValidation(Context context,LocationContextDO locationCtx){
			// Earlier type-11 bulletins are removed first so that only one validation request is
			// pending.
			ContentDeleter.deleteBulletinsBySocialType(context, 11);
			ContentWriter.insertBulletin(context, 11, null, locationCtx.getContextId() ,null, null, null, null, 5, null, 0);
			new NotificationHelper2().showLocationContextNotification(context, locationCtx.getContextId());
			trackEvent(context,"Location Context: Validation Asked",locationCtx.getContextId());
	}
	
	/**method called when no context is found
	 * 
	 * @param context
	 * @param prefs
	 */
	private static void handleNoContext(Context context,SharedPreferences prefs) {
		// If the last location is no longer confirmed, the context drops to 0, which
		// handleSameLocation treats as unknown. Otherwise the previous context is reapplied from
		// the stored ids.
		if(ContextValidationManager.isLastLocationValid(context)) {
		
			if(logger.isInfoEnabled())
				logger.info("LC Context id updated to unknown");
				
			Editor edt = prefs.edit();
			edt.putInt("lastContextId",0);
			edt.commit();
			ContentDeleter.deleteBulletinsBySocialType(context, 11);
			//cancel the notification 
			cancelNotification(context);
		} else {
			
			ContextValidationManager.applyRule(context, prefs.getInt("lastIntentId", -1), prefs.getInt("lastContextId", -1), prefs.getInt("lastPriorityId", -1));
			
			if(logger.isInfoEnabled())
				logger.info("LC Context id is same as old hence no updatation done");
		}
		
		
		//refresh context if request present.
		ContextUpdateChecker.checkContextUpdate(context);
		
	}
	
	/**method holding the logic of same locatin, to check for updation of context
	 * 
	 * @param context
	 * @param val1
	 * @param val2
	 * @param intentId
	 */
	private static void handleSameLocation(Context context ,String val1, String val2, int intentId){
		//check and update status here
		SharedPreferences prefs = SharedPrefs.getLastLocationPrefs(context);
		// -1 means never set and takes the refresh path like any known context. Only 0, the
		// unknown marker written by handleNoContext, triggers a new lookup.
		int contextId = prefs.getInt("lastContextId", -1);
		int lastIntentId = prefs.getInt("lastIntentId",-1);
		if(logger.isDebugEnabled()){
			logger.debug("LC same location last context id is: "+contextId);
			logger.debug("LC same location last intent id is: "+lastIntentId);
		}
		if(contextId != 0) {
			//check for updation of context
			//refresh context if request present.
			ContextUpdateChecker.checkContextUpdate(context);
		} else {
			
				if(contextId == 17)
					logger.info("LC same last contextId modied to calling as cell tower is less stable");
			
				// The lookup uses the signal type and values just received. The cell
				// tower case never restores a context here.
				switch(intentId) {
				case 18:
					LocationContextDO locationCtx = findContext(context, 18, String.valueOf(val1), String.valueOf(val2));
					if(logger.isDebugEnabled()){
						if(locationCtx != null) {
							logger.debug("LC same location context found with context: "+locationCtx.getContextId());
							logger.debug("LC same location context found with validation status: "+locationCtx.getIntentId());
						} else
							logger.debug("LC same location context not found for desires location hence its a new location");
					}
					if(locationCtx != null) {
						//in order to give result to user, context id is set while this intent was intercepted.
						prefs.edit().putInt("lastContextId",locationCtx.getContextId()).commit();
					} else
						logger.info("LC same location doesnt found hence context will be zero");
					break;
				case 28:
					LocationContextDO apContext = findContext(context , 28, val1, null);
					if(logger.isDebugEnabled()){
						if(apContext != null) {
							logger.debug("LC same wifi context found with context"+apContext.getContextId());
							logger.debug("LC same wifi context found with validation status: "+apContext.getIntentId());
							logger.debug("LC same wifi context found name of access point: "+apContext.getPrimaryLocation());
						} else
							logger.debug("LC wifi context not found for desires location");
					}
					if(apContext != null) {
						//in order to give result to user, context id is set while this intent was intercepted.
						prefs.edit().putInt("lastContextId",apContext.getContextId()).commit();
					} else
						logger.info("LC same wifi location doesnt found hence context will be zero");
					break;
				case 17:
					break;
				}
			}
	}
	
	/**tracks the location event
	 * starts and ends the session instantly
	 * 
	 * @param context
	 */
	private static void trackEvent(Context context, String event, int contextId) {
		// Each event is sent in a session of its own, started and ended here, with the context id
		// under the key Type.
		AnalyticsTracker analyticsTracker = new AnalyticsTracker();
		analyticsTracker.startSession(context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Type",String.valueOf(contextId));
		analyticsTracker.logEventWithParams(context, event, params);
		analyticsTracker.endSession(context);
	}
	
	/**cancels the already displayed notification
	 * 
	 * @param context
	 */
	private static void cancelNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(55400);
	}
}
