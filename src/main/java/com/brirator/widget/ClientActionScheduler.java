/*
 * Runs three bulletin checks, in fixed order, each time an instance is built. Each check inserts
 * bulletin rows through ContentWriter and records in SignalsHelper flags and counters what it
 * inserted, so the checks stop repeating. The first inserts once; the Google link check inserts
 * once and may re-add its bulletin in later sessions; the rating check re-shows its bulletin every
 * second session until rated or shown too often.
 */
package com.brirator.widget;

import android.content.ContentValues;
import android.content.Context;

import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.ContentDeleter;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.util.SignalsHelper;

public class ClientActionScheduler {
    public ClientActionScheduler(Context context) {
        scheduleFirstAction(context);
        scheduleGoogleLinkAction(context);
        scheduleSocialAction(context);


    }

    private void scheduleFirstAction(Context context) {
        // The onboarding flag is set only after the insert, so every later construction skips
        // this.
        if (!SignalsHelper.isOnBoardingDone(context, 2)) {
            ContentWriter.insertBulletin(context, 25, null,
                    2, null, null, null, null,
                    5, null, 0);

            SignalsHelper.setOnBoardingDone(context, 2);

        }
    }


    private void scheduleGoogleLinkAction(Context context) {
        if (!SignalsHelper.getSettingBoolean(context, "Google+LinkStatus", false)
                && !SignalsHelper.isOnBoardingDone(context, 5)) {

            ContentWriter.insertBulletin(context, 25, null,
                    5, null, null, null, null,
                    5, null, 0);
            SignalsHelper.setOnBoardingDone(context, 5);

        } else if (!SignalsHelper.getSettingBoolean(context, "Google+LinkStatus", false)
                && SignalsHelper.getSessionCount(context) > 4
                && SignalsHelper.getInsertCount(context, 5) <= 3) {
            // A bulletin is inserted and counted only when no existing 25/5 bulletin was deleted;
            // with a counter starting at 0 this allows at most four re-inserts.
            if (ContentDeleter.deleteBulletinsBySocialTypeAndEvent(context, 25, 5) == 0) {
                ContentWriter.insertBulletin(context, 25, null,
                        5, null, null, null, null,
                        5, null, 0);
                SignalsHelper.incrementInsertCount(context, 5);
            }
        }
    }

    private void scheduleSocialAction(Context context) {
        // Every second session, while not rated and shown at most three times
        if (SignalsHelper.getSessionCount(context) % 2 == 0 && SignalsHelper.getSessionCount(context) != 0
                && !SignalsHelper.isRated(context) && SignalsHelper.getRatingTileCount(context) <= 3) {
            Integer result = clearPendingActions(context, 2);
            // Exactly one row reset raises the rating tile count; zero or several rows take the
            // replace path below.
            if (result == 1) {
                SignalsHelper.incrementRatingTileCount(context);

            } else {
                int devices = ContentDeleter.deleteBulletinsBySocialTypeAndEvent(context, 20, 2);
                ContentWriter.insertBulletin(context, 20, null,
                        2, null, null, null, null,
                        5, null, 0);
                // The count rises only when nothing was deleted, that is, when no 20/2 bulletin
                // existed before this insert.
                if (devices == 0) {
                    SignalsHelper.incrementRatingTileCount(context);

                }
            }
        }
    }

    private int clearPendingActions(Context context, int SOCIAL_ACTION_CLICKED_RATING) {
        ContentValues values = new ContentValues();
        values.put("ClientAction", 0);
        // Rows with SocialType 20, the given Event and ClientAction 1 are set back to 0; update
        // returns how many rows changed.
        Integer result = context.getContentResolver().update(BulletinColumns.contentUri, values, "SocialType= ? AND Event = ? AND ClientAction = ?", new String[]{String.valueOf(20), String.valueOf(SOCIAL_ACTION_CLICKED_RATING), String.valueOf(1)});
        return result;
    }
}
