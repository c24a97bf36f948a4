package com.pelmevel.ycm.business.search;

import com.pelmevel.ycp.business.search.YCPIndexSetBuilder;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * The common part of the builders of an item's related records: reads the records through the
 * entity node's RelationshipName and adds, for each record, one index field per configured
 * &lt;Attribute Name IndexFieldName Index/&gt;, valued by the record's attribute of that Name.
 */
abstract class YCMCatalogIndexEntityBuilder
{
	private static YFCLogCategory cat = YFCLogCategory.instance(YCMCatalogIndexEntityBuilder.class);
	private final String searchIndexProcessKey;

	/**
	 * @param searchIndexProcessKey - The currently executing search index process module
	 */
	protected YCMCatalogIndexEntityBuilder(String searchIndexProcessKey)
	{
		this.searchIndexProcessKey = searchIndexProcessKey;
	}

	/**
	 * Adds the fields of each record that the entity node's relationship gives for the parent.
	 * 
	 * @param indexDocument - The Document object for which fields are being built
	 * @param entityNode - The XML configuration node for the related entity
	 * @param builder - The search index builder
	 * @param oParentEntity - The entity whose related records are indexed
	 * @param parentEntityConfigName - The name of the parent entity, for the log
	 * @return Document
	 */
	protected Document addRelatedRecordsToDoc(Document indexDocument, YFCElement entityNode, YCPIndexSetBuilder builder,
			YFCEntity oParentEntity, String parentEntityConfigName)
	{
		// The timer name carries the subclass name, so each builder's time is logged apart.
		String sTimer = getClass().getSimpleName() + ".addRelatedRecordsToDoc";
		cat.beginTimer(sTimer);
		// The relationship must return a list, possibly empty; a null would fail at size() below.
		List colRecords = YCMCatalogIndexSetBuilderUtility.invokeListRelationshipMethod(oParentEntity, entityNode);
		cat.debug(searchIndexProcessKey + ": indexing " + colRecords.size() + " " + entityNode.getAttribute("Name")
				+ " records of " + parentEntityConfigName);
		for (Object oRecord : colRecords)
			addRecordToDoc(indexDocument, entityNode, builder, (YFCEntity) oRecord);
		cat.endTimer(sTimer);
		// The same Document it was given, with the fields added in place.
		return indexDocument;
	}

	/**
	 * Adds the configured fields of one related record; a builder overrides this to skip records
	 * or to add more.
	 */
	protected void addRecordToDoc(Document indexDocument, YFCElement entityNode, YCPIndexSetBuilder builder, YFCEntity oRecord)
	{
		addAttributeFields(indexDocument, entityNode, builder, oRecord);
	}

	/**
	 * Adds one field per &lt;Attribute&gt; of the node, valued by the entity's attribute of that
	 * Name; an attribute without a value gives no field.
	 */
	protected static void addAttributeFields(Document indexDocument, YFCElement entityNode, YCPIndexSetBuilder builder, YFCEntity oEntity)
	{
		// The order of the Attribute elements is the order of the fields in the document.
		for (YFCElement eAttribute : entityNode.getChildren("Attribute"))
		{
			Field oField = builder.createIndexField(eAttribute, oEntity);
			if (oField != null)
				indexDocument.add(oField);
		}
	}
}
