package com.brirator.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralrarix.util.SignalsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lets the user pick the app's language. The choices are English, in which the app's own texts
 * are written (res/values), and the device language. The picked language code is stored as
 * "SystemLocale" in the given preferences ("SignalsSetting"), where
 * SignalsHelper.applyStoredLocale reads it; it is applied at once and the calling screen is
 * rebuilt in it.
 */
public class LanguageDialog extends Dialog implements AdapterView.OnItemClickListener {

	private final Context context;
	private final SharedPreferences preferences;
	private final List<String> languageCodes = new ArrayList<String>();
	private final ListView listView;

	public LanguageDialog(Context context, int theme, SharedPreferences preferences) {
		super(context, theme);
		this.context = context;
		this.preferences = preferences;

		languageCodes.add(Locale.ENGLISH.getLanguage());
		String deviceLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
		if (!languageCodes.contains(deviceLanguage)) {
			languageCodes.add(deviceLanguage);
		}
		List<String> names = new ArrayList<String>();
		for (String code : languageCodes) {
			Locale locale = new Locale(code);
			names.add(locale.getDisplayLanguage(locale));
		}

		listView = new ListView(context);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_single_choice, names));
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	/**
	 * Checks the row of the given language code, if it is one of the choices.
	 */
	public void setSelectedLocale(String language) {
		int position = languageCodes.indexOf(language);
		if (position >= 0) {
			listView.setItemChecked(position, true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		preferences.edit().putString("SystemLocale", languageCodes.get(position)).commit();
		SignalsHelper.applyStoredLocale(context);
		dismiss();
		if (context instanceof Activity) {
			((Activity) context).recreate();
		}
	}
}
