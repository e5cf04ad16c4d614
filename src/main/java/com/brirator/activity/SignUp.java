/*
 * Runs the sign-up screen: onCreate builds the layout, fills an email spinner from the device's
 * Google accounts and then checks Google Play services, offering to install them or close when
 * they are not ready. When the device has no Google account, the spinner gets no adapter and a
 * dialog asks the user to add one. Clicks go to separate listener classes that each receive this
 * activity, so the fields and package-private members here are what they share. Analytics sessions
 * open in onStart and close in onStop.
 */
package com.brirator.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.network.NetworkChecker;
import com.ralrarix.util.FontUtil;
import com.brirator.R;
import com.brirator.adapters.HintSpinnerAdapter;

import org.apache.log4j.Logger;

public class SignUp extends Activity {
	private final Logger logger = Logger.getLogger(SignUp.class);
    private Button signUpButton;
    /**
     * Package-private like networkChecker and tracker, so other classes in this package can read
     * it; it holds no adapter when the device has no Google account.
     */
    Spinner spinner;
    NetworkChecker networkChecker;
    private TelephonyManager telephonyManager;
    AnalyticsTracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_layout);
        networkChecker = new NetworkChecker(this);
        telephonyManager = (TelephonyManager) getSystemService(Activity.TELEPHONY_SERVICE);
        tracker = new AnalyticsTracker();
        // setupViews runs before the Play services check, so the error dialog opens over a fully
        // built screen, after any no-account dialog that setupSpinner has already shown.
        setupViews();

        if (!isPlayServicesAvailable()) {
            showPlayServicesError(this, getString(R.string.playServiceNA), getString(R.string.cancel));
        }

    }

    
    private void setupViews() {
    	TextView termText = (TextView) findViewById(R.id.signupTermAndService);
    	// Joins the terms text and the underlined policy text with a line break, making one view
    	// that is clickable as a whole.
    	termText.setText(Html.fromHtml(getString(R.string.loginTerm) + " " + "<br></b><u>"+ getString(R.string.loginPolicy) +"</u></b>"));
        
        termText.setOnClickListener(new TermsClickListener(this));

        spinner = (Spinner) findViewById(R.id.signupSpinner);
        signUpButton = (Button) findViewById(R.id.signupButton);

        Typeface defaultFont = FontUtil.getTypeface(SignUp.this);

        signUpButton.setTypeface(defaultFont);

        setupSpinner();
        
        signUpButton.setOnClickListener(new ContinueClickListener(this));

    }

    private void setupSpinner() {
        HintSpinnerAdapter spinnerArrayAdapter = new HintSpinnerAdapter(this, R.layout.spinner_signup_textview, false);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_signup_textview);
        // A null result means the device has no Google accounts, and it selects the no-account
        // dialog below instead of wiring up the spinner.
        spinnerArrayAdapter = loadAccounts(spinnerArrayAdapter);

        if (spinnerArrayAdapter == null)
            showNoAccountDialog();
        else {
            spinner.setAdapter(spinnerArrayAdapter);
            spinner.setOnItemSelectedListener(new EmailSelectionListener(this));
            spinner.setOnTouchListener(new EmailTouchListener(this));
        }
    }

    private void showNoAccountDialog() {

    	    	
    	Typeface typeFaceBody = FontUtil.getTypeface(SignUp.this);
    	Dialog dialog = new Dialog(this, R.style.Theme_Dialog_Counter_Free_Minutes);
    	
    	SpannableString title = new SpannableString(getString(R.string.addGmailAccount));
    	title.setSpan(FontUtil.getTypeface(SignUp.this), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	dialog.setTitle(title);
    	
    	// An outside tap does not close the dialog, so the user has to press its single button,
    	// whose listener also receives this dialog.
    	dialog.setCanceledOnTouchOutside(false);
    	
    	dialog.setContentView(R.layout.custom_dialog_one_button);
        // Colour the divider below the dialog title
        ViewGroup vGroup = (ViewGroup)((ViewGroup) dialog.getWindow().getDecorView()).getChildAt(0);
        // Assumes the title divider is the second child of the decor view's first child, which
        // depends on the platform's dialog layout.
        View title_divider = vGroup.getChildAt( 1 );
        title_divider.setBackgroundColor(getResources().getColor(R.color.shifu_text));
        
        TextView textView = (TextView) dialog.findViewById(R.id.customdialogOneButtonMessageTextView);
        textView.setTypeface(typeFaceBody);
    	textView.setText(getString(R.string.noAccountAddedToPhone));

        TextView dialogCancel = (TextView) dialog.findViewById(R.id.customdialogOneButtonALL);
        dialogCancel.setTypeface(typeFaceBody);
        dialogCancel.setText(getString(R.string.okay));
        dialogCancel.setOnClickListener(new AddAccountClickListener(this, dialog));

        dialog.show();    	
    	
    }

    /**
     * Adds each Google account name in the order AccountManager returns them, then one empty
     * entry, so two accounts give three entries. With no accounts it adds the no-account text but
     * returns null, so only the null result matters to the caller.
     */
    private HintSpinnerAdapter loadAccounts(HintSpinnerAdapter hintSpinnerAdapter) {
        AccountManager accountManager = AccountManager.get(this);
        Account[] accounts = accountManager.getAccountsByType("com.google");

        int length = accounts.length;
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                hintSpinnerAdapter.add(accounts[i].name);
            }
            hintSpinnerAdapter.add("");
        } else {
            hintSpinnerAdapter.add(getString(R.string.signupSpinnerNoAccount));
            hintSpinnerAdapter = null;
        }
        return hintSpinnerAdapter;
    }

    private boolean isPlayServicesAvailable() {
        // Any status other than SUCCESS counts as unavailable, including results that only need an
        // update.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(SignUp.this) == ConnectionResult.SUCCESS;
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

    /**
     * The positiveText parameter labels the negative button; onCreate passes the cancel string.
     * That listener gets both this activity and the activity argument, while the Install listener
     * gets only this activity.
     */
    private void showPlayServicesError(final Activity activity, String message, String positiveText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.Install), new InstallPlayServicesListener(this));
        builder.setNegativeButton(positiveText, new FinishActivityClickListener(this, activity));
        builder.show();
    }
    
    /**
     * Shows a two-button dialog with no title and the permission text. Only the positive button's
     * label is set here, so the negative button keeps the text from the layout. The negative
     * listener also receives the dialog.
     */
    void showPermissionDialog(final Activity activity) {
    	
    	Typeface typeFaceSemibold = FontUtil.getBoldTypeface(SignUp.this);
    	Typeface typeFaceRegular = FontUtil.getTypeface(SignUp.this);
    	
    	Dialog dialog = new Dialog(this, R.style.Theme_Dialog_Counter_Free_Minutes);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_two_button);

        TextView textView = (TextView) dialog.findViewById(R.id.customdialogTwoButtonMessageTextView);
        textView.setTypeface(typeFaceRegular);
        String s = getResources().getString(R.string.persmissionText);
    	textView.setText(s);
    	
    	TextView dialogPositiveButton = (TextView) dialog.findViewById(R.id.customdialogTwoButtondialogPositiveButton);
    	dialogPositiveButton.setTypeface(typeFaceSemibold);
    	dialogPositiveButton.setText(getString(R.string.continueNext));
    	dialogPositiveButton.setOnClickListener(new DisclaimerConfirmListener(this));
    	
    	TextView dialogNegativeButton = (TextView) dialog.findViewById(R.id.customdialogTwoButtonNegativeButton);
    	dialogNegativeButton.setTypeface(typeFaceSemibold);
    	dialogNegativeButton.setOnClickListener(new DisclaimerCancelListener(this, dialog));
    	
    	dialog.show();    	    	
    }
    
}
