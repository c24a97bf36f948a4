/*
 * Wraps one YFS_CATEGORY_ITEM row and can fetch the category it points to through the category
 * home.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_CategoryDBHome;
import com.pelmevel.shared.dbclasses.YFS_Category_ItemDBHome;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

/**
 * A row of YFS_CATEGORY_ITEM.
 */
public class YFS_Category_Item extends YFCEntity
{
	public YFCDBHome<YFS_Category_Item> getHome()
	{
		return YFS_Category_ItemDBHome.getInstance();
	}

	public String getCategory_Key()
	{
		return getString("CategoryKey");
	}

	public YFS_Category getCategory()
	{
		// Runs a new key lookup on each call, using this row's own context.
		return YFS_CategoryDBHome.getInstance().selectWithKey(getContext(), getCategory_Key());
	}
}
