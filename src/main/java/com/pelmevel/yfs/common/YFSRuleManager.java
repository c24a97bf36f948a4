package com.pelmevel.yfs.common;

import com.pelmevel.shared.dbclasses.YFS_RulesDBHome;
import com.pelmevel.shared.dbi.YFS_Rules;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.util.YFCDataBuf;

/**
 * Reads the rules of an organization (YFS_RULES).
 */
public class YFSRuleManager
{
	/**
	 * The value of the rule of this name for the buffer's EnterpriseCode, or null when it has
	 * none. The third argument is not used here; the callers pass null.
	 */
	public static String getSystemRules(YFSContext ctx, YFCDataBuf oBuf, String sNotUsed, String sRuleName)
	{
		// The rule is looked up for the buffer's EnterpriseCode only; no other organization is
		// tried.
		return getRuleValue(ctx, oBuf.getString("EnterpriseCode"), sRuleName);
	}

	/**
	 * The region schema key of the organization for a purpose and item group: its rule
	 * REGION_SCHEMA_&lt;purpose&gt;_&lt;itemGroup&gt;, or null.
	 */
	public static String getRegionSchemaKey(YFSContext ctx, String sOrgCode, String sPurpose, String sItemGroupCode)
	{
		// For purpose SELLING and item group PROD the rule name is REGION_SCHEMA_SELLING_PROD. A
		// null part becomes the text "null" in the name.
		return getRuleValue(ctx, sOrgCode, "REGION_SCHEMA_" + sPurpose + "_" + sItemGroupCode);
	}

	private static String getRuleValue(YFSContext ctx, String sOrgCode, String sRuleName)
	{
		PLTQueryBuilder oWhere = new PLTQueryBuilder().appendString("ORGANIZATION_CODE", "=", sOrgCode)
				.appendAND().appendString("RULE_SET_FIELD_NAME", "=", sRuleName);
		// No matching row gives null, not an error.
		YFS_Rules oRule = YFS_RulesDBHome.getInstance().selectWithWhere(ctx, oWhere);
		return oRule == null ? null : oRule.getRule_Set_Value();
	}
}
