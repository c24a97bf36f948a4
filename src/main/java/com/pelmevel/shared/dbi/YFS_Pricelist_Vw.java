/*
 * Wraps one row of YFS_PRICELIST_VW and reads its OrganizationCode.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_Pricelist_VwDBHome;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

/**
 * A row of YFS_PRICELIST_VW.
 */
public class YFS_Pricelist_Vw extends YFCEntity
{
	public YFCDBHome<YFS_Pricelist_Vw> getHome()
	{
		return YFS_Pricelist_VwDBHome.getInstance();
	}

	public String getOrganization_Code()
	{
		return getString("OrganizationCode");
	}
}
