/*
 * Reads stored app suggestions from a content provider, newest first by arrival time, and returns
 * them either as a JSON array or as a list of display objects. Both loaders walk the same four
 * columns and update static fields shared by the class as a side effect. deviceChanged and
 * lastDeviceName are reset and recomputed on every load, while latestTime and hasRecentSuggestion
 * are set only by the JSON loader. Callers reading those fields must first call the matching
 * loader.
 */
package com.brirator.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;

import com.google.gson.Gson;
import com.ralrarix.core.AppUrls;
import com.ralrarix.db.AtsAppSuggestionColumns;
import com.ralrarix.dataobject.ATSTileDo;
import com.ralrarix.dataobject.AtsInstallAppSuggesstionMoreListDO;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AtsSuggestionsReader {

    private static final Logger logger = Logger.getLogger(AtsSuggestionsReader.class);
    /**
     * Set only by loadSuggestionsJson, and left unchanged when it finds no rows.
     */
    public static boolean hasRecentSuggestion;
    /**
     * Arrival time of the newest row as text, from the last JSON load that found rows.
     */
    public static String latestTime;
    /**
     * After a load, holds the device of the last row walked, which is the oldest suggestion
     * because of the descending order.
     */
    public static String lastDeviceName;
    public static boolean deviceChanged = false;

    public static String loadSuggestionsJson(Context context) {
        Cursor atsCursor = null;
        List<ATSTileDo> arrayList = new ArrayList<>();
        String jsonSuggestions = null;
        deviceChanged = false;
        lastDeviceName = null;

        // Descending arrival time puts the newest suggestion first, which is the row later read as
        // the latest.
        String orderBy = "time_of_suggestion_arrived DESC  ";

        atsCursor = context.getContentResolver().query(
                AtsAppSuggestionColumns.contentUri,
                new String[]{"name", "package_name", "device_name", "time_of_suggestion_arrived"},
                null,
                null,
                orderBy);


        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Ats Model cursor Count: " + atsCursor.getCount());
            }

            if (atsCursor.getCount() == 0) {
                // No rows gives null rather than an empty JSON array; the finally block still
                // closes the cursor, and the time fields keep their earlier values.
                return null;

            }
            while (atsCursor.moveToNext()) {
                ATSTileDo atsTileDo = new ATSTileDo();
                atsTileDo.setName(atsCursor.getString(0));
                atsTileDo.setPackageName(atsCursor.getString(1));
                System.out.println("Ats arrayList: " + atsTileDo.getName() + " " + atsTileDo.getPackageName());
                arrayList.add(atsTileDo);

                // Both are reset at the start of each load, so deviceChanged tells whether this
                // load's rows come from more than one device.
                if (lastDeviceName != null) {
                    if (!lastDeviceName.equals(atsCursor.getString(2))) {
                        // Example: devices A, A, B in that order set the flag at the third row; A,
                        // A, A leave it false.
                        deviceChanged = true;
                    }

                }
                lastDeviceName = atsCursor.getString(2);
            }
            // Each tile gets only a name and packageName, so only those fields carry values into
            // the JSON.
            jsonSuggestions = new Gson().toJson(arrayList).toString();

            // The loop left the cursor past the last row, so it is moved back to the newest row
            // before its time is read.
            atsCursor.moveToFirst();

            latestTime = atsCursor.getString(3);

            // A suggestion from the last 24 hours counts as recent
            if (System.currentTimeMillis() - atsCursor.getLong(3) < 86400000L) {
                hasRecentSuggestion = true;
            } else {
                hasRecentSuggestion = false;
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Ats Model arrayList: " + jsonSuggestions);
                logger.debug("Ats Model latestTime: " + latestTime);
            }
        } catch (CursorIndexOutOfBoundsException exp) {
            // If this is thrown, the method returns whatever was built so far: null if it came
            // before the JSON step.
            logger.error("CursorIndexOutOfBoundsException: ", exp);
        } finally {
            try {
                if (atsCursor != null && !atsCursor.isClosed()) {
                    atsCursor.close();
                }
            } catch (Exception e) {
                logger.error("Exception: " + e);
            }
        }
        return jsonSuggestions;

    }

    public static List<AtsInstallAppSuggesstionMoreListDO> loadSuggestionList(Context context) {
        Cursor atsCursor = null;
        List<AtsInstallAppSuggesstionMoreListDO> atsSuggestionList = new ArrayList<>();
        deviceChanged = false;
        lastDeviceName = null;
        String orderBy = "time_of_suggestion_arrived DESC  ";
        atsCursor = context.getContentResolver().query(
                AtsAppSuggestionColumns.contentUri,
                new String[]{"name", "package_name",
                        "device_name", "time_of_suggestion_arrived"},
                null,
                null,
                orderBy);

        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Ats Model cursor Count: " + atsCursor.getCount());
            }

            // Unlike the JSON loader, no rows gives an empty list, not null.
            while (atsCursor.moveToNext()) {
                AtsInstallAppSuggesstionMoreListDO atsInstallAppSuggesstionMoreListDO = new AtsInstallAppSuggesstionMoreListDO();
                atsInstallAppSuggesstionMoreListDO.setName(atsCursor.getString(0));
                atsInstallAppSuggesstionMoreListDO.setPackageName(atsCursor.getString(1));
                atsInstallAppSuggesstionMoreListDO.setTime(atsCursor.getLong(3));
                // Example: package "a.b" gives baseUrl + "/ats/a.b.shifux".
                atsInstallAppSuggesstionMoreListDO.setUri(buildSuggestionUri(context, atsCursor.getString(1)));
                atsSuggestionList.add(atsInstallAppSuggesstionMoreListDO);

                if (lastDeviceName != null) {
                    if (!lastDeviceName.equals(atsCursor.getString(2))) {
                        deviceChanged = true;
                    }

                }
                lastDeviceName = atsCursor.getString(2);
            }


        } catch (CursorIndexOutOfBoundsException exp) {
            logger.error("CursorIndexOutOfBoundsException: ", exp);
        } finally {
            try {
                if (atsCursor != null && !atsCursor.isClosed()) {
                    atsCursor.close();
                }
            } catch (Exception e) {
                logger.error("Exception: " + e);
            }
        }
        return atsSuggestionList;

    }

    private static Uri buildSuggestionUri(Context context, String packageName) {
        return Uri.parse(AppUrls.baseUrl + "/ats/" + packageName + ".shifux");
    }

}
