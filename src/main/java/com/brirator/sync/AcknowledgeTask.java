package com.brirator.sync;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ralrarix.dataobject.AcknowledgeDO;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.log4j.Logger;

//Posts an API acknowledgement for a user to the server
@SuppressWarnings("rawtypes")
public class AcknowledgeTask extends AsyncTask { 
    private static final Logger logger = Logger.getLogger(AcknowledgeTask.class);
	private AcknowledgeDO acknowledge;

	@Override
	protected Object doInBackground(Object[] params) {
		// The posted body comes only from the user and API ids set in the constructor.
		Object result = acknowledge();
		return result;
	}
	
	public AcknowledgeTask(int userId, int apiId) {
		acknowledge = new AcknowledgeDO();
		acknowledge.setUserId(userId);
		acknowledge.setApiId(apiId);
	}

	/**
	 * Invoked from doInBackground(). Posts the acknowledgement and returns
	 * the HTTP status code of the response, or 0 if the request failed.
	 */
	protected Integer acknowledge(Integer... progress) {
		int code = postAcknowledge();
		return code;
	}

	/**
	 * The method which handles posting of acknowledgement for APIs communication.
	 *
	 */
	private int postAcknowledge() {
		HttpPost httpPost = new HttpPost("http://api.example:8080/server/rest/acknowledge");
		HttpClient httpClient = new DefaultHttpClient();
		Gson gson = new Gson();
		String jsonString = gson.toJson(acknowledge);
		logger.debug("Health ApiAcknowlegde: post Json String: "+jsonString.toString());
		// Stays 0 when an exception is caught before a status line is read, so callers get 0 for a
		// failed request instead of an HTTP code.
		int responseCode=0;
		try {
			// The body is the Gson JSON of the AcknowledgeDO, sent as UTF-8 with an
			// application/json content type.
			StringEntity stringEntity = new StringEntity(jsonString, HTTP.UTF_8);
			stringEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
			httpPost.setEntity(stringEntity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			StatusLine responseStatus = httpResponse.getStatusLine();
			responseCode = responseStatus.getStatusCode();
			
			logger.debug("Health ApiAcknowlegde: post Response code is : "+responseCode);
			
		} catch (UnsupportedEncodingException e) {
			logger.error("UnsupportedEncodingException: "+e);
		} catch (ClientProtocolException e) {
			logger.error("ClientProtocolException: "+e);
		} catch (IOException e) {
			logger.error("IOException: "+e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return responseCode;

	}

}
