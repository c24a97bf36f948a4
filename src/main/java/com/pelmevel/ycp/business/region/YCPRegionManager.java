package com.pelmevel.ycp.business.region;

import com.pelmevel.shared.dbclasses.YFS_RegionDBHome;
import com.pelmevel.shared.dbi.YFS_Person_Info;
import com.pelmevel.shared.dbi.YFS_Region;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the regions an address lies in.
 */
public class YCPRegionManager
{
	/**
	 * For each region schema key, the regions of that schema in the address's country whose
	 * state is null (the whole country) or the address's state.
	 */
	public Map<String, List<YFS_Region>> getRegionMap(YFSContext ctx, YFS_Person_Info oPersonInfo, List<String> schemaKeys)
	{
		// Every schema key gets an entry, empty when no region matches; a repeated key is queried
		// again and overwrites.
		Map<String, List<YFS_Region>> mapRegions = new HashMap<String, List<YFS_Region>>();
		for (String sSchemaKey : schemaKeys)
		{
			PLTQueryBuilder oWhere = new PLTQueryBuilder().appendString("REGION_SCHEMA_KEY", "=", sSchemaKey)
					.appendAND().appendString("COUNTRY", "=", oPersonInfo.getCountry())
					.appendAND().appendOpenParenthesis().append("STATE IS NULL").appendOR()
					.appendString("STATE", "=", oPersonInfo.getState()).appendCloseParenthesis();
			// At most 1000 regions per schema key are returned.
			mapRegions.put(sSchemaKey, YFS_RegionDBHome.getInstance().listWithWhere(ctx, oWhere, 1000));
		}
		return mapRegions;
	}
}
