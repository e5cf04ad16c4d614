package com.brirator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brirator.AppHost;
import com.brirator.R;
import com.ralrarix.db.ContentWriter;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Feedback, Help and the terms: what each shows and where its links lead. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent(AppHost.app(), screen)).setup().get();
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void feedbackLinksLeadToMailTwitterFacebookAndTheStore() {
		Context app = AppHost.app();
		// The "rate us" tile of Home (SocialType 20, event 20).
		ContentWriter.insertBulletin(app, 20, null, 20, "0", null, null, null, 5, null, 0);
		FeedBack feedBack = open(FeedBack.class);

		TextView mail = (TextView) feedBack.findViewById(R.id.feedbackMailTextView);
		mail.performClick();
		Intent chooser = next(feedBack);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The label says what the tap does: with debug logging the log file goes along.
		assertEquals(mail.getText().toString().equals(feedBack.getString(R.string.sendLogs)),
				send.hasExtra(Intent.EXTRA_STREAM));

		feedBack.onClickTwitter(null);
		assertEquals("http://twitter.com/exampleapp", next(feedBack).getDataString());
		// Without the Facebook app its page opens in the browser.
		feedBack.onClickLikeUsOnFacebook(null);
		assertEquals("https://www.facebook.com/exampleapp", next(feedBack).getDataString());

		feedBack.onClickRateUsOnPlay(null);
		assertEquals("market://details?id=com.brirator", next(feedBack).getDataString());
		assertTrue(app.getSharedPreferences("onBoarding", Context.MODE_PRIVATE).getBoolean("ISRated", false));
		assertEquals(0, SettingsTest.bulletins("SocialType = 20"));
	}

	@Test
	public void helpLoadsItsPageAndTermsShowTheirText() throws Exception {
		BackendServer.start();
		Help help = open(Help.class);
		WebView page = (WebView) help.findViewById(R.id.helpWebview);
		assertEquals("http://help.example/", shadowOf(page).getLastLoadedUrl());
		// The page that the web view fetches from there.
		HttpURLConnection served = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		assertEquals("text/html", served.getContentType());
		assertTrue(new String(served.getInputStream().readAllBytes(), "UTF-8").contains("<h1>Help</h1>"));
		// The progress dialog follows the page load and closes when it is done.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		TermAndService terms = open(TermAndService.class);
		String text = ((TextView) terms.findViewById(R.id.termAndServiceContent)).getText().toString();
		assertTrue(text.contains("What this privacy policy covers"));
		terms.onBackPressed();
		assertTrue(terms.isFinishing());
	}
}
