/*
 * Wraps a DOM Element so that a missing attribute reads as null and setting null removes the
 * attribute. Child lookups copy the element children into a new list, skipping text and comment
 * nodes, so an iterable already returned does not follow later DOM changes. Each call wraps nodes
 * in new YFCElement objects.
 */
package com.pelmevel.yfc.dom;

import com.pelmevel.yfc.core.YFCIterable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A thin wrapper over an org.w3c.dom Element. A missing attribute reads as null.
 */
public class YFCElement
{
	private final Element oElem;

	YFCElement(Element oElem)
	{
		this.oElem = oElem;
	}

	Element getDOMElement()
	{
		return oElem;
	}

	public String getTagName()
	{
		return oElem.getTagName();
	}

	public String getAttribute(String sName)
	{
		// DOM getAttribute gives "" for a missing attribute; the hasAttribute check keeps absent
		// distinct from empty.
		return oElem.hasAttribute(sName) ? oElem.getAttribute(sName) : null;
	}

	public boolean hasAttribute(String sName)
	{
		return oElem.hasAttribute(sName);
	}

	public boolean getBooleanAttribute(String sName)
	{
		// Only exactly "Y" is true; "y", "N" and a missing attribute all read as false.
		return "Y".equals(getAttribute(sName));
	}

	public void setAttribute(String sName, String sValue)
	{
		if (sValue == null)
			oElem.removeAttribute(sName);
		else
			oElem.setAttribute(sName, sValue);
	}

	public void setAttribute(String sName, int iValue)
	{
		oElem.setAttribute(sName, String.valueOf(iValue));
	}

	public void setAttribute(String sName, long lValue)
	{
		oElem.setAttribute(sName, String.valueOf(lValue));
	}

	public void removeAttribute(String sName)
	{
		oElem.removeAttribute(sName);
	}

	/**
	 * The attributes in document order, name to value.
	 */
	public Map<String, String> getAttributes()
	{
		Map<String, String> map = new LinkedHashMap<String, String>();
		NamedNodeMap attrs = oElem.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
			map.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		return map;
	}

	public YFCElement getChildElement(String sTag)
	{
		return getChildElement(sTag, false);
	}

	public YFCElement getChildElement(String sTag, boolean bCreate)
	{
		// The first match in document order wins; with bCreate, a new child is appended at the
		// end.
		for (YFCElement child : getChildren())
			if (child.getTagName().equals(sTag))
				return child;
		return bCreate ? createChild(sTag) : null;
	}

	public YFCIterable<YFCElement> getChildren(String sTag)
	{
		List<YFCElement> list = new ArrayList<YFCElement>();
		for (YFCElement child : getChildren())
			if (child.getTagName().equals(sTag))
				list.add(child);
		return new YFCIterable<YFCElement>(list);
	}

	public YFCIterable<YFCElement> getChildren()
	{
		List<YFCElement> list = new ArrayList<YFCElement>();
		// Direct children only, not deeper descendants.
		for (Node n = oElem.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				list.add(new YFCElement((Element) n));
		return new YFCIterable<YFCElement>(list);
	}

	public YFCElement createChild(String sTag)
	{
		// The child is created through the owner document so that it can be appended to this
		// element.
		return appendChild(new YFCElement(oElem.getOwnerDocument().createElement(sTag)));
	}

	public YFCElement appendChild(YFCElement elem)
	{
		// DOM appendChild moves a node that already has a parent, and throws for a node owned by
		// another document; use importNode for those.
		oElem.appendChild(elem.getDOMElement());
		return elem;
	}

	/**
	 * Appends a deep copy of the given element, which may belong to another document.
	 */
	public YFCElement importNode(YFCElement elem)
	{
		Element copy = (Element) oElem.getOwnerDocument().importNode(elem.getDOMElement(), true);
		oElem.appendChild(copy);
		return new YFCElement(copy);
	}

	public String getString()
	{
		return YFCDocument.toXMLString(oElem);
	}

	@Override
	public String toString()
	{
		return getString();
	}
}
