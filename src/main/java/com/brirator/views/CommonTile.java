/*
 * Renders a reminder tile whose heading, subheading and small icon come from a TileDataObject.
 * When the data asks for it, the tile also shows a contact picture with call and message buttons.
 * bindView must run before bindData because bindData writes only through the holder fields that
 * bindView stores. The message listener calls back into logReminderAction, so each press is logged
 * under the tile's kind and recurrence.
 */
package com.brirator.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.TileDataObject;
import com.ralrarix.util.FontUtil;
import com.brirator.R;
import com.brirator.adapters.TileViewHolder;
import com.brirator.views.drawable.InitialsDrawableFactory;

import java.util.HashMap;

public class CommonTile extends View {

	/**
	 * Package-visible so the click listeners can start activities and write to the database with
	 * it.
	 */
	Context context;
	private AnalyticsTracker tracker;

	public CommonTile(Context context, AnalyticsTracker tracker) {
		super(context);
		this.context = context;
		this.tracker = tracker;
	}

	public View createView(ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.tile_type_common,
				parent, false);
	}

	public void bindView(View view, final TileViewHolder holder) {
		holder.headingTextView = (TextView) view
				.findViewById(R.id.tile_type_common_textViewHeading);
		holder.subHeadingTextView = (TextView) view
				.findViewById(R.id.tile_type_common_textViewSubHeading);
		holder.imageView = (ImageView) view
				.findViewById(R.id.tile_type_common_imageViewHolder);
		holder.subImageView = (ImageView) view
				.findViewById(R.id.tile_type_common_imageviewSubImage);

		holder.firstButton = (Button) view.findViewById(R.id.tile_common_buttonOne);
		holder.secondButton = (Button) view.findViewById(R.id.tile_common_buttonSecond);

		holder.linearLayout = (LinearLayout) view
				.findViewById(R.id.tile_type_common_buttonLinearLayout);

		Typeface faceBold = FontUtil.getBoldTypeface(context);
		Typeface faceLight = FontUtil.getLightTypeface(context);
		holder.headingTextView.setTypeface(faceLight);
		// Caps the heading at four lines so long reminder text cannot grow the tile without bound.
		holder.headingTextView.setMaxLines(4);
		holder.subHeadingTextView.setTypeface(faceLight);
		holder.firstButton.setTypeface(faceBold);
		holder.secondButton.setTypeface(faceBold);
	}

	public void bindData(final TileDataObject dataObject, TileViewHolder holder) {

		holder.headingTextView.setText(dataObject.getCardHeading());
		holder.subHeadingTextView.setText(dataObject.getCardSubHeading());

		holder.subImageView
				.setImageResource(dataObject.getRes());

		// Any call-to-action value other than 0, including a negative one, takes the else branch.
		if (dataObject.getCallToAction() == 0) {
			// 0 = dont show call and sms
			holder.imageView.setVisibility(View.GONE);
			holder.linearLayout.setVisibility(View.GONE);
		} else {
			// otherwise show contact pic, call and sms buttons
			holder.imageView.setVisibility(View.VISIBLE);
			holder.linearLayout.setVisibility(View.VISIBLE);

			// Picture source priority: the image URI first, then a drawable built from the contact
			// initials. If neither exists, the picture is hidden while the buttons stay visible.
			if (dataObject.getImageUri() != null) {
				holder.imageView.setImageURI(dataObject.getImageUri());
			} else // show default
			{
				if (dataObject.getContactIntials() != null) {

					InitialsDrawableFactory factory = new InitialsDrawableFactory(
							context);
					holder.imageView.setImageDrawable(factory.createInitialsDrawable(dataObject
							.getContactIntials()));
				} else {
					holder.imageView.setVisibility(View.GONE);
					holder.linearLayout.setVisibility(View.VISIBLE);
				}
			}

			holder.firstButton.setText(context.getString(R.string.call));
			holder.secondButton.setText(context.getString(R.string.message));

			// Both listeners capture this bind's dataObject, so a press acts on the item last
			// bound to these buttons.
			holder.firstButton.setOnClickListener(new CommonCallClickListener(this, dataObject));
			holder.secondButton.setOnClickListener(new CommonMessageClickListener(this, dataObject));
		}

	}

	void logReminderAction(TileDataObject dataObject, String type) {
		String tileName = null;
		// Maps the tile type to a readable name; types other than 4, 5, 6 and 19 leave tileName
		// null.
		switch (dataObject.getTileType()) {

		case 4:
			tileName = "free time";
			break;
		case 5:
			tileName = "network";
			break;
		case 6:
			tileName = "location";
			break;
		case 19:
			tileName = "calendar";
			break;
		}

		final HashMap<String, String> params = new HashMap<String, String>();
		// The event key is the action type and the value is the tile name, with ' recurring'
		// appended when getRecurring() returns 1. For example, a recurring type 6 tile tapped for
		// Message logs {Message=location recurring}.
		params.put(
				type,
				dataObject.getRecurring() == 1 ? (tileName + " recurring")
						: tileName);
		tracker.logEventWithParams(context, "Home: Reminder action", params);
	}

}
