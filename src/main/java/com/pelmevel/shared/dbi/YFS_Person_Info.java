/*
 * Wraps one YFS_PERSON_INFO row. It reads the country and state, and gives a static way to make a
 * new instance.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_Person_InfoDBHome;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

/**
 * A row of YFS_PERSON_INFO.
 */
public class YFS_Person_Info extends YFCEntity
{
	public YFCDBHome<YFS_Person_Info> getHome()
	{
		return YFS_Person_InfoDBHome.getInstance();
	}

	public String getCountry()
	{
		return getString("Country");
	}

	public String getState()
	{
		return getString("State");
	}

	public static YFS_Person_Info newInstance()
	{
		// Returns an entity with no context set.
		return new YFS_Person_Info();
	}
}
