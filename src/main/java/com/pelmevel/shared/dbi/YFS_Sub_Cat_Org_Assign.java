/*
 * Binds the YFCEntity row type of YFS_SUB_CAT_ORG_ASSIGN to its database home; getHome returns the
 * instance from YFS_Sub_Cat_Org_AssignDBHome.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_Sub_Cat_Org_AssignDBHome;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

/**
 * A row of YFS_SUB_CAT_ORG_ASSIGN.
 */
public class YFS_Sub_Cat_Org_Assign extends YFCEntity
{
	public YFCDBHome<YFS_Sub_Cat_Org_Assign> getHome()
	{
		return YFS_Sub_Cat_Org_AssignDBHome.getInstance();
	}
}
