/*
 * Shared constants: one-character flag strings, a fixed record key, and a default timestamp built
 * once in the static initializer.
 */
package cn.com.bridator.jsynframe.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class JsynframeConstants
{
	public static final long SINGLE_RECORD_KEY = 0;

	public static final String YES = "Y";
	public static final String NO = "N";
	
	public static final Timestamp DEFAULT_TIMESTAMP;

	static 
	{
		try 
		{
			// The MM and dd fields also parse the one-digit "1"; the result is midnight of that
			// date in the JVM's default time zone, and a ParseException aborts class
			// initialization.
			DEFAULT_TIMESTAMP = new Timestamp(new SimpleDateFormat("yyyy-MM-dd").parse("1900-1-1").getTime());
		} 
		catch (ParseException e)
		{
			throw new RuntimeException("Initial static final Timestamp DEFAULT_TIMESTAMP failure:" + e.getMessage());
		}
	}
}
