package com.pelmevel.yfc.dblayer.page;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.List;

/**
 * Reads one page of rows.
 */
public class YFCDBPageManager
{
	/**
	 * Reads into the list the page that &lt;Paginate PageNumber="1" PageSize="10"/&gt; asks for,
	 * ordered by eOrderBy, else by sOrderBy, else by the primary key.
	 */
	public static YFCPageData getPage(YFSContext ctx, YFCDBHome home, List list, PLTQueryBuilder oWhere,
			YFCElement ePaginate, YFCElement eOrderBy, String sOrderBy)
	{
		// Zero or negative values become 1; text that is not a number throws
		// NumberFormatException.
		int iPageNumber = Math.max(1, getInt(ePaginate, "PageNumber", 1));
		int iPageSize = Math.max(1, getInt(ePaginate, "PageSize", 10));
		String sOrder = eOrderBy == null ? null : home.getOrderByClause(eOrderBy);
		if (YFCCommon.isVoid(sOrder))
			sOrder = YFCCommon.isVoid(sOrderBy) ? "ORDER BY " + home.getColumnName(home.getPrimaryKeyXMLName()) : sOrderBy;
		// One row more than the page is read to tell whether this page is the last.
		int iBefore = list.size();
		// Page 3 of size 10 skips 20 rows and asks for up to 11.
		home.listPage(ctx, oWhere, sOrder, (iPageNumber - 1) * iPageSize, iPageSize + 1, list);
		// Only rows added by this call are counted, since the list may already hold others.
		boolean bLastPage = list.size() - iBefore <= iPageSize;
		if (!bLastPage)
			list.remove(list.size() - 1);
		return new YFCPageData(iPageNumber, iPageSize, bLastPage);
	}

	private static int getInt(YFCElement elem, String sName, int iDefault)
	{
		// The element must not be null; a missing or blank attribute gives the default.
		String sValue = elem.getAttribute(sName);
		return YFCCommon.isVoid(sValue) ? iDefault : Integer.parseInt(sValue.trim());
	}

	/**
	 * Appends &lt;PageData PageNumber PageSize IsFirstPage IsLastPage/&gt; to the element.
	 */
	public static void formPageOutput(YFSContext ctx, YFCPageData oPageData, YFCDocument doc, YFCElement eParent)
	{
		YFCElement ePageData = eParent.createChild("PageData");
		ePageData.setAttribute("PageNumber", oPageData.getPageNumber());
		ePageData.setAttribute("PageSize", oPageData.getPageSize());
		ePageData.setAttribute("IsFirstPage", oPageData.getPageNumber() == 1 ? "Y" : "N");
		ePageData.setAttribute("IsLastPage", oPageData.isLastPage() ? "Y" : "N");
	}
}
