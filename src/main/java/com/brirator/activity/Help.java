/*
 * Shows the help page in a WebView while a progress dialog is on screen. onCreate styles the
 * action bar title, creates the analytics tracker and then loads the page, and the dialog is
 * passed to HelpProgressChromeClient. The analytics session runs from onStart to onStop, and the
 * stored locale is applied each time the activity resumes.
 */
package com.brirator.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.webkit.WebView;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.util.DialogHelper;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;
import com.brirator.views.CustomTypefaceSpan;

public class Help extends Activity {
    /**
     * Created in onCreate and used by onStart, onStop and onBackPressed.
     */
    private AnalyticsTracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SpannableString actionTitle = new SpannableString(
                getString(R.string.action_help));
        actionTitle.setSpan(
                new CustomTypefaceSpan(this, "Roboto-Regular.ttf"), 0,
                actionTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tracker = new AnalyticsTracker();
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setTitle(actionTitle);
        setContentView(R.layout.help);
        // Needs to run after setContentView, since the WebView is looked up in the inflated help
        // layout.
        setupWebView();
    }

    private void setupWebView() {
        WebView webView = (WebView) findViewById(R.id.helpWebview);

        // The dialog starts with the text "0 %" and is handed to the chrome client, which receives
        // the WebView's progress callbacks.
        final ProgressDialog progressDialog = DialogHelper.showProgress(this,
                "0 %", true);
        webView.setWebChromeClient(new HelpProgressChromeClient(this,
                progressDialog));
        // JavaScript is enabled, and overview mode with a wide viewport fits the page width to the
        // screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setPadding(0, 0, 0, 0);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // The current scale is multiplied by 60 and truncated to an int percentage; a scale of 1.0
        // gives an initial scale of 60 percent.
        int scaleInPercentage = (int) (webView.getScale() * 60.0f);
        webView.setInitialScale(scaleInPercentage);
        webView.loadUrl("http://help.example/");
    }

    @Override
    public void onBackPressed() {
        tracker.logEvent(this, "Help: Back");
        // finish comes first so the zoom and top-to-bottom animations apply to this exit.
        finish();
        overridePendingTransition(R.anim.activity_zoom_in,
                R.anim.activity_top_to_bottom);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // Home goes through onBackPressed, so it logs the same event and plays the same
            // animation as the back key.
            onBackPressed();
            break;
            
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored locale is applied again each time the activity resumes.
        SignalsHelper.applyStoredLocale(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        tracker.startSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        tracker.endSession(this);
    }

}
