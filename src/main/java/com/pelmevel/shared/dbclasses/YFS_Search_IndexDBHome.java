/*
 * Holds the one shared home for YFS_SEARCH_INDEX and makes empty YFS_Search_Index objects for it.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Search_Index;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/**
 * The SQL of YFS_SEARCH_INDEX.
 */
public class YFS_Search_IndexDBHome extends YFCDBHome<YFS_Search_Index>
{
	private static final YFS_Search_IndexDBHome instance = new YFS_Search_IndexDBHome();

	public static YFS_Search_IndexDBHome getInstance()
	{
		return instance;
	}

	private YFS_Search_IndexDBHome()
	{
		// SEARCH_INDEX_TRIGGER_ID is named SearchIndexTriggerID, the same name the trigger table
		// uses.
		super("YFS_SEARCH_INDEX", "SearchIndex", "SEARCH_INDEX_KEY,SEARCH_INDEX_TRIGGER_ID:SearchIndexTriggerID,START_TIMESTAMP,INDEX_PATH");
	}

	protected YFS_Search_Index newEntity()
	{
		return new YFS_Search_Index();
	}
}
