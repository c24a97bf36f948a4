/*
 * Holds the one shared home for YCM_SEARCH_EXT_FIELD_VALUE. It gives YFCDBHome the table name, the
 * SearchExtFieldValue name and the column list, and makes empty YCM_Search_Ext_Field_Value objects
 * for the base class.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YCM_Search_Ext_Field_Value;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/**
 * The SQL of YCM_SEARCH_EXT_FIELD_VALUE.
 */
public class YCM_Search_Ext_Field_ValueDBHome extends YFCDBHome<YCM_Search_Ext_Field_Value>
{
	private static final YCM_Search_Ext_Field_ValueDBHome instance = new YCM_Search_Ext_Field_ValueDBHome();

	public static YCM_Search_Ext_Field_ValueDBHome getInstance()
	{
		return instance;
	}

	private YCM_Search_Ext_Field_ValueDBHome()
	{
		// YCM_Search_Ext_Field_Value reads LOCALE_CODE, INDEX_FIELD_NAME and INDEX_FIELD_VALUE
		// under their camel-case names, such as LocaleCode.
		super("YCM_SEARCH_EXT_FIELD_VALUE", "SearchExtFieldValue", "SEARCH_EXT_FIELD_VALUE_KEY,ITEM_KEY,LOCALE_CODE,INDEX_FIELD_NAME,INDEX_FIELD_VALUE");
	}

	protected YCM_Search_Ext_Field_Value newEntity()
	{
		return new YCM_Search_Ext_Field_Value();
	}
}
