/*
 * Shows a tile of predicted contacts to call, three per page, parsed from a JSON array in the
 * tile's action content. bind stores the holder and the array, loads page 0 and sets up the pager
 * arrows. loadPage, also called by the next and back listeners, parses one slice into contacts and
 * fills up to three heading slots. Each slot's subheading says whether the pick is based on
 * location or on time. Tapping a slot dials the number, deletes matching prediction rows and logs
 * the tap, while a tutorial panel stays visible until its dismiss button stores a flag in the CPA
 * preferences.
 */
package com.brirator.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.core.CpaHelpState;
import com.ralrarix.db.ActiveCallPredictColumns;
import com.ralrarix.dataobject.GetContactInfoDo;
import com.ralrarix.dataobject.TileDataObject;
import com.ralrarix.util.FontUtil;
import com.ralrarix.util.SharedPrefs;
import com.brirator.R;
import com.brirator.adapters.TileViewHolder;
import com.brirator.animation.YoYo;
import com.brirator.animation.Techniques;
import com.brirator.contactsync.CpaManager;
import com.brirator.views.drawable.InitialsDrawableFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CpaTileView extends View {
	/**
	 * Package-private, like tracker, so the helper listeners in this package can use it.
	 */
	Context context;
	AnalyticsTracker tracker;
	private InitialsDrawableFactory iconProvider;
	private List<GetContactInfoDo> contacts;
	private int contactCount;
	private boolean helpDismissed;
	/**
	 * Duration passed to every flip-in animation of a slot's image and texts.
	 */
	private int animationDuration =  500;
	/**
	 * Saved by bind so that loadPage, when triggered by the pager listeners, binds into the same
	 * row.
	 */
	private TileViewHolder holder;
	/**
	 * Context id from the last-location preferences. It is 0 when unset, and 0 turns off all
	 * location matching.
	 */
	private int locationContextId;
	/**
	 * Parsed contact array of the bound tile; contactCount holds its length and bounds every page.
	 */
	private JSONArray actions;
	private GetContactInfoDo currentContact = null; 
	/**
	 * Index of the first contact on the shown page: 0 after bind, then moved by 3 through the
	 * pager, so it stays a multiple of 3. The next and back listeners read it to decide whether a
	 * move is allowed.
	 */
	int pageOffset = 0;

	public CpaTileView(Context context, AnalyticsTracker tracker) {
		super(context);
		this.context = context;
		this.tracker = tracker;
		iconProvider = new InitialsDrawableFactory(context);
		SharedPreferences sharedPref = SharedPrefs.getLastLocationPrefs(context);
		locationContextId = sharedPref.getInt("lastContextId", 0);
	}

	public View inflateView(ViewGroup parent) {
		View rowView = LayoutInflater.from(context).inflate(
				R.layout.tile_cpa, parent, false);
		return rowView;
	}

	/**
	 * Reads the tutorial flag before setupHelpTutorial, which depends on it. helpLayout and
	 * buttonOne are assigned only while the tutorial is pending.
	 */
	public void bindViews(View rowView, TileViewHolder holder) {
		holder.headingLayout1 = (RelativeLayout) rowView.findViewById(R.id.tileCpaHeadingRelativeLayout1_ref);
		holder.headingLayout2 = (RelativeLayout) rowView.findViewById(R.id.tileCpaHeadingRelativeLayout2_ref);
		holder.headingLayout3 = (RelativeLayout) rowView.findViewById(R.id.tileCpaHeadinglinearLayout3_ref);		
		SharedPreferences sharedPref = SharedPrefs.getCpaPrefs(context);
		helpDismissed = sharedPref.getBoolean("isCpaHelpActionDone", false);		
		setupHelpTutorial(rowView, holder);
		holder.backButton = (ImageButton) rowView.findViewById(R.id.tileCpaBackButton);
		holder.forwardButton = (ImageButton) rowView.findViewById(R.id.tileCpaForwardButton);
	}	

	/**
	 * Shows both arrows only when there are more than three contacts, then hides back because page
	 * 0 is the one loaded. forwardLimit is the last page start the forward arrow may reach: 7
	 * contacts give 4, so pages start at 0, 3 and 6.
	 */
	private void setupPagerButtons(TileViewHolder holder) {
		if (contactCount > 3) {
			holder.forwardButton.setVisibility(View.VISIBLE);
			holder.backButton.setVisibility(View.VISIBLE);
		} else {
			holder.forwardButton.setVisibility(View.GONE);
			holder.backButton.setVisibility(View.GONE);
		}
		holder.backButton.setVisibility(View.INVISIBLE);
		int forwardLimit = Math.abs(contactCount - 3);
		holder.forwardButton.setOnClickListener(new NextPageClickListener(this, forwardLimit, holder));
		holder.backButton.setOnClickListener(new PreviousPageClickListener(this, holder));
	}
	
	/**
	 * Records a tile scroll with the direction passed by the pager listeners, "next" or "back".
	 */
	void logTileScroll(String action) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Action", action);
		tracker.logEventWithParams(context, "CF: Tile scroll", params);
	}

	/**
	 * Does nothing once the tutorial has been dismissed. While it is pending, it logs a visible
	 * event each time a row is bound.
	 */
	public void setupHelpTutorial(View rowView, TileViewHolder holder) {		
		if (!helpDismissed) {
			tracker.logEvent(context, "CF: Tutorial visible");
			holder.helpLayout = (LinearLayout) rowView.findViewById(R.id.tileHelpCpaLinearLayout);
			holder.helpLayout.setVisibility(View.VISIBLE);
			holder.buttonOne = (Button) rowView.findViewById(R.id.tileCpaHelpButton);
			holder.buttonOne.setTypeface(FontUtil.getButtonTypeface(context));
			holder.buttonOne.setOnClickListener(new CpaHelpDismissClickListener(this, holder));
		}
		
	}

	/**
	 * contactCount must be set before loadPage, which caps its slice with it. Malformed JSON is
	 * printed and leaves the row unbound, with no pager set up.
	 */
	public void bind(TileDataObject tile, TileViewHolder holder) {
		this.holder = holder;
		JSONArray actionUponContent;
		try {
			actionUponContent = new JSONArray(tile.getActionUponContent());
			actions = actionUponContent;
			contactCount = actions.length();
			
			//Initial loading
			loadPage(0);
			setupPagerButtons(holder);
						
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Loads contacts startIndex through startIndex+2, capped at contactCount: startIndex 6 with 7
	 * contacts yields only index 6. pageOffset is updated before the contacts are bound.
	 */
	public void loadPage(int startIndex) throws JSONException {
		int loopLength = startIndex + 3;
		//Guard againt running out of bounds
		if(loopLength > contactCount) {
			loopLength = contactCount;
		}
		
		pageOffset = startIndex;
		Gson gson = new Gson();
		contacts = new ArrayList<GetContactInfoDo>();
		int locationMatches = 0;
		for (int i = startIndex; i < loopLength; i++) {
			currentContact = gson.fromJson(actions.getJSONObject(i).toString(),
					GetContactInfoDo.class);
			contacts.add(currentContact);
			// Counts the page's contacts whose location context equals the stored id, only when an
			// id is stored. The event below is sent only when at least one matches.
			if(locationContextId != 0 && currentContact.getLocationContext() == locationContextId) {
				locationMatches++;
			}
		}
		
		bindContacts(contacts, holder);
		if(locationMatches > 0) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Count", String.valueOf(locationMatches));
			tracker.logEventWithParams(context, "CFV2: Tile Visible with location data", params);
		}
		
	}
	

	/**
	 * Fills one slot per contact and hides unused slots: one contact hides slots 2 and 3, two
	 * contacts hide slot 3. A size of 0 matches no case, so the slots keep whatever they showed
	 * before.
	 */
	private void bindContacts(List<GetContactInfoDo> contacts,
			TileViewHolder holder) {
		int contactsSize = contacts.size();
		switch (contactsSize) {
		case 1:
			bindFirstContact(contacts, holder);
			holder.headingLayout2.setVisibility(View.GONE);
			holder.headingLayout3.setVisibility(View.GONE);
			break;
		case 2:
			bindFirstContact(contacts, holder);
			bindSecondContact(contacts, holder);
			holder.headingLayout3.setVisibility(View.GONE);
			break;
		case 3:
			bindFirstContact(contacts, holder);
			bindSecondContact(contacts, holder);
			bindThirdContact(contacts, holder);
			break;
		}
	}

	/**
	 * Binds contact 0 into the first slot, which, unlike slots 2 and 3, is never made visible
	 * here. The subheading says location when a stored id exists and equals the contact's context,
	 * and time otherwise. The same flag goes to the tap listener for logging.
	 */
	private void bindFirstContact(List<GetContactInfoDo> contacts,
			TileViewHolder holder) {
		ImageView imageHolder = (ImageView) holder.headingLayout1
				.findViewById(R.id.tileCpaHeadingImageView1);
		TextView headingText = (TextView) holder.headingLayout1
				.findViewById(R.id.tileCpaHeadingTextView1);
		TextView subHeadingText = (TextView) holder.headingLayout1
				.findViewById(R.id.tileCpaSubHeadingTextView1);
		boolean isLocationPrediction = false;
		if(locationContextId != 0) {
			isLocationPrediction = (contacts.get(0).getLocationContext() == locationContextId);
			if(isLocationPrediction) {
				subHeadingText.setText(context.getString(R.string.cpaTileSubHeadingBasedOnLocation));
			} else {
				subHeadingText.setText(context.getString(R.string.cpaTileSubHeadingBasedOnTime));
			}			
		} else {
			subHeadingText.setText(context.getString(R.string.cpaTileSubHeadingBasedOnTime));
		}
		
		String name = contacts.get(0).getName();
		// A stored photo URI is drawn as a circle; otherwise an initials drawable is made from the
		// first character of the name.
		if (contacts.get(0).getUri() != null) {
			imageHolder.setImageBitmap(circularBitmap(context,
					Uri.parse(contacts.get(0).getUri())));
		} else {
			imageHolder.setImageDrawable(iconProvider.createInitialsDrawable(String
					.valueOf(name.charAt(0))));
		}
		headingText.setText(name);		
		setFirstTileClick(contacts, holder, isLocationPrediction);
		animateHeading(imageHolder, headingText, subHeadingText);		
	}

	/**
	 * The listener goes on the inner clickable layout of slot 1, not on the heading layout itself.
	 */
	private void setFirstTileClick(final List<GetContactInfoDo> mcontact, final TileViewHolder mHolder, final boolean isLocationPrediction) {
		RelativeLayout relativeLayoutFirstTile = (RelativeLayout)mHolder.headingLayout1.findViewById(R.id.tileCpaRelativeLayout1);
		relativeLayoutFirstTile.setOnClickListener(new CpaFirstTileClickListener(this, mcontact, isLocationPrediction));
	}
	
	
	/**
	 * Works like the first slot but binds contact 1, and makes slot 2 visible again because a
	 * one-contact page hides it.
	 */
	private void bindSecondContact(List<GetContactInfoDo> contacts,
			TileViewHolder holder) {
		holder.headingLayout2.setVisibility(View.VISIBLE);
		ImageView imageHolder = (ImageView) holder.headingLayout2
				.findViewById(R.id.tileCpaHeadingImageView2);
		TextView headingText = (TextView) holder.headingLayout2
				.findViewById(R.id.tileCpaHeadingTextView2);
		TextView subHeadingText = (TextView) holder.headingLayout2
				.findViewById(R.id.tileCpaSubHeadingTextView2);
		boolean isLocationPrediction =false; 
		if(locationContextId != 0) {
			isLocationPrediction = (contacts.get(1).getLocationContext() == locationContextId);
			if(isLocationPrediction) {
				subHeadingText.setText(context.getString(R.string.cpaTileSubHeadingBasedOnLocation));
			} else {
				subHeadingText.setText(context.getString(R.string.cpaTileSubHeadingBasedOnTime));
			}			
		} else {
			subHeadingText.setText(context.getString(R.string.cpaTileSubHeadingBasedOnTime));
		}
		
		String name = contacts.get(1).getName();
		if (contacts.get(1).getUri() != null) {
			imageHolder.setImageBitmap(circularBitmap(context,
					Uri.parse(contacts.get(1).getUri())));
		} else {
			imageHolder.setImageDrawable(iconProvider.createInitialsDrawable(String
					.valueOf(name.charAt(0))));
		}
		headingText.setText(name);
		setSecondTileClick(contacts, holder, isLocationPrediction);
		animateHeading(imageHolder, headingText, subHeadingText);
	}

	private void setSecondTileClick(final List<GetContactInfoDo> mcontact, final TileViewHolder mHolder, final boolean isLocationPrediction) {
		RelativeLayout relativeLayoutSecondTile = (RelativeLayout)mHolder.headingLayout2.findViewById(R.id.tileCpaRelativeLayout2);
		relativeLayoutSecondTile.setOnClickListener(new CpaSecondTileClickListener(this, mcontact, isLocationPrediction));
	}

	/**
	 * Binds contact 2 into slot 3, showing it again after a one- or two-contact page hid it.
	 */
	private void bindThirdContact(List<GetContactInfoDo> contacts,
			TileViewHolder holder) {
		holder.headingLayout3.setVisibility(View.VISIBLE);
		ImageView imageHolder = (ImageView) holder.headingLayout3
				.findViewById(R.id.tileCpaHeadingImageView3);
		TextView headingText = (TextView) holder.headingLayout3
				.findViewById(R.id.tileCpaHeadingTextView3);
		TextView subHeadingText = (TextView) holder.headingLayout3
				.findViewById(R.id.tileCpaSubHeadingTextView3);
		boolean isLocationPrediction = false;
		if(locationContextId != 0) {
			isLocationPrediction = (contacts.get(2).getLocationContext() == locationContextId);
			if(isLocationPrediction) {
				subHeadingText.setText(context.getString(R.string.cpaTileSubHeadingBasedOnLocation));
			} else {
				subHeadingText.setText(context.getString(R.string.cpaTileSubHeadingBasedOnTime));
			}			
		} else {
			subHeadingText.setText(context.getString(R.string.cpaTileSubHeadingBasedOnTime));
		}
			
		String name = contacts.get(2).getName();
		if (contacts.get(2).getUri() != null) {
			imageHolder.setImageBitmap(circularBitmap(context,
					Uri.parse(contacts.get(2).getUri())));
		} else {
			imageHolder.setImageDrawable(iconProvider.createInitialsDrawable(String
					.valueOf(name.charAt(0))));
		}
		headingText.setText(name);
		setThirdTileClick(contacts, holder, isLocationPrediction);
		animateHeading(imageHolder, headingText, subHeadingText);
	}

	private void setThirdTileClick(final List<GetContactInfoDo> mcontact, final TileViewHolder mHolder, final boolean isLocationPrediction) {
		RelativeLayout relativeLayoutThirdTile = (RelativeLayout)mHolder.headingLayout3.findViewById(R.id.tileCpaRelativeLayout3);
		relativeLayoutThirdTile.setOnClickListener(new CpaThirdTileClickListener(this, mcontact, isLocationPrediction));
	}
	
	/**
	 * Deletes every prediction row whose content equals the dialled number, then calls
	 * CpaManager.insertIntoBulletins. The tutorial auto-dismiss event is logged only when
	 * CpaHelpState reports a first help action.
	 */
	private void dismissSuggestion(String content) {
		context.getContentResolver().delete(ActiveCallPredictColumns.contentUri,
				"content = ? ", new String[] { content });
		CpaManager.insertIntoBulletins(context);
		if(CpaHelpState.isFirstCpaHelpAction(context)){
			tracker.logEvent(context, "CF: Tutorial Auto dismiss");
		}
	}

	/**
	 * Order matters: the dial activity starts first, so if it throws, no prediction is deleted and
	 * nothing is logged. Otherwise the suggestion is removed and the tap is logged with its
	 * priority and location flag.
	 */
	public void callContact(String number, int priority, boolean isLocationPrediction) {
		Intent callIntent = new Intent(Intent.ACTION_VIEW);
		callIntent.setData(Uri.parse("tel:" + number));
		context.startActivity(callIntent);
		dismissSuggestion(number);
		logSuggestionTap(priority, isLocationPrediction);
	}
		
	private void logSuggestionTap(int priority, boolean isLocationPrediction) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Priority", String.valueOf(priority));
		params.put("Is location", String.valueOf(isLocationPrediction));
		tracker.logEventWithParams(context, "CF: Suggestion tap", params);
	}

	/**
	 * Returns null if the URI cannot be opened or decoded. The output keeps the source size, and
	 * the circle radius is half the smaller side. For example, a 200x300 image gets a circle of
	 * radius 100 centred at (100,150).
	 */
	private Bitmap circularBitmap(Context context, Uri uri) {
		Bitmap output = null;
		// try-with-resources closes the stream. An unopenable URI raises an IOException that is
		// caught below, so output stays null.
		try (InputStream is = context.getContentResolver().openInputStream(uri)) {
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			if (bitmap == null) {
				return null;
			}
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final BitmapShader shader = new BitmapShader(bitmap,
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			final Paint paint = new Paint();
			paint.setShader(shader);
			paint.setAntiAlias(true);
			// Integer division applies, so a 201x301 image gets centre (100,150) and radius 100.
			// Pixels outside the circle stay transparent in the new ARGB bitmap.
			canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
					Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2, paint);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * Plays the same flip-in on the three views of a slot each time that slot is bound.
	 */
	public void animateHeading(ImageView imageView, TextView nameTV,
			TextView summaryTV) {
		animateView(imageView);
		animateView(nameTV);
		animateView(summaryTV);
	}

	public void animateView(View view) {
		YoYo.with(Techniques.FlipInXAnimator)
				.duration(animationDuration).playOn(view);
	}
}
