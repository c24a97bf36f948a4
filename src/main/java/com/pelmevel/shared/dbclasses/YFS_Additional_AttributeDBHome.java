/*
 * Holds the one shared home for YFS_ADDITIONAL_ATTRIBUTE. It passes the table, the
 * AdditionalAttribute name and the columns to YFCDBHome, and makes empty YFS_Additional_Attribute
 * objects.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Additional_Attribute;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/**
 * The SQL of YFS_ADDITIONAL_ATTRIBUTE.
 */
public class YFS_Additional_AttributeDBHome extends YFCDBHome<YFS_Additional_Attribute>
{
	private static final YFS_Additional_AttributeDBHome instance = new YFS_Additional_AttributeDBHome();

	public static YFS_Additional_AttributeDBHome getInstance()
	{
		return instance;
	}

	private YFS_Additional_AttributeDBHome()
	{
		// PARENT_KEY is the column YFS_Item matches against its ItemKey. ATTRIBUTE_DOMAIN_ID gets
		// the explicit name AttributeDomainID.
		super("YFS_ADDITIONAL_ATTRIBUTE", "AdditionalAttribute", "ADDITIONAL_ATTRIBUTE_KEY,PARENT_KEY,NAME,ATTRIBUTE_DOMAIN_ID:AttributeDomainID,VALUE,DOUBLE_VALUE,INTEGER_VALUE");
	}

	protected YFS_Additional_Attribute newEntity()
	{
		return new YFS_Additional_Attribute();
	}
}
