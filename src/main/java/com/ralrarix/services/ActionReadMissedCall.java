/*
 * Looks up the display name for a missed caller's number in the contacts provider. For a known
 * contact, it replaces that contact's earlier call bulletins with a fresh one, and when the Cpa
 * setting is on it then rebuilds the Cpa call bulletins. All work runs on the IntentService worker
 * thread one intent at a time, so the fields reset for each intent are never used by two intents
 * at once.
 */
package com.ralrarix.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ralrarix.dataobject.BulletinDO;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.util.SignalsHelper;
import com.ralrarix.util.TaggedLogger;
import com.brirator.R;
import com.brirator.contactsync.CpaManager;

public class ActionReadMissedCall extends IntentService {

    private String contactName;
    private Uri lookupUri;
    private final TaggedLogger logger = TaggedLogger.withTag(ActionReadMissedCall.class.getName());
    private String phoneNumber;

    public ActionReadMissedCall() {
        super("Telephone ActionReadMissedCall");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Cursor cursor = null;
        // Reset so a name from the previous intent cannot carry over when this lookup finds no
        // row.
        contactName = null;
        phoneNumber = intent.getStringExtra("ExtraString");
        // The number is URL-encoded before being appended to the phone-lookup filter path.
        lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        try {
            cursor = getContentResolver().query(lookupUri,
                    new String[]{ContactsContract.Data.DISPLAY_NAME, ContactsContract.Contacts.LOOKUP_KEY},
                    null, null, null);
            // When several contacts match, the name from the last row wins.
            while (cursor.moveToNext()) {
                contactName = cursor.getString(0);
            }
            if (logger.isDebugEnabled2()) {
                logger.debug(
                        "Telephone Action Missed call: number " + phoneNumber + " name: " + contactName);
            }

            // Unknown numbers, with no matching contact or an empty name, produce no bulletin.
            if (contactName != null && contactName.length() > 0) {
                // The social type 3 and event 1 set here match the delete filter in
                // insertMissedCallBulletin, so a repeat call from the same contact replaces this
                // bulletin. The date is epoch milliseconds as text.
                BulletinDO bulletin = new BulletinDO();
                bulletin.setContent(phoneNumber);
                bulletin.setSocialTypeId(3);
                bulletin.setEvent(1);
                bulletin.setFriendsName(contactName);
                bulletin.setTextMessage(getResources().getString(R.string.returnTheCall));
                bulletin.setTimeSlot(5);
                bulletin.setDate(String.valueOf(System.currentTimeMillis()));
                insertMissedCallBulletin(this, bulletin);
            }
        } catch (Exception e) {
            // a failed lookup is logged and otherwise ignored
            logger.logException(e);
        } finally {
            try {
                // Closed in finally, so the cursor is released whether the lookup, the build or
                // the insert threw.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                logger.logException(e);
            }
        }
    }

    /**
     * Insert Missed Call Bulletin.
     *
     * @param context
     * @param bulletin
     */
    private void insertMissedCallBulletin(Context context, BulletinDO bulletin) {
        // Bound in order: SocialType 3, Event >= 1, then the exact name. Only bulletins whose
        // name equals this contact's name are deleted.
        String[] bulletinEventAndSocialType = {"3", "1",
                bulletin.getFriendsName()};
        // The Event >= 1 filter also removes that contact's rows with higher event values, not
        // only earlier missed-call ones.
        context.getContentResolver().delete(BulletinColumns.contentUri,
                "SocialType = ? AND Event >= ? AND FriendsName = ? ", bulletinEventAndSocialType);
        try {
            // The insert waits two seconds after the delete; on this worker thread, the pause
            // holds back only later queued intents. If interrupted, the exception is logged and
            // the insert still happens.
            Thread.sleep(2000);
        } catch (InterruptedException ie) {
            logger.logException("Action Read MissedCall", ie);
        }
        logger.info2("Telephone Action missed call inserted for " + bulletin.getFriendsName());
        // The profile picture is never set above, so whatever BulletinDO holds by default is
        // passed on.
        ContentWriter.insertBulletin(context, bulletin.getSocialTypeId(),
                bulletin.getFriendsName(), bulletin.getEvent(),
                bulletin.getDate(), bulletin.getContent(), null, bulletin.getTextMessage(),
                bulletin.getTimeSlot(), bulletin.getProfilePic(), 0);

        /**
         * Refresh the Cpa telephone tile for this caller.
         */
        if (SignalsHelper.getSettingBoolean(this, "IsCpaEnable", false)) {
            // The Cpa steps are chained. The call bulletins are deleted only after the delete by
            // number or name returns true, and they are reinserted only after that second delete
            // returns true. The setting defaults to off.
            if (CpaManager.deleteBulletinsByNumberOrName(context, bulletin.getContent(),
                    bulletin.getFriendsName())) {
                if (CpaManager.deleteCallBulletins(context)) {
                    if (logger.isDebugEnabled2()) {
                        logger.debug(
                                "Cpa Telephone tile for this missed call refresh for: " + bulletin
                                        .getContent());
                    }
                    CpaManager.insertIntoBulletins(context);
                }
            }
        }
    }

}
