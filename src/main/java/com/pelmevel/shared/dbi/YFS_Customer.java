/*
 * Wraps one YFS_CUSTOMER row. The getters read its attributes, and the related lookups run through
 * the shared homes using the entity's context: the two default addresses and the chain of parent
 * customers.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_CustomerDBHome;
import com.pelmevel.shared.dbclasses.YFS_Person_InfoDBHome;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

import java.util.List;

/**
 * A row of YFS_CUSTOMER.
 */
public class YFS_Customer extends YFCEntity
{
	public YFCDBHome<YFS_Customer> getHome()
	{
		return YFS_CustomerDBHome.getInstance();
	}

	public String getCustomer_ID()
	{
		return getString("CustomerID");
	}

	public String getCustomer_Type()
	{
		return getString("CustomerType");
	}

	public static YFS_Customer newInstance(YFSContext ctx)
	{
		YFS_Customer oCustomer = new YFS_Customer();
		// Setting the context here lets the address getters, which call getContext, run their
		// lookups.
		oCustomer.setContext(ctx);
		return oCustomer;
	}

	public void setCustomer_Type(String sCustomerType)
	{
		// Writes under CustomerType, the same name getCustomer_Type reads.
		setAttrForXMLName("CustomerType", sCustomerType);
	}

	public YFS_Person_Info getDefaultSoldToAddress()
	{
		return YFS_Person_InfoDBHome.getInstance().selectWithKey(getContext(), getString("DefaultSoldToAddressKey"));
	}

	public YFS_Person_Info getDefaultBillToAddress()
	{
		return YFS_Person_InfoDBHome.getInstance().selectWithKey(getContext(), getString("DefaultBillToAddressKey"));
	}

	/**
	 * Adds the parent customer, its parent and so on up to the top to the list.
	 */
	public void getAllParentCustomers(YFSContext ctx, List<YFS_Customer> list)
	{
		// Looks up the parent with the ctx passed in, not with this entity's own context.
		YFS_Customer oParent = YFS_CustomerDBHome.getInstance().selectWithKey(ctx, getString("ParentCustomerKey"));
		if (oParent != null)
		{
			// The parent is added before its ancestors. For C under P under G, calling this on C
			// adds P and then G, giving [P, G]; C itself is not added.
			list.add(oParent);
			oParent.getAllParentCustomers(ctx, list);
		}
	}
}
