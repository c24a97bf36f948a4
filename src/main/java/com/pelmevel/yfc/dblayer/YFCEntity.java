/*
 * Holds one table row as values keyed by XML name, plus the context it was read with; the
 * subclass's home maps those names to columns. readXML fills the values from an element's column
 * attributes as strings, and the typed getters convert them. getXML writes the values back,
 * following relationships that a template names through reflective getters. delete passes the
 * stored context to the home, so setContext must be called first.
 */
package com.pelmevel.yfc.dblayer;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of a table: its attribute values by XML name, and the context it was read with.
 */
public abstract class YFCEntity
{
	/**
	 * Insertion order is kept, so getXML writes attributes in the order they were first set; a
	 * name may map to null, which getXML skips.
	 */
	private final Map<String, Object> mapValues = new LinkedHashMap<String, Object>();
	private YFSContext ctx;

	public abstract YFCDBHome<?> getHome();

	public String getTableName()
	{
		return getHome().getTableName();
	}

	public YFSContext getContext()
	{
		return ctx;
	}

	public void setContext(YFSContext ctx)
	{
		this.ctx = ctx;
	}

	public Object getAttrForXMLName(String sXMLName)
	{
		return mapValues.get(sXMLName);
	}

	public void setAttrForXMLName(String sXMLName, Object oValue)
	{
		mapValues.put(sXMLName, oValue);
	}

	/**
	 * Returns the live map, so package code that changes it changes the entity.
	 */
	Map<String, Object> getValues()
	{
		return mapValues;
	}

	protected String getString(String sXMLName)
	{
		Object o = mapValues.get(sXMLName);
		return o == null ? null : o.toString();
	}

	protected double getDouble(String sXMLName)
	{
		Object o = mapValues.get(sXMLName);
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		// Null and blank strings give 0, and other text is parsed: "2.5" gives 2.5, while "abc"
		// throws NumberFormatException.
		return YFCCommon.isVoid(o) ? 0 : Double.parseDouble(o.toString());
	}

	protected long getLong(String sXMLName)
	{
		Object o = mapValues.get(sXMLName);
		if (o instanceof Number)
			return ((Number) o).longValue();
		// Long.parseLong rejects decimals, so a stored "3.0" string throws here although getDouble
		// would read it.
		return YFCCommon.isVoid(o) ? 0 : Long.parseLong(o.toString());
	}

	protected YDate getYDate(String sXMLName)
	{
		return YDate.newDate(mapValues.get(sXMLName));
	}

	public boolean isHouseKeepingField(String sXMLName)
	{
		return YFCDBHome.isHouseKeepingColumn(getHome().getColumnName(sXMLName));
	}

	/**
	 * Copies the element's attributes that are columns, housekeeping fields aside.
	 */
	public void readXML(YFCElement elem)
	{
		// Values are stored as strings and overwrite earlier ones of the same name; names that map
		// to no column are dropped.
		for (Map.Entry<String, String> attr : elem.getAttributes().entrySet())
			if (getHome().getColumnName(attr.getKey()) != null && !isHouseKeepingField(attr.getKey()))
				mapValues.put(attr.getKey(), attr.getValue());
	}

	public void basicReadXML(YFCElement elem)
	{
		readXML(elem);
	}

	/**
	 * The entity as an element of doc. A template with attributes lists the attributes to
	 * write, one without writes all; each child element of the template names a relationship,
	 * written through the getter get&lt;ChildTag&gt;().
	 */
	public YFCElement getXML(YFCDocument doc, YFCElement templ)
	{
		YFCElement elem = doc.createElement(getHome().getXMLName());
		// Having no template acts like a template without attributes: every non-null value is
		// written, and the return below skips relationships.
		Map<String, String> templAttrs = templ == null ? Collections.<String, String>emptyMap() : templ.getAttributes();
		for (Map.Entry<String, Object> value : mapValues.entrySet())
			if (value.getValue() != null && (templAttrs.isEmpty() || templAttrs.containsKey(value.getKey())))
				elem.setAttribute(value.getKey(), value.getValue().toString());
		if (templ == null)
			return elem;
		for (YFCElement childTempl : templ.getChildren())
		{
			Object oRelated;
			try {
				// Any failure here becomes YFC0004_UNKNOWN_RELATIONSHIP with the tag as its
				// Relationship attribute, whether the public no-argument getter is missing or it
				// throws.
				oRelated = getClass().getMethod("get" + childTempl.getTagName()).invoke(this);
			}
			catch (Exception e) {
				YFCException ex = new YFCException(e, "YFC0004_UNKNOWN_RELATIONSHIP");
				ex.setAttribute("Relationship", childTempl.getTagName());
				throw ex;
			}
			if (oRelated instanceof List)
			{
				YFCElement listElem = elem.createChild(childTempl.getTagName());
				// Only the first child of the list template shapes each item; with none, items are
				// written with all their values and no relationships. Every list element must be a
				// YFCEntity, or the cast fails.
				YFCElement itemTempl = childTempl.getChildren().iterator().hasNext() ? childTempl.getChildren().iterator().next() : null;
				for (Object oEntity : (List<?>) oRelated)
					listElem.appendChild(((YFCEntity) oEntity).getXML(doc, itemTempl));
			}
			else if (oRelated != null)
				elem.appendChild(((YFCEntity) oRelated).getXML(doc, childTempl));
		}
		return elem;
	}

	public void delete()
	{
		getHome().delete(ctx, this);
	}

	/**
	 * True when every attribute of the element that is a column holds the same value here.
	 */
	public boolean equals(YFCElement elem)
	{
		for (Map.Entry<String, String> attr : elem.getAttributes().entrySet())
		{
			if (getHome().getColumnName(attr.getKey()) == null)
				continue;
			Object oValue = mapValues.get(attr.getKey());
			// Null and blank count as equal on both sides, and stored values compare by toString,
			// so a stored 5L matches "5" but 5.0 does not; values absent from the element are not
			// checked.
			if (!(YFCCommon.isVoid(oValue) && YFCCommon.isVoid(attr.getValue()))
					&& !YFCCommon.equals(oValue == null ? null : oValue.toString(), attr.getValue()))
				return false;
		}
		// An element with no column attributes equals any entity.
		return true;
	}
}
