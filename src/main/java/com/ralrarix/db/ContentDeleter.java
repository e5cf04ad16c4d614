/*
 * Deletes rows from the call snooze alert, call snooze affinity, call snooze analytics and
 * bulletin tables, each helper making one ContentResolver.delete call on a URI from the matching
 * Columns class. The helpers share no state and can be called in any order. Most return the row
 * count the provider reports; the delete-all helpers and deleteBulletinsByEvent discard it.
 */
package com.ralrarix.db;

import android.content.Context;

/**
 * Deletes rows through the com.ralrarix content provider. Every selection value is passed as a
 * bound argument, never spliced into the SQL text.
 */
public class ContentDeleter {

    /**
     * Selection arguments are strings, so the id goes as its decimal text: 42 becomes "42".
     */
    public static int deleteByContactId(Context context, long contactId) {
        int delCount = context.getContentResolver().delete(CallSnoozeAlertsColumns.contentUri,
                "contact_id = ? ", new String[] {
                        String.valueOf(contactId)
                });
        return delCount;
    }

    public static int deleteByContactAndType(Context context, long contactId, int type) {
        int delCount = context.getContentResolver().delete(CallSnoozeAlertsColumns.contentUri,
                "contact_id = ? AND type = ? ", new String[] {
                        String.valueOf(contactId), String.valueOf(type)
                });
        return delCount;
    }

    /**
     * A null selection with null arguments matches every row, so the whole affinity table is
     * emptied.
     */
    public static void deleteAllCallSnoozeAffinity(Context context) {
        context.getContentResolver().delete(CallSnoozeAffinityColumns.contentUri, null, null);
    }

    public static void deleteAllCallSnoozeAffinityV2(Context context) {
        context.getContentResolver().delete(CallSnoozeAffinityV2Columns.contentUri, null, null);
    }

    /**
     * SocialType is fixed at 25, so this does what deleteBulletinsBySocialTypeAndEvent(context,
     * 25, event) does but returns no count.
     */
    public static void deleteBulletinsByEvent(Context context, int event) {
        context.getContentResolver().delete(BulletinColumns.contentUri,
                "SocialType = ? AND Event = ? ", new String[] {
                        String.valueOf(25),
                        String.valueOf(event)
                });
    }

    public static int deleteAnalyticsByNumber(Context context, String number) {
        int delCount = context.getContentResolver().delete(CallSnoozeAnalyticsColumns.contentUri,
                "number = ? ",
                new String[]{number});

        return delCount;
    }

    /**
     * The cutoff is now minus 86,400,000 ms, one day. At now = 1,000,000,000 the cutoff is
     * 913,600,000, and only rows with time_shown strictly below it go, so a row stamped exactly
     * one day ago stays. time_shown is written by ContentWriter.insertCallSnoozeAnalytics.
     */
    public static int deleteAnalyticsOlderThanDay(Context context) {
        String timeNow = String.valueOf(System.currentTimeMillis() - 86400000L);
        int delCount = context.getContentResolver().delete(CallSnoozeAnalyticsColumns.contentUri,
                "time_shown < ? ",
                new String[]{timeNow});

        return delCount;
    }

    public static int deleteBulletinsBySocialTypeAndEvent(Context context, int socialType, int event) {
        int delCount = context.getContentResolver().delete(BulletinColumns.contentUri,
                "SocialType = ? AND Event = ? ", new String[]{
                        String.valueOf(socialType),
                        String.valueOf(event)
                });

        return delCount;
    }

    /**
     * Same rows as deleteBulletinsBySocialType(context, 2).
     */
    public static int deleteSocialTypeTwoBulletins(Context context) {
        int delCount = context.getContentResolver().delete(BulletinColumns.contentUri,
                "SocialType = ? ", new String[]{
                        String.valueOf(2)
                });

        return delCount;
    }

    public static int deleteBulletinsBySocialType(Context context, int socialType) {
        int delCount = context.getContentResolver().delete(BulletinColumns.contentUri,
                "SocialType = ? ", new String[]{
                       String.valueOf(socialType)
                });

        return delCount;
    }
}
