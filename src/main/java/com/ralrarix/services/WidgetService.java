package com.ralrarix.services;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.brirator.widget.WidgetRemoteViewsFactory;

/**
 * Serves the rows of the home-screen widget list.
 */
public class WidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new WidgetRemoteViewsFactory(getApplicationContext(), intent);
	}
}
