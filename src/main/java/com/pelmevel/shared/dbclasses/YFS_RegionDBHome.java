/*
 * Holds the one shared home for YFS_REGION, set up with the table, the Region name and its
 * columns, and it makes empty YFS_Region objects.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Region;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/**
 * The SQL of YFS_REGION.
 */
public class YFS_RegionDBHome extends YFCDBHome<YFS_Region>
{
	private static final YFS_RegionDBHome instance = new YFS_RegionDBHome();

	public static YFS_RegionDBHome getInstance()
	{
		return instance;
	}

	private YFS_RegionDBHome()
	{
		super("YFS_REGION", "Region", "REGION_KEY,REGION_SCHEMA_KEY,REGION_NAME,COUNTRY,STATE");
	}

	protected YFS_Region newEntity()
	{
		return new YFS_Region();
	}
}
