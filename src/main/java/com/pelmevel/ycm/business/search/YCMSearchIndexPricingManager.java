package com.pelmevel.ycm.business.search;

import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.ycp.YFSContext;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The organizations whose prices a search index of a catalog organization holds.
 */
public class YCMSearchIndexPricingManager
{
	private final YFSContext ctx;
	private final String catalogOrgCode;

	public YCMSearchIndexPricingManager(YFSContext ctx, String catalogOrgCode)
	{
		this.ctx = ctx;
		this.catalogOrgCode = catalogOrgCode;
	}

	/**
	 * The catalog organization and every organization whose CATALOG_ORGANIZATION_CODE is it.
	 */
	public Collection<String> getPricingOrgCollection()
	{
		// Insertion-ordered and without duplicates: the catalog organization comes first and
		// appears once even if it names itself.
		Set<String> setOrgs = new LinkedHashSet<String>();
		setOrgs.add(catalogOrgCode);
		// Only direct children; an organization whose catalog organization is a child is not
		// included.
		for (YFS_Organization oOrg : YFS_OrganizationDBHome.getInstance().listWithColumnValue(ctx, "CATALOG_ORGANIZATION_CODE", catalogOrgCode))
			setOrgs.add(oOrg.getOrganization_Code());
		return setOrgs;
	}
}
