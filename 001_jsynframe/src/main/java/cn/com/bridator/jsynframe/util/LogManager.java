/*
 * Routes messages to Log4j loggers named per category, mapping the five Type levels onto fatal,
 * error, warn, info and debug. The exception overload logs one ERROR line, then VERBOSE stack
 * details for each cause in the chain. Both methods are static synchronized on the class monitor,
 * so the nested call re-enters it.
 */
package cn.com.bridator.jsynframe.util;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.logging.log4j.Logger;

public class LogManager
{
	public static final String CATEGORY_DBS  = "dbs";
	public static final String CATEGORY_CORE = "core";
	
	public enum Type
	{
		CRITICAL,
		ERROR,
		WARNING,
		INFORMATION,
		VERBOSE,
	}
	
	public static synchronized void log(String category, Type type, String message)
	{
		// The logger name is the package prefix plus the category, e.g.
		// "cn.com.bridator.jsynframe.dbs".
		Logger logger = org.apache.logging.log4j.LogManager.getLogger("cn.com.bridator.jsynframe." + category);
		switch (type)
		{
		case CRITICAL:
			logger.fatal(message);
			break;
		case ERROR:
			logger.error(message);
			break;
		case WARNING:
			logger.warn(message);
			break;
		case INFORMATION:
			logger.info(message);
			break;
		case VERBOSE:
			logger.debug(message);
			break;
		}
	}
	
	public static synchronized void log(String category, String message, Exception e)
	{
		log(category, LogManager.Type.ERROR, message + ": " + e.toString());

		Throwable causeException = e.getCause();
		// One VERBOSE entry per cause, holding e's trace plus that cause's; e.g. e caused by c1
		// caused by c2 gives one ERROR and two VERBOSE entries.
		while (causeException != null)
		{
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));

			StringWriter swInner = new StringWriter();
			causeException.printStackTrace(new PrintWriter(swInner));

			log(category,
					LogManager.Type.VERBOSE, 
					"Exception detail: " + sw.toString() + "\r\nCause exception detail:" + swInner);

			causeException = causeException.getCause();
		}

	}
}
