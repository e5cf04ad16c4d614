package com.ralrarix.fetch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ralrarix.dataobject.CallSnoozeAffinityDO;
import com.ralrarix.db.ContentDeleter;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.notification.NotificationHelper2;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;
import com.brirator.sync.AcknowledgeTask;
import com.brirator.sync.EventTypes;
import com.brirator.activity.SplashScreen;
import com.brirator.contactsync.CallPhaseSync;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;

public class CallSnoozePredictTask extends AsyncTask<String, Integer, Integer> {

    private final Logger logger = Logger.getLogger(CallSnoozePredictTask.class);

    private Context context;
    private int userId;

    public CallSnoozePredictTask(Context context) {
        this.context = context;
        this.userId = SignalsHelper.getUserId(this.context);
    }

    @Override
    protected Integer doInBackground(String... params) {
        return runInBackground(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    protected Integer runInBackground(String... params) {
        int responseStatus = fetchPredictions(userId);
        return responseStatus;
    }

    protected void handleResult(Integer result) {
        super.onPostExecute(result);
        SharedPreferences healthMonitorPrefs = SharedPrefs
                .getHealthMonitorPrefs(context);

        if (result == 200) {
            SharedPreferences callSnoozePrefs = SharedPrefs
                    .getCallSnoozePrefs(context);

            boolean status = callSnoozePrefs.getBoolean(
                    "isCallSnoozeEnable", false);

            if(!status) {
                enableCallSnooze(callSnoozePrefs);
                NotificationHelper2 mNotificationHelper = new NotificationHelper2();

                Intent notificationIntent = new Intent(context, SplashScreen.class);
                mNotificationHelper.showSilentIntentNotification(
                        context,
                        context.getString(R.string.callSnoozeNotificationActivateHeading),
                        51001, R.drawable.notification_bar_snooze,
                        context.getString(R.string.notificationActivate), "", notificationIntent, "call snooze activated");
                ContentWriter.insertBulletin(context,
                        25, null,
                        9,
                        String.valueOf(System.currentTimeMillis()), null, null,
                        null, 5, null, 0);
            }

            new AcknowledgeTask(userId, EventTypes.CALL_SNOOZE).execute();
            healthMonitorPrefs.edit().putBoolean(
                    "isCallSnoozePushReceivedFailed", false).apply();
            CallPhaseSync.updateHighCallingPhases(context);
        } else {
            healthMonitorPrefs
                    .edit()
                    .putBoolean(
                            "isCallSnoozePushReceivedFailed",
                            true)
                    .apply();
        }
    }

    private int fetchPredictions(int userId) {
        HttpResponse response;
        String url = "http://sync.backend.example:8080/appserver/rest/callsnooze/" + userId;

        HttpGet get = new HttpGet(url);
        HttpClient client = new DefaultHttpClient();
        int responseStatus = 0;

        try {
            response = client.execute(get);
            responseStatus = response.getStatusLine().getStatusCode();

            if (responseStatus != 200) {
                logger.debug("Call Snooze predict response from server: "
                        + responseStatus);
                if (response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
            } else {
                HttpEntity entity = response.getEntity();
                String content = EntityUtils.toString(entity,
                        "UTF-8");

                JSONArray jsonArray = new JSONArray(content);
                int count = jsonArray.length();

                if (logger.isDebugEnabled())
                    logger.debug("Call Snooze predict data from server: "
                            + jsonArray);
                Gson gson = new Gson();
                CallSnoozeAffinityDO callSnoozeAffinity;

                if(count > 0) {
                    ContentDeleter.deleteAllCallSnoozeAffinity(context);
                }

                for (int i = 0; i < count; i++) {
                    callSnoozeAffinity = gson.fromJson(jsonArray
                                    .getJSONObject(i).toString(),
                            CallSnoozeAffinityDO.class);
                    ContentWriter.insertCallSnoozeAffinity(context, callSnoozeAffinity);
                }
            }

        } catch (ClientProtocolException e) {
            logger.error("ClientProtocolException: ", e);
            responseStatus = 0;
        } catch (IOException e) {
            logger.error("IOException: ", e);
            responseStatus = 0;
        } catch (JSONException e) {
            logger.error("JSONException: ", e);
            responseStatus = 0;
        } finally {
            client.getConnectionManager().shutdown();
        }
        return responseStatus;
    }

    private void enableCallSnooze(SharedPreferences callSnoozePrefs) {
        SharedPreferences.Editor preferenceEditor = callSnoozePrefs.edit();
        preferenceEditor.putBoolean("isCallSnoozeEnable",
                true);
        preferenceEditor.commit();
        SignalsHelper.setSettingBoolean(context,
                "isCallSnoozeEnable", true);
    }
}
