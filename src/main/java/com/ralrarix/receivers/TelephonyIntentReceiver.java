package com.ralrarix.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.ralrarix.services.ActionTelephonyHappen;
import com.ralrarix.services.CommonGeneralParamService;
import com.ralrarix.util.TaggedLogger;
import com.brirator.telephony.CallStateListener;

/**
 * Receives outgoing call, phone state and SMS broadcasts and forwards them to
 * the telephony services.
 */
public class TelephonyIntentReceiver extends BroadcastReceiver {

	private final TaggedLogger log = TaggedLogger
			.withTag(TelephonyIntentReceiver.class.getName());
	/**
	 * Static so only one listener is registered per process across broadcasts. A new process
	 * starts with null and registers again on the next PHONE_STATE.
	 */
	private static CallStateListener phoneStateListener;
	private SharedPreferences preferences;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Must be assigned before savePhoneNumber, which reads this field.
		preferences = context.getSharedPreferences(
				"TelephoneTag", 0);

		// Outgoing calls send TypePopUp 3. Received SMS send 0.
		if (intent.getAction().intern() == "android.intent.action.NEW_OUTGOING_CALL") {
			String phoneNumber = intent
					.getStringExtra("android.intent.extra.PHONE_NUMBER");
			log.debug("TelePhone Dialing Number: " + phoneNumber);
			// saving dialed phone number here
			savePhoneNumber(phoneNumber);
			// Going to start telephony services here
			startTelephonyService(7,
					ActionTelephonyHappen.class, phoneNumber, context,
					3);
		}
		// Phone state changes
		else if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {

			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			/*
			 * If our phoneListner is null then create a new one else not
			 */
			if (phoneStateListener == null) {
				phoneStateListener = new CallStateListener(context);

				// Registered only on the first PHONE_STATE. Later call-state changes reach the
				// existing listener directly.
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_CALL_STATE);
			}

		}
		// Getting information from SMS
		else if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
			// A missing "pdus" extra throws inside the try and is only logged. Only the first PDU
			// is read for the sender address.
			Object[] pdus = (Object[]) intent.getExtras().get("pdus");

			try {
				if (0 < pdus.length) {
					SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[0]);
					if (log.isDebugEnabled2()) {
						log.debug("sms received from: "
								+ message.getOriginatingAddress());
					}
					startTelephonyService(11,
							ActionTelephonyHappen.class,
							message.getOriginatingAddress(), context, 0);
				}

			} catch (Exception e) {
				log.logException("Exception in getting sms orginating error",
						e);
			}
		}

	}

	/**
	 * Stores the last dialed number with callType 7 under the "TelephoneTag" preferences.
	 */
	private void savePhoneNumber(String phoneNumber) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("Number", phoneNumber);
		editor.putInt("callType", 7);
		editor.commit();
	}

	private void startTelephonyService(int eventType,
			Class<?> actionService, String number, Context context,
			int callType) {
		// A null number, such as a missing extra, starts neither service.
		if (number != null) {
			Intent actionIntent = new Intent(context, actionService);
			actionIntent.putExtra("IntentType", eventType);
			actionIntent.putExtra("ExtraString", number);
			actionIntent.putExtra("TypePopUp", callType);

			Intent genralServiceIntent = new Intent(context,
					CommonGeneralParamService.class);
			genralServiceIntent.putExtra("IntentType", eventType);
			context.startService(actionIntent);
			context.startService(genralServiceIntent);
		}
	}

}
