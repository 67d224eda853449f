package com.selbetix.mai.connect.auth;

import android.content.Context;

/**
 * What a MAI client tells the navigation app about itself when it authenticates. The app side
 * (OBNConnectorService.handleAuth) answers an auth event only on the connector whose package name
 * equals the event's packageName, and its connector learns that name from the "package" extra of
 * the APP2APP_CONNECTOR intent; both therefore come from here.
 */
public class MAIAuthUtil
{
	public static String getPackageName(Context context)
	{
		return context.getPackageName();
	}
}
