/*
 * Plays a weather-specific track after a first media player finishes, then stops the WishMorning
 * service when that track ends or when no track matches the weather type.
 */
package com.ralrarix.services;

import android.media.MediaPlayer;

import com.brirator.R;

class MusicCompletionListener implements MediaPlayer.OnCompletionListener {

  final WishMorning morning;
  final int weatherType;

  MusicCompletionListener( WishMorning morning, int weatherType ) {

    this.morning = morning;
    this.weatherType = weatherType;
  }

  @Override
  public void onCompletion( final MediaPlayer mp ) {

    // The finished player is released before a new one is created for the next track.
    mp.release();

    switch ( this.weatherType ) {

    case 0:
      play( R.raw.music_sunny );
      break;
    case 1:
      play( R.raw.music_partrycloudy );
      break;
    case 2:
      play( R.raw.music_cloudy );
      break;
    case 3:
      play( R.raw.music_rainy );
      break;
    case 4:
      play( R.raw.music_stormy );
      break;
    // Type 5 reuses the cloudy track, the same as type 2.
    case 5:
      play( R.raw.music_cloudy );
      break;
    case 6:
      play( R.raw.music_foggy );
      break;
    // Any type outside 0 to 6 plays nothing and stops the service at once.
    default:
      this.morning.stopSelf();
      break;
    }
  }

  private void play( int resId ) {

    MediaPlayer player = MediaPlayer.create( this.morning, resId );
    player.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {

      @Override
      public void onCompletion( final MediaPlayer next ) {

        next.release();
        MusicCompletionListener.this.morning.stopSelf();
      }
    } );
    player.start();
  }
}
