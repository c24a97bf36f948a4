/*
 * Binds the YPM_ITEM_VW row type to its database home; getHome returns the instance from
 * YPM_Item_VwDBHome.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YPM_Item_VwDBHome;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;

/**
 * A row of YPM_ITEM_VW.
 */
public class YPM_Item_Vw extends YFCEntity
{
	public YFCDBHome<YPM_Item_Vw> getHome()
	{
		return YPM_Item_VwDBHome.getInstance();
	}
}
