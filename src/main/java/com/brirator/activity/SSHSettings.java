package com.brirator.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.db.ContentDeleter;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;
import com.ralrarix.util.ViewExpander;
import com.brirator.R;
import com.brirator.ssh.SshSleepManager;
import com.brirator.views.CustomTypefaceSpan;
import com.brirator.views.TextViewFont;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class SSHSettings extends AppCompatActivity {

    private SwitchCompat enableSwitch;
    private TextViewFont hoursText;
    private RelativeLayout switchOffLayout;
    boolean sshEnabled;
    private TextViewFont updateText;
    private AnalyticsTracker analytics;
    private CheckBox silentCheckBox;
    private SharedPreferences prefs;
    private int userSleepHours, avgSleepHours;
    private final Logger logger = Logger.getLogger(SSHSettings.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpannableString s = new SpannableString(" " + getString(R.string.actionSSHSettings));
        s.setSpan(new CustomTypefaceSpan(this, "Roboto-Medium.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        analytics = new AnalyticsTracker();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setTitle(s);
        setContentView(R.layout.ssh_settings);
        hoursText = (TextViewFont) findViewById(R.id.sshSettingTextView);
        updateText = (TextViewFont) findViewById(R.id.sshSettingUpdateTextView);
        switchOffLayout = (RelativeLayout) findViewById(R.id.sshSettingSwitchOff);
        prefs = SharedPrefs.getSshContentPrefs(this);
        silentCheckBox = (CheckBox) findViewById(R.id.sshSettingPreferenceOneCheckBox);
        avgSleepHours = prefs.getInt("avgSleepingDuration", 0);
        userSleepHours = prefs.getInt("userSleepingDuration", 0);
    }


    /**
     * Listener for increase/decrease of sleeping hours
     */

    public void onClickMinus(View view) {
        if (sshEnabled) {
            int hours = Integer.valueOf(hoursText.getText().toString());
            if (hours > avgSleepHours) {
                --hours;
                hoursText.setText(String.valueOf(hours));
                updateWakeTimeText(hours);
                analytics.logEvent(this, "SSH: Hours -");
            }
        }
    }

    public void onClickPlus(View view) {
        if (sshEnabled) {
            int hours = Integer.valueOf(hoursText.getText().toString());
            if (12 > hours) {
                ++hours;
                hoursText.setText(String.valueOf(hours));
                updateWakeTimeText(hours);
                analytics.logEvent(this, "SSH: Hours +");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.startSession(this);
        sshEnabled = SignalsHelper.getSettingBoolean(this, "isSSHEnable", true);
        int hours = (userSleepHours == 0) ? avgSleepHours : userSleepHours;
        updateWakeTimeText(hours);
        hoursText.setText(String.valueOf(hours));
        updateSshUi();
        silentCheckBox.setChecked(prefs.getBoolean("phoneSilentEnable", true));
    }

    public void OnClickPreferenceOne(View view) {
        silentCheckBox.performClick();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ssh_setting_menu, menu);
        enableSwitch = (SwitchCompat) menu.findItem(R.id.sshSwitch).getActionView().findViewById(R.id.switchAB);
        enableSwitch.setChecked(sshEnabled);
        enableSwitch.setOnCheckedChangeListener(new SshSwitchListener(this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                flag = true;
                break;
        }
        return flag;
    }


    /*
    Save the sleep settings and the toggle value when leaving the screen
    */

    @Override
    public void onBackPressed() {
        int hours = Integer.valueOf(hoursText.getText().toString());
        if (sshEnabled) {
            ContentDeleter.deleteBulletinsBySocialType(this, 21);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("userSleepingDuration", hours);
            editor.putBoolean("phoneSilentEnable", silentCheckBox.isChecked());
            editor.commit();
            SshSleepManager.scheduleSleep(this, hours);
            trackHourAndSilent();

        } else {
            new AlarmScheduler(this).cancelSleepAlarm();
        }
        SignalsHelper.setSettingBoolean(this, "isSSHEnable", sshEnabled);
        finish();
        overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_top_to_bottom);
    }

    private void updateWakeTimeText(int hours) {
        SimpleDateFormat time;
        if (DateFormat.is24HourFormat(this)) {
            time = new SimpleDateFormat("HH:mm");
        } else {
            time = new SimpleDateFormat("hh:mm a");
        }
        long wakeUp = SshSleepManager.calculateSleepTime(hours, prefs.getString("wakeUpTime", null),
                Calendar.getInstance());
        String updateTime = getString(R.string.sshSettingTimeUpdator) + " " + time.format(wakeUp);
        updateText.setText(updateTime);
    }

    final void updateSshUi() {
        if (!sshEnabled) {
            silentCheckBox.setEnabled(false);

            silentCheckBox.setChecked(false);
            ViewExpander.collapse(updateText);
            switchOffLayout.setVisibility(View.VISIBLE);
        } else {
            silentCheckBox.setEnabled(true);
            silentCheckBox.setChecked(true);
            ViewExpander.expand(updateText);
            switchOffLayout.setVisibility(View.GONE);
            int hours = (userSleepHours == 0) ? avgSleepHours : userSleepHours;
            updateWakeTimeText(hours);
        }
    }

    final void trackEnableChange() {
        HashMap<String, String> map = new HashMap<>();
        map.put("Action", String.valueOf(sshEnabled));
        analytics.logEventWithParams(this, "SSH: Enable", map);
    }

    private void trackHourAndSilent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("Type", hoursText.getText().toString());
        analytics.logEventWithParams(this, "SSH: Hour", map);
        HashMap<String, String> silentMap = new HashMap<>();
        silentMap.put("Action", String.valueOf(silentCheckBox.isChecked()));
        analytics.logEventWithParams(this, "SSH: Silent Preference ", silentMap);
    }

    @Override
    public void onStop() {
        super.onStop();
        analytics.endSession(this);
    }

}
