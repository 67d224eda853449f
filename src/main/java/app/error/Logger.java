package app.error;

import android.util.Log;

/**
 * Only info, warn and error reach logcat; d and v are empty in both overloads.
 */
public class Logger {
    /** 디버깅용 로그 (출력하지 않음) */
    public static void d(String tag, String msg) {
    }

    /** 일반용 로그 */
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /** 경고용 로그 */
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    /** 장애용 로그 */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** 상세 로그 (출력하지 않음) */
    public static void v(String tag, String msg) {
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    /** 디버깅용 로그 (출력하지 않음) */
    public static void d(String tag, String msg, Throwable tr) {
    }

    /** 일반용 로그 */
    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    /** 경고용 로그 */
    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    /** 장애용 로그 */
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /** 상세 로그 (출력하지 않음) */
    public static void v(String tag, String msg, Throwable tr) {
    }

    public static void crashlytics(String tag) {
    }

    public static void crashlytics(int logLevel, String tag, String msg) {
        // 로그 레벨에 맞는 메서드로 전달하고, 알 수 없는 레벨은 무시한다
        switch (logLevel) {
            // VERBOSE and DEBUG go to v and d, which print nothing.
            case Log.VERBOSE:
                v(tag, msg);
                break;
            case Log.DEBUG:
                d(tag, msg);
                break;
            case Log.INFO:
                i(tag, msg);
                break;
            case Log.WARN:
                w(tag, msg);
                break;
            case Log.ERROR:
                e(tag, msg);
                break;
        }
    }

    /** 큰 사이즈의 로그를 1000자 단위로 분할하여 출력한다. */
    public static void longLog(String tag, String msg) {
        final int MAX_LOG_SIZE = 1000;

        int i;
        // Full 1000-char chunks first: 2500 chars give 0-1000 and 1000-2000, then the tail
        // 2000-2500. A null msg throws NullPointerException.
        for (i = 0; (i + 1) * MAX_LOG_SIZE <= msg.length(); ++i) {
            // Chunks go through d(), so they appear only if d() writes output.
            d(tag, msg.substring(i * MAX_LOG_SIZE, (i + 1) * MAX_LOG_SIZE));
        }
        // Skipped when the length is an exact multiple, so 2000 chars give two chunks and an empty
        // string gives none.
        if (i * MAX_LOG_SIZE < msg.length()) {
            d(tag, msg.substring(i * MAX_LOG_SIZE));
        }
    }
}
