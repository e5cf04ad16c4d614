/*
 * Posts a social account registration as JSON on a background thread and reports the HTTP status
 * on the main thread. registerSocial records the social type, picks the endpoint by that type and
 * returns the status code, which handleRegistered then checks. Status 204 marks the account as
 * linked in settings, shows a confirmation and updates the bulletin client action. Any other
 * status, including 0 for a thrown exception, shows an error with the code. Both outcomes close
 * the screen through onBackPressed.
 */
package com.brirator.activity;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ralrarix.dataobject.v3.SocialDO;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.util.DialogHelper;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

class SocialRegisterTask extends AsyncTask<SocialDO, Void, Integer> {
    final SocialLogin login;
    /**
     * Set in the background step and read on the main thread to choose which link flag and toast
     * to use.
     */
    int socialTypeId;

    SocialRegisterTask(SocialLogin login) {
        this.login = login;
    }

    @Override
    protected Integer doInBackground(SocialDO... params) {
        return registerSocial(params);
    }

    @Override
    protected void onPostExecute(Integer status) {
        handleRegistered(status);
    }

    protected Integer registerSocial(SocialDO... params) {
        // Expects at least one SocialDO argument; only the first is read.
        socialTypeId = params[0].getSocialTypeId();
        return postRegistration(params[0], socialTypeId);
    }

    protected void handleRegistered(Integer status) {
        super.onPostExecute(status);
        DialogHelper.hideProgress();
        if (status == 204) {
            // Type 1 selects the Facebook flag and toast; every other type is treated as Google.
            if (socialTypeId == 1) {
                DialogHelper.showCustomToastTop(login, login.getString(R.string.facebookLinked));
                SignalsHelper.setSettingBoolean(login, "FbLinkStatus", true);
            } else {
                SignalsHelper.setSettingBoolean(login, "Google+LinkStatus", true);
                DialogHelper.showCustomToastTop(login, login.getString(R.string.googleLinked));
            }
            ContentWriter.updateBulletinClientActionByEvent(login, 1, login.linkStatus);
            login.onBackPressed();
        } else {
            DialogHelper.showCustomToastTop(login, login.getString(R.string.errroCode) + " " + status);
            login.onBackPressed();
        }
    }

    private Integer postRegistration(SocialDO fb, int socialTypeId) {
        HttpPost httpPost;
        // Uses the same type rule as on success: 1 goes to the Facebook endpoint, anything else to
        // the Google one.
        if (socialTypeId == 1)
            httpPost = new HttpPost("http://api.backend.example:8080/appserver/rest/v3/fbreg");
        else
            httpPost = new HttpPost("http://api.backend.example:8080/appserver/rest/v3/googlereg");
        HttpClient httpClient = new DefaultHttpClient();
        // Gson serializes the object's fields into the request body.
        String json = new Gson().toJson(fb);
        if (login.logger.isDebugEnabled())
            login.logger.debug("Post reg FbRegDO json sent: " + json);

        int status;
        try {
            StringEntity postingString = new StringEntity(json, HTTP.UTF_8);
            postingString.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            httpPost.setEntity(postingString);
            HttpResponse response = httpClient.execute(httpPost);
            status = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            login.logger.error("Excetion: ", e);
            // Zero is not a real HTTP status, so the caller reports it as error code 0.
            status = 0;
        } finally {
            // Runs on success and failure alike, so the client's connections are released.
            httpClient.getConnectionManager().shutdown();
        }
        return status;
    }
}
