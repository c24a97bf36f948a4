/*
 * Holds the one shared home for YFS_CATEGORY. It passes the table, the Category name and the
 * columns to YFCDBHome, and makes empty YFS_Category objects.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Category;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/**
 * The SQL of YFS_CATEGORY.
 */
public class YFS_CategoryDBHome extends YFCDBHome<YFS_Category>
{
	private static final YFS_CategoryDBHome instance = new YFS_CategoryDBHome();

	public static YFS_CategoryDBHome getInstance()
	{
		return instance;
	}

	private YFS_CategoryDBHome()
	{
		// Columns without a suffix are read by their camel-case names, so YFS_Category reads
		// CATEGORY_PATH as CategoryPath. CATEGORY_ID gets CategoryID explicitly.
		super("YFS_CATEGORY", "Category", "CATEGORY_KEY,CATEGORY_ID:CategoryID,ORGANIZATION_CODE,CATEGORY_DOMAIN_KEY,CATEGORY_PATH,STATUS,SUB_CAT_ORG_CODE,AUTH_SUB_CAT_ORG_CODE");
	}

	protected YFS_Category newEntity()
	{
		return new YFS_Category();
	}
}
