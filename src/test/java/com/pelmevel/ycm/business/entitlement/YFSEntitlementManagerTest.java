/*
 * Runs the entitlement manager's APIs against a fresh in-memory H2 database per test, seeded from
 * SETUP and the HDR, DTL and ASG column templates, so no test sees another's rows. The rows and
 * list helpers turn results into sorted, space-joined strings, so assertions check membership, not
 * order; failures are checked by error code through fails. keys runs the manager's where clause in
 * plain SQL and reports the keys it admits.
 */
package com.pelmevel.ycm.business.entitlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.test.YFSTestDB;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.io.StringReader;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.h2.tools.RunScript;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/**
 * The entitlement APIs on one small catalog: items I1-I4 (item IDs A-D) of the catalog
 * organization CAT, I3 of its sub-catalog organization SUB; categories C1 /R/X (I1, I4) and
 * C2 /R/Y (I2, of SUB); I2 is Color Red. The seller S (catalog CAT) has customer C (level G,
 * address in CA: regions RW and RU) under the parent P; region RU is the whole US.
 */
public class YFSEntitlementManagerTest
{
	/**
	 * The only YFS_RULES row gives S the rule REGION_SCHEMA_SELLING_PROD, the name
	 * YFSRuleManager.getRegionSchemaKey builds for purpose SELLING and item group PROD; it points
	 * at schema RS, which holds both regions. Customer C's default sold-to address A1 is in CA,
	 * US.
	 */
	private static final String SETUP = "INSERT INTO YFS_ORGANIZATION(ORGANIZATION_CODE,CATALOG_ORGANIZATION_CODE) VALUES('CAT',NULL),('S','CAT'),('SUB','CAT');"
			+ "INSERT INTO YFS_SUB_CAT_ORG_ASSIGN(SUB_CAT_ORG_ASSIGN_KEY,ORGANIZATION_CODE,SUB_CAT_ORG_CODE) VALUES('1','CAT','SUB');"
			+ "INSERT INTO YFS_ITEM(ITEM_KEY,ITEM_ID,UOM,ORGANIZATION_CODE,SUB_CAT_ORG_CODE) VALUES('I1','A','EA','CAT',''),('I2','B','EA','CAT',''),('I3','C','EA','CAT','SUB'),('I4','D','EA','CAT','');"
			+ "INSERT INTO YFS_CATEGORY(CATEGORY_KEY,ORGANIZATION_CODE,CATEGORY_PATH,SUB_CAT_ORG_CODE) VALUES('C1','CAT','/R/X',''),('C2','CAT','/R/Y','SUB');"
			+ "INSERT INTO YFS_CATEGORY_ITEM(CATEGORY_ITEM_KEY,CATEGORY_KEY,ITEM_KEY) VALUES('1','C1','I1'),('2','C1','I4'),('3','C2','I2');"
			+ "INSERT INTO YFS_ADDITIONAL_ATTRIBUTE(ADDITIONAL_ATTRIBUTE_KEY,PARENT_KEY,NAME,VALUE) VALUES('1','I2','Color','Red');"
			+ "INSERT INTO YFS_PERSON_INFO(PERSON_INFO_KEY,STATE,COUNTRY) VALUES('A1','CA','US');"
			+ "INSERT INTO YFS_REGION(REGION_KEY,REGION_SCHEMA_KEY,COUNTRY,STATE) VALUES('RW','RS','US','CA'),('RU','RS','US',NULL);"
			+ "INSERT INTO YFS_RULES(RULES_KEY,ORGANIZATION_CODE,RULE_SET_FIELD_NAME,RULE_SET_VALUE) VALUES('1','S','REGION_SCHEMA_SELLING_PROD','RS');"
			+ "INSERT INTO YFS_CUSTOMER(CUSTOMER_KEY,CUSTOMER_ID,ORGANIZATION_CODE,CUSTOMER_TYPE,CUSTOMER_LEVEL,PARENT_CUSTOMER_KEY,DEFAULT_SOLD_TO_ADDRESS_KEY)"
			+ " VALUES('K1','P','S','01',NULL,NULL,NULL),('K2','C','S','01','G','K1','A1');";
	/**
	 * HDR, DTL and ASG are column lists ending in VALUES; each use appends its tuples and a
	 * closing semicolon.
	 */
	private static final String HDR = "INSERT INTO YFS_ENTITLEMENT_RULE_HDR(ENTITLEMENT_RULE_HDR_KEY,ORGANIZATION_CODE,PURPOSE,START_WITH_ALL_CATALOG_ITEMS) VALUES";
	/**
	 * As the RULES data shows, SOURCE_TYPE 01 selects a category, 02 an attribute and value, and
	 * 03 the items listed in YFS_ENTITLE_RULE_DTL_ITEM; INCLUSION_FLAG Y adds and N removes.
	 */
	private static final String DTL = "INSERT INTO YFS_ENTITLEMENT_RULE_DTL(ENTITLEMENT_RULE_DTL_KEY,ENTITLEMENT_RULE_HDR_KEY,INCLUSION_FLAG,SOURCE_TYPE,CATEGORY_KEY,ATTRIBUTE_ID,VALUE) VALUES";
	private static final String ASG = "INSERT INTO YFS_ENTITLE_RULE_ASSIGNMENT(ENTITLE_RULE_ASSIGNMENT_KEY,ENTITLEMENT_RULE_HDR_KEY,ORGANIZATION_CODE,"
			+ "ASSIGN_TO_ORGANIZATION_CODE,CUSTOMER_ID,CUSTOMER_TYPE,CUSTOMER_LEVEL,REGION_KEY) VALUES";
	/** Buying rules of S: R1 (C1 or Color Red, not item A) for customer X1, R2 (all but C2) for X2. */
	private static final String RULES = SETUP + HDR + "('R1','S','BUYING','N'),('R2','S','BUYING','Y');"
			+ DTL + "('D11','R1','Y','01','C1',NULL,NULL),('D12','R1','Y','02',NULL,'Color','Red'),('D13','R1','N','03',NULL,NULL,NULL),('D21','R2','N','01','C2',NULL,NULL);"
			+ "INSERT INTO YFS_ENTITLE_RULE_DTL_ITEM(ENTITLE_RULE_DTL_ITEM_KEY,ENTITLEMENT_RULE_DTL_KEY,ITEM_ID,UOM) VALUES('1','D13','A','EA');"
			+ ASG + "('1','R1','S',NULL,'X1',NULL,NULL,NULL),('2','R2','S',NULL,'X2',NULL,NULL,NULL);";

	private final YFSEntitlementManager m = new YFSEntitlementManager();

	@Test
	public void manageEntitlementRule() throws Exception
	{
		YFSContext ctx = YFSTestDB.open(SETUP);
		// The new rule's details are given inline together with their item list; the response
		// carries the generated EntitlementRuleKey used below.
		YFCElement rule = m.manageEntitlementRule(ctx, x("<EntitlementRule OrganizationCode='S' EntitlementRuleID='N' Purpose='BUYING'><EntitlementRuleDetailList>"
				+ "<EntitlementRuleDetail SourceType='01' InclusionFlag='Y' CategoryKey='C1'/><EntitlementRuleDetail SourceType='02' InclusionFlag='Y' AttributeID='Color' Value='Red'/>"
				+ "<EntitlementRuleDetail SourceType='03' InclusionFlag='N'><EntitlementRuleDetailItemList><EntitlementRuleDetailItem ItemID='A' UnitOfMeasure='EA'/>"
				+ "</EntitlementRuleDetailItemList></EntitlementRuleDetail></EntitlementRuleDetailList></EntitlementRule>")).getDocumentElement();
		// Kept as attribute text so that it can be spliced into the update and delete requests.
		String key = "EntitlementRuleKey='" + rule.getAttribute("EntitlementRuleKey") + "'";
		assertEquals("01 02 03", list(rule.getChildElement("EntitlementRuleDetailList"), "EntitlementRuleDetail", "SourceType"));
		// the stored rule, assigned to everyone, entitles C1 or Color Red but not item A
		sql(ctx, ASG + "('1','" + rule.getAttribute("EntitlementRuleKey") + "','S',NULL,NULL,'04',NULL,NULL)");
		// Expected I2 I4: C1 gives I1 and I4, Red gives I2, and the item list drops I1 (item A).
		assertEquals("I2 I4", keys(ctx, "S", "BUYING", false, cust("X")));
		// Only the key and Description are sent, yet EntitlementRuleID N survives, so fields left
		// out keep their stored values.
		rule = m.manageEntitlementRule(ctx, x("<EntitlementRule " + key + " Description='M'/>")).getDocumentElement();
		assertEquals("N M", rule.getAttribute("EntitlementRuleID") + " " + rule.getAttribute("Description"));
		m.manageEntitlementRule(ctx, x("<EntitlementRule " + key + " Action='Delete'/>"));
		// Deleting the header also removes its details and their items; the assignment inserted
		// above is not part of this count.
		assertEquals("0", rows(ctx, "SELECT (SELECT COUNT(*) FROM YFS_ENTITLEMENT_RULE_HDR)+(SELECT COUNT(*) FROM YFS_ENTITLEMENT_RULE_DTL)"
				+ "+(SELECT COUNT(*) FROM YFS_ENTITLE_RULE_DTL_ITEM)"));
		// A root other than EntitlementRule is refused with YCP0073.
		fails("YCP0073", () -> m.manageEntitlementRule(ctx, x("<Rule/>")));
	}

	@Test
	public void getEntitlementRuleDetails() throws Exception
	{
		YFSContext ctx = YFSTestDB.open(RULES);
		YFCElement rule = m.getEntitlementRuleDetails(ctx, x("<EntitlementRule EntitlementRuleKey='R1'/>")).getDocumentElement();
		// Details come back with their keys under EntitlementRuleDetailList, and D13's item A is
		// nested in the output.
		assertEquals("D11 D12 D13", list(rule.getChildElement("EntitlementRuleDetailList"), "EntitlementRuleDetail", "EntitlementRuleDetailKey"));
		assertEquals(true, rule.toString().contains("ItemID=\"A\""));
		// An unknown key fails instead of returning an empty rule.
		fails("YCP0072_RECORD_NOT_FOUND", () -> m.getEntitlementRuleDetails(ctx, x("<EntitlementRule EntitlementRuleKey='R9'/>")));
	}

	@Test
	public void getEntitlementRuleList() throws Exception
	{
		// S now has the BUYING rules R1, R2 and R3; R4 (SELLING) and R5 (of SUB) must stay out of
		// the list.
		YFSContext ctx = YFSTestDB.open(RULES + HDR + "('R3','S','BUYING','N'),('R4','S','SELLING','N'),('R5','SUB','BUYING','N');");
		String in = "<EntitlementRule OrganizationCode='S' Purpose='BUYING'><OrderBy><Attribute Name='EntitlementRuleKey' Desc='Y'/></OrderBy>"
				+ "<Paginate PageNumber='%s' PageSize='2'/></EntitlementRule>";
		// In descending key order, page 1 holds R3 and R2; list sorts them, so only the membership
		// shows that the order was applied. Three rows are read for a page of two, and the third
		// row, R1, marks this page as not last; TotalNumberOfRecords counts all three matches.
		YFCElement page = m.getEntitlementRuleList(ctx, x(String.format(in, 1))).getDocumentElement();
		assertEquals("R2 R3 3 N", list(page, "EntitlementRule", "EntitlementRuleKey") + " " + page.getAttribute("TotalNumberOfRecords")
				+ " " + page.getChildElement("PageData").getAttribute("IsLastPage"));
		// Page 2 starts at offset 2 and reads only R1, fewer rows than the page size plus one, so
		// it is the last page.
		page = m.getEntitlementRuleList(ctx, x(String.format(in, 2))).getDocumentElement();
		assertEquals("R1 Y", list(page, "EntitlementRule", "EntitlementRuleKey") + " " + page.getChildElement("PageData").getAttribute("IsLastPage"));
		// An unknown Purpose such as X fails with YCM83_006.
		fails("YCM83_006", () -> m.getEntitlementRuleList(ctx, x("<EntitlementRule OrganizationCode='S' Purpose='X'/>")));
		// an organization that does not exist lists no other organization's rules
		fails("YCM0002", () -> m.getEntitlementRuleList(ctx, x("<EntitlementRule OrganizationCode='NONE' Purpose='BUYING'/>")));
	}

	@Test
	public void manageEntitlementRuleAssignment() throws Exception
	{
		YFSContext ctx = YFSTestDB.open(RULES);
		// %s completes the opening tag and supplies the children, so each request picks its own
		// attributes.
		String in = "<EntitlementRuleAssignmentList OrganizationCode='S' EntitlementRuleKey='R1' %s</EntitlementRuleAssignmentList>";
		String reset = String.format(in, "Reset='Y'><EntitlementRuleAssignment CustomerID='C'/><EntitlementRuleAssignment CustomerType='04'/>");
		// The first Reset replaces R1's only assignment, X1, with the two listed.
		m.manageEntitlementRuleAssignment(ctx, x(reset));
		YFCElement out = m.manageEntitlementRuleAssignment(ctx, x(reset)).getDocumentElement();
		// Sent twice, the Reset keeps what it lists and adds no copies
		assertEquals("2", rows(ctx, "SELECT COUNT(*) FROM YFS_ENTITLE_RULE_ASSIGNMENT WHERE ENTITLEMENT_RULE_HDR_KEY = 'R1'"));
		assertEquals("C 04", list(out, "EntitlementRuleAssignment", "CustomerID") + " " + list(out, "EntitlementRuleAssignment", "CustomerType"));
		// The first assignment in the response is the CustomerID C one, as the remaining rows, C
		// and X2, show below.
		String key = out.getChildElement("EntitlementRuleAssignment").getAttribute("EntitlementRuleAssignmentKey");
		// Reset keeps of R1's assignments only the one given again; R2's stays
		m.manageEntitlementRuleAssignment(ctx, x(String.format(in, "Reset='Y'><EntitlementRuleAssignment EntitlementRuleAssignmentKey='" + key + "'/>")));
		assertEquals("C X2", rows(ctx, "SELECT CUSTOMER_ID FROM YFS_ENTITLE_RULE_ASSIGNMENT"));
		// A request without EntitlementRuleKey fails with YCM0002.
		fails("YCM0002", () -> m.manageEntitlementRuleAssignment(ctx, x("<EntitlementRuleAssignmentList OrganizationCode='S'/>")));
	}

	@Test
	public void getEntitlementAssignmentList() throws Exception
	{
		YFSContext ctx = YFSTestDB.open(RULES);
		YFCElement out = YFSEntitlementManager.getEntitlementAssignmentList(ctx,
				x("<EntitlementRuleAssignment OrganizationCode='S' Purpose='BUYING' EntitlementRuleKey='R1'/>")).getDocumentElement();
		// R1 has one assignment, to X1, so the total is 1.
		assertEquals("X1 1", list(out, "EntitlementRuleAssignment", "CustomerID") + " " + out.getAttribute("TotalNumberOfRecords"));
		fails("YCM0002", () -> YFSEntitlementManager.getEntitlementAssignmentList(ctx, x("<EntitlementRuleAssignment Purpose='BUYING' EntitlementRuleKey='R1'/>")));
	}

	@Test
	public void getAssignedEntitlementList() throws Exception
	{
		// One rule per kind of assignment: RA to customer C, RB to its parent P, RC to type 04, RD
		// to level G, RE to region RW (CA), RF to the unrelated customer X and RG to region RU
		// (US).
		YFSContext ctx = YFSTestDB.open(SETUP + HDR + "('RA','S','BUYING','N'),('RB','S','BUYING','N'),('RC','S','BUYING','N'),('RD','S','BUYING','N'),"
				+ "('RE','S','BUYING','N'),('RF','S','BUYING','N'),('RG','S','BUYING','N');" + ASG + "('1','RA','S',NULL,'C',NULL,NULL,NULL),"
				+ "('2','RB','S',NULL,'P',NULL,NULL,NULL),('3','RC','S',NULL,NULL,'04',NULL,NULL),('4','RD','S',NULL,NULL,NULL,'G',NULL),"
				+ "('5','RE','S',NULL,NULL,NULL,NULL,'RW'),('6','RF','S',NULL,'X',NULL,NULL,NULL),('7','RG','S',NULL,NULL,NULL,NULL,'RU');");
		String c = "<CustomerInformation CustomerID='C'/>", ny = "<ShipToAddress Country='US' State='NY'/>";
		// own ID, parent's ID, type 04, level G, and the regions of the default address
		assertEquals("RA RB RC RD RE RG", assigned(ctx, c));
		// A ShipToAddress in NY replaces the default address for region matching: RE (California)
		// drops out, while RG, the whole US, stays.
		assertEquals("RA RB RC RD RG", assigned(ctx, c + ny));
		// With no customer and no address, only the type 04 assignment applies.
		assertEquals("RC", assigned(ctx, ""));
		assertEquals("RC RG", assigned(ctx, ny));
		// With DIRECT_ASSIGNMENT_IF_EXISTS=Y on S, a rule assigned to the customer ID itself hides
		// every other match, while a request without a customer still gets RC and RG.
		sql(ctx, "INSERT INTO YFS_RULES(RULES_KEY,ORGANIZATION_CODE,RULE_SET_FIELD_NAME,RULE_SET_VALUE) VALUES('2','S','DIRECT_ASSIGNMENT_IF_EXISTS','Y')");
		assertEquals("RA", assigned(ctx, c));
		assertEquals("RC RG", assigned(ctx, ny));
	}

	@Test
	public void getEntitlementWhereClause() throws Exception
	{
		// Adds three rules: R5, a SELLING rule of SUB that includes C1 and is assigned to SUB; R6,
		// a SELLING rule of S that excludes C1 and is assigned to S; and R7, a BUYING rule that
		// includes any Color and is assigned to X7.
		YFSContext ctx = YFSTestDB.open(RULES + HDR + "('R5','SUB','SELLING','N'),('R6','S','SELLING','N'),('R7','S','BUYING','N');"
				+ DTL + "('D51','R5','Y','01','C1',NULL,NULL),('D61','R6','N','01','C1',NULL,NULL),('D71','R7','Y','02',NULL,'Color',NULL);"
				+ ASG + "('5','R5','SUB','SUB',NULL,NULL,NULL,NULL),('6','R6','S','S',NULL,NULL,NULL,NULL),('7','R7','S',NULL,'X7',NULL,NULL,NULL);");
		assertEquals("I2 I4", keys(ctx, "S", "BUYING", false, cust("X1")));
		// an attribute detail with no value admits the items with any value of it
		assertEquals("I2", keys(ctx, "S", "BUYING", false, cust("X7")));
		// R2 starts from all items and drops C2, which holds only I2.
		assertEquals("I1 I3 I4", keys(ctx, "S", "BUYING", false, cust("X2")));
		// the sub-catalog organization also sees what is assigned to it
		assertEquals("C1 C2", keys(ctx, "SUB", "SELLING", false, "<I/>"));
		// Priced through YPM_ITEM_VW, SUB gets C1's items I1 and I4 plus I3, its own sub-catalog
		// item.
		assertEquals("I1 I3 I4", keys(ctx, "SUB", "SELLING", true, "<I/>"));
		// a selling rule that grants nothing keeps out the categories of no sub-catalog
		assertEquals("C2", keys(ctx, "S", "SELLING", false, "<I/>"));
	}

	/**
	 * A rule's details count from the first whose flag agrees with the rule's start; an item
	 * asked for (ItemID) is checked alone against an item list; only effective rules apply.
	 */
	@Test
	public void rulesThatCanGoWrong() throws Exception
	{
		YFSContext ctx = YFSTestDB.open(RULES + HDR + "('R3','S','BUYING','N'),('R4','S','BUYING','Y'),('T1','S','BUYING','N'),('T2','S','BUYING','N'),('T3','S','BUYING','N');"
				+ DTL + "('D31','R3','N','01','C2',NULL,NULL),('D32','R3','Y','02',NULL,'Color','Red'),('D41','R4','Y','01','C2',NULL,NULL),('D42','R4','N','01','C1',NULL,NULL);"
				+ ASG + "('3','R3','S',NULL,'X3',NULL,NULL,NULL),('4','R4','S',NULL,'X4',NULL,NULL,NULL),('5','T1','S',NULL,'X5',NULL,NULL,NULL),"
				+ "('6','T2','S',NULL,'X5',NULL,NULL,NULL),('7','T3','S',NULL,'X5',NULL,NULL,NULL);"
				+ "UPDATE YFS_ENTITLEMENT_RULE_HDR SET EFFECTIVE_TO_DATE=DATEADD(DAY,-1,CURRENT_DATE) WHERE ENTITLEMENT_RULE_HDR_KEY='T1';"
				+ "UPDATE YFS_ENTITLEMENT_RULE_HDR SET EFFECTIVE_FROM_DATE=DATEADD(DAY,1,CURRENT_DATE) WHERE ENTITLEMENT_RULE_HDR_KEY='T2';"
				+ "UPDATE YFS_ENTITLEMENT_RULE_HDR SET EFFECTIVE_FROM_DATE=CURRENT_DATE,EFFECTIVE_TO_DATE=CURRENT_DATE WHERE ENTITLEMENT_RULE_HDR_KEY='T3';");
		// R3 starts from no items. Read in detail order, excluding C2 removes nothing yet, and
		// Color Red then adds I2, which is why I2 shows although it lies in C2.
		assertEquals("I2", keys(ctx, "S", "BUYING", false, cust("X3")));
		// R4 starts from all items: including C2 adds nothing new, and excluding C1 removes I1 and
		// I4, leaving I2 and I3.
		assertEquals("I2 I3", keys(ctx, "S", "BUYING", false, cust("X4")));
		// Asking for item A, which D13 lists for exclusion, leaves a clause that admits no row at
		// all.
		assertEquals("", keys(ctx, "S", "BUYING", false, cust("X1").replace("<I>", "<I ItemID='A'>")));
		// Asking for item B, which D13 does not list, drops that exclusion, so I1 (item A, in C1)
		// is admitted along with I2 and I4.
		assertEquals("I1 I2 I4", keys(ctx, "S", "BUYING", false, cust("X1").replace("<I>", "<I ItemID='B'>")));
		// T1 ended yesterday and T2 starts tomorrow, while T3, running from today to today, still
		// counts, so both dates are inclusive.
		assertEquals("T3", assigned(ctx, "<CustomerInformation CustomerType='03' CustomerID='X5'/>"));
	}

	private static YFCDocument x(String sXML)
	{
		return YFCDocument.getDocumentFor(sXML);
	}

	/**
	 * The bare <I> tag lets tests insert an ItemID by string replacement; the customer type is
	 * always 03.
	 */
	private static String cust(String sCustomerID)
	{
		return "<I><CustomerInformation CustomerType='03' CustomerID='" + sCustomerID + "'/></I>";
	}

	/** The keys of the items, categories or priced items that the entitlement where clause admits. */
	private static String keys(YFSContext ctx, String sOrg, String sPurpose, boolean bPricing, String sIn) throws Exception
	{
		PLTQueryBuilder oWhere = YFSEntitlementManager.getEntitlementWhereClause(ctx, x(sIn).getDocumentElement(), sOrg, sPurpose, "YPM_ITEM_VW", bPricing);
		// Pricing queries the view whatever the purpose; otherwise BUYING reads items and any
		// other purpose reads categories.
		String sFrom = bPricing ? "ITEM_VW_KEY FROM YPM_ITEM_VW" : sPurpose.equals("BUYING") ? "ITEM_KEY FROM YFS_ITEM" : "CATEGORY_KEY FROM YFS_CATEGORY";
		// The readable clause is spliced into plain SQL, so it must run in H2 as text.
		return rows(ctx, "SELECT " + sFrom + " WHERE " + oWhere.getReadableWhereClause());
	}

	private String assigned(YFSContext ctx, String sIn)
	{
		YFCElement out = YFSEntitlementManager.getAssignedEntitlementList(ctx, x("<EntitlementRule OrganizationCode='S'>" + sIn + "</EntitlementRule>")).getDocumentElement();
		return list(out, "EntitlementRule", "EntitlementRuleKey");
	}

	private static void sql(YFSContext ctx, String sSQL) throws Exception
	{
		RunScript.execute(ctx.getConnection(), new StringReader(sSQL));
	}

	private static String rows(YFSContext ctx, String sSQL) throws Exception
	{
		List<String> values = new ArrayList<String>();
		try (ResultSet rs = ctx.getConnection().createStatement().executeQuery(sSQL)) {
			// A NULL in the first column adds a null, which makes the sort in sorted throw, so
			// queries here must not return NULLs.
			while (rs.next())
				values.add(rs.getString(1));
		}
		return sorted(values);
	}

	private static String list(YFCElement parent, String sTag, String sAttr)
	{
		List<String> values = new ArrayList<String>();
		// Direct children only; children without the attribute are left out.
		for (YFCElement elem : parent.getChildren(sTag))
			if (elem.getAttribute(sAttr) != null)
				values.add(elem.getAttribute(sAttr));
		return sorted(values);
	}

	private static String sorted(List<String> values)
	{
		// Sorting is by string order, so R10 would sort before R2; an empty list gives "".
		Collections.sort(values);
		return String.join(" ", values);
	}

	private static void fails(String sErrorCode, ThrowingRunnable call)
	{
		// Passes only when a YFCException, or a subclass of it, is thrown and its code matches
		// exactly.
		assertEquals(sErrorCode, assertThrows(YFCException.class, call).getErrorCode());
	}
}
