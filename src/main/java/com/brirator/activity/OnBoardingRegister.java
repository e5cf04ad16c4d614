package com.brirator.activity;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.SequenceIdContract;
import com.ralrarix.db.SyncTimestampContract;
import com.ralrarix.dataobject.DeviceRegistrationDO;
import com.ralrarix.device.DeviceInfoCollector;
import com.ralrarix.fetch.GcmRegistrar;
import com.ralrarix.receivers.Watcher;
import com.ralrarix.util.FontUtil;
import com.ralrarix.util.SignalsHelper;
import com.ralrarix.util.WidgetUpdater;
import com.brirator.R;
import com.brirator.adapters.OnboardingPagerAdapter;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.log4j.Logger;

public class OnBoardingRegister extends AccountAuthenticatorActivity {

    String email;
    Button nextButton, skipButton;
    private Account account;
    ViewPager viewPager;
    private OnboardingPagerAdapter pagerAdapter;
    private LinearLayout glowBulbLayout;
    ProgressBar progressBar;
    AnalyticsTracker analytics;
    AccountManager accountManager;
    private WifiManager wifiManager;
    private DeviceInfoCollector deviceInfoCollector;
    private TelephonyManager telephonyManager;
    private DisplayMetrics displayMetrics;
    private PackageManager packageManager;
    private Configuration configuration;
    DeviceRegisterTask deviceRegisterTask;
    final Logger logger = Logger.getLogger(OnBoardingRegister.class);
    int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboarding);
        Bundle b = getIntent().getExtras();
        analytics = new AnalyticsTracker();
        progressBar = (ProgressBar) findViewById(R.id.onBoardingProgressBar);
        skipButton = (Button) findViewById(R.id.onBoardingSkipButton);
        nextButton = (Button) findViewById(R.id.onBoardingNextButton);
        Typeface font = FontUtil.getTypeface(this);
        nextButton.setTypeface(font);
        skipButton.setTypeface(font);
        if (b != null && b.getString("KeyEmail") != null) {
            email = b.getString("KeyEmail");
            accountManager = AccountManager.get(this);
            glowBulbLayout = (LinearLayout) findViewById(R.id.registerOnBoardingGlowBulbLayout);
            buildIndicators();
            setupViewPager();
            initDeviceInfo();
            new RegistrationTask(this).execute();
        } else {
            openSignUp();
        }
        nextButton.setOnClickListener(new OnBoardingNextListener(this));

    }

    private void setupViewPager() {
        pagerAdapter = new OnboardingPagerAdapter(3, this);
        viewPager = (ViewPager) findViewById(R.id.onBoardingViewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new OnBoardingPageListener(this));
    }

    void applyWindowColors(int statusBarColorRes, int backgroundColorRes) {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(statusBarColorRes));
        }

        window.getDecorView().setBackgroundColor(getResources().getColor(backgroundColorRes));
    }

    void saveUserSession(int userId, String name) {
        final SharedPreferences prefs = getSharedPreferences("UserId", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("USERID", userId);
        editor.putString("NAME", name);
        editor.commit();
        if (logger.isDebugEnabled()) {
            logger.debug("Signals login id saved(on SharedPref) : " + SignalsHelper.getUserId(this));
        }
        clearLocalData();
        startDataSync();
        Watcher.savePhaseType(this);
        startSetupManager();
        WidgetUpdater.sendWidgetViewUpdate(this);
    }

    private void startDataSync() {
        GcmRegistrar gcmRegistrar = new GcmRegistrar(this);
        gcmRegistrar.registerDevice();
    }

    private void clearLocalData() {
        getContentResolver().delete(SyncTimestampContract.contentUri, null, null);
        ContentWriter.insertSyncState(this, "BrowserLogs", 0, 0L, 0);
        ContentWriter.insertSyncState(this, "Contacts", 0, 0L, 0);
        ContentWriter.insertSyncState(this, "CallLogs", 0, 0L, 0);
        ContentWriter.insertSyncState(this, "SmsLogs", 0, 0L, 0);
        ContentWriter.insertSyncState(this, "PrimaryIntents", 0, 0L, 0);
        ContentWriter.insertSyncState(this, "intent_params", 0, 0L, 0);
        ContentWriter.insertSyncState(this, "LocationIntent", 0, 0L, 0);
        ContentWriter.insertSyncState(this, "Reminders", 0, 0L, 0);
        getContentResolver().delete(SequenceIdContract.contentUri, null, null);
        ContentWriter.insertSequenceId(this, "Reminders", 1);
    }

    private void startSetupManager() {
        AlarmScheduler scheduler = new AlarmScheduler(this);
        scheduler.startMainService();
        scheduler.startPhaseDayToggle();
        scheduler.startRecurringReminder();
    }

    private void initDeviceInfo() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        displayMetrics = new DisplayMetrics();
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        packageManager = getPackageManager();
        configuration = getResources().getConfiguration();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    final int registerDevice() {
        deviceInfoCollector = new DeviceInfoCollector(telephonyManager, wifiManager, configuration, displayMetrics, packageManager, OnBoardingRegister.this);
        return postDeviceRegistration();
    }

    private int postDeviceRegistration() {
        final HttpPost httpPost = new HttpPost("http://api.example:8080/appserver/rest/v3/deviceregistration");
        final HttpClient httpClient = new DefaultHttpClient();
        final DeviceRegistrationDO deviceRegistration = deviceInfoCollector.getDeviceRegistration();
        int responseCode = 0;
        final Gson gson = new Gson();
        final String deviceRegJson = gson.toJson(deviceRegistration);
        if (logger.isDebugEnabled()) {
            logger.debug("Device reg json sent: " + deviceRegJson);
        }
        try {
            final StringEntity jsonPost = new StringEntity(deviceRegJson, "UTF-8");
            jsonPost.setContentType(new BasicHeader(
                    "Content-Type", "application/json"));
            httpPost.setEntity(jsonPost);
            final HttpResponse httpReponse = httpClient.execute(httpPost);
            responseCode = httpReponse.getStatusLine().getStatusCode();
            if (logger.isDebugEnabled())
                logger.debug("Device reg responseCode " + responseCode);
        } catch (final Exception e) {
            logger.error("Exception deviceRegConnectionCall", e);
            markDeviceRegNotDone();
            return 0;
        } finally {
            httpClient.getConnectionManager().shutdown();
            httpPost.abort();
        }
        return responseCode;
    }

    final void markDeviceRegNotDone() {
        SharedPreferences.Editor editor = getSharedPreferences("generalPref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("IsDeviceRegDone", false);
        editor.commit();
    }

    final void saveRegisterStage() {
        final SharedPreferences prefs = getSharedPreferences("RegisterProcess", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("RegStage", 2);
        editor.commit();
    }

    void finishAccountSetup(String name) {
        if (name == null) {
            openSignUp();
            return;
        }
        account = new Account(name, "com.ralrarix");
        Bundle params = new Bundle();
        params.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
        params.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
        params.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false);
        ContentResolver.addPeriodicSync(account, "com.ralrarix", params, 10800L);
        ContentResolver.setSyncAutomatically(account, "com.ralrarix", true);
        ContentResolver.requestSync(account, "com.ralrarix",
                params);
        ContentResolver.setMasterSyncAutomatically(true);
        final Intent res = new Intent();
        accountManager.addAccountExplicitly(account, "password", null);
        res.putExtra(AccountManager.KEY_ACCOUNT_NAME, name);
        res.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.ralrarix");
        res.putExtra(AccountManager.KEY_AUTHTOKEN, "com.ralrarix");
        res.putExtra("password", "password");
        setAccountAuthenticatorResult(res.getExtras());
        setResult(RESULT_OK, res);
    }

    final void openSignUp() {
        finish();
        Intent intent = new Intent(this, SignUp.class);
        startActivity(intent);
    }

    final void buildIndicators() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Scale the indicator spacing by the screen density
        final float scale = getDensity(this) / 2;
        params.setMargins(0, 0, (int) (15.0F * scale), 0);
        glowBulbLayout.removeAllViews();
        for (int i = 0; i < 3; i++) {
            ImageView image = new ImageView(getApplicationContext());
            image.setLayoutParams(params);
            if (i == currentPage) {
                image.setBackgroundResource(R.drawable.onboarding_indicator);
            } else {
                image.setBackgroundResource(R.drawable.onboarding_indicator_inactive);
            }
            glowBulbLayout.addView(image);
        }
    }

    private static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onStart() {
        super.onStart();
        analytics.startSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        analytics.endSession(this);
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

}
