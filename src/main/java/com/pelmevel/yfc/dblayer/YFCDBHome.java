/*
 * Maps one table's columns to XML attribute names and runs its select, count, insert, update and
 * delete SQL through PLTQueryBuilder with bound values. Each SQLException becomes a YFCException
 * that carries the statement in readable form. The constructor builds an ordered map from XML name
 * to column, with the six housekeeping columns added last, and takes the first entry as the
 * primary key. Every read goes through listPage, which makes entities with newEntity and fills
 * each mapped attribute from the row. Every write stamps the housekeeping columns from the
 * context's user and program id.
 */
package com.pelmevel.yfc.dblayer;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The SQL of one table, always with bind values. A subclass names its table, the XML name of
 * its rows and its columns; the first column is the primary key.
 */
public abstract class YFCDBHome<T extends YFCEntity>
{
	private static final List<String> HOUSEKEEPING_COLUMNS = Arrays.asList("CREATETS", "MODIFYTS",
			"CREATEUSERID", "MODIFYUSERID", "CREATEPROGID", "MODIFYPROGID");
	/**
	 * One counter for all homes in the JVM, used for the last seven digits of each new key.
	 */
	private static final AtomicLong keySequence = new AtomicLong();

	private final String sTableName;
	private final String sXMLName;
	/**
	 * A LinkedHashMap keeps the column order, so the first entry stays the primary key; a repeated
	 * XML name replaces the column but keeps its first place.
	 */
	private final Map<String, String> mapXMLToColumn = new LinkedHashMap<String, String>();
	private final String sPrimaryKeyXMLName;

	/**
	 * @param sColumns the columns, comma separated, each COLUMN_NAME or COLUMN_NAME:XmlName when
	 *                 the XML name is not the plain camel case of the column
	 */
	protected YFCDBHome(String sTableName, String sXMLName, String sColumns)
	{
		this.sTableName = sTableName;
		this.sXMLName = sXMLName;
		// The housekeeping columns go after the subclass's own, so they are never taken as the
		// key; they get camel-case names without inner capitals, e.g. CREATEUSERID gives
		// "Createuserid".
		List<String> columns = new ArrayList<String>(Arrays.asList(sColumns.split(",")));
		columns.addAll(HOUSEKEEPING_COLUMNS);
		for (String sColumn : columns)
		{
			String[] parts = sColumn.trim().split(":");
			// "ITEM_KEY" maps from "ItemKey"; "UOM:UnitOfMeasure" maps UOM from "UnitOfMeasure".
			mapXMLToColumn.put(parts.length > 1 ? parts[1] : toCamelCase(parts[0]), parts[0]);
		}
		sPrimaryKeyXMLName = mapXMLToColumn.keySet().iterator().next();
	}

	private static String toCamelCase(String sColumn)
	{
		StringBuilder sb = new StringBuilder();
		// Each underscore-separated part must be non-empty: a doubled or trailing underscore gives
		// an empty part, and charAt(0) throws on it.
		for (String sPart : sColumn.toLowerCase().split("_"))
			sb.append(Character.toUpperCase(sPart.charAt(0))).append(sPart.substring(1));
		return sb.toString();
	}

	protected abstract T newEntity();

	public String getTableName()
	{
		return sTableName;
	}

	public String getXMLName()
	{
		return sXMLName;
	}

	public String getPrimaryKeyXMLName()
	{
		return sPrimaryKeyXMLName;
	}

	public String getColumnName(String sXMLName)
	{
		return mapXMLToColumn.get(sXMLName);
	}

	public Set<String> getXMLAttributeNames()
	{
		return mapXMLToColumn.keySet();
	}

	static boolean isHouseKeepingColumn(String sColumn)
	{
		return HOUSEKEEPING_COLUMNS.contains(sColumn);
	}

	/**
	 * The row whose primary key the element gives, or null.
	 */
	public T selectWithKey(YFSContext ctx, YFCElement elem)
	{
		return selectWithKey(ctx, elem.getAttribute(sPrimaryKeyXMLName));
	}

	/**
	 * The row with this primary key, or null.
	 */
	public T selectWithKey(YFSContext ctx, String sKey)
	{
		// An empty key gives null without running a query.
		if (YFCCommon.isVoid(sKey))
			return null;
		return selectWithWhere(ctx, new PLTQueryBuilder().appendString(getColumnName(sPrimaryKeyXMLName), "=", sKey));
	}

	/**
	 * The rows (at most 1000) whose column holds the value, e.g. the children of a parent key.
	 */
	public List<T> listWithColumnValue(YFSContext ctx, String sColumn, String sValue)
	{
		// Rows past the first 1000 are not returned.
		return listWithWhere(ctx, new PLTQueryBuilder().appendString(sColumn, "=", sValue), 1000);
	}

	/**
	 * The first row the clause selects, or null.
	 */
	public T selectWithWhere(YFSContext ctx, PLTQueryBuilder oWhere)
	{
		// The limit of 1 gives the first row; with no ORDER BY, which row comes first is up to the
		// database.
		List<T> list = listWithWhere(ctx, oWhere, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	public T selectWithWhere(YFSContext ctx, String sWhere)
	{
		// With false, no WHERE is put before the text, so the text must carry its own WHERE if it
		// filters.
		return selectWithWhere(ctx, new PLTQueryBuilder(false).append(sWhere));
	}

	public List<T> listWithWhere(YFSContext ctx, PLTQueryBuilder oWhere, int iMaxRecords)
	{
		return listWithWhere(ctx, oWhere, null, new ArrayList<T>(), iMaxRecords);
	}

	public List<T> listWithWhere(YFSContext ctx, PLTQueryBuilder oWhere, List<T> list, int iMaxRecords)
	{
		return listWithWhere(ctx, oWhere, null, list, iMaxRecords);
	}

	public List<T> listWithWhere(YFSContext ctx, PLTQueryBuilder oWhere, String sOrderBy, List<T> list, int iMaxRecords)
	{
		return listPage(ctx, oWhere, sOrderBy, 0, iMaxRecords, list);
	}

	/**
	 * Adds to the list at most iMaxRecords rows, after the first iOffset, in the order given.
	 */
	public List<T> listPage(YFSContext ctx, PLTQueryBuilder oWhere, String sOrderBy, int iOffset, int iMaxRecords, List<T> list)
	{
		// E.g. sOrderBy "ORDER BY ITEM_ID", iOffset 20 and iMaxRecords 10 give "ORDER BY ITEM_ID
		// LIMIT 10 OFFSET 20".
		String sSuffix = (YFCCommon.isVoid(sOrderBy) ? "" : sOrderBy) + " LIMIT " + iMaxRecords + " OFFSET " + iOffset;
		try (PreparedStatement ps = oWhere.prepareStatement(ctx.getConnection(), "SELECT * FROM " + sTableName, sSuffix);
				ResultSet rs = ps.executeQuery()) {
			while (rs.next())
			{
				T oEntity = newEntity();
				oEntity.setContext(ctx);
				for (Map.Entry<String, String> column : mapXMLToColumn.entrySet())
				{
					// Read by column label, so SELECT * must return every mapped column, the
					// housekeeping ones included.
					Object oValue = rs.getObject(column.getValue());
					// java.sql.Timestamp and java.sql.Date both extend java.util.Date, so dates
					// and timestamps both become YDate.
					oEntity.setAttrForXMLName(column.getKey(), oValue instanceof Date ? YDate.newDate(oValue) : oValue);
				}
				list.add(oEntity);
			}
			return list;
		}
		catch (SQLException e) {
			throw sqlError(e, oWhere);
		}
	}

	public int countWithWhere(YFSContext ctx, PLTQueryBuilder oWhere)
	{
		try (PreparedStatement ps = oWhere.prepareStatement(ctx.getConnection(), "SELECT COUNT(*) FROM " + sTableName, "");
				ResultSet rs = ps.executeQuery()) {
			// COUNT(*) always gives one row, so next() is not checked.
			rs.next();
			return rs.getInt(1);
		}
		catch (SQLException e) {
			throw sqlError(e, oWhere);
		}
	}

	/**
	 * Inserts the entity, giving it a new unique key when it has none.
	 */
	public void insert(YFSContext ctx, YFCEntity oEntity)
	{
		if (YFCCommon.isVoid(oEntity.getAttrForXMLName(sPrimaryKeyXMLName)))
			oEntity.setAttrForXMLName(sPrimaryKeyXMLName, getNewKey());
		oEntity.setContext(ctx);
		// Column names and values are built in two builders side by side, so that the nth column
		// meets the nth bound value when the values are appended after the names.
		PLTQueryBuilder oColumns = new PLTQueryBuilder(false).append("INSERT INTO " + sTableName
				+ " (CREATETS, MODIFYTS, CREATEUSERID, MODIFYUSERID, CREATEPROGID, MODIFYPROGID");
		PLTQueryBuilder oValues = new PLTQueryBuilder(false).append(") VALUES (CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, ")
				.appendBindValue(ctx.getUserId()).append(", ").appendBindValue(ctx.getUserId()).append(", ")
				.appendBindValue(ctx.getProgID()).append(", ").appendBindValue(ctx.getProgID());
		// getColumnValues leaves out the housekeeping fields, so they are not listed twice; the
		// key column is included.
		for (Map.Entry<String, Object> value : getColumnValues(oEntity).entrySet())
		{
			oColumns.append(", " + value.getKey());
			oValues.append(", ").appendBindValue(value.getValue());
		}
		execute(ctx, oColumns.appendQueryBuilder(oValues).append(")"));
	}

	public void update(YFSContext ctx, YFCEntity oEntity)
	{
		// Only the MODIFY columns are stamped; the CREATE columns keep the values set at insert.
		PLTQueryBuilder oSQL = new PLTQueryBuilder(false).append("UPDATE " + sTableName + " SET MODIFYTS = CURRENT_TIMESTAMP")
				.append(", MODIFYUSERID = ").appendBindValue(ctx.getUserId())
				.append(", MODIFYPROGID = ").appendBindValue(ctx.getProgID());
		String sKeyColumn = getColumnName(sPrimaryKeyXMLName);
		// The key column is left out of SET and used in the WHERE instead.
		for (Map.Entry<String, Object> value : getColumnValues(oEntity).entrySet())
			if (!value.getKey().equals(sKeyColumn))
				oSQL.append(", " + value.getKey() + " = ").appendBindValue(value.getValue());
		execute(ctx, oSQL.appendWHERE().appendString(sKeyColumn, "=", (String) oEntity.getAttrForXMLName(sPrimaryKeyXMLName)));
	}

	public void delete(YFSContext ctx, YFCEntity oEntity)
	{
		execute(ctx, new PLTQueryBuilder(false).append("DELETE FROM " + sTableName).appendWHERE()
				.appendString(getColumnName(sPrimaryKeyXMLName), "=", (String) oEntity.getAttrForXMLName(sPrimaryKeyXMLName)));
	}

	/**
	 * The entity's values by column, housekeeping columns aside; an empty value is NULL.
	 */
	private Map<String, Object> getColumnValues(YFCEntity oEntity)
	{
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// Attributes without a column are skipped, and an empty value is bound as NULL.
		for (Map.Entry<String, Object> value : oEntity.getValues().entrySet())
			if (getColumnName(value.getKey()) != null && !oEntity.isHouseKeepingField(value.getKey()))
				map.put(getColumnName(value.getKey()), YFCCommon.isVoid(value.getValue()) ? null : value.getValue());
		return map;
	}

	private void execute(YFSContext ctx, PLTQueryBuilder oSQL)
	{
		// The whole statement is in the builder, and the builder is made with false, so no WHERE
		// is added.
		try (PreparedStatement ps = oSQL.prepareStatement(ctx.getConnection(), "", "")) {
			ps.executeUpdate();
		}
		catch (SQLException e) {
			throw sqlError(e, oSQL);
		}
	}

	private static YFCException sqlError(SQLException e, PLTQueryBuilder oSQL)
	{
		YFCException ex = new YFCException(e, "YFC0002_SQL_ERROR");
		// The error shows the builder's text with the values written in; for reads that is the
		// clause only, without the SELECT.
		ex.setAttribute("SQL", oSQL.getReadableWhereClause());
		return ex;
	}

	private static String getNewKey()
	{
		// 17 digits of local time to the millisecond, then the counter modulo 10,000,000 padded to
		// seven digits, e.g. 42 gives "0000042". Keys from different JVMs in the same millisecond
		// can repeat.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
				+ String.format("%07d", keySequence.incrementAndGet() % 10000000);
	}

	/**
	 * "col = ? AND ..." for the element's non-empty attributes that are columns; no WHERE.
	 */
	public PLTQueryBuilder getWhereClausePS(YFCElement elem)
	{
		// Made with a WHERE added before it, so the result carries no WHERE of its own.
		PLTQueryBuilder oWhere = new PLTQueryBuilder();
		for (Map.Entry<String, String> attr : elem.getAttributes().entrySet())
		{
			String sColumn = getColumnName(attr.getKey());
			if (sColumn == null || YFCCommon.isVoid(attr.getValue()))
				continue;
			// AND goes only between conditions: the first condition finds the text still empty.
			if (oWhere.getWhereClause().length() > 0)
				oWhere.appendAND();
			oWhere.appendString(sColumn, "=", attr.getValue());
		}
		return oWhere;
	}

	public YFCQueryBuilder.EntityNode getWhereClauseNodePS(YFCElement elem)
	{
		return new YFCQueryBuilder.EntityNode(this, elem);
	}

	/**
	 * "ORDER BY COL [DESC], ..." for &lt;OrderBy&gt;&lt;Attribute Name="X" Desc="Y"/&gt;&lt;/OrderBy&gt;,
	 * or "" when no attribute names a column.
	 */
	public String getOrderByClause(YFCElement eOrderBy)
	{
		StringBuilder sb = new StringBuilder();
		for (YFCElement eAttr : eOrderBy.getChildren("Attribute"))
		{
			String sColumn = getColumnName(eAttr.getAttribute("Name"));
			if (sColumn == null)
				continue;
			// E.g. ItemId, then Createts with Desc true, gives "ORDER BY ITEM_ID, CREATETS DESC";
			// names with no column are skipped.
			sb.append(sb.length() == 0 ? "ORDER BY " : ", ").append(sColumn);
			if (eAttr.getBooleanAttribute("Desc"))
				sb.append(" DESC");
		}
		return sb.toString();
	}
}
