/*
 * Feeds a list of home-screen tiles, each a TileDataObject whose integer tile type is used as the
 * adapter's view type. The constructor creates one helper object per tile kind; getView uses the
 * helper for the position's type to inflate and bind a fresh view, logging an appearance event,
 * and then binds the tile's data on every call. Recycled views get their TileViewHolder back from
 * the view tag. The list can be filled, cleared, added to or trimmed, and each change calls
 * notifyDataSetChanged.
 */
package com.brirator.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.TileDataObject;
import com.brirator.views.AskTile;
import com.brirator.views.AtsAppRecoView;
import com.brirator.views.BatteryAlertView;
import com.brirator.views.BirthdayTileView;
import com.brirator.views.CallMessageTileView;
import com.brirator.views.CallReturnTileView;
import com.brirator.views.CallSnoozeWelcomeTile;
import com.brirator.views.CommonTile;
import com.brirator.views.CpaTileView;
import com.brirator.views.IntroductoryTile;
import com.brirator.views.RatingTile;
import com.brirator.views.RemindTile;
import com.brirator.views.SocialLoginTile;
import com.brirator.views.WelcomeTile;
import com.widgets.adapter.RemovableAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TileAdapter extends RemovableAdapter {

	/**
	 * This list is the only data source for the count, the items, the view types and the binding.
	 */
	private ArrayList<TileDataObject> tiles;
	private LruCache<Integer, Bitmap> bitmapCache;
	private Context context;
	private AnalyticsTracker analytics;
	/**
	 * A field initializer runs before the constructor body, so initCache already sees this value.
	 * It is the maximum heap in kilobytes, which matches BitmapCache's kilobyte sizing; a 64 MB
	 * heap gives 65536.
	 */
	final int maxCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);

	private BirthdayTileView birthdayTile;
	private CallReturnTileView callReturnTile;
	private CommonTile defaultTile;
	private CallMessageTileView missedCallTile;
	private SocialLoginTile googlePlusTile;
	private WelcomeTile welcomeTile;
	private BatteryAlertView sbaTile;
	private RatingTile rateUsTile;
	private AtsAppRecoView atsTile;
	private CpaTileView cfTile;
	private CallSnoozeWelcomeTile someTile;
	private IntroductoryTile sevenTile;
	private AskTile locationContextTile;
	private RemindTile sshTile;

	/**
	 * Each helper is built once and shared by all views of its type; three of the types (25, 26
	 * and 27) share sshTile.
	 */
	public TileAdapter(Context context, AnalyticsTracker analytics) {
		tiles = new ArrayList<TileDataObject>();
		this.context = context;
		this.analytics = analytics;
		initCache();
		birthdayTile = new BirthdayTileView(context, analytics);
		callReturnTile = new CallReturnTileView(this.context, analytics);
		defaultTile = new CommonTile(context, analytics);
		missedCallTile = new CallMessageTileView(context, analytics);
		googlePlusTile = new SocialLoginTile(context, analytics);
		welcomeTile = new WelcomeTile(context);
		sbaTile = new BatteryAlertView(context, analytics);
		rateUsTile = new RatingTile(context, analytics);
		atsTile = new AtsAppRecoView(context, analytics);
		cfTile = new CpaTileView(context, analytics);
		someTile = new CallSnoozeWelcomeTile(context, analytics);
		sevenTile = new IntroductoryTile(this.context, analytics);
		locationContextTile = new AskTile(this.context, analytics);
		sshTile = new RemindTile(this.context, analytics);
	}

	/**
	 * Returns the TileDataObject at pos, so the same index rules as getTile apply.
	 */
	public Object getItem(int pos) {
		return getTile(pos);
	}

	private void initCache() {
		@SuppressWarnings("unchecked")
		BitmapCache bitmapCache = new BitmapCache(this, maxCacheSize);
		this.bitmapCache = bitmapCache;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// The type comes from the tile itself, so the switches below follow the data, not the
		// position.
		int viewType = getItemViewType(position);
		TileViewHolder holder;
		// A null convertView means nothing can be reused, so a holder is created, a view is
		// inflated and the appearance event is logged; recycled views skip all of this and log
		// nothing.
		if (v == null) {
			HashMap<String, String> params = new HashMap<String, String>();
			holder = new TileViewHolder();
			switch (viewType) {
			case 1:
				params.put("Type", "bday");
				v = birthdayTile.inflateView(parent);
				birthdayTile.bindViews(v, holder);
				analytics.logEventWithParams(context, "Home: Tile Appeared",
						params);
				break;
			case 2:
				params.put("Type", "call return");
				v = callReturnTile.inflateView(parent);
				callReturnTile.bindViews(v, holder);
				analytics.logEventWithParams(context, "Home: Tile Appeared",
						params);
				break;
			case 3:
				params.put("Type", "missed call");
				v = missedCallTile.inflateView(parent);
				missedCallTile.bindViews(v, holder);
				analytics.logEventWithParams(context, "Home: Tile Appeared",
						params);
				break;
			case 9:
				params.put("Type", "google+ connect");
				v = googlePlusTile.createView(parent);
				googlePlusTile.bindView(v, holder);
				analytics.logEventWithParams(context, "Home: Tile Appeared",
						params);
				break;
			case 12:
				params.put("Type", "welcome tile");
				v = welcomeTile.createView(parent);
				welcomeTile.bindView(v, holder);
				analytics.logEventWithParams(context, "Home: Tile Appeared",
						params);
				break;
			// This type and types 21 and 23 log a plain event with no Type parameter, unlike the
			// "Home: Tile Appeared" cases.
			case 16:
				analytics.logEvent(context, "SBA: Tile Visible");
				v = sbaTile.inflateView(parent);
				sbaTile.bindViews(v, holder);
				break;
			case 15:
				params.put("Type", "rate us");
				v = rateUsTile.createView(parent);
				rateUsTile.bindView(v, holder);
				analytics.logEventWithParams(context, "Home: Tile Appeared",
						params);
				break;
			case 21:
				analytics.logEvent(context, "ATS: Tile visible");
				v = atsTile.inflateView(parent);
				atsTile.bindViews(v, holder);
				break;
			case 23:
				analytics.logEvent(context, "CF: Tile visible");
				v = cfTile.inflateView(parent);
				cfTile.bindViews(v, holder);
				break;
			// No Type entry is put for this case, so its "Home: Tile Appeared" event carries an
			// empty parameter map.
			case 20:
				v = someTile.createView(parent);
				someTile.bindView(v, holder);
				analytics.logEventWithParams(context, "Home: Tile Appeared",
						params);
				break;
			case 7:
				v = sevenTile.createView(parent);
				sevenTile.bindView(v, holder);
				break;
			case 24:
				v = locationContextTile.createView(parent);
				locationContextTile.bindView(v, holder);
				analytics.logEvent(context, "Location Context: Tile Visible");
				break;
			case 25:
				v = sshTile.createView(parent);
				sshTile.bindView(v, holder);
				analytics.logEvent(context, "SSH: Tutorial Tile visible");
				break;
			case 26:
				v = sshTile.createView(parent);
				sshTile.bindView(v, holder);
				analytics.logEvent(context, "SSH: Less sleep tile appeared");
				break;
			case 27:
				v = sshTile.createView(parent);
				sshTile.bindView(v, holder);
				analytics.logEvent(context, "SSH: Time to sleep visible");
				break;
			// Any type without its own case gets the common tile, and the numeric type is logged
			// as the Type, so type 5 is logged as "5".
			default:
				params.put("Type", String.valueOf(viewType));
				v = defaultTile.createView(parent);
				defaultTile.bindView(v, holder);
				analytics.logEventWithParams(context, "Home: Tile Appeared",
						params);
				;
			}
			// The holder is stored on the view so that a later recycled call can read it back
			// through getTag.
			v.setTag(holder);
		} else {
			// Only correct if the recycled view was made for the same view type; the list reuses
			// views only within a type, based on getItemViewType.
			holder = (TileViewHolder) v.getTag();
		}

		// Runs on both fresh and recycled views, so tile data is bound again on every getView
		// call.
		switch (viewType) {
		case 1:
			birthdayTile.bindData(getTile(position), holder);
			break;
		case 2:
			callReturnTile.bind(getTile(position), holder);
			break;
		case 3:
			missedCallTile.bind(getTile(position), holder);
			break;
		case 9:
			googlePlusTile.bindData(getTile(position), holder);
			break;
		case 15:
			rateUsTile.bindData(getTile(position), holder);
			break;
		case 16:
			sbaTile.bindData(getTile(position), holder);
			break;
		case 21:
			atsTile.bindData(getTile(position), holder);
			break;
		case 23:
			cfTile.bind(getTile(position), holder);
			break;
		// Types 20 and 12 bind no per-tile data; their content comes from creating and binding the
		// view.
		case 20:
		case 12:
			break;
		case 7:
			sevenTile.bindData(getTile(position), holder);
			break;
		case 24:
			locationContextTile.bindData(getTile(position), holder);
			break;
		case 25:
			sshTile.bindData(getTile(position), holder);
			break;
		case 26:
			sshTile.bindData(getTile(position), holder);
			break;
		case 27:
			sshTile.bindData(getTile(position), holder);
			break;
		default:
			defaultTile.bindData(getTile(position), holder);
			break;
		}
		return v;
	}

	/**
	 * Appends after the tiles already present, in the order given.
	 */
	public void addTiles(List<TileDataObject> tileDataObjects) {
		tiles.addAll(tileDataObjects);
		notifyDataSetChanged();
	}

	public void clearTiles() {
		tiles.clear();
		notifyDataSetChanged();
	}

	public int getCount() {
		return tiles.size();
	}

	public TileDataObject getTile(int position) {
		return tiles.get(position);
	}

	/**
	 * Later items shift down by one, and since getItemId returns the position, their ids change
	 * too.
	 */
	@Override
	public void removeItem(int position) {
		tiles.remove(position);
		notifyDataSetChanged();

	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids are not stable when tiles are inserted or removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The tile type is passed straight through as the view type, so it must lie between 0 and
		// getViewTypeCount minus 1.
		return getTile(position).getTileType();
	}

	@Override
	public int getViewTypeCount() {
		// Allows types 0 to 27; 27 is the highest type handled in getView.
		return 28;
	}

	/**
	 * Inserts at position and shifts the tile that was there and all later tiles up by one.
	 */
	public void insertTile(int position, TileDataObject tileDataObject) {
		tiles.add(position, tileDataObject);
		notifyDataSetChanged();
	}

}
