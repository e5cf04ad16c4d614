/*
 * Lets the user link a Google+ account or put it off. onCreate reads the signup type and builds a
 * GoogleApiClient, but it connects only after the connect button is tapped. A connection failure
 * that has a resolution is kept in connectionResult and resolved through the resolution screen
 * while resolutionPending is set. A successful connection starts GoogleTokenTask, and
 * linkSocialAccount then builds a SocialDO from accessToken and hands it to SocialRegisterTask.
 * The Later button updates the bulletin and closes the screen, and onDestroy disconnects the
 * client.
 */
package com.brirator.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.plus.Plus;
import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.dataobject.v3.SocialDO;
import com.ralrarix.network.NetworkChecker;
import com.ralrarix.util.DialogHelper;
import com.ralrarix.util.FontUtil;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;
import com.brirator.views.CustomTypefaceSpan;

import org.apache.log4j.Logger;

public class SocialLogin extends Activity implements View.OnClickListener,
        ConnectionCallbacks, OnConnectionFailedListener {
    
	GoogleApiClient apiClient;
    /**
     * Set once the user asks to connect, so a failure that arrives in onConnectionFailed is
     * resolved at once. It is cleared before a resolution starts and when the client connects.
     */
    private boolean resolutionPending;
    private static final int REQUEST_CODE_RESOLUTION = 9000;
    /**
     * This class starts no request with this code; an OK result carrying it reruns the token task.
     */
    private static final int RC_AUTHORISATION_PROCESS = 9001;
    private ConnectionResult connectionResult;
    ProgressDialog progressDialog;
    private NetworkChecker networkChecker;
    private TextView headingTextView;
    private Button socialButton, laterButton;
    final Logger logger = Logger.getLogger(SocialLogin.class);
    /**
     * Read by linkSocialAccount for type 2 and never assigned in this class; while it is null,
     * linking ends in the relogin toast and a disconnect.
     */
    String accessToken;
    /**
     * The bulletin event of the Home tile for this signup type (5 for Google+), which Later and a
     * successful link mark as acted on.
     */
    int linkStatus;
    private int signupType;
    private AnalyticsTracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SpannableString title = new SpannableString(getString(R.string.socialSignUpGoogleConnect));
        title.setSpan(new CustomTypefaceSpan(this, "Roboto-Medium.ttf"), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        actionBar.setTitle(title);
        setContentView(R.layout.social_login);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The starting intent must carry extras, or this line throws. A missing key reads as 0,
        // which takes the default branch below and hides the connect button.
        signupType = bundle.getInt("SocialSignupType");
        

        socialButton = (Button) findViewById(R.id.socialSignupSocialButton);
        laterButton = (Button) findViewById(R.id.socialSignupLaterButton);
        laterButton.setOnClickListener(this);
        headingTextView = (TextView) findViewById(R.id.socialSignupHeadingTextView);
        Typeface typeface = FontUtil.getTypeface(SocialLogin.this);

        socialButton.setTypeface(typeface);
        laterButton.setTypeface(typeface);
        tracker = new AnalyticsTracker();
        
        
        // Type 2 is Google+; any other type hides the connect button
        switch (signupType) {
        	case 2:
        		headingTextView.setTypeface(FontUtil.getTypeface(this));
        		headingTextView.setText(getString(R.string.socialSignUpGooglePlus));
        		linkStatus = 5;
        		break;
        	
        	default:
                // For any other type linkStatus stays 0, and Later passes that value to the
                // bulletin update.
                socialButton.setVisibility(View.GONE);
        }

        // Built here but not connected: onClick or onActivityResult starts the connection, and
        // onDestroy disconnects it.
        apiClient = new GoogleApiClient.Builder(this)
        		.addScope(Plus.SCOPE_PLUS_LOGIN)
        		.addScope(Plus.SCOPE_PLUS_PROFILE)
        		.addConnectionCallbacks(this)
        		.addOnConnectionFailedListener(this)
        		.addApi(Plus.API)
        		.build();        	
        
        progressDialog = new ProgressDialog(this);
        findViewById(R.id.socialSignupSocialButton).setOnClickListener(this);
        
        networkChecker = new NetworkChecker(this);        
    }
        

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.socialSignupSocialButton:
                
                	// Nothing happens when the client is already connected and the network is up;
                	// with no network only the toast is shown. Setting resolutionPending first
                	// means that a failed plain connect launches the resolution from
                	// onConnectionFailed without another tap.
                	if(!apiClient.isConnected() &&  networkChecker.isNetworkConnected()) {

                        resolutionPending = true;
                        if (connectionResult != null) {
                            resolveConnectionError();
                        } else {
                            apiClient.connect();
                        }
                        
                	}
                	else if(!networkChecker.isNetworkConnected()) {
                        DialogHelper.showToast(this, getString(R.string.loginFailedNoNetwork));            		
                	}
                	
                break;

            case R.id.socialSignupLaterButton:
            	
            	tracker.logEvent(this, "G+: Later");
            	// Writes client action 1 for the event held in linkStatus. onBackPressed closes
            	// with the same animation but skips this update.
            	ContentWriter.updateBulletinClientActionByEvent(this, 1, linkStatus);
            	finish();
                overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_top_to_bottom);
                break;

        }
    }
   
    private void resolveConnectionError() {
        try {
        	// Cleared before starting, so a further failure reported while the resolution screen
        	// is open is stored but not resolved a second time. If the intent cannot be sent, a
        	// fresh connect is tried instead.
        	resolutionPending = false;
            connectionResult.startResolutionForResult(SocialLogin.this, REQUEST_CODE_RESOLUTION);
        } catch (IntentSender.SendIntentException e) {
            apiClient.connect();
            logger.error("SendIntentException", e);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        logger.info("ConnectionFailed");
        // A failure without a resolution is only logged: connectionResult keeps its old value and
        // the user sees nothing.
        if (result.hasResolution()) {
            connectionResult = result;
            if (resolutionPending) {
                resolveConnectionError();
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        logger.info("Connected");
        // After this, a later failure is only stored and waits for the next tap on the connect
        // button.
        resolutionPending = false;
        new GoogleTokenTask(this).execute();
    }

    @Override
    public void onResume() {
    	super.onResume();
    }
 
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        if (requestCode == REQUEST_CODE_RESOLUTION && responseCode == Activity.RESULT_OK) {
            resolutionPending = true;
            // Drops the used resolution so that the next failure is a fresh one. resolutionPending
            // is set again so that failure is resolved at once, while the progress dialog, which
            // cannot be cancelled, covers the wait.
            connectionResult = null;
            apiClient.connect();
            progressDialog.setMessage(getString(R.string.signingIn));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else if (requestCode == RC_AUTHORISATION_PROCESS && responseCode == Activity.RESULT_OK) {
            new GoogleTokenTask(this).execute();
            progressDialog.setMessage(getString(R.string.signingIn));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else if(responseCode == RESULT_CANCELED){
        	DialogHelper.showCustomToastTop(this, getString(R.string.ReloginRequired));
        	
        } else {
        	DialogHelper.showCustomToastTop(this, getString(R.string.ReloginRequired) + "resultCode: " + responseCode );
        }
    }

    /**
     * Only type 2 takes a token and sets linkStatus; any other type leaves token null and goes
     * straight to the relogin toast and a disconnect. For type 2 with accessToken set, the
     * SocialDO carries the stored user id, linked flag 1, type 2 and the token, and
     * SocialRegisterTask runs behind a progress dialog.
     */
    final void linkSocialAccount(int type) {
        String token = null;
        SocialDO socialSignup = new SocialDO();
        socialSignup.setUserId(SignalsHelper.getUserId(this));
        socialSignup.setIsLinked(1);
        socialSignup.setSocialTypeId(type);

        switch (type) {
        	case 2:
        		tracker.logEvent(this, "G+: Connect");
        		token = accessToken;
        		linkStatus = 5;
        		break;
        	
        }
        
        if(token != null){
        	
            socialSignup.setAccessToken(token);
            DialogHelper.showProgress(this, getString(R.string.registingDevice), false);
            new SocialRegisterTask(this).execute(socialSignup); 	
            
        }
        else {
        	DialogHelper.showCustomToastTop(this, getString(R.string.ReloginRequired));
        	disconnectApiClient();
        }

    }
    
    private void disconnectApiClient(){    	
        apiClient.disconnect();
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

    @Override
    protected void onDestroy() {
        // Runs on every destroy, even when a failed link has already disconnected the client.
        disconnectApiClient();
        super.onDestroy();
    }

	@Override
	public void onConnectionSuspended(int cause) {		
        logger.info("Disconnected. Bye!");
	}

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, so each one counts as handled; the home item acts like the
        // back key.
        return true;
    }
    
    @Override
    public void onBackPressed() {

    	tracker.logEvent(this, "G+: Back");
    	finish();
        overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_top_to_bottom);
    }

}
