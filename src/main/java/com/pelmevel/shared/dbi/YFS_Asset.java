/*
 * Wraps one YFS_ASSET row and only links it to its shared home.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_AssetDBHome;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

/**
 * A row of YFS_ASSET.
 */
public class YFS_Asset extends YFCEntity
{
	public YFCDBHome<YFS_Asset> getHome()
	{
		return YFS_AssetDBHome.getInstance();
	}
}
