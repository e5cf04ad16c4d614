/*
 * Background task that first syncs pending local location context values, then asks the server for
 * this user's active location contexts and stores them, returning the HTTP status or 0 on failure.
 * Back on the main thread, the result sets a health-monitor flag saying whether the push failed.
 * An acknowledgement is sent only on status 200, and an analytics event is logged either way. The
 * user id is read once, when the task is built.
 */
package com.ralrarix.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ralrarix.dataobject.LocationContextDO;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.LocationContextContract;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;
import com.ralrarix.analytics.AnalyticsTracker;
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

public class LocationContextPushTask extends AsyncTask
{
    private Context context;
    private int userId;
    private final Logger log = Logger.getLogger(LocationContextPushTask.class);
    
    @Override
     protected Object doInBackground(Object[] params)
     {
         return syncLocationContext();
     }

     @Override
     protected void onPostExecute(Object result) 
     {
         handleSyncResult((Integer)result);
     }
    
    public LocationContextPushTask(Context context)
    {
        this.context = context;
        this.userId = SignalsHelper.getUserId(this.context);
    }

    
    /**
     * syncs location context immediately and saves received records in db.
     * @return HTTP status code of the request, 0 if it failed
     */
    protected Integer syncLocationContext(String... params)
    {
    	new LocationContextSync(this.context, this.userId).syncPendingValues();
    	int statusCode = sendLocationActiveRequest(userId);
        return statusCode;    
    }
    
    protected void handleSyncResult(Integer result)
    {
        super.onPostExecute(result);
        SharedPreferences syncPrefs = SharedPrefs.getHealthMonitorPrefs(this.context);
        // Status 0 from a network or JSON failure counts as failed, just like any reply other than
        // 200.
        if(result == 200)
        {
            new AcknowledgeTask(this.userId, EventTypes.LOCATION_CONTEXT_PUSH).execute(new Integer[]{});
            syncPrefs.edit().putBoolean("isLocationContextPushReceivedFailed",false).commit();
        }
        else
        {
            syncPrefs.edit().putBoolean("isLocationContextPushReceivedFailed",true).commit();
        }
        logPushReceived();
    }
    
    private void logPushReceived()
    {
        AnalyticsTracker tracker = new AnalyticsTracker();
        tracker.startSession(this.context);
        tracker.logEvent(this.context, "Location Context: Push received");
        tracker.endSession(this.context);
    }
    
    private int sendLocationActiveRequest(int userId)
    {
        int statusCode = 0;
        // The user id is appended as the last path segment.
        HttpGet getRequest = new HttpGet("http://sync.example:8080/appserver/rest/locationactive/" + userId);
         HttpClient client = new DefaultHttpClient();
         try {
        	 HttpResponse response = client.execute(getRequest);
             statusCode =  response.getStatusLine().getStatusCode();
             HttpEntity resEntity;
             // A reply other than 200 is only logged; its status is still returned, so the caller
             // marks the push failed.
             if(statusCode != 200)
             {
            	 log.debug("LC response from server: "+statusCode);
             }
             else 
             {
            	 int resultLen;
            	 resEntity = response.getEntity(); // received
                 String strResEntity = EntityUtils.toString(resEntity, "UTF-8");
                 JSONArray resultJsonArray = new JSONArray(strResEntity);
                 resultLen = resultJsonArray.length();
                 if(log.isDebugEnabled()) log.debug("LC data from server: "+resultJsonArray);
                  
                 Gson serializer = new Gson();
                 // Local rows with validation_status 0 or 2 are deleted only when the server sends
                 // at least one record, so an empty array keeps the existing data.
                 if(resultLen > 0){
                	this.context.getContentResolver().delete(LocationContextContract.contentUri, "validation_status IN (0,2) ", null);
                 }
                 /**
                  * Saving location context records received from the server to db.
                  */
                 for(int i = 0; i < resultLen; i++)
                 {
                     // Each record goes through Gson into a LocationContextDO. If a JSONException
                     // hits midway, the delete has already run and only the earlier records are
                     // inserted, while the returned status becomes 0.
                     LocationContextDO lcdo = serializer.fromJson(resultJsonArray.getJSONObject(i).toString(), LocationContextDO.class);
                     ContentWriter.insertLocationContext(this.context, lcdo);
                 }
             }
             
         } catch (ClientProtocolException e) {
        	 // execute throws before statusCode is assigned, so it is still 0 here.
        	 log.error("ClientProtocolException: ",e);
         } catch (IOException e) {
        	 log.error("IOException: ",e);
        	 statusCode = 0;
         } catch (JSONException e) {  
        	 log.error("JSONException: ",e);
        	 statusCode = 0;
         } finally {
        	 // Runs on every path, freeing the connections of the client that was created for this
        	 // call.
        	 client.getConnectionManager().shutdown();
         }    
         return statusCode;
    }

}
