package com.ralrarix.fetch;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralrarix.util.SignalsActions;
import com.brirator.R;

import java.io.IOException;

class GcmRegisterTask extends AsyncTask<Object, Object, Object> {
	final GcmRegistrar registrar;

	GcmRegisterTask(GcmRegistrar registrar) {
		this.registrar = registrar;
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return registerGcm(arg0);
	}

	protected String registerGcm(Object... arg0) {
		String msg = "";
		try {

			if (registrar.gcm == null) {
				registrar.gcm = GoogleCloudMessaging.getInstance(registrar.context);
			}
			registrar.regId = registrar.gcm.register(registrar.context.getResources().getString(
					R.string.GCM_REGISTRATION_ID));
			msg = "Device registered, registration ID=" + registrar.regId;

			// send reg id to the server
			SignalsActions sa = new SignalsActions();
			sa.registerDevice(registrar.regId, registrar.context);
			// store regid in preferences
			registrar.storeRegId(registrar.context, registrar.regId);

		} catch (IOException ex) {
			msg = "Error :" + ex.getMessage();
		}
		return msg;
	}
}
