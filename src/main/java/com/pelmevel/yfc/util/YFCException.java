/*
 * Carries the error code that callers and tests match through getErrorCode. The message is built
 * on demand, so attributes added after construction still show in it, as with the Relationship
 * attribute YFCEntity adds before throwing.
 */
package com.pelmevel.yfc.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An unchecked error with an error code, an optional cause and descriptive attributes.
 */
public class YFCException extends RuntimeException
{
	private final String sErrorCode;
	private final String sErrorDescription;
	private final Map<String, String> mapAttributes = new LinkedHashMap<String, String>();

	public YFCException(String sErrorCode)
	{
		this(sErrorCode, (String) null);
	}

	public YFCException(String sErrorCode, String sErrorDescription)
	{
		this.sErrorCode = sErrorCode;
		this.sErrorDescription = sErrorDescription;
	}

	public YFCException(Throwable cause, String sErrorCode)
	{
		super(cause);
		this.sErrorCode = sErrorCode;
		this.sErrorDescription = null;
	}

	public String getErrorCode()
	{
		return sErrorCode;
	}

	public void setAttribute(String sName, String sValue)
	{
		mapAttributes.put(sName, sValue);
	}

	@Override
	public String getMessage()
	{
		// The code must be non-null, since StringBuilder(String) throws on null. Example: code C,
		// attribute Relationship=Foo and a cause whose toString is E give "C {Relationship=Foo}
		// caused by E".
		StringBuilder sb = new StringBuilder(sErrorCode);
		if (sErrorDescription != null)
			sb.append(": ").append(sErrorDescription);
		if (!mapAttributes.isEmpty())
			sb.append(" ").append(mapAttributes);
		if (getCause() != null)
			sb.append(" caused by ").append(getCause());
		return sb.toString();
	}
}
