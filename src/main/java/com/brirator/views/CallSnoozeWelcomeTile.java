/*
 * Shows a fixed welcome tile whose image, heading and subheading are all set in bindView from
 * resources, so no data object is needed and no bindData step exists.
 */
package com.brirator.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.util.FontUtil;
import com.brirator.R;
import com.brirator.adapters.TileViewHolder;

public class CallSnoozeWelcomeTile extends View {

	private Context context;
	private AnalyticsTracker tracker;

	public CallSnoozeWelcomeTile(Context context, AnalyticsTracker tracker) {
		super(context);
		this.context = context;
		this.tracker = tracker;
	}

	public View createView(ViewGroup parent) {
		// Shares the welcome layout with WelcomeTile; only the image, the two strings and the
		// hidden bottom line differ.
		return LayoutInflater.from(context).inflate(
				R.layout.tile_welcome_common, parent, false);
	}

	public void bindView(View view, final TileViewHolder holder) {
		holder.headingTextView = (TextView) view
				.findViewById(R.id.tile_welcome_common_headingTextView);
		holder.subHeadingTextView = (TextView) view
				.findViewById(R.id.tile_welcome_common_subHeadingTextView);

		holder.imageView = (ImageView) view
				.findViewById(R.id.tile_welcome_common_imageView);

		holder.bottomTextView = (TextView) view
			.findViewById(R.id.tile_welcome_common_subBottomHeadingTextView) ;
		// GONE rather than INVISIBLE, so the unused bottom line takes no space in the shared
		// layout.
		holder.bottomTextView.setVisibility(View.GONE);

		Typeface faceLight = FontUtil.getLightTypeface(context);
		holder.headingTextView.setTypeface(faceLight);
		holder.subHeadingTextView.setTypeface(faceLight);

		// Content is set here rather than in a separate bind-data step because nothing in it
		// varies per item.
		holder.imageView.setImageResource(R.drawable.home_call_snooze_welcome);
		holder.headingTextView.setText(context.getString(R.string.callSnoozeWelcomeTileHeading));
		holder.subHeadingTextView.setText(context.getString(R.string.callSnoozeWelcomeTileSubHeading));

	}

	

}
