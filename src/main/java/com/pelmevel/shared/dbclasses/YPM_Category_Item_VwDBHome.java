/*
 * Holds the one shared home for YPM_CATEGORY_ITEM_VW and makes empty YPM_Category_Item_Vw objects
 * for it.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YPM_Category_Item_Vw;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/**
 * The SQL of YPM_CATEGORY_ITEM_VW.
 */
public class YPM_Category_Item_VwDBHome extends YFCDBHome<YPM_Category_Item_Vw>
{
	private static final YPM_Category_Item_VwDBHome instance = new YPM_Category_Item_VwDBHome();

	public static YPM_Category_Item_VwDBHome getInstance()
	{
		return instance;
	}

	private YPM_Category_Item_VwDBHome()
	{
		// Only three columns are listed: ITEM_VW_KEY, CATEGORY_PATH and ORGANIZATION_CODE.
		super("YPM_CATEGORY_ITEM_VW", "CategoryItemVw", "ITEM_VW_KEY,CATEGORY_PATH,ORGANIZATION_CODE");
	}

	protected YPM_Category_Item_Vw newEntity()
	{
		return new YPM_Category_Item_Vw();
	}
}
