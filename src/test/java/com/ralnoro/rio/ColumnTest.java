/*
 * Checks column descriptors and option strings, then uses them to build a real table. The setters
 * must reject a bad value and keep the old one, and appending options to an empty value must not
 * add a leading separator. The columns are then passed to createTable, and the new table is
 * written through its insert row, read back and deleted. Only the last test needs a server at the
 * given URL.
 */
package com.ralnoro.rio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import org.junit.Test;

public class ColumnTest
{
	@Test
	public void settersRejectBadNameTypeAndLength() throws RIOException
	{
		Column c = new Column();
		c.setColumnName("X");
		// Types 0 and 1 are both accepted in this file, while 2 is refused below.
		c.setColumnType(1);
		c.setMaxLength(8);
		try
		{
			c.setColumnName(null);
			fail();
		}
		catch (RIOException e)
		{
			assertEquals("MVA.S432.ex.txt: Column name cannot be null.", e.getMessage());
		}
		try
		{
			c.setColumnType(2);
			fail();
		}
		catch (RIOException e)
		{
			assertTrue(e.getMessage().startsWith("MVA.S433"));
		}
		try
		{
			// Zero is refused, and the earlier 8 must survive the failed call, as the asserts
			// after the three try blocks check.
			c.setMaxLength(0);
			fail();
		}
		catch (RIOException e)
		{
			assertTrue(e.getMessage().startsWith("MVA.S434"));
		}
		// a rejected value leaves the previous one
		assertEquals("X", c.getColumnName());
		assertEquals(1, c.getColumnType());
		assertEquals(8, c.getMaxLength());
	}

	@Test
	public void optionsAppendedToNothingStartTheList() throws RIOException
	{
		Options o = new Options();
		// Each call passes true to append. The first append onto nothing is expected to give just
		// "country", and the second joins with a comma and space, giving "country, state".
		o.setByStatement("country", true);
		o.setByStatement("state", true);
		o.setOrderByStatement("last", true);
		o.setWhereClause("salary lt 10", true);
		o.setOptions("linesize=80", true);
		assertEquals("country, state", o.getByStatement());
		assertEquals("last", o.getOrderByStatement());
		assertEquals("salary lt 10", o.getWhereClause());
		assertEquals("linesize=80", o.getOptions());
	}

	@Test
	public void tableMadeFromColumnsIsFilledReadAndDeleted() throws RIOException, SQLException
	{
		Column id = new Column();
		id.setColumnName("ID");
		id.setColumnType(0);
		id.setMaxLength(8);
		Column name = new Column();
		name.setColumnName("NAME");
		name.setColumnType(1);
		name.setMaxLength(12);
		name.setColumnLabel("Full name");
		Column born = new Column();
		born.setColumnName("BORN");
		born.setColumnType(0);
		born.setMaxLength(8);
		born.setColumnFormatName("DATE");
		born.setColumnFormatWidth(9);

		Connection conn = DriverManager.getConnection("jdbc:sasiom://localhost:9103", "user", "pw");
		// The statement is opened updatable because the result set from getTable is later written
		// through moveToInsertRow. The cast reaches createTable, getTable and deleteTable, which a
		// plain Statement lacks.
		RIOStatementInterface st = (RIOStatementInterface) conn.createStatement(ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_UPDATABLE);
		st.createTable("WORK", "PEOPLE", new Column[] { id, name, born }, null);

		ResultSet rs = st.getTable("WORK", "PEOPLE");
		ResultSetMetaData md = rs.getMetaData();
		// The label set on NAME is reported for column 2, and the numeric BORN column with the
		// DATE format is expected as Types.DATE rather than a number type.
		assertEquals("Full name", md.getColumnLabel(2));
		assertEquals(Types.VARCHAR, md.getColumnType(2));
		assertEquals(Types.DATE, md.getColumnType(3));
		rs.moveToInsertRow();
		rs.updateInt(1, 1);
		rs.updateString(2, "Ann");
		rs.updateDate(3, Date.valueOf("2001-02-03"));
		rs.insertRow();
		rs.close();

		rs = st.getTable("WORK", "PEOPLE");
		assertTrue(rs.next());
		// trim allows for the value coming back padded to its declared length of 12.
		assertEquals("Ann", rs.getString("NAME").trim());
		assertEquals(Date.valueOf("2001-02-03"), rs.getDate("BORN"));
		rs.close();

		// After deleteTable, reading the same table must throw SQLException, and any other outcome
		// fails the test.
		st.deleteTable("WORK", "PEOPLE");
		try
		{
			st.getTable("WORK", "PEOPLE");
			fail();
		}
		catch (SQLException e)
		{
			// the table is gone
		}
		conn.close();
	}
}
