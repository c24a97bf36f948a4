/*
 * Holds the one shared home for YFS_INVENTORY_SUPERSESSION and makes empty
 * YFS_Inventory_Supersession objects.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Inventory_Supersession;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/**
 * The SQL of YFS_INVENTORY_SUPERSESSION.
 */
public class YFS_Inventory_SupersessionDBHome extends YFCDBHome<YFS_Inventory_Supersession>
{
	private static final YFS_Inventory_SupersessionDBHome instance = new YFS_Inventory_SupersessionDBHome();

	public static YFS_Inventory_SupersessionDBHome getInstance()
	{
		return instance;
	}

	private YFS_Inventory_SupersessionDBHome()
	{
		// ITEM_ID, UOM and SUPERSEDED_BY_ITEM_ID take the explicit names ItemID, UnitOfMeasure and
		// SupersededByItemID. The other columns keep their camel-case names.
		super("YFS_INVENTORY_SUPERSESSION", "InventorySupersession", "INVENTORY_SUPERSESSION_KEY,ORGANIZATION_CODE,ITEM_ID:ItemID,UOM:UnitOfMeasure,SUPERSEDED_BY_ITEM_ID:SupersededByItemID,EFFECTIVE_DATE,EXPIRATION_DATE");
	}

	protected YFS_Inventory_Supersession newEntity()
	{
		return new YFS_Inventory_Supersession();
	}
}
