/*
 * Wraps one YFS_ENTITLEMENT_RULE_HDR row. It reads its key, organization and
 * StartWithAllCatalogItems, and lists the detail rows that carry its key.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_Entitlement_Rule_DtlDBHome;
import com.pelmevel.shared.dbclasses.YFS_Entitlement_Rule_HdrDBHome;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

import java.util.List;

/**
 * A row of YFS_ENTITLEMENT_RULE_HDR.
 */
public class YFS_Entitlement_Rule_Hdr extends YFCEntity
{
	public YFCDBHome<YFS_Entitlement_Rule_Hdr> getHome()
	{
		return YFS_Entitlement_Rule_HdrDBHome.getInstance();
	}

	public String getEntitlement_Rule_Hdr_Key()
	{
		return getString("EntitlementRuleKey");
	}

	public String getOrganization_Code()
	{
		return getString("OrganizationCode");
	}

	public String getStart_With_All_Catalog_Items()
	{
		return getString("StartWithAllCatalogItems");
	}

	public List<YFS_Entitlement_Rule_Dtl> getEntitlementRuleDetailList()
	{
		// Matches the details' ENTITLEMENT_RULE_HDR_KEY column against this header's
		// EntitlementRuleKey. This runs a new query on every call.
		return YFS_Entitlement_Rule_DtlDBHome.getInstance().listWithColumnValue(getContext(), "ENTITLEMENT_RULE_HDR_KEY",
				getEntitlement_Rule_Hdr_Key());
	}
}
