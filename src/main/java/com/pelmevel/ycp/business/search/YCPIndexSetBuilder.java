package com.pelmevel.ycp.business.search;

import com.pelmevel.shared.dbclasses.YFS_ItemDBHome;
import com.pelmevel.shared.dbclasses.YFS_Search_IndexDBHome;
import com.pelmevel.shared.dbclasses.YFS_Search_Index_TriggerDBHome;
import com.pelmevel.shared.dbi.YFS_Item;
import com.pelmevel.shared.dbi.YFS_Search_Index;
import com.pelmevel.shared.dbi.YFS_Search_Index_Trigger;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycm.business.search.YCMCatalogIndexSetBuilderUtility;
import com.pelmevel.ycp.common.YCPConfigurationManager;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * A small stand-in for the host program's search index builder: makes the index fields and
 * builds the documents of the items of one search index trigger; it writes no Lucene index.
 */
public class YCPIndexSetBuilder
{
	private static YFCLogCategory cat = YFCLogCategory.instance(YCPIndexSetBuilder.class);

	/**
	 * A Lucene field, or null when there is no value.
	 * 
	 * @param sName - The field name
	 * @param sValue - The field value
	 * @param bStore - Whether the value is stored
	 * @param sIndex - The name of a Field.Index constant (ANALYZED, NOT_ANALYZED, NO, ...); null
	 *                 or blank is ANALYZED
	 * @return Field
	 */
	public Field createIndexField(String sName, String sValue, boolean bStore, String sIndex)
	{
		// A null value gives no field; an empty string still gives one.
		if (sValue == null)
			return null;
		// valueOf throws IllegalArgumentException for a name that is no Field.Index constant, such
		// as a lowercase one.
		Field.Index oIndex = YFCCommon.isVoid(sIndex) ? Field.Index.ANALYZED : Field.Index.valueOf(sIndex);
		return new Field(sName, sValue, bStore ? Field.Store.YES : Field.Store.NO, oIndex);
	}

	/**
	 * The stored field of a configured &lt;Attribute Name IndexFieldName Index/&gt;: named by its
	 * IndexFieldName, else its Name, and indexed as its Index says; null when there is no value.
	 */
	public Field createIndexField(YFCElement eAttribute, String sValue)
	{
		// Fields of configured attributes are always stored.
		return createIndexField(getIndexFieldName(eAttribute), sValue, true, eAttribute.getAttribute("Index"));
	}

	/**
	 * The field of a configured &lt;Attribute&gt; valued by the entity's attribute of that Name.
	 */
	public Field createIndexField(YFCElement eAttribute, YFCEntity oEntity)
	{
		// A value that is not a string is indexed by its toString.
		Object oValue = oEntity.getAttrForXMLName(eAttribute.getAttribute("Name"));
		return createIndexField(eAttribute, oValue == null ? null : oValue.toString());
	}

	private static String getIndexFieldName(YFCElement eAttribute)
	{
		String sIndexFieldName = eAttribute.getAttribute("IndexFieldName");
		// An empty or missing IndexFieldName falls back to Name.
		return YFCCommon.isVoid(sIndexFieldName) ? eAttribute.getAttribute("Name") : sIndexFieldName;
	}

	/**
	 * Builds the search index of one trigger: selects its items (incrementally when the trigger
	 * names INC_BUILD_FROM_TRIGGER_ID and that trigger has an index, else all), builds each
	 * item's document, then replaces the trigger's YFS_SEARCH_INDEX row with one for this build
	 * and a new index directory and writes the facet map into it.
	 * 
	 * @param ctx - The environment object
	 * @param eConfig - &lt;SearchIndex SearchIndexTriggerID LocaleCode&gt; with &lt;Facet Name/&gt;
	 *                  elements and one &lt;Entity Name="Item"&gt;
	 * @return the documents, one per item
	 */
	public List<Document> buildSearchIndex(YFSContext ctx, YFCElement eConfig)
	{
		cat.beginTimer("YCPIndexSetBuilder.buildSearchIndex");
		String sTriggerID = eConfig.getAttribute("SearchIndexTriggerID");
		YFS_Search_Index_Trigger oTrigger = YFS_Search_Index_TriggerDBHome.getInstance().selectWithWhere(ctx,
				new PLTQueryBuilder().appendString("SEARCH_INDEX_TRIGGER_ID", "=", sTriggerID));
		YFCElement eItemNode = eConfig.getChildElement("Entity");
		// Checked before any work, so a bad configuration touches neither the index rows nor any
		// directory.
		if (oTrigger == null || eItemNode == null)
		{
			YFCException ex = new YFCException("YCP_INVALID_SEARCH_INDEX_CONFIGURATION",
					oTrigger == null ? "no such search index trigger" : "no Item entity configured");
			ex.setAttribute("SearchIndexTriggerID", sTriggerID);
			throw ex;
		}

		// Taken before the items are selected, so it is no later than the data read; it also names
		// the new index directory.
		YDate oStartTimestamp = ctx.getDBDate();
		List<YFS_Item> colItems = selectItems(ctx, oTrigger);

		// One facet map for the whole build, filled while the items are built and written once at
		// the end.
		HashMap mapFacets = new HashMap();
		YCMCatalogIndexSetBuilderUtility oUtil = new YCMCatalogIndexSetBuilderUtility(mapFacets);
		List<String> colFacetNames = new ArrayList<String>();
		for (YFCElement eFacet : eConfig.getChildren("Facet"))
			colFacetNames.add(eFacet.getAttribute("Name"));

		List<Document> colDocuments = new ArrayList<Document>();
		for (YFS_Item oItem : colItems)
		{
			// The item's own attributes come first, then each nested entity in configuration
			// order.
			Document oDocument = buildItemDocument(ctx, oItem, eItemNode, oUtil, eConfig.getAttribute("LocaleCode"));
			// buildEntity may return a different document, so its result replaces the current one.
			for (YFCElement eEntity : eItemNode.getChildren("Entity"))
				oDocument = oUtil.buildEntity(ctx, eEntity, oDocument, eItemNode.getAttribute("Name"), oItem, this,
						oTrigger.getSearch_Index_Trigger_Key(), ctx.getProgID(), colFacetNames);
			colDocuments.add(oDocument);
		}
		// Only a build whose documents are built replaces the trigger's index.
		YFS_Search_Index oSearchIndex = replaceSearchIndex(ctx, sTriggerID, oStartTimestamp);
		// Written only after replaceSearchIndex has created the directory of the new path.
		YCMCatalogIndexSetBuilderUtility.writeHashMapToFile(oSearchIndex.getIndex_Path(), mapFacets);
		cat.endTimer("YCPIndexSetBuilder.buildSearchIndex");
		return colDocuments;
	}

	/**
	 * The document of an item with the fields of its configured attributes: CustomLogic="Y"
	 * through the catalog's custom logic, External="Y" from the values an outside application
	 * keeps for the locale, any other from the item's attribute of that Name.
	 */
	private Document buildItemDocument(YFSContext ctx, YFS_Item oItem, YFCElement eItemNode, YCMCatalogIndexSetBuilderUtility oUtil,
			String sLocaleCode)
	{
		Document oDocument = new Document();
		String sEntityName = eItemNode.getAttribute("Name");
		for (YFCElement eAttribute : eItemNode.getChildren("Attribute"))
		{
			Field oField;
			if (eAttribute.getBooleanAttribute("CustomLogic"))
				oField = oUtil.executeCustomLogic(eAttribute.getAttribute("Name"), oItem, eAttribute, this, sEntityName, ctx.getProgID());
			else if (eAttribute.getBooleanAttribute("External"))
				oField = oUtil.getExternalIndexField(getIndexFieldName(eAttribute), oItem, eAttribute, this, sEntityName, sLocaleCode);
			else
				oField = createIndexField(eAttribute, oItem);
			if (oField != null)
				oDocument.add(oField);
		}
		return oDocument;
	}

	/**
	 * The items of the trigger's catalog organization that the build indexes, by the catalog's
	 * SQL: of the trigger's category domain when it names one, else all; incremental when the
	 * trigger names INC_BUILD_FROM_TRIGGER_ID, and full when that trigger has no index yet.
	 */
	private static List<YFS_Item> selectItems(YFSContext ctx, YFS_Search_Index_Trigger oTrigger)
	{
		String sCatalogOrgCode = YCPConfigurationManager.getInstance().getCallingOrgCodeWithEntity(ctx, oTrigger.getOrganization_Code(),
				null, YFS_ItemDBHome.getInstance());
		StringBuffer sSQL = new StringBuffer();
		// True means the incremental base has no index; the buffer is cleared and the SQL rebuilt
		// for a full build.
		if (appendItemSQL(sSQL, ctx, oTrigger, sCatalogOrgCode, !YFCCommon.isVoid(oTrigger.getInc_Build_From_Trigger_ID())))
		{
			cat.debug("No search index of trigger " + oTrigger.getInc_Build_From_Trigger_ID() + ", building in full");
			sSQL.setLength(0);
			appendItemSQL(sSQL, ctx, oTrigger, sCatalogOrgCode, false);
		}
		// The SQL is a where clause on YFS_ITEM, as the select statement passed is empty.
		return YFS_ItemDBHome.getInstance().listWithWhere(ctx, new PLTQueryBuilder(false).append(sSQL.toString()),
				"ORDER BY YFS_ITEM.ITEM_KEY", new ArrayList<YFS_Item>(), Integer.MAX_VALUE);
	}

	/**
	 * Appends the catalog's item SQL; true when an incremental build has to be a full one.
	 */
	private static boolean appendItemSQL(StringBuffer sSQL, YFSContext ctx, YFS_Search_Index_Trigger oTrigger, String sCatalogOrgCode,
			boolean bIncremental)
	{
		// Without a category domain, every item of the catalog organization is considered.
		if (YFCCommon.isVoid(oTrigger.getCategory_Domain_Key()))
			return YCMCatalogIndexSetBuilderUtility.getItemSQLQueryIncludingAllItems(sSQL, ctx, oTrigger, sCatalogOrgCode, bIncremental, "", null);
		return YCMCatalogIndexSetBuilderUtility.getItemSQLQueryForCategoryDomain(sSQL, ctx, oTrigger, sCatalogOrgCode, bIncremental, "", null,
				oTrigger.getCategory_Domain_Key());
	}

	/**
	 * Deletes the trigger's search index rows and their index directories and inserts the row of
	 * this build, whose INDEX_PATH is a new directory under yfs.searchIndex.rootDirectory.
	 */
	private static YFS_Search_Index replaceSearchIndex(YFSContext ctx, String sTriggerID, YDate oStartTimestamp)
	{
		YFS_Search_IndexDBHome home = YFS_Search_IndexDBHome.getInstance();
		// Every earlier row of the trigger is deleted, not just the latest.
		for (YFS_Search_Index oOldIndex : home.listWithColumnValue(ctx, "SEARCH_INDEX_TRIGGER_ID", sTriggerID))
		{
			// A row without a path is deleted without touching the file system.
			if (!YFCCommon.isVoid(oOldIndex.getIndex_Path()))
				YCMCatalogIndexSetBuilderUtility.deleteDirectory(new File(oOldIndex.getIndex_Path()));
			oOldIndex.delete();
		}
		// The path starts with the root directory, so the catalog's cache file methods use it as is.
		String sRootDirectory = YFSSystem.getProperty("yfs.searchIndex.rootDirectory");
		// For trigger T1 and root /idx the path is /idx/T1_ followed by 17 timestamp digits, to
		// the millisecond; with no root set it is relative to the working directory.
		String sIndexPath = (YFCCommon.isVoid(sRootDirectory) ? "." : sRootDirectory) + "/" + sTriggerID + "_"
				+ oStartTimestamp.getString("yyyyMMddHHmmssSSS");
		// Creates any missing parent directories as well.
		new File(sIndexPath).mkdirs();

		YFS_Search_Index oSearchIndex = new YFS_Search_Index();
		oSearchIndex.setSearch_Index_Trigger_ID(sTriggerID);
		oSearchIndex.setStart_Timestamp(oStartTimestamp);
		oSearchIndex.setIndex_Path(sIndexPath);
		// Inserted after the old rows are deleted, so afterwards this is the trigger's only row.
		home.insert(ctx, oSearchIndex);
		return oSearchIndex;
	}
}
