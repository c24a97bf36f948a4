/*
 * Wraps one YCM_SEARCH_EXT_FIELD_VALUE row. getHome ties it to its shared home, and the getters
 * read the locale code, field name and field value that YFS_Item groups by locale.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YCM_Search_Ext_Field_ValueDBHome;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

/**
 * A row of YCM_SEARCH_EXT_FIELD_VALUE.
 */
public class YCM_Search_Ext_Field_Value extends YFCEntity
{
	public YFCDBHome<YCM_Search_Ext_Field_Value> getHome()
	{
		return YCM_Search_Ext_Field_ValueDBHome.getInstance();
	}

	public String getLocale_Code()
	{
		return getString("LocaleCode");
	}

	public String getIndex_Field_Name()
	{
		return getString("IndexFieldName");
	}

	public String getIndex_Field_Value()
	{
		return getString("IndexFieldValue");
	}
}
