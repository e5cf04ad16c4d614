/*
 * Thin wrapper over the Flurry analytics agent. startSession initialises Flurry with the key from
 * app resources and opens a session, and endSession closes it, so events are logged between the
 * two. After each event the Flurry user id is set from the app's stored user id, turned into a
 * string.
 */
package com.ralrarix.analytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;

import java.util.Map;

public class AnalyticsTracker {

    public void logEvent(Context context, String event) 
    {   
        FlurryAgent.logEvent(event);
        setFlurryUserId(context);
    }
    
    public void logEventWithParams(Context context, String event, Map<String, String> params) 
    {   
        FlurryAgent.logEvent(event, params);
        setFlurryUserId(context);
    }

    /**
     * Same as logEventWithParams; params may be null.
     */
    public void trackEvent(Context context, String event, Map<String, String> params) 
    {   
        logEventWithParams(context, event, params);
    }

    public void startSession(Context context) 
    {
        initFlurry(context);
        FlurryAgent.onStartSession(context); 
    }
    
    public void endSession(Context context) 
    {
        FlurryAgent.onEndSession(context);
    }
    
    private void setFlurryUserId(Context context) 
    {
        FlurryAgent.setUserId(String.valueOf(SignalsHelper.getUserId(context)));
    }
    
    private void initFlurry(Context context) 
    {
        FlurryAgent.init(context, context.getResources().getString(R.string.FLURRY_KEY));
    }
}
