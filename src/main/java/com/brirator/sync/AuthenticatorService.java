package com.brirator.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * @description: AuthenticatorService hands the Authenticator of the com.ralrarix account
 * 				 to the phone's account manager.
 */
public class AuthenticatorService extends Service {
	private Authenticator authenticator;

	@Override
	public void onCreate() {
		super.onCreate();
		authenticator = new Authenticator(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return authenticator.getIBinder();
	}
}
