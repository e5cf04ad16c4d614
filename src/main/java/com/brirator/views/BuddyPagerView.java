/*
 * Holds the buddy-picking page. createView inflates buddy_pager_layout and wires an autocomplete
 * name field with contact suggestions, a text watcher and an item click listener, each given this
 * view. The chosen contact is kept in selectedActionOn, and setting it shows or hides a warning
 * and refreshes the host options menu. createView must run first, because the other methods use
 * the fields it fills.
 */
package com.brirator.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrarix.activity.views.WithSomeOneAutoCompleteTextView;
import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.BuddyReminderDO;
import com.ralrarix.util.ContactSuggestionAdapter;
import com.ralrarix.util.ContactSuggestionLoader2;
import com.ralrarix.util.FontUtil;
import com.brirator.R;
import com.brirator.activity.AddReminder;

public class BuddyPagerView extends View{

	ContactSuggestionAdapter adapter;

	
	private WithSomeOneAutoCompleteTextView buddyEditText;
	
	private TextView warningTextView;
	
	AnalyticsTracker reminderListener;
	
	String selectedActionOn=null;
	
	/**
	 * Must be an Activity, since updateWarning casts it to refresh the options menu.
	 */
	Context context;
	
	public BuddyPagerView(Context context, AnalyticsTracker reminderListener) {
		super(context);
		this.context=context;
		
		this.reminderListener=reminderListener;
	}

	public View createView(ViewGroup container){
		
		Typeface typeface=FontUtil.getTypeface(context);
		
       View view = LayoutInflater.from(context).inflate(R.layout.buddy_pager_layout, container, false);

       warningTextView=(TextView)view.findViewById(R.id.buddyPagerLayoutEnterNameWarningTextView);
       
       
       buddyEditText=(WithSomeOneAutoCompleteTextView)view.findViewById(R.id.buddyPagerLayoutEnterNameEditText);
       
    	 adapter = new ContactSuggestionAdapter (context,
   		      android.R.layout.simple_dropdown_item_1line,ContactSuggestionLoader2.loadContactSuggestions(context,false));
       
   		 buddyEditText.setTypeface(typeface);
   		 buddyEditText.setAdapter(adapter);
   		 buddyEditText.addTextChangedListener(new SearchTextWatcher(this));

		 buddyEditText.setOnItemClickListener(new PersonContactClickListener(this));
		
       
       return view;
	}
	
	/**
	 * The saved name is the field's current text rather than selectedActionOn, and it is null
	 * while nothing is selected.
	 */
	public BuddyReminderDO getSaveEntry() {
		BuddyReminderDO buddyReminderDO= new BuddyReminderDO();
		
		
		if(getActionOn()==null){
			buddyReminderDO.setOnCallWith(null);
		} else {
			buddyReminderDO.setOnCallWith(buddyEditText.getText().toString());
		}
		
		return buddyReminderDO;
	}
	
	public WithSomeOneAutoCompleteTextView getBuddyEditTextView(){
		return buddyEditText;
	}
	
	public String getActionOn() {
		return selectedActionOn;
	}

	public void setActionOn(String actionOn) {
		this.selectedActionOn = actionOn;
		updateWarning();
	}
	
	/**
	 * True only when there is a selection and the warning is hidden.
	 */
	public boolean hasValidName(){
		if(warningTextView.getVisibility()==View.GONE && selectedActionOn!=null){
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * A selection also sets AddReminder.dataChanged; clearing one shows the warning and leaves
	 * that flag as it is.
	 */
	public void updateWarning(){
		if(selectedActionOn!=null){
			AddReminder.dataChanged = true;
			warningTextView.setVisibility(View.GONE);
		} else {
			selectedActionOn=null;
			warningTextView.setVisibility(View.VISIBLE);
		}
		
		ActivityCompat.invalidateOptionsMenu((Activity)context);
	}

}
