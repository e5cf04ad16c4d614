/*
 * Builds and fills a yes-or-no question tile with a heading from the data object, a fixed
 * subheading and an image. createView runs first. bindView then stores the child views in the
 * holder and sets their fonts. bindData runs last and reads only those holder fields, setting the
 * text and attaching the yes and no listeners. Both listeners call back into this object for the
 * context, the notification cancel and the analytics log.
 */
package com.brirator.views;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.TileDataObject;
import com.ralrarix.util.FontUtil;
import com.brirator.R;
import com.brirator.adapters.TileViewHolder;

import java.util.HashMap;

public class AskTile extends View {

	/**
	 * Package-visible so the yes and no listeners can pass it to ContextValidationManager and to
	 * the helpers below.
	 */
	Context context;
	private AnalyticsTracker tracker;

	public AskTile(Context context, AnalyticsTracker tracker) {
		super(context);
		this.context = context;
		this.tracker = tracker;
	}

	public View createView(ViewGroup parent) {
		// Passing false keeps the inflated view detached; the parent only supplies layout
		// parameters and the caller adds the view.
		return LayoutInflater.from(context).inflate(R.layout.tile_type_ask,
				parent, false);
	}

	public void bindView(View view, final TileViewHolder holder) {
		holder.headingTextView = (TextView) view
				.findViewById(R.id.tile_type_ask_headingTextView);
		holder.subHeadingTextView = (TextView) view
				.findViewById(R.id.tile_type_ask_subheadingTextView);
		holder.imageView = (ImageView) view
				.findViewById(R.id.tile_type_ask_imageView);
		
		Typeface faceLight = FontUtil.getLightTypeface(context);

		holder.headingTextView.setTypeface(faceLight);
		holder.subHeadingTextView.setTypeface(faceLight);
		
		holder.firstButton= (Button) view.findViewById(R.id.tile_type_ask_yesButton);
		holder.secondButton = (Button) view.findViewById(R.id.tile_type_ask_noButton);
		
		Typeface faceBold = FontUtil.getBoldTypeface(context);
		holder.firstButton.setTypeface(faceBold);
		holder.secondButton.setTypeface(faceBold);
		
	}

	public void bindData(TileDataObject dataObject, TileViewHolder holder) {
		holder.headingTextView.setText(dataObject.getCardSubHeading());
		holder.subHeadingTextView.setText(context
				.getString(R.string.locationContextSubheadingTile));
		
		holder.imageView.setImageResource(dataObject.getRes());
		
		// New listeners are created on each bind, replacing any set by an earlier bind of the same
		// buttons.
		holder.firstButton.setOnClickListener(new AskYesClickListener(this));
		holder.secondButton.setOnClickListener(new AskNoClickListener(this));

	}

	void cancelNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the notification with this fixed id; both listeners call this after recording
		// the answer.
		notificationManager
				.cancel(55400);
	}

	void logAction(String action) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("Action", action);
		tracker.logEventWithParams(context, "Location Context: Tile Action",
				params);
	}
}
