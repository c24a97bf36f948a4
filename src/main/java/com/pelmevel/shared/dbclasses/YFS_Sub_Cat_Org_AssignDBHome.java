/*
 * Holds the one shared home for YFS_SUB_CAT_ORG_ASSIGN and makes empty YFS_Sub_Cat_Org_Assign
 * objects for it.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Sub_Cat_Org_Assign;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/**
 * The SQL of YFS_SUB_CAT_ORG_ASSIGN.
 */
public class YFS_Sub_Cat_Org_AssignDBHome extends YFCDBHome<YFS_Sub_Cat_Org_Assign>
{
	private static final YFS_Sub_Cat_Org_AssignDBHome instance = new YFS_Sub_Cat_Org_AssignDBHome();

	public static YFS_Sub_Cat_Org_AssignDBHome getInstance()
	{
		return instance;
	}

	private YFS_Sub_Cat_Org_AssignDBHome()
	{
		// No column here gets an explicit name, so each one is known by its camel-case form.
		super("YFS_SUB_CAT_ORG_ASSIGN", "SubCatOrgAssign", "SUB_CAT_ORG_ASSIGN_KEY,ORGANIZATION_CODE,SUB_CAT_ORG_CODE");
	}

	protected YFS_Sub_Cat_Org_Assign newEntity()
	{
		return new YFS_Sub_Cat_Org_Assign();
	}
}
