/*
 * Downloads phase timing rows for the app version from the backend on a background thread and
 * inserts each one through ContentWriter. syncPhaseTimes returns 1 only when the response status
 * is 200 and every element was parsed and inserted, otherwise 0. On the main thread
 * onPhaseTimeSyncDone schedules the phase alarm on success, stores a failure flag in the
 * health-monitor preferences either way, and stops the owning PushService.
 */
package com.ralrarix.services;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ralrarix.dataobject.PhaseTimeDO;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

class PhaseTimePushTask extends AsyncTask<Integer, Integer, Integer> {

  final PushService service;

  PhaseTimePushTask( PushService service ) {

    this.service = service;
  }

  @Override
  protected Integer doInBackground( final Integer... params ) {

    return this.syncPhaseTimes( params );
  }

  @Override
  protected void onPostExecute( final Integer result ) {

    this.onPhaseTimeSyncDone( result );
  }

  protected Integer syncPhaseTimes( Integer... params ) {

    HttpResponse httpResponse;
    String phaseFromServer;
    JSONArray jsonArray = null;
    int length;

    final HttpGet httpGet = new HttpGet( "http://api.backend.example:8080/server/rest/phasetime/" + PushService.appVersionCode );
    final HttpClient httpClient = new DefaultHttpClient();
    try {
      httpResponse = httpClient.execute( httpGet );

      // Any status other than 200 skips parsing and returns 0 through the else branch below.
      if ( httpResponse.getStatusLine().getStatusCode() == 200 ) {

        phaseFromServer = EntityUtils.toString( httpResponse.getEntity() );
        if ( this.service.log.isDebugEnabled() ) {

          this.service.log.debug( "phaseFromServer JsonArray from server: " + phaseFromServer );
        }
        jsonArray = new JSONArray( phaseFromServer );

        length = jsonArray.length();
        PhaseTimeDO phaseTimeDo;
        final Gson gson = new Gson();
        if ( this.service.log.isDebugEnabled() ) {

          this.service.log.debug( "phaseFromServer json Array: " + jsonArray );
        }

        // No rows are deleted in this method before these inserts.
        for ( int i = 0; i < length; i++ ) {

          // Each element is turned back into a string for Gson to map onto PhaseTimeDO.
          phaseTimeDo = gson.fromJson( jsonArray.getJSONObject( i ).toString(), PhaseTimeDO.class );

          ContentWriter.insertPhaseTime( this.service, phaseTimeDo.getPhase(), phaseTimeDo
                  .getDuration(), phaseTimeDo.getStartTime(), phaseTimeDo.getStopTime(), phaseTimeDo.getDayType() );
        }
      } else
        return 0;
    } catch ( final ClientProtocolException cpe ) {

      this.service.log.error( "ClientProtocolException: " + cpe );
      return 0;
    } catch ( final IOException e ) {

      this.service.log.error( "IOException: " + e );
      return 0;
    } catch ( final JSONException e ) {

      this.service.log.error( "JSONException: " + e );
      return 0;
    } finally {

      // Runs before any of the returns, including the success return after the try, so the
      // connection manager is shut down on every path.
      httpClient.getConnectionManager().shutdown();
    }

    // Reached only through the 200 branch after the loop finishes.
    return 1;
  }

  protected void onPhaseTimeSyncDone( Integer result ) {

    super.onPostExecute( result );
    final SharedPreferences preferences = SharedPrefs.getHealthMonitorPrefs( this.service );

    // A result of 0 skips scheduling and only sets the failure flag.
    if ( result == 1 ) {

      SignalsHelper.schedulePhaseAlarm( this.service );
      preferences.edit().putBoolean( "isPhaseTimePushFailed", false ).commit();
    } else {

      preferences.edit().putBoolean( "isPhaseTimePushFailed", true ).commit();
    }

    this.service.stopSelf();
  }
}
