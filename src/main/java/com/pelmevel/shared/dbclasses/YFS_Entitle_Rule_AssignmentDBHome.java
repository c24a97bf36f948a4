/*
 * Holds the one shared home for YFS_ENTITLE_RULE_ASSIGNMENT. It passes the table, the
 * EntitlementRuleAssignment name and the columns to YFCDBHome, and makes empty
 * YFS_Entitle_Rule_Assignment objects.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Entitle_Rule_Assignment;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/**
 * The SQL of YFS_ENTITLE_RULE_ASSIGNMENT.
 */
public class YFS_Entitle_Rule_AssignmentDBHome extends YFCDBHome<YFS_Entitle_Rule_Assignment>
{
	private static final YFS_Entitle_Rule_AssignmentDBHome instance = new YFS_Entitle_Rule_AssignmentDBHome();

	public static YFS_Entitle_Rule_AssignmentDBHome getInstance()
	{
		return instance;
	}

	private YFS_Entitle_Rule_AssignmentDBHome()
	{
		// ENTITLEMENT_RULE_HDR_KEY is named EntitlementRuleKey, the same name the header table
		// gives its own key column.
		super("YFS_ENTITLE_RULE_ASSIGNMENT", "EntitlementRuleAssignment", "ENTITLE_RULE_ASSIGNMENT_KEY:EntitlementRuleAssignmentKey,ENTITLEMENT_RULE_HDR_KEY:EntitlementRuleKey,ORGANIZATION_CODE,ASSIGN_TO_ORGANIZATION_CODE,CUSTOMER_ID:CustomerID,CUSTOMER_TYPE,CUSTOMER_LEVEL,REGION_KEY");
	}

	protected YFS_Entitle_Rule_Assignment newEntity()
	{
		return new YFS_Entitle_Rule_Assignment();
	}
}
