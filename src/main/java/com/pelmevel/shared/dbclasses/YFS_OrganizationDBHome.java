/*
 * Holds the one shared home for YFS_ORGANIZATION and makes empty YFS_Organization objects for it.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/**
 * The SQL of YFS_ORGANIZATION.
 */
public class YFS_OrganizationDBHome extends YFCDBHome<YFS_Organization>
{
	private static final YFS_OrganizationDBHome instance = new YFS_OrganizationDBHome();

	public static YFS_OrganizationDBHome getInstance()
	{
		return instance;
	}

	private YFS_OrganizationDBHome()
	{
		// YFS_Organization reads ORGANIZATION_CODE and CATALOG_ORGANIZATION_CODE as
		// OrganizationCode and CatalogOrganizationCode.
		super("YFS_ORGANIZATION", "Organization", "ORGANIZATION_CODE,ORGANIZATION_NAME,CATALOG_ORGANIZATION_CODE");
	}

	protected YFS_Organization newEntity()
	{
		return new YFS_Organization();
	}
}
