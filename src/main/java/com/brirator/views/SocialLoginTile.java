/*
 * Displays a social-login prompt tile. bindView stores the text, button and image in the holder
 * and sets their fonts. bindData builds an intent for the SocialLogin activity, configures the
 * views and the intent by tile type, and hands the intent to the button's listener.
 */
package com.brirator.views;

import android.content.Context;
import android.content.Intent;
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
import com.brirator.activity.SocialLogin;
import com.brirator.adapters.TileViewHolder;

public class SocialLoginTile extends View {

	Context context;
	AnalyticsTracker tracker;

	public SocialLoginTile(Context context, AnalyticsTracker tracker) {
		super(context);
		this.context = context;
		this.tracker = tracker;

	}

	public View createView(ViewGroup parent) {
		return LayoutInflater.from(context).inflate(
				R.layout.tile_help_social_login, parent, false);
	}

	public void bindView(View view, final TileViewHolder holder) {
		holder.headingTextView = (TextView) view.findViewById(R.id.tileHelpSocialTextView);
		holder.firstButton = (Button) view.findViewById(R.id.tileHelpSocialClickButton);
		holder.imageView = (ImageView) view.findViewById(R.id.tileHelpSocialImageView);

		Typeface faceLight = FontUtil.getLightTypeface(context);
		Typeface faceBold = FontUtil.getBoldTypeface(context);

		holder.headingTextView.setTypeface(faceLight);
		holder.firstButton.setTypeface(faceBold);
	}

	public void bindData(TileDataObject dataObject, TileViewHolder holder) {

		// A new intent per bind keeps one item's extras out of another item's listener.
		Intent intent = new Intent(context, SocialLogin.class);

		// Only type 9 is handled; any other type leaves the views as they were and sends the
		// intent without a SocialSignupType extra.
		switch (dataObject.getTileType()) {

		// Google+ login tile
		case 9:
			// setText with a resource id resolves the string itself, so no getString call is
			// needed here.
			holder.headingTextView.setText(R.string.helpGoogleLogin);
			holder.firstButton.setTextColor(context.getResources().getColor(
					R.color.tile_social_googlePlus_connect));
			holder.imageView
					.setImageResource(R.drawable.tile_subimage_googleplus);
			intent.putExtra("SocialSignupType", 2);
			break;

		}

		holder.firstButton.setOnClickListener(new SocialLoginClickListener(this, intent));

	}
}
