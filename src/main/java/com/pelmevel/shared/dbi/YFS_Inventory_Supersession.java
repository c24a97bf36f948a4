/*
 * Wraps one YFS_INVENTORY_SUPERSESSION row and only links it to its shared home.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_Inventory_SupersessionDBHome;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

/**
 * A row of YFS_INVENTORY_SUPERSESSION.
 */
public class YFS_Inventory_Supersession extends YFCEntity
{
	public YFCDBHome<YFS_Inventory_Supersession> getHome()
	{
		return YFS_Inventory_SupersessionDBHome.getInstance();
	}
}
