/*
 * Downloads reminders for one user from one of two endpoints, selected by syncType, and writes
 * them through ContentWriter. Type 0 cancels all fixed-time alarms and then handles each reminder
 * on its own, as a delete or as an insert that falls back to an update. Type 1 collects every
 * reminder and writes them in one bulk insert, then advances the Reminders sequence id. Both paths
 * shut down the HTTP client in finally and reschedule all fixed-time alarms whenever the response
 * array was non-empty. Requests block the calling thread.
 */
package com.ralrarix.fetch;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.Gson;
import com.ralrarix.dataobject.ReminderDO;
import com.ralrarix.db.ContentWriter;
import com.brirator.fixedtime.FixedTimeAlarms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;

public class ReminderSyncer {
	private final Logger log = Logger.getLogger(ReminderSyncer.class);
	private Context context;

	
public  ReminderSyncer(Context context){
	this.context=context;
	


}
	// 0: phone reminders, 1: the user's old reminders
	public void syncByType(int syncType,int userId) {
		// Any syncType other than 0 or 1 matches no case and does nothing.
		switch(syncType){
		case 0 :
			fetchPhoneReminders(userId);
			break;
		case 1 :
				fetchUserReminders(userId);
		}
	}


	private void fetchUserReminders(int userId) {
		HttpGet get = new HttpGet("http://api.server.example:8080/server/rest/v4/uor/"
				+ userId);
		HttpClient client = new DefaultHttpClient();

		// Declared outside the try so the finally block can see it; it stays 0 on a failed request
		// or a non-200 status, which skips rescheduling.
		int jSonArrayCount = 0;
		try {
			HttpResponse response = client.execute(get);
			if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
				// Returning here still runs the finally block, which shuts the client down; alarms
				// are not rescheduled because the count is still 0.
				return;
			}
			String responseString = EntityUtils.toString(response.getEntity(), "UTF-8");
			JSONArray jsonArray = new JSONArray(responseString);
			jSonArrayCount = jsonArray.length();
			// Declared outside the loop so that, after the loop, it holds the last parsed
			// reminder, whose row count sets the next sequence id.
			ReminderDO reminderDO = null;
			if(log.isDebugEnabled()){
				log.debug("json Array user old reminder: " +jsonArray);
			}
			Gson gson = new Gson();
			List<ContentValues> values = new ArrayList<ContentValues>();
			// Sized to the element count so that toArray fills this array instead of allocating a
			// new one.
			ContentValues[] valuesArray = new ContentValues[jSonArrayCount];
			for (int i = 0; i < jSonArrayCount; i++) {
				reminderDO = gson.fromJson(jsonArray.getJSONObject(i)
						.toString(), ReminderDO.class);
				// Rows are only collected here, so a JSONException partway through the loop skips
				// the bulk insert and nothing from this response is written.
				values.add(ContentWriter.buildReminderValues(null, reminderDO.getForeignSeqId(), reminderDO.getType(),
						reminderDO.getTimeSlot(), reminderDO.getUnits(), reminderDO
								.getNetworkType(), reminderDO.getReason(),
						reminderDO.getSsid(), reminderDO.getBssid(),
						reminderDO.getLatitude(), reminderDO.getLongitude(),
						reminderDO.getDuringDay(),
						reminderDO.getDuringNight(),
						reminderDO.getOnWeekday(), reminderDO
								.getOnWeekend(), reminderDO.getWithSomeOne(),
						reminderDO.getClientAction(),
						0,reminderDO.getCreatedByUserId(),
						reminderDO.getEditedByUserId(),
						reminderDO.getCallToAction(),
						reminderDO.getActionOn(),reminderDO.getActionOnSecondary(),reminderDO.getRecurring(),reminderDO.getDate(),reminderDO.getDayCode()));
				
			}
			ContentWriter.bulkInsertReminders(context, values.toArray(valuesArray));
			if(reminderDO !=null){
				// A non-null reminderDO means at least one element was parsed. For example, a last
				// element with rowCount 41 sets the Reminders sequence to 42.
				ContentWriter.updateSequenceId(context, "Reminders", reminderDO.getRowCount()+1);
			}
		}catch (ClientProtocolException e) {
				log.error("ClientProtocolException: ", e);
		} catch (IOException e) {
				log.error("IOException: ", e);
		} catch (JSONException e) {
				log.error("JSONException: ", e);
		}
		finally {
			client.getConnectionManager().shutdown();
			// jSonArrayCount is set before parsing starts, so alarms are rescheduled even when a
			// later element fails to parse.
			if(jSonArrayCount > 0){
				FixedTimeAlarms.scheduleAllAlarms(context);
			}
		}
	}
	private void fetchPhoneReminders(int userId) {
		int jSonArrayCount = 0;
		HttpGet get = new HttpGet("http://api.server.example:8080/server/rest/v4/reminder/"
					+ userId);
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(get);
				if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
					return;
				}
				String responseString = EntityUtils.toString(
						response.getEntity(), "UTF-8");
				JSONArray jsonArray = new JSONArray(responseString);
				jSonArrayCount = jsonArray.length();
				if(log.isDebugEnabled()){
					log.debug("json Array phone reminder : "
						+ jsonArray.toString());
				}
				Gson gson = new Gson();
				// Alarms are cancelled only when there is something to apply, and the finally
				// block reschedules them from the updated store.
				if(jSonArrayCount > 0){
					FixedTimeAlarms.cancelAllAlarms(context);
				}
				for (int i = 0; i < jSonArrayCount; i++) {
					ReminderDO reminderDO = gson.fromJson(jsonArray
							.getJSONObject(i).toString(), ReminderDO.class);
					// Client action 4 removes the reminder matched by creator and foreign sequence
					// id, then skips the insert and update for this element.
					switch(reminderDO.getClientAction())
					{
					case 4: // delete action
						ContentWriter.deleteReminderByCreatedBy(context, reminderDO
								.getCreatedByUserId(), reminderDO.getForeignSeqId());
						continue;
					}
					// A null result from insertReminder falls back to updateReminder with the same
					// field values, so each element is stored as either a new row or an update.
					if(ContentWriter.insertReminder(context, reminderDO.getForeignSeqId(), reminderDO.getType(),
							reminderDO.getTimeSlot(), reminderDO.getUnits(),
							reminderDO.getNetworkType(), reminderDO.getReason(),
							reminderDO.getSsid(), reminderDO.getBssid(),
							reminderDO.getLatitude(), reminderDO.getLongitude(),
							reminderDO.getDuringDay(), reminderDO.getDuringNight(),
							reminderDO.getOnWeekday(), reminderDO.getOnWeekend(),
							reminderDO.getWithSomeOne(), reminderDO.getClientAction(),
							0,reminderDO.getCreatedByUserId(),reminderDO.getEditedByUserId(),
							reminderDO.getCallToAction(),reminderDO.getActionOn(),reminderDO.getActionOnSecondary(),reminderDO.getRecurring(),reminderDO.getDate(),reminderDO.getDayCode())==null){
					ContentWriter.updateReminder(context,
							reminderDO.getForeignSeqId(),
							reminderDO.getType(), reminderDO.getTimeSlot(),
							reminderDO.getUnits(), reminderDO.getNetworkType(),
							reminderDO.getReason(), reminderDO.getSsid(), reminderDO.getBssid(),
							reminderDO.getLatitude(), reminderDO.getLongitude(),
							reminderDO.getDuringDay(), reminderDO.getDuringNight(),
							reminderDO.getOnWeekday(), reminderDO.getOnWeekend(),
							reminderDO.getWithSomeOne(), reminderDO.getClientAction(),
							0,reminderDO.getCreatedByUserId(),reminderDO.getEditedByUserId(),
							reminderDO.getCallToAction(),reminderDO.getActionOn(),reminderDO.getActionOnSecondary(),reminderDO.getRecurring(),reminderDO.getDate(),reminderDO.getDayCode());
					}
				}
			} catch (ClientProtocolException e) {
				log.error("ClientProtocolException: ", e);
			} catch (IOException e) {
				log.error("IOException: ", e);
			} catch (JSONException e) {
				log.error("JSONException: ", e);
			} finally {
				client.getConnectionManager().shutdown();
				// Reached after cancelAllAlarms whenever the array was non-empty, including when
				// an element throws, so the alarms cancelled above are rebuilt.
				if(jSonArrayCount > 0){
					FixedTimeAlarms.scheduleAllAlarms(context);
				}
			}
		
	}
}
