/*
 * Binds the YPM_CATEGORY_ITEM_VW row type to its database home, which also supplies the table
 * name.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YPM_Category_Item_VwDBHome;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

/**
 * A row of YPM_CATEGORY_ITEM_VW.
 */
public class YPM_Category_Item_Vw extends YFCEntity
{
	public YFCDBHome<YPM_Category_Item_Vw> getHome()
	{
		return YPM_Category_Item_VwDBHome.getInstance();
	}

	public static String getTableCode()
	{
		// Asks the home, not a row, so callers need no entity object to get the table name.
		return YPM_Category_Item_VwDBHome.getInstance().getTableName();
	}
}
