/*
 * Checks the metadata of a query over a table whose numeric columns carry date, time and datetime
 * formats. A number without a format maps to DOUBLE, and CHAR maps to VARCHAR with its declared
 * length as the display size. The format decides between DATE, TIME and TIMESTAMP, and the column
 * label comes from the label option.
 */
package com.ralnoro.rio;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.junit.Test;

public class MVAResultSetMetaDataTest
{
	@Test
	public void queryDescribesItsColumns() throws SQLException, RIOException
	{
		Connection conn = DriverManager.getConnection("jdbc:sasiom://localhost:9102", "user", "pw");
		Statement st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		st.executeUpdate("create table work.people (id num, name char(12) label='Full name',"
				+ " born num format=date9., at num format=time8., stamp num format=datetime20.)");
		ResultSet rs = st.executeQuery("select id, name, born, at, stamp from work.people");
		ResultSetMetaData md = rs.getMetaData();
		assertEquals(5, md.getColumnCount());
		// Names come back in upper case even though the table was created in lower case.
		assertEquals("NAME", md.getColumnName(2));
		assertEquals("Full name", md.getColumnLabel(2));
		assertEquals(Types.DOUBLE, md.getColumnType(1));
		assertEquals(Types.VARCHAR, md.getColumnType(2));
		assertEquals(12, md.getColumnDisplaySize(2));
		assertEquals(Types.DATE, md.getColumnType(3));
		assertEquals("DATE9.", md.getColumnTypeName(3));
		assertEquals(Types.TIME, md.getColumnType(4));
		assertEquals(Types.TIMESTAMP, md.getColumnType(5));
		// The format name is read through the RIOResultSetMetaDataInterface cast and may be
		// padded, so it is trimmed before the comparison.
		assertEquals("DATETIME", ((RIOResultSetMetaDataInterface) md).getColumnFormatName(5).trim());
		conn.close();
	}
}
