/*
 * Handles location broadcasts by IntentType: each known type stores a location row with date, time
 * and phase type. Types 17, 18 and 28 then pass values on to LocationContextHandler, and types 18,
 * 28 and 29 call ReminderEngine. Type 17 parses two numbers out of the cell string. Type 18 checks
 * location reminders within a radius and passes coordinates rounded to three decimals. Unknown
 * types only log, and every path ends with stopSelf.
 */
package com.ralrarix.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.ralrarix.db.ContentWriter;
import com.ralrarix.location.LocationContextHandler;
import com.ralrarix.reminder.ReminderEngine;
import com.ralrarix.util.SignalsHelper;
import com.ralrarix.util.TimeStamper;

import org.apache.log4j.Logger;

public class ActionLocationService extends Service {

    private final Logger logger = Logger.getLogger(ActionLocationService.class);
    private TimeStamper deviceInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        deviceInfo = new TimeStamper();
        if (logger.isInfoEnabled()) {
            logger.info("Service on create");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (logger.isDebugEnabled()) {
            logger.debug("Service on on start Command with intent : "
                    + intent.getIntExtra("IntentType", -1));
        }

        // A missing extra reads as -1, which matches no case and falls to the default branch.
        switch (intent.getIntExtra("IntentType", -1)) {
            case 15:
                // Type 15 only stores the two location strings; nothing else reacts to it here.
                ContentWriter.insertIntentLocations(this, intent.getIntExtra("IntentType", -1),
                        deviceInfo.formatDate(), deviceInfo.formatTime(),
                        intent.getStringExtra("PrimaryLocation"),
                        intent.getStringExtra("SecondaryLocation"),
                        SignalsHelper.getPhaseType(this));
                break;

            /**
             * The second stored value is the current network operator.
             */
            case 17:
                // The second stored value comes from the telephony service at handling time, not
                // from the intent.
                TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String location = intent.getStringExtra("PrimaryLocation");
                ContentWriter.insertIntentLocations(this, intent.getIntExtra(
                                "IntentType", -1), deviceInfo.formatDate(),
                        deviceInfo.formatTime(), location, telManager
                                .getNetworkOperator(), SignalsHelper.getPhaseType(this));
                // Missing values and values containing "x" are stored but not parsed. Any other
                // value must hold at least two commas with numeric fields between them, or the
                // substring and Integer.valueOf calls throw.
                if (location != null && !location.contains("x")) {
                    // the first two comma separated numbers, after the leading character
                    int divider = location.indexOf(",");
                    // Example: "#12,34,56" gives divider 3 and divider2 6, so mcc is "12" and mnc
                    // is "34".
                    int divider2 = location.indexOf(",", divider + 1);
                    String mcc = location.substring(1, divider);
                    String mnc = location.substring(divider + 1, divider2);
                    LocationContextHandler.handleCellTower(this, Integer.valueOf(mcc), Integer.valueOf(mnc));
                }
                break;

            /**
             * extra1 == lat  and extra2 = LONG
             */
            case 18:
                // Both values arrive as strings and are parsed as decimal numbers below.
                String latitude = intent.getStringExtra("PrimaryLocation");
                String longitude = intent.getStringExtra("SecondaryLocation");

                // Without a latitude nothing is stored or checked. When a latitude is present, the
                // longitude must also be a parseable number, since both are parsed below.
                if (null != latitude) {
                    ContentWriter.insertIntentLocations(this, intent.getIntExtra(
                                    "IntentType", -1), deviceInfo.formatDate(),
                            deviceInfo.formatTime(), latitude, longitude, SignalsHelper.getPhaseType(this));

                    // The radius defaults to 2000 when the intent has no Radius float extra.
                    ReminderEngine reminders = new ReminderEngine();
                    reminders.checkLocationReminders(this, Double
                                    .parseDouble(latitude),
                            Double.parseDouble(longitude),
                            intent.getFloatExtra("Radius", 2000.0F));

                    // round to three decimal places
                    double lat = Math.round(Double.valueOf(latitude) * 1000);
                    // Math.round returns a long, which is widened back to double before the
                    // divide. For example, 12.34567 becomes 12345.67, rounds to 12346 and ends as
                    // 12.346.
                    double lng = Math.round(Double.valueOf(longitude) * 1000);
                    lat /= 1000;
                    lng /= 1000;
                    if (logger.isDebugEnabled()) {
                        logger.debug("LC location sent with lat: " + lat + " and " + lng);
                    }
                    // The reminder check above uses the unrounded coordinates; only the location
                    // context gets the rounded ones.
                    LocationContextHandler.handleLocation(this, lat, lng);
                }
                break;

            case 28:
                // PrimaryLocation holds the access point's SSID as WifiInfo.getSSID() gives it, the
                // value ReminderEngine matches against the reminders' SSID column.
                String bssid = intent.getStringExtra("PrimaryLocation");
                String ssid = intent.getStringExtra("SecondaryLocation");
                // The row is written even when both strings are null. The reminder and context
                // calls below need a non-null primary value.
                ContentWriter.insertIntentLocations(this, intent.getIntExtra("IntentType", -1),
                        deviceInfo.formatDate(), deviceInfo.formatTime(), bssid, ssid,
                        SignalsHelper.getPhaseType(this));
                if (bssid != null) {
                    ReminderEngine reminders = new ReminderEngine();
                    reminders.checkWifiReminders(this, 1, bssid);
                    LocationContextHandler.handleWifiAccessPoint(this, bssid);
                }
                break;

            case 29:
                // Type 29, like type 28, carries the SSID as primary and the BSSID as secondary.
                ssid = intent.getStringExtra("PrimaryLocation");
                bssid = intent.getStringExtra("SecondaryLocation");
                ContentWriter.insertIntentLocations(this, intent.getIntExtra("IntentType", -1),
                        deviceInfo.formatDate(), deviceInfo.formatTime(), ssid, bssid,
                        SignalsHelper.getPhaseType(this));
                // Unlike type 28, this passes 0 and an empty string rather than the received
                // value. It runs even when both extras are null, and it does not call
                // LocationContextHandler.
                new ReminderEngine().checkWifiReminders(this, 0, "");
                break;

            default:
                // Unknown types write nothing; the service still stops below.
                if (logger.isInfoEnabled()) {
                    logger.info("Intent Received Error");
                }
                break;
        }

        // Every branch reaches this point, so the service stops after one command whether or not
        // it handled it.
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

}
