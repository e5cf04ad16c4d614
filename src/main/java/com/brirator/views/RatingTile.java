/*
 * Displays the rate-us tile: bindView stores the heading and button in the holder and sets their
 * fonts, and bindData attaches a RatingClickListener carrying the bound data object.
 */
package com.brirator.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.TileDataObject;
import com.ralrarix.util.FontUtil;
import com.brirator.R;
import com.brirator.adapters.TileViewHolder;

public class RatingTile extends View {

	/**
	 * Both fields are package-visible because RatingClickListener reads them directly.
	 */
	Context context;
	AnalyticsTracker tracker;

	public RatingTile(Context context, AnalyticsTracker tracker) {
		super(context);
		this.context = context;
		this.tracker = tracker;

	}

	public View createView(ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.tile_rating,
				parent, false);
	}

	public void bindView(View view, final TileViewHolder holder) {
		holder.firstButton = (Button) view.findViewById(R.id.tileHelpRateTapButton);
		holder.headingTextView = (TextView) view.findViewById(R.id.tileHelpRateHeadingTextView);
		
		Typeface faceLight = FontUtil.getLightTypeface(context);
		holder.headingTextView.setTypeface(faceLight);

		Typeface faceBold = FontUtil.getBoldTypeface(context);
		holder.firstButton.setTypeface(faceBold);
	}

	/**
	 * Sets no text; the heading and button keep what the inflated layout provides, and only the
	 * click handler changes per item.
	 */
	public void bindData(final TileDataObject dataObject, TileViewHolder holder) {

		holder.firstButton.setOnClickListener(new RatingClickListener(this, dataObject));
	}
}
