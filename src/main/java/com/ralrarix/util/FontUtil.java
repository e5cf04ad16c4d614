package com.ralrarix.util;

import java.util.Hashtable;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

/**
 * Typefaces loaded once from the app's assets, and display-metric helpers.
 * Regular-weight faces come from Roboto-Regular.ttf, bold-weight faces from
 * Roboto-Medium.ttf.
 */
public class FontUtil {

	private static final String REGULAR = "Roboto-Regular.ttf";
	private static final String MEDIUM = "Roboto-Medium.ttf";

	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	private static Typeface load(Context context, String asset) {
		synchronized (cache) {
			Typeface typeface = cache.get(asset);
			if (typeface == null) {
				typeface = Typeface.createFromAsset(context.getAssets(), asset);
				cache.put(asset, typeface);
			}
			return typeface;
		}
	}

	public static Typeface getTypeface(Context context) {
		return load(context, REGULAR);
	}

	public static Typeface getRegularTypeface(Context context) {
		return load(context, REGULAR);
	}

	public static Typeface getRobotoRegular(Context context) {
		return load(context, REGULAR);
	}

	public static Typeface getRegular(Context context) {
		return load(context, REGULAR);
	}

	public static Typeface getLightTypeface(Context context) {
		return load(context, REGULAR);
	}

	public static Typeface getRobotoLight(Context context) {
		return load(context, REGULAR);
	}

	public static Typeface getMessageTypeface(Context context) {
		return load(context, REGULAR);
	}

	public static Typeface getSubHeadingTypeface(Context context) {
		return load(context, REGULAR);
	}

	public static Typeface getHeadingTypeface(Context context) {
		return load(context, REGULAR);
	}

	public static Typeface getButtonTypeface(Context context) {
		return load(context, REGULAR);
	}

	public static Typeface getBoldTypeface(Context context) {
		return load(context, MEDIUM);
	}

	public static Typeface getSemiBoldTypeface(Context context) {
		return load(context, MEDIUM);
	}

	public static Typeface getRobotoMedium(Context context) {
		return load(context, MEDIUM);
	}

	public static Typeface getBold(Context context) {
		return load(context, MEDIUM);
	}

	/** Logical display density (1.0 at mdpi). */
	public static double getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/** Factor that turns dp into pixels on this display. */
	public static float getScaleFactor(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int dpToPx(Context context, int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()));
	}
}
