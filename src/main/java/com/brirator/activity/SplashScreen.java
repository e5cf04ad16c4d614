/*
 * Chooses the first screen after launch. onCreate reads the stored registration stage, starts a
 * cleanup task and the client-action scheduler, posts a navigation runnable, and logs whether the
 * app was opened from a notification or a widget. navigateNext sends stage 2 and above to Home and
 * any lower stage to SignUp. The runnable is posted with no delay to a Handler on this thread, so
 * it runs only after onCreate returns, by which time homeIntent and any widget extra are set.
 */
package com.brirator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.WidgetDo;
import com.ralrarix.lifecycle.LifecycleHelper;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;
import com.brirator.widget.ClientActionScheduler;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Splash screen that opens Home or SignUp depending on the stored registration stage.
 */
public class SplashScreen extends Activity {

    private final Logger logger = Logger.getLogger(SplashScreen.class);
    private Handler handler;
    private Intent homeIntent;
    private int registrationStage;
    private AnalyticsTracker tracker;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        clearStoredSession();

        SharedPreferences prefs = getSharedPreferences("RegisterProcess", Context.MODE_PRIVATE);
        // A missing value reads as 1, so a fresh install goes to SignUp; a stored 2 or 3 leads to
        // Home.
        registrationStage = prefs.getInt("RegStage", 1);

        if(logger.isDebugEnabled())
        	logger.debug("user registration stage is : " + registrationStage);
        
        setContentView(R.layout.old_signals_alpha_launch);
        startBackgroundTasks();
        // Must come after startBackgroundTasks, which creates the handler this posts to.
        scheduleNavigation();

        homeIntent = new Intent(this, Home.class);
        
        Bundle data = getIntent().getExtras();

        tracker = new AnalyticsTracker();
        tracker.startSession(this);
        
        // A notification click is logged only when it names an Action, and the branches below then
        // do not run even if their extras are present.
        if(data != null && data.getBoolean("Notification: Click", false)){
        	
        	String type = data.getString("Action", null); 
        	if(type != null){
        		
        		HashMap<String, String> params = new HashMap<String, String>();        		
            	params.put("Type", type);      	        		
            	tracker.logEventWithParams(this, "Notification: Click", params);
            	
        	}
        	
        } else if(data != null){
        
        	if(data.containsKey("notifySuggest") && data.getString("notifySuggest").equals("Notification: Persist")){
        	   		
        		HashMap<String, String> params = new HashMap<String, String>();        		
            	params.put("Action", "shifu");      	        		
            	tracker.logEventWithParams(this, "Notification: Persist", params);
                        	        
            } 
            
            else if(data.containsKey("widgetData")) {
            	
            	// The tile type is logged, and the same parcel is passed on to Home; the SignUp
            	// path never receives it.
            	WidgetDo widgetDo = data.getParcelable("widgetData");
            	
            	HashMap<String, String> params = new HashMap<String, String>();        		
            	params.put("Type", String.valueOf(widgetDo.getTileType()));      	        		
            	tracker.logEventWithParams(this, "Widget: Tile tap", params);
            	        	
            	homeIntent.putExtra("widgetData", widgetDo);
            }
        }
                       
    }

    private void startBackgroundTasks() {
        SplashCleanupTask splashCleanupTask = new SplashCleanupTask(this);
        splashCleanupTask.execute();
        
        new ClientActionScheduler(this);
        handler = new Handler();
    }

    private void scheduleNavigation() {
        handler.postDelayed(new SplashFinishRunnable(this), 0);
    }

    private void clearStoredSession() {
        // Only increments the session count, and only when a non-zero user id is stored; nothing
        // is cleared.
        int userid = SignalsHelper.getUserId(this);
        if (userid != 0)
            SignalsHelper.incrementSessionCount(this);
    }

    final void navigateNext() {
    	if(registrationStage >= 2){
            startActivity(homeIntent);
            overridePendingTransition(0, 0);
    	}
    	else{
    		startActivity(new Intent(this, SignUp.class));
    		overridePendingTransition(0, 0);
    	} 
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	tracker.endSession(this);
    	// Ends the session opened in onCreate, then calls the lifecycle helper's stop hook.
    	new LifecycleHelper(this).onScreenStop();
    }
    
}
