/*
 * Fetches weather through WishMorning on a background thread, then on the main thread logs the
 * event, plays a greeting and shows the weather overlay.
 */
package com.ralrarix.services;

import android.os.AsyncTask;

class WeatherFetchTask extends AsyncTask<String, Integer, WeatherData> {

  final WishMorning morning;

  WeatherFetchTask( WishMorning morning ) {

    this.morning = morning;
  }

  @Override
  protected WeatherData doInBackground( final String... params ) {

    return this.fetchWeather( params );
  }

  @Override
  protected void onPostExecute( final WeatherData result ) {

    this.onWeatherFetched( result );
  }

  protected WeatherData fetchWeather( String... params ) {

    return this.morning.fetchWeather();
  }

  protected void onWeatherFetched( WeatherData data ) {

    super.onPostExecute( data );

    // The debug line is skipped when no data came back, since getConditionCode needs an object to
    // call.
    if ( this.morning.log.isDebugEnabled() && data != null ) {

      this.morning.log.debug( "WM weather condition: " + data.getConditionCode() );
    }

    this.morning.wakeController.logEvent( this.morning, "Weather: OSP appeared" );

    if ( data != null ) {

      this.morning.playGreeting( data.getConditionCode() );
      this.morning.showWeatherOverlay( data );
    } else {

      this.morning.wakeController.logEvent( this.morning, "Weather: Data not available" );

      // Without data, the overlay gets condition code 7 with text "22", while playGreeting gets -1
      // instead of a code.
      final WeatherData tmp = new WeatherData( this.morning );
      tmp.setConditionCode( 7 );
      tmp.setConditionText( "22" );

      this.morning.playGreeting( -1 );
      this.morning.showWeatherOverlay( tmp );
    }
  }
}
