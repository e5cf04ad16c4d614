/*
 * Shows the fixed welcome tile: bindView finds the heading, subheading and image, applies the
 * light font and sets all content from resources. There is therefore no bindData step and no
 * per-item data.
 */
package com.brirator.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrarix.util.FontUtil;
import com.brirator.R;
import com.brirator.adapters.TileViewHolder;

public class WelcomeTile extends View {
	/**
	 * Only a context is kept; unlike the other tiles, this one takes no analytics tracker.
	 */
	private Context context;

	public WelcomeTile(Context context) {
		super(context);
		this.context = context;
	}

	public View createView(ViewGroup parent) {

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

		Typeface faceLight = FontUtil.getLightTypeface(context);
		holder.headingTextView.setTypeface(faceLight);
		holder.subHeadingTextView.setTypeface(faceLight);

		// Shares its layout with CallSnoozeWelcomeTile and differs only in this image and the two
		// strings.
		holder.imageView.setImageResource(R.drawable.tile_subimage_welcome);
		holder.headingTextView.setText(context.getString(R.string.welcomeTileHeading));
		holder.subHeadingTextView.setText(context.getString(R.string.welcomeTileSubHeading));
	}
}
