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
	private static List<String> column(ResultSet rs, int index) throws Exception
	{
		List<String> values = new ArrayList<>();
		while (rs.next())
		{
			values.add(rs.getString(index));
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
			assertEquals(9, md.getDatabaseMajorVersion());
			assertEquals(MVADriver.class.getName(), md.getDriverName());
			assertEquals("1.3", md.getDriverVersion());

			assertTrue(column(md.getSchemas(), 1).contains("WORK"));

			ResultSet tables = md.getTables(null, "work", "SAL%", null);
			assertTrue(tables.next());
			assertEquals("WORK", tables.getString(2));
			assertEquals("SALES", tables.getString(3));
			assertEquals("TABLE", tables.getString(4));
			assertTrue(tables.next());
			assertEquals("SALESV", tables.getString(3));
			assertEquals("VIEW", tables.getString(4));
			assertFalse(tables.next());
			assertEquals(List.of("SALESV"), column(md.getTables(null, "WORK", "%", new String[] { "VIEW" }), 3));

			ResultSet cols = md.getColumns(null, "WORK", "SALES", null);
			List<Integer> types = new ArrayList<>();
			List<String> names = new ArrayList<>();
			while (cols.next())
			{
				names.add(cols.getString(4).toUpperCase());
				types.add(cols.getInt(5));
				assertEquals(names.size(), cols.getInt(17));
			}
			assertEquals(List.of("AMOUNT", "REGION", "SOLD"), names);
			assertEquals(List.of(Types.DOUBLE, Types.VARCHAR, Types.DATE), types);

			assertTrue(column(md.getTypeInfo(), 1).contains("TIMESTAMP"));
			assertEquals(List.of("TABLE", "VIEW"), column(md.getTableTypes(), 1));
			assertFalse(md.getPrimaryKeys(null, "WORK", "SALES").next());
		}
	}
}
