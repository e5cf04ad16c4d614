/*
 * Copies the switch state into the SSH settings' enabled flag, then refreshes its UI and tracks
 * the change. That order lets both see the new value.
 */
package com.brirator.activity;

import android.widget.CompoundButton;

class SshSwitchListener implements CompoundButton.OnCheckedChangeListener {
	private final SSHSettings settings;

	SshSwitchListener(SSHSettings settings) {
		this.settings = settings;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		settings.sshEnabled = isChecked;
		settings.updateSshUi();
		settings.trackEnableChange();
	}
}
