/*
 * Shared base for home screen widget providers: it holds the intent keys and builds the
 * PendingIntents that subclasses attach to widget buttons. The navigation and search intents both
 * go to DispatcherActivity with ACTION_WIDGET and an int extra that selects the entry, 8 or 12.
 * The favorite intent opens HomeWidgetPopupListDialogActivity in favorite list mode.
 */
package com.selbetix.calvevel.widget;

import app.error.PendingIntents;

import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import com.selbetix.calvevel.OBNExternalService;
import com.selbetix.offboardnavi.DispatcherActivity;

public class BaseHomeWidget extends AppWidgetProvider {
	public static final String INTENT_CURRENT_LAT_KEY = "INTENT_CURRENT_LAT_KEY";
	public static final String INTENT_CURRENT_LON_KEY = "INTENT_CURRENT_LON_KEY";
	public static final String INTENT_DIALOG_KIND_KEY = "INTENT_DIALOG_KIND_KEY";
	public static final String INTENT_IS_SELECT_POI_MODE_KEY = "INTENT_IS_SELECT_POI_MODE_KEY";
	public static final int FAVORITE_LIST_DIALOG = 2030;

	public static final String INTENT_CALLED_FROM_WIDGET = "INTENT_CALLED_FROM_WIDGET";
	
	public static final int VOICE_RECOGNITION_REQUEST = 1000;

	/**
	 * A widget click has no activity task behind it, so NEW_TASK is required. NO_HISTORY and
	 * EXCLUDE_FROM_RECENTS keep the popup out of the back stack and the recents list.
	 */
	public static Intent getFavoriteListAppWidgetActivity(Context context) {
		Intent i = new Intent(context, HomeWidgetPopupListDialogActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		i.putExtra(INTENT_DIALOG_KIND_KEY, FAVORITE_LIST_DIALOG);
		i.putExtra(INTENT_CALLED_FROM_WIDGET, true);
		return i;
	}

	/**
	 * Builds a free-form speech recognition request that shows the given prompt.
	 */
	public static Intent getVoiceRecognitionRequestIntent(Context context, String prompt) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
		return intent;
	}

	PendingIntent createNavigationPendingIntent(Context context) {
		Intent intent = new Intent(context, DispatcherActivity.class);
		intent.setAction(OBNExternalService.ACTION_WIDGET);
		intent.putExtra("com.selbetix.offboardnavi.action.WIDGET", 8);
		intent.putExtra(INTENT_CALLED_FROM_WIDGET, true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		// Extras do not make PendingIntents distinct, so the request codes 2584 and 515 keep
		// navigation and search apart. With the same code, FLAG_UPDATE_CURRENT would make them
		// share one PendingIntent and overwrite its extras.
		return PendingIntents.getPendingIntentGetActivityImmutable(context, 2584, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	PendingIntent createFavoriteListPendingIntent(Context context) {
		Intent intent = getFavoriteListAppWidgetActivity(context);
		// Request code 0 is used here; the target class differs from the other two, so this intent
		// stays separate.
		return PendingIntents.getPendingIntentGetActivityImmutable(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	PendingIntent createSearchPendingIntent(Context context) {
		Intent intent = new Intent(context, DispatcherActivity.class);
		intent.setAction(OBNExternalService.ACTION_WIDGET);
		intent.putExtra("com.selbetix.offboardnavi.action.WIDGET", 12);
		intent.putExtra(INTENT_CALLED_FROM_WIDGET, true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		return PendingIntents.getPendingIntentGetActivityImmutable(context, 515, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Defers to AppWidgetProvider, which sends the standard widget broadcasts to onUpdate and
		// the other callbacks.
		super.onReceive(context, intent);
	}
}
