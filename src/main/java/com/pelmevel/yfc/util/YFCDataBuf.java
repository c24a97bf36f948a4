/*
 * Maps names to string values; a second append of a name replaces the first, and an unknown name
 * reads as null.
 */
package com.pelmevel.yfc.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A buffer of name/value pairs.
 */
public class YFCDataBuf
{
	private final Map<String, String> map = new HashMap<String, String>();

	public void append(String sName, String sValue)
	{
		map.put(sName, sValue);
	}

	public String getString(String sName)
	{
		return map.get(sName);
	}
}
