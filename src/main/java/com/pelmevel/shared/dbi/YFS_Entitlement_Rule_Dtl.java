/*
 * Wraps one YFS_ENTITLEMENT_RULE_DTL row. The getters read the flags and the value in three forms,
 * and the related lookups fetch the category and the detail items that belong to this detail.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_CategoryDBHome;
import com.pelmevel.shared.dbclasses.YFS_Entitle_Rule_Dtl_ItemDBHome;
import com.pelmevel.shared.dbclasses.YFS_Entitlement_Rule_DtlDBHome;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

import java.util.List;

/**
 * A row of YFS_ENTITLEMENT_RULE_DTL.
 */
public class YFS_Entitlement_Rule_Dtl extends YFCEntity
{
	public YFCDBHome<YFS_Entitlement_Rule_Dtl> getHome()
	{
		return YFS_Entitlement_Rule_DtlDBHome.getInstance();
	}

	public String getEntitlement_Rule_Dtl_Key()
	{
		return getString("EntitlementRuleDetailKey");
	}

	public String getInclusion_Flag()
	{
		return getString("InclusionFlag");
	}

	public String getSource_Type()
	{
		return getString("SourceType");
	}

	public String getAttribute_Id()
	{
		return getString("AttributeID");
	}

	public String getAttribute_Domain_Id()
	{
		return getString("AttributeDomainID");
	}

	public String getValue()
	{
		return getString("Value");
	}

	public double getDouble_Value()
	{
		// DoubleValue and IntegerValue are separate columns from Value; each getter reads only its
		// own column.
		return getDouble("DoubleValue");
	}

	public long getInteger_Value()
	{
		// IntegerValue is returned as a long, not an int.
		return getLong("IntegerValue");
	}

	public YFS_Category getCategory()
	{
		// Resolves CategoryKey through the category home each time it is called.
		return YFS_CategoryDBHome.getInstance().selectWithKey(getContext(), getString("CategoryKey"));
	}

	public List<YFS_Entitle_Rule_Dtl_Item> getEntitlementRuleDetailItemList()
	{
		// Matches the items' ENTITLEMENT_RULE_DTL_KEY column against this row's key, which is read
		// as EntitlementRuleDetailKey on both tables.
		return YFS_Entitle_Rule_Dtl_ItemDBHome.getInstance().listWithColumnValue(getContext(), "ENTITLEMENT_RULE_DTL_KEY",
				getEntitlement_Rule_Dtl_Key());
	}
}
