/*
 * Shows app suggestions in a sticky-header grid and lets the user delete one with a long press.
 * onViewCreated loads the list into the static appSuggestions field and builds suggestionAdapter
 * from it. A long press opens a two-button dialog whose listeners get this fragment, one shared
 * params map and the dialog. The delete listener removes from appSuggestions and then notifies
 * suggestionAdapter. The hosting activity must implement ItemActionCallbacks; item taps reach it
 * only between onAttach and onDetach.
 */
package com.brirator.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.AtsInstallAppSuggesstionMoreListDO;
import com.ralrarix.util.FontUtil;
import com.brirator.R;
import com.brirator.adapters.SuggestionListAdapter;
import com.brirator.widget.AtsSuggestionsReader;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView.OnHeaderClickListener;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView.OnHeaderLongClickListener;

import java.util.HashMap;
import java.util.List;

public class ItemListFragment extends Fragment implements OnItemClickListener,
														  OnItemLongClickListener, 
														  OnHeaderClickListener, OnHeaderLongClickListener {

	
	private GridView gridView;
	/**
	 * This field is static, so every instance shares it and DeleteClickListener reads it directly.
	 * It is replaced each time a view is created.
	 */
	public static List<AtsInstallAppSuggesstionMoreListDO> appSuggestions;
	/**
	 * INVALID_POSITION means nothing is checked, and onSaveInstanceState saves this value only
	 * when it holds a real position.
	 */
	private int activatedPosition = ListView.INVALID_POSITION;
	private int savedListPosition;
	/**
	 * Holds the result of the last server delete made by DeleteClickListener; it stays false until
	 * a delete runs.
	 */
	public static boolean deleteSucceeded = false;
	
	private static ItemActionCallbacks noOpCallbacks = new NoOpItemCallbacks();
	/**
	 * Starts as the shared no-op object, so taps before onAttach or after onDetach do nothing
	 * instead of reaching an activity.
	 */
	private ItemActionCallbacks callbacks = noOpCallbacks;
	SuggestionListAdapter<AtsInstallAppSuggesstionMoreListDO> suggestionAdapter;

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Fails at attach time with IllegalStateException, so the cast below cannot throw.
		if (!(activity instanceof ItemActionCallbacks)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}

		callbacks = (ItemActionCallbacks) activity;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_item_grid,
				container, false);
	}

	
	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the active callbacks interface to the dummy implementation.
		callbacks = noOpCallbacks;
	}

	
	@Override
	public void onHeaderClick(AdapterView<?> parent, View view, long id) {
		
	}


	/**
	 * Returning true marks header long presses as handled.
	 */
	@Override
	public boolean onHeaderLongClick(AdapterView<?> parent, View view, long id) {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		callbacks.onItemSelected(position);
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses gridView, so this only works after onViewCreated has run. The two keys are read
		// back in onViewCreated.
		outState.putInt(ItemListFragment.KEY_LIST_POSITION, gridView.getFirstVisiblePosition());
		if (activatedPosition != ListView.INVALID_POSITION) {
			
			// Serialize and persist the activated item position.
			outState.putInt(ItemListFragment.ACTIVATED_CHOICE_POSITION, activatedPosition);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		gridView = (GridView) view.findViewById(R.id.asset_grid);
		 
	   		
	    gridView.setOnItemClickListener(this);
	    gridView.setOnItemLongClickListener(this);
	    
	    // Loads the list again on each view creation and replaces the static list for every
	    // instance.
	    appSuggestions = AtsSuggestionsReader.loadSuggestionList(
				getActivity());
		
        suggestionAdapter = new SuggestionListAdapter<AtsInstallAppSuggesstionMoreListDO>(
	        		getActivity().getApplicationContext(), appSuggestions,
	        		R.layout.ats_install_app_suggestion_list_header,
					R.layout.ats_install_app_suggestion_list_row);
        gridView.setAdapter(suggestionAdapter);
	 
		// Without saved state, savedListPosition keeps its current field value, which is 0 unless
		// it was set earlier, so the grid then starts at the top.
		if (savedInstanceState != null) {
			savedListPosition = savedInstanceState.getInt(ItemListFragment.KEY_LIST_POSITION);
		}

	    gridView.setSelection(savedListPosition);

		if (savedInstanceState != null && savedInstanceState.containsKey(ItemListFragment.ACTIVATED_CHOICE_POSITION)) {
		    //provide visual indication of which item is selected.
			activatePosition(savedInstanceState.getInt(ItemListFragment.ACTIVATED_CHOICE_POSITION));
		}

		((StickyGridHeadersGridView) gridView).setOnHeaderClickListener(this);
		((StickyGridHeadersGridView) gridView).setOnHeaderLongClickListener(this);
		
	    setHasOptionsMenu(true);
	}

	
	
	
	/**
	 * INVALID_POSITION unchecks the previously activated item, and any other value checks the
	 * given item. In both cases the value becomes the new activatedPosition.
	 */
	@SuppressLint("NewApi")
	private void activatePosition(int position) {
		if (position == ListView.INVALID_POSITION) {
			gridView.setItemChecked(activatedPosition, false);
		} else {
			gridView.setItemChecked(position, true);
		}

		activatedPosition = position;
	}
	
	/**
	 * The activity's return value is ignored. The dialog always opens, and returning true consumes
	 * the press, so no item click follows it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		callbacks.onItemLongSelected(position);
		showDeleteDialog(position);
	    
		return true;
	}
	
	/**
	 * Builds a dialog with no title bar. Both button listeners share params and the tracker, so
	 * the map holds whichever Action was put last. position is fixed when the dialog opens and is
	 * used later as an index into appSuggestions.
	 */
	private void showDeleteDialog(final int position) {
		
		AnalyticsTracker analyticTracker = new AnalyticsTracker();
	      final HashMap params = new HashMap();
		
        Typeface customFont = FontUtil.getMessageTypeface(getActivity());
        Typeface confirmButtonTypeface = FontUtil.getButtonTypeface(getActivity());
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog_Counter_Free_Minutes);            	        
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_two_button);
            	 
        
        TextView  title = (TextView) dialog.findViewById(R.id.customdialogTwoButtonMessageTextView);
        title.setTypeface(customFont);
        title.setText(getResources().getString(R.string.deleteAppSuggestion));
        
           	      TextView dialogPositiveButton = (TextView) dialog.findViewById(R.id.customdialogTwoButtondialogPositiveButton);
           	      dialogPositiveButton.setTypeface(confirmButtonTypeface);
           	      dialogPositiveButton.setText(getActivity().getString(R.string.delete));
           	      dialogPositiveButton.setOnClickListener(new DeleteClickListener(this, params, analyticTracker, position, dialog));
           	    
           	    
           	      TextView dialogNegativeButton = (TextView) dialog.findViewById(R.id.customdialogTwoButtonNegativeButton);
           	      dialogNegativeButton.setTypeface(confirmButtonTypeface);
           	      dialogNegativeButton.setText(getActivity().getString(R.string.cancel));
           	    
           	      dialogNegativeButton.setOnClickListener(new CancelClickListener(this, params, analyticTracker, dialog));
        dialog.show();
	}
	
	
		
	/**
	 * These keys are shared by onSaveInstanceState and onViewCreated; renaming one stops state
	 * saved under the old key from being restored.
	 */
	private static final String ACTIVATED_CHOICE_POSITION = "activated_position";
	private static final String KEY_LIST_POSITION = "key_list_position";

	
}
