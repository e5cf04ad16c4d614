/*
 * Builds lists of TileDataObject cards for a home stream from two content providers. getEventTiles
 * reads bulletin rows and getReminderTiles reads reminder rows. For each row a numeric type column
 * picks the tile type, subheading, image and priority. Priorities come from a SparseArray,
 * supplied by CallPhaseSlots for the current phase, that maps a tile type to an int array of
 * slots; where a type has two slots, CallingPhaseGate decides which one applies. Images come from
 * contact lookups on a phone number column or from files under AppUrls.baseUrl. Reminder tiles are
 * also filtered by the current hour and weekday.
 */
package com.brirator.widget;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.SparseArray;

import com.ralrarix.core.AppUrls;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.RemindersContract;
import com.ralrarix.dataobject.TileDataObject;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;
import com.brirator.fixedtime.RepeatLabelFormatter;
import com.brirator.callphase.CallPhaseSlots;
import com.brirator.callphase.CallingPhaseGate;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Loads bulletin tiles and reminder tiles for the home stream, with images, contact info,
 * priorities and reminder recurring summaries.
 */
public class HomeTileLoader {
    private static final Logger logger = Logger.getLogger(HomeTileLoader.class);

    /**
     * Runs one query and builds one tile per bulletin row whose ClientAction is 0. The Event,
     * Content and Date columns mean different things depending on SocialType, so each switch
     * branch reads them in its own way. After the switch, every row receives the same id, heading,
     * action content and time slot, and is added to the list. A row whose SocialType has no case
     * therefore still becomes a tile, with only those shared fields set.
     */
    public static List<TileDataObject> getEventTiles(Context context, int numOfCards) {
        Cursor mCursor = null;
        List<TileDataObject> tiles = new ArrayList<>();
        // Every lookup in this method passes new int[]{16} as the default, so a tile type missing
        // from the map gets priority 16 wherever index 0 is read.
        SparseArray<int[]> slots = CallPhaseSlots.slotsForCurrentPhase();

        // The cursor is read by position, so these indexes are fixed: 0 id, 1 SocialType, 2 Event,
        // 3 FriendsName, 4 Content, 5 TextMessage, 6 TimeSlot, 7 ProfilePic, 8 Date. Reordering
        // the array changes what every getInt and getString call below reads.
        String[] projection = new String[]{
                "_id",
                "SocialType",
                "Event",
                "FriendsName",
                "Content",
                "TextMessage",
                "TimeSlot",
                "ProfilePic",
                "Date",
        };

        String selection = "ClientAction= 0";
        try {
            mCursor = context.getContentResolver().query(BulletinColumns.contentUri,
                    projection, selection, null, null);
            // Any exception thrown inside the loop is caught below and ends the iteration. The
            // tiles built before the failing row are still returned.
            while (mCursor.moveToNext()) {
                TileDataObject item = new TileDataObject();

                int type = mCursor.getInt(1);
                if (logger.isDebugEnabled()) {
                    logger.debug("Home modle tile type: " + type);
                }
                switch (type) {
                    case 2:
                        item.setTileType(7);
                        item.setPriority(slots.get(7, new int[]{16})[0]);
                        item.setImageUri(getEventImageUri(context, String.valueOf(mCursor.getInt(2))));
                        item.setCardSubHeading(mCursor.getString(5));
                        break;

                    case 3:
                        // Event 1 marks a missed call, and any other value marks an outgoing
                        // attempt. Both branches end up setting the contact image or initials from
                        // the number in the Content column.
                        if (mCursor.getInt(2) == 1) {
                            item.setTileType(3);
                            item.setCardSubHeading(context.getString(R.string.tileCallMissedSubHeading) + " "
                                    + formatTimeAgo(context, mCursor.getString(8)));
                            int[] missedSlots = slots.get(3, new int[]{16});
                            // A one-slot entry gives a fixed priority. A two-slot entry takes slot
                            // 1 once CallingPhaseGate reports that the interval since the Date
                            // column has passed, and slot 0 otherwise. Any other array length
                            // leaves the priority untouched.
                            if (missedSlots.length == 1) {
                                item.setPriority(missedSlots[0]);
                            } else if (missedSlots.length == 2) {
                                boolean elapsed = CallingPhaseGate.isIntervalElapsed(3,
                                        mCursor.getString(8));
                                item.setPriority(elapsed ? missedSlots[1] : missedSlots[0]);
                            }
                        } else {
                            item.setTileType(2);
                            item.setCardSubHeading(context.getString(R.string.youTriedCalling) + " "
                                    + formatTimeAgo(context, mCursor.getString(8)));
                            item.setPriority(slots.get(2, new int[]{16})[0]);
                        }

                        Uri imageUri = getContactPhotoUri(mCursor.getString(4), context, true);
                        item.setImageUri(imageUri);
                        // Initials are looked up only when no contact photo was found, so a tile
                        // carries either an image or a letter for the avatar.
                        if (imageUri == null) {
                            item.setContactIntials(getContactInitial(mCursor.getString(4), context));
                        }
                        break;

                    // SocialType 1 and SocialType 7 both produce tile type 1 with the slot-1
                    // priority. They differ only in the call-to-action code, 1 or 7, which is set
                    // on the tile.
                    case 1:
                        item.setTileType(1);
                        item.setCardSubHeading(context.getString(R.string.birthdayToday));
                        item.setImageUri(getImageUri(context, mCursor.getString(4)));
                        item.setPriority(slots.get(1, new int[]{16})[0]);
                        item.setCallToAction(1);
                        break;

                    case 7:
                        item.setTileType(1);
                        item.setCardSubHeading(context.getString(R.string.birthdayToday));
                        item.setImageUri(getImageUri(context, mCursor.getString(4)));
                        item.setPriority(slots.get(1, new int[]{16})[0]);
                        item.setCallToAction(7);
                        break;

                    // Unlike the missed-call and text branches, this one reads index 1 of the slot
                    // array without checking its length. The Event column is copied into the
                    // call-to-action code.
                    case 8:
                        item.setTileType(16);
                        int[] hotSlots = slots.get(16, new int[]{16});
                        boolean hotElapsed = CallingPhaseGate.isIntervalElapsed(16,
                                mCursor.getString(8));
                        item.setPriority(hotElapsed ? hotSlots[1] : hotSlots[0]);
                        item.setCardSubHeading(mCursor.getString(5));
                        item.setCallToAction(mCursor.getInt(2));
                        break;

                    case 9:
                        item.setTileType(21);
                        int[] textSlots = slots.get(21, new int[]{16});
                        if (textSlots.length == 1) {
                            item.setPriority(textSlots[0]);
                        } else if (textSlots.length == 2) {
                            boolean textElapsed = CallingPhaseGate.isIntervalElapsed(21,
                                    mCursor.getString(8));
                            item.setPriority(textElapsed ? textSlots[1] : textSlots[0]);
                        }
                        item.setCardSubHeading(mCursor.getString(5));
                        break;

                    // The choice here depends on the phone's calling phase rather than on the
                    // row's timestamp. Slot 1 applies when CallingPhaseGate says the device is
                    // outside the high calling phase.
                    case 10:
                        item.setTileType(23);
                        int[] phaseSlots = slots.get(23, new int[]{16});
                        item.setPriority(CallingPhaseGate.isOutsideHighCallingPhase(context) ? phaseSlots[1] : phaseSlots[0]);
                        break;

                    // The priority is read from the tile-type-7 slot entry. Event 1 selects the
                    // home drawable and text, Event 2 selects the office ones, and any other value
                    // leaves the image resource and subheading unset.
                    case 11:
                        item.setTileType(24);
                        item.setPriority(slots.get(7, new int[]{16})[0]);
                        if (mCursor.getInt(2) == 1) {
                            item.setRes(R.drawable.home_location);
                            item.setCardSubHeading(context.getString(R.string.locationContextHomeTileText));
                        } else if (mCursor.getInt(2) == 2) {
                            item.setRes(R.drawable.office_location);
                            item.setCardSubHeading(context.getString(R.string.locationContextOfficeTileText));
                        }
                        break;

                    case 20:
                        if (mCursor.getInt(2) == 1) {

                        } else if (mCursor.getInt(2) == 2) {
                            item.setCardSubHeading(mCursor.getString(5));
                            item.setTileType(15);
                            item.setPriority(slots.get(15, new int[]{16})[0]);
                        }
                        break;

                    // Event 1 maps to tile type 25, Event 2 to tile type 26, and every other value
                    // to tile type 27. All three use the tile-type-7 priority.
                    case 21:
                        if (mCursor.getInt(2) == 1) {
                            item.setTileType(25);
                        } else if (mCursor.getInt(2) == 2) {
                            item.setTileType(26);
                        } else {
                            item.setTileType(27);
                        }
                        item.setPriority(slots.get(7, new int[]{16})[0]);
                        break;

                    case 25:
                        // Only Event values 2, 5 and 9 are mapped. For any other value both the
                        // tile type and the priority are left unset, yet the row is still added
                        // below.
                        switch (mCursor.getInt(2)) {
                            case 2:
                                item.setTileType(12);
                                item.setPriority(slots.get(7, new int[]{16})[0]);
                                break;
                            case 5:
                                item.setTileType(9);
                                item.setPriority(slots.get(9, new int[]{16})[0]);
                                break;
                            case 9:
                                item.setTileType(20);
                                item.setPriority(slots.get(7, new int[]{16})[0]);
                                break;
                        }
                        break;
                }

                // These fields are filled from fixed columns for every row whatever its type.
                // Database type 1 tags the tile as coming from the bulletin table, as opposed to 2
                // for reminders.
                item.set_id(mCursor.getInt(0));
                item.setDbType(1);
                item.setCardHeading(mCursor.getString(3));
                item.setActionUponContent(mCursor.getString(4));
                item.setTimeSlot(mCursor.getInt(6));
                tiles.add(item);
            }
        } catch (CursorIndexOutOfBoundsException e) {
            logger.error("CursorIndexOutOfBoundsException: " + e);
        } catch (Exception e) {
            logger.error("Exception: " + e);
            e.printStackTrace();
        } finally {
            // The cursor is closed here whether the loop finished or failed. A failure while
            // closing is logged instead of being thrown, so the tiles already collected are always
            // returned.
            try {
                if (mCursor != null && !mCursor.isClosed()) {
                    mCursor.close();
                }
            } catch (Exception e) {
                logger.error("Exception: " + e);
            }
        }
        return tiles;
    }

    /**
     * Builds the path baseUrl + "/event/" + eventType + ".shifux" and returns it only if a file
     * exists at that path. For example, eventType "4" checks baseUrl/event/4.shifux, and the
     * method returns null when that file is absent.
     */
    private static Uri getEventImageUri(Context context, String eventType) {
        Uri uri = null;
        uri = Uri.parse(AppUrls.baseUrl + "/event" + "/" + eventType + ".shifux");
        File file = new File(uri.toString());
        if (!file.exists()) {
            uri = null;
        }
        return uri;
    }

    /**
     * The contact name is appended directly after "/image". When the file is missing the result is
     * always null. A bulletin sync-done broadcast is sent only when SignalsHelper reports that
     * images have not yet been downloaded.
     */
    private static Uri getImageUri(Context context, String contactName) {
        Uri uri = null;
        uri = Uri.parse(AppUrls.baseUrl + "/image" + contactName + ".shifux");
        File file = new File(uri.toString());
        if (!file.exists()) {
            if (SignalsHelper.isImageDownloaded(context)) {
                uri = null;
            } else {
                uri = null;
                Intent intent = new Intent();
                intent.setAction("signals.action.bulletin.sync.done");
                context.sendBroadcast(intent);
            }
        }
        return uri;
    }

    /**
     * First looks up the contact id for the number through PhoneLookup. If nothing matches, the id
     * stays 0 and the URIs are still built from it. It then probes the full-size display photo,
     * when largePicture is set, and falls back to the thumbnail. Each stream is opened only to
     * test that the photo exists and is closed at once. The returned URI is the display-photo path
     * or the photo directory path, whichever opened; it is null when neither did.
     */
    private static Uri getContactPhotoUri(String number, Context context, boolean largePicture) {
        Uri photoUri = null;

        Uri uri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
        // withAppendedPath expects an encoded segment, so the number is decoded and then encoded.
        // This keeps an already-encoded value from being encoded twice.
        uri = Uri.withAppendedPath(uri, Uri.encode(Uri.decode(number)));
        String[] projection =
                new String[]{ContactsContract.Contacts._ID};
        Cursor cursor =
                context.getContentResolver().query(uri, projection, null, null, null);

        // The cursor is closed before any photo stream is opened, so only one resource stays open
        // at a time.
        long contactId = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactId = cursor.getLong(0);
            }
        }
        Uri contactPic = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                contactId);
        Uri contactPicHigRes = Uri.withAppendedPath(contactPic, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
        if (logger.isDebugEnabled()) {
            logger.debug("The Picture content Uri is " + contactPic);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }

        InputStream hiResStream = largePicture ? openContactPhotoStream(context, contactPicHigRes) : null;
        if (hiResStream != null) {
            photoUri = contactPicHigRes;
            closeQuietly(hiResStream);
        } else {
            InputStream photoStream = ContactsContract.Contacts.
                    openContactPhotoInputStream(context.getContentResolver(),
                            contactPic);
            photoUri = photoStream != null
                    ? Uri.withAppendedPath(contactPic, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY) : null;
            closeQuietly(photoStream);
        }

        return photoUri;
    }

    /**
     * Opens the photo through an asset file descriptor. A missing display photo surfaces as an
     * IOException, and that becomes null so the caller falls back to the thumbnail.
     */
    private static InputStream openContactPhotoStream(Context context, Uri photoData) {
        InputStream photoStream = null;
        try {
            photoStream = context.getContentResolver().openAssetFileDescriptor(photoData, "r")
                    .createInputStream();
        } catch (IOException e) {
            photoStream = null;
        }
        return photoStream;
    }

    /**
     * A null stream is ignored, so callers can pass the result of a probe that failed. A failure
     * while closing is logged and not rethrown.
     */
    static void closeQuietly(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            logger.error("IOException: " + e);
        }
    }



    /**
     * Returns the first character of the display name of the first contact whose number matches,
     * or null when no contact matches. The number is decoded and then encoded in the same way as
     * in getContactPhotoUri.
     */
    public static String getContactInitial(String number, Context context) {
        String contactInitial = null;
        Uri uri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
        uri = Uri.withAppendedPath(uri, Uri.encode(Uri.decode(number)));
        String[] projection =
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cursor =
                context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String name = cursor.getString(0);
                contactInitial = String.valueOf(name.charAt(0));
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
        return contactInitial;
    }

    /**
     * Turns a millisecond epoch string into a label based on whole minutes elapsed. Under 45
     * minutes gives the count, 45 to 119 gives one hour, 120 to 1439 gives a few hours, 1440 to
     * 2879 gives yesterday, and anything later gives a few days. For example, a call 90 minutes
     * ago yields oneHourBack. A timestamp in the future gives a negative count, which falls into
     * the first branch.
     */
    private static String formatTimeAgo(Context ctx, String longTime) {
        String timeAgo = null;
        long currentTime = System.currentTimeMillis();
        // A value that is not numeric throws NumberFormatException here. In getEventTiles that
        // exception is caught and ends the whole loop.
        long callTime = Long.parseLong(longTime);
        long diff = currentTime - callTime;
        diff = TimeUnit.MILLISECONDS.toMinutes(diff);

        if (diff < 45) {
            timeAgo = diff + " " + ctx.getString(R.string.minsBack);
        } else if (diff >= 45 && diff < 120) {
            timeAgo = ctx.getString(R.string.oneHourBack);
        } else if (diff >= 120 && diff < 1440) {
            timeAgo = ctx.getString(R.string.fewHoursBack);
        } else if (diff >= 1440 && diff < 2880) {
            timeAgo = ctx.getString(R.string.yesterday);
        } else {
            timeAgo = ctx.getString(R.string.fewDaysBack);
        }
        return timeAgo;
    }

    /**
     * Builds reminder tiles from rows whose ClientAction is below 3 and whose Type is not 2,
     * sorted by TimeSlot. Only Type 1, 3, 4 and 5 get a type-specific tile type, icon, subheading
     * and priority. Every row then receives the shared fields and an image, and it is kept only if
     * it passes the time filter at the end. Only CursorIndexOutOfBoundsException is caught, so any
     * other exception propagates to the caller after the finally block closes the cursor.
     */
    public static List<TileDataObject> getReminderTiles(Context context, int numOfCards) {
        Cursor mCursor = null;
        List<TileDataObject> reminderTiles = new ArrayList<>();
        SparseArray<int[]> slots = CallPhaseSlots.slotsForCurrentPhase();

        // The cursor is read by position. The indexes used below are 2 TimeSlot, 4 ClientAction, 8
        // to 11 the day, night, weekday and weekend flags, 12 SSID, 15 PicUri, 16 BSSID, 17
        // Recurring, 18 Date, 19 DayCode and 20 Units.
        String[] reminderTileProjection = new String[]{
                "_id",
                "Type",
                "TimeSlot",
                "Reason",
                "ClientAction",
                "CallToAction",
                "ActionOn",
                "ActionOnSecondary",
                "DuringDay",
                "DuringNight",
                "OnWeekday",
                "OnWeekend",
                "SSID",
                "Latitude",
                "Longitude",
                "PicUri",
                "BSSID",
                "Recurring",
                "Date",
                "DayCode",
                "Units"
        };

        String reminderTileSelection = "ClientAction< 3 AND Type <> 2";

        try {

            mCursor = context.getContentResolver().query(RemindersContract.contentUri,
                    reminderTileProjection, reminderTileSelection, null, "TimeSlot");
            while (mCursor.moveToNext()) {
                TileDataObject rTile = new TileDataObject();
                rTile.setDbType(2);
                rTile.set_id(mCursor.getInt(0));

                switch (mCursor.getInt(1)) {
                    case 1:
                        rTile.setTileType(4);
                        // Recurring equal to 1 picks the repeat icon here, while the Type 5 branch
                        // accepts any Recurring value above 0. The TimeSlot value is shown as a
                        // number of minutes.
                        if (mCursor.getInt(17) == 1) {
                            rTile.setRes(R.drawable.tile_subimage_repeat_time);
                        } else {
                            rTile.setRes(R.drawable.tile_subimage_time);
                        }
                        rTile.setCardSubHeading(context.getString(R.string.timeRequired) + " " +
                                mCursor.getString(2) + " " + context.getString(R.string.mins));

                        rTile.setPriority(slots.get(4, new int[]{16})[0]);
                        break;

                    case 3:
                        rTile.setTileType(6);
                        if (mCursor.getInt(17) == 1) {
                            rTile.setRes(R.drawable.tile_subimage_repeat_location);
                        } else {
                            rTile.setRes(R.drawable.tile_subimage_location);
                        }
                        // Both a SQL NULL and the literal text "null" in the column at index 16
                        // produce an empty subheading.
                        if (!mCursor.isNull(16) && !mCursor.getString(16).equals("null")) {
                            rTile.setCardSubHeading(context.getString(R.string.at) + " " + mCursor.getString(16));
                        } else {
                            rTile.setCardSubHeading("");
                        }
                        rTile.setPriority(slots.get(6, new int[]{16})[0]);
                        break;

                    case 4:
                        rTile.setTileType(5);
                        if (mCursor.getInt(17) == 1) {
                            rTile.setRes(R.drawable.tile_subimage_repeat_wifi);
                        } else {
                            rTile.setRes(R.drawable.tile_subimage_wifi);
                        }
                        rTile.setCardSubHeading(context.getString(R.string.connectedTo) + " " + mCursor.getString(12));
                        rTile.setPriority(slots.get(5, new int[]{16})[0]);
                        break;

                    case 5:
                        rTile.setTileType(19);
                        if (mCursor.getInt(17) > 0) {
                            rTile.setRes(R.drawable.tile_subimage_repeat_fixed);
                        } else {
                            rTile.setRes(R.drawable.tile_subimage_fixed);
                        }
                        long date = mCursor.getLong(18);
                        // The summary comes from the Date column together with the Units, DayCode
                        // and ClientAction values. Priority then follows the same two-slot rule as
                        // the bulletin tiles, keyed on tile type 19 and the Date column.
                        RepeatLabelFormatter formatter = new RepeatLabelFormatter(context, date);
                        rTile.setCardSubHeading(formatter.buildSummary(
                                mCursor.getInt(20), mCursor.getInt(19), mCursor.getInt(4)));
                        int[] repeatSlots = slots.get(19, new int[]{16});
                        boolean repeatElapsed = CallingPhaseGate.isIntervalElapsed(19,
                                mCursor.getString(18));
                        rTile.setPriority(repeatElapsed ? repeatSlots[1] : repeatSlots[0]);
                        break;
                }
                rTile.setTimeSlot(mCursor.getInt(2));
                rTile.setCardHeading(mCursor.getString(3));
                rTile.setCallToAction(mCursor.getInt(5));
                rTile.setActionUponContent(mCursor.getString(6));
                rTile.setActionUponSecondaryContent(mCursor.getString(7));
                rTile.setRecurring(mCursor.getInt(17));

                // When no PicUri is stored yet, the contact photo is looked up and any URI found
                // is written back through ContentWriter. Later loads then take the else branch and
                // parse the stored value instead of querying contacts again. If ActionOn is null
                // or the text "null", no image is set at all.
                if (mCursor.isNull(15) && rTile.getActionUponContent() != null &&
                        !rTile.getActionUponContent().equals("null")) {
                    Uri imageUri = getContactPhotoUri(rTile.getActionUponContent(), context, true);
                    rTile.setImageUri(imageUri);
                    rTile.setContactIntials(getContactInitial(rTile.getActionUponContent(), context));
                    if (imageUri != null) {
                        ContentWriter.updateReminderPicUri(context, mCursor.getInt(0), imageUri.toString());
                    }
                } else if (rTile.getActionUponContent() != null &&
                        !rTile.getActionUponContent().equals("null")) {
                    rTile.setImageUri(Uri.parse(mCursor.getString(15)));
                }

                // The && binds tighter than ||, so a tile is kept when both the time-of-day and
                // day-of-week checks pass, or when ClientAction is 0 regardless of either. For
                // example, a ClientAction 1 reminder flagged only for weekdays is dropped on a
                // Saturday.
                if (isEveningMatch(mCursor.getInt(8) >= 1, mCursor.getInt(9) >= 1) &&
                        isWeekendMatch(mCursor.getInt(10) >= 1, mCursor.getInt(11) >= 1) ||
                        mCursor.getInt(4) == 0) {
                    reminderTiles.add(rTile);
                }
            }

        } catch (CursorIndexOutOfBoundsException e) {
            logger.error("CursorIndexOutOfBoundsException: " + e);
        } finally {
            try {
                if (mCursor != null && !mCursor.isClosed()) {
                    mCursor.close();
                }
            } catch (Exception e) {
                logger.error("Exception: " + e);
            }
        }
        return reminderTiles;
    }

    /**
     * Hours 19 to 23 count as night and hours 0 to 18 count as day, so 18:59 is still day. The
     * method returns true only when the flag for the current period is set.
     */
    private static boolean isEveningMatch(boolean duringDay, boolean duringNight) {
        boolean flag = false;
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        switch (hour > 18 ? 1 : 0) {
            case 0: //day
                if (duringDay) {
                    flag = true;
                }
                break;
            case 1: //night
                if (duringNight) {
                    flag = true;
                }
                break;
        }

        return flag;

    }

    /**
     * Saturday and Sunday count as the weekend and every other day counts as a weekday. The method
     * returns true only when the flag for the current kind of day is set.
     */
    private static boolean isWeekendMatch(boolean onWeekDay, boolean onWeekend) {
        boolean flag = false;
        Calendar calendar = Calendar.getInstance();
        if (logger.isDebugEnabled()) {
            logger.debug("this is the current value " + onWeekDay + "and is weekend " + onWeekend);
        }
        boolean weekend = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ||
                calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;

        switch (weekend ? 1 : 0) {
            case 0: //weekday
                if (onWeekDay) {
                    flag = true;
                }
                break;
            case 1: //weekend
                if (onWeekend) {
                    flag = true;
                }
                break;
        }

        return flag;

    }

}
