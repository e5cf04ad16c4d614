package com.ralrarix.services;

import android.content.Intent;
import android.os.AsyncTask;

import com.ralrarix.util.SignalsActions;
import com.ralrarix.util.ats.AppInitializer;

class AtsPushTask extends AsyncTask<Intent, Integer, Integer> {

  final PushService service;

  AtsPushTask( PushService service ) {

    this.service = service;
  }

  @Override
  protected Integer doInBackground( final Intent... params ) {

    return this.applyAtsPush( params[0] );
  }

  @Override
  protected void onPostExecute( final Integer result ) {

    this.service.stopSelf();
  }

  /**
   * Both ATS pushes ask a server before they store anything, so they run here and not on the
   * main thread.
   */
  protected Integer applyAtsPush( Intent intent ) {

    if ( "PUSH_TO_GET_ATS_RECOMMENDATION".equals( intent.getStringExtra( "PushType" ) ) ) {

      new SignalsActions().syncAtsRecommendation( intent.getStringExtra( "package_name" ), this.service, intent
              .getStringExtra( "serverGenId" ) );
    } else {

      new AppInitializer( this.service, intent.getIntExtra( "pushId", 0 ) ).checkMultipleDevices();
    }

    return 1;
  }
}
