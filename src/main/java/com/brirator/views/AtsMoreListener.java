/*
 * Forwards a tap on the seven-slot overflow entry to the owner's openMoreList.
 */
package com.brirator.views;

import android.view.View;

class AtsMoreListener implements View.OnClickListener {
	final AtsAppRecoView owner;

	AtsMoreListener(AtsAppRecoView recoView) {
		owner = recoView;
	}

	@Override
	public void onClick(View v) {
		owner.openMoreList();
	}
}
