/*
 * Runs a CallableStatement over plain insert and select SQL with positional input parameters. It
 * also checks that output parameters are refused: registerOutParameter throws an SQLException, and
 * reading a value by parameter name throws SQLFeatureNotSupportedException.
 */
package com.ralnoro.rio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;

import org.junit.Test;

public class MVACallableStatementTest
{
	@Test
	public void prepareCallRunsWithInParametersAndRefusesOutParameters() throws Exception
	{
		try (Connection c = DriverManager.getConnection("jdbc:sasiom://localhost:9206", "gina", ""))
		{
			c.createStatement().executeUpdate("create table work.calls (k num, v char(8))");
			CallableStatement ins = c.prepareCall("insert into work.calls values (?, ?)");
			ins.setInt(1, 5);
			ins.setString(2, "five");
			// One row is inserted, so the update count must be 1.
			assertEquals(1, ins.executeUpdate());

			CallableStatement sel = c.prepareCall("select v from work.calls where k = ?");
			sel.setInt(1, 5);
			ResultSet rs = sel.executeQuery();
			assertTrue(rs.next());
			// trim allows for the char(8) value coming back padded to its declared length.
			assertEquals("five", rs.getString(1).trim());
			assertFalse(rs.next());
			try
			{
				sel.registerOutParameter(1, Types.INTEGER);
				fail();
			}
			catch (java.sql.SQLException expected)
			{
			}
			try
			{
				sel.getString("v");
				fail();
			}
			catch (SQLFeatureNotSupportedException expected)
			{
			}
		}
	}
}
