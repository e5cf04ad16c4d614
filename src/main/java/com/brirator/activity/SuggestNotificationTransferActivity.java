/*
 * Passes suggestion-notification taps on: each tap is logged, the matching screen is opened and
 * this activity finishes at once. A notifySuggest value of Settings or AddReminder opens that
 * screen. Any other extras are read as a call suggestion, which opens the dialer or the contact
 * card, removes the stored suggestion for that number and updates the bulletins. Started without
 * extras, it just finishes.
 */
package com.brirator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.db.ActiveCallPredictColumns;
import com.brirator.contactsync.CpaManager;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class SuggestNotificationTransferActivity extends Activity {

    private final Logger logger = Logger.getLogger(SuggestNotificationTransferActivity.class);
	private String contactId;
	private String phoneNumber;
	private String intentType;
	private String status;
	private String isLocation;
	private AnalyticsTracker tracker;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        Bundle b = this.getIntent().getExtras();
        // Created before the branches because each path that logs an event uses it, and they log
        // before onStart has begun a session.
        tracker = new AnalyticsTracker();
        if(b != null){
        	
        	if(b.containsKey("notifySuggest") && b.getString("notifySuggest", null).equals("Settings")){

        		HashMap<String, String> params = new HashMap<String, String>();        		
            	params.put("Action", "Settings");      	        		
            	tracker.logEventWithParams(this, "Notification: Persist", params);
        		
        		Intent i = new Intent(this, Settings.class);
        		startActivity(i);    			        		
        		this.finish();        		
        	}
        	else if(b.containsKey("notifySuggest") && b.getString("notifySuggest", null).equals("AddReminder")){

        		HashMap<String, String> params = new HashMap<String, String>();        		
            	params.put("Action", "AddReminder");      	        		
            	tracker.logEventWithParams(this, "Notification: Persist", params);
        		
        		Intent i = new Intent(this, AddReminder.class);
        	    startActivity(i);    			        		
        		this.finish();        		
        	}
        	else {
            	// Reached when notifySuggest is absent or holds any other value; contactId must be
            	// a numeric string, because dialContact parses it.
            	contactId = b.getString("ExtraString");
            	phoneNumber = b.getString("ExtraString2");
            	intentType = b.getString("IntentType");
            	status = b.getString("Status");
            	isLocation = b.getString("extraParam3");
            	
            	if(logger.isDebugEnabled()){
            		logger.debug("Cpa suggest notification activity: " + contactId + " number: " + phoneNumber);
            	}
            	
				dialContact();
        	}
        	
		}
		else{
			this.finish();
		}
    }
	
    /**
     * A contact id of "0" with number N opens "tel:N"; an id such as "42" opens the contacts
     * content URI with "/42" appended. Either way the event records the intent type, priority and
     * location flag, and the suggestion is deleted before the activity finishes.
     */
    private void dialContact(){
		
		// A contact id of 0 means the number is not a saved contact
		if(Integer.valueOf(contactId) == 0){
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("tel:" + phoneNumber));
			startActivity(i);
		} else {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId));
			startActivity(i);
		}
		
		HashMap<String, String> params = new HashMap<String, String>();        		
    	params.put("Action", intentType);      	        		
    	params.put("Priority", status);
    	params.put("Is location", isLocation);
    	
    	tracker.logEventWithParams(this, "CF: Persist Call", params);
		
		this.deleteSuggestion(this, phoneNumber);
		this.finish();
	}
	
    /**
     * Deletes every stored prediction row whose content column equals the number, so any
     * duplicates for it go too, and then passes the context to CpaManager's bulletin insert.
     */
    private void deleteSuggestion(Context context, String phoneNumber){		
		context.getContentResolver().delete(ActiveCallPredictColumns.contentUri, "content = ? ", new String[]{phoneNumber});
		CpaManager.insertIntoBulletins(context);
		
	}

    @Override
    public void onStop() {
    	super.onStop();
    	tracker.endSession(this);
    }

    @Override
    public void onStart() {
    	super.onStart();
    	tracker.startSession(this);
    }    
}
