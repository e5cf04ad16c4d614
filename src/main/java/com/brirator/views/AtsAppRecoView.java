/*
 * Builds and fills the app-recommendation tile. inflateView creates the layout, bindViews caches
 * its widgets in a TileViewHolder, and bindData fills them from a TileDataObject whose action
 * content is a JSON array of apps. The apps become up to seven or five icon buttons, depending on
 * screen density, plus a "+N" overflow entry that opens the full list. Click handling lives in
 * small listener classes in this package, which call back into the package-private methods here
 * and read the context and tracker fields. Icon taps and the overflow entry go through
 * markInstallTried, and the help button calls ServerUrls.markAtsInstallTried.
 */
package com.brirator.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.core.AppUrls;
import com.ralrarix.dataobject.ATSTileDo;
import com.ralrarix.dataobject.TileDataObject;
import com.ralrarix.util.FontUtil;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.ats.ServerUrls;
import com.brirator.R;
import com.brirator.activity.AtsInstallAppSuggestionMoreList;
import com.brirator.adapters.TileViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtsAppRecoView extends View {
	
	/**
	 * Package-visible so the listener classes can reach it as owner.context for intents,
	 * preferences and toasts.
	 */
	Context context;
	/**
	 * Shared with the listener classes, which log their events through owner.tracker.
	 */
	AnalyticsTracker tracker;
	
	public AtsAppRecoView(Context context, AnalyticsTracker tracker) {
		super(context);
		this.context=context;
		this.tracker = tracker;
	}

	/**
	 * Passing parent lets its layout params resolve, while attachToRoot false leaves adding the
	 * returned view to the caller.
	 */
	public View inflateView(ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.tile_ats_app_reco, parent, false);
	}

	/**
	 * Caches the tile's widgets on the holder so bindData can reuse them on recycled views. It
	 * must run before bindData, which dereferences flowLayout, headingView and primaryButton.
	 */
	public void bindViews(View inflatedView,TileViewHolder viewHolder){ 
		viewHolder.flowLayout = (FlowLayout) inflatedView.findViewById(R.id.tileAtsAppRecoFlowLayout);
		viewHolder.headingView = (TextView) inflatedView.findViewById(R.id.tileAtsAppRecoHeadingTextView);
		viewHolder.primaryButton = (Button) inflatedView.findViewById(R.id.tileAtsAppRecoSettingButton);
		bindHelpView(inflatedView, viewHolder);
		Typeface tileTypeface = FontUtil.getTypeface(context);
		viewHolder.primaryButton.setTypeface(tileTypeface);
	}
	
	/**
	 * Decides at view-binding time whether the tutorial panel shows. secondaryButton is looked up
	 * and given a listener only in the visible branch, so on the other branch this method leaves
	 * it untouched.
	 */
	private void bindHelpView(View inflatedView,TileViewHolder viewHolder) {
		viewHolder.extraLayout = (LinearLayout) inflatedView.findViewById(R.id.tileAtsHelpLinearLayout);
		// The visibility event is logged each time views are bound while this check is false, not
		// once per data bind.
		if(!ServerUrls.isAtsInstallTried(context)){
			tracker.logEvent(context, "ATS: Tutorial tile Visible");
			viewHolder.extraLayout.setVisibility(View.VISIBLE);
			viewHolder.secondaryButton = (Button) inflatedView.findViewById(R.id.tileAtsHelpButton);
			Typeface tileTypeface = FontUtil.getTypeface(context);
			viewHolder.secondaryButton.setTypeface(tileTypeface);
			viewHolder.secondaryButton.setOnClickListener(new AtsHelpClickListener(this,viewHolder));
		}
		else{
			viewHolder.extraLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the heading, the app buttons and the network setting button. Call it after bindViews
	 * on the same holder.
	 */
	public void bindData(TileDataObject ob,TileViewHolder viewHolder) {
		viewHolder.headingView.setText(ob.getCardSubHeading());
		//Only add Reco Apps Here
		populateAppButtons(ob,viewHolder.flowLayout);
			
		//Setting Button Here
		SharedPreferences prefs = SharedPrefs.getAtsPrefs(context);
		// A missing key reads as false, so a fresh install shows the "always" label. The dialog's
		// two choices write true (Wi-Fi only) or false (Wi-Fi and data).
		boolean ats_setting =prefs.getBoolean("isAtsSettingEnableOnWifi", false);
		if (ats_setting) {
			// Wifi Only, Set Heading Accordingly
			viewHolder.primaryButton.setText(R.string.atsTileSubHeadingWifi);
		} else {
			// Wifi + Data, Set Heading Accordingly
			viewHolder.primaryButton.setText(R.string.atsTileSubHeadingAlways);
		}
		
		// A new listener is created on every bind so it captures this bind's prefs and holder.
		viewHolder.primaryButton.setOnClickListener(new AtsSettingClickListener(this,prefs,viewHolder));
	}

	/**
	 * Shows a two-button dialog that sets isAtsSettingEnableOnWifi and relabels button to match.
	 * Both listeners share one editor and one analytics map, so each click overwrites the map's
	 * Type entry before logging.
	 */
	void showWifiDialog(Context context, SharedPreferences prefs, Button button) {
		Typeface tileTypeface = FontUtil.getTypeface(context);
		final Dialog dialog = new Dialog(context,R.style.Theme_Dialog_Counter_Free_Minutes);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ats_custom_dialog_two_button);
		final Editor editor = prefs.edit();
		final Button dialogPositiveButton = (Button) dialog.findViewById(R.id.atsCustomDialogTwoButtondialogPositiveButton);
		dialogPositiveButton.setTypeface(tileTypeface);
		HashMap<String,String> map = new HashMap<String,String>();
		dialogPositiveButton.setOnClickListener(new WifiDataPopupListener(this,map,editor,button, dialog));
		
		final Button dialogNegativeButton = (Button) dialog.findViewById(R.id.atsCustomDialogTwoButtonNegativeButton);
		dialogNegativeButton.setTypeface(tileTypeface);
		dialogNegativeButton.setOnClickListener(new WifiOnlyPopupListener(this,map,editor,button, dialog));
		dialog.show();
	}

	/**
	 * Parses getActionUponContent as a JSON array and maps each element through Gson into an
	 * ATSTileDo. Each item gets an icon decoded from a file named by its package name under
	 * AppUrls.imageBaseUrl. List order is kept, so element 0 lands in the first button. If parsing
	 * throws JSONException, the trace is printed and no layout method runs, so the buttons keep
	 * whatever labels and visibility they had.
	 */
	private void populateAppButtons(TileDataObject ob,FlowLayout flowLayout) {
		try {
			Gson serializer = new Gson();
			JSONArray jsonArray = new JSONArray(ob.getActionUponContent());
			int jsonLength = jsonArray.length();
			List<ATSTileDo> list = new ArrayList<ATSTileDo>();
			for(int i=0;i<jsonLength;i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// Each org.json object is turned back into a string because Gson reads from text
				// here, not from a JSONObject.
				String json = jsonObject.toString();
				ATSTileDo tileDataObject = serializer.fromJson(json,ATSTileDo.class);
				Bitmap bitmap = BitmapFactory.decodeFile(AppUrls.imageBaseUrl + "/ats/" + tileDataObject.getPackageName()+".shifux");
				Drawable drawable = new BitmapDrawable(getResources(),bitmap);
				tileDataObject.setDrawable(drawable);
				list.add(tileDataObject);
			}
			// A density above 1.5 picks the seven-slot layout. For example, 2.0 gives seven slots,
			// while exactly 1.5 or 1.0 gives five.
			final double density = FontUtil.getDensity(context);
			if(density>1.5){
				//Up to 7 icons plus a more button
				layoutSevenButtons(list, flowLayout);
			}
			else{
				layoutFiveButtons(list, flowLayout);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills slots in list order, up to seven entries. Every slot is hidden first, so an empty list shows none.
	 */
	private void layoutSevenButtons(List<ATSTileDo> list,
			FlowLayout flowLayout) {
		Button button1 = (Button) flowLayout.findViewById(R.id.tileAtsAppRecobutton1);
		Button button2 = (Button) flowLayout.findViewById(R.id.tileAtsAppRecobutton2);
		Button button3 = (Button) flowLayout.findViewById(R.id.tileAtsAppRecobutton3);
		Button button4 = (Button) flowLayout.findViewById(R.id.tileAtsAppRecobutton4);
		Button button5 = (Button) flowLayout.findViewById(R.id.tileAtsAppRecobutton5);
		Button button6 = (Button) flowLayout.findViewById(R.id.tileAtsAppRecobutton6);
		Button button7 = (Button) flowLayout.findViewById(R.id.tileAtsAppRecobutton7);
		LinearLayout more = (LinearLayout)flowLayout.findViewById(R.id.tileAtsAppRecoMoreLinearLayout);
		TextView atsMoreTextView = (TextView) flowLayout.findViewById(R.id.tileAtsAppRecoMoreTextView);
		int sizeOfList = list.size();
		button1.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		button3.setVisibility(View.GONE);
		button4.setVisibility(View.GONE);
		button5.setVisibility(View.GONE);
		button6.setVisibility(View.GONE);
		button7.setVisibility(View.GONE);
		more.setVisibility(View.GONE);
		if(sizeOfList>0){
			switch (sizeOfList) {
			case 1:
				bindAppButton(list, button1, 0);
				break;
			case 2:
				bindAppButton(list, button1, 0);
				bindAppButton(list, button2, 1);
				break;
			case 3:
				bindAppButton(list, button1, 0);
				bindAppButton(list, button2, 1);
				bindAppButton(list, button3, 2);
				break;
			case 4:
				bindAppButton(list, button1, 0);
				bindAppButton(list, button2, 1);
				bindAppButton(list, button3, 2);
				bindAppButton(list, button4, 3);
				break;
			case 5:
				bindAppButton(list, button1, 0);
				bindAppButton(list, button2, 1);
				bindAppButton(list, button3, 2);
				bindAppButton(list, button4, 3);
				bindAppButton(list, button5, 4);
				break;
			case 6:
				bindAppButton(list, button1, 0);
				bindAppButton(list, button2, 1);
				bindAppButton(list, button3, 2);
				bindAppButton(list, button4, 3);
				bindAppButton(list, button5, 4);
				bindAppButton(list, button6, 5);
				break;
			case 7:
				bindAppButton(list, button1, 0);
				bindAppButton(list, button2, 1);
				bindAppButton(list, button3, 2);
				bindAppButton(list, button4, 3);
				bindAppButton(list, button5, 4);
				bindAppButton(list, button6, 5);
				bindAppButton(list, button7, 6);
				break;
			// With more than seven apps, all seven slots fill and the overflow shows the
			// remainder, e.g. ten apps gives "+3". Its AtsMoreListener leads to openMoreList.
			default:
				bindAppButton(list, button1, 0);
				bindAppButton(list, button2, 1);
				bindAppButton(list, button3, 2);
				bindAppButton(list, button4, 3);
				bindAppButton(list, button5, 4);
				bindAppButton(list, button6, 5);
				bindAppButton(list, button7, 6);
				more.setVisibility(View.VISIBLE);
				int leftApps = sizeOfList - 7;
				atsMoreTextView.setText("+"+leftApps);
				more.setOnClickListener(new AtsMoreListener(this));
				break;
			}
			
		}
		
	}
	
	/**
	 * Logs the "+ More" action, opens the full suggestion list and records the install attempt.
	 * The overflow listeners of both layouts call it.
	 */
	final void openMoreList(){
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("Action", "+ More");
		tracker.logEventWithParams(context, "ATS: Action", map);
		Intent intent = new Intent(context,AtsInstallAppSuggestionMoreList.class);
		context.startActivity(intent);
		markInstallTried();
	}
	
	

	/**
	 * Five-slot counterpart of layoutSevenButtons for densities up to 1.5. Every slot and the
	 * overflow entry are hidden first, then filled in list order, so an empty list shows nothing.
	 */
	private void layoutFiveButtons(List<ATSTileDo> list,
			FlowLayout flowLayout) {
		Button button1 = (Button) flowLayout.findViewById(R.id.tileAtsAppRecobutton1);
		Button button2 = (Button) flowLayout.findViewById(R.id.tileAtsAppRecobutton2);
		Button button3 = (Button) flowLayout.findViewById(R.id.tileAtsAppRecobutton3);
		Button button4 = (Button) flowLayout.findViewById(R.id.tileAtsAppRecobutton4);
		Button button5 = (Button) flowLayout.findViewById(R.id.tileAtsAppRecobutton5);
		LinearLayout more = (LinearLayout)flowLayout.findViewById(R.id.tileAtsAppRecoMoreLinearLayout);
		TextView atsMoreTextView = (TextView) flowLayout.findViewById(R.id.tileAtsAppRecoMoreTextView);
		int sizeOfList = list.size();
		button1.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		button3.setVisibility(View.GONE);
		button4.setVisibility(View.GONE);
		button5.setVisibility(View.GONE);
		more.setVisibility(View.GONE);
		if(sizeOfList>0){
			switch (sizeOfList) {
			case 1:
				bindAppButton(list, button1, 0);
				break;
			case 2:
				bindAppButton(list, button1, 0);
				bindAppButton(list, button2, 1);
				break;
			case 3:
				bindAppButton(list, button1, 0);
				bindAppButton(list, button2, 1);
				bindAppButton(list, button3, 2);
				break;
			case 4:
				bindAppButton(list, button1, 0);
				bindAppButton(list, button2, 1);
				bindAppButton(list, button3, 2);
				bindAppButton(list, button4, 3);
				break;
			case 5:
				bindAppButton(list, button1, 0);
				bindAppButton(list, button2, 1);
				bindAppButton(list, button3, 2);
				bindAppButton(list, button4, 3);
				bindAppButton(list, button5, 4);
				break;
			// With more than five apps, the first five are shown and the rest counted, e.g. eight
			// apps gives "+3". This layout uses AtsOverflowClickListener, which also calls
			// openMoreList.
			default:
				bindAppButton(list, button1, 0);
				bindAppButton(list, button2, 1);
				bindAppButton(list, button3, 2);
				bindAppButton(list, button4, 3);
				bindAppButton(list, button5, 4);
				more.setVisibility(View.VISIBLE);
				int leftApps = sizeOfList - 5;
				atsMoreTextView.setText("+"+leftApps);
				more.setOnClickListener(new AtsOverflowClickListener(this));
				break;
			}
			
		}
		
	}

	/**
	 * Makes the slot visible and labels it with the app's name, with its icon as the top compound
	 * drawable. The listener keeps the whole list plus the index, so the package name is read at
	 * click time; list must hold an element at index, or get throws.
	 */
	private void bindAppButton(final List<ATSTileDo> list, Button button, final int index) {
		final HashMap<String,String> map = new HashMap<String,String>();
		map.put("Action", "Icon tap");
		button.setVisibility(View.VISIBLE);
		button.setText(list.get(index).getName());
		ATSTileDo atsTileDo = list.get(index);
		button.setCompoundDrawablesWithIntrinsicBounds(null, atsTileDo.getDrawable(), null, null);
		button.setOnClickListener(new AtsIconClickListener(this,map,list,index));
	}

	/**
	 * Writes isAtsAppInstallTried=true to the ATS preferences, but only when
	 * ServerUrls.isAtsInstallTried reports false. commit writes synchronously before returning.
	 */
	final void markInstallTried(){
		if(!ServerUrls.isAtsInstallTried(context)){
			SharedPreferences prefs = SharedPrefs.getAtsPrefs(context);
			Editor editor = prefs.edit();
			editor.putBoolean("isAtsAppInstallTried", true);
			editor.commit();
		}
	}

}
