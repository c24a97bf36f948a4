package com.pelmevel.ycm.business.search;

import com.pelmevel.shared.dbi.YFS_Item;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.business.search.YCPIndexSetBuilder;
import com.pelmevel.yfc.dom.YFCElement;

import org.apache.lucene.document.Document;

/**
 * Indexes the entitlement rule detail items that name an item.
 */
public class YCMCatalogIndexItemEntitlementBuilder extends YCMCatalogIndexEntityBuilder
{
	public YCMCatalogIndexItemEntitlementBuilder(String searchIndexProcessKey)
	{
		super(searchIndexProcessKey);
	}

	/**
	 * Adds the configured fields of each entitlement rule detail item with the item's ItemID and
	 * UnitOfMeasure.
	 * 
	 * @param ctx - The environment object
	 * @param indexDocument - The Document object for which fields are being built
	 * @param entityNode - The XML configuration node of the Entitle_Rule_Dtl_Item entity
	 * @param builder - The search index builder
	 * @param oItem - The item being indexed
	 * @param parentEntityConfigName - The name of the parent entity
	 * @return Document
	 */
	public Document addItemEntitlementInfoToDoc(YFSContext ctx, Document indexDocument, YFCElement entityNode, YCPIndexSetBuilder builder,
			YFS_Item oItem, String parentEntityConfigName)
	{
		// No override of addRecordToDoc, so every entitlement rule detail item returned gets its
		// configured fields.
		return addRelatedRecordsToDoc(indexDocument, entityNode, builder, oItem, parentEntityConfigName);
	}
}
