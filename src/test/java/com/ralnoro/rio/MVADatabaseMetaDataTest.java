/*
 * Creates two tables and a view in WORK, then checks what the server-backed DatabaseMetaData
 * reports for them. It covers the product version, schemas, tables and views filtered by pattern
 * and type, and column names, types and positions. It also checks type info, table types and an
 * empty primary-key list. The column helper drains a result set into a list of one labelled
 * column.
 */
package com.ralnoro.rio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MVADatabaseMetaDataTest
{
	private static List<String> column(ResultSet rs, String label) throws Exception
	{
		List<String> values = new ArrayList<>();
		while (rs.next())
		{
			values.add(rs.getString(label));
		}
		return values;
	}

	@Test
	public void describesTheServerSchemasTablesColumnsAndTypes() throws Exception
	{
		try (Connection c = DriverManager.getConnection("jdbc:sasiom://localhost:9207", "jack", ""))
		{
			c.createStatement().executeUpdate("create table work.sales (amount num, region char(12), sold date)");
			c.createStatement().executeUpdate("create table work.stock (qty num)");
			c.createStatement().executeUpdate("create view work.salesv as select amount from work.sales");
			DatabaseMetaData md = c.getMetaData();

			assertEquals("9.4", md.getDatabaseProductVersion());

			assertTrue(column(md.getSchemas(), "TABLE_SCHEM").contains("WORK"));

			// The schema pattern is lower case yet rows come back as WORK, so schema matching is
			// expected to ignore case. SAL% catches both the table and the view, in that order.
			ResultSet tables = md.getTables(null, "work", "SAL%", null);
			assertTrue(tables.next());
			assertEquals("WORK", tables.getString("TABLE_SCHEM"));
			assertEquals("SALES", tables.getString("TABLE_NAME"));
			assertEquals("TABLE", tables.getString("TABLE_TYPE"));
			assertTrue(tables.next());
			assertEquals("SALESV", tables.getString("TABLE_NAME"));
			assertEquals("VIEW", tables.getString("TABLE_TYPE"));
			assertFalse(tables.next());
			assertEquals(List.of("SALESV"), column(md.getTables(null, "WORK", "%", new String[] { "VIEW" }), "TABLE_NAME"));

			ResultSet cols = md.getColumns(null, "WORK", "SALES", null);
			List<Integer> types = new ArrayList<>();
			List<String> names = new ArrayList<>();
			while (cols.next())
			{
				// Names are upper-cased before comparing, so the check holds whatever case the
				// server returns.
				names.add(cols.getString("COLUMN_NAME").toUpperCase());
				types.add(cols.getInt("DATA_TYPE"));
				assertEquals(names.size(), cols.getInt("ORDINAL_POSITION"));
			}
			assertEquals(List.of("AMOUNT", "REGION", "SOLD"), names);
			// A plain num column is expected as DOUBLE, char as VARCHAR, and date as DATE.
			assertEquals(List.of(Types.DOUBLE, Types.VARCHAR, Types.DATE), types);

			assertTrue(column(md.getTypeInfo(), "TYPE_NAME").contains("TIMESTAMP"));
			assertEquals(List.of("TABLE", "VIEW"), column(md.getTableTypes(), "TABLE_TYPE"));
			// No keys were defined, so the primary-key result set is expected to be empty.
			assertFalse(md.getPrimaryKeys(null, "WORK", "SALES").next());
		}
	}
}
