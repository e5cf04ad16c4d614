/*
 * Builds the location page of a pager. It inflates the layout and fills a spinner with two fixed
 * prompt entries, the given locations in sorted order and a trailing empty entry. It also wires
 * the repeat button to LocationRepeatClickListener, which writes the recurring flag back into this
 * view. createView must run before getSpinner, getElementCount or selectLocation, because it
 * creates the spinner, the adapter and the list they use.
 */
package com.brirator.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralrarix.analytics.AnalyticsTracker;
import com.brirator.R;
import com.brirator.adapters.HintSpinnerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class LocationPagerView extends View {
    Context context;
    AnalyticsTracker analytics;
    private HintSpinnerAdapter adapter;
    public List<String> selectedLocations;
    private LocationCustomSpinner spinner;
    public Button recurringButton;
    public short recurring;

    public LocationPagerView(Context context, AnalyticsTracker analyticsTracker) {
        super(context);
        this.context = context;
        analytics = analyticsTracker;
    }

    public View createView(ViewGroup container, Set<String> recurringLocations) {
        View view = LayoutInflater.from(context).inflate(R.layout.location_pager_layout, container, false);

        spinner = (LocationCustomSpinner) view.findViewById(R.id.locationPagerLayoutSpinner);
        recurringButton = (Button) view.findViewById(R.id.locationPageLayoutButton);
        // Copies the given set into a fresh list, so locations added later by selectLocation never
        // reach the caller's set.
        selectedLocations = new ArrayList<String>();
        // Add the given locations, if any
        if (recurringLocations != null) {
            selectedLocations.addAll(recurringLocations);
        }
        setupSpinner(selectedLocations);
        setupButton();

        return view;
    }

    public LocationCustomSpinner getSpinner() {
        return spinner;
    }

    public int getElementCount() {
        // The count includes the two prompt entries and the trailing empty entry, so two stored
        // locations give 5.
        return adapter.getCount();
    }

    /**
     * Sets up the location spinner.
     */
    private void setupSpinner(List<String> locationList) {

        adapter = new HintSpinnerAdapter(context, R.layout.spinner_textview_right, false);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_textview);
        adapter.add(context.getString(R.string.currentLoction));
        adapter.add(context.getString(R.string.selectLocation));

        // Sorts selectedLocations in place; with locations {Work, Home} the adapter reads [current
        // location, select location, Home, Work, ""].
        Collections.sort(locationList);
        adapter.addAll(locationList);
        // Append an empty string to the end of the list.
        adapter.add("");
        // Apply the adapter to the spinner.
        spinner.setAdapter(adapter);
    }

    /**
     * Sets up the recurring button.
     */
    private void setupButton() {
        recurringButton.setOnClickListener(new LocationRepeatClickListener(this));
    }

    /**
     * Scans every entry, the prompts included, and selects each one equal to the name, so the last
     * match wins. An unknown name is added to the list and the adapter is rebuilt: with [Home,
     * Work], selecting Office gives [current, select, Home, Office, Work, ""] and position 3. A
     * null name does nothing.
     */
    public void selectLocation(String locationName) {
        if (locationName != null) {
            boolean selected = false;
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).equals(locationName)) {
                    spinner.setSelection(i);
                    selected = true;
                }
            }
            if (!selected) {
                selectedLocations.add(locationName);
                setupSpinner(selectedLocations);
                spinner.setSelection(adapter.getPosition(locationName));
            }
        }
    }
}
