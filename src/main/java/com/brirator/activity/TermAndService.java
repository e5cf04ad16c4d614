/*
 * Screen that shows the app's privacy and terms text. It builds an action-bar title in a custom
 * font with an Up arrow, loads a layout, and fills one TextView with styled text converted from an
 * HTML string held in the code. The back key and the Up button both end in onBackPressed, which
 * finishes the activity and plays a custom exit animation. No state is saved or restored, so every
 * creation rebuilds the title and the text from scratch.
 */
package com.brirator.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.widget.TextView;

import com.brirator.R;
import com.brirator.views.CustomTypefaceSpan;

/**
 * Plain Activity with no fields. A configuration change simply runs onCreate again and redoes all
 * of the setup below.
 */
public class TermAndService extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class must be initialised before the action bar or the content view is touched.
        super.onCreate(savedInstanceState);

        // The title comes from a string resource, so it follows the device language. Wrapping it
        // in a SpannableString lets a span restyle its characters.
        SpannableString title = new SpannableString(getString(R.string.action_termAndService));
        // The span runs from index 0 to the title's length and so covers the whole title.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking the font.
        title.setSpan(new CustomTypefaceSpan(this, "Roboto-Medium.ttf"), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // getActionBar returns null when the activity's theme provides no action bar, and the
        // calls below would then throw, so the theme must supply one.
        ActionBar actionBar = getActionBar();
        // Shows the Up arrow. Its clicks arrive in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Turns off the logo in the action bar, leaving the arrow and the styled title.
        actionBar.setDisplayUseLogoEnabled(false);
        // setTitle takes a CharSequence, so the font span set above stays in effect.
        actionBar.setTitle(title);

        // findViewById below only finds views after this call creates the view hierarchy.
        setContentView(R.layout.term_and_services_activity);

        // The cast requires termAndServiceContent in this layout to be a TextView. Another view
        // type throws ClassCastException, and a missing id returns null, which fails at setText.
        TextView termSvc = (TextView) findViewById(R.id.termAndServiceContent);
        // Html.fromHtml supports only a limited set of tags and turns the markup into styled text.
        // The leading &nbsp; becomes a non-breaking space before the first heading. The text is
        // compiled in, so any change to the wording means changing this literal.
        termSvc.setText(Html.fromHtml("&nbsp;<h1><strong>What this privacy policy covers</strong></h1>" +
                "<p>This policy covers how Acme Inc. (\"Acme,\"Mentor\", \"we,\" \"us,\" or \"our\") treats personal information that it collects and receives on mentor-app.example or through our service." +
                " We are not and never will be in the business of selling information about you: we use information shared with us for the sole purpose of running and improving our services." +
                " This notice tells you what information we collect, steps we take to protect and secure it, how we use and share information, and finally, how you can contact us with questions or concerns. " +
                "<h2><strong>Information we gather</strong></h2>" +
                "<p><strong>Login credentials </strong>- When you sign up for mentor, we ask you for your email address and a password. We use this information for the purpose of ensuring only you have access to your account." +
                "</h2><p><strong>Third party authentication - </strong> When you add an account to mentor, we use a technology called OAuth to authorize mentor to access that account. OAuth is a secure protocol " +
                "that gives us access to your data without actually giving us your password. We preserve your oAuth token on our server in order to create a unified identity across devices, Sync and reconcile your activities when you join Mentor from different devices using same identifying information or when you come back to mentor as an upgrade or new install . Having this single identity is essential for us to ensure a consistent , continuous experience for our users . Duration for which these tokens are stored are governed by the policies of social network. You can always Revoke /disconnect /disable/deactivate the authentication permission from setting screen in Mentor app. </p>" +
                "<p><strong>Third party data </strong>- For each of the accounts you authorize Mentor to access, we create an index of data from that account. This allows us to provide search functionality for your data. Data collected may include social network activity, email messages, text messages, calls, documents, location information, calendar entries, and contacts. Social network data may include information you have entered on that site including your age, city, hobbies, etc.</p><p><strong>Mobile Application security</strong>- The Mentor mobile application collects data from various end points like calls, GPS, Tower ID  etc and syncs them with our server. The data may also be cached in the device in a protected area until the network conditions are favorable for syncing.</p><p><strong>Log and session information</strong> - When you use Mentor, we record logs of your visit. This information may include your IP address as discussed above, the current date and time, data you request, your device type, and your chosen language." +
                " We never link this information to any personally identifiable information such as your email, name, or any other information that could be used to identify you. This data is used in aggregate to improve the quality of our site and to track usage trends.</p>" +
                "<p><strong>User communications</strong> - When you communicate with us electronically, we keep those communications in order to respond to them and improve the quality of our product and our support.</p>" +
                "<p>We use information for the following general purposes: service improvement, support, identification and authentication, contact, research, and anonymous reporting. We may also send you updates about your account or Acme products and services. " +
                "You may opt out of promotional emails at any time by simply informing us that you want to unsubscribe .  We will not use your information for any reason other than those listed above without your explicit consent." +
                "</p><h2>Total control</h2><p>To review and update your personal information to ensure it is accurate, you may login to your account to make any updates, changes, & corrections, or you may contact us at support@acme.example</p>" +
                "<h2>Sharing with third parties</h2><p>We share your information in only the following circumstances:With your explicit consent. We require opt-in consent for the sharing of any sensitive personal information.Where it is necessary to complete a transaction.Where necessary by law.</p>" +
                "<p>We may provide your personal information to companies that provide services to help us with our business activities such as hosting our blog and offering customer service. " +
                "These companies are authorized to use your personal information only as necessary to provide these services to us. </p><p>" +
                "If necessary, we will share information to respond to subpoenas, court orders, or legal process, to establish or exercise our legal rights" +
                " or, defend against legal claims and if in our judgment in such circumstances disclosure is required or appropriate. We may share your personal information if we believe it is necessary in order to investigate, prevent, or take action regarding illegal activities, suspected fraud, situations involving potential threats to the physical safety of any person, " +
                "violations of our various terms of use, or as otherwise required by law. </p><p>" +
                "If Acme become involved in a merger or acquisition, personally identifiable information you have shared with us is generally one of the business assets that will be transferred. " +
                "The transferred personally identifiable information will remain subject to the promises made in this privacy policy or subsequent policies to which you have consented.</p>" +
                "<h2>Changes to this privacy policy</h2><p>We may update this privacy statement to reflect changes to our information practices. If we make any material changes we will notify you by email (sent to the e-mail address specified in your account)" +
                " or by means of a notice on this Site prior to the change becoming effective. We encourage you to periodically review this page for the latest information on our privacy practices.</p>" +
                "<h2>Confidentiality and Security</h2><p>We use physical, electronic, and procedural safeguards to protect personal information about you. Your information is stored securely on our servers in the United States of America.</p>" +
                "<p>Your account information is password-protected. Additionally, your account's password is stored using a one-way hash algorithm." +
                "In certain areas, Acme use industry-standard SSL-encryption to protect data transmissions. " +
                "However, please note that this is not a guarantee that such information may not be accessed, disclosed, altered or destroyed by breach of such firewalls and secure server software.</p>" +
                "<p>No data transmissions over the Internet can be guaranteed to be 100% secure. Consequently, we cannot ensure or warrant the security of any " +
                "information you transmit to us and you do so at your own risk. Once we receive your transmission, we make efforts to ensure security on our systems.</p>" +
                "<p>If Acme learn of a security systems breach we may attempt to notify you electronically so that you can take appropriate protective steps. " +
                "By using Mentor or providing personal information to us you agree that we can communicate with you electronically regarding security, " +
                "privacy and administrative issues relating to your use of those sites, products and services. We may post a notice on our applicable web sites " +
                "if a security breach occurs. If this happens, you will need a web browser enabling you to view the applicable web sites. We may also send an email to you at the " +
                "email address you have provided to us in these circumstances. Depending on where you live, you may have a legal right to receive notice of a security breach in writing. " +
                "To receive free written notice of a security breach (or to withdraw your consent from receiving electronic notice) you should notify us at support@acme.example.</p>" +
                "<p>We restrict access to personal information to Acme employees, contractors and agents who need to know that information in order to process it on our behalf. " +
                "These individuals are bound by confidentiality obligations and may be subject to discipline, including termination and criminal prosecution, if they fail to meet these obligations.</p>" +
                "<h2>Links to third party sites</h2><p>This Policy only applies to Mentor and its related services. We do not exercise control over the sites that our service links to, such as our blog." +
                " These other sites may place their own cookies or other files on your computer, collect data or solicit personal information from you. " +
                "We encourage you to read such privacy policies of any third-party sites you visit. It is the sole responsibility of such third parties to" +
                " adhere to any applicable restrictions on the disclosure of your personally-identifying information, and Acme and its affiliates shall " +
                "not be liable for wrongful use or disclosure of your personally-identifying information by any third party.</p><h3>Contacting Acme</h3><p>If you have a privacy concern regarding Acme, or this policy, and if you cannot satisfactorily resolve it through the use of those sites, products or services, " +
                "you should send a support request via email to support@acme.example or by mail at: </p><p>Acme Inc., 1 Example Street, Example City - 00000</p>"));
    }

    /**
     * Replaces the default back handling so that finishing is always paired with the custom
     * transition below.
     */
    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish so it applies to this exit. The first animation is for the
        // screen coming back into view and the second is for this screen as it leaves.
        overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_top_to_bottom);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button is handled here; every other item goes straight to the superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up reuses the back path, so both ways out finish the screen with the same
                // animation.
                onBackPressed();
                break;
        }
        // Every item, including Up after it is handled, still passes to the superclass, and its
        // return value becomes this method's result.
        return super.onOptionsItemSelected(item);
    }
}
