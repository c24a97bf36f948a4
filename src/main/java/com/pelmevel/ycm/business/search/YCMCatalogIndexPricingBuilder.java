package com.pelmevel.ycm.business.search;

import com.pelmevel.shared.dbi.YFS_Item;
import com.pelmevel.shared.dbi.YFS_Pricelist_Vw;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.business.search.YCPIndexSetBuilder;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Collection;

import org.apache.lucene.document.Document;

/**
 * Indexes the price list lines of an item that belong to its pricing organizations.
 */
public class YCMCatalogIndexPricingBuilder extends YCMCatalogIndexEntityBuilder
{
	/**
	 * Set by addPricingInfoToDoc and read by addRecordToDoc, so it must be set before any record
	 * is added.
	 */
	private Collection<String> colPricingOrgs;

	public YCMCatalogIndexPricingBuilder(String searchIndexProcessKey)
	{
		super(searchIndexProcessKey);
	}

	/**
	 * Adds the configured fields of each price list line (YFS_PRICELIST_VW row) of the item's
	 * ItemID and UnitOfMeasure whose organization is a pricing organization of the item's
	 * catalog organization.
	 * 
	 * @param ctx - The environment object
	 * @param indexDocument - The Document object for which fields are being built
	 * @param entityNode - The XML configuration node of the Pricelist_Header entity
	 * @param builder - The search index builder
	 * @param oItem - The item being indexed; its organization is the catalog organization
	 * @param parentEntityConfigName - The name of the parent entity
	 * @return Document
	 */
	public Document addPricingInfoToDoc(YFSContext ctx, Document indexDocument, YFCElement entityNode, YCPIndexSetBuilder builder,
			YFS_Item oItem, String parentEntityConfigName)
	{
		// Read from the database once per item, before its price list lines are visited.
		colPricingOrgs = new YCMSearchIndexPricingManager(ctx, oItem.getOrganization_Code()).getPricingOrgCollection();
		return addRelatedRecordsToDoc(indexDocument, entityNode, builder, oItem, parentEntityConfigName);
	}

	@Override
	protected void addRecordToDoc(Document indexDocument, YFCElement entityNode, YCPIndexSetBuilder builder, YFCEntity oRecord)
	{
		// Lines of other organizations are skipped: with catalog organization A and one child B,
		// only lines of A or B are indexed.
		if (colPricingOrgs.contains(((YFS_Pricelist_Vw) oRecord).getOrganization_Code()))
			super.addRecordToDoc(indexDocument, entityNode, builder, oRecord);
	}
}
