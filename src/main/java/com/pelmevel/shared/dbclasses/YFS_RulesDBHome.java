/*
 * Holds the one shared home for YFS_RULES, set up with the table, the Rules name and its columns,
 * and it makes empty YFS_Rules objects.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Rules;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/**
 * The SQL of YFS_RULES.
 */
public class YFS_RulesDBHome extends YFCDBHome<YFS_Rules>
{
	private static final YFS_RulesDBHome instance = new YFS_RulesDBHome();

	public static YFS_RulesDBHome getInstance()
	{
		return instance;
	}

	private YFS_RulesDBHome()
	{
		super("YFS_RULES", "Rules", "RULES_KEY,ORGANIZATION_CODE,RULE_SET_FIELD_NAME,RULE_SET_VALUE");
	}

	protected YFS_Rules newEntity()
	{
		return new YFS_Rules();
	}
}
