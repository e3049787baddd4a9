/*
 * Tests plain statements against a server on localhost port 9204. It covers the cycle from create
 * to drop, execute with batches, update counts, max rows and fetch size, the sasify rewrite under
 * each sasifyTableNames setting, and refusal of work once a statement or connection is closed.
 * Each test opens its own connections through connect.
 */
package com.ralnoro.rio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;

public class MVAStatementTest
{
	private static final String URL = "jdbc:sasiom://localhost:9204";

	/**
	 * A null mode leaves sasifyTableNames unset, so the driver's default applies.
	 */
	private static Connection connect(String sasifyTableNames) throws SQLException
	{
		Properties p = new Properties();
		p.setProperty("user", "erin");
		p.setProperty("password", "");
		if (sasifyTableNames != null)
		{
			p.setProperty("sasifyTableNames", sasifyTableNames);
		}
		return DriverManager.getConnection(URL, p);
	}

	/**
	 * Counts rows by stepping with next to the end of the set.
	 */
	private static int count(ResultSet rs) throws SQLException
	{
		int n = 0;
		while (rs.next())
		{
			n++;
		}
		return n;
	}

	@Test
	public void createInsertUpdateDeleteSelectDrop() throws Exception
	{
		try (Connection c = connect(null))
		{
			Statement s = c.createStatement();
			s.executeUpdate("create table work.people (id integer, name char(10))");
			assertEquals(1, s.executeUpdate("insert into work.people values (1, 'Ann')"));
			assertEquals(1, s.executeUpdate("insert into work.people values (2, 'Bo')"));
			assertEquals(1, s.executeUpdate("update work.people set name = 'Bob' where id = 2"));
			ResultSet rs = s.executeQuery("select id, name from work.people order by id");
			assertTrue(rs.next());
			assertEquals(1, rs.getInt("id"));
			assertEquals("Ann", rs.getString("name").trim());
			assertTrue(rs.next());
			assertEquals("Bob", rs.getString(2).trim());
			assertFalse(rs.next());
			assertEquals(1, s.executeUpdate("delete from work.people where id = 1"));
			// After id 1 is deleted, one row, Bob, remains.
			assertEquals(1, count(s.executeQuery("select * from work.people")));
			s.executeUpdate("drop table work.people");
			try
			{
				// Selecting from the dropped table must throw; catching the exception is the pass
				// condition.
				s.executeQuery("select * from work.people where id = 2");
				fail();
			}
			catch (SQLException expected)
			{
			}
		}
	}

	@Test
	public void executeBatchMaxRowsAndFetchSize() throws Exception
	{
		try (Connection c = connect(null))
		{
			Statement s = c.createStatement();
			// execute returns false for a statement that gives no result set.
			assertFalse(s.execute("create table work.nums (n num)"));
			s.addBatch("insert into work.nums values (1)");
			s.addBatch("insert into work.nums values (2)");
			s.addBatch("insert into work.nums values (3)");
			assertArrayEquals(new int[] { 1, 1, 1 }, s.executeBatch());
			// Only rows 2 and 3 match n > 1, so the count is 2 and there is no result set.
			assertFalse(s.execute("update work.nums set n = n + 10 where n > 1"));
			assertEquals(2, s.getUpdateCount());
			assertNull(s.getResultSet());

			assertTrue(s.execute("select n from work.nums order by n"));
			// When execute yields a result set, the update count is -1.
			assertEquals(-1, s.getUpdateCount());
			ResultSet rs = s.getResultSet();
			assertTrue(rs.next());
			assertEquals(1.0, rs.getDouble(1), 0.0);
			// There is only one result, so getMoreResults returns false and the current result set
			// becomes null.
			assertFalse(s.getMoreResults());
			assertNull(s.getResultSet());

			s.setFetchSize(1);
			// Fetch size changes only how rows are fetched, so all 3 rows come back; max rows then
			// caps the count at 2.
			assertEquals(3, count(s.executeQuery("select n from work.nums")));
			s.setMaxRows(2);
			assertEquals(2, count(s.executeQuery("select n from work.nums")));
		}
	}

	@Test
	public void sasifyRewritesEscapesAndTableNamesInThreeModes() throws Exception
	{
		// The input holds a function escape, a quoted literal with a space before a dot, a
		// three-part table name and a date escape.
		String sql = "select {fn ucase(name)}, 'a .b' from cat.lib.tab where d = {d '2024-03-05'}";
		try (Connection def = connect(null); Connection v91 = connect("v91"); Connection none = connect("none"))
		{
			String d = ((MVAStatement) def.createStatement()).sasify(sql);
			String v = ((MVAStatement) v91.createStatement()).sasify(sql);
			String n = ((MVAStatement) none.createStatement()).sasify(sql);
			for (String out : new String[] { d, v, n })
			{
				// Every mode rewrites the escapes: ucase becomes UPCASE and the date becomes
				// '05MAR2024'd, leaving no braces.
				assertTrue(out, out.contains("UPCASE(name)"));
				assertTrue(out, out.contains("'05MAR2024'd"));
				assertFalse(out, out.contains("{"));
			}
			// The modes differ. The default drops the first part of the table name, v91 also
			// removes the space before the dot inside the literal, and none keeps the name whole.
			assertTrue(d, d.contains(" lib.tab ") && d.contains("'a .b'"));
			assertTrue(v, v.contains(" lib.tab ") && v.contains("'a.b'"));
			assertTrue(n, n.contains(" cat.lib.tab ") && n.contains("'a .b'"));
			// A DATE column type is rewritten as a number with the date9. format.
			assertTrue(((MVAStatement) def.createStatement()).sasify("create table t (d date)").contains("num format=date9."));
		}
	}

	@Test
	public void closedStatementAndConnectionRefuseWork() throws Exception
	{
		Connection c = connect(null);
		Statement s = c.createStatement();
		// After close, every call tried on the statement throws, even a plain getter.
		s.close();
		assertTrue(s.isClosed());
		try
		{
			s.executeQuery("select 1 from work.x");
			fail();
		}
		catch (SQLException expected)
		{
		}
		try
		{
			s.getMaxRows();
			fail();
		}
		catch (SQLException expected)
		{
		}
		// A closed connection likewise refuses to create or prepare statements and refuses to give
		// metadata.
		c.close();
		try
		{
			c.createStatement();
			fail();
		}
		catch (SQLException expected)
		{
		}
		try
		{
			c.prepareStatement("select 1 from work.x");
			fail();
		}
		catch (SQLException expected)
		{
		}
		try
		{
			c.getMetaData();
			fail();
		}
		catch (SQLException expected)
		{
		}
	}
}
