/*
 * Requests the user's sync time slot from the server and, on a 200 response, stores the body as an
 * integer under "TIME" in the "SyncTime" preferences. syncTimeSlot performs the blocking request
 * and passes the body to saveSyncTime. Any other status leaves the stored value unchanged.
 */
package com.ralrarix.fetch;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrarix.util.SignalsHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class SyncTimeFetcher {
	/*
	 * Attempt to retrieve the user's sync time setting from the server.
	 */

	private final Logger log=Logger.getLogger(SyncTimeFetcher.class);
	
	private Context context;

	public SyncTimeFetcher(Context context) {
		this.context = context;
	}

	public void syncTimeSlot() {
		HttpGet get = new HttpGet("http://sync.server.example:8080/server/rest/synctimeslot/"

				+ SignalsHelper.getUserId(context));
		HttpClient client = new DefaultHttpClient();

		try {
			HttpResponse response = client.execute(get);
			int responseCode = response.getStatusLine().getStatusCode();
			if (log.isDebugEnabled()) {
				log.debug("Response code received is " + responseCode);
			}

			// Any code other than 200 is only logged at debug level and the previous stored time
			// is kept.
			if (responseCode == 200) {
				String time = EntityUtils.toString(response.getEntity());
				// saveSyncTime is called inside the try, so a body that is not a plain integer
				// throws NumberFormatException, which the catch below logs.
				saveSyncTime(time);
			}
		} catch (Exception e) {
			log.error("Exception : " + e);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	public void saveSyncTime(String response) {
		SharedPreferences tiemSyncSetting = context
				.getSharedPreferences("SyncTime", 0);
		SharedPreferences.Editor ed = tiemSyncSetting.edit();
		// The whole body must parse as an int; for example "3" is stored as 3.
		ed.putInt("TIME", Integer.parseInt(response));
		ed.commit();
		if (log.isDebugEnabled()) {
			log.debug(" new time sync is : " + SignalsHelper.getSyncTime(context));
		}

	}
}
