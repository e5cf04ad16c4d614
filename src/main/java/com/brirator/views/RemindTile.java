/*
 * Renders the sleep-related reminder tile in three variants chosen by tile type: 26, 27, and
 * everything else. bindView stores the views in the holder, and bindData fills them from sleep
 * preferences read through SharedPrefs and attaches both button listeners with the tile type. The
 * listeners call back into getSleepMessage, showSleepNotification and extendSleepNotification. The
 * extend listener also shares the holder so it can change the subheading in place, and a flag it
 * writes decides whether the extend button shows on later binds.
 */
package com.brirator.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.TileDataObject;
import com.ralrarix.notification.NotificationHelper;
import com.ralrarix.notification.NotificationHelper2;
import com.ralrarix.util.DialogHelper;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;
import com.brirator.adapters.TileViewHolder;
import com.brirator.contactsync.CpaManager;
import com.brirator.ssh.SshSleepManager;

import java.text.SimpleDateFormat;

public class RemindTile extends View {
	/**
	 * Both fields are package-visible because the two listeners use them for activities,
	 * preferences and analytics.
	 */
	Context context;
	AnalyticsTracker tracker;

	public RemindTile(Context context, AnalyticsTracker tracker) {
		super(context);
		this.context = context;
		this.tracker = tracker;
	}

	public View createView(ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.tile_type_remind,
				parent, false);
	}

	public void bindView(View view, final TileViewHolder holder) {
		holder.headingTextView = (TextView) view
				.findViewById(R.id.tile_type_remind_headingTextView);
		holder.subHeadingTextView = (TextView) view
				.findViewById(R.id.tile_type_remind_subHeadingTextView);
		holder.imageView = (ImageView) view
				.findViewById(R.id.tile_type_remind_imageViewType1);
		holder.subImageView = (ImageView) view
				.findViewById(R.id.tile_type_remind_imageViewType2);
		holder.firstButton = (Button) view.findViewById(R.id.tile_type_remind_buttonOne);
		holder.secondButton = (Button) view.findViewById(R.id.tile_type_remind_buttonTwo);
		holder.linearLayout = (LinearLayout) view
				.findViewById(R.id.tile_type_remind_parentLayout);

	}

	public void bindData(final TileDataObject dataObject, TileViewHolder holder) {

		int tileType = dataObject.getTileType();
		
		// after sleep tile
		if(tileType ==  26){
			
			// Each branch sets the visibility of both images itself, so the outcome does not
			// depend on what an earlier bind of the same holder left.
			holder.imageView.setVisibility(View.GONE);
			holder.subImageView.setVisibility(View.VISIBLE);
			holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.sshTileAfterSleep));
			
			holder.headingTextView.setText(context.getString(R.string.sshAfterSleepHeading));
			holder.subHeadingTextView.setText(context.getString(R.string.sshAfterSleepSubHeading));
			
			holder.secondButton.setVisibility(View.GONE);
			holder.firstButton.setText(context.getString(R.string.sshAfterSleepButton));
			
		// time to sleep tile
		}else if(tileType == 27){
			SharedPreferences preferences = SharedPrefs.getSshContentPrefs(context);
			holder.imageView.setVisibility(View.GONE);
			holder.subImageView.setVisibility(View.GONE);
			
			holder.headingTextView.setText(context.getString(R.string.sshNotificationBeforeSleepingHeading));
			holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.sshTileTypeBeforeSleep));
			
			holder.firstButton.setText(context.getString(R.string.notToday));
			
			// While the stored flag written by the extend listener is true, the second button is
			// hidden on each bind.
			boolean isTileExtendedPressed = preferences.getBoolean("isTileExtendedPressed", false);
			if(isTileExtendedPressed){
				holder.secondButton.setVisibility(View.GONE);
			}else{
				holder.secondButton.setVisibility(View.VISIBLE);
				holder.secondButton.setText(context.getString(R.string.extendTime));
			}
			
			// Without a stored value the current time is used, so the subheading then shows now
			// plus offsetTime.
			long timeToSleepMillis = preferences.getLong("timeToSleepCalculted", System.currentTimeMillis());
			String timeToSleepString =  getSleepMessage(timeToSleepMillis);
			holder.subHeadingTextView.setText(timeToSleepString);
			
			
		}else{
			SharedPreferences preferences = SharedPrefs.getSshContentPrefs(context);
			int avgDurarationForSleeping = preferences.getInt("avgSleepingDuration", 0);
			// String.replace swaps every underscore in the resource string for the average
			// duration, which defaults to 0; with an average of 7, each '_' becomes '7'.
			String replacerString =  context.getString(R.string.sshOutSideHeadingOne).replace("_", String.valueOf(avgDurarationForSleeping));
			
			holder.headingTextView.setText(replacerString);
			holder.imageView.setVisibility(View.VISIBLE);
			holder.subImageView.setVisibility(View.GONE);
			holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.sshTileTypeBeforeSleep));
		}

		

		// Both listeners are attached on every bind, even when the second button is hidden; each
		// receives the tile type so it can branch the same way as above.
		holder.firstButton.setOnClickListener(new RemindClickListener(this, tileType));
		holder.secondButton.setOnClickListener(new RemindExtendClickListener(this, tileType, holder));

	}
	
	public String getSleepMessage(long timeToSleepMillis){
		// The displayed time is the given instant plus offsetTime, formatted with the time format
		// from NotificationHelper.
		long timetoShow = SshSleepManager.offsetTime + timeToSleepMillis;
		SimpleDateFormat dateFormat = NotificationHelper.getTimeFormat(context);
		
		String time =  dateFormat.format(Long.valueOf(timetoShow));
	
		
		SharedPreferences preferences = SharedPrefs.getSshContentPrefs(context);
		// A missing preference counts as silent mode on, which selects the silent-mode sentence.
		boolean isPhoneSilent = preferences.getBoolean("phoneSilentEnable", true);
		
		if(isPhoneSilent){
			return context.getString(R.string.sshNotificationBeforeSleepWhenSilentOn) + " " + time;
		}else{
			return context.getString(R.string.sshNotificationBeforeSleepingSubHeading) + " " + time;
		}
		
		
	}
	
	public void showSleepNotification(Context context){
		// With the setting on, CpaManager inserts into bulletins; otherwise NotificationHelper2
		// shows a persistent notification.
		boolean isCpaEnable = SignalsHelper.getSettingBoolean(context,
				"IsCpaEnable", false);
		if(isCpaEnable){
			CpaManager.insertIntoBulletins(context);
		}else{
			 NotificationHelper2 notificationHelper = new NotificationHelper2();
			 notificationHelper.showPersistentNotification(context);
		}
	}
	
	final void extendSleepNotification(Context context){
		
		long curTime = System.currentTimeMillis();
		// The notification gets now plus twice offsetTime, matching the alarm time the extend
		// listener computes.
		long nextTime = curTime + SshSleepManager.offsetTime;
		long nextTimePlusOffestTime = nextTime + SshSleepManager.offsetTime;
		boolean isPhoneSilent = SharedPrefs.getSshContentPrefs(context).getBoolean("phoneSilentEnable", true);
		NotificationHelper2 helper = new NotificationHelper2();
		helper.showSshSleepNotification(context, nextTimePlusOffestTime, true, isPhoneSilent);
		
		DialogHelper.showShortToast(context, context.getString(R.string.sshExtentedToast));
	}
}
