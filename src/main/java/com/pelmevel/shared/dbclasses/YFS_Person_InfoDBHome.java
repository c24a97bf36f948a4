/*
 * Holds the one shared home for YFS_PERSON_INFO and makes empty YFS_Person_Info objects for it.
 */
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Person_Info;
import com.pelmevel.yfc.dblayer.YFCDBHome;

/**
 * The SQL of YFS_PERSON_INFO.
 */
public class YFS_Person_InfoDBHome extends YFCDBHome<YFS_Person_Info>
{
	private static final YFS_Person_InfoDBHome instance = new YFS_Person_InfoDBHome();

	public static YFS_Person_InfoDBHome getInstance()
	{
		return instance;
	}

	private YFS_Person_InfoDBHome()
	{
		// YFS_Customer fetches rows here by its DefaultSoldToAddressKey and
		// DefaultBillToAddressKey values.
		super("YFS_PERSON_INFO", "PersonInfo", "PERSON_INFO_KEY,ADDRESS_LINE1,CITY,STATE,ZIP_CODE,COUNTRY");
	}

	protected YFS_Person_Info newEntity()
	{
		return new YFS_Person_Info();
	}
}
