/*
 * Sends the user id to the social-link endpoint as UTF-8 JSON and links each positive id the
 * server sends back. handleSocialLinkResult records the outcome in the SyncTime prefs.
 * StartupUpdater keeps starting this task while the UpdateTask flag there is false.
 */
package com.ralrarix.sync3;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ralrarix.dataobject.v3.SocialDO;
import com.ralrarix.util.SignalsHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;

public class SocialLinkSyncTask extends AsyncTask<Void, Void, Integer> {

	private final Logger log = Logger.getLogger(SocialLinkSyncTask.class);

	private Context context;

	@Override
	protected Integer doInBackground(Void... params) {
		return sendSocialLink(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		handleSocialLinkResult(result);
	}

	public SocialLinkSyncTask(Context context) {
		this.context = context;
	}

	protected Integer sendSocialLink(Void... params) {
		HttpPost httppost = new HttpPost("http://api.backend.example:8080/appserver/rest/v3/sociallink");
		HttpClient httpClient = new DefaultHttpClient();

		Gson gson = new Gson();
		SocialDO sdo = new SocialDO();
		sdo.setUserId(SignalsHelper.getUserId(context));
		String json = gson.toJson(sdo);

		if (log.isDebugEnabled()) {
			log.debug("ShifuUpdatedSendPost post json sent: " + json);
		}

		try {
			StringEntity se = new StringEntity(json, HTTP.UTF_8);
			se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
			httppost.setEntity(se);
			HttpResponse httpResponse = httpClient.execute(httppost);
			// The body is parsed as a JSON array before the status is read. A body that is not an
			// array throws, and the task returns 0 even on a 200.
			String responseBody = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			JSONArray jsonArray = new JSONArray(responseBody);
			int responseCode = httpResponse.getStatusLine().getStatusCode();
			for (int i = 0; i < jsonArray.length(); i++) {
				int value = jsonArray.getInt(i);
				log.error("ShifuUpdatedSendPost value from server = " + value);
				// With status 200 and body [5, 0, -1], only 5 is linked. Under any other status
				// nothing is linked, but the status is still returned.
				if((responseCode == 200) && (value > 0)){
					SignalsHelper.linkSocialAccount(value, context);
				}
			}
			if (log.isDebugEnabled()) {
				log.debug("ShifuUpdatedSendPost response: " + responseCode);
			}
			return responseCode;
		}catch (Exception e) {
			log.error("Excetion: ",e);
			return 0;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	protected void handleSocialLinkResult(Integer result) {
		super.onPostExecute(result);
		SharedPreferences.Editor editor = context.getSharedPreferences("SyncTime",0).edit();
		// 0 comes only from a caught exception. Any other status, even one other than 200, sets
		// both flags, and with UpdateTask true StartupUpdater stops starting this task.
		if (result == 0) {
			editor.putBoolean("UpdateTaskSocialLink", false);
		}else{
			editor.putBoolean("UpdateTaskSocialLink", true);
			editor.putBoolean("UpdateTask", true);
		}
		editor.commit();
	}
}
