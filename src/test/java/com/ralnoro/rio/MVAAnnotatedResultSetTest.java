/*
 * Round-trips table and column attributes through MVAAnnotatedResultSet. They are written on an
 * updatable result set, then read back through a read-only one, where writing is refused. Finally
 * they are removed one name at a time. A null column name addresses the table, and a column name
 * addresses that column.
 */
package com.ralnoro.rio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class MVAAnnotatedResultSetTest
{
	@Test
	public void tableAndColumnAttributesAreSetReadAndDropped() throws SQLException
	{
		Connection conn = DriverManager.getConnection("jdbc:sasiom://localhost:9105", "user", "pw");
		Statement st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
		st.executeUpdate("create table work.notes (id num, txt char(10))");
		// The cast reaches the attribute methods. The statement was created CONCUR_UPDATABLE, and
		// the read-only case below shows that writes depend on it.
		MVAAnnotatedResultSet rs = (MVAAnnotatedResultSet) ((RIOStatementInterface) st).getTable("WORK", "NOTES");
		Map<String, Object> table = new HashMap<String, Object>();
		table.put("owner", "ann");
		// A Double is stored next to a string, and the map equality check below expects it back as
		// an equal Double, not as text.
		table.put("version", 2.0);
		rs.setAttributes(null, table);
		rs.setAttributes("TXT", Collections.<String, Object> singletonMap("unit", "cm"));
		rs.close();

		// read back with a read-only result set
		Statement reader = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		rs = (MVAAnnotatedResultSet) ((RIOStatementInterface) reader).getTable("WORK", "NOTES");
		assertEquals(table, rs.getAttributes(null));
		assertEquals(Collections.singletonMap("unit", "cm"), rs.getAttributes("TXT"));
		try
		{
			rs.setAttributes(null, Collections.<String, Object> singletonMap("owner", "bob"));
			fail();
		}
		catch (SQLException e)
		{
			// opened for reading only
		}
		rs.close();

		rs = (MVAAnnotatedResultSet) ((RIOStatementInterface) st).getTable("WORK", "NOTES");
		rs.dropAttributes(null, Arrays.asList("owner"));
		rs.dropAttributes("TXT", Arrays.asList("unit"));
		// Dropping "owner" leaves only "version" on the table, and dropping the column's only
		// attribute leaves an empty map rather than null.
		assertEquals(Collections.singletonMap("version", 2.0), rs.getAttributes(null));
		assertTrue(rs.getAttributes("TXT").isEmpty());
		rs.close();
		conn.close();
	}
}
