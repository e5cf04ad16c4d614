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

    mp.release();

    switch ( this.weatherType ) {

    case 0:
      MediaPlayer.create( this.morning, R.raw.music_sunny ).start();
      break;
    case 1:
      MediaPlayer.create( this.morning, R.raw.music_partrycloudy ).start();
      break;
    case 2:
      MediaPlayer.create( this.morning, R.raw.music_cloudy ).start();
      break;
    case 3:
      MediaPlayer.create( this.morning, R.raw.music_rainy ).start();
      break;
    case 4:
      MediaPlayer.create( this.morning, R.raw.music_stormy ).start();
      break;
    case 5:
      MediaPlayer.create( this.morning, R.raw.music_cloudy ).start();
      break;
    case 6:
      MediaPlayer.create( this.morning, R.raw.music_foggy ).start();
      break;
    default:
      this.morning.stopSelf();
      break;
    }
  }
}
