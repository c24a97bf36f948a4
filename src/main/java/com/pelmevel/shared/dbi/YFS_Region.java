/*
 * Wraps one YFS_REGION row and reads its RegionKey.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_RegionDBHome;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

/**
 * A row of YFS_REGION.
 */
public class YFS_Region extends YFCEntity
{
	public YFCDBHome<YFS_Region> getHome()
	{
		return YFS_RegionDBHome.getInstance();
	}

	public String getRegion_Key()
	{
		return getString("RegionKey");
	}
}
