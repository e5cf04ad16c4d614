package com.ralrarix.db.sync;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.google.gson.Gson;
import com.ralrarix.dataobject.LocationLogsDO;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.LocationIntentContract;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.log4j.Logger;

public class LocationLogsSyncer {

	Context context;
	private int lastSyncedId;
	private Cursor cursor;
	private final Logger logger = Logger
			.getLogger(LocationLogsSyncer.class);

	public LocationLogsSyncer(Context context) {

		this.context = context;
	}

	public void syncLocationLogs(int userId, String lastSyncDone) {
		if (logger.isDebugEnabled()) 
			logger.debug("LastSyncDone Intent : " + lastSyncDone);
		cursor = context
				.getContentResolver()
				.query(LocationIntentContract.contentUri,
						null,
						LocationIntentContract.LOCATION_INTENT_ID + " >="
								+ lastSyncDone, null, null);
		List<LocationLogsDO> locationLogs_list = new ArrayList<LocationLogsDO>();
		try {
			while (cursor.moveToNext()) {
				LocationLogsDO locationLogs_do = new LocationLogsDO();
				locationLogs_do.setUserId(userId);

				locationLogs_do.set_id(cursor.getInt(0));
				locationLogs_do.setIntentId(cursor.getInt(1));
				locationLogs_do.setDate(cursor.getString(2));
				locationLogs_do.setTime(cursor.getString(3));
				locationLogs_do.setPrimaryLocation(cursor.getString(4));
				locationLogs_do.setSecondaryLocation(cursor.getString(5));
				locationLogs_do.setIsWorkday(cursor.getInt(6));

				locationLogs_list.add(locationLogs_do);
				lastSyncedId = locationLogs_do.get_id();

			}
			if (locationLogs_list.size() > 0) {

				postLocationLogs(locationLogs_list);

			}
		} catch (CursorIndexOutOfBoundsException ioe) {
			ioe.printStackTrace();
			
			logger.error("CursorIndexOutOfBoundsException: " + ioe);
		} catch (Exception e) {
			e.printStackTrace();
	
			logger.error("Exception: " + e);
		} finally {
			try {

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
		
				logger.error("FinalyException: " + e);
			}

		}

	}

	private void postLocationLogs(List<LocationLogsDO> locationLogs_list) {

		HttpPost httppost = new HttpPost(
								"http://sync.example:8080/server/rest/v3/locationlogs");
		HttpClient httpClient = new DefaultHttpClient();
		Gson gson = new Gson();
		String json = gson.toJson(locationLogs_list);
		if (logger.isDebugEnabled()) 
			logger.debug("LocationLogs Json String: " + json.toString());
		StringEntity entity;
		int code = 0;
		HttpResponse response;
		try {
			entity = new StringEntity(json, HTTP.UTF_8);
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
			httppost.setEntity(entity);
			response = httpClient.execute(httppost);
			StatusLine statusLine = response.getStatusLine();
			code = statusLine.getStatusCode();
			if (logger.isDebugEnabled()) 
				logger.debug("LocationLogs Response code is : " + code);
		} catch (UnsupportedEncodingException e) {
	
			logger.error("UnsupportedEncodingException: " + e);
		} catch (ClientProtocolException e) {
		
			logger.error("ClientProtocolException: " + e);
		} catch (IOException e) {
	
			logger.error("IOException: " + e);
		} finally {
			// On success the synced rows are removed and the sync state is recorded
			if (code == 204) {
				context.getContentResolver().delete(
						LocationIntentContract.contentUri,
						LocationIntentContract.LOCATION_INTENT_ID + " <= ?",
						new String[] { String.valueOf(lastSyncedId) });

				ContentWriter.updateSyncState(context, lastSyncedId,
						System.currentTimeMillis(), 0, "LocationIntent");
			}
			httpClient.getConnectionManager().shutdown();
		}

	}

}
