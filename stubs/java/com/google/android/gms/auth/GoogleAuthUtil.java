/*
 * Stand-in for Google Play services' GoogleAuthUtil. There is no Google sign-in server here;
 * getToken gives a token for a Google account on the device, kept with the account in
 * AccountManager (one per scope, the same on each call until replaced there).
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import org.apache.log4j.Logger;

import java.io.IOException;
import java.util.UUID;

public final class GoogleAuthUtil {

    private static final Logger logger = Logger.getLogger(GoogleAuthUtil.class);

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        AccountManager accountManager = AccountManager.get(context);
        for (Account account : accountManager.getAccountsByType("com.google")) {
            if (account.name.equals(accountName)) {
                String token = accountManager.peekAuthToken(account, scope);
                if (token == null) {
                    token = "ya29." + UUID.randomUUID().toString().replace("-", "");
                    accountManager.setAuthToken(account, scope, token);
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("Token for " + accountName + " scope " + scope);
                }
                return token;
            }
        }
        throw new GoogleAuthException("BadUsername");
    }
}
