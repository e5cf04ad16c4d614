/*
 * Builds the Wi-Fi page of a pager: createView inflates the layout, loads network names into a
 * spinner and wires the repeat button to WifiRepeatClickListener, which writes the recurring flag
 * back into this view. When Wi-Fi is connected, the names come from the device's saved networks
 * and are cached in SharedPreferences. Otherwise the cache is used, and if there is no cache an
 * error dialog offers to turn Wi-Fi on. getSaveEntry later copies the spinner choice and the flag
 * into a NetworkReminderDO; it, getSpinner and selectSsid all need createView to have run first.
 */
package com.brirator.views;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.NetworkReminderDO;
import com.ralrarix.network.NetworkChecker;
import com.ralrarix.util.FontUtil;
import com.brirator.R;
import com.brirator.adapters.HintSpinnerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WifiPagerView extends View {

    Context context;
    AnalyticsTracker analytics;
    private SharedPreferences preferences;
    private Spinner spinner;
    public Button recurringButton;
    /**
     * 1 when repeating is on and 0 otherwise; it starts at 0 and is set by
     * WifiRepeatClickListener.
     */
    short recurring;
    /**
     * Holds the names in the order they were added to the spinner after the leading any-network
     * entry, and selectSsid relies on that order.
     */
    public List<String> ssidList;

    /**
     * Public constructor for the WifiPagerView.
     */
    public WifiPagerView(Context context, AnalyticsTracker tracker) {
        super(context);
        this.context = context;
        this.analytics = tracker;
    }

    public View createView(ViewGroup container) {
        View view = LayoutInflater.from(context).inflate(R.layout.network_pager_layout, container, false);

        spinner = (Spinner) view.findViewById(R.id.networkPagerLayoutSelectNetworkSpinner);
        recurringButton = (Button) view.findViewById(R.id.networkPageLayoutButton);

        loadSsids();
        setupButton();


        return view;
    }

    private void setupButton() {
        recurringButton.setOnClickListener(new WifiRepeatClickListener(this));
    }


    private void loadSsids() {
        // The preferences are reopened on each load; the same file holds the cached name set under
        // "ssidStored".
        preferences = context.getSharedPreferences("ssidPref", Context.MODE_PRIVATE);
        NetworkChecker networkChecker = new NetworkChecker(context);
        Set<String> sSet = new HashSet<String>();
        HintSpinnerAdapter adapter = new HintSpinnerAdapter(context, R.layout.spinner_textview_right, false);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_textview);

        // Check the wifi state first. If it passes, read the configured networks.
        if (networkChecker.isWifiConnected()) {

            ssidList = new ArrayList<String>();
            List<WifiConfiguration> networks = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks();
            for (WifiConfiguration configuration : networks) {
                if (!configuration.SSID.isEmpty()) {
                    // Saved SSIDs are quoted, so a stored "\"Home\"" becomes Home; entries whose
                    // raw SSID is empty are skipped.
                    String ssid = configuration.SSID.replace("\"", "");
                    ssidList.add(ssid);
                }
            }

            adapter.add(context.getString(R.string.anyNetwork));
            // The set is cached before sorting, since a set keeps no order; commit writes it
            // synchronously.
            sSet.addAll(ssidList);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putStringSet("ssidStored", sSet);
            editor.commit();

            // The adapter becomes [any network, sorted names..., ""], so the name at ssidList
            // index i sits at spinner position i + 1.
            Collections.sort(ssidList);
            adapter.addAll(ssidList);
            //append an empty string to the end of the list
            adapter.add("");
            spinner.setAdapter(adapter);

        }
        // If not, use the stored Set of SSID's.
        else {
            if (preferences.getStringSet("ssidStored", null) != null) {
                Set<String> retrievedSet = preferences.getStringSet("ssidStored", null);
                // The list and the adapter are both filled from the same cached set, unsorted, so
                // the i + 1 mapping still holds.
                ssidList = new ArrayList<String>(retrievedSet);
                adapter.add(context.getString(R.string.anyNetwork));
                adapter.addAll(retrievedSet);
                adapter.add("");
                spinner.setAdapter(adapter);
            } else {
                // With no live networks and no cache, the spinner holds only the any-network entry
                // and the trailing empty entry.
                ssidList = new ArrayList<String>();
                // The dialog opens without blocking, so the spinner is still given its adapter
                // below.
                showWifiErrorDialog();

                Collections.sort(ssidList);
                adapter.add(context.getString(R.string.anyNetwork));
                adapter.addAll(ssidList);
                adapter.add("");
                spinner.setAdapter(adapter);
            }
        }
    }

    public NetworkReminderDO getSaveEntry() {

        NetworkReminderDO saveNetworkRemiDO = new NetworkReminderDO();

        // The selected entry's text is saved as it is, so choosing the first entry stores the
        // any-network label and choosing the last stores an empty name.
        saveNetworkRemiDO.setAccessPointName(spinner.getSelectedItem().toString());
        saveNetworkRemiDO.setRecurring(recurring);

        return saveNetworkRemiDO;
    }

    public Spinner getSpinner() {
        return spinner;
    }

    private void showWifiErrorDialog() {
        analytics.logEvent(context, "AR: Wifi error");
        final Typeface lato_regular = FontUtil.getRegular(context);
        final Typeface lato_bold = FontUtil.getBold(context);
        // A custom two-button dialog with no title: confirm turns Wi-Fi on through
        // EnableWifiClickListener, and the other button cancels through CancelDialogClickListener.
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog_Counter_Free_Minutes);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_two_button);

        final TextView messageView = (TextView) dialog.findViewById(R.id.customdialogTwoButtonMessageTextView);
        messageView.setTypeface(lato_regular);
        messageView.setText(getResources().getString(R.string.ssidEmptyListAlert));

        final TextView okButton = (TextView) dialog.findViewById(R.id.customdialogTwoButtondialogPositiveButton);
        okButton.setTypeface(lato_bold);
        okButton.setText(getResources().getString(R.string.on));
        okButton.setOnClickListener(new EnableWifiClickListener(this, dialog));

        final TextView cancelButton = (TextView) dialog.findViewById(R.id.customdialogTwoButtonNegativeButton);
        cancelButton.setText(getResources().getString(R.string.later));
        cancelButton.setTypeface(lato_bold);
        cancelButton.setOnClickListener(new CancelDialogClickListener(this, dialog));

        dialog.show();
    }

    /**
     * Leaves the selection unchanged when no name matches; with ssidList [Cafe, Home], selecting
     * Home sets position 2.
     */
    public void selectSsid(String ssid) {
        for (int i = 0; i < ssidList.size(); i++) {
            if (ssidList.get(i).equals(ssid)) {
                spinner.setSelection(i + 1); //adjusting for "Any Network" on first item
            }
        }
    }
}
