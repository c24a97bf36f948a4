package com.pelmevel.ycm.business.search;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.statistics.YFCThreadLocalRegistry;

import java.util.TimerTask;

/**
 * @exclude
 */
public class YCMSearchIndexCacheTimerTask extends TimerTask
{
	private static YFCLogCategory LOG = YFCLogCategory.instance(YCMSearchIndexCacheTimerTask.class);

	@Override
	public void run()
	{
		LOG.debug( "Periodic run of the Search Index Cacher Loader");
		// Loads the search index cache asynchronously when the cache manager requires it.
		if(YCMSearchIndexCacheManager.getInstance().isCacheLoadingRequired() ) {
			YFSContext oCtx = createContext();
			// A null context means the connection failed, and this run is skipped. It is retried
			// on the next timer tick.
			if (oCtx != null) 
			{
				LOG.warn( "Loading Search Index Cache");

				try
				{
					YCMSearchIndexCacheManager.getInstance().loadAllSearchIndexCache(oCtx);

					LOG.warn( "Search Index Cache Loading Complete");
				}
				finally
				{
					oCtx.close();
				}
			}
		}
	}


	/**
	 * Creates an environment object that can be used for calling other YFS API's
	 * @return the created context, or null if no connection could be established
	 */
	private YFSContext createContext()
	{		
		YFSContext ctx = null;

		LOG.debug( "Making a connection");
		
		try {
			// The context runs as the thread's registered user with data security checks disabled,
			// so the cache load covers all data.
			ctx = new YCPContext(YFCThreadLocalRegistry.getInstance().getUserId(), "SC");
			
			ctx.setDataSecurityExtensionDisabled(true);
			
			ctx.setProgID("YCMSearchIndexTimer");
		}	
		catch (Exception ex) {
			LOG.warn( "YCMSearchIndexCacheManager could not establish a connection.");
			LOG.debug(ex);
		}

		return ctx;
	}
}
