package com.pelmevel.ycm.business.search;

import com.pelmevel.shared.dbi.YFS_Category;
import com.pelmevel.shared.dbi.YFS_Category_Item;
import com.pelmevel.shared.dbi.YFS_Item;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.business.search.YCPIndexSetBuilder;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import org.apache.lucene.document.Document;

/**
 * Indexes the active categories of an item.
 */
public class YCMCatalogIndexCategoryBuilder extends YCMCatalogIndexEntityBuilder
{
	/**
	 * The category status is compared as a string; a category in any other status is not indexed.
	 */
	private static final String ACTIVE_STATUS = "3000";

	public YCMCatalogIndexCategoryBuilder(String searchIndexProcessKey)
	{
		super(searchIndexProcessKey);
	}

	/**
	 * Adds, for each category item of the item whose category is active, the configured fields
	 * of the category item and those of a nested &lt;Entity RelationshipName="Category"&gt; from
	 * its category.
	 * 
	 * @param ctx - The environment object
	 * @param indexDocument - The Document object for which fields are being built
	 * @param entityNode - The XML configuration node of the Category_Item entity
	 * @param builder - The search index builder
	 * @param oItem - The item being indexed
	 * @param parentEntityConfigName - The name of the parent entity
	 * @return Document
	 */
	public Document addCategoryInfoToDoc(YFSContext ctx, Document indexDocument, YFCElement entityNode, YCPIndexSetBuilder builder,
			YFS_Item oItem, String parentEntityConfigName)
	{
		return addRelatedRecordsToDoc(indexDocument, entityNode, builder, oItem, parentEntityConfigName);
	}

	@Override
	protected void addRecordToDoc(Document indexDocument, YFCElement entityNode, YCPIndexSetBuilder builder, YFCEntity oRecord)
	{
		// With a nested Entity the category comes through its relationship and adds its own
		// fields; without one, getCategory is read only for the status check.
		YFCElement eCategoryNode = entityNode.getChildElement("Entity");
		YFS_Category oCategory = (YFS_Category) (eCategoryNode == null ? ((YFS_Category_Item) oRecord).getCategory()
				: YCMCatalogIndexSetBuilderUtility.invokeOneToOneRelationshipMethod(oRecord, eCategoryNode));
		// A null category counts as inactive, so the category item adds nothing.
		if (oCategory == null || !YFCCommon.equals(oCategory.getStatus(), ACTIVE_STATUS))
			return;
		// The category item's fields go before the category's fields.
		super.addRecordToDoc(indexDocument, entityNode, builder, oRecord);
		if (eCategoryNode != null)
			addAttributeFields(indexDocument, eCategoryNode, builder, oCategory);
	}
}
