package com.ralnoro.rio;

import com.ralnoro.iom.SAS.IDBMSConnection;
import com.ralnoro.iom.SAS.IDataService;
import com.ralnoro.iom.SAS.IDataSet;
import com.ralnoro.iom.SAS.IDataSetHolder;
import com.ralnoro.iom.SAS.ILibref;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.omg.CORBA.StringHolder;

/**
 * MVAStatement represents a SQL Statement to execute transactions against the IOM server.
 * It is an implementation of the java.sql.Statement interface.
 */

public class MVAStatement implements RIOStatementInterface
{
	/* Private constants */

	private static final int DATE = 1;

	private static final int TIME = 2;

	private static final int TIMESTAMP = 3;

	private static final int FUNCTION = 4;

	private static final int OUTER_JOIN = 5;

	private static final int ESCAPE = 6;

	protected static String[] months = new String[13];

	private static Hashtable sasfns = new Hashtable();

	static
	{
		funcEntry f;

		f = new funcEntry("RANK", 0);
		sasfns.put("ASCII", f);
		sasfns.put("ascii", f);

		f = new funcEntry("BYTE", 0);
		sasfns.put("CHAR", f); // char
		sasfns.put("char", f); // char

		f = new funcEntry("", 1); // Handled as special case
		sasfns.put("CONCAT", f); // concat
		sasfns.put("concat", f); // concat

		f = new funcEntry(null, 0); // No SAS equivalent
		sasfns.put("DIFFERENCE", f);
		sasfns.put("difference", f);

		f = new funcEntry(null, 0); // No SAS equivalent
		sasfns.put("INSERT", f);
		sasfns.put("insert", f);

		f = new funcEntry("LOWCASE", 0);
		sasfns.put("LCASE", f); // lcase
		sasfns.put("lcase", f); // lcase

		f = new funcEntry("SUBSTR", 2); // Handled a special case
		sasfns.put("LEFT", f); // left
		sasfns.put("left", f); // left

		f = new funcEntry(null, 0); // No SAS equivalent
		sasfns.put("LENGTH", f);
		sasfns.put("length", f);

		f = new funcEntry(null, 0); // No SAS equivalent
		sasfns.put("LOCATE", f);
		sasfns.put("locate", f);

		f = new funcEntry("TRIM(LEFT", 3); // Handled as special case
		sasfns.put("LTRIM", f); // ltrim
		sasfns.put("ltrim", f); // ltrim

		f = new funcEntry("REPEAT", 4); // Handled as special case
		sasfns.put("REPEAT", f); // repeat
		sasfns.put("repeat", f); // repeat

		f = new funcEntry("TRANWRD", 0);
		sasfns.put("REPLACE", f);
		sasfns.put("replace", f);

		f = new funcEntry(null, 0); // No SAS equivalent
		sasfns.put("RIGHT", f); // right
		sasfns.put("right", f); // right

		f = new funcEntry("TRIMN", 0);
		sasfns.put("RTRIM", f); // rtrim
		sasfns.put("rtrim", f); // rtrim

		f = new funcEntry("SOUNDEX", 0);
		sasfns.put("SOUNDEX", f); // soundex
		sasfns.put("soundex", f); // soundex

		f = new funcEntry("REPEAT", 5); // Handled as special case
		sasfns.put("SPACE", f); // space
		sasfns.put("space", f); // space

		f = new funcEntry("SUBSTR", 0);
		sasfns.put("SUBSTRING", f); // substring
		sasfns.put("substring", f); // substring

		f = new funcEntry("UPCASE", 0);
		sasfns.put("UCASE", f); // ucase
		sasfns.put("ucase", f); // ucase

		f = new funcEntry("ABS", 0);
		sasfns.put("ABS", f); // abs
		sasfns.put("abs", f); // abs

		f = new funcEntry("ARCOS", 0);
		sasfns.put("ACOS", f); // acos
		sasfns.put("acos", f); // acos

		f = new funcEntry("ARSIN", 0);
		sasfns.put("ASIN", f); // asin
		sasfns.put("asin", f); // asin

		f = new funcEntry("ATAN", 0);
		sasfns.put("ATAN", f); // atan
		sasfns.put("atan", f); // atan

		f = new funcEntry(null, 0); // No SAS equivalent
		sasfns.put("ATAN2", f);
		sasfns.put("atan2", f);

		f = new funcEntry("CEIL", 0);
		sasfns.put("CEILING", f); // ceiling
		sasfns.put("ceiling", f); // ceiling

		f = new funcEntry("COS", 0);
		sasfns.put("COS", f); // cos
		sasfns.put("cos", f); // cos

		f = new funcEntry(null, 0); // No SAS equivalent
		sasfns.put("COT", f);
		sasfns.put("cot", f);

		f = new funcEntry(null, 0); // No SAS equivalent
		sasfns.put("DEGREES", f);
		sasfns.put("degrees", f);

		f = new funcEntry("EXP", 0);
		sasfns.put("EXP", f); // exp
		sasfns.put("exp", f); // exp

		f = new funcEntry("FLOOR", 0);
		sasfns.put("FLOOR", f); // floor
		sasfns.put("floor", f); // floor

		f = new funcEntry("LOG", 0);
		sasfns.put("LOG", f); // log
		sasfns.put("log", f); // log

		f = new funcEntry("LOG10", 0);
		sasfns.put("LOG10", f); // log10
		sasfns.put("log10", f); // log10

		f = new funcEntry("MOD", 0);
		sasfns.put("MOD", f); // mod
		sasfns.put("mod", f); // mod

		f = new funcEntry(null, 0); // No SAS equivalent
		sasfns.put("PI", f);
		sasfns.put("pi", f);

		f = new funcEntry("  (", 6); // Handled as special case
		sasfns.put("POWER", f); // power
		sasfns.put("power", f); // power

		f = new funcEntry(null, 0); // No SAS equivalent
		sasfns.put("RADIANS", f);
		sasfns.put("radians", f);

		f = new funcEntry("RANUNI", 7); // Handled as special case
		sasfns.put("RAND", f); // rand
		sasfns.put("rand", f); // rand

		f = new funcEntry("ROUND", 8); // Handled as special case
		sasfns.put("ROUND", f); // round
		sasfns.put("round", f); // round

		f = new funcEntry("SIGN", 0);
		sasfns.put("SIGN", f); // sign
		sasfns.put("sign", f); // sign

		f = new funcEntry("SIN", 0);
		sasfns.put("SIN", f); // sin
		sasfns.put("sin", f); // sin

		f = new funcEntry("SQRT", 0);
		sasfns.put("SQRT", f); // sqrt
		sasfns.put("sqrt", f); // sqrt

		f = new funcEntry("TAN", 0);
		sasfns.put("TAN", f); // tan
		sasfns.put("tan", f); // tan

		f = new funcEntry(null, 0); // No SAS equivalent
		sasfns.put("TRUNCATE", f);
		sasfns.put("truncate", f);

		f = new funcEntry("DATE", 0);
		sasfns.put("CURDATE", f); // curdate
		sasfns.put("curdate", f); // curdate

		f = new funcEntry("TIME", 0);
		sasfns.put("CURTIME", f); // curtime
		sasfns.put("curtime", f); // curtime

		f = new funcEntry("LEFT(PUT", 9); // Handled as special case on the client
		sasfns.put("DAYNAME", f); // dayname
		sasfns.put("dayname", f); // dayname

		f = new funcEntry("DAY", 0);
		sasfns.put("DAYOFMONTH", f); // dayofmonth
		sasfns.put("dayofmonth", f); // dayofmonth

		f = new funcEntry("WEEKDAY", 0);
		sasfns.put("DAYOFWEEK", f); // dayofweek
		sasfns.put("dayofweek", f); // dayofweek

		f = new funcEntry("MOD(JULDATE", 10); // Handled as special case on the client
		sasfns.put("DAYOFYEAR", f); // dayofyear
		sasfns.put("dayofyear", f); // dayofyear

		f = new funcEntry("HOUR", 0);
		sasfns.put("HOUR", f); // hour
		sasfns.put("hour", f); // hour

		f = new funcEntry("MINUTE", 0);
		sasfns.put("MINUTE", f); // minute
		sasfns.put("minute", f); // minute

		f = new funcEntry("MONTH", 0);
		sasfns.put("MONTH", f); // month
		sasfns.put("month", f); // month

		f = new funcEntry("LEFT(PUT", 11); // Handled as special case on the client
		sasfns.put("MONTHNAME", f); // monthname
		sasfns.put("monthname", f); // monthname

		f = new funcEntry("DATETIME", 0);
		sasfns.put("NOW", f); // now
		sasfns.put("now", f); // now

		f = new funcEntry("QTR", 0);
		sasfns.put("QUARTER", f); // quarter
		sasfns.put("quarter", f); // quarter

		f = new funcEntry("SECOND", 0);
		sasfns.put("SECOND", f); // second
		sasfns.put("second", f); // second

		f = new funcEntry(null, 0); // No SAS equivalent
		sasfns.put("TIMESTAMPADD", f);
		sasfns.put("timestampadd", f);

		f = new funcEntry(null, 0); // No SAS equivalent
		sasfns.put("TIMESTAMPDIFF", f);
		sasfns.put("timestampdiff", f);

		f = new funcEntry(null, 0); // No SAS equivalent
		sasfns.put("WEEK", f);
		sasfns.put("week", f);

		f = new funcEntry("YEAR", 0);
		sasfns.put("YEAR", f); // year
		sasfns.put("year", f); // year

		f = new funcEntry(null, 0); // No SAS equivalent
		sasfns.put("DATABASE", f);
		sasfns.put("database", f);

		f = new funcEntry(null, 0); // No SAS equivalent
		sasfns.put("IFNULL", f);
		sasfns.put("ifnull", f);

		f = new funcEntry(null, 0); // No SAS equivalent
		sasfns.put("USER", f);
		sasfns.put("user", f);

		f = new funcEntry(null, 0);
		sasfns.put("CONVERT", f);
		sasfns.put("convert", f);

		months[0] = "";
		months[1] = "JAN";
		months[2] = "FEB";
		months[3] = "MAR";
		months[4] = "APR";
		months[5] = "MAY";
		months[6] = "JUN";
		months[7] = "JUL";
		months[8] = "AUG";
		months[9] = "SEP";
		months[10] = "OCT";
		months[11] = "NOV";
		months[12] = "DEC";
	} // end static block

	protected int maxFieldSize = 32767;
	private int maxRows = 0;

	private int timeout = 0;

	private int updateCount = -1;

	protected MVAResultSet snresultset = null;

	private MVAConnection connection;

	private SQLWarning warnings = null;

	protected boolean describe;

	private int vendorCode;

	private String messageIndex;

	protected int fetchSize = 10;

	public int direction = ResultSet.FETCH_FORWARD;;

	private int resultSetType;

	private int resultSetConcurrency;

	protected String options;

	private boolean randomAccess = false;

	public long bookmarkLength = 0;

	public long status = 0;

	public org.omg.CORBA.IntHolder bookmarkLengthHolder = null;

	public IDataSet sasDataSet = null;

	public com.ralnoro.iom.SAS.IDataSetHolder sasDataSetHolder = null;

	public org.omg.CORBA.IntHolder statusHolder = null;

	private IDBMSConnection dbmsConnection = null;

	protected IDataService sasDataService = null;

	public ILibref sasLibref = null;

	private String libref = null;

	/**
	 * MVAStatement
	 */
	public MVAStatement()
	{
	}

	/**
	 * MVAStatement
	 */
	public MVAStatement(MVAConnection connection)
	{
		this.connection = connection;
		this.sasDataService = connection.sasDataService;
		this.dbmsConnection = connection.dbmsConnection;
		this.resultSetType = connection.resultSetType;
		this.resultSetConcurrency = connection.resultSetConcurrency;
		// Scroll-insensitive results ask the server for random access. For any other type the
		// default false applies.
		if (resultSetType == ResultSet.TYPE_SCROLL_INSENSITIVE)
		{
			randomAccess = true;
		} else if (resultSetType == ResultSet.TYPE_FORWARD_ONLY)
		{
			randomAccess = false;
		}
	} // end MVAStatement

	/**
	 * Add a SQL command to the current batch of commmands for the Statement.
	 */
	public void addBatch(String sql) throws SQLException
	{
		throw new SQLException("Method not yet implemented.");
	} // end addBatch

	/**
	 * Cancel can be used by one thread to cancel a statement that is being executed by
	 * another thread.
	 */
	public void cancel() throws SQLException
	{
		// Cancel simply closes this statement: the libref is released and the current result set
		// is closed.
		close();
	} // end cancel

	/**
	 * Clear the set of SQL commands added using addBatch.
	 */
	public void clearBatch() throws SQLException
	{
		throw new SQLException("Method not yet implemented.");
	} // end clearBatch

	/**
	 * After this call getWarnings returns null until a new warning is reported for this
	 * Statement.
	 */
	public void clearWarnings() throws SQLException
	{
		warnings = null;
	} // end clearWarnings

	/**
	 * This method releases this object's database resources immediately instead of
	 * waiting for them to be automatically released.
	 */
	public void close() throws SQLException
	{
		// Errors while releasing are swallowed. The result-set field is still cleared so that a
		// later call does not close it again.
		try
		{
			if (sasLibref != null)
			{
				sasLibref._release();
				sasLibref = null;
			}
			if (snresultset != null)
			{
				snresultset.close();
				snresultset = null;
			}
		} catch (Exception e)
		{
			snresultset = null;
		}
	} // end close

	/**
	 * Create a data set on the server.
	 */
	public void createTable(String libref, String memberName, Column[] columns, String memberType) throws RIOException
	{

		/* Local variables */
		IDataSet sasDataSet = null;
		this.libref = libref;

		if (libref == null || libref.length() == 0)
		{
			vendorCode = 470;
			messageIndex = "MVA.S" + vendorCode + ".ex.txt";
			Object[] args =
				{ messageIndex };
			throw new RIOException(
				MVALocalizedError.getLocalizedError("{0}: libref cannot be NULL.", args));
		}

		if (memberName == null || memberName.length() == 0)
		{
			vendorCode = 442;
			messageIndex = "MVA.S" + vendorCode + ".ex.txt";
			Object[] args =
				{ messageIndex };
			throw new RIOException(MVALocalizedError.getLocalizedError("{0}: Table name cannot be NULL.", args));
		}

		if (columns == null)
		{
			vendorCode = 443;
			messageIndex = "MVA.S" + vendorCode + ".ex.txt";
			Object[] args =
				{ messageIndex };
			throw new RIOException(
				MVALocalizedError.getLocalizedError("{0}: Column object array cannot be NULL.", args));
		}
		int colcnt = columns.length;
		String[] colNames = new String[colcnt];
		String[] colLabels = new String[colcnt];
		int[] colTypes = new int[colcnt];
		int[] colLengths = new int[colcnt];
		String[] colFormatNames = new String[colcnt];
		short[] colwidth = new short[colcnt];
		short[] colDec = new short[colcnt];
		String[] colInformatNames = new String[colcnt];
		short[] colInformatWidth = new short[colcnt];
		short[] colInformatDecimal = new short[colcnt];

		for (int i = 0; i < colcnt; i++)
		{

			// Null entries are left as nulls and zeros in the parallel arrays sent to the server.
			if (columns[i] != null)
			{
				colNames[i] = columns[i].getColumnName();
				colLabels[i] = columns[i].getColumnLabel();
				colTypes[i] = columns[i].getColumnType();
				colLengths[i] = columns[i].getMaxLength();
				colFormatNames[i] = columns[i].getColumnFormatName();
				// The widths and decimals are narrowed to short, as CreateDataSet expects.
				colwidth[i] = (short) columns[i].getColumnFormatWidth();
				colDec[i] = (short) columns[i].getColumnFormatDecimal();
				colInformatNames[i] = columns[i].getColumnInformatName();
				colInformatWidth[i] = (short) columns[i].getColumnInformatWidth();
				colInformatDecimal[i] = (short) columns[i].getColumnInformatDecimal();
			}
		}
		IDataSetHolder sasDataSetHolder = new IDataSetHolder();
		org.omg.CORBA.IntHolder statusHolder = new org.omg.CORBA.IntHolder();
		int options = 0;
		String attributes = "";
		if (memberType == null)
		{
			memberType = "";
		}
		try
		{
			sasLibref = useLibref(libref);
			sasDataSet = (IDataSet) sasLibref.CreateDataSet(options, memberName, memberType, attributes, colNames,
				colLabels, colTypes, colLengths, colFormatNames, colwidth, colDec, colInformatNames,
				colInformatWidth, colInformatDecimal, statusHolder);
		} catch (Exception e)
		{
			vendorCode = 444;
			messageIndex = "MVA.S" + vendorCode + ".ex.txt";
			Object[] args =
				{ messageIndex, e.getMessage() };
			throw new RIOException(MVALocalizedError.getLocalizedError("{0}: {1}", args));
		}
		try
		{
			// The new data set is closed and released at once; only the member is needed, and no
			// handle is kept.
			if (sasDataSet != null)
			{
				sasDataSet.Close();
				sasDataSet._release();
				sasDataSet = null;
			}
		} catch (Exception e)
		{
			sasDataSet = null;
		}

	} // end createTable

	/**
	 * Drop a data set on the server.
	 */
	public void deleteTable(String libref, String memberName) throws RIOException
	{
		// Null type and options become empty strings in the full overload.
		this.deleteTable(libref, memberName, null, null);
	} // end deleteTable

	/**
	 * Drop a data set on the server.
	 */
	public void deleteTable(String libref, String memberName, String memberType, String memberOptions)
		throws RIOException
	{

		this.libref = libref;
		if (libref == null || libref.length() == 0)
		{
			vendorCode = 472;
			messageIndex = "MVA.S" + vendorCode + ".ex.txt";
			Object[] args =
				{ messageIndex };
			throw new RIOException(
				MVALocalizedError.getLocalizedError("{0}: libref cannot be NULL.", args));
		}
		try
		{
			sasLibref = useLibref(libref);
			if (memberName == null)
				memberName = "";
			if (memberType == null)
				memberType = "";
			if (memberOptions == null)
				memberOptions = "";
			sasLibref.DeleteMember(memberName, memberType, memberOptions);
		} catch (Exception e)
		{
			vendorCode = 459;
			messageIndex = "MVA.S" + vendorCode + ".ex.txt";
			Object[] args =
				{ messageIndex, e.getMessage(), e.getClass().getName() };
			throw new RIOException(MVALocalizedError.getLocalizedError("{0}: Delete table failed. {1}. {2}", args));
		}

	} // end deleteTable

	/**
	 * Execute any kind of SQL statement.
	 */
	public boolean execute(String sql) throws SQLException
	{

		clearWarnings();
		snresultset = null;
		updateCount = -1;

		if (connection.isClosed())
		{
			vendorCode = 217;
			messageIndex = "MVA.S" + vendorCode + ".ex.txt";
			Object[] args =
				{ messageIndex };
			throw new SQLException(MVALocalizedError.getLocalizedError("{0}: No connection to server.", args), null,
				vendorCode);
		}
		if (sql == null)
		{
			vendorCode = 219;
			messageIndex = "MVA.S" + vendorCode + ".ex.txt";
			Object[] args =
				{ messageIndex };
			throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Cannot create result set.", args), null,
				vendorCode);
		}
		try
		{
			String sasSql = sasify(sql);
			// Only statements that begin with "SELECT " (with the trailing space) produce a result
			// set; everything else runs as an update and returns false.
			if (sasSql.toUpperCase().trim().indexOf("SELECT ") == 0)
			{
				statusHolder = new org.omg.CORBA.IntHolder();
				bookmarkLengthHolder = new org.omg.CORBA.IntHolder();
				StringHolder version = new StringHolder();
				sasDataSet = dbmsConnection.ExecuteQuery(sasSql, randomAccess, bookmarkLengthHolder, statusHolder,
					version);
				bookmarkLength = bookmarkLengthHolder.value;
				status = statusHolder.value;
			} else
			{
				statusHolder = new org.omg.CORBA.IntHolder();
				StringHolder version = new StringHolder();
				dbmsConnection.ExecuteStatement(sasSql, statusHolder, version);
				status = statusHolder.value;
				// The server status is reported as the update count.
				updateCount = (int) status; // record count
				return false;
			} // end if
		} catch (Exception e)
		{
			vendorCode = 431;
			messageIndex = "MVA.S" + vendorCode + ".ex.txt";
			Object[] args =
				{ messageIndex, e.getMessage() };
			throw new SQLException(MVALocalizedError.getLocalizedError("{0}: {1}", args), null, vendorCode);
		}
		// The result set reads sasDataSet and the bookmark fields just stored on this statement,
		// so they must be set first.
		snresultset = new MVAResultSet(this);
		return true;
	} // end execute

	/**
	 * Submit a batch of commands to the database for execution.
	 */
	public int[] executeBatch() throws SQLException
	{
		throw new SQLException("Method not yet implemented.");
	} // end executeBatch

	/**
	 * Execute a SQL statement that returns a single ResultSet.
	 */
	public ResultSet executeQuery(String sql) throws SQLException
	{

		// Unlike execute, any previous result set is closed here rather than just dropped.
		if (snresultset != null)
		{
			snresultset.close();
			snresultset = null;
		}
		updateCount = -1;
		clearWarnings();

		if (connection.isClosed())
		{
			vendorCode = 204;
			messageIndex = "MVA.S" + vendorCode + ".ex.txt";
			Object[] args =
				{ messageIndex };
			throw new SQLException(MVALocalizedError.getLocalizedError("{0}: No connection to server.", args), null,
				vendorCode);
		}
		if (sql == null)
		{
			vendorCode = 207;
			messageIndex = "MVA.S" + vendorCode + ".ex.txt";
			Object[] args =
				{ messageIndex };
			throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Cannot create result set.", args), null,
				vendorCode);
		}
		try
		{
			String sasSql = sasify(sql);
			if (sasSql.toUpperCase().trim().indexOf("SELECT ") == 0)
			{
				statusHolder = new org.omg.CORBA.IntHolder();
				bookmarkLengthHolder = new org.omg.CORBA.IntHolder();
				StringHolder version = new StringHolder();
				sasDataSet = dbmsConnection.ExecuteQuery(sasSql, randomAccess, bookmarkLengthHolder, statusHolder,
					version);
				bookmarkLength = bookmarkLengthHolder.value;
				status = statusHolder.value;
			} else
			{
				vendorCode = 205;
				messageIndex = "MVA.S" + vendorCode + ".ex.txt";
				Object[] args =
					{ messageIndex };
				throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Query is not a select statement.", args),
					null, vendorCode);
			} // end if
		} catch (Exception e)
		{
			vendorCode = 206;
			messageIndex = "MVA.S" + vendorCode + ".ex.txt";
			Object[] args =
				{ messageIndex, e.getMessage() };
			throw new SQLException(MVALocalizedError.getLocalizedError("{0}: {1}", args), null, vendorCode);
		}
		snresultset = new MVAResultSet(this);
		return (ResultSet) snresultset;

	} // end executeQuery

	/**
	 * Execute a SQL statement that does not return a result.
	 */
	public int executeUpdate(String sql) throws SQLException
	{

		clearWarnings();
		snresultset = null;
		// Starts at 0, not -1, so the update count after a failure reads 0.
		updateCount = 0;

		if (connection.isClosed())
		{
			vendorCode = 208;
			messageIndex = "MVA.S" + vendorCode + ".ex.txt";
			Object[] args =
				{ messageIndex };
			throw new SQLException(MVALocalizedError.getLocalizedError("{0}: No connection to server.", args), null,
				vendorCode);
		}
		if (sql == null || sql.length() == 0)
		{
			vendorCode = 209;
			messageIndex = "MVA.S" + vendorCode + ".ex.txt";
			Object[] args =
				{ messageIndex };
			throw new SQLException(MVALocalizedError.getLocalizedError("{0}: No statement to execute.", args), null,
				vendorCode);
		}
		try
		{
			String sasSql = sasify(sql);
			if (sasSql.toUpperCase().trim().indexOf("SELECT ") != 0)
			{
				statusHolder = new org.omg.CORBA.IntHolder();
				StringHolder version = new StringHolder();
				dbmsConnection.ExecuteStatement(sasSql, statusHolder, version);
				status = statusHolder.value;
				updateCount = (int) status; // update count
			} else
			{
				vendorCode = 210;
				messageIndex = "MVA.S" + vendorCode + ".ex.txt";
				Object[] args =
					{ messageIndex };
				throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Cannot execute a select statement.",
					args), null, vendorCode);
			} // end if
		} catch (Exception e)
		{
			vendorCode = 211;
			messageIndex = "MVA.S" + vendorCode + ".ex.txt";
			Object[] args =
				{ messageIndex, e.getMessage() };
			throw new SQLException(MVALocalizedError.getLocalizedError("{0}: {1}", args), null, vendorCode);
		}
		return updateCount;

	} // end executeUpdate

	/**
	 * Returns the first index at or after offset where token appears outside single and double
	 * quotes, or -1. Quote state is toggled per character, so a doubled quote inside a literal
	 * flips the state twice.
	 */
	protected int findFirstString(String in, String token, int offset)
	{
		boolean sQuoteOn, dQuoteOn;
		int i, j, k;
		int match;

		sQuoteOn = false;
		dQuoteOn = false;
		i = offset;
		k = in.length();
		j = token.length() - 1;
		match = -1;
		while (i < k)
		{
			if (in.charAt(i) == '\'')
				if (sQuoteOn == true)
					sQuoteOn = false;
				else
					sQuoteOn = true;

			if (in.charAt(i) == '"')
				if (dQuoteOn == true)
					dQuoteOn = false;
				else
					dQuoteOn = true;

			// Only the first character of the match needs to be outside quotes; the rest is
			// compared directly.
			if (!sQuoteOn && !dQuoteOn && in.charAt(i) == token.charAt(0))
			{
				for (match = 1; match <= j; match++)
				{
					if (i + match > k - 1)
					{
						return -1;
					}
					if (in.charAt(i + match) != token.charAt(match))
					{
						break;
					}
				}
				if (match > j)
				{
					return i;
				}
			}
			i++;
		}
		return -1;
	}

	/**
	 * Scans backwards for the last occurrence of token outside quotes and returns its start index,
	 * or -1. For a one-character token the inner loop does not run and the match is the character
	 * itself.
	 */
	private int findLastString(String in, String token)
	{
		boolean sQuoteOn, dQuoteOn;
		int i, j, k;
		int match;

		sQuoteOn = false;
		dQuoteOn = false;
		i = in.length() - 1;
		k = token.length() - 1;
		j = k;
		match = -1;
		while (i >= 0)
		{
			if (in.charAt(i) == '\'')
				if (sQuoteOn == true)
					sQuoteOn = false;
				else
					sQuoteOn = true;

			if (in.charAt(i) == '"')
				if (dQuoteOn == true)
					dQuoteOn = false;
				else
					dQuoteOn = true;

			if (!sQuoteOn && !dQuoteOn && in.charAt(i) == token.charAt(j))
			{
				// The bound is "< j", so only positions 1..j-1 are compared and the first token
				// character is never checked. That is harmless for the one-character tokens used
				// here.
				for (match = 1; match < j; match++)
				{
					if (i - match < 0)
					{
						return -1;
					}
					if (in.charAt(i - match) != token.charAt(k - match))
					{
						break;
					}
				}
				if (match >= j)
				{
					return i - j;
				}
			}
			i--;
		}
		return -1;
	}

	/**
	 * Get the Connection that produced this Statement.
	 */
	public Connection getConnection() throws SQLException
	{
		return (Connection) this.connection;
	} // end getConnection

	/**
	 * Retrieve the first fetch direction for result sets generated from this.
	 */
	public int getFetchDirection() throws SQLException
	{
		return this.direction;
	} // end getFetchDirection

	/**
	 * Retrieve the number of result set rows as the the fetch size, which is a hint to the
	 * driver to improve performance.
	 */
	public int getFetchSize() throws SQLException
	{
		return (int) this.fetchSize;
	} // end getFetchSize

	/**
	 * Get the maximum column size, in bytes, to be returned for a table.
	 */
	public int getMaxFieldSize() throws SQLException
	{
		return (int) maxFieldSize;
	} // end getMaxFieldSize

	/**
	 * Get the maximum number of rows to be returned for a statement.
	 */
	public int getMaxRows() throws SQLException
	{
		return (int) maxRows;
	} // end getMaxRows

	/**
	 * Move to this Statements next result.
	 */
	public boolean getMoreResults() throws SQLException
	{
		if (snresultset != null)
		{
			snresultset.close();
			snresultset = null;
		}
		return false;

	} // end getMoreResults

	/**
	 * Get the number of seconds that the driver will wait for a Statement to execute.
	 */
	public int getQueryTimeout() throws SQLException
	{
		return 0; // timeout is not implemented
	} // end getQueryTimeout

	/**
	 * Get the result set.
	 */
	public ResultSet getResultSet() throws SQLException
	{
		return (ResultSet) snresultset;
	} // end getResultSet

	/**
	 * Get the result set concurrency for result sets generated from this.
	 */
	public int getResultSetConcurrency() throws SQLException
	{
		return this.resultSetConcurrency;
	} // end getResultSetConcurrency

	/**
	 * Get the result set type for result sets generated from this.
	 */
	public int getResultSetType() throws SQLException
	{
		return this.resultSetType;
	} // end getResultSetType

	/**
	 * Fetch the specified table.
	 */
	public ResultSet getTable(String libref, String memberName) throws RIOException
	{
		return (ResultSet) getTable(libref, memberName, null, null, null);
	} // end getTable

	/**
	 * Fetch the specified table.
	 */
	public ResultSet getTable(String libref, String memberName, String memberType, String[] colNames,
		String options) throws RIOException
	{

		this.libref = libref;
		this.options = options;

		if (libref == null || libref.length() == 0)
		{
			vendorCode = 471;
			messageIndex = "MVA.S" + vendorCode + ".ex.txt";
			Object[] args =
				{ messageIndex };
			throw new RIOException(
				MVALocalizedError.getLocalizedError("{0}: libref cannot be NULL.", args));
		}
		try
		{
			sasLibref = useLibref(libref);
			// The result set reads libref, options and sasLibref from this statement, so they are
			// set before it is built.
			return (ResultSet) (new MVAResultSet(this, memberName, memberType, colNames));
		} catch (SQLException e)
		{
			vendorCode = 357;
			messageIndex = "MVA.S" + vendorCode + ".ex.txt";
			Object[] args =
				{ messageIndex, e.getMessage() };
			throw new RIOException(
				MVALocalizedError.getLocalizedError("{0}: Cannot create MVAResultSet object. {1}", args));
		}
	} // end getTable

	/**
	 * Determine the sql response code returned by a previously issued SQL statement.
	 */
	public int getUpdateCount() throws SQLException
	{
		return updateCount;
	} // end getUpdateCount

	/**
	 * The first warning reported by calls on this Statement is returned.
	 */
	public SQLWarning getWarnings() throws SQLException
	{
		return warnings;
	} // end getWarnings

	/**
	 * Rewrites JDBC escape clauses ({d ...}, {t ...}, {ts ...}, {fn ...}, {oj ...}, {escape ...})
	 * into SAS SQL, then strips the first qualifier from names with two or more dots, and for
	 * table definitions maps column types to SAS num formats. Escapes are handled
	 * innermost-last-first: each pass takes the last '{' outside quotes and the first '}' after
	 * it, so nested escapes are resolved from the inside out.
	 */
	private String sasify(String inString) throws SQLException
	{
		String textBefore = inString.trim();
		int beginBracket;

		// Translate the escape clauses, starting from the last one.
		while ((beginBracket = findLastString(textBefore, "{")) > 0)
		{
			int flagType = 0;
			String funcString;
			String textMatch, textAfter;
			String wholeText = textBefore;

			// A '{' with no '}' after it, outside quotes, is an error rather than being passed
			// through.
			int lastBracket = findFirstString(textBefore, "}", beginBracket);
			if (lastBracket == -1)
			{
				vendorCode = 220;
				messageIndex = "MVA.S" + vendorCode + ".ex.txt";
				Object[] args =
					{ messageIndex };
				throw new SQLException(
					MVALocalizedError
						.getLocalizedError(
							"{0}: Malformed SQL statement. "
								+ "Unmatched curly brackets.",
							args), null, vendorCode);
			}
			String textMiddle = textBefore.substring(beginBracket + 1, lastBracket).trim();

			// textBefore becomes the text before the escape; every case must rebuild textBefore
			// from it plus the translated middle plus textAfter, or the rest of the statement is
			// lost.
			textBefore = wholeText.substring(0, beginBracket).trim();

			if (lastBracket + 1 < wholeText.length())
			{
				textAfter = wholeText.substring(lastBracket + 1).trim();
			} else
			{
				textAfter = "";
			}

			// The checks below run in order, and a later match overrides an earlier one; for
			// example "ts" sets TIMESTAMP and the 't' test then skips it because its second char
			// is 's'. An escape with fewer than two characters makes charAt(1) throw.
			textMatch = textMiddle.toLowerCase();

			if (textMatch.charAt(0) == 't' && textMatch.charAt(1) == 's')
			{
				flagType = TIMESTAMP;
			}

			if (textMatch.charAt(0) == 'f' && textMatch.charAt(1) == 'n')
			{
				flagType = FUNCTION;
			}

			if (textMatch.charAt(0) == 't' && textMatch.charAt(1) != 's')
			{
				flagType = TIME;
			}

			if (textMatch.charAt(0) == 'd')
			{
				flagType = DATE;
			}

			if (textMatch.charAt(0) == 'o' && textMatch.charAt(1) == 'j')
			{
				flagType = OUTER_JOIN;
			}

			// "escape " with its trailing space wins over the 'd', 't' and other tests, since it
			// is checked last.
			if (textMatch.startsWith("escape ", 0))
			{
				flagType = ESCAPE;
			}

			switch (flagType)
			{
			case DATE:
				// Drops the 'd' keyword. What remains must look like 'yyyy-mm-dd' with quotes at
				// positions 0 and 11, so at least 12 characters.
				textMiddle = textMiddle.substring(1).trim();
				if (textMiddle.length() < 12)
				{
					vendorCode = 223;
					messageIndex = "MVA.S" + vendorCode + ".ex.txt";
					Object[] args =
						{ messageIndex, "date" };
					throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Malformed {1} value.", args),
						null, vendorCode);
				}
				if (!(textMiddle.charAt(0) == '\'' && textMiddle.charAt(11) == '\''))
				{
					vendorCode = 224;
					messageIndex = "MVA.S" + vendorCode + ".ex.txt";
					Object[] args =
						{ messageIndex, "date" };
					throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Malformed {1} value.", args),
						null, vendorCode);
				}
				// Month is taken from characters 6..7; a non-numeric month throws
				// NumberFormatException, which execute turns into a generic SQL error.
				int month = new Integer(textMiddle.substring(6, 8)).intValue();
				if (month >= 1 && month <= 12)
				{
					// Worked example: '2001-03-15' becomes '15MAR2001'd, a SAS date literal (day,
					// month abbreviation, year).
					textBefore = new String(textBefore + ' ' + '\'' + textMiddle.substring(9, 11) + months[month]
						+ textMiddle.substring(1, 5) + '\'' + "d" + ' ' + textAfter);
				} else
				{
					vendorCode = 225;
					messageIndex = "MVA.S" + vendorCode + ".ex.txt";
					Object[] args =
						{ messageIndex, "date" };
					throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Malformed {1} value.", args),
						null, vendorCode);
				}
				break;
			case TIME:
				// Drops the 't' keyword. What remains must be 'hh:mm:ss' with quotes at positions
				// 0 and 9; it is passed through with a t suffix, e.g. '12:30:00't.
				textMiddle = textMiddle.substring(1).trim();
				if (textMiddle.length() < 10)
				{
					vendorCode = 221;
					messageIndex = "MVA.S" + vendorCode + ".ex.txt";
					Object[] args =
						{ messageIndex, "time" };
					throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Malformed {1} value.", args),
						null, vendorCode);
				}
				if (!(textMiddle.charAt(0) == '\'' && textMiddle.charAt(9) == '\''))
				{
					vendorCode = 222;
					messageIndex = "MVA.S" + vendorCode + ".ex.txt";
					Object[] args =
						{ messageIndex, "time" };
					throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Malformed {1} value.", args),
						null, vendorCode);
				}
				textBefore = new String(textBefore + ' ' + textMiddle.substring(0) + "t" + ' ' + textAfter);

				break;
			case TIMESTAMP:
				// Drops the "ts" keyword. The quoted value must be at least 21 characters, with
				// the closing quote at index 20 or later, as in 'yyyy-mm-dd hh:mm:ss'.
				textMiddle = textMiddle.substring(2).trim();
				if (textMiddle.length() < 21)
				{
					vendorCode = 226;
					messageIndex = "MVA.S" + vendorCode + ".ex.txt";
					Object[] args =
						{ messageIndex, "timestamp" };
					throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Malformed {1} value.", args),
						null, vendorCode);
				}
				if (textMiddle.charAt(0) != '\'')
				{
					vendorCode = 227;
					messageIndex = "MVA.S" + vendorCode + ".ex.txt";
					Object[] args =
						{ messageIndex, "timestamp" };
					throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Malformed {1} value.", args),
						null, vendorCode);
				}
				if (textMiddle.indexOf('\'', 1) < 20)
				{
					vendorCode = 228;
					messageIndex = "MVA.S" + vendorCode + ".ex.txt";
					Object[] args =
						{ messageIndex, "timestamp" };
					throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Malformed {1} value.", args),
						null, vendorCode);
				}
				month = new Integer(textMiddle.substring(6, 8)).intValue();
				if (month >= 1 && month <= 12)
				{
					// Worked example: '2001-03-15 12:30:00' becomes '15MAR2001:12:30:00'dt.
					// substring(12) keeps the time and the closing quote.
					textBefore = new String(textBefore + ' ' + '\'' + textMiddle.substring(9, 11) + months[month]
						+ textMiddle.substring(1, 5) + ':' + textMiddle.substring(12) + "dt" + ' ' + textAfter);
				} else
				{
					vendorCode = 229;
					messageIndex = "MVA.S" + vendorCode + ".ex.txt";
					Object[] args =
						{ messageIndex, "timestamp" };
					throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Malformed {1} value.", args),
						null, vendorCode);
				}
				break;
			case OUTER_JOIN:
				// Drops "oj" and removes the first OUTER keyword (5 characters), so "a LEFT OUTER
				// JOIN b" becomes "a LEFT  JOIN b".
				textMiddle = textMiddle.substring(2).trim();
				int matchPos = findFirstString(textMiddle.toUpperCase(), "OUTER", 0);
				if (matchPos == -1)
				{
					vendorCode = 230;
					messageIndex = "MVA.S" + vendorCode + ".ex.txt";
					Object[] args =
						{ messageIndex };
					throw new SQLException(MVALocalizedError.getLocalizedError(
						"{0}: Malformed Outer Join.", args), null, vendorCode);
				}
				textBefore = new String(textBefore + ' ' + textMiddle.substring(0, matchPos)
					+ textMiddle.substring(matchPos + 5) + ' ' + textAfter);
				break;
			case FUNCTION:
				// Drops "fn". The function name is everything before the first '(' outside quotes,
				// looked up case-insensitively via the upper-case key.
				textMiddle = textMiddle.substring(2).trim();
				int bracketPos = findFirstString(textMiddle, "(", 0);
				if (bracketPos == -1)
				{
					vendorCode = 232;
					messageIndex = "MVA.S" + vendorCode + ".ex.txt";
					Object[] args =
						{ messageIndex };
					throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Malformed function.", args),
						null, vendorCode);
				}

				String functionName = textMiddle.substring(0, bracketPos);
				funcEntry extractedFn = (funcEntry) sasfns.get(functionName.toUpperCase());
				// Entries with a null SAS name mark functions with no translation; they fail here
				// the same way as unknown names.
				if (extractedFn == null || extractedFn.sasFn == null)
				{
					vendorCode = 233;
					messageIndex = "MVA.S" + vendorCode + ".ex.txt";
					Object[] args =
						{ messageIndex };
					throw new SQLException(MVALocalizedError
						.getLocalizedError("{0}: Function not defined.", args), null, vendorCode);
				}

				// Add parentheses and arguments to the Equivalent SAS function name.
				funcString = new String(extractedFn.sasFn + textMiddle.substring(bracketPos));

				// The SAS function already matches, leave it alone.
				if (extractedFn.specialHandling == 0)
				{
					textBefore = new String(textBefore + ' ' + funcString + ' ' + textAfter).trim();
					break;
				}

				// It's at least a special case, handle it.
				switch (extractedFn.specialHandling)
				{

				// CONCAT: the SAS name is empty, so funcString starts with "(". It is split at the
				// first top-level comma and rejoined with ||, e.g. "(a, b)" becomes "a || b".
				// Quotes and nested parentheses are skipped while searching for the comma.
				case 1: // CONCAT
				
						int parenPos = findFirstString(funcString, "(", 0);
						if (parenPos == -1)
						{
							vendorCode = 234;
							messageIndex = "MVA.S" + vendorCode + ".ex.txt";
							Object[] args =
							{ messageIndex, "concat" };
							throw new SQLException(MVALocalizedError.getLocalizedError(
							"{0}: Malformed {1} function.", args), null, vendorCode);
						}
						int commaPos = -1;
						int quoteChar = -1;
						int parenCount = 0;
						for (int i = parenPos + 1, length = funcString.length(); i < length; i++)
						{
							if (funcString.charAt(i) == '(')
							{
								parenCount++;
							}
							if (funcString.charAt(i) == ')')
							{
								parenCount--;
							}
							if (funcString.charAt(i) == '\'' || funcString.charAt(i) == '\"')
							{
								if (quoteChar == -1)
								{
									quoteChar = funcString.charAt(i);
								} else if (quoteChar == funcString.charAt(i))
								{
									quoteChar = -1;
								}
							}
							if (funcString.charAt(i) == ',' && quoteChar == -1 && parenCount == 0)
							{
								commaPos = i;
								break;
							}
						}
						if (commaPos == -1)
						{
							vendorCode = 235;
							messageIndex = "MVA.S" + vendorCode + ".ex.txt";
							Object[] args =
							{ messageIndex, "concat" };
							throw new SQLException(MVALocalizedError.getLocalizedError(
							"{0}: Malformed {1} function.", args), null, vendorCode);
						}
						String firstArg = new String(funcString.substring(parenPos + 1, commaPos)
						+ ' ' + '|' + '|' + ' ');
						// Only checks that some ')' follows the comma; the next line finds the
						// last ')' in the whole string, which ends the second argument.
						parenPos = findLastString(funcString.substring(commaPos + 1), ")");
						if (parenPos == -1)
						{
							vendorCode = 236;
							messageIndex = "MVA.S" + vendorCode + ".ex.txt";
							Object[] args =
							{ messageIndex, "concat" };
							throw new SQLException(MVALocalizedError.getLocalizedError(
							"{0}: Malformed {1} function.", args), null, vendorCode);
						}
						parenPos = findLastString(funcString, ")");
						String secondArg = new String(funcString.substring(commaPos + 1, parenPos));
						if (secondArg.equals(""))
						{
							vendorCode = 317;
							messageIndex = "MVA.S" + vendorCode + ".ex.txt";
							Object[] args =
							{ messageIndex, "concat" };
							throw new SQLException(MVALocalizedError.getLocalizedError(
							"{0}: Malformed {1} function.", args), null, vendorCode);
						}
						funcString = new String(firstArg + secondArg);
						break;

					// LEFT(s, n) becomes SUBSTR(s,1, n). The paren count starts at -1 so that the
					// function's own '(' brings it to 0, making the first top-level argument comma
					// the match.
					case 2: // LEFT
				
						parenCount = 0;
						commaPos = -1;
						quoteChar = -1;
						parenCount = -1;
						for (int i = 0, length = funcString.length(); i < length; i++)
						{
							if (funcString.charAt(i) == '(')
							{
								parenCount++;
							}
							if (funcString.charAt(i) == ')')
							{
								parenCount--;
							}
							if (funcString.charAt(i) == '\'' || funcString.charAt(i) == '\"')
							{
								if (quoteChar == -1)
								{
									quoteChar = funcString.charAt(i);
								} else if (quoteChar == funcString.charAt(i))
								{
									quoteChar = -1;
								}
							}
							if (funcString.charAt(i) == ',' && quoteChar == -1 && parenCount == 0)
							{
								commaPos = i;
								break;
							}
						}
						if (commaPos == -1)
						{
							vendorCode = 237;
							messageIndex = "MVA.S" + vendorCode + ".ex.txt";
							Object[] args =
							{ messageIndex, "left" };
							throw new SQLException(MVALocalizedError.getLocalizedError(
							"{0}: Malformed {1} function.", args), null, vendorCode);
						}

						funcString = new String(funcString.substring(0, commaPos) + ','
						+ '1' + funcString.substring(commaPos));
						break;

					// The SAS name "TRIM(LEFT" opens an extra parenthesis, so one ')' is appended:
					// LTRIM(x) becomes TRIM(LEFT(x)).
					case 3: // LTRIM

						funcString = new String(funcString + ')');
						break;

					// REPEAT(s, n) becomes REPEAT(s, n-1): "-1" is inserted before the ')' where
					// the depth returns to 0, i.e. the function's own closing parenthesis.
					case 4: // REPEAT

						parenCount = 0;
						parenPos = -1;
						quoteChar = -1;
						parenCount = 0;
						for (int i = 0, length = funcString.length(); i < length; i++)
						{
							if (funcString.charAt(i) == '(')
							{
								parenCount++;
							}
							if (funcString.charAt(i) == ')')
							{
								parenCount--;
							}
							if (funcString.charAt(i) == '\'' || funcString.charAt(i) == '\"')
							{
								if (quoteChar == -1)
								{
									quoteChar = funcString.charAt(i);
								} else if (quoteChar == funcString.charAt(i))
								{
									quoteChar = -1;
								}
							}
							if (funcString.charAt(i) == ')' && quoteChar == -1 && parenCount == 0)
							{
								parenPos = i;
								break;
							}
						}
						if (parenPos == -1)
						{
							vendorCode = 238;
							messageIndex = "MVA.S" + vendorCode + ".ex.txt";
							Object[] args =
							{ messageIndex, "repeat" };
							throw new SQLException(MVALocalizedError.getLocalizedError(
							"{0}: Malformed {1} function.", args), null, vendorCode);
						}
						funcString = new String(funcString.substring(0, parenPos) + "-1"
						+ funcString.substring(parenPos));
						break;

					// SPACE(n) becomes REPEAT(' ',(n-1)).
					case 5: // SPACE

						bracketPos = findFirstString(funcString, "(", 0);
						if (bracketPos == -1)
						{
							vendorCode = 239;
							messageIndex = "MVA.S" + vendorCode + ".ex.txt";
							Object[] args =
							{ messageIndex, "space" };
							throw new SQLException(MVALocalizedError.getLocalizedError(
							"{0}: Malformed {1} function.", args), null, vendorCode);
						}
						funcString = new String(funcString.substring(0, bracketPos + 1) + "\' \',("
						+ funcString.substring(bracketPos + 1) + "-1)");
						break;

					// The SAS name "  (" plus the arguments yields "  ((a, b)". The count starts
					// at -2 so the comma inside both opening parentheses is at depth 0. The result
					// is "  ((a)**(b))".
					case 6: // POWER

						parenCount = -1;
						commaPos = -1;
						quoteChar = -1;
						parenCount = -2;
						for (int i = 0, length = funcString.length(); i < length; i++)
						{
							if (funcString.charAt(i) == '(')
							{
								parenCount++;
							}
							if (funcString.charAt(i) == ')')
							{
								parenCount--;
							}
							if (funcString.charAt(i) == '\'' || funcString.charAt(i) == '\"')
							{
								if (quoteChar == -1)
								{
									quoteChar = funcString.charAt(i);
								} else if (quoteChar == funcString.charAt(i))
								{
									quoteChar = -1;
								}
							}
							if (funcString.charAt(i) == ',' && quoteChar == -1 && parenCount == 0)
							{
								commaPos = i;
								break;
							}
						}
						if (commaPos == -1)
						{
							vendorCode = 240;
							messageIndex = "MVA.S" + vendorCode + ".ex.txt";
							Object[] args =
							{ messageIndex, "power" };
							throw new SQLException(MVALocalizedError.getLocalizedError(
							"{0}: Malformed {1} function.", args), null, vendorCode);
						}
						funcString = new String(funcString.substring(0, commaPos) + ')' + '*' + '*'
						+ '(' + funcString.substring(commaPos + 1) + ')');
						break;

					// RAND() with no argument gets a seed of 0: RANUNI(0). Any argument given is
					// kept.
					case 7: // RAND

						bracketPos = findFirstString(funcString, "(", 0);
						if (bracketPos == -1)
						{
							vendorCode = 241;
							messageIndex = "MVA.S" + vendorCode + ".ex.txt";
							Object[] args =
							{ messageIndex };
							throw new SQLException(MVALocalizedError.getLocalizedError(
							"{0}: Malformed function.", args), null, vendorCode);
						}
						parenPos = findLastString(funcString, ")");
						if (parenPos == -1)
						{
							vendorCode = 242;
							messageIndex = "MVA.S" + vendorCode + ".ex.txt";
							Object[] args =
							{ messageIndex };
							throw new SQLException(MVALocalizedError.getLocalizedError(
							"{0}: Malformed function.", args), null, vendorCode);
						}
						if (parenPos - bracketPos == 1)
						{
							funcString = new String(funcString.substring(0, bracketPos + 1) + '0'
							+ funcString.substring(bracketPos + 1));
						}
						break;

					// ROUND(x, n) becomes ROUND(x,10**-(n)), since SAS takes a rounding unit
					// rather than a digit count. For example, n = 2 gives a unit of 0.01.
					case 8: // ROUND

						parenCount = 0;
						commaPos = -1;
						quoteChar = -1;
						parenCount = -1;
						for (int i = 0, length = funcString.length(); i < length; i++)
						{
							if (funcString.charAt(i) == '(')
							{
								parenCount++;
							}
							if (funcString.charAt(i) == ')')
							{
								parenCount--;
							}
							if (funcString.charAt(i) == '\'' || funcString.charAt(i) == '\"')
							{

								if (quoteChar == -1)
								{
									quoteChar = funcString.charAt(i);
								} else if (quoteChar == funcString.charAt(i))
								{
									quoteChar = -1;
								}
							}
							if (funcString.charAt(i) == ',' && quoteChar == -1 && parenCount == 0)
							{
								commaPos = i;
								break;
							}
						}
						if (commaPos == -1)
						{
							vendorCode = 243;
							messageIndex = "MVA.S" + vendorCode + ".ex.txt";
							Object[] args =
							{ messageIndex, "round" };
							throw new SQLException(MVALocalizedError.getLocalizedError(
							"{0}: Malformed {1} function.", args), null, vendorCode);
						}
						funcString = new String(funcString.substring(0, commaPos + 1) + "10**-("
						+ funcString.substring(commaPos + 1) + ')');
						break;

					// DAYNAME(d) becomes LEFT(PUT(d, DowName.)): the format argument and the ')'
					// that closes PUT are inserted before the last ')'.
					case 9: // DAYNAME

						parenPos = findLastString(funcString, ")");
						if (parenPos == -1)
						{
							vendorCode = 244;
							messageIndex = "MVA.S" + vendorCode + ".ex.txt";
							Object[] args =
							{ messageIndex, "dayname" };
							throw new SQLException(MVALocalizedError.getLocalizedError(
							"{0}: Malformed {1} function.", args), null, vendorCode);
						}
						funcString = new String(funcString.substring(0, parenPos) + ','
						+ ' ' + "DowName." + ')' + funcString.substring(parenPos));
						break;

					// DAYOFYEAR(d) becomes MOD(JULDATE(d), 1000): the remainder of the yyddd
					// Julian value modulo 1000 is the day of the year.
					case 10: // DAYOFYEAR

						parenPos = findLastString(funcString, ")");
						if (parenPos == -1)
						{
							vendorCode = 245;
							messageIndex = "MVA.S" + vendorCode + ".ex.txt";
							Object[] args =
							{ messageIndex, "dayofyear" };
							throw new SQLException(MVALocalizedError.getLocalizedError(
							"{0}: Malformed {1} function.", args), null, vendorCode);
						}
						funcString = new String(
						funcString + ',' + ' ' + "1000" + ')');
						break;

					// MONTHNAME(d) becomes LEFT(PUT(d, MonName.)), the same way as DAYNAME.
					case 11: // MONTHNAME
				
						parenPos = findLastString(funcString, ")");
						if (parenPos == -1)
						{
							vendorCode = 246;
							messageIndex = "MVA.S" + vendorCode + ".ex.txt";
							Object[] args =
							{ messageIndex, "changemonthname" };
							throw new SQLException(MVALocalizedError.getLocalizedError(
							"{0}: Malformed {1} function.", args), null, vendorCode);
						}
						funcString = new String(funcString.substring(0, parenPos) + ','
						+ ' ' + "MonName." + ')' + funcString.substring(parenPos));
						break;

					default:

						vendorCode = 247;
						messageIndex = "MVA.S" + vendorCode + ".ex.txt";
						Object[] args =
						{ messageIndex };
						throw new SQLException(MVALocalizedError.getLocalizedError(
						"{0}: Function not defined.", args), null, vendorCode);
				}
				textBefore = new String(textBefore + ' ' + funcString + ' ' + textAfter).trim();
				break;
			case ESCAPE:
				// Character 39 is the single quote. The clause must hold a one-character escape
				// between single quotes, e.g. {escape '\'}.
				matchPos = textMiddle.indexOf((char) 39);
				if (matchPos != -1)
				{
					if (textMiddle.length() >= matchPos + 2)
					{
						if (textMiddle.charAt(matchPos + 2) == (char) 39)
						{
							char escapeChar = textMiddle.charAt(matchPos + 1);
							// The escape character is removed from quoted literals across the rest
							// of the statement. An escape directly after another escape is kept,
							// so a doubled escape yields one literal escape character.
							textMiddle = new String(textBefore + ' ' + textAfter);
							int quoteChar = -1;
							int prevEscape = -2;
							String tempString = new String();
							for (int i = 0, length = textMiddle.length(); i < length; i++)
							{
								if (textMiddle.charAt(i) == '\'' || textMiddle.charAt(i) == '\"')
								{

									if (quoteChar == -1)
									{
										quoteChar = textMiddle.charAt(i);
									} else if (quoteChar == textMiddle.charAt(i))
									{
										quoteChar = -1;
									}
								}
								if (quoteChar != -1 && textMiddle.charAt(i) == escapeChar
								&& i != prevEscape + 1)
								{
									prevEscape = i;
								} else
								{
									tempString = new String(tempString + textMiddle.charAt(i));
								}
							}
							textBefore = tempString.trim();
						} else
						{
							vendorCode = 231;
							messageIndex = "MVA.S" + vendorCode + ".ex.txt";
							Object[] args =
							{ messageIndex };
							throw new SQLException(MVALocalizedError.getLocalizedError(
							"{0}: Malformed escape clause.", args), null, vendorCode);
						}
					} else
					{
						vendorCode = 231;
						messageIndex = "MVA.S" + vendorCode + ".ex.txt";
						Object[] args =
						{ messageIndex };
						throw new SQLException(MVALocalizedError.getLocalizedError(
						"{0}: Malformed escape clause.", args), null, vendorCode);
					}
				} else
				{
					vendorCode = 231;
					messageIndex = "MVA.S" + vendorCode + ".ex.txt";
					Object[] args =
					{ messageIndex };
					throw new SQLException(MVALocalizedError.getLocalizedError(
					"{0}: Malformed escape clause.", args), null, vendorCode);
				}

				break;
			// Any other escape type stops translation and returns the text as it stood, skipping
			// the qualifier and type handling below.
			default:
				return wholeText;
			}
		}

		// Column types are translated only in CREATE TABLE and ALTER TABLE ... ADD/MODIFY statements.
		boolean tableDefinition = false;
		// This is a whitespace token scan of the upper-cased text. For ALTER TABLE, any ADD or
		// MODIFY word followed by another token sets the flag.
		StringTokenizer tokens = new StringTokenizer(textBefore.toUpperCase(), " ");
		if (tokens.hasMoreTokens())
		{
			String firstWord = tokens.nextToken();
			if (firstWord.equals("CREATE") && tokens.hasMoreTokens())
			{
				if (tokens.nextToken().equals("TABLE"))
				{
					tableDefinition = true;
				}
			} else if (firstWord.equals("ALTER") && tokens.hasMoreTokens() && tokens.nextToken().equals("TABLE"))
			{
				while (tokens.hasMoreTokens())
				{
					String word = tokens.nextToken();
					if ((word.equals("ADD") || word.equals("MODIFY")) && tokens.hasMoreTokens())
					{
						tableDefinition = true;
						if (tokens.nextToken().equals("COLUMN"))
						{
							break;
						}
					}
				}
			}
		}

		// Names with more than one dot lose their first qualifier, e.g. a.b.c becomes b.c.
		{
			int i = 0, k = -1, lastDot = 0, beginToken = 0;
			int quoteChar = -1;
			char testChar;
			boolean inToken = false;
			String textMatch;
			if (textBefore.indexOf(".") != -1)
			{

				// Spaces before dots are removed first, so "a .b" is treated as the single name
				// "a.b".
				while ((k = textBefore.indexOf(" .")) != -1)
				{
					textMatch = textBefore;
					textBefore = new String(textMatch.substring(0, k) + textMatch.substring(k + 1));
				}

				i = 0;

				while (i < textBefore.length())
				{
					testChar = textBefore.charAt(i);
					if (testChar == '\'' || testChar == '\"')
					{
						if (quoteChar == -1)
						{
							quoteChar = testChar;
						} else if (quoteChar == testChar)
						{
							quoteChar = -1;
						}
					}
					if ((Character.isLetterOrDigit(testChar) || testChar == '_' || testChar == '.') && quoteChar == -1)
					{
						if (inToken == false)
						{
							beginToken = i;
							inToken = true;
							lastDot = 0;
						} else
						{
							if (testChar == '.')
							{
								lastDot++;
								if (lastDot == 1)
								{
									// k records the first dot of the current name; when a name has
									// more than one dot, the text from its start through that dot
									// is removed.
									k = i;
								}
							}
						}
					} else
					{
						if (inToken == true)
						{
							if (lastDot > 1)
							{
								textMatch = textBefore;
								textBefore = new String(textMatch.substring(0, beginToken) + textMatch.substring(k + 1));
								inToken = false;
								lastDot = 0;
								// After a removal the scan restarts from the beginning, because
								// the positions have shifted. Quote state is not reset here.
								i = 0;
							} else
							{
								inToken = false;
							}
						}
					}
					i++;
				}
				// Handles a dotted name that runs to the end of the statement, where no delimiter
				// triggers the check in the loop.
				if (inToken == true && lastDot > 1)
				{
					textMatch = textBefore;
					textBefore = new String(textMatch.substring(0, beginToken) + textMatch.substring(k + 1));
					inToken = false;
					lastDot = 0;
				}
			}
		}

		if (!tableDefinition)
		{
			return textBefore;
		}
		// Type mapping is keyword-based, with the keyword checked in upper case and then lower
		// case. A match counts only when it is preceded by a space or '(' and followed by a space,
		// ',' or ')' or by the end of the text. Mixed case such as "Integer" is not matched. A
		// match at index 0 would make charAt(l - 1) throw.
		int k, l, m;
		m = k = 0;
		while ((l = findFirstString(textBefore, "INTEGER", k)) != -1 || (l = findFirstString(textBefore, "integer", k)) != -1)
		{
			if ((textBefore.charAt(l - 1) == ' ' || textBefore.charAt(l - 1) == '(') && textBefore.length() > l + 7
				&& (textBefore.charAt(l + 7) == ' ' || textBefore.charAt(l + 7) == ',' || textBefore.charAt(l + 7) == ')'))
			{

				textBefore = new String(textBefore.substring(0, l) + ' ' + "num format=11.0" + ' '
					+ textBefore.substring(l + 7));
				// The search resumes past the replaced region; the replacement text itself holds
				// no "INTEGER" to match again.
				k = l + 7;
			} else
			{
				if (textBefore.charAt(l - 1) == ' ' && textBefore.length() == l + 7)
				{
					textBefore = new String(textBefore.substring(0, l) + ' ' + "num format=11.0" + ' ');
					k = l + 7;
				} else
				{
					k = l + 7;
				}
			}
		}

		while ((l = findFirstString(textBefore, "LONG", m)) != -1 || (l = findFirstString(textBefore, "long", m)) != -1)
		{
			if ((textBefore.charAt(l - 1) == ' ' || textBefore.charAt(l - 1) == '(') && textBefore.length() > l + 4
				&& (textBefore.charAt(l + 4) == ' ' || textBefore.charAt(l + 4) == ',' || textBefore.charAt(l + 4) == ')'))
			{

				textBefore = new String(textBefore.substring(0, l) + ' ' + "num format=11.0" + ' '
					+ textBefore.substring(l + 4));
				m = l + 4;
			} else
			{
				if (textBefore.charAt(l - 1) == ' ' && textBefore.length() == l + 4)
				{
					textBefore = new String(textBefore.substring(0, l) + ' ' + "num format=11.0" + ' ');
					m = l + 4;
				} else
				{
					m = l + 4;
				}
			}
		}

		// TIME runs before TIMESTAMP, but the word-boundary check rejects the "TIME" inside
		// "TIMESTAMP", since the next character is 'S'.
		m = 0;
		while ((l = findFirstString(textBefore, "TIME", m)) != -1 || (l = findFirstString(textBefore, "time", m)) != -1)
		{
			if ((textBefore.charAt(l - 1) == ' ' || textBefore.charAt(l - 1) == '(') && textBefore.length() > l + 4
				&& (textBefore.charAt(l + 4) == ' ' || textBefore.charAt(l + 4) == ',' || textBefore.charAt(l + 4) == ')'))
			{

				textBefore = new String(textBefore.substring(0, l) + ' ' + "num format=time8." + ' '
					+ textBefore.substring(l + 4));
				m = l + 4;
			} else
			{
				if (textBefore.charAt(l - 1) == ' ' && textBefore.length() == l + 4)
				{
					textBefore = new String(textBefore.substring(0, l) + ' ' + "num format=time8." + ' ');
					m = l + 4;
				} else
				{
					m = l + 4;
				}
			}
		}

		m = 0;
		// DATE appears in no earlier replacement text, but the "date9." inserted here is skipped
		// on later passes because 'd' is not preceded by a space or '('.
		while ((l = findFirstString(textBefore, "DATE", m)) != -1 || (l = findFirstString(textBefore, "date", m)) != -1)
		{
			if ((textBefore.charAt(l - 1) == ' ' || textBefore.charAt(l - 1) == '(') && textBefore.length() > l + 4
				&& (textBefore.charAt(l + 4) == ' ' || textBefore.charAt(l + 4) == ',' || textBefore.charAt(l + 4) == ')'))
			{

				textBefore = new String(textBefore.substring(0, l) + ' ' + "num format=date9." + ' '
					+ textBefore.substring(l + 4));
				m = l + 4;
			} else
			{
				if (textBefore.charAt(l - 1) == ' ' && textBefore.length() == l + 4)
				{
					textBefore = new String(textBefore.substring(0, l) + ' ' + "num format=date9." + ' ');
					m = l + 4;
				} else
				{
					m = l + 4;
				}
			}
		}

		m = 0;
		while ((l = findFirstString(textBefore, "TIMESTAMP", m)) != -1 || (l = findFirstString(textBefore, "timestamp", m)) != -1)
		{
			if ((textBefore.charAt(l - 1) == ' ' || textBefore.charAt(l - 1) == '(') && textBefore.length() > l + 9
				&& (textBefore.charAt(l + 9) == ' ' || textBefore.charAt(l + 9) == ',' || textBefore.charAt(l + 9) == ')'))
			{

				// A TIMESTAMP in the middle of the text maps to datetime19.2; at the very end it
				// maps to datetime19. with no decimals.
				textBefore = new String(textBefore.substring(0, l) + ' ' + "num format=datetime19.2" + ' '
					+ textBefore.substring(l + 9));
				m = l + 9;
			} else
			{
				if (textBefore.charAt(l - 1) == ' ' && textBefore.length() == l + 9)
				{
					textBefore = new String(textBefore.substring(0, l) + ' ' + "num format=datetime19." + ' ');
					m = l + 9;
				} else
				{
					m = l + 9;
				}
			}
		}
		return textBefore;
	} // end sasify

	public void setCursorName(String name) throws SQLException
	{
	} // end setCursorName

	/**
	 * Sets escape processing to be (not) performed before the statement is sent to the
	 * driver.
	 */
	public void setEscapeProcessing(boolean escape) throws SQLException
	{
		// Only disabling is accepted, since escapes are always translated.
		if (escape)
		{
			vendorCode = 215;
			messageIndex = "MVA.S" + vendorCode + ".ex.txt";
			Object[] args =
				{ messageIndex };
			throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null,
				vendorCode);
		}
	} // setEscapeProcessing

	/**
	 * Sets fetch direction.
	 */
	public void setFetchDirection(int direction) throws SQLException
	{
		if (direction != ResultSet.FETCH_FORWARD && direction != ResultSet.FETCH_UNKNOWN
			&& direction != ResultSet.FETCH_REVERSE)
		{
			vendorCode = 322;
			messageIndex = "MVA.S" + vendorCode + ".ex.txt";
			Object[] args =
				{ messageIndex };
			throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Invalid fetch direction.", args), null,
				vendorCode);
		}
		this.direction = direction;
	} // end setFetchDirection

	/**
	 * Gives the driver a hint as to the number of rows that should be fetched.
	 */
	public void setFetchSize(int fetchSize) throws SQLException
	{
		// A zero fetch size restores the default of 10. A negative size, or one larger than a
		// non-zero maxRows, is rejected.
		if (fetchSize == 0)
		{
			this.fetchSize = 10;
		} else if (fetchSize < 0 || (getMaxRows() != 0 && fetchSize > getMaxRows()))
		{
			vendorCode = 323;
			messageIndex = "MVA.S" + vendorCode + ".ex.txt";
			Object[] args =
				{ messageIndex };
			throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Invalid fetch size.", args), null,
				vendorCode);

		} else
		{
			this.fetchSize = fetchSize;
		}
	} // end setFetchSize

	/**
	 * Set the maximum column size.
	 */
	public void setMaxFieldSize(int max) throws SQLException
	{
		if (max < 0)
		{
			vendorCode = 212;
			messageIndex = "MVA.S" + vendorCode + ".ex.txt";
			Object[] args =
				{ messageIndex };
			throw new SQLException(MVALocalizedError.getLocalizedError(
				"{0}: Cannot set maxFields to a value less than 0.", args), null, vendorCode);
		}
		maxFieldSize = max;
	} // end setMaxFieldSize

	/**
	 * Set the maximum number of rows.
	 */
	public void setMaxRows(int max) throws SQLException
	{
		if (max < 0)
		{
			vendorCode = 213;
			messageIndex = "MVA.S" + vendorCode + ".ex.txt";
			Object[] args =
				{ messageIndex };
			throw new SQLException(MVALocalizedError.getLocalizedError(
				"{0}: Cannot set maxFields to a value less than 0.", args), null, vendorCode);
		}
		maxRows = max;
		// Keeps fetchSize no larger than maxRows when a row limit is set. 0 means no limit.
		if (maxRows < fetchSize && maxRows != 0)
		{
			fetchSize = maxRows;
		}

	} // end setMaxRows

	/**
	 * Sets the queryTimeout limit.
	 */
	public void setQueryTimeout(int seconds) throws SQLException
	{
		// Only a zero timeout, meaning no limit, is accepted.
		if (seconds != 0)
		{
			vendorCode = 216;
			messageIndex = "MVA.S" + vendorCode + ".ex.txt";
			Object[] args =
				{ messageIndex };
			throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null,
				vendorCode);
		}
	} // end setQueryTimeout

	private ILibref useLibref(String libref) throws RIOException
	{
		try
		{
			return (ILibref) this.sasDataService.UseLibref(libref);
		} catch (Exception e)
		{
			vendorCode = 473;
			messageIndex = "MVA.S" + vendorCode + ".ex.txt";
			Object[] args =
				{ messageIndex, e.getMessage(), e.getClass().getName() };
			throw new RIOException(MVALocalizedError.getLocalizedError("{0}: {1}. {2}", args));

		}
	} // end useLibref

} // end MVAStatement
