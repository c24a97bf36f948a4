package com.pelmevel.yfc.log;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A log category on java.util.logging: debug is FINE, verbose is FINEST.
 */
public class YFCLogCategory
{
	private final Logger logger;
	/**
	 * Start times are per thread, so beginTimer and endTimer must run on the same thread. Reusing
	 * a name overwrites its start.
	 */
	private final ThreadLocal<Map<String, Long>> timers = ThreadLocal.withInitial(HashMap::new);

	private YFCLogCategory(String sName)
	{
		logger = Logger.getLogger(sName);
	}

	public static YFCLogCategory instance(Class<?> c)
	{
		return new YFCLogCategory(c.getName());
	}

	public void debug(Object o)
	{
		log(Level.FINE, o);
	}

	public void warn(Object o)
	{
		log(Level.WARNING, o);
	}

	private void log(Level level, Object o)
	{
		if (o instanceof Throwable)
			logger.log(level, String.valueOf(o), (Throwable) o);
		else
			logger.log(level, String.valueOf(o));
	}

	public boolean isDebugEnabled()
	{
		return logger.isLoggable(Level.FINE);
	}

	public boolean isVerboseEnabled()
	{
		return logger.isLoggable(Level.FINEST);
	}

	public void beginTimer(String sName)
	{
		timers.get().put(sName, System.nanoTime());
	}

	/**
	 * Logs at debug level the time since beginTimer of the same name on this thread.
	 */
	public void endTimer(String sName)
	{
		// The entry is removed even with debug off, so entries never pile up. An endTimer without
		// a matching beginTimer logs nothing.
		Long start = timers.get().remove(sName);
		if (start != null && isDebugEnabled())
			debug(sName + " took " + (System.nanoTime() - start) / 1000000 + " ms");
	}
}
