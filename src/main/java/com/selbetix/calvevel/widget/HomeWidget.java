/*
 * A widget provider that binds the favorite, search and navigation buttons of each widget instance
 * to the base class PendingIntents. It redraws every instance of itself when it receives the
 * custom WIDGET_UPDATE_IDS broadcast.
 */
package com.selbetix.calvevel.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.selbetix.calvevel.R;

public class HomeWidget extends BaseHomeWidget {

	protected void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_actions);
		remoteViews.setOnClickPendingIntent(R.id.layout_widget_favorite, createFavoriteListPendingIntent(context));
		remoteViews.setOnClickPendingIntent(R.id.layout_widget_search, createSearchPendingIntent(context));
		remoteViews.setOnClickPendingIntent(R.id.layout_widget_navigation, createNavigationPendingIntent(context));

		// Replaces the whole view of that one instance with the freshly built RemoteViews.
		appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
	}

	public static final String WIDGET_UPDATE_IDS = "com.selbetix.mappyobn.EVENT_UPDATE_IDS";

	// A negative id refreshes every instance of this widget.
	protected void refreshWidgets(Context context, int appWidgetId) {
		if (appWidgetId < 0) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// getClass() gives the runtime provider class, so a subclass refreshes its own
			// instances and not those of HomeWidget.
			int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
			onUpdate(context, appWidgetManager, allWidgetIds);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Runs first, so standard widget broadcasts still reach onUpdate before the custom action
		// is checked.
		super.onReceive(context, intent);
		switch (action) {
			case WIDGET_UPDATE_IDS:
				refreshWidgets(context, -1);
				break;
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		int j;
		int size;
		// Each id gets its own RemoteViews. An empty id array updates nothing.
		for (j = 0, size = appWidgetIds.length; j < size; j++) {
			int appWidgetId = appWidgetIds[j];

			updateWidget(context, appWidgetManager, appWidgetId);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
