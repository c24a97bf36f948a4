package com.pelmevel.ycm.business.search;

import com.pelmevel.shared.dbclasses.YFS_Inventory_SupersessionDBHome;
import com.pelmevel.shared.dbi.YFS_Item;
import com.pelmevel.ycp.business.search.YCPIndexSetBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import org.apache.lucene.document.Field;

/**
 * The index fields of an item that custom logic computes.
 */
public class YCMCatalogIndexItemBuilder
{
	private static YFCLogCategory cat = YFCLogCategory.instance(YCMCatalogIndexItemBuilder.class);
	private final String searchIndexProcessKey;

	/**
	 * @param searchIndexProcessKey - The currently executing search index process module
	 */
	public YCMCatalogIndexItemBuilder(String searchIndexProcessKey)
	{
		this.searchIndexProcessKey = searchIndexProcessKey;
	}

	/**
	 * A field, named as the configuration says, with "Y" when an effective inventory
	 * supersession (effective now, not yet expired) names the item, else "N".
	 * 
	 * @param oItem - The item being indexed
	 * @param config - The field configuration element
	 * @param builder - The search index builder
	 * @param entityName - The name of the entity
	 * @return Field
	 */
	public Field isItemSuperseded(YFS_Item oItem, YFCElement config, YCPIndexSetBuilder builder, String entityName)
	{
		// Matches on organization, item and unit of measure; an expiration equal to the current
		// time still counts as effective.
		PLTQueryBuilder oWhere = new PLTQueryBuilder().appendString("ORGANIZATION_CODE", "=", oItem.getOrganization_Code())
				.appendAND().appendString("ITEM_ID", "=", oItem.getItem_Id())
				.appendAND().appendString("UOM", "=", oItem.getUom())
				.appendAND().append("EFFECTIVE_DATE <= CURRENT_TIMESTAMP")
				.appendAND().append("(EXPIRATION_DATE IS NULL OR EXPIRATION_DATE >= CURRENT_TIMESTAMP)");
		// Only whether a row exists matters; two overlapping supersessions still give Y.
		boolean bSuperseded = YFS_Inventory_SupersessionDBHome.getInstance().countWithWhere(oItem.getContext(), oWhere) > 0;
		cat.debug(searchIndexProcessKey + ": " + entityName + " " + oItem.getItem_Id() + " superseded: " + bSuperseded);
		// Never null, since the value is always Y or N.
		return builder.createIndexField(config, bSuperseded ? "Y" : "N");
	}
}
