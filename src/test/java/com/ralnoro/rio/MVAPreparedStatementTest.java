/*
 * Exercises prepared statements against a server on localhost port 9205. The tests bind parameters
 * of several types, including SQL NULL, in single and batched inserts, read them back through a
 * parameterised query, and bind date and time values through a Calendar. Each test opens its own
 * connection in try-with-resources, so the connection is closed even when an assertion fails.
 */
package com.ralnoro.rio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class MVAPreparedStatementTest
{
	@Test
	public void parametersOfSeveralTypesIncludingNull() throws Exception
	{
		try (Connection c = DriverManager.getConnection("jdbc:sasiom://localhost:9205", "frank", ""))
		{
			c.createStatement().executeUpdate("create table work.orders (id integer, item char(20), price num, sold date)");
			PreparedStatement ins = c.prepareStatement("insert into work.orders values (?, ?, ?, ?)");
			ins.setInt(1, 1);
			// The embedded apostrophes check that a bound string reaches the table unchanged
			// instead of breaking a quoted literal.
			ins.setString(2, "O'Brien's hat");
			ins.setDouble(3, 12.5);
			ins.setDate(4, Date.valueOf("2024-03-05"));
			assertEquals(1, ins.executeUpdate());
			ins.setInt(1, 2);
			ins.setString(2, "scarf");
			// Two ways of binding a null are tried here; the second row is checked below to read
			// back as a missing price and a null date.
			ins.setNull(3, Types.DOUBLE);
			ins.setObject(4, null, Types.DATE);
			ins.addBatch();
			ins.setInt(1, 3);
			ins.setObject(2, "gloves");
			ins.setObject(3, Double.valueOf(3.0));
			// A string bound with a DATE target type has to be converted to a date before it is
			// inserted.
			ins.setObject(4, "2024-12-31", Types.DATE);
			ins.addBatch();
			// Each batched insert reports one row, in the order the batches were added.
			assertArrayEquals(new int[] { 1, 1 }, ins.executeBatch());

			// Row 3 is excluded by item <> 'gloves', so exactly rows 1 and 2 come back, in id
			// order.
			PreparedStatement sel = c.prepareStatement("select id, item, price, sold from work.orders where id >= ? and item <> ? order by id");
			sel.setInt(1, 1);
			sel.setString(2, "gloves");
			// Metadata is requested before execution, and the CHAR column is expected as VARCHAR.
			ResultSetMetaData md = sel.getMetaData();
			assertEquals(4, md.getColumnCount());
			assertEquals(Types.VARCHAR, md.getColumnType(2));
			ResultSet rs = sel.executeQuery();
			assertTrue(rs.next());
			assertEquals("O'Brien's hat", rs.getString(2).trim());
			assertEquals(12.5, rs.getDouble(3), 0.0);
			assertEquals(Date.valueOf("2024-03-05"), rs.getDate(4));
			assertTrue(rs.next());
			assertEquals(2, rs.getInt(1));
			// The missing price shows only through wasNull, because getDouble returns a primitive.
			rs.getDouble(3);
			assertTrue(rs.wasNull());
			assertNull(rs.getDate(4));
			assertFalse(rs.next());
		}
	}

	@Test
	public void calendarParametersAreTakenInTheCalendarsZone() throws Exception
	{
		try (Connection c = DriverManager.getConnection("jdbc:sasiom://localhost:9205", "frank", ""))
		{
			c.createStatement().executeUpdate(
					"create table work.stamps (stamp num format=datetime20., sold num format=date9., at num format=time8.)");
			PreparedStatement ins = c.prepareStatement("insert into work.stamps values (?, ?, ?)");
			long instant = Instant.parse("2020-01-15T20:00:00Z").toEpochMilli();
			Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			// The default zone is changed only for the binding calls and is restored in finally,
			// so later tests see the original zone.
			TimeZone saved = TimeZone.getDefault();
			try
			{
				// 05:00 on 16 January in Tokyo
				TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
				// With the UTC calendar, each value must be stored by its UTC fields, 20:00 on 15
				// January, and not by the Tokyo default's fields noted above.
				ins.setTimestamp(1, new Timestamp(instant), utc);
				ins.setDate(2, new Date(instant), utc);
				ins.setTime(3, new Time(instant), utc);
				assertEquals(1, ins.executeUpdate());
			}
			finally
			{
				TimeZone.setDefault(saved);
			}
			ResultSet rs = c.createStatement().executeQuery("select stamp, sold, at from work.stamps");
			assertTrue(rs.next());
			// The expected values carry the UTC wall-clock fields, 20:00 on 15 January, that the
			// calendar-bound parameters were to store.
			assertEquals(Timestamp.valueOf("2020-01-15 20:00:00"), rs.getTimestamp(1));
			assertEquals(Date.valueOf("2020-01-15"), rs.getDate(2));
			assertEquals(Time.valueOf("20:00:00"), rs.getTime(3));
		}
	}
}
