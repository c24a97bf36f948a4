package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_ItemDBHome;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

/**
 * A row of YFS_ITEM.
 */
public class YFS_Item extends YFCEntity
{
	public YFCDBHome<YFS_Item> getHome()
	{
		return YFS_ItemDBHome.getInstance();
	}

	public String getItem_Key()
	{
		return getString("ItemKey");
	}

	public String getItem_Id()
	{
		return getString("ItemID");
	}

	public String getUom()
	{
		return getString("UnitOfMeasure");
	}

	public String getOrganization_Code()
	{
		return getString("OrganizationCode");
	}
}
