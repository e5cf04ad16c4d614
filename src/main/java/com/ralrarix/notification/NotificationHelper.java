/*
 * Static helpers build the pieces of the app's custom notifications: broadcast PendingIntents that
 * carry a message to NotificationIntentReceiver, analytics events for appearances and actions, and
 * the three suggestion slots of a RemoteViews layout. Each bindSuggestion method fills one slot
 * with a contact's picture, name and optional location icon, then attaches an activity
 * PendingIntent from createSuggestionIntent. The picture comes from loadCircularBitmap when the
 * contact has a URI that decodes, and from createLetterAvatar otherwise. No state is kept between
 * calls, and each analytics helper opens and closes its own session on a new tracker.
 */
package com.ralrarix.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.GetContactInfoDo;
import com.ralrarix.receivers.NotificationIntentReceiver;
import com.brirator.R;
import com.brirator.activity.SuggestNotificationTransferActivity;
import com.brirator.views.LetterTileDrawable;
import com.brirator.views.drawable.InitialsDrawableFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class NotificationHelper {
    /**
     * Wraps the message in a broadcast aimed explicitly at NotificationIntentReceiver. With
     * FLAG_UPDATE_CURRENT, a later call with the same requestCode matches the existing
     * PendingIntent, because extras do not count when intents are compared, and only replaces its
     * extras, so actions that must coexist need distinct request codes.
     */
    public static PendingIntent createActionIntent(Context context, String message, int requestCode) {
        Intent intent = new Intent("signals.action.notification.action")
                .setClass(context, NotificationIntentReceiver.class);
        intent.putExtra("com.brirator.notifications.MESSAGE", message);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Same broadcast as createActionIntent with a timestamp and an index under two more keys;
     * reusing a requestCode from createActionIntent overwrites that PendingIntent's extras,
     * because the action and target class are identical.
     */
    public static PendingIntent createActionIntentDetailed(Context context, String message, int requestCode, long timestamp, int index) {
        Intent intent = new Intent("signals.action.notification.action")
                .setClass(context, NotificationIntentReceiver.class);
        intent.putExtra("com.brirator.notifications.MESSAGE", message);
        intent.putExtra("com.brirator.notifications.MESSAGE.2", timestamp);
        intent.putExtra("com.brirator.notifications.MESSAGE.3", index);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Logs one "Notification Appeared" event with the type under the key Type, inside its own
     * start and end session.
     */
    public static void trackNotificationAppeared(Context context, String type) {
        AnalyticsTracker analyticsTracker = new AnalyticsTracker();
        analyticsTracker.startSession(context);
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("Type", type);
        analyticsTracker.logEventWithParams(context, "Notification Appeared", eventMap);
        analyticsTracker.endSession(context);
    }

    /**
     * Stores the count under the same Type key that trackNotificationAppeared uses; only the event
     * name differs.
     */
    public static void trackSbaNotificationAppeared(Context context, String count) {
        AnalyticsTracker analyticsTracker = new AnalyticsTracker();
        analyticsTracker.startSession(context);
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("Type", count);
        analyticsTracker.logEventWithParams(context, "SBA: Notification appeared", eventMap);
        analyticsTracker.endSession(context);
    }

    /**
     * Here the action is the map key and the type its value, so each distinct action shows up as
     * its own parameter name.
     */
    public static void trackNotificationAction(Context context, String action, String type) {
        AnalyticsTracker analyticsTracker = new AnalyticsTracker();
        HashMap<String, String> eventMap = new HashMap<>();
        analyticsTracker.startSession(context);
        eventMap.put(action, type);
        analyticsTracker.logEventWithParams(context, "Notification: Action", eventMap);
        analyticsTracker.endSession(context);
    }

    /**
     * Returns a bitmap the size of the decoded image with only the inscribed circle painted. It
     * returns null when the data cannot be decoded, and also when openInputStream throws
     * FileNotFoundException, because output is still null at that point.
     */
    public static Bitmap loadCircularBitmap(Context context, Uri imageUri) {
        Bitmap output = null;

        // load rounded bitmap
        InputStream imageStream = null;
        try {

            imageStream = context.getContentResolver().openInputStream(imageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
            if (bitmap == null) {
                return null;
            }
            // ARGB_8888 keeps an alpha channel, so everything outside the drawn circle stays
            // transparent.
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            // The shader is not scaled, so each source pixel is painted in place; the circle lies
            // inside the image, so the CLAMP edge stretch never shows.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Prepare the paint object
            Paint p = new Paint();
            p.setShader(shader);
            p.setAntiAlias(true);
            Canvas c = new Canvas(output);
            // Center comes from the integer-divided size and radius from the smaller side. A 200x300
            // image gives center (100,150) and radius 100, so rows 0-49 and 250-299 stay transparent.
            c.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2, p);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs on the early null return, so the stream is closed in
            // that case as well.
            if (imageStream != null) {
                try {
                    imageStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return output;
    }

    /**
     * Fills the first slot. The location sub-icon is shown only when the contact's location
     * context is positive and equals locationId: context 3 with locationId 3 shows resourceId,
     * while context 0 never does, even when locationId is 0. INVISIBLE keeps the icon's space in
     * the layout.
     */
    public static void bindSuggestionOne(Context context, RemoteViews remoteView, GetContactInfoDo contactInfoDo, int locationId, int resourceId) {

        String contactName = contactInfoDo.getName();
        if (contactInfoDo.getUri() != null) {
            // A failed decode yields null, so the letter avatar covers unreadable images as well
            // as contacts without a URI.
            Bitmap bitmap = loadCircularBitmap(context, Uri.parse(contactInfoDo.getUri()));
            if (bitmap == null) bitmap = createLetterAvatar(context, contactName);
            remoteView.setImageViewBitmap(R.id.notificationSuggestOneImageButton, bitmap);
        } else {
            remoteView.setImageViewBitmap(R.id.notificationSuggestOneImageButton, createLetterAvatar(context, contactName));
        }

        remoteView.setTextViewText(R.id.notificationSuggestOneTextView, contactName);
        boolean hasLocation = false;

        // If there is a location make space for the icon
        if ((contactInfoDo.getLocationContext() > 0) && (contactInfoDo.getLocationContext() == locationId)) {
            remoteView.setViewVisibility(R.id.notificationSuggestOneSubImageButton, View.VISIBLE);
            remoteView.setImageViewResource(R.id.notificationSuggestOneSubImageButton, resourceId);
            hasLocation = true;
        } else {
            remoteView.setViewVisibility(R.id.notificationSuggestOneSubImageButton, View.INVISIBLE);
        }

        // Slots one, two and three use request codes 15001, 15002 and 15003, so their
        // PendingIntents stay separate despite FLAG_UPDATE_CURRENT.
        PendingIntent pendingIntent = createSuggestionIntent(context, remoteView, contactInfoDo, 15001, "1", hasLocation);
        // The row and the picture both open the same suggestion.
        remoteView.setOnClickPendingIntent(R.id.notificationSuggestOneRelativeLayout, pendingIntent);
        remoteView.setOnClickPendingIntent(R.id.notificationSuggestOneImageButton, pendingIntent);
    }

    /**
     * Same steps as bindSuggestionOne, using the second slot's view ids and request code.
     */
    public static void bindSuggestionTwo(Context context, RemoteViews remoteView, GetContactInfoDo contactInfoDo, int locationId, int locationResource) {
        String contactName = contactInfoDo.getName();

        if (contactInfoDo.getUri() != null) {
            Bitmap bitmap = loadCircularBitmap(context, Uri.parse(contactInfoDo.getUri()));
            if (bitmap == null) bitmap = createLetterAvatar(context, contactName);
            remoteView.setImageViewBitmap(R.id.notificationSuggestSecondImageButton, bitmap);
        } else {
            remoteView.setImageViewBitmap(R.id.notificationSuggestSecondImageButton, createLetterAvatar(context, contactName));
        }

        remoteView.setTextViewText(R.id.notificationSuggestSecondTextView, contactName);
        boolean hasLocation = false;

        // If there is a location make space for the icon
        if ((contactInfoDo.getLocationContext() > 0) && (contactInfoDo.getLocationContext() == locationId)) {
            remoteView.setViewVisibility(R.id.notificationSuggestSecondSubImageButton, View.VISIBLE);
            remoteView.setImageViewResource(R.id.notificationSuggestSecondSubImageButton, locationResource);
            hasLocation = true;
        } else {
            remoteView.setViewVisibility(R.id.notificationSuggestSecondSubImageButton, View.INVISIBLE);
        }

        PendingIntent pendingIntent = createSuggestionIntent(context, remoteView, contactInfoDo, 15002, "2", hasLocation);
        remoteView.setOnClickPendingIntent(R.id.notificationSuggestSecondRelativeLayout, pendingIntent);
        remoteView.setOnClickPendingIntent(R.id.notificationSuggestSecondImageButton, pendingIntent);
    }

    /**
     * Same steps as bindSuggestionOne, using the third slot's view ids and request code.
     */
    public static void bindSuggestionThree(Context context, RemoteViews remoteView, GetContactInfoDo contactInfoDo, int locationId, int locationResource) {
        String contactName = contactInfoDo.getName();

        if (contactInfoDo.getUri() != null) {
            Bitmap bitmap = loadCircularBitmap(context, Uri.parse(contactInfoDo.getUri()));
            if (bitmap == null) bitmap = createLetterAvatar(context, contactName);
            remoteView.setImageViewBitmap(R.id.notificationSuggestThirdImageButton, bitmap);
        } else {
            remoteView.setImageViewBitmap(R.id.notificationSuggestThirdImageButton, createLetterAvatar(context, contactName));
        }

        remoteView.setTextViewText(R.id.notificationSuggestThirdTextView, contactName);
        boolean hasLocation = false;
        // If there is a location make space for the icon
        if ((contactInfoDo.getLocationContext() > 0) && (contactInfoDo.getLocationContext() == locationId)) {
            remoteView.setViewVisibility(R.id.notificationSuggestThirdSubImageButton, View.VISIBLE);
            remoteView.setImageViewResource(R.id.notificationSuggestThirdSubImageButton, locationResource);
            hasLocation = true;
        } else {
            remoteView.setViewVisibility(R.id.notificationSuggestThirdSubImageButton, View.INVISIBLE);
        }


        PendingIntent pendingIntent = createSuggestionIntent(context, remoteView, contactInfoDo, 15003, "3", hasLocation);
        remoteView.setOnClickPendingIntent(R.id.notificationSuggestThirdRelativeLayout, pendingIntent);
        remoteView.setOnClickPendingIntent(R.id.notificationSuggestThirdImageButton, pendingIntent);
    }

    /**
     * Every extra is sent as a string: the contact id, the priority and the location flag as
     * "true" or "false", with the slot number "1" to "3" under IntentType. The remoteView
     * parameter is not read here.
     */
    private static PendingIntent createSuggestionIntent(Context context, RemoteViews remoteView, GetContactInfoDo contactInfoDo, int requestCode, String suggestionIndex, boolean hasLocation) {
        Intent resultIntent = new Intent(context, SuggestNotificationTransferActivity.class);
        resultIntent.putExtra("ExtraString", String.valueOf(contactInfoDo.getContactId()));
        resultIntent.putExtra("ExtraString2", contactInfoDo.getContent());
        resultIntent.putExtra("IntentType", suggestionIndex);
        resultIntent.putExtra("Status", String.valueOf(contactInfoDo.getPriority()));
        resultIntent.putExtra("extraParam3", String.valueOf(hasLocation));

        return PendingIntent.getActivity(context, requestCode, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Draws the initials tile for the name's first character into a new 150 by 150 bitmap. An
     * empty name makes charAt(0) throw StringIndexOutOfBoundsException, and a null name throws
     * NullPointerException.
     */
    private static Bitmap createLetterAvatar(Context context, String contactName) {
        InitialsDrawableFactory initialsDrawableFactory = new InitialsDrawableFactory(context);
        LetterTileDrawable drawable = initialsDrawableFactory.createInitialsDrawable(String.valueOf(contactName.charAt(0)));

        int circularSize = 150;
        Bitmap bitmap = Bitmap.createBitmap(circularSize, circularSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Bounds must be set before draw, because a drawable's default bounds are empty and it
        // would paint nothing.
        drawable.setBounds(0, 0, circularSize, circularSize);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Follows the device's 12/24-hour setting, so 14:05 shows as "14:05" or as "02:05" followed by
     * the locale's PM marker. A new formatter is built on every call.
     */
    public static SimpleDateFormat getTimeFormat(Context context) {
        return DateFormat.is24HourFormat(context) ? new SimpleDateFormat("HH:mm") : new SimpleDateFormat("hh:mm a");
    }
}
