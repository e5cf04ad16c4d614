/*
 * Sends locally stored location-context validation rows to a sync server as JSON.
 * syncPendingValues checks a flag in the location-valid shared preferences; only when it is set
 * does it query the content provider and hand the cursor to syncCursor. syncCursor turns each row
 * into a LocationContextValidationDO and calls postValues. postValues posts the whole list and
 * clears the flag only on HTTP 204, so a failed post leaves it set and the next call resends every
 * selected row.
 */
package com.ralrarix.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.ralrarix.dataobject.LocationContextValidationDO;
import com.ralrarix.db.LocationContextContract;
import com.ralrarix.util.SharedPrefs;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.log4j.Logger;

public class LocationContextSync {
	private final Logger logger = Logger.getLogger(LocationContextSync.class);
	private int userId;
	private Context context;
	/**
	 * userId is stamped on every object built from the cursor, and context is used for
	 * preferences, the content resolver and TelephonyManager.
	 */
	public LocationContextSync(Context context, int userId) {
		this.userId = userId;
		this.context=context;
	}
	
	
	public void syncPendingValues()
	{
		SharedPreferences prefs = SharedPrefs.getLocationValidPrefs(context);
		// The flag defaults to false, so when no value is stored nothing is queried or posted.
		if(prefs.getBoolean("isValueNeedToBeSync", false)==false)
		{
			logger.info("LC there is no new values updated for sync");
		}
		else
		{
			Uri uri = LocationContextContract.contentUri;
			String selectCond = 	"validation_status <> ? " ;
			String sortOrder = null;
			// Selects every row whose validation_status is not 0. No sort order is given, so the
			// posted list follows the provider's default order.
			Cursor result = context.getContentResolver().query(uri, null, selectCond ,new String[]{String.valueOf(0)},sortOrder);
			syncCursor(result);
		}
		
	}
	
	/**
	 * Public, so a caller can pass its own cursor, but its columns must sit at the same indexes as
	 * the provider's.
	 */
	public void syncCursor(Cursor syncCursor)
	{
		if(logger.isDebugEnabled())
			logger.debug("LC sync cursor count "+syncCursor.getCount());
		Cursor cursor=syncCursor;
		List<LocationContextValidationDO> valuesList = new ArrayList<LocationContextValidationDO>();
		
		try
		{
			// Each row becomes one object. Columns 1, 2, 3, 6 and 7 are read by index, so a change
			// in the table's column order silently shifts these values.
			while(cursor.moveToNext())
			{
				LocationContextValidationDO object =  new LocationContextValidationDO();
				object.setUserId(userId);
				object.setUserResponse(cursor.getInt(6));
				object.setPriority(cursor.getInt(3));
				object.setIntentId(cursor.getInt(2));
				object.setContextId(cursor.getInt(1));
				object.setTime(cursor.getLong(7));
				// the intent id decides what columns 4 and 5 hold
				switch(cursor.getInt(2))
				{
				// Wifi rows keep their text in column 4, and the latitude, longitude and cell
				// fields stay at their defaults; intent ids not listed here fill none of these
				// fields.
				case 28:
					object.setWifi(cursor.getString(4));
					break;
					
				case 18:
					// Location rows hold latitude in column 4 and longitude in column 5 as text.
					// Text that Float.valueOf cannot parse throws out of the loop into the outer
					// catch, so nothing from this batch is posted.
					object.setLatitude(Float.valueOf(cursor.getString(4)));
					object.setLongitude(Float.valueOf(cursor.getString(5)));
					break;
					
				case 17:
					try
					{
						// Cell rows take the tower id from column 5 and the area code from column
						// 4, while the operator code comes from the live TelephonyManager, not
						// from the row. For example, an operator string of 12345 becomes the int
						// 12345.
						object.setCellTowerId(Integer.valueOf(cursor.getString(5)));
						object.setLac(Integer.valueOf(cursor.getString(4)));
						TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
						if(manager!=null)
							object.setMccMnc(Integer.valueOf(manager.getNetworkOperator()));
					}
					catch(Exception e)
					{
						// Any failure in this case zeroes all three cell fields and the row is
						// still added, unlike a parse failure in the location case.
						logger.error("Exception inside cell tower",e);
						object.setCellTowerId(0);
						object.setLac(0);
						object.setMccMnc(0);
					}
					break;	
				}
				valuesList.add(object);
			}
			// Called even when the cursor had no rows, in which case Gson posts an empty JSON
			// array, [].
			postValues(valuesList);
			
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
		finally
		{
			try{
				// Closes the cursor whatever happened above, so callers must not use it after
				// syncCursor returns.
				if(cursor!=null && cursor.isClosed()==false)
					 cursor.close();
				}
				catch(Exception e)
				{
					logger.error("Exception",e);
				}
		}
	}

	/**
	 * Sends the list as one UTF-8 JSON request. Any status other than 204, and any exception,
	 * leaves the flag set; local rows are never updated here, so every retry resends the full
	 * selection.
	 */
	private void postValues(List<LocationContextValidationDO> valuesList) {
		String url="http://sync.example:8080/server/rest/locationresult";
		HttpPost postRequest = new HttpPost(url);
		HttpClient httpclient = new DefaultHttpClient();
        Gson gson = new Gson();
	    String json = gson.toJson(valuesList);
	    if(logger.isDebugEnabled())
			logger.debug("LC sync post Json String: " + json.toString());

	    StringEntity input;
	    try {
	        input = new StringEntity(json,HTTP.UTF_8);
	         input.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
	            "application/json"));
	        postRequest.setEntity(input);
	        
	        final HttpResponse response = httpclient.execute(postRequest);
	      
	        final int statusCode = response.getStatusLine().getStatusCode();
	        if (logger.isDebugEnabled())
	                logger.debug("LC Sync: put Response code is : " + statusCode);
	        // Only 204 counts as success; a 200 or any other code leaves the flag set, so the same
	        // rows are posted again on the next sync.
	        if (statusCode == 204) {
	        	SharedPrefs.getLocationValidPrefs(context).edit().putBoolean("isValueNeedToBeSync", false).commit();
            }
	        } catch (UnsupportedEncodingException e) {
	           
	              logger.error( "UnsupportedEncodingException: " + e);
	        } catch (ClientProtocolException e) {
	           
	              logger.error( "ClientProtocolException: " + e);
	        
	        } catch (IOException e) {
	          
	            logger.error( "IOException: " + e);

	        } finally {
	            // A new client is built for each post, so its connection manager is shut down here
	            // whether the request succeeded or threw.
	            httpclient.getConnectionManager().shutdown();
	        }

	}

}
