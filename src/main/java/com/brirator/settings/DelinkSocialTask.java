/*
 * Removes a social-account link on the server and clears the matching local link flag once the
 * server confirms it. The constructor stores the context and social type id. onPreExecute shows a
 * progress dialog. doInBackground sends an HTTP DELETE built from the user id and that type id and
 * returns the status code. onPostExecute passes the code to onDelinked, which hides the dialog
 * and, only on 204, writes false to the link preference through LinkStatusPrefs. A request that
 * throws is logged and yields 0, which leaves the stored flag as it was.
 */
package com.brirator.settings;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrarix.util.DialogHelper;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.log4j.Logger;

public class DelinkSocialTask extends AsyncTask<Integer, Void, Integer> {

	private final Logger logger = Logger.getLogger(DelinkSocialTask.class);
	private Context context;
	/**
	 * Type id sent to the server; in saveLinkStatus, 1 selects the "FbLinkStatus" key and any
	 * other value selects "Google+LinkStatus".
	 */
	private int socialTypeId; 
	
	public DelinkSocialTask(Context context, int socialId){
		this.socialTypeId = socialId;
		this.context = context;
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		DialogHelper.showProgress(context,
				context.getString(R.string.delinkGooglePlus), false);
	}
	
	@Override
	protected Integer doInBackground(Integer... params) {
		// Stays 0 when the request throws, so callers see 0 as "no response" rather than an HTTP
		// code.
		int result = 0;
	    String deLinkUr = "http://api.example:8080/server/rest/v3/sociallink/"
	    		+ SignalsHelper.getUserId(context)
	    		+"?socialTypeId=" + socialTypeId;
	    
	    HttpDelete httpDelete = new HttpDelete(deLinkUr);
	      // Making HTTP Request
	     HttpClient httpClient = new DefaultHttpClient();
	        try {
	            HttpResponse httpResponse = httpClient.execute(httpDelete);
	            
	            StatusLine statusLine = httpResponse.getStatusLine();
	            result = statusLine.getStatusCode();

	        } catch (ClientProtocolException e) {
	        	logger.error("ClientProtocolException: " ,e);
	            e.printStackTrace();
	        } catch (IOException e) {
	        	logger.error("IOException: " ,e);
	            e.printStackTrace();
	        } finally {
	        	// Runs on success and on every caught failure, so the client's connections are
	        	// released in both cases.
	        	httpClient.getConnectionManager().shutdown();
	        }
		return result;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		onDelinked(result);
	}
	
	protected void onDelinked(Integer result){
		super.onPostExecute(result);
		DialogHelper.hideProgress();
		if (logger.isDebugEnabled()) {
			logger.debug("Delink completed: " + result);
		}
		// Only 204 counts as an unlink; any other code, including 0 from a failed request, keeps
		// the stored link status.
		if (result == 204) {
			saveLinkStatus(socialTypeId);
		}
	}
	
	private void saveLinkStatus(int linkType) {
		if (linkType == 1) {
			LinkStatusPrefs.setLinkStatus(context, "FbLinkStatus", false);
		} else {
			LinkStatusPrefs.setLinkStatus(context, "Google+LinkStatus", false);
		}

	}
}
