/*
 * Tagged logger that sends messages by level letter to Android Log or to standard output, gated by
 * one process-wide bitmask filter. Each instance holds only its tag and forwards to the static
 * synchronized log, which prefixes the tag and picks one branch by level; the long-named methods
 * just call the short ones.
 */
package app.ids;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Logger
{
	public Logger(String tag)
	{
		this.tag = tag;
	}

	/**
	 * Each level is its own bit, so levels can be OR-ed together; LEVEL_ALL sets every bit the
	 * four levels use.
	 */
	public static final int LEVEL_DEBUG = 0x01;
	public static final int LEVEL_INFO = 0x02;
	public static final int LEVEL_ERROR = 0x04;
	public static final int LEVEL_UNITTEST = 0x08;
	public static final int LEVEL_ALL = 0xFF;
	/**
	 * Shared by all instances; setFilter replaces it for the whole process.
	 */
	private static int levelFilter = LEVEL_ALL;

	private static final String PREFIX = "Ids:";

	static private final String TAG_DEBUG = "D";
	static private final String TAG_INFO = "I";
	static private final String TAG_ERROR = "E";
	static private final String TAG_UNITTEST = "UT";

	private String tag;

	private static String formatTimestamp(){
		Calendar c = Calendar.getInstance();
		// Seconds come from the Calendar, and a three-digit millisecond part is appended, e.g. 7
		// ms is written as 007.
		return "[" + (new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US).format(c.getTime()) ) + "." + String.format(Locale.KOREA, "%03d", System.currentTimeMillis() % 1000 ) + "]";
	}

	private static boolean isLevelEnabled(int level){
		// True only when every bit of level is set in the filter, e.g. filter 0x06 with
		// LEVEL_DEBUG gives 0x06 & 0x01 = 0, so it is false.
		return ((levelFilter & level) == level);
	}

	/**
	 * A level letter that matches no branch, or whose bit is filtered out, prints nothing; null or
	 * an unknown level also falls through harmlessly unless an exception reaches the catch.
	 */
	synchronized static public void log(String fromTag, String level, Object param)
	{
		fromTag = PREFIX + fromTag;

		try
		{
			// This branch consumes debug messages without output, but the cast still throws for a
			// non-String param, which then reaches the fallback print below.
			if( level.equals(TAG_DEBUG) && isLevelEnabled(LEVEL_DEBUG)){
				// debug messages are not printed
				String message = (String)param;
			}
			else if( level.equals(TAG_ERROR) && isLevelEnabled(LEVEL_ERROR)){
				Log.e(fromTag, (String)param);
			}
			else if( level.equals(TAG_INFO) && isLevelEnabled(LEVEL_INFO) ){
				Log.i(fromTag, (String)param);
			}
			else if( level.equals(TAG_UNITTEST) && isLevelEnabled(LEVEL_UNITTEST) ) {
				// Unit-test output carries no tag and needs no cast, so any object is printed
				// through string concatenation.
				System.out.println(formatTimestamp() + " : " + param);
			}

		}
		catch (Exception e)
		{
      // Reached when the cast fails (a non-String param) or level is null, so the message still
      // appears on standard output with level and tag.
      System.out.println(formatTimestamp() + " " + level + "/" + fromTag + " : " + param);
		}

	}

	/**
	 * For example, LEVEL_INFO | LEVEL_ERROR (0x06) lets only info and error through.
	 */
	public static void setFilter(int levelFilter){
		Logger.levelFilter = levelFilter;
	}

	/**
	 * Locks the instance and then, inside log, the class; all four short methods route through the
	 * same static method.
	 */
	synchronized public void d(Object param)
	{
		Logger.log( this.tag, TAG_DEBUG, param);
	}

	synchronized public void i(Object param)
	{
		Logger.log( this.tag, TAG_INFO, param);
	}

	synchronized public void e(Object param)
	{
		Logger.log( this.tag, TAG_ERROR, param);
	}

	synchronized public void ut(Object param)
	{
		Logger.log( this.tag, TAG_UNITTEST, param);
	}

	synchronized public void debug(Object param)
	{
		d(param);
	}

	synchronized public void info(Object param)
	{
		i(param);
	}

	synchronized public void error(Object param)
	{
		e(param);
	}
}
