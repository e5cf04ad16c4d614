/*
 * Renders a call-return reminder tile with the same common layout and holder fields as the
 * missed-call tile. It differs in its sub-image, its listener classes and its analytics value.
 * inflateView builds a detached row, and bindViews caches the children and sets fonts once per
 * holder. bind depends on those cached fields and fills the text, picture and buttons for each
 * tile.
 */
package com.brirator.views;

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
import com.brirator.views.drawable.InitialsDrawableFactory;

import java.util.HashMap;

public class CallReturnTileView extends View {

	/**
	 * Package-private because the Call and Message listeners read it to launch activities and
	 * delete bulletins.
	 */
	Context context;
	private AnalyticsTracker tracker;		

	public CallReturnTileView(Context context, AnalyticsTracker tracker) {
		super(context);
		this.context = context;
		this.tracker = tracker; 
	}

	public View inflateView(ViewGroup parent) {
		View rowView = LayoutInflater.from(context).inflate(R.layout.tile_type_common, parent, false);
		return rowView;
	}

	public void bindViews(View rowView, TileViewHolder holder) {
		holder.headingText = (TextView) rowView.findViewById(R.id.tile_type_common_textViewHeading);
		holder.subHeadingText = (TextView) rowView.findViewById(R.id.tile_type_common_textViewSubHeading);
		holder.imageHolder = (ImageView) rowView.findViewById(R.id.tile_type_common_imageViewHolder);
		holder.subImage = (ImageView) rowView.findViewById(R.id.tile_type_common_imageviewSubImage);
		holder.buttonOne = (Button) rowView.findViewById(R.id.tile_common_buttonOne);
		holder.buttonSecond = (Button) rowView.findViewById(R.id.tile_common_buttonSecond);

		Typeface fontThin = FontUtil.getButtonTypeface(context);
		Typeface fontCondensedLight = FontUtil.getHeadingTypeface(context);
		holder.headingText.setTypeface(fontCondensedLight);
		holder.subHeadingText.setTypeface(fontCondensedLight);		
		holder.buttonOne.setTypeface(fontThin);
		holder.buttonSecond.setTypeface(fontThin);
	}

	public void bind(TileDataObject tile, TileViewHolder holder) {		
		holder.headingText.setText(tile.getCardHeading());
		holder.subHeadingText.setText(tile.getCardSubHeading());

		// Uses the image URI when present, otherwise an initials drawable from the contact's
		// initials, or one from "@" when those are null.
		if (tile.getImageUri() != null) {
			holder.imageHolder.setImageURI(tile.getImageUri());			
		} else {
			InitialsDrawableFactory iconProvider = new InitialsDrawableFactory(context);
			if (tile.getContactIntials() != null) {
				String firstLetter = tile.getContactIntials();
				holder.imageHolder.setImageDrawable(iconProvider.createInitialsDrawable(firstLetter));
			} else {
				holder.imageHolder.setImageDrawable(
						iconProvider.createInitialsDrawable("@"));
			}
		}

		// This bind does not change the image slot's visibility.
		holder.buttonOne.setText(context.getString(R.string.call));
		holder.buttonSecond.setText(context.getString(R.string.message));
		holder.subImage.setImageResource(R.drawable.tile_subimage_call_return);
		// New listeners capture this tile, so a reused holder's buttons act on the most recently
		// bound tile.
		holder.buttonOne.setOnClickListener(new CallReturnCallClickListener(this, tile));
		holder.buttonSecond.setOnClickListener(new CallReturnMessageClickListener(this, tile));				
	}
	
	/**
	 * Logs the shared reminder event with the action as the key and "call return" as the value, so
	 * "Message" gives {"Message": "call return"}.
	 */
	void logReminderAction(String action) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(action, "call return");
		tracker.logEventWithParams(context, "Home: Reminder action", params);
	}
}
