package com.pelmevel.ycm.business.search;

import com.pelmevel.shared.dbi.YFS_Item;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.business.search.YCPIndexSetBuilder;
import com.pelmevel.yfc.dom.YFCElement;

import org.apache.lucene.document.Document;

/**
 * Indexes the assets of an item.
 */
public class YCMCatalogIndexAssetBuilder extends YCMCatalogIndexEntityBuilder
{
	public YCMCatalogIndexAssetBuilder(String searchIndexProcessKey)
	{
		super(searchIndexProcessKey);
	}

	/**
	 * Adds the configured fields of each asset of the item.
	 * 
	 * @param ctx - The environment object
	 * @param indexDocument - The Document object for which fields are being built
	 * @param entityNode - The XML configuration node of the Asset entity
	 * @param builder - The search index builder
	 * @param oItem - The item being indexed
	 * @param parentEntityConfigName - The name of the parent entity
	 * @return Document
	 */
	public Document addAssetInfoToDoc(YFSContext ctx, Document indexDocument, YFCElement entityNode, YCPIndexSetBuilder builder,
			YFS_Item oItem, String parentEntityConfigName)
	{
		// The inherited per-record handling is used unchanged, so every asset the relationship
		// returns gets its configured fields.
		return addRelatedRecordsToDoc(indexDocument, entityNode, builder, oItem, parentEntityConfigName);
	}
}
