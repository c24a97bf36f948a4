/*
 * Holds the one shared home for YPM_ITEM_VW and makes empty YPM_Item_Vw objects for it.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YPM_Item_Vw;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/**
 * The SQL of YPM_ITEM_VW.
 */
public class YPM_Item_VwDBHome extends YFCDBHome<YPM_Item_Vw>
{
	private static final YPM_Item_VwDBHome instance = new YPM_Item_VwDBHome();

	public static YPM_Item_VwDBHome getInstance()
	{
		return instance;
	}

	private YPM_Item_VwDBHome()
	{
		super("YPM_ITEM_VW", "ItemVw", "ITEM_VW_KEY,ORGANIZATION_CODE,ITEM_ID:ItemID,UOM:UnitOfMeasure,SUB_CAT_ORG_CODE");
	}

	protected YPM_Item_Vw newEntity()
	{
		return new YPM_Item_Vw();
	}
}
