/*
 * Turns phone call state changes into service starts, remembering the ringing number between
 * callbacks. A ring saves the number in the "TelephoneTag" preferences and starts the call
 * services. The OFFHOOK and IDLE callbacks then read that saved number back instead of their own
 * argument. Two static flags record whether a ring and an answer happened in the current call, and
 * IDLE chooses between a missed-call path and a normal end before clearing both.
 */
package com.brirator.telephony;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ralrarix.services.ActionReadMissedCall;
import com.ralrarix.services.ActionTelephonyHappen;
import com.ralrarix.services.CommonGeneralParamService;
import com.ralrarix.util.TaggedLogger;
import com.brirator.callsnooze.CallSnoozeManager;

public class CallStateListener extends PhoneStateListener {

    /**
     * Static, so a ring seen by one listener instance is visible to any other; set only on RINGING
     * and cleared on IDLE.
     */
    private static boolean isDialing = false;
    private static boolean callAnswered = false;
    private SharedPreferences prefs;
    private Context context;
    private final TaggedLogger logger = TaggedLogger.withTag(CallStateListener.class.getName());

    public CallStateListener(Context context) {
        super();
        prefs = context.getSharedPreferences("TelephoneTag", Context.MODE_PRIVATE);
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);

        if (state == TelephonyManager.CALL_STATE_RINGING) {
            isDialing = true;
            logger.debug("Telephone Dialing Number: " + incomingNumber);
            // Saved before the services start so the later OFFHOOK and IDLE callbacks can read the
            // number back.
            saveNumber(incomingNumber);
            // IntentType 8 matches the callType value saveNumber stores, which later callbacks
            // pass on as their type.
            startCallService(8, ActionTelephonyHappen.class, incomingNumber, context, 3);
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            logger.info2("TelePhone is received");
            callAnswered = true;
            // Pop-up value 2 marks the answer; the type is 8 once a ring has been saved, or -1 if
            // none ever was.
            startTelephonyHappen(prefs.getString("Number", null), context, 2, prefs.getInt("callType", -1));

        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            // Only a ring with no OFFHOOK since the last IDLE counts as missed; an outgoing call
            // goes OFFHOOK without ringing, so it takes the else branch.
            if (isDialing && !callAnswered) {
                //call missed
                logger.info2("Telephone a missed call");
                startMissedCallReader(prefs.getString("Number", null), context);
                startTelephonyHappen(prefs.getString("Number", null), context, -1, prefs.getInt("callType", -1));
                CallSnoozeManager.autoSnooze(context, prefs.getString("Number", null), false);

            } else {
                //call picked up or past dial
                logger.debug("Telephone call dialed or picked up on this number: " + prefs.getString("Number", null));
                startTelephonyHappen(prefs.getString("Number", null), context, 1, prefs.getInt("callType", -1));
            }

            // The call is over; start the next one with clean flags
            isDialing = false;
            callAnswered = false;
        }
    }

    private void saveNumber(String number) {
        SharedPreferences.Editor editor = prefs.edit();
        // A null number removes the key, so later getString calls return null and the OFFHOOK and
        // IDLE service starts are skipped.
        editor.putString("Number", number);
        // Always 8, the ringing IntentType.
        editor.putInt("callType", 8);
        // commit writes synchronously, so the number is stored before the next state callback
        // reads it.
        editor.commit();
    }

    private void startCallService(int intentType, Class<?> cls, String incomingString, Context context, int popUpRequired) {
        if (incomingString != null) {
            Intent callService = new Intent(context, cls);
            callService.putExtra("IntentType", intentType);
            callService.putExtra("ExtraString", incomingString);
            callService.putExtra("TypePopUp", popUpRequired);

            Intent commonService = new Intent(context, CommonGeneralParamService.class);
            commonService.putExtra("IntentType", intentType);

            context.startService(callService);
            context.startService(commonService);
        }
    }

    /**
     * Unlike startCallService, the type goes into IntentType and popUpRequired into TypePopUp: 2
     * answered, 1 ended, -1 missed.
     */
    private void startTelephonyHappen(String incomingString, Context context, int popUpRequired, int type) {
        if (incomingString != null) {
            Intent TelePhoneService = new Intent(context, ActionTelephonyHappen.class);
            TelePhoneService.putExtra("IntentType", type);
            TelePhoneService.putExtra("ExtraString", incomingString);
            TelePhoneService.putExtra("TypePopUp", popUpRequired);
            context.startService(TelePhoneService);

        }
    }

    private void startMissedCallReader(String incomingString, Context context) {
        if (incomingString != null) {
            Intent missedCallService = new Intent(context, ActionReadMissedCall.class);
            missedCallService.putExtra("IntentType", 0);
            missedCallService.putExtra("ExtraString", incomingString);
            context.startService(missedCallService);
        }
    }

}
