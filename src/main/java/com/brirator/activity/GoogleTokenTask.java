/*
 * Fetches a Google OAuth token on a background thread for the social-login screen and stores it on
 * that screen. fetchToken runs in doInBackground and handleToken in onPostExecute, with the
 * returned token as their only link. On the main thread, the Google account is linked when a token
 * arrived. Any failure returns null, and a recoverable auth error also starts the consent screen
 * with request code 9001.
 */
package com.brirator.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.plus.Plus;
import com.ralrarix.core.AppUrls;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

class GoogleTokenTask extends AsyncTask<String, Void, String> {
    final SocialLogin login;

    GoogleTokenTask(SocialLogin login) {
        this.login = login;
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchToken(params);
    }

    @Override
    protected void onPostExecute(String token) {
        handleToken(token);
    }

    protected String fetchToken(String... params) {
        String token = null;
        System.out.println("m in background ");
        List<String> scopes = Arrays.asList(AppUrls.scopes);
        try {
            // Built from the fixed prefix plus the app's scope list joined by single spaces.
            String scope = "oauth2:server:client_id:YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com:api_scope:"
                    + TextUtils.join(" ", scopes);
            // The account name comes from the Plus API client, so that client must be connected
            // before this task runs.
            login.accessToken = GoogleAuthUtil.getToken(login.getApplicationContext(), Plus.AccountApi.getAccountName(login.apiClient), scope);
            token = login.accessToken;
        } catch (UserRecoverableAuthException e) {
            login.startActivityForResult(e.getIntent(), 9001);
            e.printStackTrace();
            login.logger.error("UserRecoverableAuthException", e);
        } catch (IOException e) {
            e.printStackTrace();
            login.logger.error("IOException", e);
        } catch (GoogleAuthException e) {
            e.printStackTrace();
            login.logger.error("GoogleAuthException", e);
        }

        return token;
    }

    protected void handleToken(String token) {
        super.onPostExecute(token);
        if (login.progressDialog.isShowing())
            login.progressDialog.dismiss();
        // On success the account is linked with type 2. On failure the dialog is dismissed again,
        // which has no further effect if it is already hidden.
        if (token != null)
            login.linkSocialAccount(2);
        else
            login.progressDialog.dismiss();
    }
}
