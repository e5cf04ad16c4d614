/*
 * Onboarding background task that builds a live-feed alert fetcher for the current user off the
 * main thread and returns 0. The fetcher's constructor is the only call made on it, so whatever
 * that constructor does runs on the background thread.
 */
package com.brirator.activity;

import android.os.AsyncTask;

import com.ralrarix.fetch.LiveFeedAlertFetcher;
import com.ralrarix.util.SignalsHelper;

class OnBoardingSetupTask extends AsyncTask<Integer, Void, Integer> {

    final OnBoardingRegister register;

    OnBoardingSetupTask(OnBoardingRegister register) {
        this.register = register;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return initialize(params);
    }

    protected Integer initialize(Integer... params) {
        LiveFeedAlertFetcher fetcher = new LiveFeedAlertFetcher(register, SignalsHelper.getUserId(register));
        Integer ret = 0;
        return ret;
    }
}
