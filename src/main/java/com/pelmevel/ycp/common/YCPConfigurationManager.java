package com.pelmevel.ycp.common;

import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.ycp.YCPFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Arrays;
import java.util.List;

/**
 * Tells whose records of a configuration table an organization uses.
 */
public class YCPConfigurationManager
{
	private static final YCPConfigurationManager instance = new YCPConfigurationManager();

	/** The tables whose records an organization takes from its catalog organization. */
	private static final List<String> CATALOG_TABLES = Arrays.asList("YFS_ITEM", "YFS_CATEGORY");

	public static YCPConfigurationManager getInstance()
	{
		return instance;
	}

	/**
	 * The organization whose records of the home's table the calling organization uses: for
	 * items and categories its catalog organization when it has one, else the organization
	 * itself. The purpose does not change the answer.
	 */
	public String getCallingOrgCodeWithEntity(YFSContext ctx, String sOrgCode, String sPurpose, YFCDBHome<?> home)
	{
		// Only item and category records come from a catalog organization; every other table
		// answers with sOrgCode unchanged.
		if (CATALOG_TABLES.contains(home.getTableName()))
		{
			YFS_Organization oOrg = YCPFactory.getInstance().getOrganization(ctx, sOrgCode);
			// An unknown organization, or one whose catalog code is void, uses its own records.
			if (oOrg != null && !YFCCommon.isVoid(oOrg.getCatalog_Organization_Code()))
				return oOrg.getCatalog_Organization_Code();
		}
		return sOrgCode;
	}

	/**
	 * "ORGANIZATION_CODE = ?" (unqualified, no WHERE) for the organization whose records of the
	 * home's table the calling organization uses. The third and fourth arguments are not used
	 * here; the callers pass null.
	 */
	public PLTQueryBuilder getWhereClauseForConfigTablesPS(YFSContext ctx, String sOrgCode, String sNotUsed1, String sNotUsed2,
			String sPurpose, YFCDBHome<?> home)
	{
		// A fresh builder has no current table, so the column stays unqualified; made with new
		// PLTQueryBuilder(), it gets its WHERE when run.
		return new PLTQueryBuilder().appendString("ORGANIZATION_CODE", "=", getCallingOrgCodeWithEntity(ctx, sOrgCode, sPurpose, home));
	}
}
