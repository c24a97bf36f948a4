/*
 * Wraps one YFS_SEARCH_INDEX_TRIGGER row and reads its key, organization, category domain key and
 * IncBuildFromTriggerID.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_Search_Index_TriggerDBHome;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

/**
 * A row of YFS_SEARCH_INDEX_TRIGGER.
 */
public class YFS_Search_Index_Trigger extends YFCEntity
{
	public YFCDBHome<YFS_Search_Index_Trigger> getHome()
	{
		return YFS_Search_Index_TriggerDBHome.getInstance();
	}

	public String getSearch_Index_Trigger_Key()
	{
		return getString("SearchIndexTriggerKey");
	}

	public String getOrganization_Code()
	{
		return getString("OrganizationCode");
	}

	public String getCategory_Domain_Key()
	{
		return getString("CategoryDomainKey");
	}

	public String getInc_Build_From_Trigger_ID()
	{
		// Reads IncBuildFromTriggerID, the explicit name given to INC_BUILD_FROM_TRIGGER_ID.
		return getString("IncBuildFromTriggerID");
	}
}
