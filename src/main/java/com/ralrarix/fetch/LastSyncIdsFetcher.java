package com.ralrarix.fetch;

import com.google.gson.Gson;
import com.ralrarix.dataobject.LastSyncIdsDO;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;

public class LastSyncIdsFetcher {

	private final Logger logger = Logger.getLogger(LastSyncIdsFetcher.class);
	
	public static String table1SeqId;
	public static String table2SeqId;
	public static String table3SeqId;
	public static String table4SeqId;
	public static String table5SeqId;
	public static String table6SeqId;
	public static String table8SeqId;

	public void fetchLastSyncIds(int userId) {
		
		HttpResponse response;
		String url = "http://api.backend.example:8080/appserver/rest/lastsyncid/" + userId;
		
		HttpGet get = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();

		try {
			response = client.execute(get);
			int responseStatus = response.getStatusLine().getStatusCode();
			
			if (responseStatus == 200) {
				HttpEntity entity = response.getEntity();
				String content = EntityUtils.toString(entity, "UTF-8");
				
				JSONArray jsonArray = new JSONArray(content);
				Gson gson = new Gson();
				LastSyncIdsDO lastSyncIdsDO;
				if (logger.isDebugEnabled())
					logger.debug("json Array : "+jsonArray);
				for (int i = 0; i < jsonArray.length(); i++) {

					lastSyncIdsDO = gson.fromJson(jsonArray
									.getJSONObject(i).toString(),
							LastSyncIdsDO.class);
					
					switch(lastSyncIdsDO.getTableTags()) {
					case 1:
						table1SeqId = lastSyncIdsDO.getTableSeqId();
						break;
					case 2:
						table2SeqId = lastSyncIdsDO.getTableSeqId();
						break;
					case 3:
						table3SeqId = lastSyncIdsDO.getTableSeqId();
						break;
					case 4:
						table4SeqId = lastSyncIdsDO.getTableSeqId();
						break;
					case 5:
						table5SeqId = lastSyncIdsDO.getTableSeqId();
						break;
					case 6:
						table6SeqId = lastSyncIdsDO.getTableSeqId();
						break;
					case 8:
						table8SeqId = lastSyncIdsDO.getTableSeqId();
						break;
					}
				}
			}

		}  catch (Exception e) {
			logger.error("Exception : ",e);
		} finally {
			client.getConnectionManager().shutdown();
		}

	}
}
