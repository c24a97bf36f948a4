/*
 * Exercises the catalog search-index utility and builder against a test database that YFSTestDB
 * opens with the DATA statements. The tests cover per-entity field building with facet capture,
 * custom and external field values, relationship errors, and the facet cache file round trip. They
 * also cover the incremental item query, whole index builds per trigger, and the cache timer task.
 * Each test opens its own database and sets the index root property to a new temporary folder in
 * setRoot, so paths the utility builds land under that folder. The system properties and the cache
 * manager singleton are shared between tests.
 */
package com.pelmevel.ycm.business.search;

import static org.junit.Assert.*;

import com.pelmevel.shared.dbclasses.YFS_ItemDBHome;
import com.pelmevel.shared.dbclasses.YFS_Search_IndexDBHome;
import com.pelmevel.shared.dbclasses.YFS_Search_Index_TriggerDBHome;
import com.pelmevel.shared.dbi.YFS_Item;
import com.pelmevel.shared.dbi.YFS_Search_Index_Trigger;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.test.YFSTestDB;
import com.pelmevel.ycp.business.search.YCPIndexSetBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.apache.lucene.document.Document;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class YCMSearchIndexTest
{
	// Items A, B, C of catalog CAT (SELL uses it); all rows changed last in 2000.
	private static final String DATA = "INSERT INTO YFS_ORGANIZATION (ORGANIZATION_CODE, CATALOG_ORGANIZATION_CODE) VALUES ('CAT', NULL), ('SELL', 'CAT');"
			+ "INSERT INTO YFS_ITEM (ITEM_KEY, ITEM_ID, UOM, ORGANIZATION_CODE, ITEM_GROUP_CODE, STATUS) VALUES"
			+ " ('I1','A','EA','CAT','PROD','3000'), ('I2','B','EA','CAT','PS','3000'), ('I3','C','EA','CAT','PROD','3000');"
			+ "INSERT INTO YFS_CATEGORY (CATEGORY_KEY, ORGANIZATION_CODE, CATEGORY_DOMAIN_KEY, CATEGORY_PATH, STATUS) VALUES"
			+ " ('C1','CAT','D','/A','3000'), ('C2','CAT','D','/B','1000');"
			+ "INSERT INTO YFS_CATEGORY_ITEM (CATEGORY_ITEM_KEY, CATEGORY_KEY, ITEM_KEY) VALUES ('CI1','C1','I1'), ('CI2','C2','I1'), ('CI3','C1','I2');"
			+ "INSERT INTO YFS_ADDITIONAL_ATTRIBUTE (ADDITIONAL_ATTRIBUTE_KEY, PARENT_KEY, NAME, VALUE) VALUES ('AA1','I1','Color','Red'), ('AA2','I1','Size','L');"
			+ "INSERT INTO YFS_ASSET (ASSET_KEY, PARENT_KEY, ASSET_ID) VALUES ('AS1','I1','IMG1');"
			+ "INSERT INTO YFS_PRICELIST_HDR (PRICELIST_HDR_KEY, ORGANIZATION_CODE) VALUES ('H1','SELL'), ('H2','OTHER');"
			+ "INSERT INTO YFS_PRICELIST_LINE (PRICELIST_LINE_KEY, PRICELIST_HDR_KEY, ITEM_ID, UOM, LIST_PRICE) VALUES"
			+ " ('L1','H1','A','EA',10), ('L2','H2','A','EA',20), ('L3','H1','B','EA',5);"
			+ "INSERT INTO YFS_ENTITLE_RULE_DTL_ITEM (ENTITLE_RULE_DTL_ITEM_KEY, ENTITLEMENT_RULE_DTL_KEY, ITEM_ID, UOM) VALUES ('E1','D1','A','EA'), ('E2','D2','A','KG');"
			+ "INSERT INTO YFS_INVENTORY_SUPERSESSION (INVENTORY_SUPERSESSION_KEY, ORGANIZATION_CODE, ITEM_ID, UOM, EFFECTIVE_DATE, EXPIRATION_DATE) VALUES"
			+ " ('S1','CAT','A','EA',DATEADD('DAY',-1,CURRENT_TIMESTAMP),NULL), ('S2','CAT','B','EA','2000-01-01','2001-01-01');"
			+ "INSERT INTO YCM_SEARCH_EXT_FIELD_VALUE (SEARCH_EXT_FIELD_VALUE_KEY, ITEM_KEY, LOCALE_CODE, INDEX_FIELD_NAME, INDEX_FIELD_VALUE) VALUES ('X1','I1','en_US','Brand','Acme');"
			+ "INSERT INTO YFS_SEARCH_INDEX_TRIGGER (SEARCH_INDEX_TRIGGER_KEY, SEARCH_INDEX_TRIGGER_ID, ORGANIZATION_CODE, INC_BUILD_FROM_TRIGGER_ID) VALUES"
			+ " ('T1','FULL','SELL',NULL), ('T2','INC','CAT','FULL');"
			+ "UPDATE YFS_ITEM SET MAX_MODIFYTS = '2000-01-01'; UPDATE YFS_CATEGORY SET MODIFYTS = '2000-01-01';"
			+ "UPDATE YFS_PRICELIST_HDR SET MODIFYTS = '2000-01-01'; UPDATE YFS_PRICELIST_LINE SET MODIFYTS = '2000-01-01';";

	/**
	 * JUnit gives each test its own directory and deletes it after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String sRoot;

	@Before
	public void setRoot()
	{
		// Set before every test, so relative paths given to the utility resolve under this test's
		// folder, as the cache-file tests rely on.
		sRoot = tmp.getRoot().getPath();
		System.setProperty("yfs.searchIndex.rootDirectory", sRoot);
	}

	private static YFCElement xml(String s)
	{
		return YFCDocument.getDocumentFor(s).getDocumentElement();
	}

	private static YFS_Item item(YFSContext ctx, String sKey)
	{
		return YFS_ItemDBHome.getInstance().selectWithKey(ctx, sKey);
	}

	/**
	 * Joins the values of each named field in order, one bracketed list per name; a field absent
	 * from the document adds "[]". For example, ("Color", "Size") on item I1 gives "[Red][L]".
	 */
	private static String values(Document doc, String... names)
	{
		StringBuilder sb = new StringBuilder();
		for (String sName : names)
			sb.append(Arrays.toString(doc.getValues(sName)));
		return sb.toString();
	}

	@Test
	public void buildEntityIndexesEachRelatedEntity() throws Exception
	{
		// The facet map starts empty and is filled by buildEntity as a side effect.
		YFSContext ctx = YFSTestDB.open(DATA);
		HashMap mapFacets = new HashMap();
		YCMCatalogIndexSetBuilderUtility oUtil = new YCMCatalogIndexSetBuilderUtility(mapFacets);
		Document doc = new Document();
		YFCElement eItem = xml("<Entity Name='Item'><Entity Name='Item_Attr' RelationshipName='AdditionalAttributeList'/>"
				+ "<Entity Name='Pricelist_Header' RelationshipName='PricelistLineList'><Attribute Name='ListPrice' IndexFieldName='Price'/></Entity>"
				+ "<Entity Name='Asset' RelationshipName='AssetList'><Attribute Name='AssetID' Index='NOT_ANALYZED'/></Entity>"
				+ "<Entity Name='Category_Item' RelationshipName='CategoryItemList'><Entity RelationshipName='Category'><Attribute Name='CategoryPath'/></Entity></Entity>"
				+ "<Entity Name='Entitle_Rule_Dtl_Item' RelationshipName='EntitlementRuleDetailItemList'><Attribute Name='EntitlementRuleDetailKey' IndexFieldName='Rule'/></Entity>"
				+ "<Entity Name='Other' RelationshipName='Nothing'/></Entity>");
		// Each child entity is built in turn, and the returned document is passed to the next call
		// so fields accumulate. Listing "Color" makes that attribute a facet.
		for (YFCElement eEntity : eItem.getChildren("Entity"))
			doc = oUtil.buildEntity(ctx, eEntity, doc, "Item", item(ctx, "I1"), new YCPIndexSetBuilder(), "T1", "test", Arrays.asList("Color"));
		// Price only of the pricing organization SELL, category only the active one.
		assertEquals("[Red][L][10.0][IMG1][/A][D1]", values(doc, "Color", "Size", "Price", "AssetID", "CategoryPath", "Rule"));
		// Exactly six fields, matching the six values above, so no entity adds anything beyond
		// them; H2's price of 20 and C2's path do not appear.
		assertEquals(6, doc.getFields().size());
		// Facets are keyed by every category the item is linked to, C1 and C2, even though only
		// C1's path was indexed. The TreeMap sorts keys so the string is stable.
		assertEquals("{C1={Color=[Red]}, C2={Color=[Red]}}", new TreeMap(mapFacets).toString());
	}

	@Test
	public void customLogicAndExternalFields() throws Exception
	{
		YFSContext ctx = YFSTestDB.open(DATA);
		YCMCatalogIndexSetBuilderUtility oUtil = new YCMCatalogIndexSetBuilderUtility(new HashMap());
		YCPIndexSetBuilder builder = new YCPIndexSetBuilder();
		YFCElement eAttr = xml("<Attribute Name='IsItemSuperseded' IndexFieldName='Superseded'/>");
		// I1 has supersession S1, effective since yesterday with no expiration, giving Y. I2's S2
		// ended in 2001, giving N.
		assertEquals("Y", oUtil.executeCustomLogic("IsItemSuperseded", item(ctx, "I1"), eAttr, builder, "Item", "test").stringValue());
		assertEquals("N", oUtil.executeCustomLogic("IsItemSuperseded", item(ctx, "I2"), eAttr, builder, "Item", "test").stringValue());
		// The external value is found by item key, field name and locale: en_US matches row X1,
		// while fr_FR has no row and yields null.
		assertEquals("Acme", oUtil.getExternalIndexField("Brand", item(ctx, "I1"), eAttr, builder, "Item", "en_US").stringValue());
		assertNull(oUtil.getExternalIndexField("Brand", item(ctx, "I1"), eAttr, builder, "Item", "fr_FR"));
	}

	@Test
	public void unknownRelationshipIsYCM85_039() throws Exception
	{
		YFS_Item oItem = item(YFSTestDB.open(DATA), "I1");
		YFCElement eNode = xml("<Entity RelationshipName='Nothing'/>");
		// Runs the list invoker once and the one-to-one invoker once. fail() proves each call
		// threw rather than returning.
		for (int i = 0; i < 2; i++)
		{
			try {
				if (i == 0)
					YCMCatalogIndexSetBuilderUtility.invokeListRelationshipMethod(oItem, eNode);
				else
					YCMCatalogIndexSetBuilderUtility.invokeOneToOneRelationshipMethod(oItem, eNode);
				fail();
			}
			catch (YFCException ex) {
				assertEquals("YCM85_039", ex.getErrorCode());
			}
		}
	}

	@Test
	public void facetCacheFileIsWrittenReadAndDeleted()
	{
		HashMap map = new HashMap();
		// Builds a map of category C1 to Color to [Red], the same shape the facet assertions
		// print.
		YCMCatalogIndexSetBuilderUtility.addAttributeToCacheMap("C1", "Color", "Red", map);
		new File(sRoot, "idx/sub").mkdirs();
		// Written with the full path under the root, then read back with the root left off.
		YCMCatalogIndexSetBuilderUtility.writeHashMapToFile(sRoot + "/idx/sub", map);
		// A path that does not start with the root is read under it.
		assertEquals(map, YCMCatalogIndexSetBuilderUtility.readHashMapFromFile("/idx/sub"));
		// The directory holds a subdirectory with a file, so the deletion must recurse for the
		// next assertion to hold.
		YCMCatalogIndexSetBuilderUtility.deleteDirectory(new File(sRoot, "idx"));
		assertFalse(new File(sRoot, "idx").exists());
		// Reading after deletion yields null rather than an exception.
		assertNull(YCMCatalogIndexSetBuilderUtility.readHashMapFromFile("/idx/sub"));
	}

	/**
	 * Fills sSQL from the given SELECT prefix and ORDER BY suffix, runs it, and returns the
	 * selected item keys in order, e.g. "[I1, I2, I3]".
	 */
	private static String items(YFSContext ctx, YFS_Search_Index_Trigger oTrigger, boolean bIncremental) throws Exception
	{
		StringBuffer sSQL = new StringBuffer();
		// A true return means the caller must build in full instead, so every query run here is
		// asserted to be a usable one.
		assertFalse(YCMCatalogIndexSetBuilderUtility.getItemSQLQueryIncludingAllItems(sSQL, ctx, oTrigger, "CAT", bIncremental,
				"SELECT ITEM_KEY FROM YFS_ITEM ", " ORDER BY ITEM_KEY"));
		List<String> list = new ArrayList<String>();
		try (ResultSet rs = ctx.getConnection().createStatement().executeQuery(sSQL.toString())) {
			while (rs.next())
				list.add(rs.getString(1));
		}
		return list.toString();
	}

	@Test
	public void itemSQLSelectsAllOrItemsChangedSinceLastBuild() throws Exception
	{
		YFSContext ctx = YFSTestDB.open(DATA);
		// INC names FULL as the trigger it builds from, so its incremental base comes from FULL's
		// index record.
		YFS_Search_Index_Trigger oTrigger = YFS_Search_Index_TriggerDBHome.getInstance().selectWithWhere(ctx, "WHERE SEARCH_INDEX_TRIGGER_ID = 'INC'");
		// Non-incremental mode selects every item of catalog organization CAT.
		assertEquals("[I1, I2, I3]", items(ctx, oTrigger, false));
		// No index of FULL yet: the caller is told to build in full.
		assertTrue(YCMCatalogIndexSetBuilderUtility.getItemSQLQueryIncludingAllItems(new StringBuffer(), ctx, oTrigger, "CAT", true, "", null));
		// Changes apply cumulatively. The first records a FULL index started in 2020, after every
		// row's 2000 timestamp, so nothing is selected. Each later change touches one row after
		// that start.
		String[] changes = { "INSERT INTO YFS_SEARCH_INDEX (SEARCH_INDEX_KEY, SEARCH_INDEX_TRIGGER_ID, START_TIMESTAMP) VALUES ('S', 'FULL', '2020-01-01')",
				"UPDATE YFS_ITEM SET SHORT_DESCRIPTION = 'x' WHERE ITEM_KEY = 'I3'",
				"UPDATE YFS_PRICELIST_LINE SET LIST_PRICE = 6 WHERE PRICELIST_LINE_KEY = 'L3'",
				"UPDATE YFS_CATEGORY SET CATEGORY_PATH = '/C' WHERE CATEGORY_KEY = 'C2'" };
		// L3 prices item B, adding I2; C2 is linked to I1, adding I1.
		String[] expected = { "[]", "[I3]", "[I2, I3]", "[I1, I2, I3]" };
		for (int i = 0; i < changes.length; i++)
		{
			ctx.getConnection().createStatement().execute(changes[i]);
			assertEquals(expected[i], items(ctx, oTrigger, true));
		}
	}

	@Test
	public void buildSearchIndexReplacesIndexOfTrigger() throws Exception
	{
		YFSContext ctx = YFSTestDB.open(DATA);
		String sConfig = "<SearchIndex LocaleCode='en_US'><Facet Name='Color'/><Entity Name='Item'><Attribute Name='ItemID' Index='NOT_ANALYZED'/>"
				+ "<Attribute Name='IsItemSuperseded' CustomLogic='Y'/><Attribute Name='Brand' External='Y'/>"
				+ "<Entity Name='Item_Attr' RelationshipName='AdditionalAttributeList'/></Entity></SearchIndex>";
		// The same configuration is used for both triggers and differs only in the trigger ID.
		YFCElement eFull = xml(sConfig.replace("<SearchIndex", "<SearchIndex SearchIndexTriggerID='FULL'"));
		YFCElement eInc = xml(sConfig.replace("<SearchIndex", "<SearchIndex SearchIndexTriggerID='INC'"));
		// INC builds in full while FULL has no index, and then only what changed since.
		assertEquals(3, new YCPIndexSetBuilder().buildSearchIndex(ctx, eInc).size());
		new YCPIndexSetBuilder().buildSearchIndex(ctx, eFull);
		String sOldPath = YFS_Search_IndexDBHome.getInstance().selectWithWhere(ctx, "WHERE SEARCH_INDEX_TRIGGER_ID = 'FULL'").getIndex_Path();
		// A second FULL build replaces the first; its three documents are A, B and C in that
		// order.
		List<Document> docs = new YCPIndexSetBuilder().buildSearchIndex(ctx, eFull);
		// INC now has a FULL index to build from, and no row has changed since, so it yields no
		// documents.
		assertEquals(0, new YCPIndexSetBuilder().buildSearchIndex(ctx, eInc).size());
		assertEquals(3, docs.size());
		// B has no supersession in effect, giving N; only I1 has a Brand value and a Color
		// attribute.
		assertEquals("[A][Y][Acme][Red][B][N]", values(docs.get(0), "ItemID", "IsItemSuperseded", "Brand", "Color") + values(docs.get(1), "ItemID", "IsItemSuperseded"));
		assertFalse(new File(sOldPath).exists());
		// A failing build leaves the last good index of its trigger
		YFCElement eFailing = xml(eFull.toString().replace("AttributeList", "AttributeLst"));
		assertEquals("YCM85_039", assertThrows(YFCException.class, () -> new YCPIndexSetBuilder().buildSearchIndex(ctx, eFailing)).getErrorCode());
		// Two index rows remain, one each for FULL and INC, so the failed build neither added a
		// row nor dropped FULL's.
		assertEquals(2, YFS_Search_IndexDBHome.getInstance().countWithWhere(ctx, new PLTQueryBuilder()));
		String sPath = YFS_Search_IndexDBHome.getInstance().selectWithWhere(ctx, "WHERE SEARCH_INDEX_TRIGGER_ID = 'FULL'").getIndex_Path();
		// The cache file at FULL's kept path still holds the facets of its last good build.
		assertEquals("{C1={Color=[Red]}, C2={Color=[Red]}}", new TreeMap(YCMCatalogIndexSetBuilderUtility.readHashMapFromFile(sPath)).toString());
	}

	@Test
	public void timerTaskLoadsCacheOnceConnected() throws Exception
	{
		// FULL's index record points at "/t", a path relative to the index root.
		YFSTestDB.open(DATA + "INSERT INTO YFS_SEARCH_INDEX (SEARCH_INDEX_KEY, SEARCH_INDEX_TRIGGER_ID, INDEX_PATH) VALUES ('S','FULL','/t');");
		HashMap map = new HashMap();
		YCMCatalogIndexSetBuilderUtility.addAttributeToCacheMap("C1", "Color", "Red", map);
		new File(sRoot, "t").mkdirs();
		YCMCatalogIndexSetBuilderUtility.writeHashMapToFile("/t", map);
		// Saved so it can be restored; the unusable URL makes the task's first run unable to
		// connect.
		String sURL = System.getProperty("yfs.db.url");
		System.setProperty("yfs.db.url", "jdbc:nodb:x");
		new YCMSearchIndexCacheTimerTask().run();
		// After a failed run, loading is still pending, so the next run retries.
		assertTrue(YCMSearchIndexCacheManager.getInstance().isCacheLoadingRequired());
		System.setProperty("yfs.db.url", sURL);
		new YCMSearchIndexCacheTimerTask().run();
		assertFalse(YCMSearchIndexCacheManager.getInstance().isCacheLoadingRequired());
		// The cache is keyed by trigger ID, then by category key, then by attribute name.
		assertEquals("{FULL={C1={Color=[Red]}}}", YCMSearchIndexCacheManager.getInstance().getSearchIndexCache().toString());
	}
}
