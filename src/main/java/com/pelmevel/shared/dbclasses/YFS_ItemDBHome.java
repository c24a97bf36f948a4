/*
 * Holds the one shared home for YFS_ITEM and makes empty YFS_Item objects for it.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Item;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/**
 * The SQL of YFS_ITEM.
 */
public class YFS_ItemDBHome extends YFCDBHome<YFS_Item>
{
	private static final YFS_ItemDBHome instance = new YFS_ItemDBHome();

	public static YFS_ItemDBHome getInstance()
	{
		return instance;
	}

	private YFS_ItemDBHome()
	{
		// YFS_Item reads ITEM_KEY, ITEM_ID and UOM as ItemKey, ItemID and UnitOfMeasure.
		super("YFS_ITEM", "Item", "ITEM_KEY,ITEM_ID:ItemID,UOM:UnitOfMeasure,ORGANIZATION_CODE,ITEM_GROUP_CODE,STATUS,SHORT_DESCRIPTION,SUB_CAT_ORG_CODE,MAX_MODIFYTS");
	}

	protected YFS_Item newEntity()
	{
		return new YFS_Item();
	}
}
