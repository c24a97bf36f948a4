/*
 * Carries the state of one API call: a JDBC connection, user ID, program ID, a data-security flag
 * and output templates keyed by API name. getDBDate runs a query on that same connection, so it
 * works only before close releases the connection.
 */
package com.pelmevel.shared.ycp;

import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * The environment of one API call: its database connection (auto-commit), user, program,
 * data-security switch and the API output templates set on it.
 */
public class YFSContext
{
	private final Connection conn;
	private final String sUserId;
	private String sProgID;
	private boolean bDataSecurityExtensionDisabled;
	/**
	 * Setting a template again for an API name replaces the old one, and a name that was never set
	 * reads back as null.
	 */
	private final Map<String, YFCDocument> mapApiTemplates = new HashMap<String, YFCDocument>();

	protected YFSContext(Connection conn, String sUserId)
	{
		this.conn = conn;
		this.sUserId = sUserId;
	}

	public Connection getConnection()
	{
		return conn;
	}

	public String getUserId()
	{
		return sUserId;
	}

	public String getProgID()
	{
		return sProgID;
	}

	public void setProgID(String sProgID)
	{
		this.sProgID = sProgID;
	}

	public void setDataSecurityExtensionDisabled(boolean bDisabled)
	{
		this.bDataSecurityExtensionDisabled = bDisabled;
	}

	public void setApiTemplate(String sApiName, YFCDocument templ)
	{
		mapApiTemplates.put(sApiName, templ);
	}

	public YFCDocument getApiTemplate(String sApiName)
	{
		return mapApiTemplates.get(sApiName);
	}

	/**
	 * The database's current time.
	 */
	public YDate getDBDate()
	{
		// Try-with-resources closes the statement and result set but leaves the connection open.
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT CURRENT_TIMESTAMP")) {
			rs.next();
			return new YDate(rs.getTimestamp(1).getTime());
		}
		catch (SQLException e) {
			// SQL failures become an unchecked YFCException coded YFC0002_SQL_ERROR, as in close.
			throw new YFCException(e, "YFC0002_SQL_ERROR");
		}
	}

	public void close()
	{
		try {
			conn.close();
		}
		catch (SQLException e) {
			throw new YFCException(e, "YFC0002_SQL_ERROR");
		}
	}
}
