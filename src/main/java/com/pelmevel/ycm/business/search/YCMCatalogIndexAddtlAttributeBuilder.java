package com.pelmevel.ycm.business.search;

import com.pelmevel.shared.dbi.YFS_Additional_Attribute;
import com.pelmevel.shared.dbi.YFS_Category_Item;
import com.pelmevel.shared.dbi.YFS_Item;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.business.search.YCPIndexSetBuilder;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.List;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * Indexes the additional attributes of an item and collects the values of the facet attributes
 * by category.
 */
public class YCMCatalogIndexAddtlAttributeBuilder extends YCMCatalogIndexEntityBuilder
{
	/**
	 * The caller's map is kept by reference and filled in place, so the caller sees every value
	 * added.
	 */
	private final Map mapFacets;
	private YFS_Item oItem;
	private List colSearchIndexFacetList;
	private List<YFS_Category_Item> colCategoryItems;

	/**
	 * @param searchIndexProcessKey - The currently executing search index process module
	 * @param mapFacets - The facet map: category key to attribute name to the set of values
	 */
	public YCMCatalogIndexAddtlAttributeBuilder(String searchIndexProcessKey, Map mapFacets)
	{
		super(searchIndexProcessKey);
		this.mapFacets = mapFacets;
	}

	/**
	 * Adds a field per additional attribute of the item, named by its NAME with its VALUE (and
	 * the configured fields of the record), and adds the values of the facet attributes to the
	 * facet map under each category of the item.
	 * 
	 * @param ctx - The environment object
	 * @param indexDocument - The Document object for which fields are being built
	 * @param entityNode - The XML configuration node of the Item_Attr entity
	 * @param builder - The search index builder
	 * @param searchIndexTriggerKey - The key of the search index trigger
	 * @param oItem - The item being indexed
	 * @param colSearchIndexFacetList - The facet names of the search index
	 * @return Document
	 */
	public Document addAdditionalAttributesToDoc(YFSContext ctx, Document indexDocument, YFCElement entityNode, YCPIndexSetBuilder builder,
			String searchIndexTriggerKey, YFS_Item oItem, List colSearchIndexFacetList)
	{
		// Per-item state, set before each item so facet values are never filed under a previous
		// item's categories.
		this.oItem = oItem;
		this.colSearchIndexFacetList = colSearchIndexFacetList;
		// Reset so the lazy read below fetches this item's categories, not those of the last item.
		this.colCategoryItems = null;
		return addRelatedRecordsToDoc(indexDocument, entityNode, builder, oItem, "search index trigger " + searchIndexTriggerKey);
	}

	@Override
	protected void addRecordToDoc(Document indexDocument, YFCElement entityNode, YCPIndexSetBuilder builder, YFCEntity oRecord)
	{
		super.addRecordToDoc(indexDocument, entityNode, builder, oRecord);
		YFS_Additional_Attribute oAttribute = (YFS_Additional_Attribute) oRecord;
		// Named by the attribute's NAME, stored and ANALYZED; a null VALUE gives no field and also
		// skips the facet step.
		Field oField = builder.createIndexField(oAttribute.getName(), oAttribute.getValue(), true, null);
		if (oField == null)
			return;
		indexDocument.add(oField);
		// Only attributes listed as facets go to the facet map; a null facet list means none do.
		if (colSearchIndexFacetList == null || !colSearchIndexFacetList.contains(oAttribute.getName()))
			return;
		// The item's categories are read once, at its first facet attribute.
		if (colCategoryItems == null)
			colCategoryItems = oItem.getCategoryItemList();
		// An item in two categories adds the value under both category keys.
		for (YFS_Category_Item oCategoryItem : colCategoryItems)
			YCMCatalogIndexSetBuilderUtility.addAttributeToCacheMap(oCategoryItem.getCategory_Key(), oAttribute.getName(),
					oAttribute.getValue(), mapFacets);
	}
}
