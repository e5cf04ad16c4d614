/*
 * Shows a settings screen whose check boxes and one radio group mirror boolean preferences, and
 * writes each change straight back, mostly into the "SignalsSetting" preferences file. Feature
 * gates read from other preference helpers decide whether a row is usable or greyed out. onCreate
 * binds the views and loads the stored values; onResume detaches every check listener, reloads the
 * values and attaches the listeners again, so restoring state is never taken as a user change. Row
 * clicks toggle a box, and every toggle reaches one onCheckedChanged switch. That switch saves the
 * value, logs an analytics event and, for several rows, opens a confirmation dialog or starts
 * related work, and each save also raises a shared "isSettingUpdated" flag.
 */
package com.brirator.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.network.NetworkChecker;
import com.ralrarix.notification.NotificationHelper2;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;
import com.brirator.settings.DelinkSocialTask;
import com.brirator.settings.DialogHelper;
import com.brirator.views.CustomTypefaceSpan;
import com.brirator.views.TextViewFont;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Activity for the settings screen. It is its own listener for every check box and for the
 * new-app-install radio group, so every toggle is routed through the two onCheckedChanged
 * overloads below.
 */
@SuppressLint("NewApi")
public class Settings extends Activity implements CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Analytics tracker created in initViews; onStart and onStop open and close its session, and
     * most handlers log events through it.
     */
    com.ralrarix.analytics.AnalyticsTracker tracker;

    /**
     * Handle to the "SignalsSetting" preferences, assigned in loadSettings. saveSetting and
     * onCheckedChanged read it, so loadSettings must have run before any toggle is handled.
     */
    private SharedPreferences prefs;
    private CheckBox facebookCheckBox;
    CheckBox soundCheckBox;

    private CheckBox googlePlusCheckBox;

    private CheckBox notificationPersistCheckBox;

    CheckBox batteryAlertCheckBox;
    CheckBox newAppInstallCheckBox;

    CheckBox cpaCheckBox;
    CheckBox callSnoozeCheckBox;
    private CheckBox weatherCheckBox;
    /**
     * Version label and user name label, both filled in loadSettings.
     */
    private TextViewFont appVersionTextView, userEmailTextView;

    /**
     * Panel holding the wifi and always options; it is expanded when new app install is on and
     * collapsed when the user turns it off.
     */
    LinearLayout newAppInstallLayout;
    private RadioGroup newAppInstallRadioGroup;
    private RadioButton wifiRadioButton;
    private RadioButton alwaysRadioButton;
    private final Logger logger = Logger.getLogger(Settings.class);
    LinearLayout callSnoozeLayout;
    CheckBox callSnoozeAutoCheckBox;
    CheckBox callSnoozeManualCheckBox;

    /**
     * Row that updateSshVisibility shows or hides according to a flag in the SSH preferences.
     */
    private RelativeLayout sshLayout;
    // -------------------------------------------------------------------------------
    // Constructor and lifecycle methods
    // -------------------------------------------------------------------------------

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The steps run in a fixed order: style the action bar, inflate the layout, bind the
        // views, then load the stored values. initViews needs the content view to exist, and
        // loadSettings dereferences the fields that initViews fills.
        super.onCreate(savedInstanceState);

        // The span covers the whole title, from 0 to length(), with exclusive ends, so text
        // inserted later at either edge would not take the typeface.
        SpannableString titleSpannable = new SpannableString(getString(R.string.action_settings));
        CustomTypefaceSpan actionBarSpan = new CustomTypefaceSpan(
                this, "Roboto-Medium.ttf");
        titleSpannable.setSpan(actionBarSpan, 0,
                titleSpannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Up is shown on the action bar; a tap arrives in onOptionsItemSelected as
        // android.R.id.home and is passed to onBackPressed.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setTitle(titleSpannable);
        setContentView(R.layout.settings);
        // No listener is attached yet at this point, so the setChecked calls inside loadSettings
        // trigger nothing. onResume follows, reloads the values once more and then registers the
        // listeners.
        initViews();
        loadSettings();
    }

    /**
     * Looks up every view the other methods use and gives the radio buttons and the call snooze
     * sub-options the regular typeface. These lookups must finish before loadSettings or any
     * listener runs, because both read these fields without null checks.
     */
    private void initViews() {
        tracker = new com.ralrarix.analytics.AnalyticsTracker();
        soundCheckBox = (CheckBox) findViewById(R.id.settingSoundCheckBox);
        facebookCheckBox = (CheckBox) findViewById(R.id.settingAcountFacebookCheckBox);
        googlePlusCheckBox = (CheckBox) findViewById(R.id.settingAcountGooglePlusCheckBox);
        notificationPersistCheckBox = (CheckBox) findViewById(R.id.settingNotificationPersistCheckBox);
        batteryAlertCheckBox = (CheckBox) findViewById(R.id.settingBatteryAlertCheckBox);
        newAppInstallCheckBox = (CheckBox) findViewById(R.id.settingNewAppInstallCheckBox);
        newAppInstallLayout = (LinearLayout) findViewById(R.id.settingNewAppInstallLinearLayout);
        newAppInstallRadioGroup = (RadioGroup) findViewById(R.id.settingNewAppInstallRadioGroup);
        wifiRadioButton = (RadioButton) findViewById(R.id.settingNewAppInstallWifiRadioButton);
        alwaysRadioButton = (RadioButton) findViewById(R.id.settingNewAppInstallAlwaysRadioButton);
        cpaCheckBox = (CheckBox) findViewById(R.id.settingCPACheckBox);
        sshLayout = (RelativeLayout)findViewById(R.id.settingsSSHLayout);
        weatherCheckBox = (CheckBox) findViewById(R.id.settingWeatherCheckBox);
        Typeface regularTypeFace = com.ralrarix.util.FontUtil.getRegularTypeface(this);
        wifiRadioButton.setTypeface(regularTypeFace);
        alwaysRadioButton.setTypeface(regularTypeFace);

        appVersionTextView = (TextViewFont) findViewById(R.id.settingAppVersionNumberTextView);
        userEmailTextView = (TextViewFont) findViewById(R.id.settingUserEmailIdTextView);
        callSnoozeCheckBox = (CheckBox) findViewById(R.id.settingCallSnoozeCheckBox);
        callSnoozeLayout = (LinearLayout) findViewById(R.id.settingCallSnoozeLinearLayout);
        callSnoozeAutoCheckBox = (CheckBox) findViewById(R.id.settingCallSnoozeAutoCheckBox);
        callSnoozeManualCheckBox = (CheckBox) findViewById(R.id.settingCallSnoozeManualCheckBox);
        callSnoozeAutoCheckBox.setTypeface(regularTypeFace);
        callSnoozeManualCheckBox.setTypeface(regularTypeFace);
    }

    @Override
    public void onResume() {
        super.onResume();
        SignalsHelper.applyStoredLocale(this);
        clearCheckListeners();
        loadSettings();
        // Listeners are detached before loadSettings and attached again after it, so the
        // setChecked calls that restore saved state do not reach onCheckedChanged.
        registerCheckListeners();
    }

    /**
     * Copies each stored value into its control; the defaults passed to getBoolean decide the
     * first-run state. For example, with nothing saved, sound, the persistent notification and
     * weather start checked, while both social link boxes start unchecked. Rows whose feature gate
     * is off are greyed out by the update helpers instead of being set.
     */
    private void loadSettings() {
        // Reassigned on every call, so the field is set from the end of onCreate onward.
        prefs = getSharedPreferences("SignalsSetting", Context.MODE_PRIVATE);

        // read the preference values and load the settings screen
        soundCheckBox.setChecked(prefs.getBoolean("IsSoundActive", true));
        notificationPersistCheckBox.setChecked(prefs.getBoolean(
                "IsNotificationPersistShow", true));

        updateBatteryAlertState();

        facebookCheckBox.setChecked(prefs.getBoolean("FbLinkStatus", false));
        googlePlusCheckBox.setChecked(prefs.getBoolean("Google+LinkStatus",
                false));
        updateNewAppInstallState();
        updateCpaState();
        // The user name comes from a separate "UserId" file under the key "NAME"; when that key is
        // missing the label is set to an empty string.
        SharedPreferences userPrefs = getSharedPreferences("UserId", Context.MODE_PRIVATE);
        userEmailTextView.setText(userPrefs.getString("NAME", ""));

        try {
            // The version is looked up for the fixed package name "com.brirator". If that
            // package is not found, the stack trace is printed and the text keeps its layout
            // value.
            appVersionTextView.setText(getString(R.string.settingVersion) + " " +
                    getPackageManager().getPackageInfo("com.brirator", 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        updateCallSnoozeState();
        updateSshVisibility();

        weatherCheckBox.setChecked(prefs.getBoolean("isWeatherEnable", true));
    }

    /**
     * Uses its own preferences from the SSH helper, which shadow the prefs field. The row stays
     * GONE, taking no space, unless "isSShToBeShownInSettings" is true.
     */
    private void updateSshVisibility() {
        SharedPreferences prefs = com.ralrarix.util.SharedPrefs.getSshPrefs(this);
        if (prefs.getBoolean("isSShToBeShownInSettings", false)) {
            sshLayout.setVisibility(View.VISIBLE);
        } else {
            sshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The same key "isCallSnoozeEnable" is read from two files. In the call snooze preferences it
     * defaults to false and gates the whole feature; in "SignalsSetting" it defaults to true and
     * holds the user's choice. Example: gate true with no stored choice gives a checked box, while
     * gate false greys the row out whatever the choice says.
     */
    private void updateCallSnoozeState() {
        if (com.ralrarix.util.SharedPrefs.getCallSnoozePrefs(this).getBoolean(
                "isCallSnoozeEnable", false)) {
            boolean checked = prefs.getBoolean("isCallSnoozeEnable", true);
            callSnoozeCheckBox.setChecked(checked);
            // The two sub-option boxes take their state from CallSnoozeManager rather than from
            // the prefs field.
            callSnoozeAutoCheckBox.setChecked(com.brirator.callsnooze.CallSnoozeManager.isAutomaticEnabled(this));
            callSnoozeManualCheckBox.setChecked(com.brirator.callsnooze.CallSnoozeManager.isManualEnabled(this));
        } else {
            // The box is disabled and the row is drawn with inactive icon and text color. The row
            // click handler can still call setChecked on a disabled box, and onCheckedChanged then
            // sees isEnabled() as false and shows the not-enabled dialog.
            callSnoozeCheckBox.setEnabled(false);
            // The inactive background drawable is applied only below Lollipop; on later versions
            // the background is left as it is.
            if (DialogHelper.isBelowLollipop()) {
                callSnoozeCheckBox.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.settings_off_inactive));
            }
            ImageView imageView = (ImageView) findViewById(R.id.settingCallSnoozeImageView);
            TextViewFont textView = (TextViewFont) findViewById(R.id.settingCallSnoozeTextView);
            imageView.setImageResource(R.drawable.settings_snooze_inactive);
            textView.setTextColor(getResources().getColor(R.color.heading_color_inactive));
        }

    }

    /**
     * The user's choice defaults to true and is applied only when ServerUrls.isAtsInstallEnabled
     * passes. In that case, a true choice also expands the options panel and selects the stored
     * radio button.
     */
    private void updateNewAppInstallState() {
        boolean checked = prefs.getBoolean("IsAtsSettingEnable", true);
        if (com.ralrarix.util.ats.ServerUrls.isAtsInstallEnabled(this)) {
            newAppInstallCheckBox.setChecked(checked);

            if (checked) {
                showNewAppInstallOptions();
            }

        } else {
            newAppInstallCheckBox.setEnabled(false);
            if (DialogHelper.isBelowLollipop()) {
                newAppInstallCheckBox.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.settings_off_inactive));
            }
            ImageView imageView = (ImageView) findViewById(R.id.settingNewAppInstallImageView);
            TextViewFont textView = (TextViewFont) findViewById(R.id.settingNewAppInstallTextView);
            imageView.setImageResource(R.drawable.settings_ats_inactive);
            textView.setTextColor(getResources().getColor(R.color.heading_color_inactive));
        }
    }

    /**
     * Same pattern as the other rows: the gate comes from CpaManager, and the choice is
     * "IsCpaEnable" with a default of true.
     */
    private void updateCpaState() {
        if (com.brirator.contactsync.CpaManager.isCpaEnabled(this)) {
            cpaCheckBox.setChecked(prefs.getBoolean("IsCpaEnable", true));
        } else {
            cpaCheckBox.setEnabled(false);
            if (DialogHelper.isBelowLollipop()) {
                cpaCheckBox.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.settings_off_inactive));
            }
            ImageView imageView = (ImageView) findViewById(R.id.settingCPAImageView);
            TextViewFont textView = (TextViewFont) findViewById(R.id.settingCPATextView);
            imageView.setImageResource(R.drawable.settings_cpa_inactive);
            textView.setTextColor(getResources().getColor(R.color.heading_color_inactive));
        }
    }

    /**
     * The battery alert row takes both its gate and its checked state from the BatteryAlerts
     * helper rather than from the prefs field.
     */
    private void updateBatteryAlertState() {
        boolean batteryAlertAvailable = com.ralrarix.util.BatteryAlerts.isBatteryAlertAvailable(this);
        if (logger.isDebugEnabled()) {
            logger.debug("settingPreferenceSaved() on load of settings screen: value = "
                    + batteryAlertAvailable);
        }
        if (batteryAlertAvailable) {
            boolean checked = com.ralrarix.util.BatteryAlerts.isBatteryAlertActive(this);

            if (checked) {
                batteryAlertCheckBox.setChecked(true);

            } else {
                batteryAlertCheckBox.setChecked(false);
            }
        } else {
            batteryAlertCheckBox.setEnabled(false);

            if (DialogHelper.isBelowLollipop()) {
                batteryAlertCheckBox.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.settings_off_inactive));
            }
            ImageView imageView = (ImageView) findViewById(R.id.settingBatteryAlertImageView);
            TextViewFont textView = (TextViewFont) findViewById(R.id.settingBatteryAlertTextView);
            imageView.setImageResource(R.drawable.settings_battery_alert_inactive);
            textView.setTextColor(getResources().getColor(R.color.heading_color_inactive));
        }

    }

    /**
     * register change listeners for all check boxes present in settings screen
     */
    private void registerCheckListeners() {
        // The radio group is not registered here; showNewAppInstallOptions attaches it after it
        // has applied the stored radio choice.
        soundCheckBox.setOnCheckedChangeListener(this);
        notificationPersistCheckBox.setOnCheckedChangeListener(this);
        batteryAlertCheckBox.setOnCheckedChangeListener(this);
        facebookCheckBox.setOnCheckedChangeListener(this);
        googlePlusCheckBox.setOnCheckedChangeListener(this);
        newAppInstallCheckBox.setOnCheckedChangeListener(this);
        cpaCheckBox.setOnCheckedChangeListener(this);
        callSnoozeCheckBox.setOnCheckedChangeListener(this);
        callSnoozeAutoCheckBox.setOnCheckedChangeListener(this);
        callSnoozeManualCheckBox.setOnCheckedChangeListener(this);
        weatherCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * Mirrors registerCheckListeners and also detaches the radio group, so while onResume reloads
     * the values neither the boxes nor the radio buttons write back.
     */
    private void clearCheckListeners() {
        soundCheckBox.setOnCheckedChangeListener(null);
        notificationPersistCheckBox.setOnCheckedChangeListener(null);
        batteryAlertCheckBox.setOnCheckedChangeListener(null);
        facebookCheckBox.setOnCheckedChangeListener(null);
        googlePlusCheckBox.setOnCheckedChangeListener(null);
        newAppInstallCheckBox.setOnCheckedChangeListener(null);
        cpaCheckBox.setOnCheckedChangeListener(null);
        callSnoozeCheckBox.setOnCheckedChangeListener(null);
        callSnoozeAutoCheckBox.setOnCheckedChangeListener(null);
        callSnoozeManualCheckBox.setOnCheckedChangeListener(null);
        weatherCheckBox.setOnCheckedChangeListener(null);
        newAppInstallRadioGroup.setOnCheckedChangeListener(null);
    }

    // -------------------------------------------------------------------------------
    // ClickListeners
    // -------------------------------------------------------------------------------

    /**
     * invoked when user clicks on the Battery Alert Settings option
     * 
     * @param v
     */
    public void onClickBatteryAlert(View v) {

        // The programmatic toggle still fires onCheckedChanged because listeners are attached from
        // onResume onward, so a row click and a direct tap on the box take the same path.
        boolean checked = batteryAlertCheckBox.isChecked();
        batteryAlertCheckBox.setChecked(!checked);
    }

    /**
     * invoked when user clicks on the App Sound Settings option
     * 
     * @param v
     */
    public void onClickSoundSettings(View v) {
        // Row click for sound; the toggle reaches the sound case, which may open the turn-off
        // dialog.
        boolean checked = soundCheckBox.isChecked();
        soundCheckBox.setChecked(!checked);
    }

    /**
     * invoked when user clicks on the App Persistence Status Bar Settings
     * option
     * 
     * @param v
     */
    public void onClickStatusBarSettings(View v) {

        // Row click for the persistent notification; the toggle reaches the case that shows or
        // cancels that notification.
        boolean checked = notificationPersistCheckBox.isChecked();
        notificationPersistCheckBox.setChecked(!checked);
    }

    /**
     * Opens the social login screen with the signup type in the "SocialSignupType" extra, then
     * applies a fade transition. The only caller here passes 2, from the googlePlusCheckBox case.
     */
    private void openSocialLogin(int socialSignupType) {
        Intent i = new Intent(this, SocialLogin.class);
        i.putExtra("SocialSignupType", socialSignupType);
        startActivity(i);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    /**
     * invoked when user clicks on the New App Install Settings option
     * 
     * @param v
     */
    public void onClickNewAppInstall(View v) {

        // This works even when the box is disabled, because setChecked ignores the enabled state;
        // the listener then takes the not-enabled branch.
        boolean checked = newAppInstallCheckBox.isChecked();
        newAppInstallCheckBox.setChecked(!checked);
    }

    /**
     * invoked when user clicks on the CPA Settings option
     * 
     * @param v
     */
    public void onClickCPAAlert(View v) {
        // Same toggle pattern for the CPA row; a disabled box still changes and reaches the
        // not-enabled branch.
        boolean checked = cpaCheckBox.isChecked();
        cpaCheckBox.setChecked(!checked);
    }

    /**
     * invoked when user clicks on the Call Snooze Settings option
     * 
     * @param v
     */
    public void onClickCallSnooze(View v) {

        // Same toggle pattern for the call snooze row.
        boolean checked = callSnoozeCheckBox.isChecked();
        callSnoozeCheckBox.setChecked(!checked);
    }

    /**
     * Shows the confirmation dialog for turning the app sound off.
     */
    private void showSoundTurnOffDialog() {
        // build and show dialog
        Typeface regularTypeFace = com.ralrarix.util.FontUtil.getRegularTypeface(Settings.this);
        // The view held in no is the layout's positive button, labelled okay and wired to
        // SoundOkListener. The view in yes is the negative button, wired to
        // SoundCancelButtonListener, and both listeners receive this activity and the dialog.
        Typeface semiBoldTypeFace = com.ralrarix.util.FontUtil.getSemiBoldTypeface(Settings.this);
        Dialog dialog = new Dialog(Settings.this, R.style.Theme_Dialog_Counter_Free_Minutes);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_two_button);
        TextView tv = (TextView) dialog.findViewById(R.id.customdialogTwoButtonMessageTextView);
        tv.setTypeface(regularTypeFace);
        tv.setText(getResources().getString(R.string.soundTurnOffMessage));
        TextView no = (TextView) dialog.findViewById(R.id.customdialogTwoButtondialogPositiveButton);
        no.setTypeface(semiBoldTypeFace);
        no.setText(getString(R.string.okay));
        no.setOnClickListener(new SoundOkListener(Settings.this, dialog));
        TextView yes = (TextView) dialog.findViewById(R.id.customdialogTwoButtonNegativeButton);
        yes.setTypeface(semiBoldTypeFace);
        yes.setOnClickListener(new SoundCancelButtonListener(Settings.this, dialog));
        dialog.show();
    }

    /**
     * Shows the confirmation dialog for turning the battery alert off.
     */
    private void showBatteryAlertOffDialog() {
        // Two empty maps are created for each dialog. The positive button's listener gets both
        // maps, and the cancel listener gets isSetParams, so these two listeners share the same
        // map instance.
        HashMap<String, String> actionParams = new HashMap<String, String>();
        HashMap<String, String> isSetParams = new HashMap<String, String>();

        // build and show dialog
        Typeface regularTypeFace = com.ralrarix.util.FontUtil.getRegularTypeface(Settings.this);
        Typeface semiBoldTypeFace = com.ralrarix.util.FontUtil.getSemiBoldTypeface(Settings.this);
        Dialog dialog = new Dialog(Settings.this, R.style.Theme_Dialog_Counter_Free_Minutes);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_two_button);

        TextView tv = (TextView) dialog.findViewById(R.id.customdialogTwoButtonMessageTextView);
        tv.setTypeface(regularTypeFace);
        tv.setText(getResources().getString(R.string.batteryAlertOffMessage));
        TextView no = (TextView) dialog.findViewById(R.id.customdialogTwoButtondialogPositiveButton);
        no.setTypeface(semiBoldTypeFace);
        no.setText(getString(R.string.yes));
        no.setOnClickListener(new BatteryOkListener(Settings.this, isSetParams, actionParams,
                dialog));

        TextView yes = (TextView) dialog.findViewById(R.id.customdialogTwoButtonNegativeButton);
        yes.setTypeface(semiBoldTypeFace);
        yes.setOnClickListener(new DialogCloseListener(Settings.this, dialog));

        // Touching outside cancels the dialog, which runs BatteryCancelListener rather than the
        // negative button's DialogCloseListener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new BatteryCancelListener(Settings.this, isSetParams));
        dialog.show();

    }

    /**
     * Shows the confirmation dialog for turning CPA off.
     */
    private void showCpaDialog() {
        // For CPA, actionParams is shared by the positive button and the cancel listener.
        // CpaOkListener takes actionParams before isSetParams, the reverse of BatteryOkListener.
        HashMap<String, String> actionParams = new HashMap<String, String>();
        HashMap<String, String> isSetParams = new HashMap<String, String>();
        Typeface semiBoldTypeFace = com.ralrarix.util.FontUtil.getSemiBoldTypeface(Settings.this);
        Typeface regularTypeFace = com.ralrarix.util.FontUtil.getRegularTypeface(Settings.this);
        Dialog dialog = new Dialog(Settings.this, R.style.Theme_Dialog_Counter_Free_Minutes);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_two_button);

        TextView tv = (TextView) dialog.findViewById(R.id.customdialogTwoButtonMessageTextView);
        tv.setTypeface(regularTypeFace);
        tv.setText(getResources().getString(R.string.settingCpaDialog));
        TextView no = (TextView) dialog.findViewById(R.id.customdialogTwoButtondialogPositiveButton);
        no.setTypeface(semiBoldTypeFace);
        no.setText(getString(R.string.yes));
        no.setOnClickListener(new CpaOkListener(Settings.this, actionParams, isSetParams, dialog));

        TextView yes = (TextView) dialog.findViewById(R.id.customdialogTwoButtonNegativeButton);
        yes.setTypeface(semiBoldTypeFace);
        // The negative button uses DialogCancelButtonListener, while cancelling the dialog runs
        // CpaCancelListener instead.
        yes.setOnClickListener(new DialogCancelButtonListener(Settings.this, dialog));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new CpaCancelListener(Settings.this, actionParams));
        dialog.show();
    }

    /**
     * Shows a dialog with a single OK button and the given message.
     * 
     * @param message
     *            string resource id of the message
     */
    private void showOneButtonDialog(int message) {
        // build and show dialog

        Typeface semiBoldTypeFace = com.ralrarix.util.FontUtil.getSemiBoldTypeface(Settings.this);
        // Used by the call snooze automatic row when its gate is off. OK is wired to
        // ResetCheckDismissListener, and cancelling the dialog runs SoundCancelListener.
        Typeface regularTypeFace = com.ralrarix.util.FontUtil.getRegularTypeface(Settings.this);
        Dialog dialog = new Dialog(Settings.this, R.style.Theme_Dialog_Counter_Free_Minutes);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_one_button);
        TextView tv = (TextView) dialog.findViewById(R.id.customdialogOneButtonMessageTextView);
        tv.setTypeface(regularTypeFace);
        tv.setText(getResources().getString(message));
        TextView ok = (TextView) dialog.findViewById(R.id.customdialogOneButtonALL);
        ok.setTypeface(semiBoldTypeFace);
        ok.setText(getString(R.string.okay));
        ok.setOnClickListener(new ResetCheckDismissListener(Settings.this, dialog));
        dialog.setOnCancelListener(new SoundCancelListener(Settings.this));
        dialog.show();

    }

    /**
     * Logs the tap and hands off to DialogHelper's language dialog; no preference is written here.
     */
    public void onClickShowLanguageDialog(View v) {
        tracker.logEvent(this, "Settings: Language tap");
        DialogHelper.showLanguageDialog(this);
    }

    /**
     * Shows the confirmation dialog for turning the new app install setting off.
     */
    private void showNewAppInstallDialog() {
        // Built like the CPA dialog: actionParams goes to both AtsOkListener and
        // AtsCancelListener.
        HashMap<String, String> actionParams = new HashMap<String, String>();
        HashMap<String, String> isSetParams = new HashMap<String, String>();
        Typeface semiBoldTypeFace = com.ralrarix.util.FontUtil.getSemiBoldTypeface(Settings.this);
        Typeface regularTypeFace = com.ralrarix.util.FontUtil.getRegularTypeface(Settings.this);
        Dialog dialog = new Dialog(Settings.this, R.style.Theme_Dialog_Counter_Free_Minutes);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_two_button);

        TextView tv = (TextView) dialog.findViewById(R.id.customdialogTwoButtonMessageTextView);
        tv.setTypeface(regularTypeFace);
        tv.setText(getResources().getString(R.string.settingATSDialog));
        TextView no = (TextView) dialog.findViewById(R.id.customdialogTwoButtondialogPositiveButton);
        no.setTypeface(semiBoldTypeFace);
        no.setText(getString(R.string.yes));
        no.setOnClickListener(new AtsOkListener(Settings.this, actionParams, isSetParams, dialog));

        TextView yes = (TextView) dialog.findViewById(R.id.customdialogTwoButtonNegativeButton);
        yes.setTypeface(semiBoldTypeFace);
        // The negative button uses DialogCancelListener; cancelling, including a touch outside,
        // runs AtsCancelListener.
        yes.setOnClickListener(new DialogCancelListener(Settings.this, dialog));

        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new AtsCancelListener(Settings.this, actionParams));

        dialog.show();
    }

    /**
     * Save settings.
     * 
     * @param settingsString
     *            The settings string.
     * @param toBeSavedPreference
     *            The to be saved preference.
     */
    void saveSetting(final String settingsString,
            final Boolean toBeSavedPreference) {
        // commit writes synchronously, so the value is stored before markSettingsUpdated raises
        // its flag. putBoolean unboxes the Boolean argument, so passing null would throw a
        // NullPointerException; the callers here pass primitive isChecked values.
        SharedPreferences.Editor settingsEditor = prefs.edit();
        settingsEditor.putBoolean(settingsString, toBeSavedPreference);
        settingsEditor.commit();
        markSettingsUpdated();
    }
    
    /**
     * Sets "isSettingUpdated" in the settings-state preferences. This class only ever writes true
     * and never clears it, so a reader sees true after the first change made here.
     */
    public void markSettingsUpdated() {
        com.ralrarix.util.SharedPrefs.getSettingsStatePrefs(this)
                .edit()
                .putBoolean("isSettingUpdated",
                        true).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is forwarded to onBackPressed; the result of super is still returned for every
        // item, including home.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // super is not called, so back does not simply pop this activity; it always heads for
        // Home. If NavUtils says the up target needs a new task, a back stack built from Home's
        // declared parents is started. Otherwise an existing Home is brought forward, the
        // activities above it are cleared and this one finishes.
        tracker.logEvent(this, "Settings: Back");

        Intent upIntent = new Intent(getApplicationContext(), Home.class);
        if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
            TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(upIntent).startActivities();
        } else {
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(upIntent);
            finish();
        }
        // The same zoom-in and top-to-bottom transition is applied on both branches.
        overridePendingTransition(R.anim.activity_zoom_in,
                R.anim.activity_top_to_bottom);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with endSession in onStop, so a session spans the time the screen is visible.
        tracker.startSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        tracker.endSession(this);
    }

    /**
     * invoked when user clicks on the Terms of Service option
     * 
     * @param v
     */
    public void onClickTermsServices(View v) {
        // Logs the tap and opens TermAndService with the bottom-to-top transition.
        tracker.logEvent(this, "Settings: TermAndService");
        Intent intent = new Intent(this, TermAndService.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_bottom_to_top, R.anim.activity_zoom_out);
    }

    // -------------------------------------------------------------------------------
    // OnCheckedChangeListener method
    // -------------------------------------------------------------------------------

    /**
     * invoked when user clicks on the Facebook settings option and checks the
     * corresponding check box
     * 
     * @param v
     */
    public void onClickAcountFacebookSettings(View v) {
        // performClick toggles the box and fires its listener exactly as a direct tap would.
        facebookCheckBox.performClick();
    }

    /**
     * invoked when user clicks on the Google plus settings option and checks
     * the corresponding check box
     * 
     * @param v
     */
    public void onClickAcountGooglePlusSettings(View v) {
        // Same as the row above: performClick toggles googlePlusCheckBox, and its case in
        // onCheckedChanged handles connecting or disconnecting.
        googlePlusCheckBox.performClick();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Dispatches on the id of the changed box, with isChecked as the new state. Values set
        // with setChecked while listeners are attached come back through here, and several cases
        // depend on that.
        switch (buttonView.getId()) {
            case R.id.settingSoundCheckBox:
                // The stored value is read before saveSetting overwrites it, so the dialog appears
                // only when sound was on. Example: stored true and the user unchecks, so the
                // dialog opens and false is saved. Stored false and the user checks, so no dialog
                // opens and true is saved.
                if (prefs.getBoolean("IsSoundActive", true)) {
                    showSoundTurnOffDialog();
                }
                HashMap<String, String> soundParams = new HashMap<String, String>();
                soundParams.put("Action", String.valueOf(isChecked));
                tracker.logEventWithParams(this, "Settings: Sound", soundParams);
                saveSetting("IsSoundActive", isChecked);
                break;
            case R.id.settingAcountGooglePlusCheckBox:
                HashMap<String, String> gPlusButtonParams = new HashMap<String, String>();
                // Checking starts the login flow but saves nothing; "Google+LinkStatus" is not
                // written anywhere in this class.
                if (isChecked) {
                    gPlusButtonParams.put("Action", "Connect");
                    // 2 is the Google+ signup type
                    openSocialLogin(2);
                } else {
                    // Unchecking acts only when the stored link state is true; otherwise the event
                    // is logged with an empty map.
                    if (prefs.getBoolean("Google+LinkStatus", false)) {
                        gPlusButtonParams.put("Action", "Disconnect");
                        boolean isNetworkAvailable = new NetworkChecker(this).isNetworkConnected();
                        // DelinkSocialTask is created with type 2 and started through execute().
                        if (isNetworkAvailable) {
                            (new DelinkSocialTask(this, 2)).execute();
                        } else {
                            com.ralrarix.util.DialogHelper.showShortToast(this, getString(R.string.noInternet));
                            // Without a network the box is set back to checked while its listener
                            // is detached, so the revert does not re-enter this case; the listener
                            // is reattached straight afterwards.
                            googlePlusCheckBox.setOnCheckedChangeListener(null);
                            googlePlusCheckBox.setChecked(true);
                            googlePlusCheckBox.setOnCheckedChangeListener(Settings.this);
                        }
                    }
                }
                tracker.logEventWithParams(this, "Settings: G+ button", gPlusButtonParams);
                break;
            case R.id.settingNotificationPersistCheckBox:
                HashMap<String, String> params = new HashMap<String, String>();
                // Saved first. Checking then shows the persistent notification, and unchecking
                // cancels notification id 1000001.
                saveSetting("IsNotificationPersistShow", isChecked);
                if (isChecked) {
                    params.put("Is Recurring", "On");
                    tracker.logEventWithParams(this, "Settings: Status bar", params);
                    (new NotificationHelper2()).showPersistentNotification(this);
                } else {
                    params.put("Is Recurring", "Off");
                    tracker.logEventWithParams(this, "Settings: Status bar", params);
                    NotificationHelper2.cancelNotification(this, 1000001);
                }
                break;
            case R.id.settingBatteryAlertCheckBox:
                // Availability is checked again at toggle time instead of reusing the state found
                // at load time.
                boolean batteryAlertAvailable = com.ralrarix.util.BatteryAlerts.isBatteryAlertAvailable(this);
                HashMap<String, String> sbParams = new HashMap<String, String>();
                if (isChecked) {
                    if (batteryAlertAvailable) {
                        sbParams.put("Is Set", "On");
                        tracker.logEventWithParams(this, "SBA: Settings", sbParams);
                        if (logger.isDebugEnabled()) {
                            logger
                                    .debug("Live Feed Alert: Row count >= 24: data received from server. Activating alarms");
                        }
                        AlarmScheduler alarmScheduler = new AlarmScheduler(getApplicationContext());
                        alarmScheduler.startLiveFeedAlert();
                        com.ralrarix.util.BatteryAlerts.setBatteryAlertPref2(this,
                                "IsBatteryAlertActiveFromSettings", isChecked);

                    } else {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Live Feed Alert: Row count < 24: no data received from server ");
                        }
                        sbParams.put("Is Set", "Inactive");
                        tracker.logEventWithParams(this, "SBA: Settings", sbParams);
                        // When the alert is unavailable and the box was checked, a not-enabled
                        // dialog opens and the box is unchecked again. That setChecked(false)
                        // re-enters this method with isChecked false; availability is still false,
                        // so no off dialog appears, but the preference is written false and the
                        // updated flag is raised.
                        showNotEnabledDialog(R.string.batteryAlertUnavailableMessage,
                                batteryAlertCheckBox);
                        batteryAlertCheckBox.setChecked(false);
                    }
                } else {
                    // Turning the alert off asks for confirmation only when it is available, yet
                    // the preference is written false right away in both cases, before any answer.
                    if (batteryAlertAvailable) {
                        if (logger.isDebugEnabled()) {
                            logger
                                    .debug("Live Feed Alert: Row count >= 24: Disabling battery alert alarms");
                        }
                        showBatteryAlertOffDialog();

                    }
                    com.ralrarix.util.BatteryAlerts.setBatteryAlertPref2(this,
                            "IsBatteryAlertActiveFromSettings", isChecked);
                    markSettingsUpdated();
                }
                break;
            case R.id.settingCPACheckBox:
                HashMap<String, String> cfParams = new HashMap<String, String>();
                // A disabled box still changes through onClickCPAAlert, so this branch only shows
                // the dialog; nothing is saved here.
                if (!cpaCheckBox.isEnabled()) {
                    cfParams.put("Is Set", "Disable");
                    tracker.logEventWithParams(this, "CF: Settings", cfParams);
                    showNotEnabledDialog(R.string.cpaNotEnable, cpaCheckBox);

                } else {
                    // Saved before the side effects run, in both directions.
                    saveSetting("IsCpaEnable", isChecked);

                    if (isChecked) {
                        // The live-feed alarm is started, and the event logged, only when battery
                        // alerts are not already active; processCurrentSlot runs every time CPA is
                        // turned on.
                        if (!com.ralrarix.util.BatteryAlerts.isBatteryAlertActive(this)) {
                            AlarmScheduler alarmScheduler = new AlarmScheduler(this);
                            alarmScheduler.startLiveFeedAlert();
                            cfParams.put("Is Set", String.valueOf(isChecked));
                            tracker.logEventWithParams(this, "CF: Settings", cfParams);
                        } 
                        com.brirator.contactsync.CpaManager.processCurrentSlot(this);
                    } else {
                        // The confirmation opens after false has already been saved.
                        showCpaDialog();
                    }
                }
                break;
            case R.id.settingCallSnoozeCheckBox:
                HashMap<String, String> ssParams = new HashMap<String, String>();
                if (!callSnoozeCheckBox.isEnabled()) {
                    showNotEnabledDialog(R.string.callSnoozeNotEnabled, callSnoozeCheckBox);

                } else {
                    if (isChecked) {
                        ssParams.put("Is Set", "true");
                        tracker.logEventWithParams(this, "SS: Settings", ssParams);
                    } else {
                        // Unchecking the main box passes manual=false and checked=false; false is
                        // then saved whatever the answer is.
                        showCallSnoozeDialog(false, false);
                    }
                    saveSetting("isCallSnoozeEnable", isChecked);
                }

                break;
            case R.id.settingCallSnoozeAutoCheckBox:
                // The automatic sub-option checks the gate in the call snooze preferences. When
                // the gate is off, a one-button dialog explains this and nothing is saved.
                if (!(com.ralrarix.util.SharedPrefs.getCallSnoozePrefs(this).getBoolean(
                        "isCallSnoozeEnable", false))) {
                    showOneButtonDialog(R.string.callSnoozeNotEnabled);
                } else {
                    com.ralrarix.util.SharedPrefs.getCallSnoozePrefs(this).edit()
                            .putBoolean("isAutomaticEnable", isChecked)
                            .commit();
                    // Setting the box to the value it already holds raises no new event, since
                    // CompoundButton ignores a setChecked that matches its current state.
                    callSnoozeAutoCheckBox.setChecked(isChecked);
                    // After the write, if both sub-options are now off, the dialog opens with
                    // manual=false.
                    maybeShowCallSnoozeDialog(false);
                    markSettingsUpdated();
                }
                break;
            case R.id.settingCallSnoozeManualCheckBox:

                // The manual sub-option has no gate check. It writes straight into the call snooze
                // preferences, then runs the same both-off check with manual=true.
                com.ralrarix.util.SharedPrefs.getCallSnoozePrefs(this).edit()
                        .putBoolean("isManualEnable", isChecked).commit();
                callSnoozeManualCheckBox.setChecked(isChecked);
                maybeShowCallSnoozeDialog(true);
                markSettingsUpdated();
                break;
            case R.id.settingNewAppInstallCheckBox:
                HashMap<String, String> atsParams = new HashMap<String, String>();
                // A disabled box logs "Inactive" and shows the not-enabled dialog without saving.
                if (!newAppInstallCheckBox.isEnabled()) {
                    atsParams.put("Is Set", "Inactive");
                    tracker.logEventWithParams(this, "ATS: Settings", atsParams);
                    showNotEnabledDialog(R.string.atsSettingNotActive, newAppInstallCheckBox);
                } else {

                    if (isChecked) {
                        atsParams.put("Is Set", "On");
                        tracker.logEventWithParams(this, "ATS: Settings", atsParams);
                        showNewAppInstallOptions();

                    } else {
                        // Turning the option off shows the dialog and collapses the panel at once;
                        // in both directions the choice is then saved.
                        showNewAppInstallDialog();
                        // Collapse
                        com.ralrarix.util.ViewExpander.collapse(newAppInstallLayout);
                    }
                    saveSetting("IsAtsSettingEnable", isChecked);
                }
                break;
            case R.id.settingWeatherCheckBox:
                // Saved first, then logged with Action set to "true" or "false".
                saveSetting("isWeatherEnable", isChecked);
                HashMap<String, String> weatherEnableParam = new HashMap<String, String>();
                weatherEnableParam.put("Action", String.valueOf(isChecked));
                tracker.logEventWithParams(this, "Weather: Settings", weatherEnableParam);
                break;
            default:
                break;
        }

    }

    /**
     * Shows DialogHelper's one-button dialog and attaches a cancel listener and a dismiss
     * listener, both of which receive the check box whose row was toggled.
     */
    public void showNotEnabledDialog(int message, CheckBox checkbox) {
        // Show an alert

        Dialog dialog = DialogHelper.showOneButtonDialog(this, message);

        CallCheckCancelListener cancelListener = new CallCheckCancelListener(this,
                checkbox);
        dialog.setOnCancelListener(cancelListener);
        CheckDismissListener dismissListener = new CheckDismissListener(this, checkbox);
        dialog.setOnDismissListener(dismissListener);
        return;

    }

    /**
     * Expands the panel and selects wifi when "isAtsSettingEnableOnWifi" is true in the ATS
     * preferences (default false, which selects always). Only then is the radio listener attached,
     * so the first selection, which only restores stored state, is not written back.
     */
    private void showNewAppInstallOptions() {
        SharedPreferences prefs = com.ralrarix.util.SharedPrefs.getAtsPrefs(this);
        // Expand
        com.ralrarix.util.ViewExpander.expand(newAppInstallLayout);
        if (prefs.getBoolean("isAtsSettingEnableOnWifi", false)) {
            wifiRadioButton.setChecked(true);
        } else {
            alwaysRadioButton.setChecked(true);
        }
        newAppInstallRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Opens the call snooze dialog with checked=true only when both sub-options are unchecked.
     * Example: auto on and manual off; the user unchecks auto, both are now off, and the dialog
     * opens with manual=false.
     */
    private void maybeShowCallSnoozeDialog(boolean manual) {
        if ((!callSnoozeAutoCheckBox.isChecked()) && (!callSnoozeManualCheckBox.isChecked())) {
            showCallSnoozeDialog(manual, true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Writes the wifi-only flag into the ATS preferences: the wifi button stores true, the
        // always button stores false, and both raise the updated flag. Any other id writes
        // nothing, though commit still runs.
        SharedPreferences prefs = com.ralrarix.util.SharedPrefs.getAtsPrefs(this);
        SharedPreferences.Editor editor = prefs.edit();
        switch (checkedId) {
            case R.id.settingNewAppInstallWifiRadioButton:
                editor.putBoolean("isAtsSettingEnableOnWifi", true);
                markSettingsUpdated();
                break;
            case R.id.settingNewAppInstallAlwaysRadioButton:
                editor.putBoolean("isAtsSettingEnableOnWifi", false);
                markSettingsUpdated();
                break;
            default:
                break;
        }
        editor.commit();
    }

    /**
     * Shows the confirmation dialog for turning call snooze off.
     */
    private void showCallSnoozeDialog(boolean manual, boolean checked) {
        // Confirmation for call snooze. The same actionParams map goes to AlertOkListener and
        // AlertCancelListener. The manual and checked arguments reach only
        // ConditionalCheckListener on the negative button: the main box passes (false, false), and
        // maybeShowCallSnoozeDialog passes (manual, true).
        HashMap<String, String> actionParams = new HashMap<String, String>();
        HashMap<String, String> isSetParams = new HashMap<String, String>();
        Typeface semiBoldTypeFace = com.ralrarix.util.FontUtil.getSemiBoldTypeface(Settings.this);
        Typeface regularTypeFace = com.ralrarix.util.FontUtil.getRegularTypeface(Settings.this);
        Dialog dialog = new Dialog(Settings.this, R.style.Theme_Dialog_Counter_Free_Minutes);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_two_button);

        TextView tv = (TextView) dialog.findViewById(R.id.customdialogTwoButtonMessageTextView);
        tv.setTypeface(regularTypeFace);
        tv.setText(getResources().getString(R.string.settingCallSnoozeDialog));
        TextView no = (TextView) dialog.findViewById(R.id.customdialogTwoButtondialogPositiveButton);
        no.setTypeface(semiBoldTypeFace);
        no.setText(getString(R.string.yes));
        no.setOnClickListener(new AlertOkListener(Settings.this, actionParams, isSetParams, dialog));

        TextView yes = (TextView) dialog.findViewById(R.id.customdialogTwoButtonNegativeButton);
        yes.setTypeface(semiBoldTypeFace);
        yes.setOnClickListener(new ConditionalCheckListener(Settings.this, checked, manual, dialog));

        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new AlertCancelListener(Settings.this, actionParams));

        dialog.show();

    }

    /**
     * invoked when user clicks on the SSH Settings option
     * 
     * @param v
     */

    public void onClickSSHSettings(View v) {
        // Logs the tap and opens SSHSettings with the bottom-to-top transition.
        tracker.logEvent(this, "SSH: Settings");
        Intent intent = new Intent(this, SSHSettings.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_bottom_to_top, R.anim.activity_zoom_out);
    }

    public void onClickWeather(View v) {
        // performClick toggles the weather box, and the weather case saves and logs the new value.
        weatherCheckBox.performClick();
    }

}
