package com.brirator.contactsync;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.provider.ContactsContract;

import com.google.gson.Gson;
import com.ralrarix.dataobject.ContactsDO;
import com.ralrarix.db.ContentUpdater;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.StarredContactContract;
import com.ralrarix.util.SignalsHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.log4j.Logger;

public class StarredContactSync {

	private Context context;
	private Cursor contactCursor;
	private int userId;
    final String idColumn = ContactsContract.Contacts._ID;
    private final Logger log = Logger.getLogger(StarredContactSync.class);
	public StarredContactSync(int userId, Context context){
		this.userId = userId;
		this.context = context;
	}
	
	/**
	 * Stores the ids of starred contacts locally
	 */
	public void saveStarredContacts(){
		
		// no need to go any futher if stared contact app is not enabled
		if(!SignalsHelper.getSettingBoolean(context, "IsCpaEnable", false)){
			log.info("Cpa is not enable from setting hence started contact is not saved");
			return;
		}
		
		contactCursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{idColumn},
				ContactsContract.Contacts.STARRED + " = 1 ", null, idColumn);
		try {
			while(contactCursor.moveToNext()){
				try{
				ContentWriter.insertContactSync(context, contactCursor.getInt(0), 0);
				}catch(SQLiteException e){
					System.err.println("GetStartedContacts sqlexpetion happen due to contact already found: " + e);
				}
			}
		} catch (Exception e) {
			log.error("GetStartedContacts exception: ", e);
		} finally{
			try{
				if(contactCursor != null && !contactCursor.isClosed())
					contactCursor.close();
			} catch (Exception e){
				log.error("Exception: ", e);
			}
		}
	}
	
	/*
	 * Upload unsynced starred contacts to server
	 */
	public void syncUnsyncedContacts(){
		
		// no need to go further if cpa not enabled
		if(!CpaManager.isCpaEnabled(context)){
			log.info("Cpa is not enable from server hence wont sync");
			return;
		}
		Cursor cursor = context.getContentResolver().query(StarredContactContract.contentUri, new String[]{"contact_id"},
				"is_sync = 0 ", null, null);
		List<ContactsDO> contacts = new ArrayList<ContactsDO>();
		try{
			while(cursor.moveToNext()){
				ContactsDO contact = new ContactsDO();
				contact.set_id(cursor.getInt(0));
				contact.setUserId(userId);
				contact.setStarred(1);
				contacts.add(contact);
			}
		}catch(CursorIndexOutOfBoundsException e){
			log.error("Cursor Out bound exception: ", e);
			e.printStackTrace();
		} finally {
			try{
				if(cursor != null && !cursor.isClosed()){
					cursor.close();	
				}
			} catch (Exception e){
				log.error("Error in closing syncStartedContactWithSever cursor", e);
				e.printStackTrace();
			}
			
			// whatever was collected is sent, also when reading the cursor failed
			postContactsToServer(contacts);
		}
	}

	private void postContactsToServer(List<ContactsDO> contacts) {
		HttpPut httpPut = new HttpPut("http://sync.example:8080/server/rest/contacts");
		HttpClient httpClient = new DefaultHttpClient();
		Gson serailizer = new Gson();
		String json = serailizer.toJson(contacts);
        if(log.isDebugEnabled()){
			log.debug("Cpa contact started json sent: "+ json.toString());
		}
		int status = 0;
		try {
            StringEntity entity = new StringEntity(json);
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));

            httpPut.setEntity(entity);
            HttpResponse resposnse = httpClient.execute(httpPut);
            status = resposnse.getStatusLine().getStatusCode();
		} catch (UnsupportedEncodingException e) {
			log.error(e);
		} catch(ClientProtocolException e){
			log.error(e);
		} catch(IOException e){
			log.error(e);
		} catch(Exception e){
			log.error(e);
		} finally{
			
			if(log.isDebugEnabled())
				 log.debug("Cpa contact stared sync response: "+ status);
			if(status == 204){
				ContentUpdater.markContactsSynced(context);
			}
			httpClient.getConnectionManager().shutdown();
		}
	}
}
