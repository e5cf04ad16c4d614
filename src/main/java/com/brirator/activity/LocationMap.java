/*
 * Lets the user pick a location on a Google map and returns it to the calling activity as a
 * result. onCreate takes the map from its fragment, hooks the click and camera listeners, and
 * calls requestLocation, which shows a recent last-known fix or subscribes to updates that
 * showLocation draws. A tap on the map replaces the marker with the tapped point and stops further
 * updates; a text search runs through geocodeQuery and GeocodeAddressTask. latitude and longitude
 * hold the current choice, which onClickSave returns only when latitude is non-zero, a value
 * showErrorDialog resets.
 */
package com.brirator.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.network.NetworkChecker;
import com.ralrarix.util.DialogHelper;
import com.ralrarix.util.FontUtil;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;

import java.util.List;

import org.apache.log4j.Logger;

public class LocationMap extends Activity implements LocationListener,
        OnCameraChangeListener, OnMapClickListener {

    /**
     * Null when the fragment cannot supply a map; listeners are registered only on a real map, so
     * onMapClick can use it unchecked.
     */
    GoogleMap map;
    LocationManager locationManager;
    /**
     * Assigned in onCreateOptionsMenu; hideKeyboard reads its window token, so it relies on the
     * menu having been created.
     */
    SearchView searchView;
    private NetworkChecker networkUtil;
    /**
     * Package-visible, and sent back as the Query extra by onClickSave.
     */
    String searchQuery;
    final Logger logger = Logger.getLogger(LocationMap.class);
    /**
     * The chosen point; onClickSave treats a latitude of 0 as nothing chosen.
     */
    double latitude = 0, longitude = 0;
    private AnalyticsTracker analyticsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SignalsHelper.applyStoredLocale(this);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        setContentView(R.layout.location_map);
        networkUtil = new NetworkChecker(this);

        /*
         * check and initializing the map fragment
         */
        if (map == null) {
            map = ((MapFragment) getFragmentManager().findFragmentById(R.id.locationMapView)).getMap();
            /**
             * If map is null means either google play services is not
             * available or device is not supporting map
             */
            if (map != null) {

                initMapListeners();
            }
        }
        /** Getting the location service */
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        analyticsTracker = new AnalyticsTracker();
        // requestLocation reads locationManager and networkUtil, so it runs after both are set.
        requestLocation();
    }

    private void initMapListeners() {

        GoogleMap.OnMapClickListener mapClickListener = this;
        map.setOnMapClickListener(mapClickListener);
        map.setOnCameraChangeListener(this);


    }

    /*
     * Shows the last known location if it is accurate enough; otherwise,
     * when online, listens for updates from every provider, else shows an
     * error
     */
    private void requestLocation() {

        /** Earlier record will be erased */
        if (map != null) {
            map.clear();
        }
        String bestProvider = null;
        Criteria criteria = new Criteria();
        // An empty Criteria with enabledOnly false may name a disabled provider, whose cached fix
        // can still be used; null means there is no provider at all.
        bestProvider = locationManager.getBestProvider(criteria, false);
        Location lastLocation = null;
        if (bestProvider != null) {
            lastLocation = locationManager.getLastKnownLocation(bestProvider);

        }
        // A cached fix is used only when its accuracy radius is 2000 metres or less: a 150 m fix
        // is shown at once, while a 3000 m fix falls through to live updates.
        if (lastLocation != null && lastLocation.getAccuracy() <= 2000) {
            showLocation(lastLocation);
        } else if (networkUtil.isNetworkConnected()) {
            List<String> providers = locationManager.getAllProviders();
            for (String provider : providers) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Location Providers: " + provider);
                }
                // minTime and minDistance of 0 request every update from each provider; each one
                // calls showLocation until onMapClick or onDestroy removes this listener.
                locationManager.requestLocationUpdates(provider, 0, 0, this);
            }

        } else {
            // Offline with no usable cached fix; the error dialog also resets latitude, so nothing
            // is returned on save.
            showErrorDialog(getString(R.string.error), getString(R.string.noInternet));
        }
    }

    @Override
    public void onMapClick(LatLng latlong) {
        // Clearing first leaves one marker for the tapped point; removing updates stops later
        // fixes from adding markers and overwriting latitude and longitude.
        map.clear();
        hideKeyboard();
        latitude = latlong.latitude;
        longitude = latlong.longitude;
        map.addMarker(new MarkerOptions().position(latlong).icon(BitmapDescriptorFactory.fromResource(R.drawable.add_reminder_location_pointer)));
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Registered in initMapListeners, but camera moves are ignored.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * Function for adding search bar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.location_map, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.add_action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.searchHint));
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();

        Typeface customTypeface = FontUtil.getTypeface(this);
        // The SearchView's internal children are found by the platform id names search_button,
        // search_mag_icon, search_src_text and search_plate and restyled with app drawables,
        // colour and typeface.
        int searchButtonId = searchView.getContext().getResources().getIdentifier("android:id/search_button", null, null);
        final ImageView searchButtonImage = (ImageView) searchView.findViewById(searchButtonId);
        searchButtonImage.setImageResource(R.drawable.search_button_drawable);
        int searchMagId = this.getResources().getIdentifier("android:id/search_mag_icon", null, null);
        int SearchTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(SearchTextId);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTypeface(customTypeface);
        ImageView searchMagImage = (ImageView) searchView.findViewById(searchMagId);
        searchMagImage.setImageResource(R.drawable.add_reminder_location_search);
        int plateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View plate = searchView.findViewById(plateId);
        plate.setBackgroundResource(R.drawable.add_reminder_locationmap);
        searchView.setOnQueryTextListener(new LocationSearchListener(this));

        return super.onCreateOptionsMenu(menu);
    }

    /*
     * Handles the up button in the action bar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item is consumed with no action; Up logs, hides the keyboard, finishes and
        // slides out to the right; other ids go to the superclass.
        switch (item.getItemId()) {
            case R.id.add_action_search:
                break;
            case android.R.id.home:
                analyticsTracker.logEvent(this, "AR: Location search back");

                hideKeyboard();
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Handle Back pressed
     */
    @Override
    public void onBackPressed() {
        // Finishing without setResult gives the caller RESULT_CANCELED.
        analyticsTracker.logEvent(this, "AR: Location search back");
        finish();
    }

    /**
     * Marks the given location on the map and moves the camera to it
     */
    private void showLocation(Location location) {
        // Overwrites the chosen coordinates with the fix even when the map is null, and adds a
        // marker at zoom 15 without clearing earlier markers.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        LatLng latLng = new LatLng(latitude, longitude);

        if (map != null) {
            map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.add_reminder_location_pointer)));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        }

    }

    public void onClickSave(View view) {
        analyticsTracker.logEvent(this, "AR: Location search saved");
        // With a chosen point, both coordinates and the query go back with RESULT_OK; otherwise
        // the activity just finishes and the caller gets RESULT_CANCELED.
        if (latitude != 0) {
            Intent i = new Intent();
            i.putExtra("Latitude", latitude);
            i.putExtra("Longitude", longitude);
            i.putExtra("Query", searchQuery);
            setResult(RESULT_OK, i);
            finish();
        } else
            finish();

    }

    @Override
    public void onStart() {
        super.onStart();
        analyticsTracker.startSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        analyticsTracker.endSession(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            // Stops the updates requestLocation registered so the manager no longer calls this
            // activity.
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        showLocation(location);

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Shows a progress dialog, hides the keyboard and runs GeocodeAddressTask on the query; the
     * dialog's cancel listener receives the task so that cancelling the dialog can act on it.
     */
    void geocodeQuery(String query) {

        final ProgressDialog progressDialog = DialogHelper.showProgress(LocationMap.this, getString(R.string.gettingLocation), true);
        hideKeyboard();
        final GeocodeAddressTask getlatlng = new GeocodeAddressTask(this);
        progressDialog.setOnCancelListener(new LocationCancelListener(this, getlatlng));
        getlatlng.execute(query);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    /**
     * Shows an error dialog with a single OK button
     */
    final void showErrorDialog(String title, String errorMessage) {
        // Resetting latitude makes a later onClickSave finish without a result.
        analyticsTracker.logEvent(this, "AR: Location Search Error");
        latitude = 0;
        Typeface customTypeface = FontUtil.getTypeface(this);
        Typeface boldCustomTypeface = FontUtil.getBoldTypeface(this);
        Dialog dialog = new Dialog(LocationMap.this, R.style.Theme_Dialog_Counter_Free_Minutes);
        SpannableString titletext = new SpannableString(title);
        titletext.setSpan(FontUtil.getTypeface(this), 0, titletext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setTitle(titletext);
        dialog.setContentView(R.layout.custom_dialog_one_button);
        // Takes child 1 of the first child of the dialog's decor view and colours it with
        // shifu_text; this depends on the platform dialog's view layout.
        ViewGroup root = (ViewGroup) dialog.getWindow().getDecorView();
        ViewGroup subRoot = (ViewGroup) root.getChildAt(0);
        subRoot.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.shifu_text));

        TextView messageTextView = (TextView) dialog.findViewById(R.id.customdialogOneButtonMessageTextView);
        messageTextView.setTypeface(customTypeface);
        messageTextView.setText(errorMessage);
        TextView allowbutton = (TextView) dialog.findViewById(R.id.customdialogOneButtonALL);
        allowbutton.setTypeface(boldCustomTypeface);
        allowbutton.setText(getString(R.string.okay));
        // DialogDismissListener receives the dialog so the OK button can close it.
        allowbutton.setOnClickListener(new DialogDismissListener(this, dialog));
        dialog.show();
    }

}
