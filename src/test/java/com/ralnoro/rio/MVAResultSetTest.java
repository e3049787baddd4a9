/*
 * Tests the result set over a server on localhost port 9101. It covers cursor moves for
 * forward-only and scrollable sets read in blocks of fetch-size rows, and getters that convert by
 * column format and report missing values. It also covers updates through an updatable set, errors
 * for bad moves and names, max-rows limits, and a set built directly on a data set opened through
 * a workspace. Every test shares one connection: connect creates WORK.NUMS with rows 1 to 5 and
 * WORK.SCORES with one full row and one all-missing row, and disconnect closes the connection
 * after all tests.
 */
package com.ralnoro.rio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;

import com.ralnoro.iom.WorkspaceFactory;
import com.ralnoro.iom.SAS.IDataSet;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SASIOMDefs.DateTimeHolder;

public class MVAResultSetTest
{
	/**
	 * Opened once by connect and closed by disconnect; tests close only their own statements and
	 * sets.
	 */
	private static Connection conn;

	@BeforeClass
	public static void connect() throws SQLException
	{
		conn = DriverManager.getConnection("jdbc:sasiom://localhost:9101", "user", "pw");
		Statement st = conn.createStatement();
		st.executeUpdate("create table work.nums (i num)");
		for (int i = 1; i <= 5; i++)
		{
			st.executeUpdate("insert into work.nums values (" + i + ")");
		}
		st.executeUpdate("create table work.scores (id num, name char(10), score num, born num format=date9.,"
				+ " at num format=time8., stamp num format=datetime20.)");
		st.executeUpdate("insert into work.scores values (1, 'Ann', 1.5, '15JAN2020'd, '12:30:00't, '15JAN2020:12:30:00'dt)");
		st.executeUpdate("insert into work.scores values (2, 'Bob', ., ., ., .)");
		st.close();
	}

	@AfterClass
	public static void disconnect() throws SQLException
	{
		conn.close();
	}

	/**
	 * Reads every remaining row and collects column 1 as an int. Afterwards the set is after its
	 * last row, which several tests rely on.
	 */
	private static List<Integer> readToEnd(ResultSet rs) throws SQLException
	{
		List<Integer> values = new ArrayList<Integer>();
		while (rs.next())
		{
			values.add(rs.getInt(1));
		}
		return values;
	}

	@Test
	public void forwardOnlyQueryReadsToItsEndAcrossBlocks() throws SQLException
	{
		Statement st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		// A fetch size of 2 splits the five rows into blocks of 2, 2 and 1, so the read crosses
		// two block boundaries.
		st.setFetchSize(2);
		ResultSet rs = st.executeQuery("select i from work.nums order by i");
		// looking ahead must not lose the first row
		assertTrue(rs.isBeforeFirst());
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), readToEnd(rs));
		assertTrue(rs.isAfterLast());
		assertFalse(rs.next());
		st.close();
	}

	@Test
	public void scrollInsensitiveQueryMovesBothWays() throws SQLException
	{
		Statement st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		// With blocks of 2, the third next enters the second block, and previous must step back
		// into the first.
		st.setFetchSize(2);
		ResultSet rs = st.executeQuery("select i from work.nums order by i");
		// back over the start of the second block of two rows
		assertTrue(rs.next());
		assertTrue(rs.next());
		assertTrue(rs.next());
		assertTrue(rs.previous());
		assertEquals(2, rs.getInt(1));
		assertTrue(rs.last());
		assertEquals(5, rs.getInt(1));
		assertTrue(rs.isLast());
		assertTrue(rs.previous());
		assertEquals(4, rs.getInt(1));
		assertTrue(rs.previous());
		assertEquals(3, rs.getInt(1));
		assertTrue(rs.absolute(2));
		assertEquals(2, rs.getInt(1));
		// relative counts from the current row: from row 2, +2 lands on row 4, and -1 below
		// returns to row 3.
		assertTrue(rs.relative(2));
		assertEquals(4, rs.getInt(1));
		assertEquals(4, rs.getRow());
		assertTrue(rs.relative(-1));
		assertEquals(3, rs.getInt(1));
		// A negative absolute counts from the end, so -2 of five rows is row 4.
		assertTrue(rs.absolute(-2));
		assertEquals(4, rs.getInt(1));
		assertTrue(rs.first());
		assertEquals(1, rs.getInt(1));
		assertTrue(rs.isFirst());
		assertFalse(rs.previous());
		assertTrue(rs.isBeforeFirst());
		rs.afterLast();
		assertTrue(rs.isAfterLast());
		assertTrue(rs.previous());
		assertEquals(5, rs.getInt(1));
		// Moving past the end with absolute fails and leaves the cursor after the last row, not on
		// a row.
		assertFalse(rs.absolute(9));
		assertTrue(rs.isAfterLast());
		st.close();
	}

	@Test
	public void gettersConvertByFormatAndReportMissingValues() throws SQLException
	{
		Statement st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		// Row 1 has every value; in row 2, Bob, every numeric column is missing.
		ResultSet rs = st.executeQuery("select id, name, score, born, at, stamp from work.scores order by id");
		assertTrue(rs.next());
		assertEquals(1, rs.getInt("ID"));
		assertEquals("Ann", rs.getString("name").trim());
		assertEquals(1.5, rs.getDouble(3), 0);
		assertFalse(rs.wasNull());
		// A number without a format reads as the text 1.5, and the DATE9. column reads as ISO
		// text, not as 15JAN2020.
		assertEquals("1.5", rs.getString(3));
		assertEquals(Date.valueOf("2020-01-15"), rs.getDate(4));
		assertEquals("2020-01-15", rs.getString(4));
		assertEquals(Time.valueOf("12:30:00"), rs.getTime(5));
		// getObject picks the Java type from the format, so a TIME8. column yields a Time.
		assertEquals(Time.valueOf("12:30:00"), rs.getObject(5));
		assertEquals(Timestamp.valueOf("2020-01-15 12:30:00"), rs.getTimestamp(6));
		// A DATETIME20. column read as a date keeps only the day.
		assertEquals("2020-01-15", rs.getDate(6).toString());
		assertTrue(rs.next());
		// A missing number reads as 0 and sets wasNull; missing dates and objects read as null.
		assertEquals(0, rs.getDouble("score"), 0);
		assertTrue(rs.wasNull());
		assertNull(rs.getDate(4));
		assertTrue(rs.wasNull());
		assertNull(rs.getObject(6));
		// wasNull follows only the last getter, so a present character value clears it.
		assertEquals("Bob", rs.getString(2).trim());
		assertFalse(rs.wasNull());
		assertFalse(rs.next());
		st.close();
	}

	@Test
	public void updatableTableIsChangedAndReadBack() throws SQLException
	{
		// This statement is scroll-insensitive and updatable, and it runs the setup updates as
		// well as both queries.
		Statement st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
		st.executeUpdate("create table work.stock (item char(8), qty num)");
		st.executeUpdate("insert into work.stock values ('apple', 1)");
		st.executeUpdate("insert into work.stock values ('pear', .)");
		st.executeUpdate("insert into work.stock values ('plum', 3)");
		ResultSet rs = st.executeQuery("select * from work.stock");
		assertEquals(ResultSet.CONCUR_UPDATABLE, rs.getConcurrency());
		// Row 2 is pear, whose qty was inserted missing.
		assertTrue(rs.absolute(2));
		// a missing value is replaced by a number
		rs.updateDouble("qty", 7);
		rs.updateRow();
		// refreshRow rereads the row, so reading 7 shows the update was stored and not just held
		// in the set.
		rs.refreshRow();
		assertEquals(7, rs.getDouble("qty"), 0);
		assertFalse(rs.wasNull());
		assertTrue(rs.next());
		rs.updateInt(2, 9);
		// Cancelling drops the pending 9, so the plum row still reads 3; it is then deleted.
		rs.cancelRowUpdates();
		assertEquals(3, rs.getInt(2));
		rs.deleteRow();
		// The insert row is separate from the cursor, and moveToCurrentRow returns the cursor to
		// where it was.
		rs.moveToInsertRow();
		rs.updateString(1, "kiwi");
		rs.updateInt(2, 5);
		rs.insertRow();
		rs.moveToCurrentRow();
		rs.close();

		rs = st.executeQuery("select item, qty from work.stock order by item");
		List<String> rows = new ArrayList<String>();
		while (rs.next())
		{
			rows.add(rs.getString(1).trim() + "=" + rs.getInt(2));
		}
		// Apple is unchanged, pear was updated to 7, plum was deleted and kiwi inserted, all
		// sorted by item.
		assertEquals(Arrays.asList("apple=1", "kiwi=5", "pear=7"), rows);
		st.close();
	}

	@Test
	public void invalidRowBackwardMoveAndUnknownColumnAreRejected() throws SQLException
	{
		Statement scroll = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = scroll.executeQuery("select i from work.nums order by i");
		try
		{
			// Row 0 is not a valid absolute position; only the start of the message is checked.
			rs.absolute(0);
			fail();
		}
		catch (SQLException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith("MVA.S333.ex.txt: Invalid row number."));
		}
		assertTrue(rs.next());
		try
		{
			rs.getInt("nope");
			fail();
		}
		catch (SQLException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith("MVA.S182.ex.txt: No column of that name."));
		}
		scroll.close();

		Statement forward = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		rs = forward.executeQuery("select i from work.nums order by i");
		assertTrue(rs.next());
		assertTrue(rs.next());
		try
		{
			// A forward-only set refuses to move back, and the failed call must leave the cursor
			// on row 2.
			rs.previous();
			fail();
		}
		catch (SQLException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith("MVA.S338.ex.txt"));
		}
		// the set keeps its row
		assertEquals(2, rs.getInt(1));
		forward.close();
	}

	@Test
	public void maxRowsBelowTheBlockSizeEndOnTheLastAllowedRow() throws SQLException
	{
		Statement st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		// Max rows of 3 caps the set even though the whole table fits in one block, so row 3 must
		// act as the last row.
		st.setMaxRows(3);
		ResultSet rs = st.executeQuery("select i from work.nums order by i");
		// the first block holds all five rows
		assertEquals(Arrays.asList(1, 2, 3), readToEnd(rs));
		// From after the last row, previous lands on row 3, not on row 5, and isLast is true
		// there.
		assertTrue(rs.previous());
		assertEquals(3, rs.getRow());
		assertEquals(3, rs.getInt(1));
		assertTrue(rs.isLast());
		st.close();
	}

	@Test
	public void fetchSizeSetOffTheRowsKeepsTheCachedRows() throws SQLException
	{
		Statement st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		st.setFetchSize(2);
		// The result is empty, so neither next nor previous finds a row.
		ResultSet rs = st.executeQuery("select i from work.nums where i > 9");
		assertFalse(rs.next());
		assertFalse(rs.previous());
		// The second query runs with fetch size 0. Setting size 2 on the set after it has read to
		// its end must not drop the rows it holds, so previous still reaches row 5.
		st.setFetchSize(0);
		rs = st.executeQuery("select i from work.nums order by i");
		assertEquals(5, readToEnd(rs).size());
		rs.setFetchSize(2);
		assertTrue(rs.previous());
		assertEquals(5, rs.getInt(1));
		st.close();
	}

	/** Opens a member of WORK as a user holding a workspace of this test's server does. */
	private static IDataSet openDataSet(String member) throws Exception
	{
		Properties server = new Properties();
		server.setProperty("host", "localhost");
		server.setProperty("port", "9101");
		server.setProperty("userName", "user");
		IWorkspace workspace = new WorkspaceFactory().createWorkspaceByServer(server);
		// The empty strings and fresh holders fill the remaining arguments of OpenDataSet; only
		// the returned data set is used.
		return workspace.DataService().UseLibref("WORK").OpenDataSet(0, member, "", new String[] { "", "", "" },
				new StringHolder(), new StringHolder(), new DateTimeHolder(), new DateTimeHolder(), new IntHolder(),
				new StringHolder(), new IntHolder(), new IntHolder(), new IntHolder(), new IntHolder());
	}

	@Test
	public void dataSetResultSetRefreshesTheRowItIsOn() throws Exception
	{
		// The set wraps the opened data set directly, with no statement, and fetch size 2 gives
		// blocks of 2, 2 and 1.
		ResultSet rs = new MVAResultSet(openDataSet("NUMS"));
		rs.setFetchSize(2);
		assertTrue(rs.next());
		rs.refreshRow();
		assertEquals(1, rs.getInt(1));
		assertTrue(rs.next());
		rs.refreshRow();
		assertEquals(2, rs.getInt(1));
		assertTrue(rs.next());
		assertTrue(rs.next());
		assertTrue(rs.next());
		// the last block holds one row
		rs.refreshRow();
		assertEquals(5, rs.getInt(1));
		assertFalse(rs.next());
		rs.close();
	}

	@Test
	public void byteOfANumberAndMissingValuesWithACalendar() throws SQLException
	{
		Statement st = conn.createStatement();
		ResultSet rs = st.executeQuery("select id, born, at, stamp from work.scores order by id");
		assertTrue(rs.next());
		// getByte narrows the number 1. On the all-missing row, the Calendar overloads return null
		// just as the plain getters do.
		assertEquals(1, rs.getByte(1));
		assertTrue(rs.next());
		Calendar cal = Calendar.getInstance();
		assertNull(rs.getDate(2, cal));
		assertNull(rs.getTime(3, cal));
		assertNull(rs.getTimestamp(4, cal));
		// wasNull reflects the last getter, getTimestamp.
		assertTrue(rs.wasNull());
		st.close();
	}

	@Test
	public void datesWrittenAsTextAndAcrossDateAndDatetimeColumns() throws SQLException
	{
		Statement st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
		st.executeUpdate("create table work.diary (due num format=date9., at num format=time8., stamp num format=datetime20.)");
		st.executeUpdate("insert into work.diary values (., ., .)");
		ResultSet rs = st.executeQuery("select * from work.diary");
		assertTrue(rs.next());
		// Text written to the DATE9., TIME8. and DATETIME20. columns is in JDBC escape form and
		// must be parsed before it is stored.
		rs.updateString(1, "2021-03-04");
		rs.updateString(2, "08:15:00");
		rs.updateString(3, "2021-03-04 08:15:00");
		rs.updateRow();
		rs = st.executeQuery("select * from work.diary");
		assertTrue(rs.next());
		assertEquals(Date.valueOf("2021-03-04"), rs.getDate(1));
		assertEquals(Time.valueOf("08:15:00"), rs.getTime(2));
		assertEquals(Timestamp.valueOf("2021-03-04 08:15:00"), rs.getTimestamp(3));
		// The types are crossed here. A timestamp written to a date column keeps only its day, and
		// a date written to a datetime column becomes midnight of that day, as the reads below
		// check.
		rs.updateTimestamp(1, Timestamp.valueOf("2022-05-06 10:00:00"));
		rs.updateDate(3, Date.valueOf("2022-05-06"));
		rs.updateRow();
		rs = st.executeQuery("select * from work.diary");
		assertTrue(rs.next());
		assertEquals(Date.valueOf("2022-05-06"), rs.getDate(1));
		assertEquals(Timestamp.valueOf("2022-05-06 00:00:00"), rs.getTimestamp(3));
		st.close();
	}
}
