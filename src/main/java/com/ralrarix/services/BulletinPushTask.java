/*
 * Fetches the bulletin list for the running app version from the backend on a background thread
 * and replaces part of the local bulletin table with it. doInBackground hands off to
 * syncBulletins, which returns 1 on success and 0 when the request, the read or the JSON parsing
 * fails. onPostExecute passes that code to onBulletinSyncDone, which records a failure flag in the
 * health-monitor preferences, broadcasts a completion action only on success, and stops the owning
 * PushService in both cases.
 */
package com.ralrarix.services;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ralrarix.dataobject.BulletinDO;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.util.SharedPrefs;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

class BulletinPushTask extends AsyncTask<Integer, Integer, Integer> {

  final PushService service;

  BulletinPushTask( PushService service ) {

    this.service = service;
  }

  @Override
  protected Integer doInBackground( final Integer... params ) {

    return this.syncBulletins( params );
  }

  @Override
  protected void onPostExecute( final Integer result ) {

    this.onBulletinSyncDone( result );
  }

  protected Integer syncBulletins( Integer... params ) {

    HttpClient client = new DefaultHttpClient();
    // The version code is appended as the last path segment, so a code of 42 requests
    // .../bulletin/42.
    HttpGet method = new HttpGet( "http://api.backend.example:8080/server/rest/v3/bulletin/" + PushService.appVersionCode );
    String jsonResponse;
    JSONArray jsonArray = null;
    int length;

    try {
      final HttpResponse response = client.execute( method );

      // The body is read whatever the HTTP status; a body that is not a JSON array makes the parse
      // below throw JSONException, giving 0.
      jsonResponse = EntityUtils.toString( response.getEntity() );
      if ( this.service.log.isDebugEnabled() ) {

        this.service.log.debug( "JsonArray from server for Bulletin: " + jsonResponse );
      }
      jsonArray = new JSONArray( jsonResponse );
      length = jsonArray.length();

      /*Delete all data with ClientAction = 1 or SocialType = 1,2,7 from the BulletinColumn Table, once the new ones have come */

      this.service.getContentResolver().delete( BulletinColumns.contentUri, "ClientAction = ? OR SocialType IN (1,2,7)", new String[] {
        "1",
      } );

      if ( this.service.log.isDebugEnabled() ) {

        this.service.log.debug( "json Array: " + jsonArray );
      }

      BulletinDO bulletinDo;
      final Gson gson = new Gson();

      for ( int i = 0; i < length; i++ ) {

        // Each element is turned back into a string so Gson can map it onto BulletinDO;
        // getJSONObject throws JSONException if an element is not an object.
        bulletinDo = gson.fromJson( jsonArray.getJSONObject( i ).toString(), BulletinDO.class );

        ContentWriter.insertBulletin( this.service, bulletinDo.getSocialTypeId(), bulletinDo.getFriendsName(), bulletinDo
                .getEvent(), bulletinDo.getDate(), bulletinDo.getContent(), null, bulletinDo.getTextMessage(), bulletinDo
                .getTimeSlot(), bulletinDo.getProfilePic(), 0 );
      }

      // Reached only after every element was inserted; the finally block still runs before the
      // value is returned.
      return 1;
    } catch ( final ClientProtocolException cpe ) {

      this.service.log.error( "ClientProtocolException: ", cpe );
      return 0;
    } catch ( final IOException ioe ) {

      this.service.log.error( "IOException: ", ioe );
      return 0;
    } catch ( final JSONException je ) {

      this.service.log.error( "JSONException: ", je );
      return 0;
    } finally {
      // Runs on every path, including the returns of 0, so the client's connections are released
      // once per task.
      client.getConnectionManager().shutdown();
    }
  }

  protected void onBulletinSyncDone( final Integer result ) {

    super.onPostExecute( result );
    final SharedPreferences sharedPreferences = SharedPrefs.getHealthMonitorPrefs( this.service );
    final SharedPreferences.Editor editor = sharedPreferences.edit();

    // result is always 0 or 1 here because syncBulletins returns no other value.
    if ( result == 0 ) {

      editor.putBoolean( "isBulletinPushReceivedFailed", true );
      // commit writes the flag synchronously, before the service is stopped.
      editor.commit();
      this.service.stopSelf();
    } else {

      editor.putBoolean( "isBulletinPushReceivedFailed", false );
      editor.commit();
      final Intent intent = new Intent();
      intent.setAction( "signals.action.bulletin.sync.done" );
      this.service.sendBroadcast( intent );
      this.service.stopSelf();
    }
  }
}
