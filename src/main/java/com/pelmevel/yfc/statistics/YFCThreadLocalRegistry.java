package com.pelmevel.yfc.statistics;

/**
 * Holds the user id of the running thread. Threads started by a thread inherit its user id.
 */
public class YFCThreadLocalRegistry
{
	private static final YFCThreadLocalRegistry instance = new YFCThreadLocalRegistry();
	/**
	 * A new thread copies the value once at creation. Later changes in either thread are not seen
	 * by the other; pooled threads keep the value of the thread that created them.
	 */
	private final InheritableThreadLocal<String> userId = new InheritableThreadLocal<String>();

	public static YFCThreadLocalRegistry getInstance()
	{
		return instance;
	}

	public String getUserId()
	{
		return userId.get();
	}

	public void setUserId(String sUserId)
	{
		userId.set(sUserId);
	}
}
