/*
 * Renders an introductory tile: bindView finds the heading, subheading and image views and applies
 * the light font. bindData then copies the heading and subheading from a TileDataObject and shows
 * its image when one exists. bindView must come first because bindData uses only holder fields.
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
import com.ralrarix.dataobject.TileDataObject;
import com.ralrarix.util.FontUtil;
import com.brirator.R;
import com.brirator.adapters.TileViewHolder;

public class IntroductoryTile extends View {

	private Context context;
	private AnalyticsTracker tracker;

	public IntroductoryTile(Context context, AnalyticsTracker tracker) {
		super(context);
		this.context = context;
		this.tracker = tracker;

	}

	public View createView(ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.tile_introductory,
				parent, false);
	}

	public void bindView(View view, TileViewHolder holder) {
		holder.headingTextView = (TextView) view
				.findViewById(R.id.tile_introductory_textViewHeading);
		holder.subHeadingTextView = (TextView) view
				.findViewById(R.id.tile_introductory_textViewSubHeading);
		holder.imageView = (ImageView) view
				.findViewById(R.id.tile_introductory_imageViewHolder);

		Typeface faceLight = FontUtil.getLightTypeface(context);
		holder.headingTextView.setTypeface(faceLight);
		holder.subHeadingTextView.setTypeface(faceLight);
	}

	public void bindData(TileDataObject dataObject, TileViewHolder holder) {

		holder.headingTextView.setText(dataObject.getCardHeading());
		holder.subHeadingTextView.setText(dataObject.getCardSubHeading());
		// A null image URI hides the picture with GONE so the text takes its space. A non-null URI
		// is set and visibility restored, which undoes a hide left by an earlier bind.
		if (dataObject.getImageUri() != null) {
			holder.imageView.setImageURI(dataObject.getImageUri());
			holder.imageView.setVisibility(View.VISIBLE);
		} else {
			holder.imageView.setVisibility(View.GONE);
		}

	}

}
