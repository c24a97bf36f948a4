package com.pelmevel.test;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;

import java.io.StringReader;
import java.util.concurrent.atomic.AtomicInteger;

import org.h2.tools.RunScript;

/**
 * Test data: a new in-memory H2 database with the shipped schema for each call.
 */
public class YFSTestDB
{
	/**
	 * A distinct database name per call keeps each test's rows apart.
	 */
	private static final AtomicInteger counter = new AtomicInteger();

	/**
	 * Points the settings at a new in-memory database, opens a context on it as the program
	 * does and runs the SQL script (statements ended by ";") in it.
	 */
	public static YFSContext open(String sSQL) throws Exception
	{
		// DB_CLOSE_DELAY=-1 keeps the in-memory database after its last connection closes. INIT
		// loads the schema when a connection opens. The property is set before the context opens
		// its connection.
		System.setProperty("yfs.db.url", "jdbc:h2:mem:test" + counter.incrementAndGet()
				+ ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:yfs_schema.sql'");
		YFSContext ctx = new YCPContext("tester", "SC");
		ctx.setProgID("test");
		// H2 runs each statement ended by ";".
		RunScript.execute(ctx.getConnection(), new StringReader(sSQL));
		return ctx;
	}
}
