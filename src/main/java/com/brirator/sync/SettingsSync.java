package com.brirator.sync;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.google.gson.Gson;
import com.ralrarix.dataobject.SettingsDO;
import com.ralrarix.db.SettingsStatusContract;
import com.ralrarix.util.BatteryAlerts;
import com.ralrarix.util.SharedPrefs;
import com.brirator.contactsync.CpaManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.log4j.Logger;

/**
 * @description: Setting Sync is responsible to create the Settings Table of
 * 				 client device and update or post to server.
 */
public class SettingsSync {
    private final Logger logger = Logger.getLogger(SettingsSync.class);
	private Context context;
	private SharedPreferences prefs;
	private int userId;
	public SettingsSync(Context context, int userId) {
		this.context = context;
		this.userId = userId;
		prefs = SharedPrefs.getGeneralPrefs(this.context);
	}
	/**
	 * @description: Posts the settings on the first sync, afterwards rebuilds
	 * 				 the settings table and puts it when a setting was updated.
	 */
	public void syncSettings() {

		// First sync: the table is filled from current preferences and POSTed. isFirstSyncDone
		// becomes true only on a 204 reply, so any other result runs this branch again on the next
		// call.
		if (!prefs.getBoolean("isFirstSyncDone", false)) {
			context.getContentResolver().delete(SettingsStatusContract.contentUri, null, null);
			insertDefaultSettings();
			List<SettingsDO> settings = loadLocalSettings();
			postSettings(settings);
		} else if (prefs.getBoolean("isFirstSyncDone", false)
				&& prefs.getBoolean("isSettingUpdated", false)) {
			// Later syncs run only while isSettingUpdated is set. Deleting every row before
			// reinserting keeps one row per setting, so the PUT carries only current values.
			context.getContentResolver().delete(SettingsStatusContract.contentUri, null, null);
			insertDefaultSettings();
			List<SettingsDO> settings = loadLocalSettings();
			putSettings(settings);
		}

	}
	
	/**
	 * This method takes list of settings and put to server.
	 * @param settings is list of settingDO object
	 */
	private void putSettings(List<SettingsDO> settings) {
		HttpPut httpPut = new HttpPut("http://api.example:8080/server/rest/setting");
		HttpClient httpClient = new DefaultHttpClient();
		Gson gson = new Gson();
		String jsonString = gson.toJson(settings);
		logger.debug("SettingStatus: put Json String: "+jsonString.toString());
		int responseCode=0;
		try {
			StringEntity stringEntity = new StringEntity(jsonString, HTTP.UTF_8);
			stringEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
			httpPut.setEntity(stringEntity);
			HttpResponse httpResponse = httpClient.execute(httpPut);
			StatusLine responseStatus = httpResponse.getStatusLine();
			responseCode = responseStatus.getStatusCode();
			
			logger.debug("SettingStatus: put Response code is : "+responseCode);
			
		} catch (UnsupportedEncodingException e) {
			logger.error("UnsupportedEncodingException: "+e);
		} catch (ClientProtocolException e) {
			logger.error("ClientProtocolException: "+e);
		} catch (IOException e) {
			logger.error("IOException: "+e);
		}finally{
			httpClient.getConnectionManager().shutdown();
			// Only 204 clears the update flag. Any other code, or an exception that leaves
			// responseCode at 0, keeps it set, so the next syncSettings() sends the PUT again.
			if(responseCode==204){
				prefs.edit().putBoolean("isSettingUpdated", false).commit();	
			}
		}
	}
	/**
	 * This method takes list of settings and post to server.
	 * @param settings is list of SettingDO object 
	 */
	private void postSettings(List<SettingsDO> settings) {
		HttpPost httpPost = new HttpPost("http://api.example:8080/server/rest/setting");
		HttpClient httpClient = new DefaultHttpClient();
		Gson gson = new Gson();
		String jsonString = gson.toJson(settings);
		logger.debug("SettingStatus: post Json String: "+jsonString.toString());
		int responseCode=0;
		try{
		StringEntity stringEntity = new StringEntity(jsonString, HTTP.UTF_8);
		stringEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
		httpPost.setEntity(stringEntity);
		HttpResponse httpResponse = httpClient.execute(httpPost);
		StatusLine responseStatus = httpResponse.getStatusLine();
		responseCode = responseStatus.getStatusCode();
		
		logger.debug("SettingStatus: post Response code is : "+responseCode);
		
	} catch (UnsupportedEncodingException e) {
		logger.error("UnsupportedEncodingException: "+e);
	} catch (ClientProtocolException e) {
		logger.error("ClientProtocolException: "+e);
	} catch (IOException e) {
		logger.error("IOException: "+e);
	}finally{
		httpClient.getConnectionManager().shutdown();
		// Only 204 marks the first sync done. Otherwise the next call posts again.
		if(responseCode==204){
			prefs.edit().putBoolean("isFirstSyncDone", true).commit();	
		}
	}
	}

	/**
	 * This method Returns all the settings to client local from db.
	 */
	private List<SettingsDO> loadLocalSettings() {
		List<SettingsDO> settingsList = new ArrayList<SettingsDO>();
		// A null projection returns all columns. The reads below take setting id, sub category and
		// status from indexes 1 to 3 and never read column 0. The user id comes from the
		// constructor, not from the row. An empty table gives an empty list.
		Cursor cur = context.getContentResolver().query(SettingsStatusContract.contentUri, null, null, null,null);
		try{
		while (cur.moveToNext()) {
			SettingsDO settings = new SettingsDO();
			settings.setUserId(userId);
			settings.setSettingId(cur.getInt(1));
			settings.setSubCategory(cur.getInt(2));
			settings.setStatus(cur.getInt(3));
			settingsList.add(settings);
		}
		}catch (CursorIndexOutOfBoundsException cursIndexOutBnd){
			logger.error("CursorIndexOutOfBoundsException",cursIndexOutBnd);
		}
		finally{
			try{
			if(cur!= null && !cur.isClosed())
				cur.close();
			}
			catch(Exception ex){
				logger.error("Exception",ex);
			}
		}
		return settingsList;
	}

	/***
	 * Inserts the default value in settings table in db
	 */
	private void insertDefaultSettings() {

		// The length 8 only fixes the element type: toArray allocates a new array when the list is
		// larger, so all twelve rows are inserted.
		ContentValues[] contentValues = new ContentValues[8];
		List<ContentValues> cvs = new ArrayList<ContentValues>();
		cvs.add(buildFbLinkValues());
		cvs.add(buildGooglePlusValues());
		cvs.add(buildNotificationPersistValues());
		cvs.add(buildSoundValues());
		cvs.add(buildBatteryAlertValues());
		cvs.add(buildCpaValues());
		cvs.add(buildManualEnableValues());
		cvs.add(buildAutomaticEnableValues());
		cvs.add(buildAtsWifiValues());
		cvs.add(buildAtsCellularValues());
		cvs.add(buildWeatherValues());
		cvs.add(buildSshValues());

		context.getContentResolver().bulkInsert(SettingsStatusContract.contentUri, cvs.toArray(contentValues));
	}

	/**
	 * build settings values for facebook profile
	 * @return content values of facebook settings status
	 */
	private ContentValues buildFbLinkValues() {
		ContentValues cv = new ContentValues();
		cv.put("client_status",
				flagFromSettings("FbLinkStatus", false));
		cv.put("feature", EventTypes.FACEBOOK_LINK);
		cv.put("sub_category", 0);
		return cv;

	}

	/**
	 * build settings values for google plus profile
	 * @return content values of google plus settings status
	 */
	private ContentValues buildGooglePlusValues() {
		ContentValues cv = new ContentValues();
		cv.put("client_status",
				flagFromSettings("Google+LinkStatus", false));
		cv.put("feature", EventTypes.GOOGLE_PLUS_LINK);
		cv.put("sub_category", 0);

		return cv;
	}

	/**
	 * build settings values for notification persist
	 * @return content values of notification persist settings status
	 */
	private ContentValues buildNotificationPersistValues() {
		ContentValues cv = new ContentValues();
		cv.put("client_status",
				flagFromSettings("IsNotificationPersistShow", true));
		cv.put("feature",EventTypes.NOTIFICATION_PERSIST);
		cv.put("sub_category", 0);
		return cv;
	}

	/**
	 * build settings values for sound
	 * @return content values of sound settings status
	 */
	private ContentValues buildSoundValues() {
		ContentValues cv = new ContentValues();
		cv.put("client_status",
				flagFromSettings("IsSoundActive", true));
		cv.put("feature", EventTypes.SOUND);
		cv.put("sub_category", 0);
		return cv;
	}

	/**
	 * build settings values for battery alert
	 * @return content values of battery alert settings status
	 */
	private ContentValues buildBatteryAlertValues() {
		ContentValues cv = new ContentValues();
		cv.put("client_status", batteryAlertStatus());
		cv.put("feature", EventTypes.BATTERY_ALERT);
		cv.put("sub_category", 0);
		return cv;
	}

	/**
	 * build settings values for CPA
	 * @return content values of CPA settings status
	 */
	private ContentValues buildCpaValues() {
		ContentValues cv = new ContentValues();
		cv.put("client_status", cpaStatus());
		cv.put("feature", EventTypes.CPA);
		cv.put("sub_category", 0);
		return cv;
	}

	/**
	 * build settings values for manual mode of CallSnooze
	 * @return content value of call snooze
	 */
	private ContentValues buildManualEnableValues() {
		ContentValues cv = new ContentValues();
		cv.put("client_status",flagFromSettings("isManualEnable"));
		cv.put("feature", EventTypes.CALL_SNOOZE);
		// CALL_SNOOZE has two rows told apart by sub_category: 1 is manual, 2 is automatic.
		cv.put("sub_category", 1);
		return cv;
	}

	/**
	 * build settings values for automatic mode of CallSnooze
	 * @return content value of call snooze
	 */
	private ContentValues buildAutomaticEnableValues() {
		
		ContentValues cv = new ContentValues();
		cv.put("client_status",flagFromSettings("isAutomaticEnable"));
		cv.put("feature", EventTypes.CALL_SNOOZE);
		cv.put("sub_category", 2);
		return cv;
	}

	/**
	 *  build settings values for the ATS setting on Wifi
	 * @return content value of the Wifi ATS setting
	 */
	private ContentValues buildAtsWifiValues() {
		ContentValues cv = new ContentValues();
		cv.put("client_status", atsWifiStatus());
		cv.put("feature", EventTypes.ATS);
		// ATS has two rows: sub_category 1 is Wifi, 2 is cellular.
		cv.put("sub_category", 1);
		return cv;
	}

	/**
	 * build settings values for the cellular ATS setting
	 * @return content values of the cellular ATS setting
	 */
	private ContentValues buildAtsCellularValues() {
		ContentValues cv = new ContentValues();
		cv.put("client_status", atsCellularStatus());
		cv.put("feature", EventTypes.ATS);
		cv.put("sub_category", 2);
		return cv;
	}

	/**
	 * build settings values for weather 
	 * @return content values of weather
	 */
	public ContentValues buildWeatherValues(){
		ContentValues cv = new ContentValues();
		cv.put("client_status",flagFromSettings("isWeatherEnable",true));
		cv.put("feature", EventTypes.WEATHER);
		cv.put("sub_category", 1);
		return cv;
	}
	
	/**
	 * build settings values for ssh
	 * @return content values of ssh
	 */
	public ContentValues buildSshValues(){
		ContentValues cv = new ContentValues();
		cv.put("client_status",flagFromSettings("isSSHEnable",true));
		cv.put("feature", EventTypes.SSH);
		cv.put("sub_category", 1);
		return cv;
	}
	
	
	/***
	 * @param setting setting name
	 * @param value default value
	 * @return 1 if the flag in SharedPreferences is set, else 2
	 */
	private int flagFromSettings(String setting, boolean value ){
		// Status values shared by all rows: 1 means on, 2 means off. batteryAlertStatus() and
		// cpaStatus() add 0 for a feature that is not available.
		return context.getSharedPreferences("SignalsSetting", Context.MODE_PRIVATE).getBoolean(setting,value)?1:2;
	}
	/***
	 * @param setting setting name
	 * @param value default value
	 * @return 1 if the flag in the battery alert SharedPreferences is set, else 2
	 */
	private int flagFromBatteryPrefs(String setting, boolean value ){
		return context.getSharedPreferences("batteryAlertPref", Context.MODE_PRIVATE).getBoolean(setting,value)?1:2;
	}

	/**
	 * 
	 * @return battery alert status, 0 if battery alerts are not available
	 */
	private int batteryAlertStatus(){
	if(!BatteryAlerts.isBatteryAlertAvailable(context))
		return 0;
	// Battery alert reads its own preference file, not SignalsSetting.
	return flagFromBatteryPrefs("IsBatteryAlertActiveFromSettings",true);
	}
	
	/**
	 * 
	 * @return CPA status, 0 if CPA is not enabled
	 */
	private int cpaStatus(){
		if(!CpaManager.isCpaEnabled(context))
			return 0;
		return flagFromSettings("IsCpaEnable", true);
	}
	
	/***
	 * @param setting call snooze setting
	 * @return setting status, 2 if call snooze is disabled
	 */
	private int flagFromSettings(String setting){
		// This overload gates a call snooze mode on the master switch: with isCallSnoozeEnable
		// false the mode reports 2 whatever its own flag says. Example: master missing and
		// isManualEnable missing gives 1, since both default to true.
		int callSnoozeStatus = flagFromSettings("isCallSnoozeEnable",true);
		if (callSnoozeStatus != 1) {
			return 2;
		}else{
			return SharedPrefs.getCallSnoozePrefs(context).getBoolean(setting, true)?1:2;
		}
	}
	
	
	/***
	 * 
	 * @return if WiFi ATS is true then 1 else 2 
	 */
	private int atsWifiStatus(){
		int atsStatus = flagFromSettings("IsAtsSettingEnable",true);
		if (atsStatus != 1) {
			return 2; 
		}else{
			return SharedPrefs.getAtsPrefs(context).getBoolean("isAtsSettingEnableOnWifi", false)?1:2;
		}
	}
	
	/***
	 * 
	 * @return if cellular ATS is true then 1 else 2 
	 */
	private int atsCellularStatus(){
		int atsStatus =  flagFromSettings("IsAtsSettingEnable",true);
		if(atsStatus != 1){
			return 2;
		}else{
			// Reads the Wifi key inverted, so with ATS on the Wifi and cellular rows always hold
			// opposite values: Wifi flag true gives Wifi 1 and cellular 2. With ATS off both
			// report 2.
			return SharedPrefs.getAtsPrefs(context).getBoolean("isAtsSettingEnableOnWifi", false)?2:1;
		}
	}	
}
