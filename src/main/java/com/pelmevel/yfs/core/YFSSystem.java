package com.pelmevel.yfs.core;

import com.pelmevel.yfc.util.YFCException;

import java.io.InputStream;
import java.util.Properties;

/**
 * The settings: yfs.properties on the class path, where a Java system property of the same
 * name wins.
 */
public class YFSSystem
{
	/**
	 * Loaded once on first use and then kept, so later changes to the file are not seen.
	 */
	private static Properties props;

	public static String getProperty(String sName)
	{
		// System properties are read on every call, so System.setProperty takes effect at once,
		// which the tests rely on.
		String sValue = System.getProperty(sName);
		return sValue != null ? sValue : getProperties().getProperty(sName);
	}

	/**
	 * Synchronized so that concurrent first calls load the file only once.
	 */
	private static synchronized Properties getProperties()
	{
		if (props == null)
		{
			Properties p = new Properties();
			try (InputStream in = YFSSystem.class.getResourceAsStream("/yfs.properties")) {
				// A missing file gives empty settings rather than an error.
				if (in != null)
					p.load(in);
			}
			catch (Exception e) {
				throw new YFCException(e, "UnhandledException");
			}
			props = p;
		}
		return props;
	}
}
