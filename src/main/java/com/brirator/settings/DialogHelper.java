/*
 * Static helpers that build styled dialogs. showLanguageDialog reads the saved locale, falling
 * back to the device language. It then gives the title a custom font span, colours part of the
 * window decor and preselects that locale in a LanguageDialog. showOneButtonDialog inflates a
 * single-message dialog whose button dismisses it through DismissDialogListener. isBelowLollipop
 * compares the platform API level with 21.
 */
package com.brirator.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ralrarix.util.FontUtil;
import com.brirator.R;
import com.brirator.views.CustomTypefaceSpan;
import com.brirator.views.LanguageDialog;

public class DialogHelper {

	public static void showLanguageDialog(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"SignalsSetting", Context.MODE_PRIVATE);
		// The default is the current configuration's language code, used until a value has been
		// saved under SystemLocale.
		String language = preferences.getString("SystemLocale",
				context.getResources().getConfiguration().locale.getLanguage());

		SpannableString spanString = new SpannableString(
				context.getString(R.string.selectLanguage));
		CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(context,
				"Roboto-Medium.ttf");
		// The span runs from 0 to the full length, so every character of the title gets the
		// Roboto-Medium face.
		spanString.setSpan(typefaceSpan, 0, spanString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		LanguageDialog dialog = new LanguageDialog(context,
				R.style.Theme_Dialog_Counter_Free_Minutes, preferences);

		// Needs the decor view's first child to be a ViewGroup with at least two children; the
		// background colour goes on that second child, and a different window layout would break
		// these casts or lookups.
		ViewGroup vg = (ViewGroup) dialog.getWindow().getDecorView();
		vg = (ViewGroup) vg.getChildAt(0);
		vg.getChildAt(1).setBackgroundColor(
				context.getResources().getColor(R.color.shifu_text));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle(spanString);
		dialog.setSelectedLocale(language);
		dialog.show();
	}

	/**
	 * message is a string resource id that is resolved here; the dialog is returned already
	 * showing, so callers can keep it to dismiss it later.
	 */
	public static Dialog showOneButtonDialog(Context context, int message) {
		Typeface ROBOTO_MEDIUM = FontUtil.getRobotoMedium(context);
		Typeface ROBOTO_REGULAR = FontUtil.getRobotoRegular(context);
		Dialog dialog = new Dialog(context,
				R.style.Theme_Dialog_Counter_Free_Minutes);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_one_button);

		TextView textViewMessage = (TextView) dialog
				.findViewById(R.id.customdialogOneButtonMessageTextView);
		textViewMessage.setTypeface(ROBOTO_REGULAR);
		textViewMessage.setText(context.getResources().getString(message));
		TextView textViewOkay = (TextView) dialog
				.findViewById(R.id.customdialogOneButtonALL);
		textViewOkay.setTypeface(ROBOTO_MEDIUM);
		textViewOkay.setText(context.getString(R.string.okay));
		textViewOkay.setOnClickListener(new DismissDialogListener(dialog));
		dialog.show();
		return dialog;
	}
	
	/**
	 * Checks whether the device runs a version below Lollipop (API 21).
	 * KITKAT SDK_VERSION is 19.
	 * 
	 * @return true if the device is below Lollipop or else false is returned.
	 */
	public static boolean isBelowLollipop() {
		return Build.VERSION.SDK_INT < 21;

	}
}
