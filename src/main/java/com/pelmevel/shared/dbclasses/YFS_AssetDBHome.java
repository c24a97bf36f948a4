/*
 * Holds the one shared home for YFS_ASSET, set up with the table, the Asset name and the columns,
 * and it makes empty YFS_Asset objects.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Asset;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/**
 * The SQL of YFS_ASSET.
 */
public class YFS_AssetDBHome extends YFCDBHome<YFS_Asset>
{
	private static final YFS_AssetDBHome instance = new YFS_AssetDBHome();

	public static YFS_AssetDBHome getInstance()
	{
		return instance;
	}

	private YFS_AssetDBHome()
	{
		// YFS_Item lists its assets by matching PARENT_KEY to its ItemKey.
		super("YFS_ASSET", "Asset", "ASSET_KEY,PARENT_KEY,ASSET_ID:AssetID,TYPE,CONTENT_LOCATION");
	}

	protected YFS_Asset newEntity()
	{
		return new YFS_Asset();
	}
}
