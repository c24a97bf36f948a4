package com.pelmevel.yfc.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A re-iterable collection of elements: each call of iterator() starts again at the first.
 */
public class YFCIterable<T> implements Iterable<T>
{
	private final List<T> list;

	public YFCIterable(List<T> list)
	{
		// Copied, so later changes to the caller's list do not show here.
		this.list = new ArrayList<T>(list);
	}

	public Iterator<T> iterator()
	{
		return list.iterator();
	}
}
