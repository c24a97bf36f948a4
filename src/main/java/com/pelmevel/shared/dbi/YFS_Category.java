/*
 * Wraps one YFS_CATEGORY row. getHome returns its shared home, and the getters read the category
 * key, path and status by name.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_CategoryDBHome;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

/**
 * A row of YFS_CATEGORY.
 */
public class YFS_Category extends YFCEntity
{
	public YFCDBHome<YFS_Category> getHome()
	{
		return YFS_CategoryDBHome.getInstance();
	}

	public String getCategory_Key()
	{
		return getString("CategoryKey");
	}

	public String getCategory_Path()
	{
		return getString("CategoryPath");
	}

	public String getStatus()
	{
		return getString("Status");
	}
}
