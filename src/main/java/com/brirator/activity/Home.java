/*
 * Shows a swipeable, animated list of tiles and keeps the database, analytics and home-screen
 * widgets in step with what the user dismisses. onCreate wraps a TileAdapter in a
 * SwipeDismissAdapter and a bottom-in animation adapter, and registers observers on the bulletin
 * and reminder content URIs. onResume hides the list behind a progress view and starts
 * LoadTilesTask each time the activity comes forward. When a swipe completes, onDismiss records
 * the tile in static fields and shows an undo bar. It then logs analytics through getSwipeMessage
 * and trackSwipe, writes the dismissal with updateTileInDb and removes the row, and onStop
 * refreshes widgets once a swipe has set tileWasSwiped.
 */
package com.brirator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.core.CpaHelpState;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.RemindersContract;
import com.ralrarix.dataobject.TileDataObject;
import com.ralrarix.dataobject.WidgetDo;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;
import com.ralrarix.util.WidgetUpdater;
import com.ralrarix.util.ats.ServerUrls;
import com.brirator.R;
import com.brirator.adapters.TileAdapter;
import com.brirator.callsnooze.CallSnoozeManager;
import com.brirator.usage.UsageTypeSettings;
import com.brirator.views.MessageBar;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class Home extends Activity implements OnDismissCallback {

	/**
	 * Id, position and tile of the most recently dismissed row, kept static so they can be read
	 * without a reference to this instance; the id is -1 until the first dismissal, and a
	 * dismissal of several rows overwrites these for each position, leaving only the last.
	 */
	public static long swipedItemId = -1;
	public static TileDataObject swipedTile;
	final Logger logger = Logger.getLogger(Home.class);
	public View footerView = null;
	AnalyticsTracker tracker;
	RelativeLayout progressBar;
	ListView listView;
	private SwipeDismissAdapter swipeTouchListener;
	static int swipedPosition;
	private BulletinContentObserver tileObserver;
	private HomeContentObserver reminderObserver;
	/**
	 * Static, so each onCreate replaces the adapter seen through this field by every instance.
	 */
	static TileAdapter tileAdapter;
	private MessageBar messageBar;
	/**
	 * Set by getSwipeMessage only for tile types 1, 2, 3, 16, 21 and 23, and read in onStop to
	 * decide on a widget refresh; being static, it keeps its value across activity instances.
	 */
	private static boolean tileWasSwiped = false;
	/**
	 * Last saved state of the list
	 */
	Parcelable listState;
	/** The boolean which checks if the activity was opened from widget */
	boolean openedFromWidget = false;
	/** The widget id which opened the activity */
	int widgetId;
	/** The widget database type which opened the activity */
	int widgetDbType;
	/**
	 * Parameter types to get the constructor
	 */
	static final Class<?>[] reflectionParamTypes = { Context.class,
			AttributeSet.class };

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The factory must be set before super.onCreate and setContentView, because a
		// LayoutInflater accepts a factory only once and it has to be in place when home.xml is
		// inflated.
		LayoutFactory factory = new LayoutFactory(this);
		if (factory != null) {
			LayoutInflater inflater = getLayoutInflater();
			inflater.setFactory(factory);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		listView = (ListView) findViewById(R.id.activity_googlecards_listview);

		tracker = new AnalyticsTracker();
		tileAdapter = new TileAdapter(this, tracker);
		// Adapter chain: TileAdapter supplies rows, SwipeDismissAdapter adds swipe-to-dismiss and
		// calls back onDismiss here, and SwingBottomInAnimationAdapter animates rows in; the list
		// receives the outermost adapter.
		swipeTouchListener = new SwipeDismissAdapter(tileAdapter, this);
		progressBar = (RelativeLayout) findViewById(R.id.homeProgressBar);
		disablePermanentMenuKey();
		final SwingBottomInAnimationAdapter swipeAdapter = new SwingBottomInAnimationAdapter(
				swipeTouchListener);
		// The animation adapter is given the list view before setAdapter so it can drive its row
		// animations.
		swipeAdapter.setAbsListView(listView);

		// The true flag also reports changes to rows beneath each URI; onDestroy unregisters both
		// observers.
		tileObserver = new BulletinContentObserver(this);
		getApplicationContext().getContentResolver().registerContentObserver(
				BulletinColumns.contentUri, true, tileObserver);

		reminderObserver = new HomeContentObserver(this);
		getApplicationContext().getContentResolver().registerContentObserver(
				RemindersContract.contentUri, true, reminderObserver);
		messageBar = new MessageBar(this);
		// UndoToastListener handles the undo button of the bar that onDismiss shows.
		messageBar.setUndoListener(new UndoToastListener(this));
		listView.setAdapter(swipeAdapter);
		listView.setSmoothScrollbarEnabled(true);
		/** Get the widget information for the first time */
		Bundle extras = getIntent().getExtras();
		// A WidgetDo parcel under widgetData marks a launch from a widget; its id and database
		// type are kept, and onPause clears openedFromWidget so the flag holds only until the
		// first pause.
		if (extras != null && extras.getParcelable("widgetData") != null) {
			openedFromWidget = true;
			WidgetDo thisWidgetData = extras.getParcelable("widgetData");
			widgetId = thisWidgetData.get_id();
			widgetDbType = thisWidgetData.getDbType();
		} else {
			openedFromWidget = false;
		}

	}

	/**
	 * Forces the overflow menu to show in the action bar even on devices
	 * with a hardware menu key
	 */
	private void disablePermanentMenuKey() {
		// Sets the private sHasPermanentMenuKey field of ViewConfiguration to false by reflection
		// so the overflow menu is used; any failure, such as the field not existing on a platform
		// version, is printed and ignored, leaving the default behaviour.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDismiss(AbsListView absListView, int[] originalPositions) {
		// Each dismissed position is handled in turn: record it, show the undo bar with the
		// position and tile in its bundle, write the dismissal, and only then remove the row,
		// since the earlier steps read the tile at that position.
		for (int positions : originalPositions) {
			swipedItemId = tileAdapter.getItemId(positions);
			swipedPosition = positions;
			swipedTile = tileAdapter.getTile(positions);
			Bundle bundle = new Bundle();
			bundle.putInt("postion", swipedPosition);
			bundle.putParcelable("lastObject", swipedTile);
			String message = getSwipeMessage(swipedTile);
			messageBar.show(message, getString(R.string.undo), 0,
					bundle);
			// Only tile type 3 also informs CallSnoozeManager, passing the tile's action content.
			if (tileAdapter.getTile(positions).getTileType() == 3) {
				CallSnoozeManager.dismissBySwipe(this, tileAdapter.getTile(
						positions).getActionUponContent());
			}
			// false selects the swipe branch of updateTileInDb: bulletin client action 1 or
			// reminder status 3.
			updateTileInDb(swipedTile, false);
			tileAdapter.removeItem(positions);
		}
	}

	/**
	 * Tracks the swipe and returns the message shown in the undo bar
	 */
	private String getSwipeMessage(TileDataObject mTile) {
		// Every listed case returns removeFromTheList; only the default case, reached by types
		// with no case such as 4, 5, 6 and 19, picks a done message. Side effects differ per type:
		// types 7, 21, 23, 25, 26 and 27 skip trackSwipe, and 16 and 20 also write preferences.
		String swipeMessage;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		switch (mTile.getTileType()) {
		case 1:
			tileWasSwiped = true;
			trackSwipe(mTile, "Home: Tile swiped");
			swipeMessage = getString(R.string.removeFromTheList);
			break;
		case 2:
			tileWasSwiped = true;
			trackSwipe(mTile, "Home: Tile swiped");
			swipeMessage = getString(R.string.removeFromTheList);
			break;
		case 3:
			tileWasSwiped = true;
			trackSwipe(mTile, "Home: Tile swiped");
			swipeMessage = getString(R.string.removeFromTheList);
			break;
		case 7:
			swipeMessage = getString(R.string.removeFromTheList);
			break;
		case 9:
			trackSwipe(mTile, "Home: Tile swiped");
			swipeMessage = getString(R.string.removeFromTheList);
			break;
		case 12:
			trackSwipe(mTile, "Home: Tile swiped");
			swipeMessage = getString(R.string.removeFromTheList);
			break;
		case 15:
			trackSwipe(mTile, "Home: Tile swiped");
			swipeMessage = getString(R.string.removeFromTheList);
			break;
		case 16:
			SharedPreferences sbaPrefsTemp = SharedPrefs.getSbaPrefs(this);
			long sbaInsertTimeTemp = sbaPrefsTemp.getLong(
					"sbaInsertTime", 0);
			long currentTimeTemp = System.currentTimeMillis();

			long diffTimeTemp = currentTimeTemp - sbaInsertTimeTemp;
			// Whole minutes since sbaInsertTime, reduced modulo 60: a gap of 7,500,000 ms is 125
			// minutes and is logged as 5. If sbaInsertTime was never stored, the default 0 makes
			// the gap the full current epoch time.
			int diffinMinsTemp = (int) (diffTimeTemp / (60 * 1000) % 60);

			tileWasSwiped = true;
			hashMap.put("Time Difference", String.valueOf(diffinMinsTemp));
			hashMap.put("Alert Type", String.valueOf(mTile.getCallToAction()));
			tracker.logEventWithParams(this, "SBA: Tile swiped",
					hashMap);
			SharedPreferences.Editor sbaEdit = sbaPrefsTemp.edit();
			// commit writes the swipe time synchronously before the tile is removed.
			sbaEdit.putLong("sbaSwipeTime", currentTimeTemp);
			sbaEdit.commit();
			UsageTypeSettings.recordActionTaken(this, mTile.getCallToAction());
			swipeMessage = getString(R.string.removeFromTheList);
			break;
		case 20:
			SharedPreferences sharedPreferences = SharedPrefs
					.getCallSnoozePrefs(this);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Records in the call-snooze preferences that the welcome tile was removed, alongside
			// the database write onDismiss performs.
			editor.putBoolean("isWelcomeTileRemoved",
					true);
			editor.commit();
			hashMap.put("Action", "swipe");
			tracker.logEventWithParams(this, "SS: Welcome tile",
					hashMap);

			swipeMessage = getString(R.string.removeFromTheList);
			break;
		case 21:
			tileWasSwiped = true;
			tracker.logEvent(this, "ATS: Tile swiped");
			// AppInitializer.enableAts runs only when ServerUrls reports ATS install as not yet
			// enabled.
			if (!ServerUrls.isAtsInstallEnabled(this)) {
				com.ralrarix.util.ats.AppInitializer.enableAts(this);
			}
			swipeMessage = getString(R.string.removeFromTheList);
			break;
		case 23:
			tileWasSwiped = true;
			tracker.logEvent(this, "CF: Tile swipe");
			// The tutorial auto-dismiss event is logged in addition to the swipe only when
			// CpaHelpState reports the first CpaHelp action.
			if (CpaHelpState.isFirstCpaHelpAction(this)) {
				tracker.logEvent(this, "CF: Tutorial Auto dismiss");

			}
			swipeMessage = getString(R.string.removeFromTheList);
			break;
		case 24:
			trackSwipe(mTile, "Location Context: Tile Action");
			swipeMessage = getString(R.string.removeFromTheList);
			break;
		case 25:
			tracker.logEvent(this, "SSH: Tutorial Tile swipe");
			swipeMessage = getString(R.string.removeFromTheList);
			break;
		case 26:
			tracker.logEvent(this, "SSH: Less sleep tile swiped");
			swipeMessage = getString(R.string.removeFromTheList);
			break;
		case 27:
			hashMap.put("Action", "swipe");
			tracker.logEventWithParams(this, "SSH: Time to sleep action",
					hashMap);
			swipeMessage = getString(R.string.removeFromTheList);
			break;
		default:
			trackSwipe(mTile, "Home: Tile swiped");

			// getRecurring() equal to 1 selects the recurring message; any other value gets the
			// plain done message.
			if (mTile.getRecurring() == 1) {
				swipeMessage = getString(R.string.recurringReminderMarkAsDoneMessage);
			} else {
				swipeMessage = getString(R.string.markedReminderAsDone);
			}
			break;
		}
		return swipeMessage;
	}

	/**
	 * Writes the user's action to the store named by getDbType(): type 1 calls
	 * updateBulletinClientAction with 0 for mark-as-done or 1 for a swipe, type 2 calls
	 * updateReminderStatus for the current user with status 1 or 3, and any other type writes
	 * nothing.
	 */
	void updateTileInDb(TileDataObject mTileDataObject,
			boolean isMarkAsDoneClicked) {

		int rowId = mTileDataObject.get_id();
		int dataBaseType = mTileDataObject.getDbType();
		switch (dataBaseType) {
		case 1:
			if (isMarkAsDoneClicked) {
				ContentWriter.updateBulletinClientAction(this,
						0, rowId);
			} else {
				ContentWriter.updateBulletinClientAction(this,
						1, rowId);
			}
			break;

		case 2:
			if (isMarkAsDoneClicked) {
				ContentWriter.updateReminderStatus(this,
						SignalsHelper.getUserId(this),
						1, 1, rowId);
			} else {
				ContentWriter.updateReminderStatus(this,
						SignalsHelper.getUserId(this), 3,
						1, rowId);
			}
			break;
		}

	}

	/**
	 * Handles click of menu items for the actionbar
	 */
	@Override
	public boolean onMenuItemSelected(int id, MenuItem item) {
		// Each item logs its event and opens its activity with the same bottom-to-top and zoom-out
		// transition; unknown ids do nothing, and true is returned for every id, so the event is
		// always consumed here.
		switch (item.getItemId()) {
		case R.id.action_settings:
			tracker.logEvent(this, "Settings: Icon");
			Intent settingsIntent = new Intent(Home.this, Settings.class);
			startActivity(settingsIntent);
			overridePendingTransition(R.anim.activity_bottom_to_top,
					R.anim.activity_zoom_out);
			break;
		case R.id.action_feedback:
			tracker.logEvent(this, "Feedback: Icon");
			Intent feedBackintent = new Intent(this, FeedBack.class);
			startActivity(feedBackintent);
			overridePendingTransition(R.anim.activity_bottom_to_top,
					R.anim.activity_zoom_out);
			break;
		case R.id.action_help:
			tracker.logEvent(this, "Help: Icon");
			Intent helpIntent = new Intent(Home.this, Help.class);
			startActivity(helpIntent);
			overridePendingTransition(R.anim.activity_bottom_to_top,
					R.anim.activity_zoom_out);
			break;
		case R.id.action_reminderList:
			tracker.logEvent(this, "RL: Icon tap");
			Intent reminderListIntent = new Intent(Home.this, ReminderList.class);
			startActivity(reminderListIntent);
			overridePendingTransition(R.anim.activity_bottom_to_top,
					R.anim.activity_zoom_out);
			break;
		case R.id.action_addReminder:
			tracker.logEvent(this, "AR: Icon tap");
			Intent addReminderIntent = new Intent(this, AddReminder.class);
			startActivity(addReminderIntent);
			overridePendingTransition(R.anim.activity_bottom_to_top,
					R.anim.activity_zoom_out);
			break;
		default:
			break;
		}

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Pairs with endSession in onStop.
		tracker.startSession(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (logger.isInfoEnabled()) {
			logger.info("SignalsDash On stop");
		}
		tracker.endSession(this);
		if (tileWasSwiped) {
			WidgetUpdater.sendWidgetListUpdate(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (logger.isInfoEnabled()) {
			logger.info("SignalsDash On Resume");
		}
		// A user id of 0 sends the user to SplashScreen and skips the rest of onResume, so no
		// tiles load without a user.
		int userId = SignalsHelper.getUserId(this);
		if (userId == 0) {
			finish();
			startActivity(new Intent(this, SplashScreen.class));
			return;
		}
		SignalsHelper.applyStoredLocale(this);
		// The list is hidden and the progress view shown before LoadTilesTask starts, and
		// homeEmptyListLayout becomes the list's empty view.
		listView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		RelativeLayout emptyListViewId = (RelativeLayout) findViewById(R.id.homeEmptyListLayout);
		listView.setEmptyView(emptyListViewId);

		// A new task starts on every resume, so tiles are reloaded whenever the activity returns
		// to the foreground.
		new LoadTilesTask(this).execute();

		tracker.logEvent(this, "Home: Opened");

		// On API 19 and below, the platform overscroll glow and edge drawables are looked up by
		// name and tinted with the brand colour using MULTIPLY.
		if (android.os.Build.VERSION.SDK_INT <= 19) {
			// ====== Edge glow =========

			int glowDrawableId = this.getResources().getIdentifier(
					"overscroll_glow", "drawable", "android");
			Drawable androidGlow = this.getResources().getDrawable(glowDrawableId);
			androidGlow.setColorFilter(this.getResources().getColor(R.color.brand),
					PorterDuff.Mode.MULTIPLY);

			// ======= Edge shadow =========

			int edgeDrawableId = this.getResources().getIdentifier(
					"overscroll_edge", "drawable", "android");
			Drawable androidEdge = this.getResources().getDrawable(edgeDrawableId);
			androidEdge.setColorFilter(this.getResources()
					.getColor(R.color.brand), PorterDuff.Mode.MULTIPLY);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		openedFromWidget = false;
		// The list's scroll state is captured on each pause.
		listState = listView.onSaveInstanceState();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(reminderObserver);
		getContentResolver().unregisterContentObserver(tileObserver);
	}

	/**
	 * Logs analyticsEvent with a Type parameter named from the tile type, using a recurring label
	 * for types 4, 5, 6 and 19 when getRecurring() is 1; type 24 adds Action=swipe instead, and
	 * any other type logs the event with an empty map.
	 */
	void trackSwipe(TileDataObject mTile, String analyticsEvent) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		switch (mTile.getTileType()) {
		case 1:
			hashMap.put("Type", "bday");

			break;
		case 2:
			hashMap.put("Type", "call return");
			break;
		case 3:
			hashMap.put("Type", "missed call");
			break;
		case 4:
			if (mTile.getRecurring() == 1) {
				hashMap.put("Type", "Free time recurring");
			} else {
				hashMap.put("Type", "Free time");
			}
			break;
		case 5:
			if (mTile.getRecurring() == 1) {
				hashMap.put("Type", "network recurring");
			} else {
				hashMap.put("Type", "network");
			}
			break;
		case 6:
			if (mTile.getRecurring() == 1) {
				hashMap.put("Type", "location recurring");
			} else {
				hashMap.put("Type", "location");
			}
			break;
		case 9:
			hashMap.put("Type", "google+ connect");
			break;
		case 12:
			hashMap.put("Type", "welcome tile");
			break;
		case 15:
			hashMap.put("Type", "rate us");
			break;
		case 19:
			if (mTile.getRecurring() == 1) {
				hashMap.put("Type", "calendar recurring");
			} else {
				hashMap.put("Type", "calendar");
			}
			break;
		case 24:
			hashMap.put("Action", "swipe");
			break;
		default:
			break;
		}
		tracker.logEventWithParams(this, analyticsEvent, hashMap);
	}

}
