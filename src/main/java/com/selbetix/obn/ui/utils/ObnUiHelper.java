/*
 * Static helpers used by the navigation UI: Hangul initial-consonant search and particle choice,
 * text formatting for phone numbers, distances, times, prices and POI categories, storage paths
 * and theme data setup, permission and process checks, and screen metrics. Nearly all methods are
 * independent and keep no state; the exception is the route-option pair
 * getSelectedOptionList/getSelectedOptionSingleList, which share the static last-touched option
 * across calls. Theme setup runs as a chain: checkThemeFile asks checkNeedToUpdate (which decodes
 * the asset with getString) and existDefaultData, then copies assets with saveResourceToSD and
 * unpacks them through OBNManager. Engine-backed helpers (findFitArea, makeDistanceStringFromCar,
 * existTTS, getTraceDir) go through the EngineManager singleton.
 */
package com.selbetix.obn.ui.utils;

import app.api.DownloadController2;
import app.api.LocationHelper;

import app.calvevel.EngineManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.selbetix.obn.OBNManager;
import com.selbetix.obn.common.AddressItem;
import com.selbetix.obn.common.Area;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.search.ko.POIItemKOR;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Has no instances; all members are static. Mutable shared state is limited to the speed threshold
 * arrays and mLastTouchedOption, so changes to either affect every caller in the process.
 */
public class ObnUiHelper {

    /**
     * First and last code points of the Unicode Hangul Syllables block; any char in this closed
     * range is a precomposed syllable that getInitialJamo can split.
     */
    private static final char KOREAN_UNICODE_START = 0xac00;
    private static final char KOREAN_UNICODE_END = 0xd7a3;
    /**
     * Number of syllables sharing one initial consonant under Unicode composition (21 vowels times
     * 28 finals = 588), so (ch - KOREAN_UNICODE_START) / KOREAN_UNIT yields an index from 0 to 18
     * into KOREAN_INITIAL.
     */
    private static final char KOREAN_UNIT = 0x024c;

    /**
     * Nineteen compatibility jamo in syllable-composition order; the values are ascending, which
     * isInitialJamo relies on for Arrays.binarySearch, so any new entry must keep the order.
     */
    private static final char[] KOREAN_INITIAL = {0x3131, 0x3132, 0x3134, 0x3137,
            0x3138, 0x3139, 0x3141, 0x3142, 0x3143, 0x3145, 0x3146, 0x3147, 0x3148,
            0x3149, 0x314a, 0x314b, 0x314c, 0x314d, 0x314e};

    /**
     * Uppercase targets for getInitalSoundAllChar; lowercase input is matched by adding 32, the
     * ASCII distance between the cases.
     */
    public static final char[] ENGLISH_INITIAL = {
            'A', 'B', 'C', 'D', 'E', 'F',
            'G', 'H', 'I', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R',
            'S', 'T', 'U', 'V', 'W', 'X',
            'Y', 'Z'};

    /**
     * Digits returned unchanged by getInitalSoundAllChar; the order only affects scan order, not
     * the result.
     */
    public static final char[] NUMBER_INITIAL = {
            '1', '2', '3', '4', '5',
            '6', '7', '8', '9',
            '0'};

    /**
     * Binary search is valid only because KOREAN_INITIAL is sorted; it returns the same answer as
     * the linear containsInitialJamo.
     */
    private static boolean isInitialJamo(char ch) {
        return Arrays.binarySearch(KOREAN_INITIAL, ch) >= 0;
    }

    private static boolean isHangulSyllable(char ch) {
        return ch >= KOREAN_UNICODE_START && ch <= KOREAN_UNICODE_END;
    }

    /**
     * Non-syllable chars, including bare jamo and ASCII, pass through unchanged, so callers can
     * compare the result directly with a search char of any kind.
     */
    private static char getInitialJamo(char ch) {
        if (!isHangulSyllable(ch)) {
            return ch;
        }
        return KOREAN_INITIAL[(ch - KOREAN_UNICODE_START) / KOREAN_UNIT];
    }

    /**
     * Linear scan of the 19 entries; gives the same result as isInitialJamo without depending on
     * the array order.
     */
    private static boolean containsInitialJamo(char ch) {
        for (char initial : KOREAN_INITIAL) {
            if (ch == initial) {
                return true;
            }
        }
        return false;
    }

    /**
     * 초성 검색(한글 음절은 초성으로 비교)
     *
     * @param text   검색 대상 문자열
     * @param search 검색어
     * @return boolean
     */
    public static boolean matchInitialString(String text, String search) {
        // Null on either side is a non-match, while an empty search matches any non-null text.
        if (text == null || search == null) {
            return false;
        }
        if (search.length() == 0) {
            return true;
        }
        // A longer search can never fit, and this guard also keeps the do-while from reading
        // text.charAt(0) on empty text when search is non-empty.
        if (search.length() > text.length()) {
            return false;
        }
        // skipCount is how many search chars are matched so far in the current run; i walks the
        // text and is advanced only on a match or when no run is open.
        int skipCount = 0;
        int i = 0;
        do {
            // A text syllable is reduced to its initial only when the current search char is
            // itself an initial jamo, so a full syllable in the search must match a full syllable
            // in the text.
            if (!(isHangulSyllable(text.charAt(i)) && containsInitialJamo(search.charAt(skipCount)))) {
                if (search.charAt(skipCount) == text.charAt(i)) {
                    skipCount++;
                    i++;
                    continue;
                }

                // On a mismatch inside a run the run is dropped and the same text char is retried
                // against the first search char; the scan does not step back to one past the
                // previous run start. Example: text "abcabd", search "abd" fails at 'c', restarts
                // with skipCount 0 at 'c', then matches "abd" at positions 3 to 5.
                if (skipCount > 0) {
                    skipCount = 0;
                    continue;
                }
            } else {
                if (search.charAt(skipCount) == getInitialJamo(text.charAt(i))) {
                    skipCount++;
                    i++;
                    continue;
                }

                if (skipCount > 0) {
                    skipCount = 0;
                    continue;
                }
            }
            i++;
        } while (i < text.length() && skipCount < search.length());

        // True only when every search char was consumed in one contiguous run, so the match is a
        // substring match, not a subsequence match.
        return skipCount == search.length() ? true : false;
    }

    /**
     * 폰번호 포맷 변경
     */
    public static String makePhoneNumberKR(String phoneNumber) {
        // Callers must pass a non-null string, since length() is called on it directly.
        String formatPhone = "";
        // Exactly eight characters are split 4-4 with no area prefix, e.g. "12345678" becomes
        // "1234-5678".
        if (phoneNumber.length() == 8) {
            formatPhone = String.format("%s-%s", phoneNumber.substring(0, 4), phoneNumber.substring(4, 8));
        } else {
            // The prefix alternatives are tried in order, with the generic 0 plus one or two
            // digits last; the middle part takes three or four digits and the last exactly four,
            // with optional dashes. Example: "0311234567" gives prefix "031", the middle group
            // first takes "1234", backtracks to "123" so "4567" fills the last group, giving
            // "031-123-4567".
            String regExp = "^(01\\d{1}|02|0505|0502|0506|0\\d{1,2})-?(\\d{3,4})-?(\\d{4})";
            Pattern patter = Pattern.compile(regExp);
            Matcher matcher = patter.matcher(phoneNumber);

            if (matcher.matches()) {
                formatPhone = String.format("%s-%s-%s", matcher.group(1), matcher.group(2), matcher.group(3));
            } else {
                // Input that fits neither form is returned unchanged, so already-formatted or
                // foreign numbers pass through.
                formatPhone = phoneNumber;
            }
        }
        return formatPhone;
    }

    /**
     * 전화번호 가져오기
     *
     * @param phoneNumber phoneNumber
     */
    public static String getFormatPhoneNumber(String phoneNumber) {
        String udt = "";
        // Every locale format type, including unknown ones, ends up in makePhoneNumberKR, so the
        // result does not depend on the device locale.
        switch (PhoneNumberUtils.getFormatTypeForLocale(Locale.getDefault())) {
            case PhoneNumberUtils.FORMAT_NANP:
                udt = makePhoneNumberKR(phoneNumber);
                break;
            case PhoneNumberUtils.FORMAT_JAPAN:
            case PhoneNumberUtils.FORMAT_UNKNOWN:
            default:
                udt = makePhoneNumberKR(phoneNumber);
        }
        return udt;
    }

    /**
     * Maps engine error codes to localized messages; codes not listed return null and code 9
     * returns an empty string, so callers must handle both before showing text.
     */
    public static String getErrorCodeString(Context context, int errorCode, boolean isRetry) {
        String strMsg = null;
        switch (errorCode) {
            case 11:
            case 13:
                // isRetry selects the message variant with a retry prompt; only the grouped cases
                // have such variants, the single-code cases ignore it.
                strMsg = isRetry ? context.getString(R.string.str_error_retry_rp_fail_9002_retry) : context.getString(R.string.str_error_retry_rp_fail_9002);
                break;
            case 5:
            case 1:
            case 2:
            case 3:
            case 10:
                strMsg = isRetry ? context.getString(R.string.str_error_invalid_route_plane_retry) : context.getString(
                        R.string.str_error_invalid_route_plane);
                break;
            case 6:
                strMsg = context.getString(R.string.str_error_invalid_region_rp);
                break;
            case 19:
                strMsg = context.getString(R.string.str_error_cannot_find_link);
                break;
            case 7:
                strMsg = context.getString(R.string.str_error_same_rp);
                break;
            case 8:
                strMsg = context.getString(R.string.str_error_sdcard);
                break;
            case 9:
                strMsg = "";
                break;
            case 14:
            case 12:
            case 15:
            case 16:
            case 17:
                strMsg = isRetry ? context.getString(R.string.str_error_retry_rp_fail_9006_retry) : context.getString(R.string.str_error_retry_rp_fail_9006);
                break;
        }
        return strMsg;
    }

    /**
     * Builds a name of the form yyMMdd-HH:mm:ss-<device model>.txt from the current local time and
     * places it in the trace directory.
     */
    public static String getNewGpsFileName(Context context) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Year is taken modulo 100 and month is shifted by one because Calendar months start at 0;
        // Locale.KOREA keeps the digits ASCII regardless of device locale.
        String fileName = String.format(Locale.KOREA, "%02d%02d%02d-%02d:%02d:%02d-%s.txt",
                cal.get(Calendar.YEAR) % 100, cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), Build.MODEL);
        String traceDir = getTraceDir(context);
        File f = new File(traceDir);
        // Returns an empty string when the directory is missing and cannot be created, so callers
        // must check for "" before opening a file.
        if (!f.exists() && !f.mkdirs()) {
            return "";
        }
        return String.format("%s/%s", traceDir, fileName);
    }

    /**
     * 위치 목록을 모두 포함하는 영역을 구한다.
     *
     * @param location 위치 목록
     * @return 좌상단, 우하단 좌표 영역
     */
    public static Area findFitArea(Location location[]) {
        // Computes the bounding box of all locations after converting each through the engine's
        // LocationHelper; locations it cannot convert (null result) are skipped.
        Area convertArea = new Area();

        // Min seeds start at Integer.MAX_VALUE and max seeds at 0, so coordinates are expected to
        // be non-negative; if nothing converts, leftTop ends as (MAX_VALUE, 0) and rightBottom as
        // (0, MAX_VALUE).
        int Lon = Integer.MAX_VALUE;             // Min X
        int Lat = 0;             // Max Y

        int Lon2 = 0;             // Max X
        int Lat2 = Integer.MAX_VALUE;             // Min Y

        LocationHelper locationHelper = EngineManager.getInstance().getUtilsController();
        for (Location loc : location) {
            LonLat lonLat = locationHelper.convertLocationToLonLat(loc);
            if (lonLat != null) {
                Lon = Math.min(Lon, lonLat.Lon);
                // leftTop takes the largest latitude and rightBottom the smallest, so the box has
                // north at the top.
                Lat = Math.max(Lat, lonLat.Lat);

                Lon2 = Math.max(Lon2, lonLat.Lon);
                Lat2 = Math.min(Lat2, lonLat.Lat);
            }
        }

        LonLat leftTop = new LonLat(Lon, Lat);
        LonLat rightBottom = new LonLat(Lon2, Lat2);

        convertArea.leftTop = leftTop;
        convertArea.rightBottom = rightBottom;

        return convertArea;
    }

    /**
     * Fills the caller's leftTop and rightBottom in place with the box around two locations
     * instead of allocating; returns false and leaves both untouched when either conversion fails
     * or either output is null.
     */
    public static boolean findFitArea(Location start, Location end, LonLat leftTop, LonLat rightBottom) {
        LocationHelper locationHelper = EngineManager.getInstance().getUtilsController();

        LonLat startLonLat = locationHelper.convertLocationToLonLat(start);
        LonLat endLonLat = locationHelper.convertLocationToLonLat(end);

        if (startLonLat == null || endLonLat == null || leftTop == null ||
                rightBottom == null) {
            return false;
        }

        leftTop.Lon = Math.min(startLonLat.Lon, endLonLat.Lon);
        leftTop.Lat = Math.max(startLonLat.Lat, endLonLat.Lat);
        rightBottom.Lon = Math.max(startLonLat.Lon, endLonLat.Lon);
        rightBottom.Lat = Math.min(startLonLat.Lat, endLonLat.Lat);

        return true;
    }

    /**
     * 주행 ETA 시간 구하기.
     *
     * @param millis 도착 예정 시각(ms)
     * @return 포맷된 시각 문자열
     */
    public static String getETAString(long millis, String format) {
        // A null format falls back to 24-hour hours and minutes; formatting uses the default
        // locale and time zone.
        if (format == null) {
            format = "HH:mm";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        Date etaDate = new Date(millis);
        return sdf.format(etaDate);
    }

    public static String get24HourString(long millis) {
        // Always 24-hour HH:mm in the default time zone; Locale.KOREA only fixes the digit style.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.KOREA);
        return sdf.format(new Date(millis));
    }

    /**
     * 경과 시간(초)을 "시간 분" 형식의 문자열로 변환
     */
    public static String getElapsedTimeString(Context context, int seconds) {
        // A null context yields an empty string because the unit labels come from resources.
        if (context == null) {
            return "";
        }
        // Whole hours and remaining minutes; leftover seconds are dropped. Example: 3725 seconds
        // gives hour 1 and minute 2, formatted as "1<hour unit> 2<minute unit>"; 59 seconds gives
        // "0<minute unit>".
        int hour = seconds / 3600;
        int minute = (seconds - hour * 3600) / 60;
        if (hour > 0) {
            return String.format("%d" + context.getString(R.string.str_arrive_popup_time) + " %d"
                    + context.getString(R.string.str_arrive_popup_min), hour, minute);
        }
        return String.format("%d" + context.getString(R.string.str_arrive_popup_min), minute);
    }

    /**
     * Epoch Time(초)을 yyyy.MM.dd 형식으로 변환
     */
    public static String convertEpochTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        // The input is in seconds, so it is multiplied by 1000 for Date, which takes milliseconds.
        return sdf.format(new Date(time * 1000));
    }

    /**
     * API 33 and above always use app-private storage; API 29 to 32 use external storage only
     * while legacy storage mode is in effect; older releases use external storage. Every file path
     * built in this class starts from this root.
     */
    public static String getRootDirPath(Context context) {
        String path = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            path = context.getFilesDir().getAbsolutePath();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Environment.isExternalStorageLegacy()) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                path = context.getFilesDir().getAbsolutePath();
            }
        } else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return path;
    }

    public static String getTraceDir(Context context) {
        // Result ends with a slash, and the data path segment comes from EngineManager, so the
        // engine must be set up before this is called.
        return String.format("%s/%s/Nation/OBN/TRACE/", getRootDirPath(context), EngineManager.getInstance().getDataPath());
    }

    /***
     * app importance 상태값 얻기.
     * @param context 컨텍스트 객체
     * @return 프로세스 상태 값, 프로세스를 찾지 못하면 -1 리턴.
     */
    public static int getAppImportance(Context context) {
        // -1 is returned when no running process has this package's name, or the list is null.
        int appImportance = -1;

        try {
            String packageName = context.getPackageName();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> avaliableProcList = am.getRunningAppProcesses();
            if (avaliableProcList != null) {
                for (RunningAppProcessInfo appProcess : avaliableProcList) {
                    if (appProcess != null && appProcess.processName.equals(packageName)) {
                        appImportance = appProcess.importance;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while querying the ActivityManager is reported as foreground importance.
            appImportance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }

        return appImportance;
    }

    /**
     * True only for foreground-service, perceptible and visible importance; plain foreground
     * importance, the -1 not-found value and every other level give false.
     */
    public static boolean isBackground(Context context) {
        int appImportance = getAppImportance(context);

        new StringBuilder().append("isBackground ").append(appImportance);

        return appImportance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE ||
                appImportance == RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE ||
                appImportance == RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    public static long getFreeExternalMemorySize(Context context) {
        long freesize = 0;
        File path = null;
        String dirPath = getRootDirPath(context);
        path = new File(dirPath);

        // Free space in bytes is block size times free block count on the file system holding the
        // root directory; both values are long so the product does not overflow int.
        StatFs fs = new StatFs(path.toString());
        freesize = fs.getBlockSizeLong() * (long) fs.getFreeBlocksLong();

        return freesize;

    }

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /**
     * 스토리지 사용가능 용량을 파악한다.
     */
    public static boolean checkStorage(Context context, long reqSpace) {
        // Requires strictly more than reqSpace plus a 100 MiB margin (104857600 bytes). Example:
        // reqSpace of 50 MiB needs more than 150 MiB free.
        if (getFreeExternalMemorySize(context) > reqSpace + (100 * 1024 * 1024)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean checkCRCValidation(String fileName) {
        new StringBuilder().append("checkCRCValidation ").append(fileName).append(" start");
        long startTime = System.currentTimeMillis();
        // Validation is delegated to OBNManager; the surrounding StringBuilder calls build text
        // that is not used.
        boolean isValid = OBNManager.checkCRCValidation(fileName);
        new StringBuilder().append("checkCRCValidation ").append(fileName).append(" end ")
                .append(System.currentTimeMillis() - startTime);
        return isValid;
    }

    /**
     * asset의 버전 파일과 저장된 버전 파일의 첫 줄을 비교한다.
     *
     * @return 버전이 다르거나 읽기에 실패하면 true
     */
    public static boolean checkNeedToUpdate(Context context, String assetName, String filePath) {
        // A null asset name means nothing to compare, reported as no update needed.
        if (assetName == null) {
            return false;
        }
        AssetManager assets = context.getAssets();
        boolean isSameVersion;
        try {
            String assetVersion;
            // The whole asset is read in one call sized by available(), then getString cuts it at
            // the first NUL, trims it and turns CRLF into LF.
            try (InputStream is = assets.open(assetName)) {
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                assetVersion = getString(buffer, 0, size);
            }
            String savedVersion;
            // Only the first line of the saved file is read; a missing file throws
            // FileNotFoundException, which is caught below and reported as needing an update.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath),
                    Charset.defaultCharset()))) {
                savedVersion = reader.readLine();
            }
            // Case-insensitive; the asset text is compared whole against the first saved line, and
            // an empty saved file gives a null line, which never equals.
            isSameVersion = assetVersion.equalsIgnoreCase(savedVersion);
        } catch (IOException e) {
            e.printStackTrace();
            // Any read failure is treated as needing an update, so a missing or damaged version
            // file triggers a fresh copy.
            return true;
        }
        return !isSameVersion;
    }

    public static void checkThemeFile(Context context, String themeName, String verFileName, String resFileName) {
        // theme_path is <root>/<themeName>; the version file lives directly under it and the theme
        // data under its Nation folder.
        String strVerFile = String.format("%s/%s", getRootDirPath(context), themeName);
        String theme_path = strVerFile;
        strVerFile += "/ver";
        boolean isUpdate = true;

        File dirFile = new File(theme_path + "/Nation");
        if (dirFile != null && !dirFile.exists()) {
            // If the Nation folder cannot be created the method stops without copying anything.
            if (!dirFile.mkdirs()) {
                return;
            }
        }

        // The asset compared here is the one named "ver", independent of verFileName, which is
        // only used when writing the new version file.
        isUpdate = checkNeedToUpdate(context, "ver", strVerFile);

        // Data is refreshed when any required file is missing or the versions differ.
        if (!existDefaultData(theme_path) || isUpdate) {
            String strResFile = theme_path + "/Nation/OBN.zip";
            // The archive is unpacked and the version file written only after the copy succeeds,
            // so a failed copy leaves the stored version unchanged and the next call tries again.
            if (saveResourceToSD(context, resFileName, strResFile)) {
                OBNManager mgr = OBNManager.getInstance();
                mgr.uncompress(strResFile, theme_path + "/Nation/");
                saveResourceToSD(context, verFileName, strVerFile);
            }
        }
    }

    /**
     * Presence check only: returns false at the first missing file among the seven skin files, the
     * font, the sound archive and the map file; sizes and contents are not checked.
     */
    public static boolean existDefaultData(String themePath) {
        String[] skinFiles = {"OBN_KOR_3D_MODEL_SYM_ZIP.hafmma", "OBN_KOR_EXTSYMBOL.hafmma",
                "OBN_KOR_IMAGE_SYMBOL.hafmma", "OBN_KOR_THEME_IMAGE.bin", "OBN_KOR_THEME_NIGHT.skn",
                "OBN_KOR_THEME_REAL.skn", "OBN_KOR_THEME_SIMPLE.skn"};
        // The bound 7 matches the length of skinFiles and must change with it.
        for (int i = 0; i < 7; i++) {
            String fileName = skinFiles[i];
            String filePath = themePath + "/Nation/OBN/SKIN/" + fileName;
            if (!new File(filePath).exists()) {
                // The formatted message is discarded; only the false return reports the missing
                // file.
                String.format(Locale.getDefault(), "%s file not found - %s", fileName, filePath);
                return false;
            }
        }
        String fontPath = themePath + "/Nation/OBN/SKIN/FONT/font.ttf";
        File fontFile = new File(fontPath);
        if (!fontFile.exists()) {
            String.format(Locale.getDefault(), "%s file not found - %s", fontFile, fontPath);
            return false;
        }
        String soundPath = themePath + "/Nation/OBN/Sound/Ogg/OGG.hafmma";
        File soundFile = new File(soundPath);
        if (!soundFile.exists()) {
            String.format(Locale.getDefault(), "%s file not found - %s", soundFile, soundPath);
            return false;
        }
        String mapPath = themePath + "/Nation/OBN/OBN_KOR_LE_2D_00.hafp";
        File mapFile = new File(mapPath);
        if (!mapFile.exists()) {
            String.format(Locale.getDefault(), "%s file not found - %s", mapFile, mapFile);
            return false;
        }
        return true;
    }

    /**
     * False when the engine has no download controller; otherwise asks it whether download item
     * (3, 0) exists.
     */
    public static boolean existTTS() {
        DownloadController2 downloadController = EngineManager.getInstance().getDownloadController();
        return downloadController != null && downloadController.existDownloadItem(3, 0);
    }

    /**
     * Copies an asset to filePath, overwriting any existing file, using a single buffer sized by
     * available() and a single read.
     */
    public static boolean saveResourceToSD(Context context, String assetName, String filePath) {
        long startTime = System.currentTimeMillis();
        new StringBuilder().append("File Copy Start : ").append(assetName).append(" to ").append(filePath);
        AssetManager assets = context.getAssets();
        try {
            InputStream is = assets.open(assetName);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            FileOutputStream os = new FileOutputStream(filePath);
            os.write(buffer);
            is.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        long endTime = System.currentTimeMillis();
        new StringBuilder().append("File Copy End 걸린시간").append(endTime - startTime);
        return true;
    }

    /**
     * The required set depends on the OS level: API 34 and above need fine location and phone
     * state; exactly API 33 also needs READ_MEDIA_IMAGES; below 33 also needs
     * WRITE_EXTERNAL_STORAGE. Returns false as soon as any one is denied.
     */
    public static boolean verifyPermissions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                {
                    return false;
                }
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || context.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                    || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                {
                    return false;
                }
            }
        } else {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 교통정보 상태 가져오기.
     *
     * @return 기한 만료됨
     */
    public static boolean isTrafficWidgetExpired(Context context) {
        // Widget state lives in the private "tra_widget" preferences; a never-written flag reads
        // as false.
        SharedPreferences pref = context.getSharedPreferences("tra_widget", Context.MODE_PRIVATE);
        return pref.getBoolean("expired", false);
    }

    /**
     * 교통정보 기한 만료.
     *
     * @param isExpired 만료 상태
     */
    public static void setTrafficWidgetExpired(Context context, boolean isExpired) {
        SharedPreferences pref = context.getSharedPreferences("tra_widget", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("expired", isExpired);
        // commit writes synchronously, so the value is on disk when this returns; its success
        // result is not checked.
        edit.commit();
    }

    /**
     * 교통정보 위젯 인덱스 저장.
     *
     * @param appWidgetId 위젯 ID
     * @param isExpired   저장할 인덱스 값
     */
    public static void setTrafficWidgetIndex(Context context, int appWidgetId, int isExpired) {
        // Stores the int under "index_<appWidgetId>", one key per widget, despite the parameter
        // name.
        SharedPreferences pref = context.getSharedPreferences("tra_widget", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("index_" + appWidgetId, isExpired);
        edit.commit();
    }

    /**
     * 교통정보 위젯 인덱스 가져오기.
     *
     * @param appWidgetId 위젯 id
     * @return 위젯 인덱스
     */
    public static int getTrafficWidgetIndex(Context context, int appWidgetId) {
        SharedPreferences pref = context.getSharedPreferences("tra_widget", Context.MODE_PRIVATE);
        // Widgets with no stored value read index 0.
        return pref.getInt("index_" + appWidgetId, 0);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Uses the platform's own dimension when it exists; the fallback is 24 dp rounded up, e.g.
        // density 2.75 gives ceil(66.0) = 66 px.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return res.getDimensionPixelSize(resourceId);
        } else {
            float scale = res.getDisplayMetrics().density;
            return (int) Math.ceil(24 * scale);
        }
    }

    public static int getNaviBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // 0 when the platform defines no such dimension.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static boolean hasSoftNavigation(Context context) {
        boolean hasSoftwareKeys = false;
        // The platform's config_showNavigationBar value wins when it exists; otherwise the device
        // counts as having on-screen navigation when either the back or home hardware key is
        // missing.
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasSoftwareKeys = context.getResources().getBoolean(id);
        } else {
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
            if (!hasBackKey || !hasHomeKey) {
                hasSoftwareKeys = true;
            }
        }
        return hasSoftwareKeys;
    }

    /**
     * Upper speed bounds for the first three color bands, one array per road type; shared and
     * mutable, so changing an element changes every later getSpeedColor result.
     */
    static int hiway[] = {30, 50, 70};
    static int cityhighway[] = {20, 40, 60};
    static int etc[] = {10, 20, 30};

    // 도로 종류별 속도 구간에 따른 색상
    public static int getSpeedColor(int speedLimit, int linkType) {
        // Road type 0 uses hiway, 1 uses cityhighway, and every other type, including 9, uses etc.
        int speeds[] = etc;

        if (linkType == 0) {
            speeds = hiway;
        } else if (linkType == 1) {
            speeds = cityhighway;
        } else if (linkType == 9) {
            speeds = etc;
        } else {
            speeds = etc;
        }

        // Zero speed is checked after the table choice and always returns gray.
        if (speedLimit == 0) {
            return Color.GRAY;
        }

        // Bands are checked from the lowest bound up, each inclusive. Example: road type 0 at
        // speed 45 fails 30, meets 50 and returns rgb(255, 144, 0); speed 71 passes all three
        // bounds and returns green.
        if (speeds[0] >= speedLimit) {
            return Color.rgb(255, 0, 0);    //매우혼잡
        } else if (speeds[1] >= speedLimit) {
            return Color.rgb(255, 144, 0);
        } else if (speeds[2] >= speedLimit) {
            return Color.rgb(255, 226, 26);
        } else {
            return Color.rgb(16, 220, 0);
        }
    }

    /**
     * Shorthand that removes the last-touched option when a third option would be added.
     */
    public static ArrayList<Integer> getSelectedOptionList(int option, ArrayList<Integer> routeOptions) {
        return getSelectedOptionList(option, routeOptions, true);
    }

    /**
     * 해당옵션을 추가할지 삭제할지 처리함.
     *
     * @param routeOptions 경로 옵션
     * @return 기존 옵션 + 추가될 옵션
     */
    public static ArrayList<Integer> getSelectedOptionList(int option, ArrayList<Integer> routeOptions, boolean removeDirection) {

        // Null list, -1, or any option above 5 returns null; a list of more than two entries also
        // falls through to null.
        if (routeOptions == null) {
            return null;
        }

        if (option == -1) {
            return null;
        }

        if (option > 5) {
            return null;
        }

        ArrayList<Integer> selectedOptionList = null;

        // The last touched option is shared static state that persists between calls, so the
        // outcome depends on earlier calls; each branch updates it after building the list.
        int cachedOption = getLastTouchedRouteOption();
        if (routeOptions.size() < 2) { // 0개 or 1개 선택한 경우 새로 추가
            // A new list is built so the caller's list is never modified.
            selectedOptionList = new ArrayList<Integer>();
            selectedOptionList.addAll(routeOptions);
            if (selectedOptionList.contains(option)) {
                // The Integer cast makes remove delete by value; without it the int would be taken
                // as an index.
                selectedOptionList.remove((Integer) option);
            } else {
                selectedOptionList.add(option);
            }
            setLastTouchedRouteOption(option);
        } else if (routeOptions.size() == 2) { // 2개 선택 옵션 추가.
            // With two selected and no recorded touch, a new option replaces the second entry.
            // Example: [1, 3] with option 4 gives [1, 4] and records 4.
            if (cachedOption == -1) { // 최초 터치 할 때.
                selectedOptionList = new ArrayList<Integer>();
                selectedOptionList.addAll(routeOptions);
                if (selectedOptionList.contains(option)) {
                    selectedOptionList.remove((Integer) option);
                } else {
                    selectedOptionList.remove(1);
                    selectedOptionList.add(option);
                }
                setLastTouchedRouteOption(option);
            } else { // 처음에 디폴트 값 2개 지정한 경우 2개 넘으면 마지막 선택한 값 삭제.
                selectedOptionList = new ArrayList<Integer>();
                selectedOptionList.addAll(routeOptions);
                if (selectedOptionList.contains(option)) {
                    selectedOptionList.remove((Integer) option);
                } else {
                    // With a recorded touch, a new option replaces either that recorded option
                    // (removeDirection true) or the last entry. Example: [1, 4] after the step
                    // above, option 2, removeDirection true removes 4 and gives [1, 2].
                    if (removeDirection) {
                        selectedOptionList.remove((Integer) cachedOption);
                    } else {
                        selectedOptionList.remove(selectedOptionList.size() - 1);
                    }
                    selectedOptionList.add(option);
                }
                setLastTouchedRouteOption(option);
            }
        }
        return selectedOptionList;
    }

    /**
     * 기존 옵션을 해당 옵션으로 교체함.
     *
     * @param routeOptions 경로 옵션
     * @return 교체된 옵션
     */
    public static ArrayList<Integer> getSelectedOptionSingleList(int option, ArrayList<Integer> routeOptions) {
        if (routeOptions == null) {
            return null;
        }

        if (option == -1) {
            return null;
        }

        if (option > 5) {
            return null;
        }

        ArrayList<Integer> selectedOptionList = null;
        if (routeOptions.size() < 2) {
            selectedOptionList = new ArrayList<Integer>();
            selectedOptionList.add(option);
            setLastTouchedRouteOption(option);
        }
        return selectedOptionList;
    }

    /**
     * -1 means no option has been touched yet; read and written only through the accessors below.
     */
    static int mLastTouchedOption = -1;

    public static void setLastTouchedRouteOption(int lastTouched) {
        mLastTouchedOption = lastTouched;
    }

    public static int getLastTouchedRouteOption() {
        return mLastTouchedOption;
    }

    // 대형마트 분류 코드
    public static final String MN_MART_CLASS_CODE_COSTCO = "02040207"; // 코스트코
    public static final String MN_MART_CLASS_CODE_EMART = "02040205"; // 이마트
    public static final String MN_MART_CLASS_CODE_LOTTE = "02040204"; // 롯데마트
    public static final String MN_MART_CLASS_CODE_HOMEPLUS = "02040213"; // 홈플러스
    public static final String MN_MART_CLASS_CODE_HANARO = "02040212"; // 농협하나로클럽

    // 전기차 충전소 카테고리 여부
    public static boolean isElectrincCategory(String category) {
        // Exact, case-sensitive text comparison; the category is not parsed as a number.
        if (category == null) {
            return false;
        }
        if (category.equals("0xC340")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A point of interest matches on either its class code or its name prefix.
     */
    public static boolean isSupermarket(POIItem poiItem) {
        if (poiItem == null) {
            return false;
        }

        // A POI with a null name is rejected even when its class code matches.
        if (poiItem.Name == null) {
            return false;
        }

        // 롯데마트, 이마트, 코스트코, 하나로, 홈플러스
        if (MN_MART_CLASS_CODE_LOTTE.equals(poiItem.ClassCode) || poiItem.Name.startsWith("롯데마트")) {
            return true;
        } else if (MN_MART_CLASS_CODE_EMART.equals(poiItem.ClassCode) || poiItem.Name.startsWith("이마트")) {
            return true;
        } else if (MN_MART_CLASS_CODE_COSTCO.equals(poiItem.ClassCode) || poiItem.Name.startsWith("코스트코홀세일")) {
            return true;
        } else if (MN_MART_CLASS_CODE_HANARO.equals(poiItem.ClassCode) || poiItem.Name.startsWith("농협하나로클럽")) {
            return true;
        } else if (MN_MART_CLASS_CODE_HOMEPLUS.equals(poiItem.ClassCode) || poiItem.Name.startsWith("홈플러스")) {
            return true;
        }
        return false;
    }

    // 주유소/LPG 카테고리 여부
    public static boolean isOilLPGCategory(String category) {
        // Two exact codes count; comparison is case-sensitive text, as in isElectrincCategory.
        if (category == null) {
            return false;
        }
        if (category.equals("0xC300")) {
            return true;
        } else if (category.equals("0xC330")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isGoalMultiLink(String linkCode) {
        if (linkCode == null) {
            return false;
        }
        int code;
        try {
            // Non-numeric text is treated as code 0, which is outside every accepted value.
            code = Integer.parseInt(linkCode);
        } catch (Exception e) {
            e.printStackTrace();
            code = 0;
        }
        // Accepts 1011499 and the range 1010303 to 1010399 with 1010398 excluded. Example:
        // "1010350" is true and "1010398" is false.
        return (code == 1011499 || code >= 1010303 && code <= 1010399) && code != 1010398;
    }

    public static String getFullyAddress(Context context, String address, AddressItem item) {
        String str = "";
        // Empty or null address, or a null item, yields an empty string rather than a partial
        // address.
        if (TextUtils.isEmpty(address) || item == null) {
            return str;
        }
        str = address;
        // Numbers are appended directly with no separator, so the caller's address must already
        // end with any needed space; a sub number of 0 is left out, e.g. main 12 and sub 3 gives
        // "12-3" while sub 0 gives "12".
        if (item.IsNewAddress) {
            if (item.StreetSubUnit == 0) {
                str += String.format("%d", item.StreetMainUnit);
            } else {
                str += String.format("%d-%d", item.StreetMainUnit, item.StreetSubUnit);
            }
        } else {
            // The San label from resources, followed by a space, precedes the lot number only for
            // old-style addresses.
            if (item.San) {
                str += String.format("%s ", context.getString(R.string.str_search_address_input_control_mt));
            }
            if (item.SubUnit == 0) {
                str += String.format("%d", item.MainUnit);
            } else {
                str += String.format("%d-%d", item.MainUnit, item.SubUnit);
            }
        }
        return str;
    }

    /**
     * Infers the navigation bar from the gap between the real and usable screen sizes; a side bar
     * is checked first, and no gap returns (0, 0). Example: real 1080x2400 and usable 1080x2274
     * give (1080, 126).
     */
    public static Point getNavigationBarSize(Context context) {
        Point appUsableSize = getAppUsableScreenSize(context);
        Point realScreenSize = getRealScreenSize(context);

        // navigation bar on the right
        if (appUsableSize.x < realScreenSize.x) {
            return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);
        }

        // navigation bar at the bottom
        if (appUsableSize.y < realScreenSize.y) {
            return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
        }

        // navigation bar is not present
        return new Point();
    }

    public static Point getAppUsableScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        // getSize reports the area available to the app, which excludes system decorations such as
        // the navigation bar.
        display.getSize(size);
        return size;
    }

    public static Point getRealScreenSize(Context context) {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int sdkInt = Build.VERSION.SDK_INT;

        // API 31 and above use the bounds of the current window metrics; older releases use the
        // display's real size, which includes system bars.
        if (sdkInt >= Build.VERSION_CODES.S) {
            size.x = windowManager.getCurrentWindowMetrics().getBounds().width();
            size.y = windowManager.getCurrentWindowMetrics().getBounds().height();
        } else {
            display.getRealSize(size);
        }

        return size;
    }

    /**
     * yyMMddHHmm 형식의 숫자를 yyyy-MM-dd HH:mm 문자열로 변환 (9자리면 앞에 0을 붙임)
     *
     * @param time 시간 값
     * @return 변환된 문자열, 형식이 맞지 않으면 ""
     */
    public static String makeTime(long time) {
        // Expects the digits of yyMMddHHmm; a nine-digit value is one whose year had a leading
        // zero dropped by the long conversion.
        String strTime = String.valueOf(time);

        if (strTime == null || (strTime.length() != 10 && strTime.length() != 9)) {
            Log.e("Utils", "Invalid time : " + time);
            return "";
        }

        // Both prefixes yield a twelve-character yyyyMMddHHmm string.
        if (strTime.length() == 9) {
            strTime = "200" + strTime;
        } else {
            strTime = "20" + strTime;
        }

        String RetTime = null;
        try {
            // The loop slices that string: first four chars as the year, then pairs at 4, 6, 8 and
            // 10. Each pass steps i back by one to undo the loop increment, so pos is where the
            // last slice ended. Positions 4 and 6 get "-", 8 gets a space and 10 gets ":", giving
            // "yyyy-MM-dd HH:mm".
            for (int i = 0; i < strTime.length(); i++) {
                int pos;
                if (i == 0) {
                    pos = i + 4;
                    RetTime = strTime.substring(i, pos);
                } else {
                    i--;
                    pos = i;
                }
                if (pos == 8) { // 날짜와 시간 사이
                    i = pos + 2;
                    RetTime += " " + strTime.substring(pos, i);
                } else if (pos == 10) { // 시, 분 구분
                    i = pos + 2;
                    RetTime += ":" + strTime.substring(pos, i);
                } else {
                    i = pos + 2;
                    RetTime += "-" + strTime.substring(pos, i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return RetTime;
    }

    /**
     * Parses makeTime's output back into a Date in the default time zone; invalid input makes
     * makeTime return "", whose parse failure yields the current time instead.
     */
    public static Date makeTime2(long time) {
        String strTime = makeTime(time);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            return sdf.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    /**
     * 문자열 숫자를 천 단위 구분 형식으로 변환
     */
    public static String getDecimalStyleNumber(String value) {
        // Unparsable or null text is formatted as 0.
        int v = 0;
        try {
            v = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getDecimalStyleNumber(v);
    }

    public static String getDecimalStyleNumber(int value) {
        // Groups by thousands, e.g. 1234567 becomes "1,234,567"; the separator follows the default
        // locale.
        DecimalFormat df = new DecimalFormat("#,###");
        return df.format(value);
    }

    public static Toast makeToastAlignCenter(Context context, String text) {
        return makeToastAlignCenter(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Shows the toast immediately and returns it so the caller can cancel it.
     */
    public static Toast makeToastAlignCenter(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        // The default toast view is only reached below API 30, where it can be restyled and
        // centered; newer releases show the plain toast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
            ProductConfig.setTypeFace(v);
            if (v != null)
                v.setGravity(Gravity.CENTER);
        }
        toast.show();

        return toast;
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }

        // The window token ties the request to the view's window, so the view must be attached for
        // the keyboard to close.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles rather than shows, so a keyboard that is already open is closed by this call.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static int getPTFromSP(Context context, int pt) {
        // Converts sp to pixels using the current font scale; the fraction is truncated.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pt, context.getResources().getDisplayMetrics());
    }

    public static int getPixelFromDIP(Context context, int dip) {
        // Converts dp to pixels with truncation, e.g. 16 dp at density 2.625 gives 42.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static float getScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static boolean checkTabletDeviceWithScreenSize(Context context) {
        // A size class of LARGE or more covers large and xlarge screens, and only the listed densities
        // count as a tablet. context must be an Activity, because of the cast below.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        if (xlarge) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_MEDIUM:
                case DisplayMetrics.DENSITY_HIGH:
                case DisplayMetrics.DENSITY_TV:
                case DisplayMetrics.DENSITY_XHIGH:
                    return true;
            }
        }
        return false;
    }

    /**
     * 첨부된 \0 이후의 내용 제거...
     */
	static public String getString(byte[] readBuf, int offset, int len) {
		// Decodes at most len bytes from offset as UTF-8, ending early at the first NUL byte;
		// offset plus len must stay within readBuf. Example: bytes "1.0", NUL, "xyz" with len 7
		// give "1.0".
		String ret = "";

        try {
            int start = offset;
            int count = 0;
            while (count < len) {
                if (readBuf[offset++] == '\0') {
                    len = count;
                    break;
                }
                count++;
            }
            // Trims surrounding whitespace and turns CRLF into LF, so version text compares the
            // same however the asset was saved.
            ret = new String(readBuf, start, len, "utf8").trim();
            ret = ret.replaceAll("\r\n","\n");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}

    /**
     * Scales to fit inside width by height while keeping the source aspect ratio; non-positive
     * target sizes return the bitmap unchanged. Example: 400x200 into 300x300 gives 300x150, and
     * into 300x100 gives 200x100.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        if (height > 0 && width > 0) {
            float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
            float targetWidth = width;
            float targetHeight = height;
            // 원본 비율을 유지하도록 긴 쪽을 줄인다
            if (targetWidth / targetHeight > ratio) {
                width = (int) (targetHeight * ratio);
            } else {
                height = (int) (targetWidth / ratio);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    public static String makeDistanceStringFromCar(Location carLoc, Location targetLoc) {
        LonLat carLonLat = null;
        LonLat targetLonLat = null;

        // Returns "" when the engine has no utils controller or either location cannot be
        // converted, which also keeps utils from being used while null below.
        LocationHelper utils = EngineManager.getInstance().getUtilsController();
        if (utils != null) {
            carLonLat = utils.convertLocationToLonLat(carLoc);
            targetLonLat = utils.convertLocationToLonLat(targetLoc);
        }

        if (carLonLat == null || targetLonLat == null) {
            return "";
        }

        long meter = utils.getDistanceMeter(carLonLat, targetLonLat);
        String str = "";
        // Above 1000 m, subtracting 0.049999 before one-decimal formatting makes the value round
        // down, e.g. 1580 m gives 1.530001 and prints "1.5 km"; exactly 1000 m prints "1000 m".
        if (meter > 1000) {
            str = String.format(Locale.getDefault(), "%.1f km", meter / 1000f - 0.049999);
        } else {
            str = String.format(Locale.getDefault(), "%d m", meter);
        }

        if (str.startsWith("-")) {
            String.format("dist %d, %d %s", carLonLat.Lon, carLonLat.Lat, str);
        }
        return str;
    }

    public static String getDistanceString(int distance) {
        return getDistanceString(distance, false);
    }

    /**
     * isSpaced puts one space between the number and its unit.
     */
    public static String getDistanceString(int distance, boolean isSpaced) {
        String ret = "";

        String spaceString = "";
        if (isSpaced) {
            spaceString = " ";
        }

        if (distance >= 1000) {
            float calc = distance / (float) 1000;
            // From 100 km on, the integer cast drops the fraction; below that the 0.049999 offset
            // makes one-decimal output round down, e.g. 1580 gives "1.5km".
            if (calc >= 100) {
                ret = String.format("%d%skm", (int) calc, spaceString);
            } else {
                ret = String.format("%.1f%skm", calc - 0.049999, spaceString);
            }
        } else {
            // 음수 거리는 0m로 표시
            if (distance <= 0) {
                distance = 0;
            }
            // Integer division truncates to a multiple of 10, e.g. 987 gives "980m".
            distance = (distance / 10) * 10;
            ret = String.format("%d%sm", distance, spaceString);
        }

        return ret;
    }

    /**
     * 카테고리 코드를 카테고리 이름으로 변환
     *
     * @param category 카테고리 코드
     * @return 카테고리 이름
     */
    public static String getCategoryString(String category) {
        // Unknown codes keep this default label; matching is exact and case-sensitive, and a null
        // category throws because a switch on a String dereferences it.
        String ret = "주변검색";
        switch (category) {
            case "0xC400":
                ret = "주차장";
                break;
            case "0x6100":
                ret = "경기장/운동장";
                break;
            case "0102150":
                ret = "전기충전소";
                break;
            case "0x5100":
                ret = "공원";
                break;
            case "0x6200":
                ret = "생활스포츠";
                break;
            case "0x6300":
                ret = "무술/격투";
                break;
            case "0x9100":
                ret = "치안기관";
                break;
            case "0x9200":
                ret = "사법기관";
                break;
            case "0x9301":
                ret = "시군구청";
                break;
            case "0x7000":
                ret = "병원/약국";
                break;
            case "0x7100":
                ret = "종합병원";
                break;
            case "0x7200":
                ret = "한방병원";
                break;
            case "0x7500":
                ret = "응급실";
                break;
            case "0x7300":
                ret = "한의원";
                break;
            case "0x7400":
                ret = "일반병원";
                break;
            case "0xC500":
                ret = "자동차영업소";
                break;
            case "0xCC00":
                ret = "자동차검사소";
                break;
            case "0xC300":
                ret = "주유소";
                break;
            case "0xC000":
                ret = "정비/세차";
                break;
            case "0xC600":
                ret = "정비소";
                break;
            case "0xC340":
                ret = "전기차 충전소";
                break;
            case "0xC700":
                ret = "부품판매소";
                break;
            case "0x6400":
                ret = "익스트림";
                break;
            case "0xC800":
                ret = "세차장";
                break;
            case "0x9500":
                ret = "등기소";
                break;
            case "0x4300":
                ret = "문화센터";
                break;
            case "0x6700":
                ret = "골프";
                break;
            case "0x4100":
                ret = "극장/공연장";
                break;
            case "0x4400":
                ret = "문화원";
                break;
            case "0x9400":
                ret = "소방서";
                break;
            case "0x8500":
                ret = "보증기금";
                break;
            case "0x8000":
                ret = "은행ATM";
                break;
            case "0x8100":
                ret = "은행";
                break;
            case "0x2200":
                ret = "가전";
                break;
            case "0x2110":
                ret = "할인점/대형마트";
                break;
            case "0x2190":
                ret = "편의점";
                break;
            case "0x2100":
                ret = "백화점";
                break;
            case "0x1000":
                ret = "음식점";
                break;
            case "0xA100":
                ret = "대학교";
                break;
            case "0xA200":
                ret = "고등학교";
                break;
            case "0xC100":
                ret = "대중교통";
                break;
            case "0x5600":
                ret = "여행/티켓";
                break;
            case "0x2240":
                ret = "스포츠용품";
                break;
            case "0x2230":
                ret = "서점";
                break;
            case "0x2160":
                ret = "시장";
                break;
            case "0x1100":
                ret = "한식";
                break;
            case "0x1280":
                ret = "분식";
                break;
            case "0x1200":
                ret = "패밀리레스토랑";
                break;
            case "0x1270":
                ret = "뷔페";
                break;
            case "0x1230":
                ret = "패스트푸드";
                break;
            case "0x12B0":
                ret = "커피전문점";
                break;
            case "0x1190":
                ret = "아시아/기타";
                break;
            case "0x1130":
                ret = "일식";
                break;
            case "0x1150":
                ret = "중식";
                break;
            case "0x1170":
                ret = "양식";
                break;
            case "0xA500":
                ret = "유아교육/보육";
                break;
            case "0x12A0":
                ret = "테마카페";
                break;
            case "0xA300":
                ret = "중학교";
                break;
            case "0xA400":
                ret = "초등학교";
                break;
            case "0x9800":
                ret = "외교/문화원";
                break;
            case "0xA600":
                ret = "특수학교";
                break;
            case "0xA700":
                ret = "외국인학교";
                break;
            case "0xAA00":
                ret = "기타교육기관";
                break;
            case "0xA900":
                ret = "도서관";
                break;
            case "0x2000":
                ret = "마트/편의점";
                break;
            case "0x2140":
                ret = "슈퍼마켓";
                break;
            case "0x3100":
                ret = "결혼/웨딩";
                break;
            case "0x4700":
                ret = "숙박";
                break;
            case "0x4500":
                ret = "전시";
                break;
            case "0x4600":
                ret = "종교";
                break;
            case "0x4200":
                ret = "컨벤션센터";
                break;
            case "0x3400":
                ret = "생활서비스";
                break;
            case "0x9600":
                ret = "세무서";
                break;
            case "0x9700":
                ret = "우체국";
                break;
            case "0x9900":
                ret = "공공회관";
                break;
            case "0x1290":
                ret = "제과점";
                break;
            case "0x21A0":
                ret = "면세점";
                break;
            case "0x21B0":
                ret = "쇼핑센터";
                break;
            case "0x4800":
                ret = "호텔";
                break;
            case "0x4900":
                ret = "콘도미니엄";
                break;
            case "0x4A00":
                ret = "유스호스텔";
                break;
            case "0x4A01":
                ret = "모텔";
                break;
            case "0x4A02":
                ret = "여관";
                break;
            case "0x4A03":
                ret = "산장";
                break;
            case "0x4A05":
                ret = "민박";
                break;
            case "0x4A07":
                ret = "펜션";
                break;
            case "0x5200":
                ret = "문화유적지";
                break;
            case "0x5300":
                ret = "테마관광지";
                break;
            case "0x5400":
                ret = "자연";
                break;
            case "0x5500":
                ret = "테마파크";
                break;
            case "0x6501":
                ret = "낚시터";
                break;
            case "0x6509":
                ret = "캠프장/오토캠핑장";
                break;
            case "0x6600":
                ret = "계절스포츠";
                break;
            case "0x7600":
                ret = "보건소";
                break;
            case "0x7700":
                ret = "약국";
                break;
            case "0x7800":
                ret = "기타의료시설";
                break;
            case "0x8200":
                ret = "ATM";
                break;
            case "0x8300":
                ret = "증권";
                break;
            case "0x8400":
                ret = "보험";
                break;
            case "0x8600":
                ret = "투신사";
                break;
            case "0x8700":
                ret = "신용카드사";
                break;
            case "0x9305":
                ret = "읍면동사무소";
                break;
            case "0xCA00":
                ret = "렌터카";
                break;
        }
        return ret;
    }

    public static String getShortAddress(Context context, String addr) {
        if (addr == null) {
            // A null address shows the localized no-information string instead.
            return context.getString(R.string.str_no_information);
        }

        String shortAddress = addr;
        // Each replace covers every occurrence in the string.
        shortAddress = shortAddress.replace("특별자치도", "도");
        shortAddress = shortAddress.replace("특별자치시", "시");
        shortAddress = shortAddress.replace("광역시", "시");
        shortAddress = shortAddress.replace("특별시", "시");
        return shortAddress;
    }

    /**
     * @param input   원본 문자열
     * @param pattern 감지될 패턴 문자열(주로 키워드)
     * @param color   감지된 패턴 문자열의 색상 코드
     * @return 강조 처리된 문자열
     */
    public static Spannable highlightText(String input, String pattern, String color) {
        // Only the first occurrence of pattern is styled; the color string must be accepted by
        // Color.parseColor or it throws.
        int start = input.indexOf(pattern);
        int end = start + pattern.length();
        Spannable spanRange = new SpannableString(input);
        if (start != -1) {
            spanRange.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanRange.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spanRange;
    }

    /**
     * 마지막 글자의 받침 유무에 따라 조사를 선택한다.
     *
     * @param kor 한글 문자열
     * @param josa josa 한글조사(을, 를, 이, 가, 은, 는, 과, 와, 으로, 로)
     * @return 한글조사에 따른 받침 유무로 결정된 조사
     */
    public static String getHangulJosa(String kor, String josa) {
        // Empty input leaves the particle as given.
        if (kor.length() <= 0) {
            return josa;
        }

        char c = kor.charAt(kor.length() - 1);
        // Within the syllable block the remainder modulo 28 is the final-consonant index, 0
        // meaning no final consonant. Chars below the block give a negative value and return the
        // particle unchanged.
        int chc = (c - 0xac00) % 28;

        if (chc < 0) {
            return josa;
        }

        // No final consonant picks the vowel-ending form and any final consonant picks the other;
        // particles outside the five listed pairs pass through unchanged.
        switch (chc) {
            case 0:
                if (josa.equals("을") || josa.equals("를")) {
                    josa = "를";
                } else if (josa.equals("이") || josa.equals("가")) {
                    josa = "가";
                } else if (josa.equals("은") || josa.equals("는")) {
                    josa = "는";
                } else if (josa.equals("과") || josa.equals("와")) {
                    josa = "와";
                } else if (josa.equals("으로") || josa.equals("로")) {
                    josa = "로";
                }
                break;
            default:
                if (josa.equals("을") || josa.equals("를")) {
                    josa = "을";
                } else if (josa.equals("이") || josa.equals("가")) {
                    josa = "이";
                } else if (josa.equals("은") || josa.equals("는")) {
                    josa = "은";
                } else if (josa.equals("과") || josa.equals("와")) {
                    josa = "과";
                } else if (josa.equals("으로") || josa.equals("로")) {
                    josa = "으로";
                }
                break;
        }

        return josa;
    }

    /**
     * 입력한 기준에 따라 초성값을 반환한다.<br>
     * 한글의 경우는 초성값을 자음 형태로 변환 후 반환하며, 알파벳의 경우는 대문자로 반환(대소문자 구분 안함)하고<br>
     * 숫자인 경우 해당 숫자를 곧바로 반환한다.<br>
     * 숫자와 알파벳과 한글이 아닌 기타 문자의 경우 특정 기호로 반환한다.<br>
     *
     * @param inputValue - 초성을 변환할 대상 한글
     * @return 초성에 해당하는 자음 + 알파벳 대문자 + 숫자, 또는 특정 기호
     */
    public static char getInitalSoundAllChar(char inputValue) {

        char ret = 0;

        // Syllables map to their initial consonant, bare initial jamo return themselves, Latin
        // letters return uppercase, digits return themselves, and anything else returns '#'.
        if (isHangulSyllable(inputValue)) {
            ret = KOREAN_INITIAL[(inputValue - 0xac00) / KOREAN_UNIT];
        } else if (isInitialJamo(inputValue)) {
            ret = inputValue;
        } else {

            for (int i = 0; i < ENGLISH_INITIAL.length; i++) {
                if (ENGLISH_INITIAL[i] == inputValue || (ENGLISH_INITIAL[i] + 32) == inputValue) {
                    ret = ENGLISH_INITIAL[i];
                    return ret;
                }
            }

            for (int i = 0; i < NUMBER_INITIAL.length; i++) {
                if (NUMBER_INITIAL[i] == inputValue) {
                    ret = NUMBER_INITIAL[i];
                    return ret;
                }
            }

            ret = '#';
        }

        return ret;
    }

    public static String GetOilPriceStringWithOilType(Context context, int type, POIItemKOR poiItemKOR) {
        StringBuilder builder = new StringBuilder();
        // Types 1 to 4 pick a fuel label and price from the POI; any other type returns an empty
        // string.
        if (type == 1) {
            builder.append(context.getString(R.string.str_oil_gasoline));
            builder.append(":");
            builder.append(getDecimalStyleNumber(poiItemKOR.OilGasoline));
            builder.append("원");
        } else if (type == 2) {
            builder.append(context.getString(R.string.str_oil_diesel));
            builder.append(":");
            builder.append(getDecimalStyleNumber(poiItemKOR.OilDiesel));
            builder.append("원");
        } else if (type == 3) {
            builder.append(context.getString(R.string.str_oil_lpg));
            builder.append(":");
            builder.append(getDecimalStyleNumber(poiItemKOR.OilLPG));
            builder.append("원");
        } else if (type == 4) {
            builder.append(context.getString(R.string.str_oil_hg_gasoline));
            builder.append(":");
            builder.append(getDecimalStyleNumber(poiItemKOR.OilHgGasoline));
            builder.append("원");
        }
        return builder.toString();
    }

    /**
     * @param msec 초 단위값
     * @return 문자열로 반환된  분초 단위의 형식(예 : 00:59, 01:00)
     */
    public static String getMinuteSecondString(int msec) {
        // Input is seconds; formatting in UTC keeps the local offset out, and hours are dropped,
        // so 3661 gives "01:01".
        Date date = new Date(msec * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    public static boolean isDeviceRooted() {
        String[] rootFiles = {"/system/bin/su", "/system/xbin/su", "/system/bin/Busybox", "/system/xbin/Busybox",
                "/system/bin/Tegrak", "/system/xbin/Tegrak", "/system/app/SuperUser.apk", "/system/app/Unroot.apk",
                "/system/app/Reboot.apk", "/system/app/Fakeroot.apk"};
        boolean isRooted = false;
        try {
            // A successful launch of su counts as rooted; the file checks below run only when the
            // launch fails.
            Runtime.getRuntime().exec("su");
            isRooted = true;
        } catch (IOException e) {
        }
        if (!isRooted) {
            try {
                // The bound 10 matches the length of rootFiles; any one existing path is enough.
                for (int i = 0; i < 10; i++) {
                    if (new File(rootFiles[i]).exists()) {
                        isRooted = true;
                    }
                }
            } catch (Exception e) {
                return isRooted;
            }
        }
        return isRooted;
    }

    public static int getMapSymbolForAccident(int type) {
        // Types 1 to 5 map to 1001 to 1005; every other type maps to 1000.
        switch (type) {
            case 1:
                return 1001;
            case 2:
                return 1002;
            case 3:
                return 1003;
            case 4:
                return 1004;
            case 5:
                return 1005;
            default:
                return 1000;
        }
    }
}
