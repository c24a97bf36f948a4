/*
 * Wraps one YFS_RULES row and reads its RuleSetValue.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_RulesDBHome;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

/**
 * A row of YFS_RULES.
 */
public class YFS_Rules extends YFCEntity
{
	public YFCDBHome<YFS_Rules> getHome()
	{
		return YFS_RulesDBHome.getInstance();
	}

	public String getRule_Set_Value()
	{
		return getString("RuleSetValue");
	}
}
