package com.pelmevel.ycm.business.search.structs;

/**
 * An index field name and value kept for an item by an outside application.
 */
public class YCMSearchExternalFieldValueStruct
{
	/**
	 * Both values are final and set only by the constructor.
	 */
	private final String sIndexFieldName;
	private final String sIndexFieldValue;

	public YCMSearchExternalFieldValueStruct(String sIndexFieldName, String sIndexFieldValue)
	{
		this.sIndexFieldName = sIndexFieldName;
		this.sIndexFieldValue = sIndexFieldValue;
	}

	public String getIndexFieldName()
	{
		return sIndexFieldName;
	}

	public String getIndexFieldValue()
	{
		return sIndexFieldValue;
	}
}
