/*
 * Builds the call suggestions for the current two-hour slot and keeps bulletins and notifications
 * in step with them. processCurrentSlot runs only while the IsCpaEnable setting is true. It
 * refills the active prediction table from the forecast rows for the current slot and phase type,
 * adding device contact data, and then calls insertIntoBulletins. That method replaces the
 * SocialType 10 bulletin with a JSON list of up to ten active predictions and shows either a
 * suggestion or a persistent notification.
 */
package com.brirator.contactsync;

import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;

import com.google.gson.Gson;
import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.db.ActiveCallPredictColumns;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.CallRecoSuggestionColumns;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.dataobject.GetContactInfoDo;
import com.ralrarix.location.ContextUpdateChecker;
import com.ralrarix.notification.NotificationHelper2;
import com.ralrarix.util.CustomArrayList;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;
import com.ralrarix.util.WidgetUpdater;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

public class CpaManager {

	private static final Logger logger =Logger.getLogger(CpaManager.class);
	public static void processCurrentSlot(Context context){

		if (!SignalsHelper.getSettingBoolean(context, "IsCpaEnable", false)) {
			logger.info("Cpa is not enabled");
			return;
		}


		AnalyticsTracker tracker = new AnalyticsTracker();
        tracker.startSession(context);
        tracker.logEvent(context, "CF: Data calculated");
		tracker.endSession(context);

		// Cleared before the query so the table holds only rows for the slot computed now.
		context.getContentResolver().delete( ActiveCallPredictColumns.contentUri,  null, null);


		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// Splits the day into twelve two-hour slots numbered 1 to 12: at 13:45 the hour is 13, so
		// the slot is 13/2 + 1 = 7, and at 23:00 it is 12.
		final int slot=(hour/2) + 1;
		final int isworkDay=SignalsHelper.getPhaseType(context);
		if (logger.isDebugEnabled()) {
			logger.debug("Cpa util slot: " +slot + " isworkDay: " + isworkDay);
		}
		// Rows come back in ascending priority order, so active predictions are inserted from the
		// lowest priority value up.
		Cursor myCursor = context.getContentResolver().query(CallRecoSuggestionColumns.contentUri,
				new String[] { "priority", "content", "location_context" },
				"slot = ? AND is_workday = ? ", new String[]{String.valueOf(slot),String.valueOf(isworkDay)},"priority");
		try {
			CustomArrayList arrayList = getCallEntriesOnBulletin(context);
			if (logger.isDebugEnabled()) {
				logger.debug("Cpa util cursor count: " + myCursor.getCount());
				logger.debug("Cpa util arrayList from bulletin: " + arrayList.toString());
			}
			while(myCursor.moveToNext()){

				String phoneNumber = myCursor.getString(1);
				int location_context = myCursor.getInt(2);
				// A number already listed on an open SocialType 3 bulletin is not suggested again.
				if (arrayList.contains(phoneNumber)) {
					logger.info("Cpa util number exist in bulletin ");
					continue;
				}
				GetContactInfoDo gcid = lookupContactInfo(context, myCursor.getString(1));
				// Without a contact match, the raw number serves as both name and content, with no
				// photo and contact id 0.
				String name = phoneNumber;
				String uri = null;
				long contactId = 0;
				String content= phoneNumber;
				if(gcid!=null)
				{
					name=gcid.getName();
					uri=gcid.getUri();
					contactId=gcid.getContactId();
					content=gcid.getContent();
				}
				if (logger.isDebugEnabled()) {
					logger.debug("Cpa util priority number: "+content+ " priority:  " +myCursor.getInt(0) + " name: "+ name  + " location context: " + location_context);
				}
				ContentWriter.insertActiveCallPrediction(context, content, name,uri,contactId,myCursor.getInt(0), location_context);
			}
			// getCount counts every matching row, including the skipped ones, so when all were
			// skipped insertIntoBulletins still runs and, finding the active table empty, falls
			// back to the persistent notification.
			if(myCursor.getCount() > 0) {
				insertIntoBulletins(context);
			} else {
				NotificationHelper2 notificationHelper2 = new NotificationHelper2();
				notificationHelper2.showPersistentNotification(context);
			}
		}
		catch (Exception e) {
			logger.error("Exception: ",e);
			e.printStackTrace();
		}finally{
			try {  if (myCursor != null && !myCursor.isClosed()) {myCursor.close();} } catch (Exception e) { logger.error("Exception inside getCpaDataForCurrentSlot in closing cursor : ", e);}
		}
	}

	/**
	 * Finds the device contact for a phone number through PhoneLookup and adds its thumbnail from
	 * the contact's lookup key. Returns null when nothing matches; when several contacts match,
	 * each replaces the previous, so the last row wins.
	 */
	private static GetContactInfoDo lookupContactInfo(Context context, String name) {
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(name));
		Cursor deviceDBCursor = context.getContentResolver().query(uri, new String[] { PhoneLookup.DISPLAY_NAME, PhoneLookup.LOOKUP_KEY, PhoneLookup._ID, PhoneLookup.NUMBER }, null, null, null);
		GetContactInfoDo gCID = null;
		try {
		while (deviceDBCursor.moveToNext()) {
			gCID = new GetContactInfoDo();
			gCID.setName(deviceDBCursor.getString(0));
			gCID.setContactId(deviceDBCursor.getLong(2));
			gCID.setContent(deviceDBCursor.getString(3));
			String lookupKey = deviceDBCursor.getString(1);

			Uri CONTENT_LOOKUP_URI = null;
			String[] columns = null;
			CONTENT_LOOKUP_URI = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, Uri.encode(lookupKey));
			columns = new String[] { Contacts.PHOTO_THUMBNAIL_URI};
			Cursor photoCursor = context.getContentResolver().query(CONTENT_LOOKUP_URI, columns, null, null, null);

			try {
				if (photoCursor != null && photoCursor.moveToFirst()) {
					gCID.setUri(photoCursor.getString(0));
				}
			} finally {
				if (photoCursor != null) { photoCursor.close(); }
			}
		}
		} finally {
		try {  if (deviceDBCursor != null && !deviceDBCursor.isClosed()) {deviceDBCursor.close();} } catch (Exception e) { logger.error("Exception inside nameLookup in closing deviceDBCursor : ", e);e.printStackTrace();}
		}
		return gCID;
	}
	
	/**
	 * Expects processCurrentSlot to have filled the active prediction table; old SocialType 10
	 * bulletins are removed first, so at most one remains after a run.
	 */
	public static void insertIntoBulletins(Context context){
		
		
		context.getContentResolver().delete(
				BulletinColumns.contentUri, "SocialType = 10", null);
		List<GetContactInfoDo> dataList=new ArrayList<GetContactInfoDo>();                                                                        
		// The limit is carried in the sort order string, so at most ten rows are read; when
		// ContextUpdateChecker reports a last context id above 0, rows are ranked by
		// location_context, highest first, instead of by priority.
		String order="priority limit 10";
		if (ContextUpdateChecker.getLastContextId(context)>0)
			order="location_context DESC limit 10 ";
		Cursor myCursor = context.getContentResolver().query(ActiveCallPredictColumns.contentUri,
				new String[] {"name", "content", "uri", "contact_id", "priority", "location_context" },
				null, null,order);
		try {
			while(myCursor.moveToNext()){
				GetContactInfoDo gCID = new GetContactInfoDo();
				gCID.setName(myCursor.getString(0));
				gCID.setContent(myCursor.getString(1));
				gCID.setUri(myCursor.getString(2));
				gCID.setContactId(myCursor.getLong(3));
				gCID.setPriority(myCursor.getInt(4));
				gCID.setLocationContext(myCursor.getInt(5));
				dataList.add(gCID);
			}
			NotificationHelper2 noti=new NotificationHelper2();
			Gson serializer = new Gson();
			String elementString=serializer.toJson(dataList).toString();
			if (logger.isDebugEnabled()) {
				logger.debug("Cpa util json to bulletin: " + elementString);
			}
			
			if(myCursor.getCount() > 0) {
				// The row id is parsed from the uri returned by insertBulletin and passed to the
				// notification along with the same list that went into the bulletin JSON.
				String id=String.valueOf(ContentUris.parseId(ContentWriter.insertBulletin(context,10, null,1,String.valueOf(System.currentTimeMillis()), elementString,null, null, 5,null,0)));
				noti.showSuggestNotification(context,dataList,id);
			} else {
				noti.showPersistentNotification(context);
			}
			WidgetUpdater.sendWidgetListUpdate(context);
		} catch (Exception e) {
			logger.error("Exception: ",e);
			e.printStackTrace();
		}finally{
			try {  if (myCursor != null && !myCursor.isClosed()) {myCursor.close();} } catch (Exception e) { logger.error("Exception inside insertIntoBulletins in closing cursor : ", e);}
		}
		
	}
	
	public static boolean isCpaEnabled(Context context) {
		SharedPreferences sharedPreferences=SharedPrefs.getCpaPrefs(context);
		return sharedPreferences.getBoolean("isCpaEnable", false);
	}
	
	/**
	 * Deletes from the active prediction table, not from bulletins, each row whose content
	 * contains content or whose name contains name; % and _ act as LIKE wildcards, and a null
	 * argument becomes the text null.
	 */
	public static boolean deleteBulletinsByNumberOrName(Context context,String content,String name) {
		int delCount= context.getContentResolver().delete(
				ActiveCallPredictColumns.contentUri, "content LIKE ? OR name LIKE ? ", new String[]{"%"+content+"%","%"+name+"%"});
		return (delCount>0);
	}
	
	public static boolean deleteCallBulletins(Context context) {
		int delCount=context.getContentResolver().delete(
				BulletinColumns.contentUri,"SocialType = ? AND ClientAction = ? ", new String[]{String.valueOf(10),String.valueOf(0)});
				
		return (delCount>0);
	}
	
	/**
	 * Collects the Content of each SocialType 3 bulletin with ClientAction 0, which
	 * processCurrentSlot uses to skip numbers already shown.
	 */
	private static CustomArrayList getCallEntriesOnBulletin(Context context){
		CustomArrayList arrayList = new CustomArrayList();
		Cursor myCursor = context.getContentResolver().query(BulletinColumns.contentUri, new String[] { "Content" },
				"SocialType = ? AND ClientAction = ? ", new String[] { String.valueOf(3),String.valueOf(0)}, null);
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Cpa util getCallEntryOnBulletin cursor count: " + myCursor.getCount());
			}
			while (myCursor.moveToNext()) {
				arrayList.add(myCursor.getString(0));
			}
		} catch (CursorIndexOutOfBoundsException e) {
			e.printStackTrace();
		}finally{
			try {  if (myCursor != null && !myCursor.isClosed()) {myCursor.close();} } catch (Exception e) { logger.error("Exception inside getCallEntryOnBulletin in closing cursor : ", e);}
		}
		return arrayList;
	}
	
	/**
	 * Lists in ascending order the slots, other than lastCategory, where the number is suggested
	 * with priority below 5 for the current phase type. The pattern has no trailing %, so content
	 * must end with phnNo: for 1234, +15551234 matches but 12345 does not. A slot repeats when
	 * several rows match.
	 */
	public static List<Integer> getNextSlotForNumber(Context context,String phnNo, int lastCategory) {
		List<Integer> slotList=new ArrayList<Integer>();
		
		Cursor cursor=context.getContentResolver().query(CallRecoSuggestionColumns.contentUri, new String[]{"slot"}, "priority < ? AND slot <> ? AND content like ? AND is_workday = ? ", new String[]{"5", String.valueOf(lastCategory),"%"+phnNo ,String.valueOf(SignalsHelper.getPhaseType(context))},"slot");
		try {
			while(cursor.moveToNext()){
				slotList.add(cursor.getInt(0));
			}
		} catch (CursorIndexOutOfBoundsException e) {
			e.printStackTrace();
			logger.error("CursorIndexOutOfBoundsException: ",e);
		}finally{
			try {  if (cursor != null && !cursor.isClosed()) {cursor.close();} } catch (Exception e) { logger.error("Exception inside getNextSlotForANumberFromCallRecoSuggestion in closing cursor : ", e);}
		}
		return slotList;
	}
	
	
	/**
	 * Reads the flag that enableCpa sets for types other than 1.
	 */
	public static boolean isCpaLocationEnabled(Context context)
	{
		SharedPreferences sp= SharedPrefs.getCpaPrefs(context);
		return sp.getBoolean("isCpaLocationEnable", false);
	}
}
