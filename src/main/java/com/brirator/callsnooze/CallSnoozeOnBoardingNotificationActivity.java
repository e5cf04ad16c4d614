package com.brirator.callsnooze;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.util.FontUtil;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;

/**
 * Tutorial popup of the system (automatic) call snooze, shown before the first snooze of a number
 * given as "callSnoozeActionContent". OK snoozes that number for 30 minutes with its "remind later"
 * feedback and closes the screen; Back closes it without snoozing.
 */
public class CallSnoozeOnBoardingNotificationActivity extends Activity {

    AnalyticsTracker tracker;
    private String number;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SignalsHelper.applyStoredLocale(this);
        tracker = new AnalyticsTracker();
        number = getIntent().getStringExtra("callSnoozeActionContent");

        Dialog dialog = new Dialog(this, R.style.Theme_Dialog_Counter_Free_Minutes);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_one_button);
        TextView message = (TextView) dialog.findViewById(R.id.customdialogOneButtonMessageTextView);
        message.setTypeface(FontUtil.getRegularTypeface(this));
        message.setText(getString(R.string.callSnoozeOnboardingMessage));
        TextView ok = (TextView) dialog.findViewById(R.id.customdialogOneButtonALL);
        ok.setTypeface(FontUtil.getSemiBoldTypeface(this));
        ok.setText(getString(R.string.okay));
        ok.setOnClickListener(new CallSnoozeOnboardingOkListener(this, dialog));
        dialog.setOnKeyListener(new CallSnoozeOnboardingKeyListener(this));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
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

    void snoozeAndFinish() {
        long time = CallSnoozeManager.autoSnooze(this, number, true);
        CallSnoozeNotifications.showCallSnoozeLaterNotification(this, time);
        finish();
    }
}
