package cn.com.bridator.jsynframe.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic in the default time zone.
 */
public class DateUtil
{
	public static Date addSeconds(Date date, int seconds)
	{
		return new Date(date.getTime() + seconds * 1000L);
	}

	/**
	 * Whole seconds from b to a (a - b).
	 */
	public static long getSecondDiff(Date a, Date b)
	{
		return (a.getTime() - b.getTime()) / 1000L;
	}

	/**
	 * Whole calendar days from b to a (a - b); the time of day is ignored, so a date of yesterday
	 * gives 1 at any time today.
	 */
	public static int getDayDiff(Date a, Date b)
	{
		// Rounding keeps a 23 or 25 hour day (daylight saving) a whole day.
		return (int) Math.round((setTime(a, "000000").getTime() - setTime(b, "000000").getTime()) / 86400000.0);
	}

	/**
	 * The same day as date at the time hhmmss (HHmmss digits).
	 */
	public static Date setTime(Date date, String hhmmss)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmmss.substring(0, 2)));
		calendar.set(Calendar.MINUTE, Integer.parseInt(hhmmss.substring(2, 4)));
		calendar.set(Calendar.SECOND, Integer.parseInt(hhmmss.substring(4, 6)));
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
}
