/*
 * Wraps one YFS_ENTITLE_RULE_DTL_ITEM row and reads its ItemID and UnitOfMeasure.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_Entitle_Rule_Dtl_ItemDBHome;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

/**
 * A row of YFS_ENTITLE_RULE_DTL_ITEM.
 */
public class YFS_Entitle_Rule_Dtl_Item extends YFCEntity
{
	public YFCDBHome<YFS_Entitle_Rule_Dtl_Item> getHome()
	{
		return YFS_Entitle_Rule_Dtl_ItemDBHome.getInstance();
	}

	public String getItem_Id()
	{
		return getString("ItemID");
	}

	public String getUom()
	{
		return getString("UnitOfMeasure");
	}
}
