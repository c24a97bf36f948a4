package com.pelmevel.shared.ycp;

import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbi.YFS_Organization;

/**
 * Reads the configuration records the entitlement code asks for.
 */
public class YCPFactory
{
	/**
	 * Created when the class loads, so getInstance needs no locking and always returns this one
	 * object.
	 */
	private static final YCPFactory instance = new YCPFactory();

	public static YCPFactory getInstance()
	{
		return instance;
	}

	/**
	 * The organization with this code, or null when there is none.
	 */
	public YFS_Organization getOrganization(YFSContext ctx, String sOrgCode)
	{
		return YFS_OrganizationDBHome.getInstance().selectWithKey(ctx, sOrgCode);
	}
}
