/*
 * A widget provider that binds the favorite button to the favorite list and both the search and
 * navigation buttons to the search PendingIntent. It redraws all its instances when the custom
 * WIDGET_UPDATE_IDS broadcast arrives. The broadcast goes through onReceive and refreshWidgets to
 * onUpdate, which calls updateWidget for each id.
 */
package com.selbetix.calvevel.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.selbetix.calvevel.R;

public class HomeWidget4x1 extends BaseHomeWidget {

	protected void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_actions);
		remoteViews.setOnClickPendingIntent(R.id.layout_widget_favorite, createFavoriteListPendingIntent(context));
		remoteViews.setOnClickPendingIntent(R.id.layout_widget_search, createSearchPendingIntent(context));
		remoteViews.setOnClickPendingIntent(R.id.layout_widget_navigation, createSearchPendingIntent(context));
		appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
	}

	public static final String WIDGET_UPDATE_IDS = "com.selbetix.mappyobn.EVENT_UPDATE_IDS";

	// A negative id refreshes every instance of this widget.
	protected void refreshWidgets(Context context, int appWidgetId) {
		if (appWidgetId < 0) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// getClass() selects only this provider's instances, so other widget sizes are left as
			// they are.
			int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
			onUpdate(context, appWidgetManager, allWidgetIds);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Runs first, so the standard widget broadcasts still reach onUpdate.
		super.onReceive(context, intent);
		switch (action) {
			case WIDGET_UPDATE_IDS:
				// -1 asks refreshWidgets to redraw every instance instead of a single one.
				refreshWidgets(context, -1);
				break;
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// An empty id array updates nothing but still reaches the base onUpdate.
		for (int appWidgetId : appWidgetIds) {
			updateWidget(context, appWidgetManager, appWidgetId);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
