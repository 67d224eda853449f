/*
 * Static helpers that keep small bits of app state in SharedPreferences and launch the
 * login-related screens. Four int IDs share one preferences file, each under its own key, and read
 * 0 until first written. Two boolean flags each live in a file named the same as their key and
 * read true until set. The activity launchers start a screen for a result and then apply a
 * slide-in animation. loadAppStore opens the store page with a web fallback.
 * getInstalledApkVersion reads the app's own version name.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.selbetix.calvevel.MyInfoActivity;
import com.selbetix.calvevel.R;
import com.selbetix.calvevel.intro.LoginActivity;
import com.selbetix.calvevel.intro.WalkThroughActivity;

public class AppPreferences {

	/**
	 * Returns 0 when the key has never been written; the matching setter is setLastListEventId.
	 * All four ID getters read the same file through different keys.
	 */
	public static int getLastListEventId(Context context) {
		SharedPreferences mPref = context.getSharedPreferences("APP_NOTICE_EVENT_ID",
				Context.MODE_PRIVATE);
		return mPref.getInt("APP_LAST_LIST_EVENT_ID", 0);
	}

	public static int getLastListNoticeId(Context context) {
		SharedPreferences mPref = context.getSharedPreferences("APP_NOTICE_EVENT_ID",
				Context.MODE_PRIVATE);
		return mPref.getInt("APP_LAST_LIST_NOTICE_ID", 0);
	}

	public static int getLastPopUpEventId(final Context context) {
		SharedPreferences mPref = context.getSharedPreferences("APP_NOTICE_EVENT_ID",
				Context.MODE_PRIVATE);
		return mPref.getInt("APP_LAST_POPUP_EVENT_ID", 0);
	}

	public static int getLastPopUpNoticeId(final Context context) {
		SharedPreferences mPref = context.getSharedPreferences("APP_NOTICE_EVENT_ID",
				Context.MODE_PRIVATE);
		return mPref.getInt("APP_LAST_POPUP_NOTICE_ID", 0);
	}

	/**
	 * Defaults to true, so the walkthrough is wanted on a fresh install until
	 * setNeedToShowWalkThrough stores false. Renaming the file or key would hide the stored value
	 * and bring back the true default.
	 */
	public static boolean getNeedToShowWalkThrough(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("APP_SHOW_WALK_THROUGH_4", Context.MODE_PRIVATE);
		return prefs.getBoolean("APP_SHOW_WALK_THROUGH_4", true);
	}

	/**
	 * Same pattern as the walkthrough flag: true until setUseLoginPreference stores false.
	 */
	public static boolean getUseLogin(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("APP_SHOW_LOGIN_PAGE", Context.MODE_PRIVATE);
		return prefs.getBoolean("APP_SHOW_LOGIN_PAGE", true);
	}

	/**
	 * First tries the store's own URI scheme. If startActivity throws, for example because nothing
	 * handles that scheme, the catch opens the same listing over https in whatever handles web
	 * URLs. The fallback call has no catch of its own. Both intents carry FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void loadAppStore(final Activity activity) {
		try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("market://details?id=com.example.navi"));
			activity.startActivity(intent);
        } catch (Exception anfe) {

            Intent brw = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.navi"));
            brw.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(brw);
        }
	}

	/**
	 * commit() writes to disk synchronously on the calling thread; its boolean success result is
	 * ignored here.
	 */
	public static void setLastListNoticeId(final Context context, int eventId) {
		SharedPreferences.Editor mPrefEditor = context.getSharedPreferences("APP_NOTICE_EVENT_ID",
				Context.MODE_PRIVATE).edit();
		mPrefEditor.putInt("APP_LAST_LIST_NOTICE_ID", eventId);
		mPrefEditor.commit();

	}

	public static void setLastPopUpEventId(final Context context, int eventId) {
		SharedPreferences.Editor mPrefEditor = context.getSharedPreferences("APP_NOTICE_EVENT_ID",
				Context.MODE_PRIVATE).edit();
		mPrefEditor.putInt("APP_LAST_POPUP_EVENT_ID", eventId);
		mPrefEditor.commit();
	}

	public static void setLastPopUpNoticeId(final Context context, int noticeId) {
		SharedPreferences.Editor mPrefEditor = context.getSharedPreferences("APP_NOTICE_EVENT_ID",
				Context.MODE_PRIVATE).edit();
		mPrefEditor.putInt("APP_LAST_POPUP_NOTICE_ID", noticeId);
		mPrefEditor.commit();
	}

	
	/**
	 * Unlike the other ID setters this one is declared without static, so callers need an
	 * AppPreferences object to reach it.
	 */
	public void setLastListEventId(final Context context, int eventId) {
		SharedPreferences.Editor mPrefEditor = context.getSharedPreferences("APP_NOTICE_EVENT_ID",
				Context.MODE_PRIVATE).edit();
		mPrefEditor.putInt("APP_LAST_LIST_EVENT_ID", eventId);
		mPrefEditor.commit();

	}

	/**
	 * apply() updates the in-memory preferences at once and writes to disk in the background, so a
	 * read right after this call already sees isNeed.
	 */
	public static void setNeedToShowWalkThrough(Activity activity, boolean isNeed) {
		SharedPreferences.Editor prefs = activity.getSharedPreferences("APP_SHOW_WALK_THROUGH_4", Context.MODE_PRIVATE).edit();
		prefs.putBoolean("APP_SHOW_WALK_THROUGH_4", isNeed);
		prefs.apply();
	}

	public static void setUseLoginPreference(Activity activity, boolean use) {
		SharedPreferences.Editor prefs = activity.getSharedPreferences("APP_SHOW_LOGIN_PAGE", Context.MODE_PRIVATE).edit();
		prefs.putBoolean("APP_SHOW_LOGIN_PAGE", use);
		prefs.apply();
	}

	/**
	 * Builds the intent through MyInfoActivity's factory with both flags false. The result comes
	 * back to activity's onActivityResult under requestCode.
	 */
	public static void startAdditionalUserProfileActivityForResult(Activity activity, int requestCode) {
		boolean isPrevScreenVoice = false;
		boolean isDelPasswordBtnShow = false;
		Intent intent = MyInfoActivity.getMyInfoActivitIntent(activity, isPrevScreenVoice, isDelPasswordBtnShow);
		activity.startActivityForResult(intent,requestCode);
		// overridePendingTransition must follow startActivityForResult to affect that transition.
		// The 0 exit animation leaves the current screen without its own animation.
		activity.overridePendingTransition(R.anim.activity_slide_in_right, 0);
	}

	public static void startLoginActivityForResult(Activity activity, int requestCode) { 
		Intent intent = new Intent(activity, LoginActivity.class); 
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.activity_slide_in_right, 0);
	}


	public static void startWalkThroughActivityForResult(Activity activity, int requestCode) { 
		Intent intent = new Intent(activity, WalkThroughActivity.class); 
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.activity_slide_in_right, 0);
	}
	

	/**
	 * Looks up this app's own package and returns its versionName. Any exception, such as a
	 * missing package entry, yields null. The value can also be null if the package declares no
	 * version name.
	 */
	public String getInstalledApkVersion(Activity activity) {
		String installedVersion;
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			installedVersion = packageInfo.versionName;
			return installedVersion;
		} catch (Exception e) {
			return null;
		}
	}
}
