/*
 * Holds the one shared home for YFS_ENTITLEMENT_RULE_HDR and makes empty YFS_Entitlement_Rule_Hdr
 * objects for it.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Entitlement_Rule_Hdr;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/**
 * The SQL of YFS_ENTITLEMENT_RULE_HDR.
 */
public class YFS_Entitlement_Rule_HdrDBHome extends YFCDBHome<YFS_Entitlement_Rule_Hdr>
{
	private static final YFS_Entitlement_Rule_HdrDBHome instance = new YFS_Entitlement_Rule_HdrDBHome();

	public static YFS_Entitlement_Rule_HdrDBHome getInstance()
	{
		return instance;
	}

	private YFS_Entitlement_Rule_HdrDBHome()
	{
		// The key column is named EntitlementRuleKey, not EntitlementRuleHdrKey, and
		// YFS_Entitlement_Rule_Hdr reads it under that name. ENTITLEMENT_RULE_ID gets
		// EntitlementRuleID.
		super("YFS_ENTITLEMENT_RULE_HDR", "EntitlementRule", "ENTITLEMENT_RULE_HDR_KEY:EntitlementRuleKey,ORGANIZATION_CODE,ENTITLEMENT_RULE_ID:EntitlementRuleID,DESCRIPTION,PURPOSE,EFFECTIVE_FROM_DATE,EFFECTIVE_TO_DATE,START_WITH_ALL_CATALOG_ITEMS");
	}

	protected YFS_Entitlement_Rule_Hdr newEntity()
	{
		return new YFS_Entitlement_Rule_Hdr();
	}
}
