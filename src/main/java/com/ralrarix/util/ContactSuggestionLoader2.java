/*
 * Builds contact suggestions from the device's phone-number rows, one entry per number with its
 * name and type label. Numbers already present as keys in the static existingNumbers map are
 * skipped, and the result is sorted by name with ContactNameComparator2.
 */
package com.ralrarix.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.ralrarix.dataobject.ContactSuggestionDO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class ContactSuggestionLoader2{

	private static final Logger log = Logger.getLogger(ContactSuggestionLoader2.class);
	public static HashMap<String, String> existingNumbers = new HashMap<String, String>();
	
	public static ArrayList<ContactSuggestionDO> loadContactSuggestions(Context context) {
		return loadContactSuggestions(context, true);
	}

	public static ArrayList<ContactSuggestionDO> loadContactSuggestions(Context context, boolean showError) {
		Cursor contactCursor = null;
		ArrayList<ContactSuggestionDO> contactList = new ArrayList<ContactSuggestionDO>();
		try{
			// Columns 3 and 4 are later read by position as the phone type and its custom label,
			// which getTypeLabel uses when the type is custom.
			contactCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,	new String[]{"_id", "display_name", "data1", "data2", "data3"}, null, null, null);
			// a fresh cursor starts before the first row, so moveToNext visits every row
			while(contactCursor.moveToNext())
			{

				//This phone number may not be unique
				ContactSuggestionDO csdo = new ContactSuggestionDO();
				csdo.setContactName (contactCursor.getString(contactCursor.getColumnIndex("display_name")));
				csdo.setNum(contactCursor.getString(contactCursor.getColumnIndex("data1")));
				csdo.setType(ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), contactCursor.getInt(3), contactCursor.getString(4)).toString());

				// The lookup matches the exact number string, so the same number written
				// differently is not skipped; this class only reads the map.
				if (existingNumbers.get(csdo.getNum()) == null){
					contactList.add(csdo);
				}

			}	
			Collections.sort(contactList, new ContactNameComparator2());

		}catch (Exception e){
			// Any exception is logged and the list collected so far is returned, possibly
			// unsorted.
			log.error("Exception: " + e);
		} finally{
			try {
				if(contactCursor != null && !contactCursor.isClosed())
					contactCursor.close();
			} catch (Exception e){
				log.error("Exception: " + e); 
			}
		}
		if(log.isDebugEnabled())
			log.debug("contactLength: " + contactList.size());
		return contactList;
	}
}
