package com.ralrarix.services;

import android.media.MediaPlayer;

/**
 * Frees the player of the on-call reminder sound once it has played.
 */
class PlayerReleaseListener implements MediaPlayer.OnCompletionListener {

  final ActionTelephonyHappen happen;

  PlayerReleaseListener( ActionTelephonyHappen happen ) {

    this.happen = happen;
  }

  @Override
  public void onCompletion( final MediaPlayer mp ) {

    mp.release();
  }
}
