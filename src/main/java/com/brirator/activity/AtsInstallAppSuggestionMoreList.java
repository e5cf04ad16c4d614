/*
 * Shows the screen listing app suggestions for a newly installed app, with a heading naming the
 * device it came from. onCreate builds the styled action bar, fills the heading from static state
 * in AtsSuggestionsReader, starts an analytics session and logs a notification click when the
 * launching intent asks for it. Taps on list items arrive through the ItemActionCallbacks methods
 * and open the store page of the package at that position in ItemListFragment.appSuggestions.
 * Leaving the screen triggers a suggestion sync only when ItemListFragment reports a successful
 * delete.
 */
package com.brirator.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.widget.TextView;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.util.DialogHelper;
import com.ralrarix.util.ats.ServerUrls;
import com.brirator.R;
import com.brirator.fragment.ItemActionCallbacks;
import com.brirator.fragment.ItemListFragment;
import com.brirator.views.CustomTypefaceSpan;
import com.brirator.widget.AtsSuggestionsReader;

import java.util.HashMap;

public class AtsInstallAppSuggestionMoreList extends Activity implements
        ItemActionCallbacks {

    /**
     * Created in onCreate, which always runs before onStart, onStop, onItemSelected and
     * onBackPressed, so those callbacks can use it without a null check.
     */
    private AnalyticsTracker mAnalyticsTracker;
    private TextView mDeviceNameTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The span covers the whole title, from index 0 to its length, so every character gets the
        // medium font.
        SpannableString actionTitle = new SpannableString(
                getString(R.string.newAppInstall));
        actionTitle.setSpan(
                new CustomTypefaceSpan(this, "Roboto-Medium.ttf"), 0,
                actionTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setTitle(actionTitle);

        setContentView(R.layout.ats_install_suggestion_list);
        setupDeviceName();

        // Extras are null when the activity is started without any, which is why the notification
        // branch is guarded.
        Bundle bundle = getIntent().getExtras();

        mAnalyticsTracker = new AnalyticsTracker();
        mAnalyticsTracker.startSession(this);
        if (bundle != null) {
            // The click is logged only when the flag is true and an "Action" string is present;
            // that string becomes the "Type" parameter of the event.
            if (bundle.getBoolean("Notification: Click", false)) {
                String atribute = bundle.getString("Action", null);
                if (atribute != null) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Type", atribute);
                    mAnalyticsTracker.logEventWithParams(this,
                            "Notification: Click", params);
                }
            }
        }
    }

    /**
     * Fills the heading TextView and must run after setContentView, because the view is looked up
     * in the inflated layout.
     */
    private void setupDeviceName() {
        mDeviceNameTextView = (TextView) findViewById(R.id.atsInstallAppSugesstionListTextView);
        String lastDeviceName = null;
        // When deviceChanged is set, the generic other-devices string replaces the stored name, so
        // lastDeviceName is never read in that case.
        if (AtsSuggestionsReader.deviceChanged) {
            lastDeviceName = getString(R.string.otherDevices);
        } else {
            lastDeviceName = AtsSuggestionsReader.lastDeviceName;
        }
        System.out.println("Ats Device Name : " + lastDeviceName);
        // For a stored name of Tab the heading reads as the newApplicationInstalledOn string
        // followed by 'Tab'.
        String value = getString(R.string.newApplicationInstalledOn) + " '"
                + lastDeviceName + "'.";
        mDeviceNameTextView.setText(value);
    }

    @Override
    public void onItemSelected(int position) {

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("Action", "Icon tap");
        mAnalyticsTracker.logEventWithParams(this, "ATS: More", params);
        // The position is used directly as an index into the static suggestions list, so that list
        // must hold items in the same order the fragment displays them.
        String packagename = ItemListFragment.appSuggestions.get(position)
                .getPackageName();
        Uri uri = Uri.parse("market://details?id=" + packagename);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            DialogHelper.showShortToast(this,
                    getString(R.string.playAppNotFound));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // The home button reuses onBackPressed, so it gets the same animation, sync check and
            // analytics event as the back key.
            onBackPressed();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onItemLongSelected(int position) {
        // Returning true consumes the long press, and nothing else happens.
        return true;
    }

    @Override
    public void onBackPressed() {
        // finish is called before overridePendingTransition so the slide animation applies to this
        // exit.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        // The sync runs only if a delete in ItemListFragment succeeded; otherwise back just closes
        // the screen.
        if (ItemListFragment.deleteSucceeded) {
            ServerUrls.syncAtsSuggestions(this, false);
        }
        mAnalyticsTracker.logEvent(this, "ATS: More back");
    }

    @Override
    public void onStart() {
        super.onStart();
        mAnalyticsTracker.startSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mAnalyticsTracker.endSession(this);
    }

}
