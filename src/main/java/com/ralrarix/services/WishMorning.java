package com.ralrarix.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.core.AppUrls;
import com.brirator.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * Morning greeting on the first screen-on after a long break: fetches the weather of the last
 * known place, plays a greeting followed by the music of the weather, and shows the weather in
 * an overlay. A tap on the overlay or its timeout removes it and stops the service.
 */
public class WishMorning extends Service {

	final Logger log = Logger.getLogger(WishMorning.class);
	AnalyticsTracker wakeController;
	WindowManager windowManager;
	View overlayLayout;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		wakeController = new AnalyticsTracker();
		wakeController.startSession(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (log.isInfoEnabled())
			log.info("WM wish morning started");
		new WeatherFetchTask(this).execute();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		wakeController.endSession(this);
	}

	/**
	 * Runs on the task's worker thread. Asks the backend for the weather at the position last
	 * saved in LastLats; null when no position is saved or the reply is not usable. The reply is
	 * {"conditionCode": 0-6, "conditionText": temperature text}.
	 */
	WeatherData fetchWeather() {
		SharedPreferences lastLats = getSharedPreferences("LastLats", Context.MODE_PRIVATE);
		String latitude = lastLats.getString("PrimaryLocation", null);
		String longitude = lastLats.getString("SecondaryLocation", null);
		if (latitude == null || longitude == null) {
			return null;
		}
		HttpGet get = new HttpGet(AppUrls.weatherUrl + latitude + "/" + longitude);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			JSONObject weather = new JSONObject(EntityUtils.toString(response.getEntity()));
			WeatherData data = new WeatherData(this);
			data.setConditionCode(weather.getInt("conditionCode"));
			data.setConditionText(weather.getString("conditionText"));
			return data;
		} catch (Exception e) {
			log.error("WM weather fetch failed: ", e);
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Plays the greeting chime; when it ends the music of the weather code follows, or the
	 * service stops for a code without music.
	 */
	void playGreeting(int weatherType) {
		MediaPlayer mp = MediaPlayer.create(this, R.raw.glass);
		mp.setOnCompletionListener(new MusicCompletionListener(this, weatherType));
		mp.start();
	}

	void showWeatherOverlay(WeatherData data) {
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, 40,
				PixelFormat.TRANSLUCENT);

		overlayLayout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.wish_morning_overlay, null);
		String[] conditions = getResources().getStringArray(R.array.wishMorningConditions);
		int code = data.getConditionCode();
		if (code >= 0 && code < conditions.length) {
			((TextView) overlayLayout.findViewById(R.id.wishMorningConditionText)).setText(conditions[code]);
		}
		((TextView) overlayLayout.findViewById(R.id.wishMorningTemperatureText))
				.setText(getString(R.string.wishMorningTemperature, data.getConditionText()));
		overlayLayout.setOnClickListener(new OspFeedbackClickListener(this));

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.addView(overlayLayout, layoutParams);
		// The overlay stays 20 s unless tapped first.
		new Handler().postDelayed(new OspViewRemover(this), 20000);
	}
}
