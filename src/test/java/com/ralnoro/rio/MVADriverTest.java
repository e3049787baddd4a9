/*
 * Connects through DriverManager with the jdbc:sasiom URL form and checks how MVADriver treats URL
 * query properties. Properties follow a "?" and are separated by "&". A recognised name changes
 * the connection's behaviour, while each unrecognised name, with or without a value, is expected
 * to give one "is not known" warning, in the order written. The last test checks that formatted
 * numeric columns are typed by default and that applyFormats and coerceNumericTypes change this.
 */
package com.ralnoro.rio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLWarning;
import java.sql.Types;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class MVADriverTest
{
	private static final String URL = "jdbc:sasiom://localhost:9201";

	@Test
	public void connectsByUrlThroughDriverManager() throws Exception
	{
		assertTrue(DriverManager.getDriver(URL) instanceof MVADriver);
		try (Connection c = DriverManager.getConnection(URL, "alice", "secret"))
		{
			Statement s = c.createStatement();
			s.executeUpdate("create table work.drv (n num)");
			assertEquals(1, s.executeUpdate("insert into work.drv values (7)"));
			ResultSet rs = s.executeQuery("select n from work.drv");
			assertTrue(rs.next());
			assertEquals(7, rs.getInt(1));
			assertEquals("alice", c.getMetaData().getUserName());
		}
		// connect returns null for a URL of another scheme, which lets DriverManager try the next
		// registered driver.
		assertNull(new MVADriver().connect("jdbc:other://localhost:9201", new Properties()));
	}

	@Test
	public void urlQueryPropertiesTakeEffectAndUnknownNamesWarn() throws Exception
	{
		// The librefs value contains a space and quotes and must be read whole for MYLIB to appear
		// among the schemas. colour and verbose are not known names, and verbose has no "=" at
		// all.
		try (Connection c = DriverManager.getConnection(URL + "?librefs=MYLIB '/data/mylib'&sasifyTableNames=none&colour=red&verbose",
				"bob", ""))
		{
			List<String> warnings = new ArrayList<>();
			for (SQLWarning w = c.getWarnings(); w != null; w = w.getNextWarning())
			{
				if (w.getMessage().contains("is not known"))
				{
					warnings.add(w.getMessage());
				}
			}
			assertEquals(2, warnings.size());
			assertTrue(warnings.get(0).contains("colour"));
			assertTrue(warnings.get(1).contains("verbose"));

			List<String> schemas = new ArrayList<>();
			ResultSet rs = c.getMetaData().getSchemas();
			while (rs.next())
			{
				schemas.add(rs.getString(1));
			}
			assertTrue(schemas.toString(), schemas.contains("MYLIB"));

			MVAStatement s = (MVAStatement) c.createStatement();
			// With sasifyTableNames=none, the three-part name comes back unchanged.
			assertEquals("select * from a.b.c", s.sasify("select * from a.b.c"));
			assertFalse(c.isClosed());
		}
	}

	@Test
	public void applyFormatsAndCoerceNumericTypesTakeEffect() throws Exception
	{
		try (Connection c = DriverManager.getConnection(URL, "carol", ""))
		{
			Statement s = c.createStatement();
			// With default settings, the 8. format on n is expected to make column 2 INTEGER, and
			// the date9. format lets getDate return the day.
			s.executeUpdate("create table work.fmt (d num format=date9., n num format=8.)");
			s.executeUpdate("insert into work.fmt values ({d '2024-01-05'}, 42)");
			ResultSet rs = s.executeQuery("select d, n from work.fmt");
			assertEquals(Types.INTEGER, rs.getMetaData().getColumnType(2));
			assertTrue(rs.next());
			assertEquals("2024-01-05", rs.getDate(1).toString());
		}
		// Turning coerceNumericTypes off leaves n as DOUBLE, and applyFormats makes getString
		// return the formatted date, 05JAN2024, instead of a number.
		try (Connection c = DriverManager.getConnection(URL + "?applyFormats=true&coerceNumericTypes=false", "carol", ""))
		{
			ResultSet rs = c.createStatement().executeQuery("select d, n from work.fmt");
			assertEquals(Types.DOUBLE, rs.getMetaData().getColumnType(2));
			assertTrue(rs.next());
			assertEquals("05JAN2024", rs.getString(1).trim());
		}
	}
}
