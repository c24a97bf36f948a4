/*
 * Holds the one shared home for YFS_ENTITLE_RULE_DTL_ITEM and makes empty
 * YFS_Entitle_Rule_Dtl_Item objects for it.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Entitle_Rule_Dtl_Item;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/**
 * The SQL of YFS_ENTITLE_RULE_DTL_ITEM.
 */
public class YFS_Entitle_Rule_Dtl_ItemDBHome extends YFCDBHome<YFS_Entitle_Rule_Dtl_Item>
{
	private static final YFS_Entitle_Rule_Dtl_ItemDBHome instance = new YFS_Entitle_Rule_Dtl_ItemDBHome();

	public static YFS_Entitle_Rule_Dtl_ItemDBHome getInstance()
	{
		return instance;
	}

	private YFS_Entitle_Rule_Dtl_ItemDBHome()
	{
		// YFS_Entitlement_Rule_Dtl filters on ENTITLEMENT_RULE_DTL_KEY. YFS_Item matches ITEM_ID
		// and UOM, which are read as ItemID and UnitOfMeasure.
		super("YFS_ENTITLE_RULE_DTL_ITEM", "EntitlementRuleDetailItem", "ENTITLE_RULE_DTL_ITEM_KEY:EntitlementRuleDetailItemKey,ENTITLEMENT_RULE_DTL_KEY:EntitlementRuleDetailKey,ITEM_ID:ItemID,UOM:UnitOfMeasure");
	}

	protected YFS_Entitle_Rule_Dtl_Item newEntity()
	{
		return new YFS_Entitle_Rule_Dtl_Item();
	}
}
