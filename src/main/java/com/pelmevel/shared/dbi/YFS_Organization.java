/*
 * Wraps one YFS_ORGANIZATION row and reads its organization code and its catalog organization
 * code.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

/**
 * A row of YFS_ORGANIZATION.
 */
public class YFS_Organization extends YFCEntity
{
	public YFCDBHome<YFS_Organization> getHome()
	{
		return YFS_OrganizationDBHome.getInstance();
	}

	public String getOrganization_Code()
	{
		return getString("OrganizationCode");
	}

	public String getCatalog_Organization_Code()
	{
		return getString("CatalogOrganizationCode");
	}
}
