/*
 * Handles a tap on one recommended app icon: logs the shared "Icon tap" params, opens the app's
 * store page and then records the install attempt on the owner.
 */
package com.brirator.views;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralrarix.dataobject.ATSTileDo;
import com.ralrarix.util.DialogHelper;
import com.brirator.R;

import java.util.HashMap;
import java.util.List;

class AtsIconClickListener implements View.OnClickListener {
	final AtsAppRecoView owner;
	final HashMap par;
	final List list;
	final int index;

	AtsIconClickListener(AtsAppRecoView recoView, HashMap params, List apps, int position) {
		owner = recoView;
		par = params;
		list = apps;
		index = position;
	}

	@Override
	public void onClick(View v) {
		owner.tracker.logEventWithParams(owner.context, "ATS: Action",
				par);
		Uri uri = Uri.parse((new StringBuilder("market://details?id="))
				.append(((ATSTileDo) list.get(index)).getPackageName())
				.toString());
		Intent i = new Intent("android.intent.action.VIEW", uri);
		// If no installed app handles the market URI, startActivity throws and a short toast is
		// shown instead. markInstallTried still runs afterwards.
		try {
			owner.context.startActivity(i);
		} catch (ActivityNotFoundException e) {
			DialogHelper.showShortToast(owner.context,
					owner.context.getString(R.string.playAppNotFound));
		}
		owner.markInstallTried();
	}
}
