/*
 * Builds the rows of a collection widget. It loads event and reminder WidgetDo items into one
 * list, sorts them by priority and turns each item into RemoteViews according to its tile type.
 * onCreate and onDataSetChanged fill the shared widgets list through loadWidgets, while getCount
 * and getViewAt read it, so a row index is a position in the sorted list. Each tile picks a
 * layout, fills in text and images, and attaches a fill-in click intent that carries its WidgetDo.
 * Contact images become circular bitmaps or 80-pixel initials tiles, and each rendered row logs an
 * analytics event when a context is present.
 */
package com.brirator.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.WidgetDo;
import com.ralrarix.dataobject.WidgetExtraDO;
import com.ralrarix.location.ContextUpdateChecker;
import com.brirator.R;
import com.brirator.views.LetterTileDrawable;
import com.brirator.views.drawable.InitialsDrawableFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class WidgetRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    /**
     * Shared state: loadWidgets appends to this list, getCount and getViewAt read it, and only
     * onDataSetChanged clears it. Calling loadWidgets again without clearing would therefore
     * duplicate every row.
     */
    private ArrayList<WidgetDo> widgets = new ArrayList<>();
    private Context context = null;
    /**
     * Replaced with a new tracker on every trackTileAppeared call, so it only ever refers to the
     * tracker from the most recent row.
     */
    AnalyticsTracker analytics;


    /**
     * Holds the last circular bitmap decoded for tile type 2, tile type 3 or the default tile.
     * Each such row overwrites it.
     */
    private Bitmap imageBitmap;



    /**
     * Keeps the context, which loading, string lookup, bitmap creation and analytics all use.
     */
    public WidgetRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
    }

    /**
     * Appends event widgets first and reminder widgets second, passing 5 and 60 to the loader,
     * then sorts the combined list. Collections.sort is stable, so among items with equal priority
     * the events stay ahead of the reminders in load order.
     */
    private void loadWidgets() {

        widgets.addAll(WidgetLoader.loadEventWidgets(this.context, 5));
        widgets.addAll(WidgetLoader.loadReminderWidgets(this.context, 60));

        Collections.sort(widgets, new PriorityComparator(this));
    }

    @Override
    public void onCreate() {
        loadWidgets();

    }


    /**
     * The clear has to come before the reload because loadWidgets only appends; without it each
     * refresh would stack another copy of every row onto the list.
     */
    @Override
    public void onDataSetChanged() {
        Log.i("Widget Model", "widget DataSet change: ");
        widgets.clear();
        loadWidgets();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * The host asks for this many rows and then passes each index from 0 to count - 1 to
     * getViewAt.
     */
    @Override
    public int getCount() {
        return widgets.size();
    }

    /**
     * Returns null when the list is empty. Otherwise i must be a valid index, because get throws
     * for an index out of range. The tile type selects one of five layouts, and unknown types fall
     * through to the common tile.
     */
    @Override
    public RemoteViews getViewAt(int i) {

        RemoteViews views = null;
        if (widgets.size() > 0) {
            WidgetDo widgetDo = widgets.get(i);

            if (context != null) {
                // Logging happens before the view is built, so a row counts as appeared even if
                // building it throws.
                trackTileAppeared(context, widgetDo.getTileType());
            }
            switch (widgetDo.getTileType()) {
                // The heading is prefixed with the localized wish string and a space. The image
                // URI is passed to the view unchanged rather than decoded into a circle.
                case 1:
                    views = new RemoteViews(context.getPackageName(), R.layout.widget_type_one_common_tile);
                    views.setTextViewText(R.id.widgetTypeOneCommonTileHeadingTextView,
                            context.getString(R.string.wish) + " " + widgetDo.getHeading());
                    views.setTextViewText(R.id.widgetTypeOneCommonTileSubHeadingTextView, widgetDo.getSubHeading());
                    views.setImageViewResource(R.id.widgetTypeOneCommonTileSubImageView, R.drawable.tile_subimage_birthday);
                    views.setViewVisibility(R.id.widgetTypeOneCommonTileImageView, View.VISIBLE);
                    if (widgetDo.getImageUri() != null) {
                        views.setImageViewUri(R.id.widgetTypeOneCommonTileImageView, widgetDo.getImageUri());
                    } else {
                        // The initials fallback takes the first character of the heading, so this
                        // branch needs a non-empty heading; charAt(0) throws on an empty one.
                        views.setImageViewBitmap(R.id.widgetTypeOneCommonTileImageView,
                                createInitialsBitmap(this.context, String.valueOf(widgetDo.getHeading().charAt(0))));
                    }
                    attachTileClickIntent(widgetDo, views, R.id.widgetTypeOneCommonTileHeadLayout);
                    break;

                // Uses the same layout as type 1 but with no heading prefix and the call-return
                // sub-image, and it decodes the contact image into a circle here.
                case 2:
                    views = new RemoteViews(context.getPackageName(), R.layout.widget_type_one_common_tile);
                    views.setTextViewText(R.id.widgetTypeOneCommonTileHeadingTextView, widgetDo.getHeading());
                    views.setTextViewText(R.id.widgetTypeOneCommonTileSubHeadingTextView, widgetDo.getSubHeading());
                    views.setImageViewResource(R.id.widgetTypeOneCommonTileSubImageView, R.drawable.tile_subimage_call_return);
                    views.setViewVisibility(R.id.widgetTypeOneCommonTileImageView, View.VISIBLE);
                    if (widgetDo.getImageUri() != null) {
                        // loadCircularBitmap returns null when the URI cannot be opened or
                        // decoded, and that null is passed to the image view as is.
                        imageBitmap = loadCircularBitmap(this.context, widgetDo.getImageUri());
                        views.setImageViewBitmap(R.id.widgetTypeOneCommonTileImageView, imageBitmap);
                    } else {
                        views.setImageViewBitmap(R.id.widgetTypeOneCommonTileImageView,
                                createInitialsBitmap(this.context, widgetDo.getContactIntials()));
                    }
                    attachTileClickIntent(widgetDo, views, R.id.widgetTypeOneCommonTileHeadLayout);
                    break;

                // Identical to type 2 except that it shows the missed-call sub-image.
                case 3:
                    views = new RemoteViews(context.getPackageName(), R.layout.widget_type_one_common_tile);
                    views.setTextViewText(R.id.widgetTypeOneCommonTileHeadingTextView, widgetDo.getHeading());
                    views.setTextViewText(R.id.widgetTypeOneCommonTileSubHeadingTextView, widgetDo.getSubHeading());
                    views.setImageViewResource(R.id.widgetTypeOneCommonTileSubImageView, R.drawable.tile_subimage_call_missed);
                    views.setViewVisibility(R.id.widgetTypeOneCommonTileImageView, View.VISIBLE);
                    if (widgetDo.getImageUri() != null) {
                        imageBitmap = loadCircularBitmap(this.context, widgetDo.getImageUri());
                        views.setImageViewBitmap(R.id.widgetTypeOneCommonTileImageView, imageBitmap);
                    } else {
                        views.setImageViewBitmap(R.id.widgetTypeOneCommonTileImageView,
                                createInitialsBitmap(this.context, widgetDo.getContactIntials()));
                    }
                    attachTileClickIntent(widgetDo, views, R.id.widgetTypeOneCommonTileHeadLayout);
                    break;

                case 16:
                    // A callToAction of 2 selects the time layout. Any other value selects the
                    // phone layout, which puts the heading into the battery text view.
                    if (widgetDo.getCallToAction() == 2) {
                        views = new RemoteViews(context.getPackageName(), R.layout.widget_tile_sba_time);
                        views.setTextViewText(R.id.widgetTileSbaTimeHeadingTextView, widgetDo.getHeading());
                        attachTileClickIntent(widgetDo, views, R.id.widgetTileSbaTimeHeadLayout);
                    } else {
                        views = new RemoteViews(context.getPackageName(), R.layout.widget_tile_sba_phone);
                        views.setTextViewText(R.id.WidgetSBABatteryInfoBatteryTextView, widgetDo.getHeading());
                        attachTileClickIntent(widgetDo, views, R.id.widgetTileSbaPhoneHeadLayout);
                    }
                    break;

                // The tile has four slots. The number of extras decides how many are filled, and
                // unused slots are set to GONE so the row collapses.
                case 21:
                    views = new RemoteViews(context.getPackageName(), R.layout.widget_ats_tile);
                    List<WidgetExtraDO> extras = widgetDo.getExtraList();

                    // An empty list lands in default, where bindAtsFirstExtra calls get(0) and
                    // throws, so at least one extra is required.
                    switch (extras.size()) {
                        case 1:
                            bindAtsFirstExtra(views, extras);
                            views.setViewVisibility(R.id.widgetATSLinearLayout2, View.GONE);
                            views.setViewVisibility(R.id.widgetATSLinearLayout3, View.GONE);
                            views.setViewVisibility(R.id.widgetATSLinearLayout4, View.GONE);
                            break;
                        case 2:
                            bindAtsFirstExtra(views, extras);
                            bindAtsSecondExtra(views, extras);
                            views.setViewVisibility(R.id.widgetATSLinearLayout3, View.GONE);
                            views.setViewVisibility(R.id.widgetATSLinearLayout4, View.GONE);
                            break;
                        case 3:
                            bindAtsFirstExtra(views, extras);
                            bindAtsSecondExtra(views, extras);
                            bindAtsThirdExtra(views, extras);
                            views.setViewVisibility(R.id.widgetATSLinearLayout4, View.GONE);
                            break;
                        default:
                            bindAtsFirstExtra(views, extras);
                            bindAtsSecondExtra(views, extras);
                            bindAtsThirdExtra(views, extras);
                            // Five extras, for example, fill the first three slots, and the fourth
                            // shows an initials tile reading "+2" with the "more" label. With
                            // exactly four extras it reads "+1".
                            int remainingCount = extras.size() - 3;
                            views.setImageViewBitmap(R.id.widgetATSTileImageView4,
                                    createInitialsBitmap(this.context, "+" + remainingCount));
                            views.setTextViewText(R.id.widgetATSTileSubHeading4, context.getString(R.string.more));


                            break;
                    }
                    views.setTextViewText(R.id.widgetATSTileHeadingTextView, widgetDo.getHeading());
                    attachTileClickIntent(widgetDo, views, R.id.widgetATSTileHeadingLayout);

                    break;

                case 23:
                    views = new RemoteViews(context.getPackageName(), R.layout.widget_cpa_tile);
                    views.setTextViewText(R.id.widgetCPATileHeadingTextView, context.getString(R.string.cpaTileHeading));
                    // locationIcon stays 0 for any context other than home (1) or work (2). The
                    // bind methods then compare each extra's location context against
                    // currentLocation.
                    int currentLocation = 0;
                    int locationIcon = 0;
                    List<WidgetExtraDO> extraList = widgetDo.getExtraList();
                    // Read once per row, so all four slots are compared against the same context
                    // value.
                    currentLocation = ContextUpdateChecker.getLastContextId(context);
                    switch (currentLocation) {
                        //work context
                        case 2:
                            locationIcon = R.drawable.call_forecast_location_office;
                            break;
                        //home context
                        case 1:
                            locationIcon = R.drawable.call_forecast_location_home;
                            break;
                        default:
                    }

                    // Unused slots are set to INVISIBLE rather than GONE, which keeps their space,
                    // unlike the tile-21 layout. Four or more extras show only the first four with
                    // no "+N" slot, and an empty list throws in bindCpaFirstExtra.
                    switch (extraList.size()) {
                        case 1:
                            bindCpaFirstExtra(views, extraList, currentLocation, locationIcon);
                            views.setViewVisibility(R.id.widgetCpaLinearLayout2, View.INVISIBLE);
                            views.setViewVisibility(R.id.widgetCpaLinearLayout3, View.INVISIBLE);
                            views.setViewVisibility(R.id.widgetCpaLinearLayout4, View.INVISIBLE);
                            break;
                        case 2:
                            bindCpaFirstExtra(views, extraList, currentLocation, locationIcon);
                            bindCpaSecondExtra(views, extraList, currentLocation, locationIcon);
                            views.setViewVisibility(R.id.widgetCpaLinearLayout3, View.INVISIBLE);
                            views.setViewVisibility(R.id.widgetCpaLinearLayout4, View.INVISIBLE);
                            break;
                        case 3:
                            bindCpaFirstExtra(views, extraList, currentLocation, locationIcon);
                            bindCpaSecondExtra(views, extraList, currentLocation, locationIcon);
                            bindCpaThirdExtra(views, extraList, currentLocation, locationIcon);
                            views.setViewVisibility(R.id.widgetCpaLinearLayout4, View.INVISIBLE);
                            break;
                        default:
                            bindCpaFirstExtra(views, extraList, currentLocation, locationIcon);
                            bindCpaSecondExtra(views, extraList, currentLocation, locationIcon);
                            bindCpaThirdExtra(views, extraList, currentLocation, locationIcon);
                            // Same steps as bindCpaFirstExtra, applied to index 3 and slot 4.
                            if (extraList.get(3).getUri() != null) {
                                views.setImageViewBitmap(R.id.widgetCpaTileImageView4, loadCircularBitmap(context, extraList.get(3).getUri()));
                            } else {
                                views.setImageViewBitmap(R.id.widgetCpaTileImageView4, createInitialsBitmap(context, String.valueOf(extraList.get(3).getShortName())));
                            }
                            views.setTextViewText(R.id.widgetCpaTileSubHeading4, extraList.get(3).getName());
                            // The icon shows only when the extra has a positive context that
                            // matches the current one. With currentLocation 1 and an extra at 1,
                            // the home icon is visible; an extra at 0 stays hidden even when
                            // currentLocation is also 0.
                            if (extraList.get(3).getLocationContext() > 0 && currentLocation == extraList.get(3).getLocationContext()) {
                                views.setViewVisibility(R.id.widgetCpaTileSubImage4, View.VISIBLE);
                                views.setImageViewResource(R.id.widgetCpaTileSubImage4, locationIcon);

                            } else {
                                views.setViewVisibility(R.id.widgetCpaTileSubImage4, View.GONE);
                            }
                            break;
                    }

                    attachTileClickIntent(widgetDo, views, R.id.widgetCPATileHeadingLayout);

                    break;
                default:
                    // Unlike types 2 and 3, the sub-image comes from the item itself, and the main
                    // image is shown only when there is a URI or initials; otherwise it is GONE.
                    views = new RemoteViews(context.getPackageName(), R.layout.widget_type_one_common_tile);
                    views.setTextViewText(R.id.widgetTypeOneCommonTileHeadingTextView, widgetDo.getHeading());
                    views.setTextViewText(R.id.widgetTypeOneCommonTileSubHeadingTextView, widgetDo.getSubHeading());
                    views.setImageViewResource(R.id.widgetTypeOneCommonTileSubImageView, widgetDo.getSubImageRes());
                    if (widgetDo.getImageUri() != null) {
                        imageBitmap = loadCircularBitmap(this.context, widgetDo.getImageUri());
                        views.setViewVisibility(R.id.widgetTypeOneCommonTileImageView, View.VISIBLE);
                        views.setImageViewBitmap(R.id.widgetTypeOneCommonTileImageView, imageBitmap);
                    } else if (widgetDo.getContactIntials() != null) {
                        views.setViewVisibility(R.id.widgetTypeOneCommonTileImageView, View.VISIBLE);
                        views.setImageViewBitmap(R.id.widgetTypeOneCommonTileImageView,
                                createInitialsBitmap(this.context, widgetDo.getContactIntials()));
                    } else {
                        views.setViewVisibility(R.id.widgetTypeOneCommonTileImageView, View.GONE);

                    }
                    attachTileClickIntent(widgetDo, views, R.id.widgetTypeOneCommonTileHeadLayout);
                    break;
            }
        }
        // Null only when the list is empty; every listed tile type and the default branch assign a
        // view.
        return views;
    }

    /**
     * Binds extras[2] to slot 3 with the same rules as bindCpaFirstExtra. The caller guarantees at
     * least three extras.
     */
    public void bindCpaThirdExtra(RemoteViews views, List<WidgetExtraDO> extras, int currentLocation, int locationIcon) {
        if (extras.get(2).getUri() != null) {
            views.setImageViewBitmap(R.id.widgetCpaTileImageView3, loadCircularBitmap(context, extras.get(2).getUri()));
        } else {
            views.setImageViewBitmap(R.id.widgetCpaTileImageView3, createInitialsBitmap(context, String.valueOf(extras.get(2).getShortName())));
        }
        views.setTextViewText(R.id.widgetCpaTileSubHeading3, extras.get(2).getName());
        if (extras.get(2).getLocationContext() > 0 && currentLocation == extras.get(2).getLocationContext()) {
            views.setViewVisibility(R.id.widgetCpaTileSubImage3, View.VISIBLE);
            views.setImageViewResource(R.id.widgetCpaTileSubImage3, locationIcon);

        } else {
            views.setViewVisibility(R.id.widgetCpaTileSubImage3, View.GONE);
        }
    }

    /**
     * Binds extras[1] to slot 2 with the same rules as bindCpaFirstExtra. The caller guarantees at
     * least two extras.
     */
    public void bindCpaSecondExtra(RemoteViews views, List<WidgetExtraDO> extras, int currentLocation, int locationIcon) {
        if (extras.get(1).getUri() != null) {
            views.setImageViewBitmap(R.id.widgetCpaTileImageView2, loadCircularBitmap(context, extras.get(1).getUri()));
        } else {
            views.setImageViewBitmap(R.id.widgetCpaTileImageView2, createInitialsBitmap(context, String.valueOf(extras.get(1).getShortName())));
        }
        views.setTextViewText(R.id.widgetCpaTileSubHeading2, extras.get(1).getName());
        if (extras.get(1).getLocationContext() > 0 && currentLocation == extras.get(1).getLocationContext()) {
            views.setViewVisibility(R.id.widgetCpaTileSubImage2, View.VISIBLE);
            views.setImageViewResource(R.id.widgetCpaTileSubImage2, locationIcon);

        } else {
            views.setViewVisibility(R.id.widgetCpaTileSubImage2, View.GONE);
        }

    }

    /**
     * Fills slot 1: a circular image from the URI if there is one, otherwise an initials tile
     * built from String.valueOf of the short name. It also sets the name and shows locationIcon
     * only when the extra's positive context equals currentLocation.
     */
    public void bindCpaFirstExtra(RemoteViews views, List<WidgetExtraDO> extras, int currentLocation, int locationIcon) {
        if (extras.get(0).getUri() != null) {
            views.setImageViewBitmap(R.id.widgetCpaTileImageView1, loadCircularBitmap(context, extras.get(0).getUri()));
        } else {
            views.setImageViewBitmap(R.id.widgetCpaTileImageView1, createInitialsBitmap(context, String.valueOf(extras.get(0).getShortName())));
        }
        views.setTextViewText(R.id.widgetCpaTileSubHeading1, extras.get(0).getName());
        if (extras.get(0).getLocationContext() > 0 && currentLocation == extras.get(0).getLocationContext()) {
            views.setViewVisibility(R.id.widgetCpaTileSubImage1, View.VISIBLE);
            views.setImageViewResource(R.id.widgetCpaTileSubImage1, locationIcon);
        } else {
            views.setViewVisibility(R.id.widgetCpaTileSubImage1, View.GONE);
        }
    }

    /**
     * When the URI is null the image view is left as the freshly inflated layout defines it. No
     * initials fallback is drawn, unlike the CPA tile.
     */
    public void bindAtsFirstExtra(RemoteViews views, List<WidgetExtraDO> extras) {
        if (extras.get(0).getUri() != null) {
            views.setImageViewUri(R.id.widgetATSTileImageView1, extras.get(0).getUri());
        }
        views.setTextViewText(R.id.widgetATSTileSubHeading1, extras.get(0).getName());

    }

    /**
     * Binds extras[1] to slot 2 in the same way as bindAtsFirstExtra.
     */
    public void bindAtsSecondExtra(RemoteViews views, List<WidgetExtraDO> extras) {
        if (extras.get(1).getUri() != null) {
            views.setImageViewUri(R.id.widgetATSTileImageView2, extras.get(1).getUri());
        }
        views.setTextViewText(R.id.widgetATSTileSubHeading2, extras.get(1).getName());

    }

    /**
     * Binds extras[2] to slot 3 in the same way as bindAtsFirstExtra.
     */
    public void bindAtsThirdExtra(RemoteViews views, List<WidgetExtraDO> extras) {
        if (extras.get(2).getUri() != null) {
            views.setImageViewUri(R.id.widgetATSTileImageView3, extras.get(2).getUri());
        }
        views.setTextViewText(R.id.widgetATSTileSubHeading3, extras.get(2).getName());

    }

    @Override
    public int getViewTypeCount() { // Count for view types
        // The host sizes its per-layout recycling from this value. It must be at least the number
        // of distinct layouts getViewAt returns, which is five here.
        return 11;
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id. With hasStableIds false, an id does not follow its item
        // after a reload changes the order.
        return position;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the host show its default loading view while rows are being built.
        return null;
    }

    @Override
    public boolean hasStableIds() { // Can IDs remain the same?
        return false;
    }

    /**
     * Attach the click intent to the remoteview tile
     */
    private void attachTileClickIntent(WidgetDo widgetDo, RemoteViews views, int tileContainerId) {
        Bundle extras = new Bundle();
        // The whole WidgetDo travels under the "widgetData" key, which requires it to be
        // Parcelable; whatever handles the click reads it back with that key.
        extras.putParcelable("widgetData", widgetDo);
        Intent fillIn = new Intent();
        fillIn.putExtras(extras);
        // Only a fill-in intent is set here. The host merges it into the pending-intent template
        // set on the collection view, so without that template clicks have no effect.
        views.setOnClickFillInIntent(tileContainerId, fillIn);
    }

    /**
     * Creates circular bitmap
     */
    public static Bitmap loadCircularBitmap(Context context, Uri imgUri) {
        // Returns null if the URI cannot be opened. The circle uses half the smaller side as its
        // radius, centred on the image. For a 100x60 image that is radius 30 at (50,30), so the
        // sides and the corners stay transparent.
        Bitmap roundedBitmap = null;
        // try-with-resources closes the stream on every path. FileNotFoundException is an
        // IOException, so a missing URI ends in the catch below and the method returns null.
        try (InputStream imageStream = context.getContentResolver().openInputStream(imgUri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
            // decodeStream returns null for data it cannot decode, so this returns before
            // allocating an output bitmap.
            if (bitmap == null) {
                return null;
            }
            // Has the same size as the source and uses ARGB_8888, so the area outside the circle
            // keeps zero alpha.
            roundedBitmap = (Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888));
            BitmapShader shader;
            // CLAMP only matters where the circle extends past the source, which the radius from
            // the smaller side avoids.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            Paint paint = new Paint();
            paint.setShader(shader);
            paint.setAntiAlias(true);

            Canvas c = new Canvas(roundedBitmap);
            // Integer division rounds down for odd sizes: a 101x61 image gets centre (50,30) and
            // radius 30.
            c.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2, paint);
        } catch (IOException e) {
            // After a failure roundedBitmap is still null, so null is returned.
            e.printStackTrace();
        }
        return roundedBitmap;
    }

    private static Bitmap createInitialsBitmap(Context context, String initials) {
        // 14 is passed to the factory together with the initials text; whatever it does with that
        // value is decided inside the factory.
        final InitialsDrawableFactory factory = new InitialsDrawableFactory(context);
        final LetterTileDrawable avartarImage = factory.createInitialsDrawable(initials, 14);

        // The output is a fixed 80x80 bitmap, independent of screen density.
        int px = 80;
        Bitmap bitmap = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable's bounds have to be set before draw, because a Drawable draws within its
        // bounds and would otherwise fill nothing of the canvas.
        avartarImage.setBounds(0, 0, px, px);
        avartarImage.draw(canvas);

        return bitmap;
    }

    /**
     * Called on every getViewAt, and the host may ask for the same row again on each refresh. The
     * event therefore counts renders rather than distinct tiles.
     */
    private void trackTileAppeared(Context context, int type) {
        analytics = new AnalyticsTracker();
        HashMap eventParamsMap = new HashMap();
        // The tile type is sent as a string under the "Type" key.
        eventParamsMap.put("Type", String.valueOf(type));
        analytics.logEventWithParams(context, "Widget: Tile appeared", eventParamsMap);

    }


}
