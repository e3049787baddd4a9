package com.ralnoro.rio;

import com.ralnoro.codepolicy.SASScope;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * Prepared statement that builds its SQL text by splicing literal values into the user's query at
 * each unquoted '?'. Values are kept as ready-made SAS text fragments, one slot per placeholder,
 * and are substituted on each execute, addBatch or getMetaData call.
 */
public class MVAPreparedStatement extends MVAStatement implements
		PreparedStatement {

	/**
	 * Null for character parameters: an empty quoted literal, padded with spaces so it cannot run
	 * into neighbouring text.
	 */
	private static final String SAS_NULL_CHAR = " '' ";
	/**
	 * Null for numeric, date, time and timestamp parameters: the SAS missing value ".".
	 */
	private static final String SAS_NULL_NUM = ".";

	private final String _userQuery; // User query with '?' chars
	private String substitutedQuery;// User query that combines _userQuery & params
	private final String[] _parameters; // Array of user parameters
	private final int _parameterCount; // Count of parameters

	// Define logger object for this class
	private static final Logger logger = Logger.getLogger(MVAPreparedStatement.class);

	@SASScope MVAPreparedStatement(MVAConnection inconnection,
			String sql) throws SQLException {
		super(inconnection);
		int parameterCount = 0;
		// Initialize query string
		if (sql == null || sql.length() == 0)
			throw new MVASQLException(MessageCode.MVAStatement_invalidQuery);
		else
			_userQuery = sql;
		// Holds the opening quote character while inside a quoted section, or -1 outside one. Only
		// the same character closes the section, so a double quote inside single quotes is
		// ignored, and the other way round.
		int inquotes = -1;
		int length = (_userQuery).length();

		// Counts '?' characters outside quotes. In "WHERE a = ? AND b = '?'" only the first '?'
		// counts, so the count is 1. substituteParameters scans the query the same way, and both
		// scans must stay in step.
		for (int b = 0; b < length; b++) {
			// We don't count parameter if it's inside of quotations.
			if (sql.charAt(b) == '\'' || sql.charAt(b) == '"')
				if (inquotes == -1) {
					inquotes = sql.charAt(b);
				} else if (inquotes == sql.charAt(b)) {
					// check for current quote
					inquotes = -1;
				}

			if (sql.charAt(b) == '?' && inquotes == -1) {
				parameterCount++;
			}
		}
		_parameterCount = parameterCount;
		// One slot per placeholder. A null slot means "not set yet", and substituteParameters
		// rejects it.
		_parameters = new String[_parameterCount];
	}

	/**
	 * Execute user input query.
	 * 
	 * @exception SQLException
	 *                Missing query parameter OR
	 * @exception SQLException
	 *                SAS query processing error
	 */
	@Override
	public synchronized ResultSet executeQuery() throws SQLException {
		// Parameters are substituted into the query again on every execution, so values set after
		// an earlier run are used.
		substituteParameters();
		super.executeQuery(substitutedQuery);
		return super.snresultset;
	}

	/**
	 * @exception SQLException
	 *                Missing query parameter OR
	 * @exception SQLException
	 *                SAS query processing error
	 */
	@Override
	public synchronized int executeUpdate() throws SQLException {
		substituteParameters();
		return super.executeUpdate(substitutedQuery);
	}

	/**
	 * Provides syntax for passing Null Valued parameters to the query.
	 * 
	 * @param parameterIndex
	 *            Parameter Ordinal position
	 * @param sqlType
	 *            JDBC sql type
	 */
	@Override
	public synchronized void setNull(int parameterIndex, int sqlType)
			throws SQLException {
		// Parameter indexes are 1-based. Valid indexes run from 1 to the placeholder count;
		// anything else is rejected before a slot is touched.
		if (parameterIndex > _parameterCount || parameterIndex < 1)
			throw new MVASQLException(
					MessageCode.MVAPreparedStatement_invalidParamIndexError);
		else
			switch (sqlType) {
			// Dates and times are numeric in SAS, so their null is the numeric missing value, not
			// an empty string.
			case java.sql.Types.INTEGER:
			case java.sql.Types.FLOAT:
			case java.sql.Types.DOUBLE:
			case java.sql.Types.DATE:
			case java.sql.Types.TIME:
			case java.sql.Types.TIMESTAMP:
				_parameters[parameterIndex - 1] = SAS_NULL_NUM;
				break;
			case java.sql.Types.VARCHAR:
			case java.sql.Types.CHAR:
			case java.sql.Types.LONGVARCHAR:
				_parameters[parameterIndex - 1] = SAS_NULL_CHAR;
				break;
			default:
				throw new MVASQLException(
						MessageCode.MVAPreparedStatement_setNullError);
			}
	}

	@Override
	public synchronized void setBoolean(int parameterIndex, boolean x)
			throws SQLException {
		if (parameterIndex > _parameterCount || parameterIndex < 1)
			throw new MVASQLException(
					MessageCode.MVAPreparedStatement_invalidParamIndexError);
		else
			_parameters[parameterIndex - 1] = (x) ? "1.0" : "0.0";
	}

	@Override
	public synchronized void setByte(int parameterIndex, byte x)
			throws SQLException {
		if (parameterIndex > _parameterCount || parameterIndex < 1)
			throw new MVASQLException(
					MessageCode.MVAPreparedStatement_invalidParamIndexError);
		else
			_parameters[parameterIndex - 1] = Byte.toString(x);
	}

	@Override
	public synchronized void setShort(int parameterIndex, short x)
			throws SQLException {
		if (parameterIndex > _parameterCount || parameterIndex < 1)
			throw new MVASQLException(
					MessageCode.MVAPreparedStatement_invalidParamIndexError);
		else
			_parameters[parameterIndex - 1] = Short.toString(x);
	}

	@Override
	public synchronized void setInt(int parameterIndex, int x)
			throws SQLException {
		if (parameterIndex > _parameterCount || parameterIndex < 1)
			throw new MVASQLException(
					MessageCode.MVAPreparedStatement_invalidParamIndexError);
		else
			_parameters[parameterIndex - 1] = Integer.toString(x);
	}

	/**
	 * This always throws, whatever the index or value.
	 */
	@Override
	public synchronized void setLong(int parameterIndex, long x)
			throws SQLException {
		// BIGINT is not supported by this driver
		throw new MVASQLExceptionUnsupported(
				MessageCode.MVAPreparedStatement_sqlTypeBigIntUnsupported);
	}

	@Override
	public synchronized void setFloat(int parameterIndex, float x)
            throws SQLException {
        if (parameterIndex > _parameterCount || parameterIndex < 1)
            throw new MVASQLException(
                    MessageCode.MVAPreparedStatement_invalidParamIndexError);
        else if(Float.isNaN(x)){
        	setNull(parameterIndex, java.sql.Types.FLOAT);
        }
        else{
            _parameters[parameterIndex - 1] = Float.toString(x);
        }
    }
	
	@Override
	public synchronized void setDouble(int parameterIndex, double x)
			throws SQLException {
		if (parameterIndex > _parameterCount || parameterIndex < 1)
			throw new MVASQLException(
					MessageCode.MVAPreparedStatement_invalidParamIndexError);
		else if(Double.isNaN(x)){
			setNull(parameterIndex, java.sql.Types.DOUBLE);
		}
		else
			_parameters[parameterIndex - 1] = Double.toString(x);
	}

	@Override
	public synchronized void setBigDecimal(int parameterIndex, BigDecimal x)
			throws SQLException {
		// NUMERIC is not supported by this driver
		throw new MVASQLExceptionUnsupported(
				MessageCode.MVAPreparedStatement_sqlTypeNumericUnsupported);
	}

	@Override
	public synchronized void setString(int parameterIndex, String x)
			throws SQLException {
		if (parameterIndex > _parameterCount || parameterIndex < 1)
			throw new MVASQLException(
					MessageCode.MVAPreparedStatement_invalidParamIndexError);
		else if (x == null)
			this.setNull(parameterIndex, java.sql.Types.LONGVARCHAR);
		else {
			// Each single quote is doubled so the value stays one SAS string literal. For example,
			// O'Brien is stored as 'O''Brien'.
			if (x.indexOf("'") > -1) {
				// replace single quotations with double for SAS
				boolean done = false;
				String esc = x;
				int index = 0;
				while (!done) {
					String before = esc.substring(0, esc.indexOf("'", index));
					String rest = esc.substring(esc.indexOf("'", index), esc
							.length());
					index = esc.indexOf("'", index);
					esc = before + "'" + rest;
					// Skips past the quote pair just written, so the next search starts after it
					// and the same quote is not doubled again.
					index += 2;
					// there is no single quotation left
					if (esc.indexOf("'", index) < 0)
						done = true;
				}
				// The value is wrapped in single quotes after escaping. Double quotes in the value
				// are left as they are.
				_parameters[parameterIndex - 1] = "'" + esc + "'";
			} else {
				_parameters[parameterIndex - 1] = "'" + x + "'";
			}
		}
	}

	@Override
	public synchronized void setBytes(int parameterIndex, byte[] x)
			throws SQLException {
		// BINARY is not supported by this driver
		throw new MVASQLExceptionUnsupported(
				MessageCode.MVAPreparedStatement_sqlTypeBINARYUnsupported);
	}

	@Override
	public synchronized void setDate(int parameterIndex, java.sql.Date x)
			throws SQLException {
		if (parameterIndex > _parameterCount || parameterIndex < 1)
			throw new MVASQLException(
					MessageCode.MVAPreparedStatement_invalidParamIndexError);
		else if (x == null)
			this.setNull(parameterIndex, java.sql.Types.DATE);
		else {
			// need to break that date into day, month, year
			// need to convert month to SAS equivalent
			int day, mon, year;
			// The date is split into fields using the JVM's default time zone and locale calendar.
			Calendar cal = Calendar.getInstance();
			cal.setTime(x);
			day = cal.get(Calendar.DAY_OF_MONTH);
			// Calendar months start at 0, so MONTHS is looked up with a 1-based month. For day 5,
			// month 1 and year 2024 the result is "'5" + MONTHS.get(1) + "2024'd ".
			mon = cal.get(Calendar.MONTH) + 1; // because it starts at 0!
			year = cal.get(Calendar.YEAR);
			_parameters[parameterIndex - 1] = "'" + day + MONTHS.get(mon) + year
					+ "'d ";
		}
	}

	@Override
	public synchronized void setTime(int parameterIndex, java.sql.Time x)
			throws SQLException {
		if (parameterIndex > _parameterCount || parameterIndex < 1)
			throw new MVASQLException(
					MessageCode.MVAPreparedStatement_invalidParamIndexError);
		else if (x == null)
			this.setNull(parameterIndex, java.sql.Types.TIME);
		else {
			// Time.toString gives hh:mm:ss, which is wrapped as a SAS time literal ending in t.
			// Fractions of a second are not included.
			_parameters[parameterIndex - 1] = "'" + x.toString() + "'t ";
		}
	}

	@Override
	public synchronized void setTimestamp(int parameterIndex, Timestamp x)
			throws SQLException {
		if (parameterIndex > _parameterCount || parameterIndex < 1)
			throw new MVASQLException(
					MessageCode.MVAPreparedStatement_invalidParamIndexError);
		else if (x == null)
			this.setNull(parameterIndex, java.sql.Types.TIMESTAMP);
		else {
			// need to break that timestamp into day, month, year, hours, minutes, seconds
			// need to convert month to SAS equivalent
			int day, mon, year, hour, minute, seconds, nanos;
			Calendar cal = Calendar.getInstance();
			cal.setTime(x);
			day = cal.get(Calendar.DAY_OF_MONTH);
			mon = cal.get(Calendar.MONTH) + 1; // because it starts at 0!
			year = cal.get(Calendar.YEAR);
			hour = cal.get(Calendar.HOUR_OF_DAY);
			minute = cal.get(Calendar.MINUTE);
			seconds = cal.get(Calendar.SECOND);
			// Nanos come from the Timestamp itself, because Calendar only carries milliseconds.
			nanos = x.getNanos();

			// nanoseconds are padded to nine digits so they form the fraction of a second
			_parameters[parameterIndex - 1] = "'" + day + MONTHS.get(mon) + year
					+ ":" + hour + ":" + minute + ":" + seconds + "."
					+ String.format("%09d", nanos) + "'dt ";
		}
	}

	@Override
	public synchronized void setAsciiStream(int parameterIndex,
			java.io.InputStream x, int length) throws SQLException {
		throw new MVASQLExceptionUnsupported(
				MessageCode.MVAPreparedStatement_sqlTypeLONGVARCHARUnsupported);
	}

	@Override
	public synchronized void setUnicodeStream(int parameterIndex,
			java.io.InputStream x, int length) throws SQLException {
		throw new MVASQLExceptionUnsupported(
				MessageCode.MVAPreparedStatement_sqlTypeLONGVARCHARUnsupported);
	}

	@Override
	public synchronized void setBinaryStream(int parameterIndex,
			java.io.InputStream x, int length) throws SQLException {
		throw new MVASQLExceptionUnsupported(
				MessageCode.MVAPreparedStatement_sqlTypeLONGVARBINARYUnsupported);

	}

	@Override
	public synchronized void clearParameters() throws SQLException {
		// Remove all parameters that the user added previously
		for (int i = 0; i < _parameterCount; i++) {
			// Clearing sets every slot back to null, so executing before setting values again
			// fails with the missing-parameter error.
			_parameters[i] = null;
		}
	}

	@Override
	public synchronized void setObject(int parameterIndex, Object x, int sqlType,
			int scale) throws SQLException {
		// the scale parameter is ignored
		setObject(parameterIndex, x, sqlType);
	}

	@Override
	public synchronized void setObject(int parameterIndex, Object x)
			throws SQLException {

		if (parameterIndex > _parameterCount || parameterIndex < 1)
			throw new MVASQLException(
					MessageCode.MVAPreparedStatement_invalidParamIndexError);
		else if (x == null) {
			// Null is passed on as a LONGVARCHAR null, so it becomes the empty character literal.
			this.setObject(parameterIndex, null, java.sql.Types.LONGVARCHAR);
		} else if (x instanceof Date) {
			this.setDate(parameterIndex, (Date) x);
		} else if (x instanceof Time) {
			this.setTime(parameterIndex, (Time) x);
		} else if (x instanceof Timestamp) {
			this.setTimestamp(parameterIndex, (Timestamp) x);
		} else if (x instanceof String) {
			this.setString(parameterIndex, (String) x);
		} else if(x instanceof Character){
			this.setString(parameterIndex, ((Character)x).toString());
		} else if (x instanceof Integer || x instanceof Float
				|| x instanceof Double) {
			// add the number; NaN is the missing value, as in setDouble
			this.setObject(parameterIndex, x, java.sql.Types.DOUBLE);
		}else{
			// throw error
			throw new MVASQLException(MessageCode.MVAPreparedStatement_unknownObjectType);
		}
	}

	@Override
	public synchronized void setObject(int parameterIndex, Object x, int sqlType) throws SQLException {
		// Sets the value of the designated parameter with the given object.
		// Parameters:
		// parameterIndex - the first parameter is 1, the second is 2, ...
		// x - the object containing the input parameter value
		// targetSqlType - The SQL type to use to send the object (see
		// java.sql.Types)

		if (parameterIndex > _parameterCount || parameterIndex < 1)
			throw new MVASQLException(
					MessageCode.MVAPreparedStatement_invalidParamIndexError);
		else if (x == null) {
			// A null value follows setNull's rules, so an unsupported sqlType throws there.
			this.setNull(parameterIndex, sqlType);
		} else {
		
			switch (sqlType) {
			case java.sql.Types.INTEGER:
			case java.sql.Types.FLOAT:
			case java.sql.Types.DOUBLE:
				// convert parameter to corresponding object,
				// initialize it, or let it through if it already is
				// number.
				if (x instanceof Integer || x instanceof Float
						|| x instanceof Double || x instanceof String || x instanceof Character) {
					// add the number
					String tempString = x.toString();
					// Text given for a numeric type is trimmed. It is then checked by parsing it
					// as a BigDecimal and stored unquoted. For example, " 42 " is stored as 42,
					// while "abc" is rejected.
					if (x instanceof String || x instanceof Character) {
						tempString = tempString.trim();
						try {
							new BigDecimal(tempString);
						} catch (NumberFormatException nfe) {
							throw new MVASQLException(MessageCode.MVAPreparedStatement_unknownObjectType);
						}
					}
					// NaN is the missing value, as in setDouble
					if (x instanceof Number && Double.isNaN(((Number) x).doubleValue()))
						tempString = SAS_NULL_NUM;
					_parameters[parameterIndex - 1] = tempString;
				}else {
				// throw error
					throw new MVASQLException(MessageCode.MVAPreparedStatement_unknownObjectType);
				}
				break;
			case java.sql.Types.VARCHAR:
			case java.sql.Types.CHAR:
			case java.sql.Types.LONGVARCHAR:
				if (x instanceof Integer || x instanceof Float
						|| x instanceof Double || 
						x instanceof String ||
						x instanceof Character || 
						x instanceof Date || x instanceof Time || x instanceof Timestamp) {
					// we add number to the string
					// or add string to the string
					this.setString(parameterIndex, x.toString());
				} else {
					throw new MVASQLException(MessageCode.MVAPreparedStatement_unknownObjectType);
				}
				break;
			case java.sql.Types.DATE:
				java.sql.Date tDate = null;
				if (x instanceof Timestamp) {
					// we need to cut timestamp to date
					// Timestamp.toString starts with yyyy-mm-dd, so the first 10 characters form
					// the date.
					tDate = java.sql.Date.valueOf(x.toString().substring(0, 10));
				} else if (x instanceof String) {
					// The string must be in yyyy-[m]m-[d]d form. Date.valueOf throws
					// IllegalArgumentException otherwise, not SQLException.
					tDate = java.sql.Date.valueOf(x.toString());
				} else if (x instanceof Date) {
					tDate = (Date) x;
				}else{
					// throw error
					throw new MVASQLException(MessageCode.MVAPreparedStatement_unknownObjectType);
				}
				this.setDate(parameterIndex, tDate);
				break;
			case java.sql.Types.TIME:
				Time tTime = null;
				if (x instanceof Timestamp) {
					// we need to cut timestamp to time
					// Characters 11 to 18 of Timestamp.toString are hh:mm:ss.
					tTime = java.sql.Time.valueOf(x.toString().substring(11, 19));
				} else if (x instanceof String) {
					tTime = java.sql.Time.valueOf(x.toString());
				} else if (x instanceof Time) {
					tTime = (Time) x;
				}else{
					// throw error
					throw new MVASQLException(MessageCode.MVAPreparedStatement_unknownObjectType);
				}
				this.setTime(parameterIndex, tTime);
				break;
			case java.sql.Types.TIMESTAMP:
				Timestamp tStamp = null;
				if (x instanceof Timestamp) {
					tStamp = (java.sql.Timestamp) x;
				} else if (x instanceof String) {
					tStamp = java.sql.Timestamp.valueOf(x.toString());
				} else if (x instanceof Date) {
					// constructs Timestamp from the date's milliseconds
					// A Date becomes a timestamp at the same millisecond instant.
					tStamp = new Timestamp(((Date) x).getTime());
				} else{
					// throw error
					throw new MVASQLException(MessageCode.MVAPreparedStatement_unknownObjectType);
				}
				this.setTimestamp(parameterIndex, tStamp);
				break;
			default:
				throw new MVASQLException(MessageCode.MVAPreparedStatement_unknownObjectType);
			}
		} // end else
	}

	@Override
	public synchronized boolean execute() throws SQLException {
		substituteParameters();
		return super.execute(substitutedQuery);
	}

	@Override
	public synchronized void addBatch() throws SQLException {
		substituteParameters();
		super.addBatch(substitutedQuery);
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, int length)
			throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public void setRef(int parameterIndex, Ref x) throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public void setClob(int parameterIndex, Clob x) throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public void setArray(int parameterIndex, Array x) throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public synchronized ResultSetMetaData getMetaData()  throws SQLException {
		// The method is used to supply information such as number of columns,
		// column names, and so on about the ResultSet object that will be 
		// returned when the PreparedStatement object is executed. This 
		// information is useful when PreparedStatement is dynamically
		// generated.
		String sasifiedSql = sasify(_userQuery);
		// Trailing semicolons are removed because the query is wrapped in parentheses below, where
		// a semicolon would end the statement.
		int endIndex = sasifiedSql.length();
		// strip off end-of-sql chars
		while (endIndex != 0
				&& sasifiedSql.charAt(endIndex - 1) == ';') {
			endIndex--;
		}
		sasifiedSql = sasifiedSql.substring(0,
				endIndex);
		// We can call this function before or after the statement was executed
		if (!queryReturnsResultSet(sasifiedSql)) {
			return null;
		}
		else if (super.snresultset != null) {
					// if it has ResultSet metadata calling getMetaData subclass 
					// of PreparedStatement can access that info
					return super.snresultset.getMetaData();
				}
		try {
			if (_parameters.length == 0){
			// returns empty ResultSet
			// SELECT * FROM ( derivedtable ) WHERE 0

			// Define code snippet to execute
			// We wrap here as the user can specify derived table
			String shortCircuitQuery = "SELECT * FROM ( " + sasifiedSql
					+ " ) WHERE 0";
				super.execute(shortCircuitQuery);
				return getResultSet().getMetaData();		
			}
			else{
				// With placeholders, every parameter must already be set, since
				// substituteParameters throws on an unset one.
				substituteParameters();
				endIndex = substitutedQuery.length();
				// strip off end-of-sql chars
				while (endIndex != 0
						&& substitutedQuery.charAt(endIndex - 1) == ';') {
					endIndex--;
				}

				String shortCircuitQuery = "SELECT * FROM ( " + substitutedQuery
						.substring(0, endIndex) + " ) WHERE 0";
					super.execute(shortCircuitQuery);
					return getResultSet().getMetaData();		
			}
		
		} catch (SQLException e) {
			// The cause of the failure is passed on when there is one, so the underlying message
			// is not lost.
			Throwable t = e.getCause();	
			throw new MVASQLException(MessageCode.MVAPreparedStatement_getMetaDataError, t != null ? t : e,
					new Object[0]);

			
		}
		
	}

	// Without a calendar this falls back to setDate; otherwise the date is
	// taken in the calendar's time zone.
	@Override
	public void setDate(int parameterIndex, java.sql.Date x, Calendar cal)
			throws SQLException {
		// With no calendar this behaves exactly like the two-argument form, including null and
		// index handling.
		if (cal == null)
			this.setDate(parameterIndex, x);
		else if (x == null)
			this.setNull(parameterIndex, java.sql.Types.DATE);
		else {
			// The date of that instant in the calendar's zone is sent. For a calendar at UTC+2,
			// 23:00 UTC on 4 March gives 5 March.
			this.setDate(parameterIndex, Date.valueOf(LocalDate.ofInstant(Instant.ofEpochMilli(x.getTime()),
					cal.getTimeZone().toZoneId())));
		}
	}

	// Without a calendar this falls back to setTime; otherwise the time is
	// taken in the calendar's time zone.
	@Override
	public void setTime(int parameterIndex, java.sql.Time x, Calendar cal)
			throws SQLException {
		if (cal == null)
			this.setTime(parameterIndex, x);
		else if (x == null)
			this.setNull(parameterIndex, java.sql.Types.TIME);
		else {
			this.setTime(parameterIndex, Time.valueOf(LocalTime.ofInstant(Instant.ofEpochMilli(x.getTime()),
					cal.getTimeZone().toZoneId())));
		}
	}

	// Without a calendar this falls back to setTimestamp; otherwise the date and
	// time are taken in the calendar's time zone.
	@Override
	public void setTimestamp(int parameterIndex, java.sql.Timestamp x,
			Calendar cal) throws SQLException {
		if (cal == null)
			this.setTimestamp(parameterIndex, x);
		else if (x == null)
			this.setNull(parameterIndex, java.sql.Types.TIMESTAMP);
		else {
			this.setTimestamp(parameterIndex, Timestamp.valueOf(LocalDateTime.ofInstant(x.toInstant(),
					cal.getTimeZone().toZoneId())));
		}
	}

	/*
	 * setNull with type name parameter is used for user-defined-types & REFs.
	 * MVA driver does not support this functionality. Only primitive types are
	 * supported
	 */
	@Override
	public synchronized void setNull(int paramIndex, int sqlType, String typeName)
			throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	/**
	 * Rebuilds the SQL text from scratch: each unquoted '?' is replaced, in order, by the matching
	 * slot's text. For example, with slot 1 set to 14, "SELECT * FROM t WHERE age > ?" becomes
	 * "SELECT * FROM t WHERE age > 14".
	 */
	private synchronized void substituteParameters() throws SQLException {
		// Replace all parameters to appropriate places in query
		// e.g. SELECT * FROM Students WHERE Students.Age > ?
		// can be presented like:
		// SELECT * FROM Students WHERE Students.Age > '14'
		// Cycles like this have complexity O(n2), but shouldn't matter as 
		// queries are usually short.

		substitutedQuery = "";
		// b marks the start of query text not yet copied, and e is the scan position. Both carry
		// over from one parameter to the next, so the query is scanned only once in total.
		int b = 0;
		// Quote state also carries over between parameters, so a quoted section is tracked across
		// all the parameters.
		int inquotes = -1;
		int e = 0;
		int length = (_userQuery).length();
		String parm;

		// Replace individual parameters into the user query
		for (int i = 0; i < _parameterCount; i++) {
			parm = _parameters[i];
			if (parm == null)
				throw new MVASQLException(MessageCode.MVAPreparedStatement_substituteParamError, Integer.valueOf(++i));
			else{
	            if (logger.isDebugEnabled()) {
	                String parmLayout = logPrefix +
	                        "#substituteParameters: parameter #%d: %s";
	                logger.debug(String.format(parmLayout, Integer.valueOf(i+1), parm));
	            }	        	
	        }
			for (; e < length; e++) {
				// We don't count parameter if it's inside of quotations.
				// This code is modified countParameters code. It will work as
				// long as they are the same.
				if (_userQuery.charAt(e) == '\'' || _userQuery.charAt(e) == '"')
					if (inquotes == -1) {
						inquotes = _userQuery.charAt(e);
					} else if (inquotes == _userQuery.charAt(e)) {
						// check for current quote
						inquotes = -1;
					}

				if (_userQuery.charAt(e) == '?' && inquotes == -1) {
					substitutedQuery = substitutedQuery + _userQuery.substring(b, e) + parm;
					b = e + 1;
					// Steps past the '?' just replaced, so the next parameter's search begins
					// after it.
					e++;
					break;
				}

			}
		}
		// Copies any text after the last placeholder. A query with no placeholders is copied
		// whole.
		if(b<length){
			substitutedQuery = substitutedQuery + _userQuery.substring(b);
		}
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public void setURL(int parameterIndex, URL x) throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public void setNString(int parameterIndex, String value) throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value,
			long length) throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public void setClob(int parameterIndex, Reader reader, long length)
			throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream, long length)
			throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader, long length)
			throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public void setSQLXML(int parameterIndex, SQLXML xmlObject)
			throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		throw new MVASQLExceptionUnsupported();	
	}

}
