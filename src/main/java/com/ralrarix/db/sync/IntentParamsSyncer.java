package com.ralrarix.db.sync;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.google.gson.Gson;
import com.ralrarix.dataobject.IntentParamsDO;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.IntentParamsContract;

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

public class IntentParamsSyncer {

	Context context;
	private int lastSyncedId;
	private Cursor cursor;
	private final Logger logger = Logger
			.getLogger(IntentParamsSyncer.class);
	public IntentParamsSyncer(Context context) {

		this.context = context;
	}

	public void syncIntentParams(int userId, String lastSyncDone) {

		if (logger.isDebugEnabled()) 
			logger.debug("LastSyncDone Intent : " + lastSyncDone);
		cursor = context
				.getContentResolver()
				.query(IntentParamsContract.contentUri,
						null,
						IntentParamsContract.INTENT_PARAMS_ID + " >="
								+ lastSyncDone, null, null);
		List<IntentParamsDO> intentParams_list = new ArrayList<IntentParamsDO>();
		try {
			while (cursor.moveToNext()) {
				IntentParamsDO intentParams_do = new IntentParamsDO();
				intentParams_do.setUserId(userId);

				intentParams_do.set_id(cursor.getInt(0));
				intentParams_do.setIntentId(cursor.getInt(1));
				intentParams_do.setDate(cursor.getString(2));
				intentParams_do.setTime(cursor.getString(3));
				intentParams_do.setLocationContext(cursor.getInt(4));
				intentParams_do.setBatteryPercentage(cursor.getInt(5));
				intentParams_do.setIsWorkday(cursor.getInt(6));

				intentParams_list.add(intentParams_do);
				lastSyncedId = intentParams_do.get_id();

			}
			if (intentParams_list.size() > 0) {

				postIntentParams(intentParams_list);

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

	private void postIntentParams(List<IntentParamsDO> intentParams_list) {

		HttpPost httppost = new HttpPost(
								"http://sync.example:8080/server/rest/locationcontextlogs");
		HttpClient httpClient = new DefaultHttpClient();
		Gson gson = new Gson();
		String json = gson.toJson(intentParams_list);
		if (logger.isDebugEnabled()) 
			logger.debug("DB2Logs Json String: " + json.toString());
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
				logger.debug("DB2Logs Response code is : " + code);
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
						IntentParamsContract.contentUri,
						IntentParamsContract.INTENT_PARAMS_ID + " <= ?",
						new String[] { String.valueOf(lastSyncedId) });

				ContentWriter.updateSyncState(context, lastSyncedId,
						System.currentTimeMillis(), 0, "intent_params");
			}
			httpClient.getConnectionManager().shutdown();
		}

	}

}
