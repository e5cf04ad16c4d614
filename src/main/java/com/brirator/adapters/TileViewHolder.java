/*
 * Holds the child views of one tile so they are found once, when the view is inflated, and not on
 * each bind. A tile helper's bind method fills the fields its layout uses, and TileAdapter stores
 * the holder as the view's tag for reuse.
 */
package com.brirator.adapters;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirator.views.FlowLayout;

public class TileViewHolder {

	public RelativeLayout layout1, layout2, layout3;
	public Button actionButton1, actionButton2, actionButton3;
	public TextView primaryText, secondaryText, tertiaryText;
	public ImageView imageView1, imageView2;
	public LinearLayout linearLayout;
	public ImageButton iconButton1, iconButton2;
	public FlowLayout flowLayout;

	/**
	 * These fields are unset until a helper's bind method assigns them, so fields that a tile kind
	 * does not use stay null.
	 */
	public TextView headingTextView, subHeadingTextView, headingView, subHeadingView,
			bottomHeadingView, bottomTextView, headingText, subHeadingText;
	public ImageView imageView, subImageView, imageHolder, subImage;
	public Button firstButton, secondButton, primaryButton, secondaryButton, tertiaryButton,
			buttonOne, buttonSecond;
	public ImageButton backButton, forwardButton;
	public RelativeLayout headingLayout1, headingLayout2, headingLayout3, helpHeadingLayout;
	public LinearLayout extraLayout, helpLayout;
}
