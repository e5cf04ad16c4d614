package com.brirator.activity;

import android.content.DialogInterface;

class SoundCancelListener implements DialogInterface.OnCancelListener {
	private final Settings settings;

	SoundCancelListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		settings.soundToggle.setOnCheckedChangeListener(null);
		settings.soundToggle.setChecked(false);
		settings.soundToggle.setOnCheckedChangeListener(settings);
	}
}
