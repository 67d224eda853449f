/*
 * A widget provider that, on each update, binds the favorite button to the favorite list and both
 * the search and navigation buttons to the search PendingIntent.
 */
package com.selbetix.calvevel.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.selbetix.calvevel.R;

public class HomeWidget3x1 extends BaseHomeWidget {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Each widget id gets its own RemoteViews; an empty array updates nothing.
		for (int appWidgetId : appWidgetIds) {
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_actions);
			remoteViews.setOnClickPendingIntent(R.id.layout_widget_favorite, createFavoriteListPendingIntent(context));
			remoteViews.setOnClickPendingIntent(R.id.layout_widget_search, createSearchPendingIntent(context));
			remoteViews.setOnClickPendingIntent(R.id.layout_widget_navigation, createSearchPendingIntent(context));
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
