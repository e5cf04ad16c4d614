package com.ralrarix.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.RemindersContract;

import org.apache.log4j.Logger;

/**
 * Runs while a widget is placed. It watches the bulletin and reminder tables the widget list
 * shows; each change makes the observers ask WidgetProvider to reload the list.
 */
public class WidgetDbObserverService extends Service {

	private final Logger logger = Logger.getLogger(WidgetDbObserverService.class);
	private WidgetListObserver bulletinObserver;
	private WidgetListRefreshObserver reminderObserver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (logger.isInfoEnabled())
			logger.info("Widget observer service on create");
		bulletinObserver = new WidgetListObserver(this);
		reminderObserver = new WidgetListRefreshObserver(this);
		// Rows are notified under content://com.ralrarix/<table>/<id>, so descendants are watched.
		getContentResolver().registerContentObserver(BulletinColumns.contentUri, true, bulletinObserver);
		getContentResolver().registerContentObserver(RemindersContract.contentUri, true, reminderObserver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(bulletinObserver);
		getContentResolver().unregisterContentObserver(reminderObserver);
		if (logger.isInfoEnabled())
			logger.info("Widget observer service on destroy");
	}
}
