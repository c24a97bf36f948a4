/*
 * Holds the one shared home for YFS_SEARCH_INDEX_TRIGGER and makes empty YFS_Search_Index_Trigger
 * objects for it.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Search_Index_Trigger;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/**
 * The SQL of YFS_SEARCH_INDEX_TRIGGER.
 */
public class YFS_Search_Index_TriggerDBHome extends YFCDBHome<YFS_Search_Index_Trigger>
{
	private static final YFS_Search_Index_TriggerDBHome instance = new YFS_Search_Index_TriggerDBHome();

	public static YFS_Search_Index_TriggerDBHome getInstance()
	{
		return instance;
	}

	private YFS_Search_Index_TriggerDBHome()
	{
		// The two trigger ID columns get the explicit names SearchIndexTriggerID and
		// IncBuildFromTriggerID. YFS_Search_Index_Trigger reads the second under that name.
		super("YFS_SEARCH_INDEX_TRIGGER", "SearchIndexTrigger", "SEARCH_INDEX_TRIGGER_KEY,SEARCH_INDEX_TRIGGER_ID:SearchIndexTriggerID,ORGANIZATION_CODE,CATEGORY_DOMAIN_KEY,INC_BUILD_FROM_TRIGGER_ID:IncBuildFromTriggerID");
	}

	protected YFS_Search_Index_Trigger newEntity()
	{
		return new YFS_Search_Index_Trigger();
	}
}
