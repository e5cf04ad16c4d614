/*
 * Onboarding background task that runs a reminder sync of type 1 for the current user off the main
 * thread and always returns 0. It defines no onPostExecute, so nothing runs on the main thread
 * afterwards.
 */
package com.brirator.activity;

import android.os.AsyncTask;

import com.ralrarix.fetch.ReminderSyncer;
import com.ralrarix.util.SignalsHelper;

class OnBoardingInitTask extends AsyncTask<Integer, Void, Integer> {

    final OnBoardingRegister register;

    OnBoardingInitTask(OnBoardingRegister register) {
        this.register = register;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return initialize(params);
    }

    protected Integer initialize(Integer... params) {
        ReminderSyncer downloader = new ReminderSyncer(register);
        // The user id is read through the activity as the Context.
        downloader.syncByType(1, SignalsHelper.getUserId(register));
        Integer ret = 0;
        return ret;
    }
}
