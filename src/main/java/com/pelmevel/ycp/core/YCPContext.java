package com.pelmevel.ycp.core;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * The context of the running program: opens its connection from the settings yfs.db.url,
 * yfs.db.user and yfs.db.password, and throws when it cannot.
 */
public class YCPContext extends YFSContext
{
	public YCPContext(String sUserId, String sType)
	{
		// The connection is opened in a static method because nothing can run before the super
		// call.
		super(openConnection(), sUserId);
	}

	private static Connection openConnection()
	{
		try {
			return DriverManager.getConnection(YFSSystem.getProperty("yfs.db.url"),
					YFSSystem.getProperty("yfs.db.user"), YFSSystem.getProperty("yfs.db.password"));
		}
		catch (Exception e) {
			YFCException ex = new YFCException(e, "YFC0003_NO_CONNECTION");
			// Only the URL is put on the exception, not the user or password.
			ex.setAttribute("yfs.db.url", YFSSystem.getProperty("yfs.db.url"));
			throw ex;
		}
	}
}
