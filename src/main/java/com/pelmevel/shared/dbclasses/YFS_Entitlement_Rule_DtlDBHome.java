/*
 * Holds the one shared home for YFS_ENTITLEMENT_RULE_DTL and makes empty YFS_Entitlement_Rule_Dtl
 * objects for it.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Entitlement_Rule_Dtl;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/**
 * The SQL of YFS_ENTITLEMENT_RULE_DTL.
 */
public class YFS_Entitlement_Rule_DtlDBHome extends YFCDBHome<YFS_Entitlement_Rule_Dtl>
{
	private static final YFS_Entitlement_Rule_DtlDBHome instance = new YFS_Entitlement_Rule_DtlDBHome();

	public static YFS_Entitlement_Rule_DtlDBHome getInstance()
	{
		return instance;
	}

	private YFS_Entitlement_Rule_DtlDBHome()
	{
		// A value sits in VALUE, DOUBLE_VALUE or INTEGER_VALUE, which YFS_Entitlement_Rule_Dtl
		// reads as a String, a double and a long. The header lists its details by
		// ENTITLEMENT_RULE_HDR_KEY.
		super("YFS_ENTITLEMENT_RULE_DTL", "EntitlementRuleDetail", "ENTITLEMENT_RULE_DTL_KEY:EntitlementRuleDetailKey,ENTITLEMENT_RULE_HDR_KEY:EntitlementRuleKey,INCLUSION_FLAG,SOURCE_TYPE,CATEGORY_KEY,ATTRIBUTE_ID:AttributeID,ATTRIBUTE_DOMAIN_ID:AttributeDomainID,VALUE,DOUBLE_VALUE,INTEGER_VALUE");
	}

	protected YFS_Entitlement_Rule_Dtl newEntity()
	{
		return new YFS_Entitlement_Rule_Dtl();
	}
}
