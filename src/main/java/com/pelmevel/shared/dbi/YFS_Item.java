/*
 * Wraps one YFS_ITEM row and gathers the rows of other tables that belong to it. Attributes and
 * assets match its key through PARENT_KEY, and category links match through ITEM_KEY. Entitlement
 * detail items and price list lines match through a shared ItemID plus UnitOfMeasure clause.
 * Search field values come back grouped by locale. Each getter runs its own query with the item's
 * context.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YCM_Search_Ext_Field_ValueDBHome;
import com.pelmevel.shared.dbclasses.YFS_Additional_AttributeDBHome;
import com.pelmevel.shared.dbclasses.YFS_AssetDBHome;
import com.pelmevel.shared.dbclasses.YFS_Category_ItemDBHome;
import com.pelmevel.shared.dbclasses.YFS_Entitle_Rule_Dtl_ItemDBHome;
import com.pelmevel.shared.dbclasses.YFS_ItemDBHome;
import com.pelmevel.shared.dbclasses.YFS_Pricelist_VwDBHome;
import com.pelmevel.ycm.business.search.structs.YCMSearchExternalFieldValueStruct;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of YFS_ITEM.
 */
public class YFS_Item extends YFCEntity
{
	public YFCDBHome<YFS_Item> getHome()
	{
		return YFS_ItemDBHome.getInstance();
	}

	public String getItem_Key()
	{
		return getString("ItemKey");
	}

	public String getItem_Id()
	{
		return getString("ItemID");
	}

	public String getUom()
	{
		return getString("UnitOfMeasure");
	}

	public String getOrganization_Code()
	{
		return getString("OrganizationCode");
	}

	public List<YFS_Additional_Attribute> getAdditionalAttributeList()
	{
		// Attributes and assets are both matched through PARENT_KEY, not ITEM_KEY.
		return YFS_Additional_AttributeDBHome.getInstance().listWithColumnValue(getContext(), "PARENT_KEY", getItem_Key());
	}

	public List<YFS_Asset> getAssetList()
	{
		return YFS_AssetDBHome.getInstance().listWithColumnValue(getContext(), "PARENT_KEY", getItem_Key());
	}

	public List<YFS_Category_Item> getCategoryItemList()
	{
		return YFS_Category_ItemDBHome.getInstance().listWithColumnValue(getContext(), "ITEM_KEY", getItem_Key());
	}

	/**
	 * The entitlement rule detail items that name this item's ItemID and UnitOfMeasure.
	 */
	public List<YFS_Entitle_Rule_Dtl_Item> getEntitlementRuleDetailItemList()
	{
		return YFS_Entitle_Rule_Dtl_ItemDBHome.getInstance().listWithWhere(getContext(), getItemIdAndUomWhereClause(), 1000);
	}

	/**
	 * The price list lines of this item's ItemID and UnitOfMeasure, of any organization.
	 */
	public List<YFS_Pricelist_Vw> getPricelistLineList()
	{
		return YFS_Pricelist_VwDBHome.getInstance().listWithWhere(getContext(), getItemIdAndUomWhereClause(), 1000);
	}

	private PLTQueryBuilder getItemIdAndUomWhereClause()
	{
		// A new builder is made on each call, so the two callers never share one. For ItemID A1
		// and UnitOfMeasure EACH, this gives ITEM_ID = A1 AND UOM = EACH.
		return new PLTQueryBuilder().appendString("ITEM_ID", "=", getItem_Id()).appendAND().appendString("UOM", "=", getUom());
	}

	/**
	 * The item's YCM_SEARCH_EXT_FIELD_VALUE rows, by locale code.
	 */
	public Map<String, List<YCMSearchExternalFieldValueStruct>> getAdditionalCatalogIndexInformationListMap()
	{
		// The map is a HashMap, so the order of its keys is not defined; each list keeps the order
		// the rows came back in.
		Map<String, List<YCMSearchExternalFieldValueStruct>> map = new HashMap<String, List<YCMSearchExternalFieldValueStruct>>();
		for (YCM_Search_Ext_Field_Value oValue : YCM_Search_Ext_Field_ValueDBHome.getInstance().listWithColumnValue(getContext(), "ITEM_KEY", getItem_Key()))
		{
			// Rows (en, Color, Red), (fr, Couleur, Rouge) and (en, Size, L) give en: [Color=Red,
			// Size=L] and fr: [Couleur=Rouge].
			List<YCMSearchExternalFieldValueStruct> list = map.get(oValue.getLocale_Code());
			if (list == null)
			{
				list = new ArrayList<YCMSearchExternalFieldValueStruct>();
				// A locale's list is created on its first row. HashMap allows a null key, so rows
				// with a null locale code are grouped under null.
				map.put(oValue.getLocale_Code(), list);
			}
			list.add(new YCMSearchExternalFieldValueStruct(oValue.getIndex_Field_Name(), oValue.getIndex_Field_Value()));
		}
		// With no rows, this returns an empty map, not null.
		return map;
	}
}
