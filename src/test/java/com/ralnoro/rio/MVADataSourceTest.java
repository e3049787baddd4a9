/*
 * Gets connections from MVADataSource, first with its stored user and password and then with ones
 * passed per call. The user passed to getConnection replaces the stored one in the metadata, and
 * sasifyTableNames "none" leaves a three-part name unchanged.
 */
package com.ralnoro.rio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

public class MVADataSourceTest
{
	@Test
	public void connectsWithAndWithoutUserAndPassword() throws Exception
	{
		MVADataSource ds = new MVADataSource();
		ds.setServerName("localhost");
		ds.setPortNumber(9202);
		ds.setUserName("carol");
		ds.setPassword("pw");
		ds.setSasifyTableNames("none");
		try (Connection c = ds.getConnection())
		{
			c.createStatement().executeUpdate("create table work.ds (n num)");
			assertEquals("carol", c.getMetaData().getUserName());
			assertEquals("x.y.z", ((MVAStatement) c.createStatement()).sasify("x.y.z"));
		}
		try (Connection c = ds.getConnection("dave", "pw2"))
		{
			assertEquals("dave", c.getMetaData().getUserName());
			ResultSet rs = c.createStatement().executeQuery("select count(*) from work.ds");
			assertTrue(rs.next());
			assertEquals(0, rs.getInt(1));
		}
	}
}
