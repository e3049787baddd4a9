/*
 * Builds MVAConnection three ways over one workspace taken straight from WorkspaceFactory, then
 * checks transaction and housekeeping behaviour on a DriverManager connection. The constructors
 * take the workspace, its data service, or a RIOUtil wrapping that service. Rows inserted through
 * the first two are summed through the third, so all three must reach the same WORK library.
 */
package com.ralnoro.rio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.WorkspaceFactory;

public class MVAConnectionTest
{
	@Test
	public void connectsOnAHeldWorkspaceDataServiceOrRioUtil() throws Exception
	{
		Properties server = new Properties();
		server.setProperty("host", "localhost");
		server.setProperty("port", "9203");
		server.setProperty("userName", "hank");
		IWorkspace workspace = new WorkspaceFactory().createWorkspaceByServer(server);
		Properties info = new Properties();
		info.setProperty("userName", "hank");

		try (Connection c = new MVAConnection(workspace, info))
		{
			c.createStatement().executeUpdate("create table work.held (n num)");
			c.createStatement().executeUpdate("insert into work.held values (1)");
		}
		try (Connection c = new MVAConnection(workspace.DataService(), info))
		{
			c.createStatement().executeUpdate("insert into work.held values (2)");
		}
		try (Connection c = new MVAConnection(new RIOUtil(workspace.DataService(), info), info))
		{
			ResultSet rs = c.createStatement().executeQuery("select sum(n) from work.held");
			assertTrue(rs.next());
			// The sum 1 + 2 = 3 only holds if the table and both rows written through the earlier
			// connections are visible here.
			assertEquals(3, rs.getInt(1));
		}
	}

	@Test
	public void housekeeping() throws Exception
	{
		Connection c = DriverManager.getConnection("jdbc:sasiom://localhost:9203", "ivy", "");
		Statement s = c.createStatement();
		s.executeUpdate("create table work.hk (n num)");
		ResultSet rs = s.executeQuery("select n from work.hk");
		// commit is expected to close open result sets while leaving the statement that made them
		// open.
		c.commit();
		assertTrue(rs.isClosed());
		assertFalse(s.isClosed());
		try
		{
			// Rollback, turning off auto-commit and changing holdability each throw
			// SQLFeatureNotSupportedException, so the connection stays in auto-commit mode.
			c.rollback();
			fail();
		}
		catch (SQLFeatureNotSupportedException expected)
		{
		}
		assertTrue(c.getAutoCommit());
		try
		{
			c.setAutoCommit(false);
			fail();
		}
		catch (SQLFeatureNotSupportedException expected)
		{
		}
		try
		{
			c.setHoldability(ResultSet.HOLD_CURSORS_OVER_COMMIT);
			fail();
		}
		catch (SQLFeatureNotSupportedException expected)
		{
		}
		assertTrue(c.isValid(0));
		assertTrue(c.isValid(5));
		// Setting client info is expected to add a warning, which clearWarnings then removes.
		c.setClientInfo("ApplicationName", "tests");
		assertNotNull(c.getWarnings());
		c.clearWarnings();
		assertNull(c.getWarnings());
		c.close();
		// Closing the connection also closes the statement created from it.
		assertTrue(c.isClosed());
		assertTrue(s.isClosed());
	}
}
