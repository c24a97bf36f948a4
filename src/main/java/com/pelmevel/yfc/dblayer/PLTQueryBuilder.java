package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.util.YFCCommon;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds SQL text with bind values. Every appendX that takes a value binds it; append(String)
 * adds text as given. A builder made with new PLTQueryBuilder() is run with a WHERE added
 * before it; one made with new PLTQueryBuilder(false) writes its own (appendWHERE()).
 */
public class PLTQueryBuilder
{
	/** A bound value among the text pieces. */
	private static final class Bind
	{
		final Object oValue;

		Bind(Object oValue)
		{
			this.oValue = oValue;
		}
	}

	private final List<Object> pieces = new ArrayList<Object>();
	/**
	 * True: prepareStatement puts WHERE before a non-empty clause. False: the text must carry its
	 * own WHERE, or none.
	 */
	private final boolean bWhereAddedBefore;
	private String sCurrentTable;

	public PLTQueryBuilder()
	{
		this(true);
	}

	public PLTQueryBuilder(boolean bWhereAddedBefore)
	{
		this.bWhereAddedBefore = bWhereAddedBefore;
	}

	public PLTQueryBuilder append(String sText)
	{
		pieces.add(sText);
		return this;
	}

	public PLTQueryBuilder appendSpace()
	{
		return append(" ");
	}

	public PLTQueryBuilder appendAND()
	{
		return append(" AND ");
	}

	public PLTQueryBuilder appendOR()
	{
		return append(" OR ");
	}

	public PLTQueryBuilder appendWHERE()
	{
		return append(" WHERE ");
	}

	public PLTQueryBuilder appendOpenParenthesis()
	{
		return append("(");
	}

	public PLTQueryBuilder appendCloseParenthesis()
	{
		return append(")");
	}

	/**
	 * Columns appended after this are qualified with the table; null stops that.
	 */
	public void setCurrentTable(String sTable)
	{
		sCurrentTable = sTable;
	}

	private PLTQueryBuilder appendValue(String sColumn, String sOperator, Object oValue)
	{
		// The column text is not bound; only the value after the operator is.
		append((sCurrentTable == null ? "" : sCurrentTable + ".") + sColumn + " " + sOperator + " ");
		return appendBindValue(oValue);
	}

	/**
	 * Binds a value (a String, Number, YDate or null) at this place of the text.
	 */
	public PLTQueryBuilder appendBindValue(Object oValue)
	{
		pieces.add(new Bind(oValue));
		return this;
	}

	public PLTQueryBuilder appendString(String sColumn, String sOperator, String sValue)
	{
		return appendValue(sColumn, sOperator, sValue);
	}

	public PLTQueryBuilder appendDouble(String sColumn, String sOperator, double dValue)
	{
		return appendValue(sColumn, sOperator, dValue);
	}

	public PLTQueryBuilder appendLong(String sColumn, String sOperator, long lValue)
	{
		return appendValue(sColumn, sOperator, lValue);
	}

	public PLTQueryBuilder appendYDate(String sColumn, String sOperator, YDate oValue)
	{
		return appendValue(sColumn, sOperator, oValue);
	}

	public PLTQueryBuilder appendStringForIN(String sColumn, String[] values)
	{
		// {"A", "B"} renders "COL IN (?, ?)", with each value bound.
		append((sCurrentTable == null ? "" : sCurrentTable + ".") + sColumn + " IN (");
		for (int i = 0; i < values.length; i++)
		{
			if (i > 0)
				append(", ");
			appendBindValue(values[i]);
		}
		return append(")");
	}

	public PLTQueryBuilder appendQueryBuilder(PLTQueryBuilder other)
	{
		// Only the pieces are taken, binds in their order; this builder's WHERE setting and
		// current table stay as they are.
		pieces.addAll(other.pieces);
		return this;
	}

	/**
	 * The text with a ? for each bound value.
	 */
	public String getWhereClause()
	{
		return render(false);
	}

	/**
	 * The same text with each value written in as a literal: strings quoted with quotes
	 * doubled, null as NULL, dates as TIMESTAMP literals.
	 */
	public String getReadableWhereClause()
	{
		return render(true);
	}

	private String render(boolean bReadable)
	{
		StringBuilder sb = new StringBuilder();
		for (Object piece : pieces)
		{
			if (!(piece instanceof Bind))
				sb.append(piece);
			else if (!bReadable)
				sb.append("?");
			else
				sb.append(toLiteral(((Bind) piece).oValue));
		}
		return sb.toString();
	}

	private static String toLiteral(Object oValue)
	{
		if (oValue == null)
			return "NULL";
		if (oValue instanceof YDate)
			return YFCCommon.formatTimestampForSQL((YDate) oValue);
		if (oValue instanceof Double)
			return BigDecimal.valueOf((Double) oValue).toPlainString();
		if (oValue instanceof Number)
			return oValue.toString();
		// it's is written 'it''s'.
		return "'" + oValue.toString().replace("'", "''") + "'";
	}

	/**
	 * Prepares sSQLPrefix, this clause and sSQLSuffix, with a WHERE before the clause when this
	 * builder is run with one added before it, and binds the values.
	 */
	public PreparedStatement prepareStatement(Connection conn, String sSQLPrefix, String sSQLSuffix) throws SQLException
	{
		String sWhere = getWhereClause();
		// An empty or blank clause gets no WHERE, so the statement reads every row.
		if (bWhereAddedBefore && sWhere.trim().length() > 0)
			sWhere = " WHERE " + sWhere;
		// The spaces keep prefix, clause and suffix apart; prefix and suffix may be "".
		PreparedStatement ps = conn.prepareStatement(sSQLPrefix + " " + sWhere + " " + sSQLSuffix);
		// Values are bound in the order of the pieces, which is the order render(false) writes the
		// ? marks, starting at index 1 as JDBC requires.
		int i = 1;
		for (Object piece : pieces)
		{
			if (!(piece instanceof Bind))
				continue;
			Object oValue = ((Bind) piece).oValue;
			// JDBC knows Timestamp, not YDate, so dates are converted before binding.
			ps.setObject(i++, oValue instanceof YDate ? ((YDate) oValue).getTimestamp() : oValue);
		}
		return ps;
	}
}
