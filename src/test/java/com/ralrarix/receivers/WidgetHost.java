package com.ralrarix.receivers;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.brirator.AppHost;
import com.brirator.R;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The launcher's part, which Robolectric only half plays: places the widget through the
 * AppWidgetManager (each update applied in a fresh AppWidgetHostView), binds its list to the
 * RemoteViewsService it names and shows that service's tiles as collection items, as Android's
 * RemoteViewsAdapter does; a list-change notice for the widget reaches the factory, as it does
 * through Android's widget service.
 */
@Implements(AppWidgetManager.class)
public class WidgetHost extends ShadowAppWidgetManager {

	private int widgetId;
	private ListView list;
	private RemoteViewsService.RemoteViewsFactory factory;
	/** The intent the widget's list is bound to. */
	public Intent listService;

	public static WidgetHost get() {
		return (WidgetHost) Shadow.extract(AppWidgetManager.getInstance(AppHost.app()));
	}

	/** Places the widget as a launcher does and shows its list; returns the widget's id. */
	public int place() {
		setAlwaysRecreateViewsDuringUpdate(true);
		widgetId = createWidget(WidgetProvider.class, R.layout.widget_layout);
		AppHost.settle();
		return widgetId;
	}

	public View view() {
		return getViewFor(widgetId);
	}

	/** The widget's list as shown, bound to its service when the widget set a remote adapter. */
	public ListView list() throws Exception {
		list = (ListView) view().findViewById(R.id.widget_listview);
		if (list.getAdapter() == null)
			return list;
		listService = ReflectionHelpers.callInstanceMethod(list.getAdapter(), "getRemoteViewsServiceIntent");
		RemoteViewsService service = Robolectric.buildService(
				Class.forName(listService.getComponent().getClassName()).asSubclass(RemoteViewsService.class),
				listService).create().get();
		factory = service.onGetViewFactory(listService);
		factory.onCreate();
		list.setAdapter(new BaseAdapter() {
			public int getCount() {
				return factory.getCount();
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return factory.getItemId(position);
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				RemoteViews tile = factory.getViewAt(position);
				tile.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
				return tile.apply(parent.getContext(), parent);
			}
		});
		layOut();
		return list;
	}

	private void layOut() {
		View root = view();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 4000);
	}

	/** Taps the list's row at a position, as a finger does. */
	public void tap(int position) {
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		AppHost.settle();
	}

	@Implementation
	protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
		for (int id : appWidgetIds)
			if (id == widgetId && factory != null && viewId == list.getId()) {
				factory.onDataSetChanged();
				((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
				layOut();
			}
	}
}
