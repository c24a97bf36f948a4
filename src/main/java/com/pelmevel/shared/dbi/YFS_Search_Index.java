/*
 * Wraps one YFS_SEARCH_INDEX row, with getters and setters for its trigger ID, start timestamp and
 * index path. Each setter writes under the same name its getter reads.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_Search_IndexDBHome;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

/**
 * A row of YFS_SEARCH_INDEX.
 */
public class YFS_Search_Index extends YFCEntity
{
	public YFCDBHome<YFS_Search_Index> getHome()
	{
		return YFS_Search_IndexDBHome.getInstance();
	}

	public String getSearch_Index_Trigger_ID()
	{
		return getString("SearchIndexTriggerID");
	}

	public YDate getStart_Timestamp()
	{
		// The timestamp is read and written as a YDate, not as a String.
		return getYDate("StartTimestamp");
	}

	public String getIndex_Path()
	{
		return getString("IndexPath");
	}

	public void setSearch_Index_Trigger_ID(String sSearchIndexTriggerID)
	{
		// Writes under SearchIndexTriggerID, the name the trigger table also uses for its ID.
		setAttrForXMLName("SearchIndexTriggerID", sSearchIndexTriggerID);
	}

	public void setStart_Timestamp(YDate oStartTimestamp)
	{
		setAttrForXMLName("StartTimestamp", oStartTimestamp);
	}

	public void setIndex_Path(String sIndexPath)
	{
		setAttrForXMLName("IndexPath", sIndexPath);
	}
}
