/*
 * Stand-in for Google Play services' GoogleApiClient. There is no Play services app to bind to;
 * connect() signs in with the device's Google account (the first "com.google" account that
 * AccountManager holds). The result reaches the callbacks on the main looper, as the real client's
 * does: onConnected when there is an account, otherwise onConnectionFailed with SIGN_IN_REQUIRED
 * whose resolution is the framework's account chooser (choose or add a Google account, then
 * connect again).
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    static final String ACCOUNT_TYPE = "com.google";

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<Api>();
        private final List<Scope> scopes = new ArrayList<Scope>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Logger logger = Logger.getLogger(GoogleApiClient.class);
    private final Context context;
    private final List<Api> apis;
    private final List<Scope> scopes;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            finishConnect();
        }
    };
    private boolean connecting;
    private String accountName;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = builder.apis;
        scopes = builder.scopes;
        connectionCallbacks = builder.connectionCallbacks;
        failedListeners = builder.failedListeners;
    }

    /** Starts connecting; the outcome is delivered on the main looper. */
    public void connect() {
        if (isConnected() || connecting) {
            return;
        }
        connecting = true;
        handler.post(connectRunnable);
    }

    public void disconnect() {
        handler.removeCallbacks(connectRunnable);
        connecting = false;
        accountName = null;
    }

    public boolean isConnected() {
        return accountName != null;
    }

    /**
     * The name of the account the client is signed in with, or null when not connected. Read by
     * the Plus stand-in (Plus.AccountApi).
     */
    public String getAccountName() {
        return accountName;
    }

    private void finishConnect() {
        connecting = false;
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length > 0) {
            accountName = accounts[0].name;
            if (logger.isDebugEnabled()) {
                logger.debug("Connected as " + accountName + " with " + apis + " scopes " + scopes);
            }
            for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(connectionCallbacks)) {
                callbacks.onConnected(null);
            }
        } else {
            Intent chooser = AccountManager.newChooseAccountIntent(null, null, new String[] {ACCOUNT_TYPE},
                    null, null, null, null);
            ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, chooser);
            logger.info("No Google account on the device: " + result);
            for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(failedListeners)) {
                listener.onConnectionFailed(result);
            }
        }
    }
}
