package com.ralrarix.fetch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ralrarix.dataobject.CallSnoozeAffinityV2DO;
import com.ralrarix.db.ContentDeleter;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;
import com.brirator.sync.AcknowledgeTask;
import com.brirator.sync.EventTypes;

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

public class CallSnoozeV2Task extends AsyncTask<String, Integer, Integer> {

    private final Logger logger = Logger.getLogger(CallSnoozeV2Task.class);

    private Context context;
    private int userId;

    public CallSnoozeV2Task(Context context) {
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
            new AcknowledgeTask(userId, EventTypes.CALL_SNOOZE_V2).execute();
            healthMonitorPrefs.edit().putBoolean(
                    "isCallSnoozeV2PushReceivedFailed", false).apply();
        } else {
            healthMonitorPrefs
                    .edit()
                    .putBoolean(
                            "isCallSnoozeV2PushReceivedFailed",
                            true)
                    .apply();
        }
    }

    private int fetchPredictions(int userId) {
        HttpResponse response;
        String url = "http://algo.backend.example:8080/appserver/rest/v2/callsnooze/" + userId;

        HttpGet get = new HttpGet(url);
        HttpClient client = new DefaultHttpClient();
        int responseStatus = 0;

        try {
            response = client.execute(get);
            responseStatus = response.getStatusLine().getStatusCode();

            if (responseStatus != 200) {
                logger.debug("Call Snooze predict v2 response from server: "
                        + responseStatus);
            } else {
                HttpEntity entity = response.getEntity();
                String content = EntityUtils.toString(entity,
                        "UTF-8");

                JSONArray jsonArray = new JSONArray(content);
                int count = jsonArray.length();

                if (logger.isDebugEnabled())
                    logger.debug("Call Snooze predict v2 data from server: "
                            + jsonArray);
                Gson gson = new Gson();
                CallSnoozeAffinityV2DO callSnoozeAffinityV2;

                if(count > 0) {
                    ContentDeleter.deleteAllCallSnoozeAffinityV2(context);
                }

                for (int i = 0; i < count; i++) {
                    callSnoozeAffinityV2 = gson.fromJson(jsonArray
                                    .getJSONObject(i).toString(),
                            CallSnoozeAffinityV2DO.class);
                    ContentWriter.insertCallSnoozeAffinityV2(context, callSnoozeAffinityV2);
                }
            }

        } catch (ClientProtocolException e) {
            logger.error("ClientProtocolException: ", e);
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
}
