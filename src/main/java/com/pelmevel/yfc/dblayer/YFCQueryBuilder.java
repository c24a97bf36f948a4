package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * Builds WHERE clauses from XML elements.
 */
public class YFCQueryBuilder
{
	/**
	 * An element read against the table of a home.
	 */
	public static class EntityNode
	{
		private final YFCDBHome<?> home;
		private final YFCElement elem;

		public EntityNode(YFCDBHome<?> home, YFCElement elem)
		{
			this.home = home;
			this.elem = elem;
		}
	}

	/**
	 * "WHERE col = ? AND ..." for the attributes of the node's element that are columns of its
	 * table, or nothing when there are none.
	 */
	public PLTQueryBuilder getWhereClausePS(EntityNode node)
	{
		PLTQueryBuilder oWhere = new PLTQueryBuilder(false);
		PLTQueryBuilder oConditions = node.home.getWhereClausePS(node.elem);
		// Without this check an element with no column attributes would yield a bare "WHERE " and
		// invalid SQL.
		if (oConditions.getWhereClause().length() > 0)
			oWhere.append("WHERE ").appendQueryBuilder(oConditions);
		return oWhere;
	}
}
