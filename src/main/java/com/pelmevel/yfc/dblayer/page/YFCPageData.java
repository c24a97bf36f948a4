/*
 * Immutable result of one page read: YFCDBPageManager.getPage fills it after probing one row past
 * the page, and formPageOutput turns it into PageData attributes.
 */
package com.pelmevel.yfc.dblayer.page;

/**
 * The position of one page that was read.
 */
public class YFCPageData
{
	private final int iPageNumber;
	private final int iPageSize;
	private final boolean bLastPage;

	public YFCPageData(int iPageNumber, int iPageSize, boolean bLastPage)
	{
		this.iPageNumber = iPageNumber;
		this.iPageSize = iPageSize;
		this.bLastPage = bLastPage;
	}

	public int getPageNumber()
	{
		return iPageNumber;
	}

	public int getPageSize()
	{
		return iPageSize;
	}

	public boolean isLastPage()
	{
		return bLastPage;
	}
}
