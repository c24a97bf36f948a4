/*
 * Holds the one shared home for YFS_CUSTOMER. Besides the usual table setup and entity factory, it
 * overrides selectWithKey so that a customer can be found either by its key or by organization
 * code and customer ID.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Customer;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

/**
 * The SQL of YFS_CUSTOMER.
 */
public class YFS_CustomerDBHome extends YFCDBHome<YFS_Customer>
{
	private static final YFS_CustomerDBHome instance = new YFS_CustomerDBHome();

	public static YFS_CustomerDBHome getInstance()
	{
		return instance;
	}

	private YFS_CustomerDBHome()
	{
		super("YFS_CUSTOMER", "Customer", "CUSTOMER_KEY,CUSTOMER_ID:CustomerID,ORGANIZATION_CODE,CUSTOMER_TYPE,CUSTOMER_LEVEL,PARENT_CUSTOMER_KEY,DEFAULT_SOLD_TO_ADDRESS_KEY,DEFAULT_BILL_TO_ADDRESS_KEY");
	}

	protected YFS_Customer newEntity()
	{
		return new YFS_Customer();
	}

	/**
	 * The customer by CustomerKey, or else by OrganizationCode and CustomerID.
	 */
	@Override
	public YFS_Customer selectWithKey(YFSContext ctx, YFCElement elem)
	{
		// Uses the base lookup when CustomerKey is set, or when CustomerID is void and there is
		// nothing else to search on. A CustomerKey wins even when a CustomerID is also given.
		if (!YFCCommon.isVoid(elem.getAttribute("CustomerKey")) || YFCCommon.isVoid(elem.getAttribute("CustomerID")))
			return super.selectWithKey(ctx, elem);
		// For CustomerID C1 and OrganizationCode ORG with no CustomerKey, this selects rows where
		// ORGANIZATION_CODE = ORG AND CUSTOMER_ID = C1.
		return selectWithWhere(ctx, new PLTQueryBuilder().appendString("ORGANIZATION_CODE", "=", elem.getAttribute("OrganizationCode"))
				.appendAND().appendString("CUSTOMER_ID", "=", elem.getAttribute("CustomerID")));
	}
}
