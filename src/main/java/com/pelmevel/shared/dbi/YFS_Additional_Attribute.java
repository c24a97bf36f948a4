/*
 * Wraps one YFS_ADDITIONAL_ATTRIBUTE row, linked to its shared home, and reads its Name and its
 * string Value.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_Additional_AttributeDBHome;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

/**
 * A row of YFS_ADDITIONAL_ATTRIBUTE.
 */
public class YFS_Additional_Attribute extends YFCEntity
{
	public YFCDBHome<YFS_Additional_Attribute> getHome()
	{
		return YFS_Additional_AttributeDBHome.getInstance();
	}

	public String getName()
	{
		return getString("Name");
	}

	public String getValue()
	{
		return getString("Value");
	}
}
