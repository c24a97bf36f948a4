package com.pelmevel.ycp.core;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycm.business.entitlement.YFSEntitlementManager;
import com.pelmevel.ycm.business.search.YCMSearchIndexCacheManager;
import com.pelmevel.ycm.business.search.YCMSearchIndexCacheTimerTask;
import com.pelmevel.ycp.business.search.YCPIndexSetBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.statistics.YFCThreadLocalRegistry;
import com.pelmevel.yfc.util.YFCException;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Timer;

import org.apache.lucene.document.Document;

/**
 * The start: YCPApiRunner &lt;ApiName&gt; &lt;input.xml&gt; runs one call as the running user and
 * prints its output XML.
 */
public class YCPApiRunner
{
	public static void main(String[] args) throws Exception
	{
		// Exit code 2 is for wrong usage, 1 for a call that fails with a YFCException.
		if (args.length != 2)
		{
			System.err.println("Usage: YCPApiRunner <ApiName> <input.xml>");
			System.exit(2);
		}
		// Must come before the context, which takes its user from the registry.
		YFCThreadLocalRegistry.getInstance().setUserId(System.getProperty("user.name"));
		// The input file is decoded as UTF-8 whatever the platform charset is.
		YFCDocument inDoc = YFCDocument.getDocumentFor(new String(Files.readAllBytes(Paths.get(args[1])), "UTF-8"));
		YFSContext ctx = new YCPContext(YFCThreadLocalRegistry.getInstance().getUserId(), "API");
		ctx.setProgID("YCPApiRunner");
		try {
			run(ctx, args[0], inDoc, System.out);
		}
		catch (YFCException e) {
			System.err.println(e.getMessage());
			// System.exit ends the JVM here, so the finally below does not run on this path; any
			// other exception passes through the finally and leaves main.
			System.exit(1);
		}
		finally {
			ctx.close();
		}
	}

	/**
	 * Runs the API of that name with the input and prints its output.
	 */
	static void run(YFSContext ctx, String sApiName, YFCDocument inDoc, PrintStream out) throws Exception
	{
		YFSEntitlementManager oManager = new YFSEntitlementManager();
		switch (sApiName)
		{
		case "manageEntitlementRule":
			out.println(oManager.manageEntitlementRule(ctx, inDoc));
			break;
		case "getEntitlementRuleList":
			out.println(oManager.getEntitlementRuleList(ctx, inDoc));
			break;
		case "getEntitlementRuleDetails":
			out.println(oManager.getEntitlementRuleDetails(ctx, inDoc));
			break;
		case "getEntitlementAssignmentList":
			out.println(YFSEntitlementManager.getEntitlementAssignmentList(ctx, inDoc));
			break;
		case "getAssignedEntitlementList":
			out.println(YFSEntitlementManager.getAssignedEntitlementList(ctx, inDoc));
			break;
		case "manageEntitlementRuleAssignment":
			out.println(oManager.manageEntitlementRuleAssignment(ctx, inDoc));
			break;
		case "getEntitlementWhereClause":
			out.println(getEntitlementWhereClause(ctx, inDoc.getDocumentElement()));
			break;
		case "buildSearchIndex":
			buildSearchIndex(ctx, inDoc.getDocumentElement(), out);
			break;
		default:
			// main turns this into its message and exit code 1.
			throw new YFCException("YCP0001_UNKNOWN_API", sApiName);
		}
	}

	/**
	 * The entitlement where clause for the input, as item and pricing APIs get it, and the keys
	 * it admits in its table (YFS_ITEM for BUYING, YFS_CATEGORY for SELLING, TableName for
	 * pricing); no clause admits every row.
	 */
	private static YFCDocument getEntitlementWhereClause(YFSContext ctx, YFCElement inElem) throws Exception
	{
		String sPurpose = inElem.getAttribute("Purpose");
		boolean bForPricing = inElem.getBooleanAttribute("ForPricing");
		// ForPricing takes the table from TableName and the ITEM_VW_KEY column; otherwise BUYING
		// reads items and any other purpose, empty included, reads categories.
		String sTableName = bForPricing ? inElem.getAttribute("TableName") : "BUYING".equals(sPurpose) ? "YFS_ITEM" : "YFS_CATEGORY";
		String sKey = bForPricing ? "ITEM_VW_KEY" : "BUYING".equals(sPurpose) ? "ITEM_KEY" : "CATEGORY_KEY";
		PLTQueryBuilder oWhere = YFSEntitlementManager.getEntitlementWhereClause(ctx, inElem,
				inElem.getAttribute("CallingOrganizationCode"), sPurpose, inElem.getAttribute("TableName"), bForPricing);

		YFCDocument outDoc = YFCDocument.createDocument("EntitlementWhereClause");
		YFCElement root = outDoc.getDocumentElement();
		String sSQL = "SELECT " + sKey + " FROM " + sTableName;
		// A null clause becomes an empty builder, which renders no text, so no WHERE is added and
		// every row is listed.
		if (oWhere == null)
			oWhere = new PLTQueryBuilder();
		else
			sSQL += " WHERE";
		root.setAttribute("WhereClause", oWhere.getReadableWhereClause());
		// Ordered by key so that the same data always prints the same list.
		try (PreparedStatement ps = oWhere.prepareStatement(ctx.getConnection(), sSQL, "ORDER BY " + sKey);
				ResultSet rs = ps.executeQuery()) {
			while (rs.next())
				root.createChild("Entity").setAttribute("Key", rs.getString(1));
		}
		return outDoc;
	}

	/**
	 * Builds the search index that the configuration names and prints its documents, then
	 * loads the search index cache as a server does at start-up, and prints it.
	 */
	private static void buildSearchIndex(YFSContext ctx, YFCElement eConfig, PrintStream out) throws InterruptedException
	{
		for (Document oDoc : new YCPIndexSetBuilder().buildSearchIndex(ctx, eConfig))
			out.println(oDoc);
		// A daemon timer, so it cannot keep the JVM alive; the task runs at once and then every
		// second.
		Timer timer = new Timer(true);
		timer.schedule(new YCMSearchIndexCacheTimerTask(), 0, 1000);
		// Polls every 100 ms, with no time limit, until the task has loaded the cache.
		while (YCMSearchIndexCacheManager.getInstance().isCacheLoadingRequired())
			Thread.sleep(100);
		timer.cancel();
		out.println("Search index cache: " + YCMSearchIndexCacheManager.getInstance().getSearchIndexCache());
	}
}
