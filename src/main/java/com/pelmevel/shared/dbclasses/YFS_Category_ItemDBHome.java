/*
 * Holds the one shared home for YFS_CATEGORY_ITEM, which links categories to items, and makes
 * empty YFS_Category_Item objects.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Category_Item;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/**
 * The SQL of YFS_CATEGORY_ITEM.
 */
public class YFS_Category_ItemDBHome extends YFCDBHome<YFS_Category_Item>
{
	private static final YFS_Category_ItemDBHome instance = new YFS_Category_ItemDBHome();

	public static YFS_Category_ItemDBHome getInstance()
	{
		return instance;
	}

	private YFS_Category_ItemDBHome()
	{
		// YFS_Item lists these rows by ITEM_KEY, and YFS_Category_Item turns CATEGORY_KEY into a
		// YFS_Category.
		super("YFS_CATEGORY_ITEM", "CategoryItem", "CATEGORY_ITEM_KEY,CATEGORY_KEY,ITEM_KEY");
	}

	protected YFS_Category_Item newEntity()
	{
		return new YFS_Category_Item();
	}
}
