/*
 * Singleton that owns the app's notifications: the ongoing running notification used by
 * ForegroundService, download progress notifications keyed by network code, and the
 * overlay-permission prompt whose actions go to ActyNotificationResult. create must run first: it
 * fetches the system notification service, registers three channels on Android O and later, and
 * builds the running notification. Until then refresh, show and the download methods do nothing
 * because the system reference is null. destroy cancels every notification, clears that state and
 * drops the singleton, so the next getInstance makes a fresh object that needs create again. The
 * overlay methods fetch the system service themselves and work without create.
 */
package com.selbetix.calvevel.notification;

import app.error.PendingIntents;

import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.selbetix.calvevel.DownloadDetailVoiceActivity;
import com.selbetix.calvevel.DownloadMapActivity;
import com.selbetix.calvevel.R;
import com.selbetix.offboardnavi.intro.CalvevelIntroActivity;

public class NotificationManager {

	/**
	 * Id of the overlay-permission prompt, used to post and cancel it and passed to
	 * ActyNotificationResult so the action can cancel it.
	 */
	public static final int AOT_NOTIFICATION_ID = 123456;

	public static final String ARGS_NOTIFICATION_ID = "ARGS_NOTIFICATION_ID";

	private static final String NOTIFICATION_RUNNING_CHANNEL_ID     = "noti_running_channel";
	private static final String NOTIFICATION_DOWNLOAD_CHANNEL_ID    = "noti_download_channel";
	private static final String NOTIFICATION_PERMISSION_CHANNEL_ID  = "noti_permission_channel";
	Context context;

	private static NotificationManager instance = null;

	/**
	 * Created lazily on first call; any non-null context replaces the stored one, so the latest
	 * caller's context is used, while null keeps the previous one.
	 */
	public static NotificationManager getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationManager(context);
		}

		if (context != null) {
			instance.context = context;
		}

		return instance;
	}

	public static void releaseInstance() {
		instance = null;
	}

	/**
	 * Null until create and reset by destroy; most methods here use it as the signal that create
	 * has run.
	 */
	android.app.NotificationManager notificationManager = null;
	NotificationCompat.Builder builder;
	Notification notification = null;

	public NotificationManager(Context c) {
		this.context = c;
	}

	public void refresh() {
		refresh(getCurrentAddress());
	}

	/**
	 * The argument only gates the update: null or empty does nothing. The text is read again from
	 * the navigation status, falling back to the app name, and the builder from create is rebuilt
	 * and reposted.
	 */
	public void refresh(String currentAddress) {
		try {
			if (notification != null && notificationManager != null && currentAddress != null && currentAddress.length() > 0) {
				builder.setContentText(getCurrentAddress() != null && getCurrentAddress().length() > 0 ? getCurrentAddress() : getAppName());
				notification = builder.build();
				notificationManager.notify(NOTIFICATION_ID, notification);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show() {
		try {
			if (notificationManager != null) {
				notificationManager.notify(NOTIFICATION_ID, notification);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The foreground service is stopped only when the engine instance is not valid; otherwise it
	 * stays running and only notifications are cleared.
	 */
	public void destroy() {
		if (EngineManager.isValidInstance() == false) {
			Intent intent = new Intent(context, ForegroundService.class);
			context.stopService(intent);
		}

		// Fetched here if create never ran, so cancelAll still works.
		if (notificationManager == null) {
			notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		// cancelAll removes every notification of this app, including download and
		// overlay-permission ones.
		notificationManager.cancelAll();
		notification = null;
		notificationManager = null;
		// Dropping the singleton means the next getInstance builds a new object without builder or
		// notification.
		releaseInstance();
	}

	public Notification create() {
		notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inJustDecodeBounds = true;
        options.inSampleSize = 4;
        options.inScaled = true;

        // Channels exist only on Android O and later; below that, NotificationCompat ignores the
        // channel ids passed to its builders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Running channel uses minimum importance with no lights, vibration or badge.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_RUNNING_CHANNEL_ID, context.getString(R.string.NOTIFICATION_ID_NOTIFICATION_CHANNEL_TITLE_1001), android.app.NotificationManager.IMPORTANCE_MIN);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);

            // Download and permission channels use high importance with vibration so they alert
            // the user.
            NotificationChannel downloadChannel = new NotificationChannel(NOTIFICATION_DOWNLOAD_CHANNEL_ID, context.getString(R.string.NOTIFICATION_ID_NOTIFICATION_CHANNEL_TITLE_1003), android.app.NotificationManager.IMPORTANCE_HIGH);
            downloadChannel.enableLights(false);
            downloadChannel.enableVibration(true);
            downloadChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(downloadChannel);

            NotificationChannel permissionChannel = new NotificationChannel(NOTIFICATION_PERMISSION_CHANNEL_ID, context.getString(R.string.NOTIFICATION_ID_NOTIFICATION_CHANNEL_TITLE_1004), android.app.NotificationManager.IMPORTANCE_HIGH);
            permissionChannel.enableLights(false);
            permissionChannel.enableVibration(true);
            permissionChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(permissionChannel);
        }

		// Kept in a field so refresh can change the text and rebuild without recreating the
		// notification.
		builder = new NotificationCompat.Builder(context, NOTIFICATION_RUNNING_CHANNEL_ID)
		.setSmallIcon(R.drawable._b1_common_ic);

		builder.setContentIntent(createMainPendingIntent());
		builder.setContentTitle(getAppName() + " " + context.getString(R.string.NOTIFICATION_ID_NOTIFICATION_1));
		builder.setContentText((getCurrentAddress() != null && getCurrentAddress().length() > 0) ? getCurrentAddress() : getAppName());

		notification = builder.build();

		return notification;
	}

	private String getCurrentAddress() {
		try {
			// Any exception, for example from a navigation status not yet available, yields null,
			// and callers then fall back to the app name.
			return NavigationManager.getInstance().getNaviStatus().currentAddress;
		} catch (Exception e) {
			return null;
		}
	}

	private String getAppName() {
		return context.getString(R.string.app_name);
	}

	private PendingIntent createMainPendingIntent() {
		Intent intent = new Intent();
		// SINGLE_TOP with CLEAR_TOP brings an existing intro activity to the front instead of
		// stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		intent.setComponent(new ComponentName(context, CalvevelIntroActivity.class.getCanonicalName()));
		return PendingIntents.getPendingIntentGetActivityImmutable(context, 0, intent, 0);
	}

	/**
	 * Id of the running notification and base of the download ids, which add the array index to
	 * it.
	 */
	public static final int NOTIFICATION_ID = 1001;

	/**
	 * downloadedNumber is shown as the percentage and fills the 0 to 100 bar; totalNumber is a
	 * byte count shown as whole megabytes by integer division.
	 */
	public void notifyDownloadNotification(int NAVIENG_DN_NetworkCode, int progress, int downloadedNumber, int totalNumber) {
		if (notificationManager == null)
			return;

		// Code 1 keeps the passed index, codes 2, 3 and 4 force indexes 6, 7 and 8, and any other
		// code posts nothing.
		switch (NAVIENG_DN_NetworkCode) {
			case 1:
				// the passed index is used as is
				break;
			case 2:
				progress = 6;
				break;
			case 3:
				progress = 7;
				break;
			case 4:
				progress = 8;
				break;
			default:
				return;
		}

		// Example: code 3, downloadedNumber 40, totalNumber 52428800 gives index 7, id 1008, title
		// entry 7 plus ", 40%", and content entry 7 plus ", 50MB".
		final int NOTI_ID = NOTIFICATION_ID + progress;
		// The index must exist in both string arrays, or the lookup throws
		// ArrayIndexOutOfBoundsException.
		String title = context.getResources().getStringArray(R.array.DMCONTROLLER_DOWNLOAD_NETWORK_CODE_ARRRAY_API17)[progress] + ", " + downloadedNumber + "%";
		String content = context.getResources().getStringArray(R.array.notification_download_state_list)[progress] + ", " + (totalNumber / 1024 / 1024) + "MB";

		final NotificationCompat.Builder noti = new NotificationCompat.Builder(context, NOTIFICATION_DOWNLOAD_CHANNEL_ID);
		noti.setTicker(context.getResources().getStringArray(R.array.DMCONTROLLER_DOWNLOAD_NETWORK_CODE_ARRRAY_API17)[progress] + " " + context.getResources().getString(R.string.DOWNLOAD_START));
		noti.setContentTitle(title);
		noti.setContentText(content);
		noti.setSmallIcon(R.drawable._b1_common_ic);
		noti.setProgress(100, downloadedNumber, false);
		// Ongoing, so the user cannot swipe it away; cancelDownloadNotification removes it.
		noti.setOngoing(true);
		// Reposting the same id for each progress step alerts only the first time.
		noti.setOnlyAlertOnce(true);

		// Vibration and the high priority below apply only to the 0% post.
		if (downloadedNumber == 0) {
			noti.setDefaults(Notification.DEFAULT_VIBRATE);
		}

		// Priority affects only devices before Android O; on later versions the channel importance
		// governs.
		noti.setPriority(Notification.PRIORITY_MAX);
		// Only codes 1 and 3 get a tap target; for others the notification opens nothing.
		PendingIntent intent = createDownloadPendingIntent(NAVIENG_DN_NetworkCode);
		if (intent != null)
			noti.setContentIntent(intent);

		Notification notification = noti.build();
		if (downloadedNumber == 0) {
			notification.priority = Notification.PRIORITY_HIGH;
		}

		notificationManager.notify(NOTI_ID, notification);
	}

	/**
	 * Must compute the same id used when posting: for code 1 errorCode stands in for the index, so
	 * it has to equal that index. Example: code 2 cancels id 1007 whatever errorCode is.
	 */
	public void cancelDownloadNotification(int NAVIENG_DN_NetworkCode, int errorCode) {
		if (notificationManager == null)
			return;

		int progress = 0;
		switch (NAVIENG_DN_NetworkCode) {
			case 1:
				progress = errorCode;
				break;
			case 2:
				progress = 6;
				break;
			case 3:
				progress = 7;
				break;
			case 4:
				progress = 8;
				break;
			default:
				return;
		}

		notificationManager.cancel(NOTIFICATION_ID + progress);
	}

	private PendingIntent createDownloadPendingIntent(int NAVIENG_DN_NetworkCode) {
		Intent intent = null;

		if (NAVIENG_DN_NetworkCode == 1) {
			intent = DownloadMapActivity.getDownloadMapActivity(context);
		} else if (NAVIENG_DN_NetworkCode == 3) {
			intent = DownloadDetailVoiceActivity.getDownloadListActivity(context);
		}

		if (intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			return PendingIntents.getPendingIntentGetActivityImmutable(context, 0, intent, 0);
		} else {
			return null;
		}
	}

	/**
	 * Tapping the body opens the overlay settings directly; the settings action goes through
	 * ActyNotificationResult with admit true, the cancel action with admit false, and both cancel
	 * the prompt. Auto-cancel removes it on a body tap.
	 */
	public void notifyOverlayPermissionNotification() {
		PendingIntent settingIntent = createOverlaySettingsPendingIntent(context);
		PendingIntent allowIntent = createOverlayAllowPendingIntent(context, AOT_NOTIFICATION_ID);
		PendingIntent denyIntent = createOverlayDenyPendingIntent(context, AOT_NOTIFICATION_ID);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_PERMISSION_CHANNEL_ID).setAutoCancel(true).setSmallIcon(R.drawable._b1_common_ic).setTicker(context.getString(R.string.AOT_OVERLAY_PERMISSION_POPUP_TITLE)).setContentIntent(settingIntent).setContentTitle(context.getString(R.string.AOT_OVERLAY_PERMISSION_POPUP_TITLE)).setContentText(context.getString(R.string.AOT_OVERLAY_PERMISSION_POPUP_BODY)).setDefaults(Notification.DEFAULT_VIBRATE).addAction(0, context.getString(R.string.setting), allowIntent).addAction(0, context.getString(R.string.AOT_OVERLAY_PERMISSION_CANCEL_BUTTON), denyIntent);
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(context.getString(R.string.AOT_OVERLAY_PERMISSION_POPUP_BODY_HEAD_UP));
		builder.setStyle(bigTextStyle);

		android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = builder.build();
		notification.priority = Notification.PRIORITY_HIGH;
		notificationManager.notify(AOT_NOTIFICATION_ID, notification);
	}

	public void cancelOverlayPermsissionNotification() {
		android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(AOT_NOTIFICATION_ID);
	}

	private PendingIntent createOverlaySettingsPendingIntent(Context context) {
		Intent intent;
		try {
			intent = new Intent();
			intent.setAction(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
			Uri uri = Uri.fromParts("package", context.getPackageName(), null);
			intent.setData(uri);
		} catch (Exception e) {
			// Fallback target used only if building the app-specific overlay settings intent
			// throws.
			intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
		}

		return PendingIntents.getPendingIntentGetActivityImmutable(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private PendingIntent createOverlayAllowPendingIntent(Context context, int notificationId) {
		Intent daytimeIntent = new Intent(context, ActyNotificationResult.class);
		daytimeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		daytimeIntent.putExtra(ActyNotificationResult.NOTIFICATION_ID, notificationId);
		daytimeIntent.putExtra(ActyNotificationResult.IS_NOTIFICATION_OVERLAY_ADMIT, true);

		// Request code 1 keeps this apart from the deny intent: both target the same activity with
		// the same flags, and extras do not count when Android matches pending intents, so equal
		// codes would merge them.
		return PendingIntents.getPendingIntentGetActivityImmutable(context, 1, daytimeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private PendingIntent createOverlayDenyPendingIntent(Context context, int notificationId) {
		Intent daytimeIntent = new Intent(context, ActyNotificationResult.class);
		daytimeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		daytimeIntent.putExtra(ActyNotificationResult.NOTIFICATION_ID, notificationId);
		daytimeIntent.putExtra(ActyNotificationResult.IS_NOTIFICATION_OVERLAY_ADMIT, false);

		// FLAG_CANCEL_CURRENT replaces any earlier deny pending intent instead of reusing it.
		return PendingIntents.getPendingIntentGetActivityImmutable(context, 0, daytimeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	public static class NotificationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
		}
	}
}
