/*
 * Checks a dual result set, which gives both the formatted text of a value and the kind of missing
 * value it holds. The test connects, creates WORK.VISITS with one dated row and one all-missing
 * row, and opens the table through createDualResultSet on the statement cast to
 * RIOStatementInterface. It then reads each row in turn, and after each getter wasNull tells
 * whether that getter met a missing value.
 */
package com.ralnoro.rio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

import com.ralnoro.MissingValues;

public class MVADualResultSetTest
{
	@Test
	public void givesFormattedValuesAndMissingValues() throws SQLException
	{
		Connection conn = DriverManager.getConnection("jdbc:sasiom://localhost:9104", "user", "pw");
		Statement st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		st.executeUpdate("create table work.visits (name char(8), visit num format=date9., cost num)");
		st.executeUpdate("insert into work.visits values ('Ann', '15JAN2020'd, 12.5)");
		st.executeUpdate("insert into work.visits values (' ', ., .)");
		// Library and member are given in upper case; the last two arguments are left null.
		MVADualResultSet rs = ((RIOStatementInterface) st).createDualResultSet("WORK", "VISITS", null, null);

		assertTrue(rs.next());
		assertEquals("15JAN2020", rs.getString(2).trim());
		assertFalse(rs.wasNull());
		// The same date column read as a number gives its stored value, not the DATE9. text that
		// getString returned.
		assertEquals(21929, rs.getDouble("visit"), 0);
		// A present value has no missing kind, so getMissingValue gives null and wasNull stays
		// false.
		assertNull(rs.getMissingValue(3));
		assertFalse(rs.wasNull());

		assertTrue(rs.next());
		// This is the row inserted with '.' and ' ': the numeric column reports the standard
		// missing kind and the character column the blank one.
		assertEquals(MissingValues._DOT_, rs.getMissingValue(2));
		assertTrue(rs.wasNull());
		assertEquals(MissingValues._BLANK_, rs.getMissingValue(1));
		// Reading a missing number as text still sets wasNull; the returned string itself is not
		// checked.
		rs.getString("cost");
		assertTrue(rs.wasNull());
		assertFalse(rs.next());
		rs.close();
		conn.close();
	}
}
