/*
 * Builds and fills a birthday tile with three buttons. The first opens the person's Google+ or
 * Facebook profile depending on the call-to-action code; the other two get
 * WishSecondaryClickListener and ShareWishClickListener. getActionUponContent supplies the id
 * appended to each profile link. Opening a profile logs a "bday wish" action and may delete the
 * bulletin by its id through ContentWriter.
 */
package com.brirator.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.TileDataObject;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.network.NetworkChecker;
import com.ralrarix.util.FontUtil;
import com.brirator.R;
import com.brirator.adapters.TileViewHolder;

import java.util.HashMap;

public class BirthdayTileView extends View {

	Context context;
	private AnalyticsTracker tracker;

	public BirthdayTileView(Context context, AnalyticsTracker tracker) {
		super(context);
		this.context = context;
		this.tracker = tracker;
	}

	public View inflateView(ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.tile_type2_common,
				parent, false);
	}
	
	/**
	 * Caches the widgets and sets fonts once per view: the heading font on both text views and the
	 * tile font on all three buttons. Must run before bindData.
	 */
	public void bindViews(View inflatedView, TileViewHolder viewHolder) {
		viewHolder.headingView = (TextView) inflatedView
				.findViewById(R.id.tile_type2_common_textViewHeading);
		viewHolder.subHeadingView = (TextView) inflatedView
				.findViewById(R.id.tile_type2_common_textViewSubHeading);
		viewHolder.imageView = (ImageView) inflatedView
				.findViewById(R.id.tile_type2_common_imageViewHolder);
		viewHolder.subImageView = (ImageView) inflatedView
				.findViewById(R.id.tile_type2_common_imageviewSubImage);
		viewHolder.primaryButton = (Button) inflatedView
				.findViewById(R.id.tile_type2_common_buttonOne);
		viewHolder.secondaryButton = (Button) inflatedView
				.findViewById(R.id.tile_type2_common_buttonSecond);
		viewHolder.tertiaryButton = (Button) inflatedView
				.findViewById(R.id.tile_type2_common_buttonThree);
		Typeface tileTypeface = FontUtil.getTypeface(context);
		Typeface headingTypeface = FontUtil.getHeadingTypeface(context);
		viewHolder.headingView.setTypeface(headingTypeface);
		viewHolder.subHeadingView.setTypeface(headingTypeface);
		viewHolder.primaryButton.setTypeface(tileTypeface);
		viewHolder.secondaryButton.setTypeface(tileTypeface);
		viewHolder.tertiaryButton.setTypeface(tileTypeface);

	}

	/**
	 * Every listener is replaced on each bind so it captures the current tile object.
	 */
	public void bindData(TileDataObject ob, TileViewHolder viewHolder) {
		//Set Text Values First
		if(ob.getCallToAction()==7){
			viewHolder.primaryButton.setText(R.string.googlePlus);
			viewHolder.primaryButton.setOnClickListener(new GooglePlusClickListener(this,ob));
		}
		else{
			viewHolder.primaryButton.setText(R.string.facebook);
			viewHolder.primaryButton.setOnClickListener(new FacebookClickListener(this,ob));
		}
		viewHolder.subImageView.setImageResource(R.drawable.tile_subimage_birthday);
		// The heading is the localised wish string, one space, then the card heading.
		viewHolder.headingView.setText(context.getString(R.string.wish)+" "+ob.getCardHeading());
		viewHolder.subHeadingView.setText(ob.getCardSubHeading());
		//Set Image If any
		if(ob.getImageUri()!=null){
			viewHolder.imageView.setVisibility(View.VISIBLE);
			viewHolder.imageView.setImageURI(ob.getImageUri());
		}
		else{
			// INVISIBLE rather than GONE keeps the image's space, so the layout does not shift
			// between tiles with and without a picture.
			viewHolder.imageView.setVisibility(View.INVISIBLE);
		}
		
		viewHolder.secondaryButton.setOnClickListener(new WishSecondaryClickListener(this,ob));
		viewHolder.tertiaryButton.setOnClickListener(new ShareWishClickListener(this,ob));
	}

	/**
	 * Tries the Facebook app's profile link first and falls back to the web profile page if no
	 * activity handles it. The finally block runs whichever branch was taken, but deletes the
	 * bulletin only while NetworkChecker reports a connection.
	 */
	void openFacebookProfile(TileDataObject ob) {
		NetworkChecker networkChecker = new NetworkChecker(context);
		trackAction("bday wish");
		try {
			String uri = "fb://profile/" + ob.getActionUponContent();
			Intent fb = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			// FLAG_ACTIVITY_NEW_TASK lets the start work even when context is not an Activity.
			fb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(fb);
		} catch (NullPointerException np){
			System.out.println(np);
			Intent fb = new Intent(Intent.ACTION_VIEW);
			fb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(fb);
		}catch (ActivityNotFoundException e) {
			System.out.println(e);
			String url = "http://www.facebook.com/profile.php?id=" + ob.getActionUponContent();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} finally {
			if (networkChecker.isNetworkConnected())
				ContentWriter.deleteBulletinById(context,
						ob.get_id());
		}
	}
	
	/**
	 * Opens the Google+ web profile for the content id, then deletes the bulletin. Unlike
	 * openFacebookProfile there is no network check, and the delete is reached only if
	 * startActivity returns without throwing.
	 */
	final void openGooglePlusProfile(TileDataObject ob){
		trackAction("bday wish");
		String url = "https://plus.google.com/u/0/"
				+ ob.getActionUponContent();

		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
		context.startActivity(intent);
		ContentWriter.deleteBulletinById(context,
				ob.get_id());
	}

	/**
	 * Logs "Home: Bday tile action" with the given label under the Action key; both profile
	 * methods pass "bday wish".
	 */
	void trackAction(String string) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Action", string);
		tracker.logEventWithParams(context, "Home: Bday tile action",
				map);
	}
}
