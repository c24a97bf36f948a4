package com.pelmevel.ycm.business.search;

import com.pelmevel.shared.dbclasses.YFS_Search_IndexDBHome;
import com.pelmevel.shared.dbi.YFS_Search_Index;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the facet map of each search index, by search index trigger ID, in memory.
 */
public class YCMSearchIndexCacheManager
{
	private static YFCLogCategory cat = YFCLogCategory.instance(YCMSearchIndexCacheManager.class);
	private static final YCMSearchIndexCacheManager instance = new YCMSearchIndexCacheManager();

	/**
	 * Replaced whole by a new unmodifiable map, so a reader sees the old map or the new one, never
	 * a half-filled one.
	 */
	private volatile Map<String, Map> mapSearchIndexCache = Collections.emptyMap();
	/**
	 * Written after the map, so a reader that sees true also sees the loaded map.
	 */
	private volatile boolean bCacheLoaded = false;

	private YCMSearchIndexCacheManager()
	{
	}

	public static YCMSearchIndexCacheManager getInstance()
	{
		return instance;
	}

	/**
	 * True until the cache has been loaded.
	 */
	public boolean isCacheLoadingRequired()
	{
		return !bCacheLoaded;
	}

	/**
	 * Reads the facet map of every search index from its INDEX_PATH and keeps it by
	 * SEARCH_INDEX_TRIGGER_ID; an index without a readable facet file is left out.
	 * 
	 * @param ctx - The environment object
	 */
	public synchronized void loadAllSearchIndexCache(YFSContext ctx)
	{
		// Synchronized so two loads do not interleave; a reload drops indexes no longer in the
		// table.
		cat.beginTimer("YCMSearchIndexCacheManager.loadAllSearchIndexCache");
		Map<String, Map> mapCache = new HashMap<String, Map>();
		// Integer.MAX_VALUE puts no limit on the rows read.
		for (YFS_Search_Index oSearchIndex : YFS_Search_IndexDBHome.getInstance().listWithWhere(ctx, new PLTQueryBuilder(), Integer.MAX_VALUE))
		{
			// The index path is passed as is as the location of the facet file.
			Map mapFacets = YCMCatalogIndexSetBuilderUtility.readHashMapFromFile(oSearchIndex.getIndex_Path());
			if (mapFacets == null)
				cat.warn("No facet cache for search index trigger " + oSearchIndex.getSearch_Index_Trigger_ID() + " at " + oSearchIndex.getIndex_Path());
			else
				mapCache.put(oSearchIndex.getSearch_Index_Trigger_ID(), mapFacets);
		}
		mapSearchIndexCache = Collections.unmodifiableMap(mapCache);
		bCacheLoaded = true;
		cat.endTimer("YCMSearchIndexCacheManager.loadAllSearchIndexCache");
	}

	/**
	 * The facet maps by search index trigger ID.
	 */
	public Map<String, Map> getSearchIndexCache()
	{
		return mapSearchIndexCache;
	}
}
