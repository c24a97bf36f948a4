/*
 * Checks the data layer's query builders, mapping from XML elements to WHERE clauses,
 * template-driven XML output, paging, and context creation. Most tests use a database seeded with
 * three customers, two of organization S1 and one of S2. Several tests compare a builder's bound
 * clause, with ? placeholders, against its readable clause with values inlined.
 */
package com.pelmevel.yfc.dblayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelmevel.shared.dbclasses.YFS_CustomerDBHome;
import com.pelmevel.shared.dbclasses.YFS_Entitlement_Rule_HdrDBHome;
import com.pelmevel.shared.dbi.YFS_Customer;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.test.YFSTestDB;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.dblayer.page.YFCDBPageManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class YFCDataLayerTest
{
	/**
	 * K1's ID contains an apostrophe, doubled in the SQL, and K1 has a null level, testing quoting
	 * and null handling.
	 */
	private static final String CUSTOMERS = "INSERT INTO YFS_CUSTOMER (CUSTOMER_KEY, CUSTOMER_ID, ORGANIZATION_CODE, CUSTOMER_LEVEL) VALUES "
			+ "('K1', 'O''Brien', 'S1', NULL), ('K2', 'C2', 'S1', '1'), ('K3', 'C3', 'S2', '2');";

	private static List<String> ids(List<YFS_Customer> list)
	{
		List<String> ids = new ArrayList<String>();
		for (YFS_Customer oCustomer : list)
			ids.add(oCustomer.getCustomer_ID());
		return ids;
	}

	@Test
	public void boundAndReadableClausesSelectTheSameRows() throws Exception
	{
		YFSContext ctx = YFSTestDB.open(CUSTOMERS);
		// The false argument makes the caller add WHERE explicitly; the default builder adds it
		// itself, as the next test shows.
		PLTQueryBuilder oWhere = new PLTQueryBuilder(false);
		oWhere.appendWHERE().appendOpenParenthesis().appendString("CUSTOMER_ID", "=", "O'Brien").appendOR()
				.appendString("CUSTOMER_LEVEL", "=", null).appendOR().appendStringForIN("CUSTOMER_ID", new String[] {"C2", "C9"})
				.appendCloseParenthesis().appendAND();
		// Set after the group, so only columns appended later are prefixed with the table name, as
		// CREATETS is below.
		oWhere.setCurrentTable("YFS_CUSTOMER");
		oWhere.appendYDate("CREATETS", "<=", YDate.newDate("2100-01-02T03:04:05"));

		// The readable form doubles the apostrophe, writes a null value as NULL, and renders the
		// date as a TIMESTAMP literal.
		assertEquals(" WHERE (CUSTOMER_ID = 'O''Brien' OR CUSTOMER_LEVEL = NULL OR CUSTOMER_ID IN ('C2', 'C9')) AND "
				+ "YFS_CUSTOMER.CREATETS <= TIMESTAMP '2100-01-02 03:04:05'", oWhere.getReadableWhereClause());
		// The bound form has one ? per value, including one for each IN element: C2 and C9 give
		// two.
		assertEquals(" WHERE (CUSTOMER_ID = ? OR CUSTOMER_LEVEL = ? OR CUSTOMER_ID IN (?, ?)) AND "
				+ "YFS_CUSTOMER.CREATETS <= ?", oWhere.getWhereClause());
		List<YFS_Customer> bound = YFS_CustomerDBHome.getInstance().listWithWhere(ctx, oWhere, "ORDER BY CUSTOMER_KEY", new ArrayList<YFS_Customer>(), 10);
		List<YFS_Customer> readable = YFS_CustomerDBHome.getInstance().listWithWhere(ctx,
				new PLTQueryBuilder(false).append(oWhere.getReadableWhereClause()), "ORDER BY CUSTOMER_KEY", new ArrayList<YFS_Customer>(), 10);
		// "= NULL" matches no row in SQL, so K1 is found by its ID and K2 through the IN list; K3
		// matches nothing.
		assertEquals("[O'Brien, C2]", ids(bound).toString());
		assertEquals(ids(bound), ids(readable));
	}

	@Test
	public void whereIsAddedOnlyForTheDefaultBuilderAndElementsMapToColumns() throws Exception
	{
		YFSContext ctx = YFSTestDB.open(CUSTOMERS);
		YFS_CustomerDBHome home = YFS_CustomerDBHome.getInstance();
		// A default builder with nothing appended gives no condition and counts all three
		// customers.
		assertEquals(3, home.countWithWhere(ctx, new PLTQueryBuilder()));
		assertEquals(2, home.countWithWhere(ctx, new PLTQueryBuilder().appendString("ORGANIZATION_CODE", "=", "S1")));
		assertEquals(1, home.countWithWhere(ctx, new PLTQueryBuilder(false).appendWHERE().appendString("ORGANIZATION_CODE", "=", "S2")));

		// Other is not a customer column and CustomerLevel is empty; the readable clause below
		// keeps neither.
		YFCDocument doc = YFCDocument.getDocumentFor("<Customer CustomerID=\"C2\" OrganizationCode=\"S1\" CustomerLevel=\"\" Other=\"x\"/>");
		PLTQueryBuilder oWhere = new YFCQueryBuilder().getWhereClausePS(home.getWhereClauseNodePS(doc.getDocumentElement()));
		assertEquals("WHERE CUSTOMER_ID = 'C2' AND ORGANIZATION_CODE = 'S1'", oWhere.getReadableWhereClause());
		assertEquals("[C2]", ids(home.listWithWhere(ctx, oWhere, 10)).toString());
		// With no mapped attribute, the clause is empty, with no WHERE keyword.
		assertEquals("", new YFCQueryBuilder().getWhereClausePS(home.getWhereClauseNodePS(
				YFCDocument.getDocumentFor("<Customer Other=\"x\"/>").getDocumentElement())).getReadableWhereClause());
	}

	@Test
	public void templateWritesAttributeSubsetAndRelationships() throws Exception
	{
		YFSContext ctx = YFSTestDB.open("INSERT INTO YFS_ENTITLEMENT_RULE_HDR (ENTITLEMENT_RULE_HDR_KEY, ENTITLEMENT_RULE_ID, PURPOSE, EFFECTIVE_FROM_DATE) "
				+ "VALUES ('H1', 'R1', 'BUYING', DATE '2026-01-31');"
				+ "INSERT INTO YFS_ENTITLEMENT_RULE_DTL (ENTITLEMENT_RULE_DTL_KEY, ENTITLEMENT_RULE_HDR_KEY, INCLUSION_FLAG, SOURCE_TYPE) "
				+ "VALUES ('D1', 'H1', 'Y', '03');");
		// The template lists only two header attributes and one detail attribute, so the output
		// carries just those.
		YFCDocument templ = YFCDocument.getDocumentFor("<EntitlementRule EntitlementRuleID=\"\" EffectiveFromDate=\"\">"
				+ "<EntitlementRuleDetailList><EntitlementRuleDetail InclusionFlag=\"\"/></EntitlementRuleDetailList></EntitlementRule>");
		YFCDocument out = YFCDocument.createDocument();
		out.appendChild(YFS_Entitlement_Rule_HdrDBHome.getInstance().selectWithKey(ctx, "H1").getXML(out, templ.getDocumentElement()));
		// Whitespace between tags is stripped so output formatting does not affect the comparison.
		assertEquals("<EntitlementRule EffectiveFromDate=\"2026-01-31\" EntitlementRuleID=\"R1\"><EntitlementRuleDetailList>"
				+ "<EntitlementRuleDetail InclusionFlag=\"Y\"/></EntitlementRuleDetailList></EntitlementRule>",
				out.getString().replaceAll(">\\s+<", "><"));
	}

	@Test
	public void pagesTellTheLastPage() throws Exception
	{
		YFSContext ctx = YFSTestDB.open(CUSTOMERS);
		YFCDocument pageDoc = YFCDocument.createDocument("Page");
		List<YFS_Customer> list = new ArrayList<YFS_Customer>();
		// Page 1 of size 2 holds the first two customers; a third row remains, so IsLastPage is N.
		YFCDBPageManager.formPageOutput(ctx, YFCDBPageManager.getPage(ctx, YFS_CustomerDBHome.getInstance(), list, new PLTQueryBuilder(),
				YFCDocument.getDocumentFor("<Paginate PageNumber=\"1\" PageSize=\"2\"/>").getDocumentElement(), null, null),
				pageDoc, pageDoc.getDocumentElement());
		assertEquals("[O'Brien, C2]", ids(list).toString());
		assertEquals("N", pageDoc.getDocumentElement().getChildElement("PageData").getAttribute("IsLastPage"));

		list.clear();
		// Page 2 of size 2 holds the one remaining customer.
		YFCDBPageManager.getPage(ctx, YFS_CustomerDBHome.getInstance(), list, new PLTQueryBuilder(),
				YFCDocument.getDocumentFor("<Paginate PageNumber=\"2\" PageSize=\"2\"/>").getDocumentElement(), null, null);
		assertEquals("[C3]", ids(list).toString());
		assertTrue(YFCDBPageManager.getPage(ctx, YFS_CustomerDBHome.getInstance(), list, new PLTQueryBuilder(),
				YFCDocument.getDocumentFor("<Paginate PageNumber=\"2\" PageSize=\"2\"/>").getDocumentElement(), null, null).isLastPage());
	}

	@Test
	public void contextThrowsWhenNoConnectionCanBeMade()
	{
		// No connection can be made to this URL, so the constructor must throw with the code
		// checked below.
		System.setProperty("yfs.db.url", "jdbc:none:nowhere");
		try {
			new YCPContext("tester", "SC");
			fail();
		}
		catch (YFCException e) {
			assertEquals("YFC0003_NO_CONNECTION", e.getErrorCode());
		}
	}
}
