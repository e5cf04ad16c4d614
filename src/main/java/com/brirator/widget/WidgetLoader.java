/*
 * Builds the list of tiles shown by the widget from two content-provider tables: loadEventWidgets
 * turns bulletin rows into tiles, and loadReminderWidgets turns reminder rows into tiles filtered
 * by time of day and day of week. Both read priority slots for the current calling phase from
 * CallPhaseSlots, keyed by tile type, and fall back to priority 16 when a tile type has no entry.
 * Where a slot array has two entries, CallingPhaseGate decides whether the first or the second
 * applies. Contact photos and initials come from phone-number lookups in the contacts provider,
 * and JSON payloads in a row are expanded into sub-tile lists with Gson.
 */
package com.brirator.widget;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.ralrarix.core.AppUrls;
import com.ralrarix.dataobject.ATSTileDo;
import com.ralrarix.dataobject.GetContactInfoDo;
import com.ralrarix.dataobject.WidgetDo;
import com.ralrarix.dataobject.WidgetExtraDO;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.RemindersContract;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;
import com.brirator.fixedtime.RepeatLabelFormatter;
import com.brirator.callphase.CallPhaseSlots;
import com.brirator.callphase.CallingPhaseGate;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetLoader {


	private static final Logger  log=Logger.getLogger(WidgetLoader.class);
	public static List<WidgetDo> loadEventWidgets(Context context,int currentItemEnd){

		// Maps tile type to its priority slots for the current phase; every get below supplies
		// {16} as the default, so a missing entry yields a single slot with priority 16.
		SparseArray<int[]> bgPib=CallPhaseSlots.slotsForCurrentPhase();
		
		
	Cursor bulletinCursor=null;
	// The column order fixes the indices read below: 1 SocialType, 2 Event, 3 FriendsName, 4
	// Content, 8 Date.
	String[] projectionBulletin={"_id",
			"SocialType",//Type of Notification
			"Event",
			"FriendsName",// Friends Name 
			"Content",// Contact Content
			"TextMessage",
			"TimeSlot",
			"ProfilePic",
			"Date",
			
			
	};
				
	List<WidgetDo> tempWidget=new ArrayList<WidgetDo>();
	// Any exception stops the loop, yet tiles built before it are still returned because the list
	// is created outside the try.
	try{
			
			// Only rows with ClientAction 0 and one of the six SocialType values handled in the
			// switch are read, with no ordering, so tiles come back in provider order.
			bulletinCursor=context.getContentResolver().query(BulletinColumns.contentUri, projectionBulletin, 
					"ClientAction= 0 AND SocialType IN (1,3,7,8,9,10)", null, null);
		
			while(bulletinCursor.moveToNext()){
				
				
				 //---------below parameters remain fixed for all TILES. DO NOT SET AGAIN IN SWITCH
				
				final WidgetDo tempWidgetDo=new WidgetDo();
				// Fields set here apply to every bulletin tile: row id, table marker 1,
				// FriendsName as heading and Content as the action target.
				tempWidgetDo.set_id(bulletinCursor.getInt(0));
				tempWidgetDo.setDbType(1);
				tempWidgetDo.setHeading(bulletinCursor.getString(3));
				tempWidgetDo.setActionUponContent(bulletinCursor.getString(4));
				//-----Ends here---------------------------------------------------------
				
				if(log.isDebugEnabled()){
					log.debug("Type of widget Type: " +bulletinCursor.getInt(1));
				}
				
				// SocialType selects tile type, priority and artwork; types 1 and 7 both build a
				// birthday tile (type 1) and differ only in call-to-action.
				switch(bulletinCursor.getInt(1)){
								
				
																
				case 1:// 	//----- Rider is for BIRTHDAY TILE -----------
					
					tempWidgetDo.setTileType(1);
					tempWidgetDo.setSubHeading(context.getString(R.string.birthdayToday));
					// Content is used as the name part of the tile image file.
					tempWidgetDo.setImageUri(getTileImageUri(context, bulletinCursor.getString(4)));
					tempWidgetDo.setPriority(bgPib.get(1,new int[]{16})[0]);// -----Priority slots, default value if not found------
					tempWidgetDo.setCallToAction(1);
					tempWidgetDo.setSubImageRes(R.drawable.tile_subimage_birthday);
					tempWidget.add(tempWidgetDo);
					
					break;
					
					
				case 3://----- Rider is for MISSED CALL & CALLED CALL TILE -----------
					// Event 1 marks a missed call (tile type 3); any other value is treated as a
					// call the user placed (tile type 2).
					if(bulletinCursor.getInt(2) ==1){
						tempWidgetDo.setSubImageRes(R.drawable.tile_subimage_call_missed);
						tempWidgetDo.setTileType(3);
						tempWidgetDo.setSubHeading(context.getString(R.string.tileCallMissedSubHeading)+ " "+formatTimeAgo(context, bulletinCursor.getString(8)));
						int[]slots=bgPib.get(3,new int[]{16});// ---Priority slots, default value if not found
						// One slot is used as is; with two slots, e.g. {5, 12}, priority is 5
						// until the gate reports that the interval since the Date column has
						// elapsed, then 12. Other lengths never call setPriority.
						if(slots.length==1){
							tempWidgetDo.setPriority(slots[0]);
						}else if(slots.length==2){
							if(CallingPhaseGate.isIntervalElapsed(3,bulletinCursor.getString(8))){
								tempWidgetDo.setPriority(slots[1]);
							}else{
								tempWidgetDo.setPriority(slots[0]);
							}
							
						}
						// -----From contact People, lookup if known person
						ContactInfo contact=lookupContact(bulletinCursor.getString(4),context,false);// --We send boolean to return face object or thumbnail
						if(contact!=null){
							tempWidgetDo.setImageUri(contact.getPhotoUri());
							tempWidgetDo.setContactIntials(String.valueOf(contact.getInitial()));
						}else{
							tempWidgetDo.setContactIntials("@");// --Placeholder initial for unknown number
						}
						
						
							
					}else{//--non missed calls
						tempWidgetDo.setSubImageRes(R.drawable.tile_subimage_call_return);
						tempWidgetDo.setTileType(2);
						tempWidgetDo.setSubHeading(context.getString(R.string.youTriedCalling)+" "+formatTimeAgo(context, bulletinCursor.getString(8)));
						tempWidgetDo.setPriority(bgPib.get(2, new int[]{16})[0]);// ---Priority slots, default value if not found
						
						// -----From contact People, lookup if known person
						ContactInfo contact=lookupContact(bulletinCursor.getString(4),context,false);// --We send boolean to return face object or thumbnail
						if(contact!=null){
							tempWidgetDo.setImageUri(contact.getPhotoUri());
							tempWidgetDo.setContactIntials(String.valueOf(contact.getInitial()));
						}else{
							tempWidgetDo.setContactIntials("@");// --Placeholder initial for unknown number
						}
					}
				
					tempWidget.add(tempWidgetDo);

										
					
					break;
					
				
				case 7:
					
					//----- Rider is for BIRTHDAY TILE -----------
				
					tempWidgetDo.setTileType(1);
					tempWidgetDo.setSubHeading(context.getString(R.string.birthdayToday));
					tempWidgetDo.setImageUri(getTileImageUri(context, bulletinCursor.getString(4)));
					tempWidgetDo .setPriority(bgPib.get(1,new int[]{16}) [0]);// -----Priority slots, default value if not found------
					tempWidgetDo.setCallToAction(7);
					tempWidgetDo.setSubImageRes(R.drawable.tile_subimage_birthday);
					tempWidget.add(tempWidgetDo);
					
						
					break;
					
					
				case 8: //--------------REMINDER_ON_INSTALL--------------
					int[]slots=bgPib.get(16,new int[]{16});
					tempWidgetDo.setTileType(16);
					// For this tile the Event column is used as the call-to-action value.
					tempWidgetDo.setCallToAction(bulletinCursor.getInt(2));
					// Priority moves from the first to the second slot of tile type 16 once the
					// gate's interval since the row's Date has elapsed.
					if(CallingPhaseGate.isIntervalElapsed(16, bulletinCursor.getString(8))){
						tempWidgetDo.setPriority(slots[1]);
					}else{
						tempWidgetDo.setPriority(slots[0]);
					}
					
					tempWidget.add(tempWidgetDo);
					break;
					
				
				case 9: //--------------ATS_HELP--------------
					// Bulletin type 9 becomes tile type 21, with priority chosen as for missed
					// calls, and Content is then expanded into app sub-tiles.
					tempWidgetDo.setTileType(21);
					int[]slot=bgPib.get(21,new int[]{16});
					if(slot.length==1){
						tempWidgetDo.setPriority(slot[0]);
						}else if(slot.length==2){
							if(CallingPhaseGate.isIntervalElapsed(21,bulletinCursor.getString(8))){
								tempWidgetDo.setPriority(slot[1]);
							}else{
								tempWidgetDo.setPriority(slot[0]);
							}

							}
					tempWidget.add(applyAtsTiles(tempWidgetDo, context));
					break;

					
					
				case 10: //--------------FIND NEW APPS FROM CONTACTS--------------
					tempWidgetDo.setTileType(23);
					int[]s=bgPib.get(23,new int[]{16});					
										
					
					// Priority uses the second slot outside the high calling phase and the first
					// one inside it.
					if(CallingPhaseGate.isOutsideHighCallingPhase(context)){
						tempWidgetDo.setPriority(s[1]);
					}else{
						tempWidgetDo.setPriority(s[0]);//--MEDIUM
					}
					
					// Content is parsed as a JSON array of contacts, each becoming a sub-tile.
					tempWidget.add(applyContactInfos(tempWidgetDo, context));

					break;

					
					
					
				}
			 	}//--Loop Across Cursor ends
	
	
		}
	
				
		catch(CursorIndexOutOfBoundsException e){
			log.error("CursorIndexOutOfBoundsException: "+e);
			e.printStackTrace();
		}
		catch(Exception e){
			log.error("Exception: "+e);
			e.printStackTrace();
		}
		finally{
			// Closing in finally releases the cursor on both normal and exceptional exit; a
			// failing close is only logged.
			try{
				if(bulletinCursor!=null && !bulletinCursor.isClosed()){
					bulletinCursor.close();
				}
			}catch(Exception e){log.error("Exception: "+e);}
		}
		
		return tempWidget;
	}



	/**
	 * The image path is resourceDir + "/image" + appName + ".shifux". The string is checked as a
	 * plain file path, and when that file is absent the bundled no-image drawable URI is returned
	 * instead.
	 */
	private static Uri getTileImageUri(Context context, String appName){
		Uri uri=Uri.parse(AppUrls.resourceDir+ "/image"+appName+".shifux");//-------read image from tile resource folder----
	
		File fileLoc=new File(uri.toString());
		if(!fileLoc.exists()){
			
		// When images have not been downloaded yet, a bulletin sync-done broadcast is sent before
		// falling back; both branches return the same fallback URI.
		if(!SignalsHelper.isImageDownloaded(context)){
			Intent intent=new Intent(); intent.setAction("signals.action.bulletin.sync.done");
				context.sendBroadcast(intent);
				uri=Uri.parse("android.resource://com.brirator/" + R.drawable.tile_no_image);
		}else{
			
			uri=Uri.parse("android.resource://com.brirator/" + R.drawable.tile_no_image);
		}
		}
		
		return uri;
	}

	/**
	 * Looks up a phone number in the contacts provider and returns the first display-name
	 * character plus a photo URI, or null when no contact matches. With thumbnail true and a
	 * display photo present, the display-photo URI is returned; otherwise the small-photo URI is
	 * used if the contact has one, and the photo URI stays null if not. Every caller in this class
	 * passes false.
	 */
	private static ContactInfo lookupContact(String contact,Context context,boolean thumbnail) {
		ContactInfo contactInfo=null;
		Cursor cursor=null;
		Uri photoUri=null;
		// Uri.decode undoes any percent-encoding in the stored number, and Uri.encode encodes it once.
		Uri uri=Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(Uri.decode(contact)));
		cursor=context.getContentResolver().query(uri, new String[]{PhoneLookup._ID,PhoneLookup.DISPLAY_NAME}, null, null, null);
		if(cursor!=null && cursor.moveToFirst()){
			contactInfo=new ContactInfo();
			// The initial is the first character of the display name, e.g. 'H' for "Home".
			contactInfo.setInitial(cursor.getString(1).charAt(0));
			long personId=cursor.getLong(0);
			Uri person=ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, personId);
			Uri pictureId=Uri.withAppendedPath(person, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
			if(log.isDebugEnabled()){
				log.debug("The Picture content Uri is "+ person);
			}
			// The lookup cursor is closed before the photo streams are opened; the final close
			// below checks isClosed, so it only acts on the no-match path.
			if(cursor!=null && !cursor.isClosed()){cursor.close();}//---Close above cursor before the photo lookups
			// Opening the display photo only probes whether one exists; the stream is closed at
			// once and only whether it was null is kept.
			InputStream displayStream=openPhotoStream(context, pictureId);
			boolean noDisplayPhoto=displayStream==null;
			HomeTileLoader.closeQuietly(displayStream);
			if(noDisplayPhoto || !thumbnail ){
				//--No display photo, or it was not asked for: use the small photo
				InputStream stream=ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), person);
				if(stream!=null){
					photoUri=Uri.withAppendedPath(person, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
					HomeTileLoader.closeQuietly(stream);
				}
			}else{
				//--Display photo exists and was asked for, we take that
			photoUri=pictureId;
			}
			contactInfo.setPhotoUri(photoUri);
		}
		if(cursor!=null && !cursor.isClosed()){cursor.close();}
		return contactInfo;
	}



	
	/**
	 * Returns an input stream over the URI's file descriptor, or null when the resolver throws
	 * IOException, which includes the FileNotFoundException raised when no such photo exists.
	 */
	private static InputStream openPhotoStream(Context context, Uri photoId){
		AssetFileDescriptor fd=null;
		try{
			fd=context.getContentResolver().openAssetFileDescriptor(photoId, "r");
			return fd.createInputStream();
		}catch(IOException e){
			return null;
		}
	}
	
	
	/**
	 * notifyTime is epoch milliseconds as a string; a non-numeric value throws
	 * NumberFormatException to the caller. Elapsed minutes pick the label: 30 gives widgetFewMins,
	 * 90 oneHourBack, 300 fewHoursBack, 1500 yesterday, 3000 fewDaysBack. A future time gives
	 * negative minutes and therefore the few-minutes label.
	 */
	private static String formatTimeAgo(Context context,String notifyTime) {
		//---return '15 mins back' ,'1 hour back' etc---
		long min=TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis()-Long.parseLong(notifyTime));
		if(min<45){
			return context.getString(R.string.widgetFewMins);
		}else if(min>=0 && min <120){
			return context.getString(R.string.oneHourBack);
		}else if(min >=120 && min <1440){
			return context.getString(R.string.fewHoursBack);
		}else if(min >= 1440 && min <2880){
			return context.getString(R.string.yesterday);
		}else{
			return context.getString(R.string.fewDaysBack);
		}
		
	}

	
	
	/**This method looks into the database and creates appropriate Widget Objects. It respects all PhaseBgs and calling gates
	 * 
	 * @param context Interface to GLOBAL Application Context
	 * */
	public static List<WidgetDo> loadReminderWidgets(Context context,int currentItemEnd){
		
		// k maps tile type to priority slots for the current phase, with {16} as the default in
		// each get below.
		SparseArray<int[]> k=CallPhaseSlots.slotsForCurrentPhase();;
	

		Cursor reminderCursor=null;
		// Indices used below: 1 Type, 2 TimeSlot, 3 Reason, 4 ClientAction, 5 CallToAction, 6
		// ActionOn, 7 ActionOnSecondary, 8 to 11 day, night, weekday and weekend flags, 12 SSID,
		// 15 PicUri, 16 BSSID, 17 Recurring, 18 Date, 19 DayCode, 20 Units.
		String[] remindersProjection={"_id",
				"Type",//Type of Notification
				"TimeSlot",
				"Reason",
				"ClientAction",
				"CallToAction",
				"ActionOn",
				"ActionOnSecondary",
				"DuringDay",
				"DuringNight",
				"OnWeekday",
				"OnWeekend",
				"SSID",
				"Latitude",
				"Longitude",
				"PicUri",
				"BSSID",
				"Recurring",
				"Date",
				"DayCode",
				"Units"
		};
		
		List<WidgetDo> tempWidget=new ArrayList<WidgetDo>();
		// Only CursorIndexOutOfBoundsException is caught here; other exceptions leave the method
		// after the finally block closes the cursor.
		try{
			
			// Rows with ClientAction below 3 and any Type except 2 are read in ascending TimeSlot
			// order, which the returned list keeps.
			reminderCursor=context.getContentResolver().query(RemindersContract.contentUri, remindersProjection, 
					"ClientAction< 3 AND Type <> 2", null, "TimeSlot" );
		while(reminderCursor.moveToNext()){
		
			final WidgetDo tempWidgetDo=new WidgetDo();
			
			//---below parameters remain fixed for all TILES. DO NOT SET AGAIN IN SWITCH
			tempWidgetDo.setDbType(2);
			// DbType 2 marks reminder tiles, while bulletin tiles use 1.
			tempWidgetDo.set_id(reminderCursor.getInt(0));
			
			
			// Type selects the tile type: 1 time (4), 3 location (6), 4 Wi-Fi (5), 5 fixed time
			// (19). Any other Type skips the switch but still receives the common fields and may
			// be added.
			switch(reminderCursor.getInt(1)){
			case 1:
				
				tempWidgetDo.setTileType(4);
				 // Recurring 1 selects the repeat variant of the icon.
				 if(reminderCursor.getInt(17)==1){
						tempWidgetDo.setSubImageRes(R.drawable.tile_subimage_repeat_time);
						}
						else{
				tempWidgetDo.setSubImageRes(R.drawable.tile_subimage_time);
						}
				
				
				// The sub-heading shows TimeSlot as minutes, e.g. TimeSlot "30" gives timeRequired
				// + " 30 " + mins.
				tempWidgetDo.setSubHeading(context.getString(R.string.timeRequired) + " "+ reminderCursor.getString(2) +" "+ context.getString(R.string.mins)); 
					tempWidgetDo.setPriority(k.get(4,new int[]{16})[0]);
				break;
				
			

			 case 3:
				 
				 tempWidgetDo.setTileType(6);
				 if(reminderCursor.getInt(17)==1){
					tempWidgetDo.setSubImageRes(R.drawable.tile_subimage_repeat_location);
					}
					else{
			tempWidgetDo.setSubImageRes(R.drawable.tile_subimage_location);
					}
				 // The sub-heading uses column 16 (BSSID) unless it is SQL NULL or the literal
				 // text "null", in which case it is empty.
				 if(!reminderCursor.isNull(16)&&!reminderCursor.getString(16).equals("null")){
					 tempWidgetDo.setSubHeading(context.getString(R.string.at)+" "+reminderCursor.getString(16));//At Location NAME
				 }else{tempWidgetDo.setSubHeading("");}
				tempWidgetDo.setPriority(k.get(6,new int[]{16})[0]);
				
				break;
				
				
				 
	   case 4:
		   tempWidgetDo.setTileType(5);
		   if(reminderCursor.getInt(17)==1){
			tempWidgetDo.setSubImageRes(R.drawable.tile_subimage_repeat_wifi);
			}
			else{
	tempWidgetDo.setSubImageRes(R.drawable.tile_subimage_wifi);
			}

		   // The sub-heading names the SSID from column 12.
		   tempWidgetDo.setSubHeading(context.getString(R.string.connectedTo) + " " + reminderCursor.getString(12));
		   tempWidgetDo.setPriority(k.get(5,new int[]{16})[0]);
		   
		   break;

	   case 5:
		   
		   tempWidgetDo.setTileType(19);
		   // Unlike the other types, any positive Recurring value selects the repeat icon here.
		   if(reminderCursor.getInt(17)>0){//--Repeat icon if recurring
			   tempWidgetDo.setSubImageRes(R.drawable.tile_subimage_repeat_fixed);
			}else{
				tempWidgetDo.setSubImageRes(R.drawable.tile_subimage_fixed);
			}
		   
		   long actTime=reminderCursor.getLong(18);
		   
		   // The Date column is passed as a long time, and the summary receives Units, DayCode and
		   // ClientAction in that argument order.
		   tempWidgetDo.setSubHeading(new RepeatLabelFormatter(context,actTime).buildSummary(reminderCursor.getInt(20), reminderCursor.getInt(19), reminderCursor.getInt(4)));
		
		   int[]slots=k.get(19,new int[]{16});
		   
		   // The same Date column, read as a string, decides whether the second slot of tile type
		   // 19 applies.
		   if(CallingPhaseGate.isIntervalElapsed(19, reminderCursor.getString(18))){
			   tempWidgetDo.setPriority(slots[1]);
		   }else{
			   tempWidgetDo.setPriority(slots[0]);
		   }
		 
		break;

			}
		
			//---below parameters remain fixed for all TILES. DO NOT SET AGAIN IN SWITCH
			tempWidgetDo.setFreeTime(reminderCursor.getInt(2));
			tempWidgetDo.setHeading(reminderCursor.getString(3));
			tempWidgetDo.setCallToAction(reminderCursor.getInt(5));
			tempWidgetDo.setActionUponContent(reminderCursor.getString(6));
			tempWidgetDo.setActionUponSecondaryContent(reminderCursor.getString(7));
			tempWidgetDo.setIsRecurring(reminderCursor.getInt(17));
			//---below parameters remain fixed for all TILES. DO NOT SET AGAIN IN SWITCH
			
			//---Set up Image Profile Form ContactsPeople-----------------------------------
			if(reminderCursor.isNull(15)&& tempWidgetDo.getActionUponContent()!=null && 
					!tempWidgetDo.getActionUponContent().equals("null")){
				// With no stored PicUri, photo and initial come from a contact lookup on ActionOn,
				// which must be non-null and not the literal "null"; an unknown number leaves both
				// unset.
				ContactInfo contact=lookupContact(tempWidgetDo.getActionUponContent(),context,false);// --We send boolean to return face object or thumbnail
				if(contact!=null){
						tempWidgetDo.setImageUri(contact.getPhotoUri());
						tempWidgetDo.setContactIntials(String.valueOf(contact.getInitial()));
					}
				}
			else if(tempWidgetDo.getActionUponContent()!=null && !tempWidgetDo.getActionUponContent().equals("null")){
				// With a stored PicUri, that URI is used and only the initial is looked up, which
				// may be null when no contact matches.
				tempWidgetDo.setImageUri(Uri.parse(reminderCursor.getString(15)));
				tempWidgetDo.setContactIntials(lookupContactInitial(tempWidgetDo.getActionUponContent(), context));
				}
			
			//---Set up Image Profile Form ContactsPeople-----------------------------------
			
			
		boolean timeOfDay=processTimeOfDay(reminderCursor.getInt(8)>=1, reminderCursor.getInt(9)>=1);	
		// The week check runs only when the time-of-day check passed; each flag counts as set when
		// its column is at least 1.
		boolean timeofWeekDay=timeOfDay && processTimeOfWeek(reminderCursor.getInt(10) >=1,reminderCursor.getInt(11) >=1);
				
			// Example: at 20:00 on a Saturday, a row with DuringNight 1 and OnWeekend 1 passes
			// both checks; rows with ClientAction 0 are added regardless of time.
			if((timeOfDay && timeofWeekDay) || reminderCursor.getInt(4)==0){
				tempWidget.add(tempWidgetDo);
			}
		
		}
			
		}catch(CursorIndexOutOfBoundsException e){log.error("CursorIndexOutOfBoundsException: "+e);}
		finally{
			try{
				
			if(reminderCursor!=null && !reminderCursor.isClosed()){
				reminderCursor.close();}
			}catch(Exception e){log.error("Exception: "+e);}
		}
		
		return tempWidget;
		
		
	}
	

	
	/**This method tells whether the tile is visible at the current time of the day
	 * @param duringDay Whether to visisble during noon
	 * @param duringNight Whether to visible at night
	 * @return boolean status of whether to show tile on day or night
	 * **/
	private static boolean processTimeOfDay(boolean duringDay,boolean duringNight){
			final Calendar bgCal=Calendar.getInstance();
			boolean timeEval=false;
			int hourOfTheDay=bgCal.get(Calendar.HOUR_OF_DAY);
		
			
			// Hours 19 to 23 count as night and 0 to 18 as day, so 18:59 is day and 19:00 is
			// night.
			switch (hourOfTheDay>18?1:0) {
			case 1://-----NIGHT
				if(duringNight){timeEval=true;}
				break;
				
			case 0:// -----DAY
				
				if(duringDay){timeEval=true;}
				break;
				
			}
			
			
			return timeEval;
			
		
	}
		
	
	
		/**This method tells whether the tile is visible on the current Weekday or Weekend
		 * @param duringWeekday Whether to visisble during Weekday
		 * @param duringWeekend Whether to visible at Weekend
		 * @return boolean status of whether to show tile during Weekday or Weekend
		 * **/
private static boolean processTimeOfWeek(boolean duringWeekday,boolean duringWeekend){
			
			boolean tempWeek=false;
			
			Calendar currentCal=Calendar.getInstance();
			log.debug("this is the current value "+duringWeekday +"and is weekend "+duringWeekend);
			
			// Saturday and Sunday count as weekend; every other day counts as weekday.
			switch((currentCal.get(Calendar.DAY_OF_WEEK)==(Calendar.SATURDAY)||currentCal.get(Calendar.DAY_OF_WEEK)==(Calendar.SUNDAY)?1:0)){
			case 1:// ---WEEKEND
				if(duringWeekend){tempWeek=true;}
				break;
				
			case 0://----WEEKDAY
				
				if(duringWeekday){tempWeek=true;}
				
				break;
				
			}
				
			return tempWeek;
			}
	
/**
 * Parses the widget's ActionUponContent as a JSON array of app entries, each mapped by Gson to an
 * ATSTileDo and turned into a sub-tile with a name and an image URI from its package name. The
 * heading becomes widgetAtsHeading, then the old heading, then "'.". On JSONException the extras
 * and heading stay as they were, since both are set only after the loop completes.
 */
private static WidgetDo applyAtsTiles(WidgetDo widget,Context context){
	//---Walk through the JsonArray
	Gson gson=new Gson();
	List<WidgetExtraDO> subTileList=new ArrayList<WidgetExtraDO>();
	
	try {
		JSONArray array=new JSONArray(widget.getActionUponContent());
		final int count=array.length();
		for(int i=0;i<count;i++){
			JSONObject object=array.getJSONObject(i);
			ATSTileDo aTSTileDo=gson.fromJson(object.toString(), ATSTileDo.class);
			WidgetExtraDO wDo=new WidgetExtraDO();
			wDo.setUri(getAtsImageUri(aTSTileDo.getPackageName()));
			wDo.setName(aTSTileDo.getName());
			subTileList.add(wDo);
		}
		String headerString=context.getString(R.string.widgetAtsHeading)+widget.getHeading()+"'.";
		
		widget.setExtraList(subTileList);
		widget.setHeading(headerString);
		
	} catch (JSONException e) {
		
		e.printStackTrace();
	}
	return widget;
}
private static Uri getAtsImageUri(String appPackage){
	// Builds resourceDir + "/ats/" + package + ".shifux" without checking that the file exists.
	Uri uri=Uri.parse(AppUrls.resourceDir+ "/ats/"+appPackage+".shifux");//-------read image from tile resource folder----
	return uri;
}

/**
 * Parses ActionUponContent as a JSON array of contacts mapped by Gson to GetContactInfoDo. Each
 * sub-tile gets the name and location context, plus either the parsed photo URI or, when the uri
 * field is null, the first character of the name as a short name. On JSONException the extra list
 * is not set.
 */
private static WidgetDo applyContactInfos(WidgetDo widget,Context context){
	//---Walk through the JsonArray
	Gson gson=new Gson();
	List<WidgetExtraDO> subTileList=new ArrayList<WidgetExtraDO>();
	try {
		JSONArray array=new JSONArray(widget.getActionUponContent());
		final int count=array.length();
		for(int i=0;i<count;i++){
			JSONObject object=array.getJSONObject(i);
			GetContactInfoDo aTSTileDo=gson.fromJson(object.toString(), GetContactInfoDo.class);
			WidgetExtraDO wDo=new WidgetExtraDO();
			wDo.setName(aTSTileDo.getName());
			wDo.setLocationContext(aTSTileDo.getLocationContext());
			if(aTSTileDo.getUri()!=null){
				wDo.setUri(Uri.parse(aTSTileDo.getUri()));
			}else{
				wDo.setShortName(aTSTileDo.getName().charAt(0));
			}
			subTileList.add(wDo);
		}
		
		widget.setExtraList(subTileList);
	} catch (JSONException e) {	
		e.printStackTrace();
	}
	return widget;
}
	
	/**
	 * Runs the same phone lookup as lookupContact but reads only the display name and returns its
	 * first character as a string, or null when nothing matches.
	 */
	private static String lookupContactInitial(String contact,Context context) {
		String contactInitial=null;
		Cursor cursor=null;
		Uri uri=Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(Uri.decode(contact)));
		cursor=context.getContentResolver().query(uri, new String[]{PhoneLookup.DISPLAY_NAME}, null, null, null);
		if(cursor!=null && cursor.moveToFirst()){
			String con=cursor.getString(0);
			con=String.valueOf(con.charAt(0));
			contactInitial=con;
		}
		if(cursor!=null && !cursor.isClosed()){cursor.close();}
		return contactInitial;
	}
}
