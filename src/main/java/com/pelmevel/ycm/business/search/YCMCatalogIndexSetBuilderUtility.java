package com.pelmevel.ycm.business.search;

import com.pelmevel.shared.dbclasses.YFS_Search_IndexDBHome;
import com.pelmevel.shared.dbi.YFS_Item;
import com.pelmevel.shared.dbi.YFS_Search_Index;
import com.pelmevel.shared.dbi.YFS_Search_Index_Trigger;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycm.business.search.structs.YCMSearchExternalFieldValueStruct;
import com.pelmevel.ycp.business.search.YCPIndexSetBuilder;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

public class YCMCatalogIndexSetBuilderUtility
{
	private static YFCLogCategory cat = YFCLogCategory.instance(YCMCatalogIndexItemBuilder.class);
	private Map<String, Map<String, Collection<String>>> mapFacets = null;
	
	/**
	* Constructor to construct the Builder Util
	* 
	* @param inputFacets input Facets for Additional Attributes building
	* 
	*/
	public YCMCatalogIndexSetBuilderUtility(Map inputFacets) 
	{		
		mapFacets = inputFacets;
	}
	
	/**
	 * Builds the index fields of an entity related to an item.
	 * 
	 * @param ctx - The environment object
	 * @param entityNode - The XML configuration node for an entity
	 * @param indexDocument - The Document object for which fields are being built
	 * @param parentEntityConfigName - The fully qualified name of the parent entity
	 * @param oParentEntity - The parent entity whose related records are being indexed
	 * @param builder - The search index builder
	 * @param searchIndexTriggerKey - The key of the search index trigger
	 * @param searchIndexProcessKey - The currently executing search index process module
	 * @param colSearchIndexFacetList - The facets of the search index
	 * @return Document
	 */
	public Document buildEntity(YFSContext ctx
			, YFCElement
			entityNode, Document indexDocument
			, String parentEntityConfigName, YFCEntity oParentEntity, YCPIndexSetBuilder builder,
			String searchIndexTriggerKey, String searchIndexProcessKey, List colSearchIndexFacetList)
	{
		// Dispatches on the entity's Name attribute. Only YFS_ITEM parents are handled, and any
		// other name or table returns the document unchanged.
		cat.debug(  "dana Building index fields for entity: " + entityNode.getAttribute("Name"));
		if(YFCCommon.equals(oParentEntity.getTableName(), "YFS_ITEM") ) {
			if(YFCCommon.equals(entityNode.getAttribute("Name"), "Item_Attr")) {
				YCMCatalogIndexAddtlAttributeBuilder oAddtlAttributeBuilder = new YCMCatalogIndexAddtlAttributeBuilder(searchIndexProcessKey,mapFacets);
				indexDocument = oAddtlAttributeBuilder.addAdditionalAttributesToDoc(ctx, indexDocument, entityNode, builder, searchIndexTriggerKey,
									(YFS_Item) oParentEntity, colSearchIndexFacetList);
			}
			else if(YFCCommon.equals(entityNode.getAttribute("Name"), "Pricelist_Header")) {
				YCMCatalogIndexPricingBuilder oPricingBuilder = new YCMCatalogIndexPricingBuilder(searchIndexProcessKey);
				indexDocument = oPricingBuilder.addPricingInfoToDoc(ctx,  indexDocument, entityNode, builder,
						(YFS_Item) oParentEntity, parentEntityConfigName);
			}
			else if(YFCCommon.equals(entityNode.getAttribute("Name"), "Asset")) {
				YCMCatalogIndexAssetBuilder oAssetBuilder = new YCMCatalogIndexAssetBuilder(searchIndexProcessKey);
				indexDocument = oAssetBuilder.addAssetInfoToDoc(ctx,  indexDocument, entityNode, builder,
					(YFS_Item) oParentEntity, parentEntityConfigName);
			}
			else if(YFCCommon.equals(entityNode.getAttribute("Name"), "Category_Item")) {
			YCMCatalogIndexCategoryBuilder oCategoryBuilder = new YCMCatalogIndexCategoryBuilder(searchIndexProcessKey);
			indexDocument = oCategoryBuilder.addCategoryInfoToDoc(ctx,  indexDocument, entityNode, builder,
				(YFS_Item) oParentEntity, parentEntityConfigName);
			} else if (YFCCommon.equals(entityNode.getAttribute("Name"), "Entitle_Rule_Dtl_Item")) {
				cat.debug(  "dana Building index fields for entitybefore YCMCatalogIndexItemEntitlementBuilder:");
				YCMCatalogIndexItemEntitlementBuilder oItemEntitlementBuilder = new YCMCatalogIndexItemEntitlementBuilder(searchIndexProcessKey);
				indexDocument = oItemEntitlementBuilder.addItemEntitlementInfoToDoc(ctx, indexDocument, entityNode, builder,
						(YFS_Item) oParentEntity, parentEntityConfigName);
			}
		}
		
		return indexDocument;
	}
	
	/**
	 * Invoke the relationship method to get the related records.
	 * 
	 * @param oParentEntity - The entity for whose parent values are being used
	 * @param entityNode - The XML configuration node for an entity
	 * @return List
	 */
	public static List invokeListRelationshipMethod(YFCEntity oParentEntity, YFCElement entityNode)
	{
		try
		{
			Class oEntityClass = oParentEntity.getClass();
			Class[] parameters = new Class[0];
			Object[] args = new Object[0];

			cat.debug(  "Using reflection to execute relationship method get " + entityNode.getAttribute("RelationshipName"));
			// The getter name is "get" plus RelationshipName and must take no arguments. Example:
			// RelationshipName ItemAliasList calls getItemAliasList().
			Method oMethod = oEntityClass.getMethod("get" + entityNode.getAttribute("RelationshipName"), parameters);
			return (List) oMethod.invoke(oParentEntity, args);
		}
		catch (Exception e)
		{
			YFCException ex = new YFCException(e,"YCM85_039" );
			ex.setAttribute("entityNode", entityNode.getString());			
			throw(ex);
		}
	}

	/**
	 * Invoke the relationship method to get the related record.
	 * 
	 * @param oParentEntity - The entity for whose parent values are being used
	 * @param entityNode - The XML configuration node for an entity
	 * @return YFCEntity
	 */
	public static YFCEntity invokeOneToOneRelationshipMethod(YFCEntity oParentEntity, YFCElement entityNode)
	{
		try
		{
			Class oEntityClass = oParentEntity.getClass();
			Class[] parameters = new Class[0];
			Object[] args = new Object[0];
			
			cat.debug( "Using reflection to execute relationship method get"+ entityNode.getAttribute("RelationshipName"));

			Method oMethod = oEntityClass.getMethod("get"+ entityNode.getAttribute("RelationshipName"), parameters);
			// A relationship getter that returns something other than a YFCEntity fails the cast
			// and is reported as YCM85_039.
			return (YFCEntity)oMethod.invoke(oParentEntity, args);
		}
		catch (Exception e)
		{
			YFCException ex = new YFCException(e,"YCM85_039");
			
			ex.setAttribute("entityNode", entityNode.getString());
			
			throw(ex);
		}
	}
	
	/**
	 * Building Catalog search fields which are defined as Custom Logic.
	 * The executeCustomLogic method creates the search field from the custom logic for the given entity.
	 * 
	 * @param attributeName - Attribute for which the custom values are being invoked
	 * @param oEntity - The entity to be indexed - used in the custom logic to return the value.
	 * @param config - The field configuration element
	 * @param builder - The search index builder - required for index field creation.
	 * @param entityName - The fully qualified name of the entity.
	 * @param searchIndexProcessKey - currently executing search index process module.
	 */
	public Field executeCustomLogic(String attributeName, YFCEntity oEntity,
			YFCElement config, YCPIndexSetBuilder builder, String entityName, String searchIndexProcessKey)
	{
		Field field = null;
		// Only the IsItemSuperseded attribute on YFS_ITEM entities produces a field. Every other
		// case returns null.
		if(YFCCommon.equals(oEntity.getTableName(), "YFS_ITEM")) 
		{
			YCMCatalogIndexItemBuilder itemBuilder = new YCMCatalogIndexItemBuilder(searchIndexProcessKey);
			
			if(YFCCommon.equals(attributeName, "IsItemSuperseded")) 
			{
				field = itemBuilder.isItemSuperseded((YFS_Item) oEntity, config, builder, entityName);
			}
		}

		return field;
	}
	
	/**
	 * Build fields that exist on Map level and need to be maintained by an external application.
	 * 
	 * @param sIndexFieldName - the Index Field name expects external Field definition to be specified, However we use this field name to create 
     * the index field as well. Hence the create name should be the field name. 
	 * @param oEntity - the YFS_Item object
	 * @param config - the field configuration for which the call back is being made.
	 * @param builder - reference to builder object for the utility methods
	 * @param entityName - the field configuration entity YFS_Item
	 * @param sLocaleCode - Current executing locale code
	 */
	public Field getExternalIndexField(String sIndexFieldName, YFCEntity oEntity,
			YFCElement config, YCPIndexSetBuilder builder, String entityName, String sLocaleCode)
	{
		
		Field field = null;
		if(YFCCommon.equals(oEntity.getTableName(), "YFS_ITEM")) 
		{
			YFS_Item oItem = (YFS_Item) oEntity;
			
			Map<String, List<YCMSearchExternalFieldValueStruct>> map = oItem.getAdditionalCatalogIndexInformationListMap();
			
			if (map == null) return field;
			
			// Values are looked up by locale, and the first struct whose index field name matches
			// wins. A missing map, missing locale, or no match returns null.
			List<YCMSearchExternalFieldValueStruct> col = map.get(sLocaleCode);
			
			cat.debug( "map size =" + map.size());
			
			if (col == null) return field;
			
			cat.debug( "col size =" + col.size());
			Iterator<YCMSearchExternalFieldValueStruct> i = col.iterator();
			
			YCMSearchExternalFieldValueStruct oStruct;
			while (i.hasNext()) {
				oStruct = i.next();
				if (YFCCommon.equals(sIndexFieldName, oStruct.getIndexFieldName())) {
					cat.debug( "Creating field for external indexFieldName=" + sIndexFieldName + " sIndexFieldValue="+ oStruct.getIndexFieldValue() + " oItem.getitemID = " +oItem.getItem_Id() );
					field = builder.createIndexField(sIndexFieldName,  oStruct.getIndexFieldValue(), 
							true,  config.getAttribute("Index"));
					break;
				}
			}
		}
		return field;
	}
	
	/**
	 * Generic functionality to store String data in a two level HashMap.
	 * 
	 * @param sCategoryKey
	 * @param sAttributeKey
	 * @param sValueKey
	 * @param map
	 */
	public static void addAttributeToCacheMap(String sCategoryKey, String sAttributeKey, String sValueKey, Map map)
	{
		Map mapInner = (Map) map.get(sCategoryKey);

		if (mapInner == null) 
		{
			mapInner = new HashMap();
			map.put(sCategoryKey, mapInner);
		}

		// The inner value must be a HashSet. A map built elsewhere with another Collection type
		// fails this cast.
		HashSet set = (HashSet) mapInner.get(sAttributeKey);
		if (set == null) 
		{
			set = new HashSet();
			mapInner.put(sAttributeKey, set);
		}

		set.add(sValueKey);
	}

	/**
	 * Reads a map that was written to disk in an earlier run.
	 * 
	 * @param sPath the directory of the cache file that is to be read
	 */
	public static HashMap readHashMapFromFile(String sPath)
	{		
		String sFullFilename = sPath + "/" + "scicache.dat";
		String sPropertyPath = YFSSystem.getProperty("yfs.searchIndex.rootDirectory");

		// Relative paths are placed under the configured root directory. A path that already
		// starts with that root is left unchanged.
		if (!YFCCommon.isVoid(sPropertyPath) && ! sFullFilename.startsWith(sPropertyPath))
			sFullFilename = sPropertyPath + sFullFilename;

		HashMap mapCur = null;
		ObjectInputStream ois = null;
		FileInputStream fis = null;

		try 
		{
			fis = new FileInputStream(sFullFilename);
			ois = new ObjectInputStream(fis);

			mapCur = (HashMap) ois.readObject();
		}
		catch (Exception e) 
		{
			if (cat.isDebugEnabled())
				cat.debug(e);
			try {
				if (fis != null) fis.close();
			}
			catch (IOException ioe) {
			}
			return null;
		}
		
		try {
			if (ois != null) ois.close();
			return mapCur;
		}
		catch (IOException ioe) {
			return null;
		}
	}

	/**
	 * Write the contents of the map to disk.
	 * 
	 * @param sPath the directory of the cache file to which the map is to be written.
	 * @param map the HashMap to be written to disk
	 */
	public static void writeHashMapToFile(String sPath, HashMap map)
	{
		String sFullFilename = sPath + "/" + "scicache.dat";
		String sPropertyPath = YFSSystem.getProperty("yfs.searchIndex.rootDirectory");

		if (!YFCCommon.isVoid(sPropertyPath) && ! sFullFilename.startsWith(sPropertyPath))
			sFullFilename = sPropertyPath + sFullFilename;

		cat.debug( "Writing map to file: " + sFullFilename);
		ObjectOutputStream obj = null;
		FileOutputStream out = null;
		
		try 
		{
			// Passing false truncates any existing cache file instead of appending to it.
			out = new FileOutputStream(sFullFilename, false);
			obj = new ObjectOutputStream(out);

			obj.writeObject(map);
		}
		catch (IOException ioe)
		{
			try {
				if (out != null) out.close();
			}
			catch (IOException e) {
			}
			throw new YFCException(ioe, "UnhandledException");
		}
		
		try 
		{
		if (obj != null) obj.close();
		}
		catch (IOException ioe)
		{
			throw new YFCException(ioe, "UnhandledException");
		}
	}
	
	/**
	 * deleteDirectory removes all the sub entries in the Directory and then itself:
	 * 
	 * @param path -  the java.io.File object pointing to the root directory.
	 */
	public static void deleteDirectory(File path) 
	{
		if (path.exists()) 
		{
			// listFiles returns null for a plain file, so this method expects a directory.
			File[] files = path.listFiles();
			for (int i=0; i<files.length; i++)
			{
				if (files[i].isDirectory())
					deleteDirectory(files[i]);
				else
					files[i].delete();
			}	// for
			path.delete();
		} // if
	} // deleteDirectory
	
	/**
	 * <p> Build the SQL Query with the categoryDomainKey specified, Based on the selectStatement, whereClause, incrementalFlag 
	 * </p>
	 * 
	 * @param sSQL
	 * @param ctx
	 * @param oTrigger
	 * @param catalogOrgCode
	 * @param incrementalFlag
	 * @param selectStatement
	 * @param whereClause
	 * @param categoryDomainKey
	 * @return true if no search index exists for the incremental build trigger
	 */
	
	public static boolean getItemSQLQueryForCategoryDomain(StringBuffer sSQL
			, YFSContext ctx
			, YFS_Search_Index_Trigger oTrigger
			, String catalogOrgCode
			, boolean incrementalFlag
			, String selectStatement
			, String whereClause, String categoryDomainKey)
	{
		boolean bFlipIncremental = false;
		
		sSQL.append(selectStatement);
		
		sSQL.append("Where ITEM_KEY in ");
		
		sSQL.append("(");
		sSQL.append("Select YFS_CATEGORY_ITEM.ITEM_KEY FROM YFS_CATEGORY_ITEM, YFS_CATEGORY ");
		sSQL.append("WHERE YFS_CATEGORY.ORGANIZATION_CODE = '").append(escapeSQLValue(catalogOrgCode)).append("' ");
		// Only categories and items with status 3000 are included.
		sSQL.append("and YFS_CATEGORY.STATUS = '").append("3000").append("' ");
		sSQL.append("and YFS_CATEGORY_ITEM.CATEGORY_KEY = YFS_CATEGORY.CATEGORY_KEY " );
		
		sSQL.append("and YFS_CATEGORY.CATEGORY_DOMAIN_KEY = '").append(escapeSQLValue(categoryDomainKey)).append("' ");		
		
		if(incrementalFlag)
		{
			sSQL.append(" and (YFS_CATEGORY_ITEM.ITEM_KEY in (");
			// The incremental subquery is nested inside the category filter, so only changed items
			// that are also in this category domain are selected.
			bFlipIncremental = getIncrementalSQL(sSQL, ctx, oTrigger, catalogOrgCode) ;
			sSQL.append(") ) ");
		}
		
		// This closes the "ITEM_KEY in (" subquery opened above. The item status and group filters
		// below apply to the outer select.
		sSQL.append(") ");
		
		sSQL.append("and YFS_ITEM.STATUS = '3000' AND (YFS_ITEM.ITEM_GROUP_CODE = 'PROD' OR YFS_ITEM.ITEM_GROUP_CODE = 'PS')");
		
		
		// The caller's whereClause is appended as is, with no separator, so it must begin with its
		// own leading space and conjunction.
		if(!YFCCommon.isVoid(whereClause))
			sSQL.append(whereClause);
		
		return bFlipIncremental;
	}
	
	/**
	 * Doubles single quotes so the value can be placed inside a quoted SQL literal.
	 */
	private static String escapeSQLValue(String value)
	{
		// A null value stays null, so the caller appends the literal text "null" inside the
		// quotes. Example: O'Brien becomes O''Brien.
		return value == null ? null : value.replace("'", "''");
	}
	
	private static boolean getIncrementalSQL(StringBuffer sSQL
			, YFSContext ctx
			, YFS_Search_Index_Trigger oTrigger	
			, String catalogOrgCode)
	{
		// The search index row looked up here is the one written by the trigger named as the
		// incremental source, so its start time bounds the changed-item query.
		String aWhereClause = "WHERE SEARCH_INDEX_TRIGGER_ID = '" + escapeSQLValue(oTrigger.getInc_Build_From_Trigger_ID()) +"'";
		YFS_Search_IndexDBHome home = YFS_Search_IndexDBHome.getInstance();
		YFS_Search_Index oSearchIndex = home.selectWithWhere(ctx, aWhereClause);
		YCMSearchIndexPricingManager oPricingMgr = new YCMSearchIndexPricingManager(ctx, catalogOrgCode);
		List<String> pricingOrgs = new ArrayList<String> (oPricingMgr.getPricingOrgCollection());
		String lastStartTime;
		
		// When no such index row exists, nothing is appended and true is returned. The caller is
		// then left with an empty "in ()" list, and the returned flag tells it to switch to a full
		// build.
		if(oSearchIndex != null)
		{
			// Only items changed since the start of the triggering search index job are selected.
			
			lastStartTime = YFCCommon.formatTimestampForSQL(oSearchIndex.getStart_Timestamp());
			
			// The three unioned selects pick items whose own row, pricelist view row or category
			// row changed at or after the last start time.
			sSQL.append("Select YFS_ITEM.ITEM_KEY from YFS_ITEM where YFS_ITEM.MAX_MODIFYTS >= ").append(lastStartTime).append(" ");
			sSQL.append("and YFS_ITEM.ORGANIZATION_CODE='").append(escapeSQLValue(oTrigger.getOrganization_Code())).append("' ");
			
			sSQL.append("union ");
			sSQL.append("Select YFS_ITEM.ITEM_KEY from YFS_ITEM, YFS_PRICELIST_VW ");
			sSQL.append("where YFS_ITEM.ITEM_ID = YFS_PRICELIST_VW.ITEM_ID and YFS_ITEM.UOM = YFS_PRICELIST_VW.UOM ");
			sSQL.append("and YFS_PRICELIST_VW.ORGANIZATION_CODE in (");
						
			// Each pricing org is quoted and separated by ", ", and the list is closed after the
			// last one. Example: A and B give 'A', 'B') . An empty collection never closes the
			// parenthesis.
			for(int i=0; i < pricingOrgs.size(); i++)
			{
				sSQL.append("'").append(escapeSQLValue(pricingOrgs.get(i))).append("'");
				
				if(!YFCCommon.equals(i+1, pricingOrgs.size()))
					sSQL.append(", ");
				else
					sSQL.append(") ");
			}
				
			sSQL.append("and YFS_PRICELIST_VW.MAX_MODIFYTS >= ").append(lastStartTime).append(" ");
			
			
			sSQL.append("union ");
			sSQL.append("SELECT YFS_CATEGORY_ITEM.ITEM_KEY FROM YFS_CATEGORY_ITEM, YFS_CATEGORY ");
			sSQL.append("WHERE YFS_CATEGORY_ITEM.CATEGORY_KEY = YFS_CATEGORY.CATEGORY_KEY ");
			sSQL.append(" AND YFS_CATEGORY.ORGANIZATION_CODE='").append(escapeSQLValue(oTrigger.getOrganization_Code())).append("' ");
			sSQL.append(" AND YFS_CATEGORY.MODIFYTS >= ").append(lastStartTime).append(" ");
		}
		else
			return true;

		return false;

	}	//getIncrementalSQL
	
	public static boolean getItemSQLQueryIncludingAllItems(StringBuffer sSQL
			, YFSContext ctx
			, YFS_Search_Index_Trigger oTrigger
			, String catalogOrgCode
			, boolean incrementalFlag
			, String selectStatement
			, String whereClause)
	{
		boolean bFlipIncremental = false; 
		sSQL.append(selectStatement);
		
		sSQL.append("Where ITEM_KEY in ");
		
		sSQL.append("(");
		
		if(incrementalFlag)
		{
			// With incremental off, the parentheses hold a select of all item keys, and the
			// conditions below restrict them to the catalog organization's items.
			bFlipIncremental = getIncrementalSQL(sSQL, ctx, oTrigger, catalogOrgCode) ;
		}
		else
			sSQL.append("Select YFS_ITEM.ITEM_KEY from YFS_ITEM");
		
		sSQL.append(") ");
		sSQL.append("AND (YFS_ITEM.ITEM_GROUP_CODE = 'PROD' OR YFS_ITEM.ITEM_GROUP_CODE = 'PS')");
		
		// Unlike the category-domain variant, this query restricts items directly to the catalog
		// organization rather than through category membership.
		sSQL.append(" AND YFS_ITEM.ORGANIZATION_CODE = '").append(escapeSQLValue(catalogOrgCode)).append("' " );
			
		if(!YFCCommon.isVoid(whereClause))
			sSQL.append(whereClause);
		
		return bFlipIncremental;
		
	}	//getItemSQLQueryIncludingAllItems
}
