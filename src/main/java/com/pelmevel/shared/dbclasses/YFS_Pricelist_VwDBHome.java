/*
 * Holds the one shared home for YFS_PRICELIST_VW and makes empty YFS_Pricelist_Vw objects for it.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Pricelist_Vw;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/**
 * The SQL of YFS_PRICELIST_VW.
 */
public class YFS_Pricelist_VwDBHome extends YFCDBHome<YFS_Pricelist_Vw>
{
	private static final YFS_Pricelist_VwDBHome instance = new YFS_Pricelist_VwDBHome();

	public static YFS_Pricelist_VwDBHome getInstance()
	{
		return instance;
	}

	private YFS_Pricelist_VwDBHome()
	{
		// YFS_Item queries this by ITEM_ID and UOM alone. ORGANIZATION_CODE can then be read from
		// each returned line.
		super("YFS_PRICELIST_VW", "PricelistVw", "PRICELIST_LINE_KEY,ORGANIZATION_CODE,PRICELIST_NAME,ITEM_ID:ItemID,UOM:UnitOfMeasure,LIST_PRICE,MAX_MODIFYTS");
	}

	protected YFS_Pricelist_Vw newEntity()
	{
		return new YFS_Pricelist_Vw();
	}
}
