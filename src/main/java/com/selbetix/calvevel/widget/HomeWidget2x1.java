/*
 * A widget provider that, on each update, binds the favorite button to the favorite list and both
 * the search and navigation buttons to the search PendingIntent.
 */
package com.selbetix.calvevel.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.selbetix.calvevel.R;

public class HomeWidget2x1 extends BaseHomeWidget {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		int j;
		int size;
		for (j = 0, size = appWidgetIds.length; j < size; j++) {
			int appWidgetId = appWidgetIds[j];
			// A new RemoteViews is built for each id. The PendingIntents keep the same request
			// codes, so FLAG_UPDATE_CURRENT reuses them rather than adding new ones.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_actions);
			remoteViews.setOnClickPendingIntent(R.id.layout_widget_favorite, createFavoriteListPendingIntent(context));
			remoteViews.setOnClickPendingIntent(R.id.layout_widget_search, createSearchPendingIntent(context));
			remoteViews.setOnClickPendingIntent(R.id.layout_widget_navigation, createSearchPendingIntent(context));
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
