/*
 * Wraps one YFS_ENTITLE_RULE_ASSIGNMENT row. It gives static access to a new instance and to the
 * attribute names known to its home.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_Entitle_Rule_AssignmentDBHome;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

import java.util.Set;

/**
 * A row of YFS_ENTITLE_RULE_ASSIGNMENT.
 */
public class YFS_Entitle_Rule_Assignment extends YFCEntity
{
	public YFCDBHome<YFS_Entitle_Rule_Assignment> getHome()
	{
		return YFS_Entitle_Rule_AssignmentDBHome.getInstance();
	}

	public static YFS_Entitle_Rule_Assignment newInstance()
	{
		// Unlike YFS_Customer.newInstance, this sets no context.
		return new YFS_Entitle_Rule_Assignment();
	}

	public static Set<String> getXMLAttributeNames()
	{
		// Static, so callers can get the names without having an instance.
		return YFS_Entitle_Rule_AssignmentDBHome.getInstance().getXMLAttributeNames();
	}
}
