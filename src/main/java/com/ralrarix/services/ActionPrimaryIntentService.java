/*
 * Turns system broadcasts into status rows, choosing the status value and detail text from the
 * IntentType extra. Airplane mode is read from system settings, ringer state from the AudioManager
 * and settings, and battery state from the sticky battery broadcast. updateBatteryInfo fills the
 * batteryStatus and powerSource fields, which the battery cases read right after calling it, so
 * that call must come first. Every command, known or not, ends in stopSelf with START_NOT_STICKY.
 */
package com.ralrarix.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.IBinder;
import android.provider.Settings;

import com.ralrarix.db.ContentWriter;
import com.ralrarix.util.SignalsHelper;
import com.ralrarix.util.TimeStamper;
import com.brirator.R;

import org.apache.log4j.Logger;

public class ActionPrimaryIntentService extends Service {

    private final Logger logger = Logger.getLogger(ActionPrimaryIntentService.class);
    private TimeStamper timeStamper;
    private AudioManager audioManager;
    /**
     * Written only by updateBatteryInfo; it keeps the previous command's value until refreshed.
     */
    private String powerSource;
    private String batteryStatus;

    @Override
    public void onCreate() {
        super.onCreate();
        if (logger.isInfoEnabled()) {
            logger.info("Service on create");
        }
        timeStamper = new TimeStamper();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing IntentType reads as -1 and falls to the default branch, which writes nothing.
        switch (intent.getIntExtra("IntentType", -1)) {
            // airplane mode
            case 1:
                // Status is 1 when the setting is nonzero and 0 otherwise, read at handling time
                // rather than taken from the intent.
                if (isAirplaneModeOn(this)) {
                    ContentWriter.insertIntentStatus(this, 1,
                            timeStamper.formatDate(), timeStamper.formatTime(), 1, "SNA",
                            SignalsHelper.getPhaseType(this));

                } else {
                    ContentWriter.insertIntentStatus(this, 1,
                            timeStamper.formatDate(), timeStamper.formatTime(), 0, "SNA",
                            SignalsHelper.getPhaseType(this));
                }
                break;

            case 2:
                // Types 2, 5 and 6 store a fixed status 1 with "SNA"; no device state is read for
                // them.
                ContentWriter
                        .insertIntentStatus(this, 2,
                                timeStamper.formatDate(), timeStamper.formatTime(), 1, "SNA",
                                SignalsHelper.getPhaseType(this));
                break;

            // battery state and power source
            case 3:
                updateBatteryInfo(this);
                // Cases 3 and 4 store the same detail text and differ only in status: 0 here and 1
                // in case 4.
                ContentWriter.insertIntentStatus(this, 3,
                        timeStamper.formatDate(), timeStamper.formatTime(), 0, batteryStatus + " via " + powerSource,
                        SignalsHelper.getPhaseType(this));
                break;

            case 4:
                updateBatteryInfo(this);
                // Example detail: status CHARGING with plug type AC gives the charging text, a
                // space, the AC charging text, then " via AC".
                ContentWriter.insertIntentStatus(this, 4,
                        timeStamper.formatDate(), timeStamper.formatTime(), 1, batteryStatus + " via " + powerSource,
                        SignalsHelper.getPhaseType(this));
                break;

            case 5:
                ContentWriter.insertIntentStatus(this, 5,
                        timeStamper.formatDate(), timeStamper.formatTime(), 1, "SNA",
                        SignalsHelper.getPhaseType(this));
                break;

            case 6:
                ContentWriter.insertIntentStatus(this, 6,
                        timeStamper.formatDate(), timeStamper.formatTime(), 1, "SNA",
                        SignalsHelper.getPhaseType(this));
                break;

            // ringer mode
            case 10:
                // Status 0 only when the mode is normal and the ringer-streams setting is nonzero.
                // Silent, vibrate, or a zero setting all give 1.
                if (getRingerMode() == AudioManager.RINGER_MODE_NORMAL && isRingerStreamAffected(this)) {
                    ContentWriter.insertIntentStatus(this, 10,
                            timeStamper.formatDate(), timeStamper.formatTime(), 0, "SNA",
                            SignalsHelper.getPhaseType(this));
                } else {
                    ContentWriter.insertIntentStatus(this, 10,
                            timeStamper.formatDate(), timeStamper.formatTime(), 1, "SNA",
                            SignalsHelper.getPhaseType(this));
                }
                break;

            case 30:
                try {
                    // onStartCommand runs on the main thread, so this two-second wait blocks it.
                    // If the wait is interrupted, the trace is printed and the row is still
                    // written.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ContentWriter.insertIntentStatus(this, 30,
                        timeStamper.formatDate(), timeStamper.formatTime(), 1, "SNA", SignalsHelper.getPhaseType(this));
                break;

            default:
                break;
        }

        // Reached by every case, including default.
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (logger.isInfoEnabled()) {
            logger.info("Service on Destroy");
        }
    }

    /**
     * Gets the state of Airplane Mode.
     *
     * @param context
     * @return true if enabled.
     */
    private static boolean isAirplaneModeOn(Context context) {
        // A missing setting defaults to 0, which reads as off.
        return Settings.System.getInt(context.getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    private int getRingerMode() {
        // Fetches the audio service on each call and keeps it in the field.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        return audioManager.getRingerMode();
    }

    private static boolean isRingerStreamAffected(Context context) {
        // A missing setting reads as 0 and gives false.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.MODE_RINGER_STREAMS_AFFECTED, 0) != 0;
    }

    private void updateBatteryInfo(Context context) {
        // Get sticky intent
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // 0 means not plugged in, as the switch below treats it.
        int plugType = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);


        // Status defaults to BATTERY_STATUS_UNKNOWN when the extra is absent, which lands in the
        // final else.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            batteryStatus = getString(R.string.battery_info_status_charging);
            if (plugType > 0) {
                // Any plugged type other than exactly AC, including the combined AC and USB value,
                // takes the USB suffix.
                int resId = (plugType == BatteryManager.BATTERY_PLUGGED_AC)
                        ? R.string.battery_info_status_charging_ac
                        : R.string.battery_info_status_charging_usb;
                batteryStatus = batteryStatus + " " + getString(resId);
            }
        } else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
            batteryStatus = getString(R.string.battery_info_status_discharging);
        } else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
            batteryStatus = getString(R.string.battery_info_status_not_charging);
        } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
            batteryStatus = getString(R.string.battery_info_status_full);
        } else {
            batteryStatus = getString(R.string.battery_info_status_unknown);
        }

        // The combined case matches 3, which is AC (1) ORed with USB (2). Any other value, such as
        // wireless charging, becomes "Unknown".
        switch (plugType) {
            case 0:
                powerSource = "Unplugged";
                break;
            case BatteryManager.BATTERY_PLUGGED_AC:
                powerSource = "AC";
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                powerSource = "USB";
                break;
            case (BatteryManager.BATTERY_PLUGGED_USB | BatteryManager.BATTERY_PLUGGED_AC):
                powerSource = "AC|USB";
                break;
            default:
                powerSource = "Unknown";
                break;
        }
    }
}
