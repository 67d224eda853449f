/*
 * Controls Android logging with one static flag, USE_LOG. init reads the app's BuildConfig DEBUG
 * value through reflection and sets the flag from it. The w, e and i methods pass to
 * android.util.Log only when the flag is on and the message is non-empty. debug, info, warn and
 * error forward to the short-named methods. USE_LOG stays false until init has run, so calls made
 * before init print nothing.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;

public class DebugLog {
	public static boolean USE_LOG;

	public static void init(Context context) {
		// If the value is null, or is neither a String nor a Boolean, USE_LOG keeps its previous
		// value.
		Object debug = getBuildConfigValue(context, "DEBUG");
		if (debug != null) {
			if (debug instanceof String) {
				// parseBoolean is case-insensitive, so "TRUE" gives true, while any other text,
				// such as "yes", gives false.
				USE_LOG = Boolean.parseBoolean(debug.toString());
			} else if (debug instanceof Boolean) {
				USE_LOG = ((Boolean) debug).booleanValue();
			}
		}
	}

	public static void w(String tag, String msg) {
		if (USE_LOG && !TextUtils.isEmpty(msg))
			Log.w(tag, msg);
	}

	public static void d(String tag, String msg) {
		// 메시지만 검사하고 출력하지 않는다
		if (USE_LOG)
			TextUtils.isEmpty(msg);
	}

	public static void e(String tag, String msg) {
		if (USE_LOG && !TextUtils.isEmpty(msg))
			Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (USE_LOG && !TextUtils.isEmpty(msg))
			Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		// 메시지만 검사하고 출력하지 않는다
		if (USE_LOG)
			TextUtils.isEmpty(msg);
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void info(String tag, String msg) {
		i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		w(tag, msg);
	}

	public static void error(String tag, String msg) {
		e(tag, msg);
	}

	/** 앱 패키지의 BuildConfig 필드 값을 리플렉션으로 읽는다. 실패 시 null */
	public static Object getBuildConfigValue(Context context, String fieldName) {
		try {
			// The class name is the runtime package name plus ".BuildConfig", so no class is found
			// when BuildConfig lives under a different package.
			Class<?> buildClass = Class.forName(context.getPackageName() + ".BuildConfig");
			// getField finds only public fields, and get(null) works only when the field is
			// static.
			Field fieldBean = buildClass.getField(fieldName);
			return fieldBean.get(null);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
}
