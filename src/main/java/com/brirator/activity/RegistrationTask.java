/*
 * Registers the user with the server in the background and routes the onboarding screen by the
 * outcome. A request carrying the device id, email and app version code is posted as JSON, and the
 * HTTP status becomes the result. A 200 is further checked by parsing the body, which saves the
 * user session and links social accounts. On the main thread the result decides between going back
 * to sign-up with a toast, or revealing the next button, starting DeviceRegisterTask and showing
 * the persistent notification.
 */
package com.brirator.activity;

import android.accounts.Account;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;

import com.google.gson.Gson;
import com.ralrarix.dataobject.v3.SignalsRegistrationRequestDO;
import com.ralrarix.notification.NotificationHelper2;
import com.ralrarix.util.DialogHelper;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

class RegistrationTask extends AsyncTask<Void, Void, Integer> {
    /**
     * Owning screen; OnboardingDoneListener also reads it through this field.
     */
    final OnBoardingRegister activity;

    RegistrationTask(OnBoardingRegister activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return performRegistration(params);
    }

    /**
     * Returns 0 when no response arrived and the raw status for non-200 replies. For a 200 it
     * returns 200 or 1, depending on whether the body parses.
     */
    protected Integer performRegistration(Void... params) {
        int result;

        SignalsRegistrationRequestDO srRequestDO = new SignalsRegistrationRequestDO();
        srRequestDO.setImei(SignalsHelper.getDeviceId2(activity));
        srRequestDO.setEmail(activity.email);
        try {
            // If the package lookup fails, the version code is left unset and the request is still
            // sent.
            srRequestDO.setVersionCode(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        HttpResponse response = postRegistration(srRequestDO);
        if (null == response) {
            // 0 stands for no response at all; postRegistration returns null after any exception.
            result = 0;
        } else {
            result = response.getStatusLine().getStatusCode();

            // Only a 200 reply has its body parsed. Other statuses pass through unchanged; a 500,
            // for example, reaches the default branch.
            if (result == 200) {
                try {
                    result = parseRegistrationResponse(response);
                } catch (ParseException e) {
                    activity.logger.error("IOException: ", e);
                    activity.openSignUp();
                } catch (IOException e) {
                    activity.logger.error("IOException: ", e);
                    activity.openSignUp();
                }

            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer successCode) {
        showRegistrationResult(successCode);
    }

    protected void showRegistrationResult(Integer successCode) {
        super.onPostExecute(successCode);

        activity.progressBar.setVisibility(View.GONE);

        // 0 sends the user back to sign-up with a connection toast, and 200 proceeds. Anything
        // else, such as 1 from a failed parse or 404, returns to sign-up with the code appended to
        // the error message.
        switch (successCode) {
            case 0:
                activity.openSignUp();
                DialogHelper.showShortToast(activity, activity.getResources().getString(R.string.connectionInterrupt));
                break;

            case 200:
                showNextButton();

                // Stored on the activity so the screen keeps a reference to the running device
                // registration task.
                activity.deviceRegisterTask = new DeviceRegisterTask(activity);
                activity.deviceRegisterTask.execute(0);

                showNotification();

                break;

            default:
                activity.openSignUp();
                DialogHelper.showShortToast(activity, activity.getString(R.string.errroCode) + successCode);
                break;
        }
    }

    private void showNotification() {
        final NotificationHelper2 notificationHelper2 = new NotificationHelper2();
        notificationHelper2.showPersistentNotification(activity);
    }

    /**
     * The skip button is made visible here, and its listener ends onboarding and opens the home
     * screen.
     */
    private void showNextButton() {
        activity.skipButton.setVisibility(View.VISIBLE);
        activity.skipButton.setOnClickListener(new OnboardingDoneListener(this));
    }

    /**
     * Returns 200 after the user id is saved and social links are applied. It returns 1 if reading
     * or parsing the body, or any later step, throws; that 1 then appears in an error-code toast.
     */
    private int parseRegistrationResponse(HttpResponse response) throws IOException {
        try {
            final String user = EntityUtils.toString(response.getEntity());
            final SignalsRegistrationRequestDO signalsRegistrationRequestDO = new Gson().fromJson(user, SignalsRegistrationRequestDO.class);
            final int userId = signalsRegistrationRequestDO.getUserId();
            if (activity.logger.isDebugEnabled()) {
                activity.logger.debug("User id received from server: " + userId);
            }
            // Existing accounts of the matched type are removed before the new session is saved.
            removeSyncAccounts();
            activity.saveUserSession(userId, activity.email);

            // Each linked flag is applied independently, so a reply with both set links both.
            if(signalsRegistrationRequestDO.isFBLinked()){
                SignalsHelper.linkSocialAccount(1, activity);
            }

            if(signalsRegistrationRequestDO.isGoogleLinked()){
                SignalsHelper.linkSocialAccount(2, activity);
            }

        } catch (Exception e) {
            activity.logger.error("Extract Exception: ", e);
            return 1;
        }
        return 200;
    }

    /**
     * Walks all accounts known to the account manager and removes those of one fixed type. No
     * callback or handler is passed, so removal finishes asynchronously without notice.
     */
    private void removeSyncAccounts() {
        Account[] accounts = activity.accountManager.getAccounts();

        for (int i = 0; i < accounts.length; i++) {
            // intern() makes this identity check match equal text, since string literals are
            // interned.
            if (accounts[i].type.intern() == "com.ralrarix") {
                // Remove sync account for Signals
                activity.accountManager.removeAccount(accounts[i], null, null);
            }
        }
    }

    /**
     * Posts the request as UTF-8 JSON and returns the response, or null on any exception. The
     * entity is buffered before the finally block shuts the connection manager down, so the body
     * stays readable afterwards.
     */
    private HttpResponse postRegistration(SignalsRegistrationRequestDO requestDO) {
        HttpPost httpPost = new HttpPost("http://api.example:8080/signalsserver/rest/v5/signalsregistration");
        HttpClient webClient = new DefaultHttpClient();
        String jsonObject = new Gson().toJson(requestDO);
        if (activity.logger.isDebugEnabled()) {
            activity.logger.debug("Json sent for registration: " + jsonObject.toString());
        }
        HttpResponse response;
        try {
            StringEntity entity = new StringEntity(jsonObject, "UTF-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            httpPost.setEntity(entity);
            response = webClient.execute(httpPost);
            if (response.getEntity() != null) {
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
        } catch (Exception e) {
            activity.logger.error("Exception: ", e);
            response = null;
        } finally {
            // Runs on success and failure alike, so each call's client is released.
            webClient.getConnectionManager().shutdown();
        }
        return response;
    }
}
