/*
 * Forwards a tap on the five-slot overflow entry to the owner's openMoreList, exactly as
 * AtsMoreListener does.
 */
package com.brirator.views;

import android.view.View;

class AtsOverflowClickListener implements View.OnClickListener {
	final AtsAppRecoView owner;

	AtsOverflowClickListener(AtsAppRecoView recoView) {
		owner = recoView;
	}

	@Override
	public void onClick(View v) {
		owner.openMoreList();
	}
}
