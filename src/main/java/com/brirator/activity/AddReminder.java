/*
 * Builds the screen that creates a new reminder or edits an existing one, in one of five kinds:
 * free time, fixed time, person, wifi network or location. onCreate sets up the views and, when
 * the intent carries a reminder, fills in its text and checks the radio button for its type. Tab
 * taps swap the panel shown in contentLayout, sliding it left or right by comparing tab indices.
 * The save button leads to onClickSave, which picks a save method by the checked button; that
 * method inserts or updates the row, shows a toast, and hands off to onReminderSaved, which
 * advances the sequence, broadcasts a sync request, logs analytics and closes the screen. Location
 * picks arrive through onActivityResult and the LocationMapListener callbacks, and both feed
 * selectedLocation, which saveLocationReminder reads.
 */
package com.brirator.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrarix.activity.views.PAT_View;
import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.core.ActionKeywords;
import com.ralrarix.dataobject.ContactSuggestionDO;
import com.ralrarix.dataobject.LocationMapDO;
import com.ralrarix.dataobject.NetworkReminderDO;
import com.ralrarix.dataobject.ReminderDO;
import com.ralrarix.dataobject.TimeReminderDO;
import com.ralrarix.db.ContentDeleter;
import com.ralrarix.db.ContentUpdater;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.network.NetworkChecker;
import com.ralrarix.util.ContactSuggestionAdapter2;
import com.ralrarix.util.DialogHelper;
import com.ralrarix.util.FontUtil;
import com.ralrarix.util.LastLocationTask;
import com.ralrarix.util.LocationHelper;
import com.ralrarix.util.LocationMapListener;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;
import com.brirator.fixedtime.AlertDateFormatter;
import com.brirator.fixedtime.FixedTimeAlarms;
import com.brirator.fixedtime.FixedTimeAlert;
import com.brirator.views.BuddyPagerView;
import com.brirator.views.CounterDialog;
import com.brirator.views.CustomTypefaceSpan;
import com.brirator.views.FixedTimeView;
import com.brirator.views.LocationCustomSpinner;
import com.brirator.views.LocationPagerView;
import com.brirator.views.TimeReminderView;
import com.brirator.views.WifiPagerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.log4j.Logger;

public class AddReminder extends Activity implements LocationMapListener {
    /**
     * Static, so it outlives this activity instance. When true, the next tab switch shows the
     * change notice once and clears the flag. onClickSave also clears it.
     */
    public static boolean dataChanged = false;
    /**
     * Index of the panel on show: 1 free time, 2 fixed time, 3 person, 4 wifi, 5 location.
     * isMovingForward compares it with the target tab to choose the slide direction. Because it is
     * static, a new instance starts from the tab the last one left off on.
     */
    private static int selectedTab = 1;
    final Logger log = Logger.getLogger(AddReminder.class);
    /**
     * The location a location reminder is saved with. It is set by onActivityResult,
     * onLocationAdded, a non-null onLocationRemoved, and onLocationChanged when a location is
     * already held. saveLocationReminder refuses to save while it is null.
     */
    LocationMapDO selectedLocation;
    LocationCustomSpinner locationSpinner;
    View freeTimeView;
    ContactSuggestionAdapter2 suggestionAdapter;
    ArrayList<ContactSuggestionDO> contactSuggestions;
    AnalyticsTracker analytics;
    TimeReminderView freeTimePanel;
    LocationPagerView locationPanel;
    LocationManager locationManager;
    /**
     * The save button is enabled in onCreateOptionsMenu only when this flag and
     * isCurrentSelectionValid are both true.
     */
    boolean formValid = false;
    /**
     * Copied from the reminder being edited and passed to most save calls. resolveTypeId treats a
     * value that is neither null nor the literal string "null" as a reason to return 3.
     */
    String actionOn = null;
    String actionOnSecondary = null;
    /**
     * When non-null, resolveTypeId returns 3 for a description whose first word is not a keyword.
     */
    String pendingAction = null;
    private ImageButton saveButton;
    private ReminderDO editingReminder;
    private TextWatcher suggestTextWatcher;
    private TextWatcher plainTextWatcher;
    /**
     * When true, isLocationAvailable reports true even with both the GPS and network providers
     * switched off.
     */
    private Boolean skipLocationCheck = false;
    /**
     * Chooses update over insert, reuse of the stored foreign sequence id over a fresh one, and
     * whether onReminderSaved advances the sequence counter. It also picks the "new" or "edit" key
     * in the analytics maps.
     */
    private Boolean isEditing = false;
    /**
     * While true, replacePanelLeft and replacePanelRight swap the panel at once with no animation.
     * onCreate holds it true while it prefills an edited reminder.
     */
    private Boolean restoringState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Lets the screen show over the lock screen and dismiss a non-secure keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // Runs before any getString call so the title and every later string resolve in the stored
        // locale.
        SignalsHelper.applyStoredLocale(this);

        SpannableString addReminderTitle = new SpannableString(getString(R.string.add_reminder));

        CustomTypefaceSpan robotoRegular = new CustomTypefaceSpan(this,
                "Roboto-Regular.ttf");

        // The span covers the whole title, from 0 to its length.
        addReminderTitle.setSpan(robotoRegular, 0, addReminderTitle.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setTitle(addReminderTitle);
        // The layout must be in place before initViews looks up views by id.
        setContentView(R.layout.add_reminder);

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The task gets this activity as its LocationMapListener, so any location it finds arrives
        // through onLocationAdded, onLocationRemoved or onLocationChanged.
        new LastLocationTask(this, locationManager, this).execute();

        // Must run before the intent is read, because the prefill below uses reminderEditText,
        // typeRadioGroup and freeTimePanel, which initViews creates.
        initViews(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The "ReminderDo" extra holds the parcelled reminder to edit; without it the screen
            // starts empty for a new reminder.
            if (bundle.containsKey("ReminderDo")) {
                // Set before any radio button is checked, so a panel swap caused by the check
                // happens without animation.
                restoringState = true;
                editingReminder = bundle.getParcelable("ReminderDo");
                // A present key with a null parcel is treated as a new reminder: it plays the free
                // time entry animation and returns. isEditing stays false.
                if (editingReminder == null) {
                    restoringState = false;
                    freeTimePanel.animateChildren(freeTimeView);
                    return;
                }

                isEditing = true;

                reminderEditText.setText(editingReminder.getReason());
                actionOn = editingReminder.getActionOn();
                actionOnSecondary = editingReminder.getActionOnSecondary();
                // Type codes match the values the save methods write: 1 free time, 2 person, 3
                // location, 4 wifi, 5 fixed time. Each case uses the panel that the matching
                // onXTap method builds once its radio button is checked.
                switch (editingReminder.getType()) {
                    case 1:
                        typeRadioGroup.check(R.id.addReminderTimeRadioButton);
                        freeTimePanel
                                .setCounterValue(editingReminder.getTimeSlot());
                        LocationHelper.bindReminderToSpinners(editingReminder,
                                freeTimePanel);
                        break;
                    case 2:
                        typeRadioGroup.check(R.id.addReminderBuddyRadioButton);
                        buddyPanel.getBuddyEditTextView().setText(
                                editingReminder.getWithSomeOne());
                        buddyPanel.setActionOn(editingReminder.getWithSomeOne());
                        break;
                    case 3:
                        typeRadioGroup
                                .check(R.id.addReminderLocationRadioButton);
                        // The recurring button is clicked rather than setting a field, so the
                        // panel goes through its own toggle handling. Any value above 0 counts as
                        // recurring.
                        if (editingReminder.getRecurring() > 0) {
                            locationPanel.recurringButton.performClick();
                        }
                        locationPanel.selectLocation(editingReminder.getBssid());
                        break;
                    case 4:
                        typeRadioGroup.check(R.id.addReminderNetworkRadioButton);
                        if (editingReminder.getRecurring() > 0) {
                            wifiPanel.recurringButton.performClick();
                        }
                        wifiPanel.selectSsid(editingReminder.getBssid());
                        break;
                    case 5:
                        typeRadioGroup
                                .check(R.id.addReminderFixedTimeRadioButton);
                        LocationHelper.bindReminderToViews(this,
                                editingReminder, calendarPanel);
                    default:
                        break;
                }
                // FOCUS_AFTER_DESCENDANTS lets the description field take focus, and the cursor is
                // then moved to the end of the restored text.
                rootLayout
                        .setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                reminderEditText.requestFocus();
                reminderEditText.setSelection(reminderEditText.getText().length());
                restoringState = false;
            }
        }
        // Recomputed here so that an intent with no extras, or without the key, leaves the screen
        // in create mode.
        isEditing = (editingReminder != null);
        if (!isEditing) {
            freeTimePanel.animateChildren(freeTimeView);
        }
    }

    private void initViews(Bundle savedInstanceState) {
        analytics = new AnalyticsTracker();
        InputFilter[] FilterArray = new InputFilter[1];
        // Caps the description at 100 characters, the same limit updateWordCounter shows as "/100"
        // and marks red when reached.
        FilterArray[0] = new InputFilter.LengthFilter(100);

        Typeface robotoLight = FontUtil.getRobotoLight(this);

        reminderEditText = (PAT_View) findViewById(R.id.addReminderReminderEditText);
        SpannableString styledHint = new SpannableString(getString(R.string.addReminderHint));
        styledHint.setSpan(robotoLight, 0, styledHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        reminderEditText.setHint(styledHint);
        reminderEditText.setTypeface(robotoLight);
        reminderEditText.setFilters(FilterArray);

        // Both watchers must exist before attachTextWatcher installs one of them. They are used
        // one at a time: the contact suggestion watcher or the plain description watcher.
        createTextWatchers();
        attachTextWatcher();

        preferences = SharedPrefs.getGeneralPrefs(this);
        contentLayout = (LinearLayout) findViewById(R.id.addReminderView);
        typeRadioGroup = (RadioGroup) findViewById(R.id.addReminderRadioGroup);
        scrollView = (ScrollView) findViewById(R.id.addReminderScrollView);
        wordCounter = (TextView) findViewById(R.id.addReminderWordsCounterTextView);
        wordCounter.setTypeface(robotoLight);

        // Checking a radio button, whether by the user or by the prefill in onCreate, goes through
        // this listener.
        typeRadioGroup.setOnCheckedChangeListener(new ReminderTypeChangeListener(this));

        // Contact loading starts with an empty string as its argument, and the field gets the
        // click and editor-action listeners it needs for suggestions.
        new LoadContactsTask(this).execute("");
        reminderEditText.setOnItemClickListener(new ContactSuggestionClickListener(this));
        reminderEditText.setOnEditorActionListener(new ClearFocusEditorActionListener(this));

        // The free time panel is built once and reused by onFreeTimeTap. The other panels are
        // rebuilt on every tap of their tab.
        freeTimePanel = new TimeReminderView(this, analytics, scrollView, reminderEditText);
        freeTimeView = freeTimePanel.createView(contentLayout);
        contentLayout.addView(freeTimeView);
        // Must follow createView, since the edit button belongs to the view that was just built.
        bindFreeTimeButton();
        rootLayout = (RelativeLayout) findViewById(R.id.addReminderRelativeLayout);

    }
    /**
     * Clears focus first so the field lets go of the input, then hides the soft keyboard using the
     * field's window token.
     */
    final void hideKeyboard() {
        reminderEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(reminderEditText.getWindowToken(), 0);
    }

    /**
     * Rebuilds the view from the same freeTimePanel, so its values carry over. Example: going from
     * tab 4 to tab 1 gives 1 - 4 = -3, which is not forward, so the panel slides in from the right
     * side.
     */
    final void onFreeTimeTap() {
        analytics.logEvent(this, "AR: Free time tap");
        if (isMovingForward(selectedTab, 1)) {
            replacePanelLeft(freeTimePanel.createView(contentLayout));
        } else {
            replacePanelRight(freeTimePanel.createView(contentLayout));
        }
        // The tab index is updated only after the direction has been decided from the old value.
        selectedTab = 1;
        bindFreeTimeButton();
        showChangeNotice();
    }

    final void onCalendarTap() {
        analytics.logEvent(this, "AR: Calendar tap");
        // A fresh FixedTimeView on every tap, so anything entered in an earlier calendar panel is
        // dropped.
        calendarPanel = new FixedTimeView(this, analytics, reminderEditText);
        if (isMovingForward(selectedTab, 2)) {
            replacePanelLeft(calendarPanel.createView(contentLayout));
        } else {
            replacePanelRight(calendarPanel.createView(contentLayout));
        }
        selectedTab = 2;
        showChangeNotice();
    }

    final void onBuddyTap() {
        analytics.logEvent(this, "AR: On person tap");
        buddyPanel = new BuddyPagerView(this, analytics);
        if (isMovingForward(selectedTab, 3)) {
            replacePanelLeft(buddyPanel.createView(contentLayout));
        } else {
            replacePanelRight(buddyPanel.createView(contentLayout));
        }
        selectedTab = 3;
        showChangeNotice();
        // The buddy text view exists only after createView, so the editor-action listener is
        // attached last.
        buddyPanel.getBuddyEditTextView().setOnEditorActionListener(
                new EditorActionListener(this)
        );
    }

    final void onWifiTap() {
        analytics.logEvent(this, "AR: Wifi tap");
        // A fresh wifi panel each time. setupWifiSpinner must follow createView so it reads the
        // spinner of the new view.
        wifiPanel = new WifiPagerView(this, analytics);
        if (isMovingForward(selectedTab, 4)) {
            replacePanelLeft(wifiPanel.createView(contentLayout));
        } else {
            replacePanelRight(wifiPanel.createView(contentLayout));
        }
        selectedTab = 4;
        setupWifiSpinner();
        showChangeNotice();
    }

    final void onLocationTap() {
        analytics.logEvent(this, "AR: Location tap");
        // The location panel gets the set of previously saved location names, which is null until
        // saveLastLocation has stored one.
        locationPanel = new LocationPagerView(this, analytics);
        if (isMovingForward(selectedTab, 5)) {
            replacePanelLeft(locationPanel.createView(
                    contentLayout,
                    preferences.getStringSet("LastLocationDetails", null)
            ));
        } else {
            replacePanelRight(locationPanel.createView(
                    contentLayout,
                    preferences.getStringSet("LastLocationDetails", null)
            ));
        }
        selectedTab = 5;
        // Stores the new panel's spinner in locationSpinner, which saveLocationReminder and
        // onActivityResult read.
        setupLocationSpinner(locationPanel.getSpinner());
        showChangeNotice();
    }

    private void showChangeNotice() {
        // A one-shot notice: it is shown at most once per change because the flag is cleared right
        // after.
        if (dataChanged) {
            DialogHelper.showCustomToastTop(
                    this, getString(R.string.changeHappenInAddReminderScreen)
            );
            dataChanged = false;
        }
    }

    /**
     * Switches to suggestion mode. It removes the plain watcher, then adds the suggestion watcher
     * and sets the contact adapter on the field.
     */
    final void attachTextWatcher() {
        if (plainTextWatcher != null) {
            reminderEditText.removeTextChangedListener(plainTextWatcher);
        }
        reminderEditText.addTextChangedListener(suggestTextWatcher);
        reminderEditText.setAdapter(suggestionAdapter);
    }

    /**
     * Switches to plain mode. It removes the suggestion watcher and adds the plain one, leaving
     * the adapter in place.
     */
    final void swapTextWatcher() {
        if (suggestTextWatcher != null) {
            reminderEditText.removeTextChangedListener(suggestTextWatcher);
        }
        reminderEditText.addTextChangedListener(plainTextWatcher);
    }

    private void createTextWatchers() {
        suggestTextWatcher = new ContactSearchTextWatcher(this);
        plainTextWatcher = new DescriptionTextWatcher(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_reminder_menu, menu);
        // The save control is the menu item's action view, so clicks go to SaveClickListener and
        // not to onOptionsItemSelected.
        saveButton = (ImageButton) menu.findItem(R.id.action_addReminderSave).getActionView();
        saveButton.setImageResource(R.drawable.tick_button_drawable);
        saveButton.setBackgroundDrawable(null);

        // The enabled state is worked out only when the menu is created, so it changes only when
        // the options menu is built again.
        if (formValid && isCurrentSelectionValid()) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
        saveButton.setOnClickListener(new SaveClickListener(this));
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Free time, network and location always pass here. Fixed time needs the calendar panel's
     * warnings hidden, and person needs a valid name. With no button checked, the id is -1 and the
     * result is false.
     */
    private boolean isCurrentSelectionValid() {
        boolean valid = true;
        switch (typeRadioGroup.getCheckedRadioButtonId()) {
            case R.id.addReminderTimeRadioButton:
                break;
            case R.id.addReminderFixedTimeRadioButton:
                valid = calendarPanel.areWarningsHidden();
                break;
            case R.id.addReminderBuddyRadioButton:
                valid = buddyPanel.hasValidName();
                break;
            case R.id.addReminderNetworkRadioButton:
                break;
            case R.id.addReminderLocationRadioButton:
                break;
            default:
                valid = false;
        }
        return valid;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;

        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up goes through onBackPressed, so it logs the same event and plays the same exit
                // transition as the back key.
                onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * A new reminder takes the next value of the "Reminders" sequence, which onReminderSaved then
     * advances by one. An edit keeps its stored foreign sequence id. If no type is checked, no
     * branch matches and nothing is saved.
     */
    public void onClickSave() {
        int checkRadioId = typeRadioGroup.getCheckedRadioButtonId();
        String description = reminderEditText.getText().toString();
        // The call-to-action code comes from the first word of the description; see resolveTypeId.
        int callToAction = resolveTypeId(description);
        int sequenceId;
        if (!isEditing) {
            sequenceId = SignalsHelper.getTableValue(this, "Reminders");
        } else {
            sequenceId = editingReminder.getForeignSeqId();
        }

        dataChanged = false;

        switch (checkRadioId) {

            case R.id.addReminderTimeRadioButton:
                saveFreeTimeReminder(sequenceId, callToAction, description);
                break;

            case R.id.addReminderFixedTimeRadioButton:
                saveFixedTimeReminder(sequenceId, callToAction, description);
                break;

            case R.id.addReminderBuddyRadioButton:
                saveBuddyReminder(sequenceId, callToAction, description);
                break;

            case R.id.addReminderNetworkRadioButton:
                saveWifiReminder(sequenceId, callToAction, description);
                break;

            case R.id.addReminderLocationRadioButton:
                saveLocationReminder(sequenceId, callToAction, description);

        }
    }

    /**
     * Integer.parseInt throws NumberFormatException if the panel's free time text is not a whole
     * number.
     */
    private void saveFreeTimeReminder(int sequenceId, int callToAction, String title) {
        TimeReminderDO save = freeTimePanel.getSaveEntry();
        int freeTime = Integer.parseInt(save.getFreeTime());
        if (!isEditing) {
            // The insert and update calls take the same values in the same order, except that the
            // update adds the row id right after the context. Type 1 is the free time code that
            // onCreate maps back to the time radio button.
            ContentWriter.insertReminder(
                    this,
                    sequenceId,
                    1,
                    freeTime,
                    save.getUnits(),
                    0,
                    title,
                    null,
                    null,
                    0.0,
                    0.0,
                    save.isDay(),
                    save.isNight(),
                    save.isWeekday(),
                    save.isWeekend(),
                    null,
                    1,
                    1,
                    SignalsHelper.getUserId(this),
                    SignalsHelper.getUserId(this),
                    callToAction,
                    actionOn,
                    actionOnSecondary,
                    save.getRecurring(),                //recurring
                    0L,
                    0
            );
        } else {
            // The creator id is kept and the current user fills the slot after it. The update
            // passes 2 where the insert passes 1.
            ContentUpdater.updateReminder(
                    this,
                    editingReminder.get_id(),
                    sequenceId,
                    1,
                    freeTime,
                    save.getUnits(),
                    0,
                    title,
                    null,
                    null,
                    0.0,
                    0.0,
                    save.isDay(),
                    save.isNight(),
                    save.isWeekday(),
                    save.isWeekend(),
                    null,
                    2,
                    1,
                    editingReminder.getCreatedByUserId(),
                    SignalsHelper.getUserId(this),
                    callToAction,
                    actionOn,
                    actionOnSecondary,
                    save.getRecurring(),                //recurring
                    0L,
                    0
            );
        }
        // Only a recurring value of exactly 1 adds the repeat interval. That interval is units /
        // 3600 in integer division, so 7200 gives "2 hrs" and 5400 gives "1 hrs".
        if (save.getRecurring() == 1) {
            String recurringTime = save.getUnits() / 3600 + " " + getString(R.string.hrs);
            String toastText = getString(R.string.recurringReminderTimeToast) + " " +
                    freeTime + " " + getString(R.string.minsSmall) + " " +
                    getString(R.string.repeatIn) + " " + recurringTime;
            DialogHelper.showOverlayToast(this, toastText);
        } else {
            String toastText = getString(R.string.recurringReminderTimeToast) + " " +
                    freeTime + " " + getString(R.string.minsSmall);
            DialogHelper.showOverlayToast(this, toastText);
        }
        // Type 1 here makes onReminderSaved consider removing the onboarding bulletins for event
        // 2.
        onReminderSaved(sequenceId, save.getRecurring(), 1);
    }

    /**
     * Person reminders store type 2 and the contact name. They pass 0 where other types pass
     * callToAction and recurring, and null for both action-on slots.
     */
    private void saveBuddyReminder(int sequenceId, int callToAction, String title) {
        String onCallWith = buddyPanel.getSaveEntry().getOnCallWith();
        if (!isEditing) {
            ContentWriter.insertReminder(
                    this,
                    sequenceId,
                    2,
                    0,
                    0,
                    0,
                    title,
                    null,
                    null,
                    0.0,
                    0.0,
                    false,
                    false,
                    false,
                    false,
                    onCallWith,
                    1,
                    1,
                    SignalsHelper.getUserId(this),
                    SignalsHelper.getUserId(this),
                    0,
                    null,
                    null,
                    0,
                    0L,
                    0
            );
        } else {
            ContentUpdater.updateReminder(
                    this,
                    editingReminder.get_id(),
                    sequenceId,
                    2,
                    0,
                    0,
                    0,
                    title,
                    null,
                    null,
                    0.0,
                    0.0,
                    false,
                    false,
                    false,
                    false,
                    onCallWith,
                    2,
                    1,
                    editingReminder.getCreatedByUserId(),
                    SignalsHelper.getUserId(this),
                    0,
                    null,
                    null,
                    0,
                    0L,
                    0
            );
        }
        // The toast names the person the reminder is attached to.
        String toastText = getString(R.string.tutorialBuddyReminder) + " " + onCallWith;
        DialogHelper.showOverlayToast(this, toastText);
        onReminderSaved(sequenceId, 0, 2);
    }

    /**
     * Wifi reminders store type 4 and put the access point name in both text slots; location
     * reminders use the second of these slots for the place name.
     */
    private void saveWifiReminder(int sequenceId, int callToAction, String title) {
        NetworkReminderDO save = wifiPanel.getSaveEntry();
        String networkName = save.getAccessPointName();
        if (!isEditing) {
            ContentWriter.insertReminder(
                    this,
                    sequenceId,
                    4,
                    0,
                    1,
                    1,
                    title,
                    networkName,
                    networkName,
                    0.0,
                    0.0,
                    false,
                    false,
                    false,
                    false,
                    null,
                    1,
                    1,
                    SignalsHelper.getUserId(this),
                    SignalsHelper.getUserId(this),
                    callToAction,
                    actionOn,
                    actionOnSecondary,
                    save.getRecurring(),                 //recurring
                    0L,
                    0
            );
        } else {
            ContentUpdater.updateReminder(
                    this,
                    editingReminder.get_id(),
                    sequenceId,
                    4,
                    0,
                    1,
                    1,
                    title,
                    networkName,
                    networkName,
                    0.0,
                    0.0,
                    false,
                    false,
                    false,
                    false,
                    null,
                    2,
                    1,
                    editingReminder.getCreatedByUserId(),
                    SignalsHelper.getUserId(this),
                    callToAction,
                    actionOn,
                    actionOnSecondary,
                    save.getRecurring(),                 //recurring
                    0L,
                    0
            );
        }
        String toastText = getString(R.string.recurringReminderWifiToast) + " " +
                networkName + " " + getString(R.string.network);
        DialogHelper.showOverlayToast(this, toastText);
        // The panel's recurring value feeds both the stored row and the analytics label in
        // onReminderSaved.
        onReminderSaved(sequenceId, save.getRecurring(), 4);
    }

    /**
     * Three guards run before anything is written. A selected position equal to the item count
     * shows the no-location dialog. A null selectedLocation, or a location with no name, shows the
     * error alert. Only a named location is saved.
     */
    private void saveLocationReminder(int sequenceId, int callToAction, String title) {
        int location = locationSpinner.getSelectedItemPosition();
        if (location == locationSpinner.getCount()) {
            showNoLocationDialog();
        } else if (selectedLocation == null) {
            DialogHelper.showAlert(this,
                    getString(R.string.locationNull), getString(R.string.error),
                    getString(R.string.okay)
            );
        } else {
            if (selectedLocation.getLocationName() != null) {
                // The name is added to the saved set before the write, so onLocationTap can offer
                // it the next time the location panel is built.
                saveLastLocation(selectedLocation.getLocationName());
                if (!isEditing) {
                    // Type 3 with the place name and its coordinates. The recurring value comes
                    // straight from the location panel's field.
                    ContentWriter.insertReminder(
                            this,
                            sequenceId,
                            3,
                            0,
                            0,
                            0,
                            title,
                            null,
                            selectedLocation.getLocationName(),
                            selectedLocation.getLatitude(),
                            selectedLocation.getLongitude(),
                            false,
                            false,
                            false,
                            false,
                            null,
                            1,
                            1,
                            SignalsHelper.getUserId(this),
                            SignalsHelper.getUserId(this),
                            callToAction,
                            actionOn,
                            actionOnSecondary,
                            locationPanel.recurring,
                            0L,
                            0
                    );
                } else {
                    ContentUpdater.updateReminder(
                            this,
                            editingReminder.get_id(),
                            sequenceId,
                            3,
                            0,
                            0,
                            0,
                            title,
                            null,
                            selectedLocation.getLocationName(),
                            selectedLocation.getLatitude(),
                            selectedLocation.getLongitude(),
                            false,
                            false,
                            false,
                            false,
                            null,
                            2,
                            1,
                            editingReminder.getCreatedByUserId(),
                            SignalsHelper.getUserId(this),
                            callToAction,
                            actionOn,
                            actionOnSecondary,
                            locationPanel.recurring,
                            0L,
                            0
                    );
                }
                String toastText = getString(R.string.recurringReminderLocationToast) + " " +
                        selectedLocation.getLocationName();
                DialogHelper.showOverlayToast(this, toastText);
                onReminderSaved(sequenceId, locationPanel.recurring, 3);
            } else {
                DialogHelper.showAlert(
                        this,
                        getString(R.string.locationNull),
                        getString(R.string.error),
                        getString(R.string.okay)
                );
            }
        }
    }

    /**
     * A one-button dialog shown when no location is chosen. Its button listener gets the dialog so
     * it can dismiss it.
     */
    private void showNoLocationDialog() {
        final Typeface robotoLight = FontUtil.getRobotoLight(this);

        final Dialog dialogNoLocation = new Dialog(AddReminder.this,
                R.style.Theme_Dialog_Counter_Free_Minutes);
        dialogNoLocation.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogNoLocation.setContentView(R.layout.custom_dialog_one_button);

        TextView msgNoLoc = (TextView) dialogNoLocation
                .findViewById(R.id.customdialogOneButtonMessageTextView);
        msgNoLoc.setTypeface(robotoLight);
        msgNoLoc.setText(getResources().getString(R.string.NoLocationSelected));

        TextView noBtn = (TextView) dialogNoLocation
                .findViewById(R.id.customdialogOneButtonALL);
        noBtn.setTypeface(robotoLight);
        noBtn.setText(getString(R.string.okay));
        noBtn.setOnClickListener(new PerformClickDismissListener(this,dialogNoLocation));
        dialogNoLocation.show();
    }

    /**
     * The alert from the calendar panel is filled with the action data and title before it is
     * stored and scheduled. recurring becomes 1 for any occurrence above 0; for example,
     * occurrence 2 gives 1 and occurrence 0 gives 0.
     */
    private void saveFixedTimeReminder(
                int sequenceId, int callToAction, String title
    ) {
        FixedTimeAlert alert = calendarPanel.getReminder();
        alert.setCallToAction(callToAction);
        alert.setActionOn(actionOn);
        alert.setActionOnSecondary(actionOnSecondary);
        alert.setTitle(title);
        int recurring = alert.getOccurrence() > 0 ? 1 : 0;
        if (!isEditing) {
            // ContentUris.parseId reads the trailing numeric id of the inserted row's Uri, and it
            // throws NumberFormatException if the last segment is not a number. That id becomes
            // the alert id.
            long id = ContentUris.parseId(ContentWriter.insertReminder(
                    this,
                    sequenceId,
                    5,
                    5,
                    alert.getOccurrence(),
                    0,
                    title,
                    null,
                    null,
                    0.0,
                    0.0,
                    false,
                    false,
                    false,
                    false,
                    null,
                    1,
                    1,
                    SignalsHelper.getUserId(this),
                    SignalsHelper.getUserId(this),
                    callToAction,
                    actionOn,
                    actionOnSecondary,
                    recurring,
                    alert.getDate(),
                    alert.getDays()                    //selected days of week
            ));
            alert.setAlertId(id);
        } else {
            ContentUpdater.updateReminder(
                    this,
                    editingReminder.get_id(),
                    sequenceId,
                    5,
                    5,
                    alert.getOccurrence(),
                    0,
                    title,
                    null,
                    null,
                    0.0,
                    0.0,
                    false,
                    false,
                    false,
                    false,
                    null,
                    2,
                    1,
                    editingReminder.getCreatedByUserId(),
                    SignalsHelper.getUserId(this),
                    callToAction,
                    actionOn,
                    actionOnSecondary,
                    recurring,
                    alert.getDate(),
                    alert.getDays()
            );
            // An edit reuses the existing row id as the alert id, so the alarm is scheduled
            // against the same reminder.
            alert.setAlertId(editingReminder.get_id());
        }
        // Scheduled only after the alert id has been set on both paths, so the alarm carries the
        // row id.
        FixedTimeAlarms.scheduleAlarm(alert, this);
        // finish() inside onReminderSaved only asks for the activity to close; the rest of this
        // method still runs, so the toast below is still shown.
        onReminderSaved(sequenceId, recurring, 5);
        String toastText;
        AlertDateFormatter formatter = new AlertDateFormatter(this);
        // Occurrence 0 gets a one-time toast, 1 gets a weekly-style toast chosen by the days
        // value, and 2 gets a monthly toast. Any other value shows no toast.
        switch (alert.getOccurrence()) {
            case 0:
                toastText = getString(R.string.fixedTimeReminderToast)
                        + " " + formatter.formatDate(alert)
                        + " " + getString(R.string.at)
                        + " " + formatter.formatTime(alert);
                DialogHelper.showOverlayToast(this, toastText);
                break;
            case 1:
                // A days value of 31 shows the monfri text and 127 the daily text. Any other value
                // names the weekday of the alert date instead.
                if (alert.getDays() == 31) {
                    toastText = getString(R.string.fixedTimeReminderToast)
                            + " " + formatter.formatDate(alert)
                            + " " + getString(R.string.at)
                            + " " + formatter.formatTime(alert)
                            + ", " + getString(R.string.repeat)
                            + " " + getString(R.string.monfri);
                    DialogHelper.showOverlayToast(this, toastText);
                } else if (alert.getDays() == 127) {
                    toastText = getString(R.string.fixedTimeReminderToast)
                            + " " + formatter.formatDate(alert)
                            + " " + getString(R.string.at)
                            + " " + formatter.formatTime(alert)
                            + ", " + getString(R.string.repeat)
                            + " " + getString(R.string.daily);
                    DialogHelper.showOverlayToast(this, toastText);
                } else {
                    // "EEEE" gives the full weekday name in the default locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
                    toastText = getString(R.string.fixedTimeReminderToast)
                            + " " + formatter.formatDate(alert)
                            + " " + getString(R.string.at)
                            + " " + formatter.formatTime(alert)
                            + ", " + getString(R.string.repeat)
                            + " " + sdf.format(alert.getDate());
                    DialogHelper.showOverlayToast(this, toastText);
                }
                break;
            case 2:
                toastText = getString(R.string.fixedTimeReminderToast)
                        + " " + formatter.formatDate(alert)
                        + " " + getString(R.string.at)
                        + " " + formatter.formatTime(alert)
                        + ", " + getString(R.string.repeat)
                        + " " + getString(R.string.monthly);
                DialogHelper.showOverlayToast(this, toastText);
                break;
        }
    }

    /**
     * resetReminderCount runs before getReminderCount is read. The bulletin removal for onboarding
     * event 2 happens once: only on a free time save with a positive count, after which the event
     * is marked deleted so the branch is skipped from then on.
     */
    private void onReminderSaved(int sequenceId, int recurring, int typeId) {
        SignalsHelper.resetReminderCount(this);
        if (SignalsHelper.getReminderCount(this) > 0
                && typeId == 1
                && !SignalsHelper.isOnBoardingDeleted(
                this, 2
        )) {
            ContentDeleter.deleteBulletinsByEvent(this, 2);
            SignalsHelper.setOnBoardingDeleted(
                    this, 2
            );
        }
        // Only new reminders consume a sequence value. For example, saving with sequence 7 stores
        // 8 as the next value; an edit keeps its id and leaves the counter as it is.
        if (!isEditing) {
            ContentWriter.updateSequenceId(
                    this, "Reminders", sequenceId + 1
            );
        }
        // A broadcast with this action string asks for a reminder sync after every save, new or
        // edited.
        Intent serviceIntent = new Intent();
        serviceIntent.setAction("signals.action.start.reminder.sycn");
        sendBroadcast(serviceIntent);
        switch (typeId) {
            case 1:
                // Each analytics map holds one entry, keyed "new" or "edit" by isEditing, with the
                // value "Recurring" when recurring is above 0 and "Non Recurring" otherwise.
                HashMap<String, String> time = new HashMap<String, String>();
                if (!isEditing) {
                    if (recurring > 0) {
                        time.put("new", "Recurring");
                    } else {
                        time.put("new", "Non Recurring");
                    }
                } else {
                    if (recurring > 0) {
                        time.put("edit", "Recurring");
                    } else {
                        time.put("edit", "Non Recurring");
                    }
                }
                analytics.logEventWithParams(this, "AR: FT save", time);
                break;
            case 2:
                analytics.logEvent(this, "AR: On person save");
                break;
            case 3:
                HashMap<String, String> location = new HashMap<String, String>();
                if (!isEditing) {
                    if (recurring > 0) {
                        location.put("new", "Recurring");
                    } else {
                        location.put("new", "Non Recurring");
                    }
                } else {
                    if (recurring > 0) {
                        location.put("edit", "Recurring");
                    } else {
                        location.put("edit", "Non Recurring");
                    }
                }
                analytics.logEventWithParams(this, "AR: Location save", location);
                break;
            //Wifi event captured here
            case 4:
                HashMap<String, String> wifi = new HashMap<String, String>();
                if (!isEditing) {
                    if (recurring > 0) {
                        wifi.put("new", "Recurring");
                    } else {
                        wifi.put("new", "Non Recurring");
                    }
                } else {
                    if (recurring > 0) {
                        wifi.put("edit", "Recurring");
                    } else {
                        wifi.put("edit", "Non Recurring");
                    }
                }
                analytics.logEventWithParams(this, "AR: Wifi save", wifi);
                break;
            case 5:
                HashMap<String, String> calendar = new HashMap<String, String>();
                if (!isEditing) {
                    if (recurring > 0) {
                        calendar.put("new", "Recurring");
                    } else {
                        calendar.put("new", "Non Recurring");
                    }
                } else {
                    if (recurring > 0) {
                        calendar.put("edit", "Recurring");
                    } else {
                        calendar.put("edit", "Non Recurring");
                    }
                }
                analytics
                        .logEventWithParams(this, "AR: Calendar Save", calendar);
                break;
        }
        // Closes the screen once the row is written, the sync is requested and the event is
        // logged.
        this.finish();
    }

    /**
     * Example: for "Buy milk" the first word "buy" is looked up in lower case in the keyword
     * priority map, and a hit returns its priority. On a miss, the result is 3 if pendingAction is
     * set or actionOn holds a real value, and 0 otherwise.
     */
    private int resolveTypeId(String description) {
        int id = 0;
        HashMap<String, Integer> keyWords = ActionKeywords.getKeywordPriorities();
        // An empty description splits into one empty string, so the first word is "". A
        // description of spaces only splits into an empty array, and the whole description is then
        // used as the first word.
        String[] stringArray = description.split(" ");
        String firstWord;
        if (stringArray.length >= 1) {
            firstWord = stringArray[0];
        } else {
            firstWord = description;
        }
        if (keyWords.containsKey(firstWord.toLowerCase(Locale.getDefault()))) {
            // The map's Integer is unboxed into the int result.
            id = keyWords.get(firstWord.toLowerCase(Locale.getDefault()));
        } else if ((pendingAction != null
                || (actionOn != null && !actionOn.equals("null")))) {
            id = 3;
        }
        return id;
    }

    /**
     * Only attaches the animation to the view; it runs when the view is next drawn.
     */
    void slideInFromRight(View v) {
        Animation slideInRight = AnimationUtils.loadAnimation(this,
                R.anim.push_right_in
        );
        v.setAnimation(slideInRight);
    }

    void slideInFromLeft(View v) {
        Animation slideInLeft = AnimationUtils.loadAnimation(this,
                R.anim.push_left_in
        );
        v.setAnimation(slideInLeft);
    }

    /**
     * When restoring state, the panel is replaced at once. Otherwise the current content slides
     * out to the left, and ViewAnimationListener gets the new view to put in place.
     */
    private void replacePanelLeft(final View view) {
        if (restoringState) {
            contentLayout.removeAllViews();
            contentLayout.addView(view);
        } else {
            Animation slideOutLeft = AnimationUtils.loadAnimation(this,
                    R.anim.push_left_out);
            slideOutLeft.setAnimationListener(new ViewAnimationListener(this, view));
            contentLayout.startAnimation(slideOutLeft);
        }
    }

    /**
     * The same as replacePanelLeft, but the content slides out to the right and ViewSwapListener
     * handles the new view.
     */
    private void replacePanelRight(final View view) {
        if (restoringState) {
            contentLayout.removeAllViews();
            contentLayout.addView(view);
        } else {
            Animation slideOutRight = AnimationUtils.loadAnimation(this,
                    R.anim.push_right_out);
            slideOutRight.setAnimationListener(new ViewSwapListener(this, view));
            contentLayout.startAnimation(slideOutRight);
        }
    }

    /**
     * Forward only when the target index is strictly greater. Example: 2 to 5 is forward and 5 to
     * 2 is not; tapping the current tab counts as not forward and slides right.
     */
    private boolean isMovingForward(int currentTab, int futureTab) {
        boolean forward = true;
        if (futureTab - currentTab > 0) {
            forward = true;
        } else {
            forward = false;
        }
        return forward;
    }

    // //////////////Private Tab Show Methods///////////////////////////
    private void bindFreeTimeButton() {
        // Bound again after each free time tap because createView builds the view that the edit
        // button belongs to.
        freeTimePanel.editButton.setOnClickListener(
                new ClearFocusClickListener(this)
        );
    }

    private void setupWifiSpinner() {
        // Each wifi tap builds a new panel, so the spinner reference and its listener are replaced
        // every time.
        wifiSpinner = wifiPanel.getSpinner();
        wifiSpinner.setOnItemSelectedListener(
                new WifiSelectedListener(this)
        );
    }

    private void setupLocationSpinner(LocationCustomSpinner spinner) {
        // Kept in a field because saveLocationReminder and onActivityResult read the spinner
        // later.
        locationSpinner = spinner;
        locationSpinner.setOnItemSelectedListener(
                new LocationSelectedListener(this, spinner)
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the location picker. OK builds a new selectedLocation, with missing
        // coordinates defaulting to 0, and when no query text came back the name falls back to an
        // address looked up from the coordinates.
        if (requestCode == 1) {

            if (resultCode == Activity.RESULT_OK) {
                selectedLocation = new LocationMapDO();
                selectedLocation.setLatitude(data.getDoubleExtra("Latitude", 0));
                selectedLocation.setLongitude(data.getDoubleExtra("Longitude", 0));
                String query = data.getStringExtra("Query");
                if (query == null) {
                    query = LocationHelper.getAddressSync(this,
                            selectedLocation.getLatitude(),
                            selectedLocation.getLongitude()
                    );
                }
                selectedLocation.setLocationName(query);
                System.out.println("Latitude: " + selectedLocation.getLatitude());
            }
            // On cancel, the spinner goes back to position 0, but only if the location panel has
            // been built.
            if (resultCode == Activity.RESULT_CANCELED) {
                if (locationSpinner != null) {
                    locationSpinner.setSelection(0);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The analytics session is opened here and closed in onStop, so each visible period is one
        // session.
        analytics.startSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        analytics.endSession(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener exists only after onLocationRemoved or onLocationChanged has created it,
        // hence the null checks before removing updates.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    public void onBackPressed() {
        analytics.logEvent(this, "AR: Back");
        // finish() comes before overridePendingTransition so the custom exit animation applies to
        // this close.
        this.finish();
        overridePendingTransition(R.anim.activity_zoom_in,
                R.anim.activity_top_to_bottom
        );
    }

    private void createLocationListener() {
        // Each call makes a new listener and replaces the field, and onDestroy unregisters only
        // the listener held there.
        locationListener = new AddReminderLocationListener(this);
    }

    /**
     * Returns false only when both GPS and network providers are off and skipLocationCheck is
     * false. If the provider query throws, the exception is logged and the result stays true.
     */
    private boolean isLocationAvailable() {
        boolean isGPSProviderEnabled = false;
        boolean isNetworkProviderEnabled = false;
        boolean result = true;
        try {
            isGPSProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkProviderEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGPSProviderEnabled && !isNetworkProviderEnabled && !skipLocationCheck) {
                result = false;
            }
        } catch (Exception e) {
            log.error("Exception", e);
        }
        return result;
    }

    /**
     * A two-button dialog; both listeners get the dialog so they can dismiss it.
     */
    private void showLocationErrorDialog() {
        final Typeface robotoLight = FontUtil.getRobotoLight(this);
        final Typeface robotoRegular = FontUtil.getRobotoRegular(this);
        final Dialog goToSettings = new Dialog(this, R.style.Theme_Dialog_Counter_Free_Minutes);
        goToSettings.requestWindowFeature(Window.FEATURE_NO_TITLE);
        goToSettings.setContentView(R.layout.custom_dialog_two_button);

        TextView msg = (TextView) goToSettings
                .findViewById(R.id.customdialogTwoButtonMessageTextView);
        msg.setTypeface(robotoLight);
        msg.setText(getResources().getString(R.string.unableToGetLocationFromProvider));

        TextView okBtn = (TextView) goToSettings
                .findViewById(R.id.customdialogTwoButtondialogPositiveButton);
        okBtn.setTypeface(robotoRegular);
        okBtn.setText(getString(R.string.settings));
        okBtn.setOnClickListener(new OpenLocationSettingsListener(this,goToSettings));

        TextView cancelBtn = (TextView) goToSettings
                .findViewById(R.id.customdialogTwoButtonNegativeButton);
        cancelBtn.setText(getString(R.string.cancel));
        cancelBtn.setTypeface(robotoRegular);
        cancelBtn.setOnClickListener(new CancelDialogListener(this, goToSettings));
        goToSettings.show();
    }

    /**
     * The set from getStringSet must not be changed in place, so a copy gets the new name. Adding
     * a name that is already there leaves the set as it was. commit writes synchronously.
     */
    private void saveLastLocation(String latestLocation) {
        Set<String> locations = preferences.getStringSet("LastLocationDetails",
                new HashSet<String>()
        );
        Set<String> setReplaced = new HashSet<String>();
        setReplaced.addAll(locations);
        setReplaced.add(latestLocation);
        Editor editor = preferences.edit();
        editor.putStringSet("LastLocationDetails", setReplaced);
        editor.commit();
    }

    public void showFreeMinutesPicker() {
        analytics.logEvent(this, "AR: Free time");
        SpannableString currentTimeTitle = new SpannableString(
                getString(R.string.selectFreeMinuntes)
        );
        CustomTypefaceSpan robotoRegular = new CustomTypefaceSpan(
                this,
                "Roboto-Regular.ttf"
        );
        currentTimeTitle.setSpan(robotoRegular, 0, currentTimeTitle.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // The initial value is parsed from the panel's counter text, which throws
        // NumberFormatException if that text is not a whole number.
        CounterDialog freeTimeDialog = new CounterDialog(
                this, R.style.Theme_Dialog_Counter_Free_Minutes, 60
        );
        int previousValue = Integer.parseInt(freeTimePanel.counterText.getText().toString());
        ViewGroup decorView = (ViewGroup) freeTimeDialog.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decorView.getChildAt(0);
        // Colours the second child of the first child of the dialog's decor view, so this depends
        // on the dialog window's layout order.
        decorChild.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.shifu_text));
        freeTimeDialog.setCanceledOnTouchOutside(true);
        freeTimeDialog.setInitialValue(previousValue);
        freeTimeDialog.setTitle(currentTimeTitle);
        freeTimeDialog.show();
        // The listeners are attached after show(), which still works because cancel and dismiss
        // can only happen later.
        freeTimeDialog.setOnCancelListener(new FreeTimeCancelListener(this, freeTimeDialog));
        freeTimeDialog.setOnDismissListener(new FreeTimeDismissListener(this));
    }

    @Override
    public void onLocationAdded(LocationMapDO location) {
        selectedLocation = location;
    }

    @Override
    public void onLocationRemoved(LocationMapDO location) {
        // A null location starts live updates: a new listener is registered with every provider at
        // a 0 ms interval and 0 m distance, but only when the network is connected and a provider
        // is enabled. A non-null location simply becomes the selection.
        if (location == null) {
            createLocationListener();
            NetworkChecker networkCheck = new NetworkChecker(this);
            if (networkCheck.isNetworkConnected()) {
                if (isLocationAvailable()) {
                    List<String> matchingProviders = locationManager.getAllProviders();
                    for (String provider : matchingProviders) {
                        if (log.isDebugEnabled()) {
                            log.debug("Location Providers: " + provider);
                        }
                        locationManager.requestLocationUpdates(
                                provider, 0L, 0, locationListener
                        );
                    }
                }
            }
        } else {
            selectedLocation = location;
        }
    }

    @Override
    public void onLocationChanged(LocationMapDO location) {
        System.out.println("Location Current location: ");
        NetworkChecker networkCheck = new NetworkChecker(this);
        // With no location held, a connected device starts updates from every provider, or shows
        // the settings dialog if none is enabled. An offline device shows the settings dialog when
        // no provider is on, and the no-internet dialog otherwise. When a location is already
        // held, the new one replaces it.
        if (selectedLocation == null) {
            if (networkCheck.isNetworkConnected()) {
                createLocationListener();
                if (isLocationAvailable()) {
                    List<String> matchingProviders = locationManager.getAllProviders();
                    for (String provider : matchingProviders) {
                        if (log.isDebugEnabled()) {
                            log.debug("Location Providers: " + provider);
                        }
                        locationManager.requestLocationUpdates(
                                provider, 0L, 0, locationListener
                        );
                    }
                } else {
                    showLocationErrorDialog();
                }
            } else {
                if (!isLocationAvailable()) {
                    showLocationErrorDialog();
                } else {
                    selectedLocation = null;
                    LocationHelper.showOkDialog(
                            getString(R.string.error),
                            getString(R.string.noInternet),
                            this
                    );
                }
            }
        } else {
            selectedLocation = location;
        }
    }

    public void updateWordCounter(CharSequence s) {
        // Example: 42 characters shows "42/100" in the heading colour, and exactly 100 turns it
        // red. The length filter stops the count from going past 100.
        wordCounter.setText(String.valueOf(s.length()) + "/100");
        if (s.length() == 100) {
            wordCounter.setTextColor(getResources().getColor(R.color.red));
        } else {
            wordCounter.setTextColor(getResources().getColor(R.color.heading));
        }
    }

    /**
     * Public, and handed to TimeReminderView in initViews.
     */
    public ScrollView scrollView;
    private RelativeLayout rootLayout;
    private Spinner wifiSpinner;
    /**
     * The three panel fields stay null until their tab is first shown. isCurrentSelectionValid,
     * the save methods and the edit prefill all read them.
     */
    private FixedTimeView calendarPanel;
    private BuddyPagerView buddyPanel;
    private WifiPagerView wifiPanel;
    private TextView wordCounter;
    private RadioGroup typeRadioGroup;
    LinearLayout contentLayout;
    private SharedPreferences preferences;
    /**
     * The description field. Every save takes its title from it, and the suggestion and plain
     * watchers take turns on it.
     */
    PAT_View reminderEditText;
    private LocationListener locationListener;
}
