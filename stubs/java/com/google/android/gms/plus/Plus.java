/*
 * Stand-in for Google Play services' Plus entry point: the Google+ API and scopes a
 * GoogleApiClient is built with, and AccountApi, which names the account the client signed in with.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Plus {

    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.me");
    public static final Accounts AccountApi = new Accounts();

    private Plus() {
    }

    public static final class Accounts {

        private Accounts() {
        }

        /** The signed-in account's name; null while the client is not connected. */
        public String getAccountName(GoogleApiClient client) {
            return client.getAccountName();
        }
    }
}
