/*
 * Downloads one image off the main thread through the owning ImageFetcher and stops that service
 * once the download call returns.
 */
package com.ralrarix.services;

import android.os.AsyncTask;

class ImageFetchTask extends AsyncTask<String, Integer, Integer> {

  final ImageFetcher fetcher;

  ImageFetchTask( ImageFetcher fetcher ) {

    this.fetcher = fetcher;
  }

  @Override
  protected Integer doInBackground( final String... params ) {

    return this.fetchImage( params );
  }

  @Override
  protected void onPostExecute( final Integer result ) {

    this.onImageFetched( result );
  }

  protected Integer fetchImage( String... params ) {

    // Needs at least three strings; fewer throws ArrayIndexOutOfBoundsException on the background
    // thread.
    this.fetcher.downloadImage( params[0], params[1], params[2] );

    return null;
  }

  protected void onImageFetched( Integer result ) {

    this.fetcher.stopSelf();
  }
}
