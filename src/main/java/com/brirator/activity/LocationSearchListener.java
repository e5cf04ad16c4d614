package com.brirator.activity;

import android.widget.SearchView;

/**
 * Drives the map search from the SearchView.
 */
class LocationSearchListener implements SearchView.OnQueryTextListener {

    private final LocationMap map;

    LocationSearchListener(LocationMap map) {
        this.map = map;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // called when the search query was submitted.
        map.geocodeQuery(query);
        map.searchQuery = query;
        // Stop current-location updates so they don't move the map away from the searched place.
        if (map.locationManager != null) {
            // The map itself is the registered location listener, so it is the one removed.
            map.locationManager.removeUpdates(map);
        }
        // Returning true marks the submit as handled, so SearchView does not launch its default
        // search intent.
        return true;
    }

    /**
     * Returning false leaves typing to SearchView's default handling. Nothing is searched until
     * submit.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // called when the query text in search is changed.
        return false;
    }
}
