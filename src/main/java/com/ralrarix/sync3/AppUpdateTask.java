/*
 * Reports the installed version code and name, with the user id, to the backend's app-update
 * endpoint as a JSON POST, run off the main thread through AsyncTask. doInBackground returns the
 * HTTP status, or 0 when package info cannot be read or the request throws. onPostExecute then
 * passes that value to handleUpdateResponse. Only a 204 stores the current version code under
 * appVersion in the general prefs, which StartupUpdater compares with the running version to
 * decide whether to start this task again.
 */
package com.ralrarix.sync3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ralrarix.dataobject.ShifuVersionDO;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.log4j.Logger;

public class AppUpdateTask extends AsyncTask<String, Void, Integer> {
    
    private final Logger log = Logger.getLogger(AppUpdateTask.class);
    
    /**
     * Used for package info, the user id and prefs, and read again in onPostExecute after the
     * request ends.
     */
    Context context;

    @Override
    protected Integer doInBackground(String... params) {
        return uploadAppUpdate(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleUpdateResponse(result);
    }
    
    public AppUpdateTask(Context context) {
        this.context = context;
    }
    
    protected Integer uploadAppUpdate(String... params) {
        if (log.isDebugEnabled()) {
            log.debug("App Update SendingRegID");
        }
        ShifuVersionDO versionInfo;
        
        try {
            versionInfo = buildVersionInfo();
        } catch (PackageManager.NameNotFoundException e) {
            log.error("NameNotFoundException: ", e);
            // 0 is never an HTTP status, so the rest of the task reads it as failure.
            return 0;
        }
        
        HttpPost httppost = new HttpPost(
                "http://sync.backend.example:8080/appserver/rest/v2/appupdate");
        HttpClient httpClient = new DefaultHttpClient();

        Gson gson = new Gson();
        String json = gson.toJson(versionInfo);

        if (log.isDebugEnabled()) {
            log.debug("App Update json " + json.toString());
        }
        StringEntity se;
        
        int httpResponseCode;
        
        try {
            se = new StringEntity(json);
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                    "application/json"));
            httppost.setEntity(se);
            
            HttpResponse httpResponse;
            httpResponse = httpClient.execute(httppost);
            
            // The status is read inside try, before finally shuts the connection manager down.
            httpResponseCode = httpResponse.getStatusLine().getStatusCode();
        } catch (UnsupportedEncodingException e) {
            log.error(e);
            return 0;
        } catch (ClientProtocolException e) {
            log.error(e);
            return 0;
        } catch (IOException e) {
            log.error(e);
            return 0;
        } catch (Exception e) {
            log.error(e);
            return 0;
        } finally {
            // Runs on success and after every caught failure, releasing the client's connections.
            httpClient.getConnectionManager().shutdown();
        }
        
        return httpResponseCode;
    }
    
    protected void handleUpdateResponse(Integer result) {
        super.onPostExecute(result);
        log.debug("App Update response: " + result);
        // Any other result, 200 or 0 included, leaves appVersion unchanged, so the next startup
        // still sees a mismatch and sends again.
        if (result == 204) {
            // this stores the last versionCode in the shared pref's
            // which is then used by StartupUpdater to compare it with 
            // currentVersion.
            SharedPreferences.Editor edit = SharedPrefs.getGeneralPrefs(context).edit();
            int currentVersion = SignalsHelper.getVersionCode(context);
            
            edit.putInt("appVersion", currentVersion);
            edit.commit();
        }
    }
    
    private ShifuVersionDO buildVersionInfo() throws PackageManager.NameNotFoundException {
        ShifuVersionDO info= new ShifuVersionDO();
        
        info.setUserID(SignalsHelper.getUserId(context));
        // Flags 0 asks for basic package info; a missing package throws NameNotFoundException,
        // which uploadAppUpdate turns into result 0.
        info.setVersionCode(context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0).versionCode);
        info.setVersionName(context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0).versionName);
        
        return info;
    }
}
