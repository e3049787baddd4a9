/*
 * Implements a JDBC Statement on top of the connection's RIOUtil. Each SQL string is first
 * rewritten by sasify and then sent to rioUtil.executeQuery or rioUtil.executeUpdate. A query's
 * returned handle is wrapped in an MVAResultSet, which stays in snresultset until the next
 * execute, getMoreResults or close. A SELECT that ParsedQuery marks for direct table access is
 * opened through getTable instead; a failure there becomes a chained warning and the ordinary
 * query path runs. The rewriting expands JDBC brace escapes, trims multi-part names, and turns
 * column type keywords into formatted numeric columns in CREATE TABLE and ALTER TABLE statements.
 * Which rewriter runs is fixed at construction, and the getters, setters and execute methods throw
 * once close has set isClosed.
 */
package com.ralnoro.rio;

import com.ralnoro.codepolicy.SASScope;

import java.net.URL;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.xml.DOMConfigurator;

public class MVAStatement implements RIOStatementInterface
{
	/**
	 * Rewriter modes, chosen once in the constructor from the sasifyTableNames connection
	 * property; sasify switches on m_sasifyTableNames to call sasifyDefault, sasifyV91 or
	 * sasifyNone.
	 */
	private static final int SASIFY_DEFAULT = 0;
	private static final int SASIFY_V91 = 1;
	private static final int SASIFY_NONE = 2;
	private final int m_sasifyTableNames;

	/**
	 * Kinds of brace escape the sasify methods recognise. A type left at 0, which matches none of
	 * these constants, sends the rewriter to its default branch, which returns the statement as
	 * rewritten so far.
	 */
	private static final int DATE_TYPE = 1;
	private static final int TIME_TYPE = 2;
	private static final int TIMESTAMP_TYPE = 3;
	private static final int FUNCTION_TYPE = 4;
	private static final int OUTER_JOIN_TYPE = 5;
	private static final int ESCAPE_TYPE = 6;

	/**
	 * Month abbreviations indexed by month number. The empty entry at index 0 lets a parsed month
	 * of 5 select MONTHS.get(5), "MAY", without subtracting one; the date and timestamp cases
	 * reject month 0 before indexing.
	 */
	protected static final List<String> MONTHS = Collections
			.unmodifiableList(Arrays.asList("", "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT",
					"NOV", "DEC"));

	/**
	 * Starts at Short.MAX_VALUE, which is 32767. In this class it is only stored and returned, and
	 * setMaxFieldSize refuses negative values.
	 */
	protected int maxFieldSize = Short.MAX_VALUE;

	/**
	 * 0 means no row limit; setMaxRows and setFetchSize clamp fetchSize only when maxRows is
	 * non-zero.
	 */
	private int maxRows = 0;

	/**
	 * -1 means the last execution produced no update count, as after a query or getMoreResults.
	 * executeUpdate and the non-SELECT branch of execute store rioUtil's row count here.
	 */
	private int updateCount = -1;

	/**
	 * The single current result set of this statement. executeQuery, execute, executeUpdate,
	 * getMoreResults, close and closeResources each close and clear the previous one before
	 * anything new is stored.
	 */
	protected MVAResultSet snresultset = null;
	private final MVAConnection connection;

	/**
	 * Head of the warning chain. New warnings are appended with setNextWarning, and clearWarnings,
	 * which the execute methods call first, drops the whole chain.
	 */
	private SQLWarning m_warnings = null;

	protected boolean describe;

	/**
	 * Kept no larger than maxRows whenever maxRows is non-zero.
	 */
	private int fetchSize = 0;
	/**
	 * Copied from the connection at construction. TYPE_SCROLL_INSENSITIVE turns on randomAccess,
	 * which both query paths pass to rioUtil.executeQuery.
	 */
	private final int resultSetType;

	/**
	 * Copied from the connection. With CONCUR_UPDATABLE, the query paths add a warning when the
	 * result does not come from getTable. getTable picks the annotated result set only for
	 * CONCUR_UPDATABLE or CONCUR_READ_ONLY.
	 */
	private final int resultSetConcurrency;

	/**
	 * SQL strings queued by addBatch, in call order. executeBatch clears the list only when no
	 * entry failed, so after a BatchUpdateException the same entries are still queued.
	 */
	private List<String> m_batchList = new ArrayList<>();

	/**
	 * True only for scroll-insensitive statements; every other result set type leaves it false.
	 */
	private boolean randomAccess = false;

	/**
	 * Set by close, and therefore also by cancel. Once it is true, each accessor, setter and
	 * execute method throws MVAStatement_closed.
	 */
	private boolean isClosed = false;

	private RIOUtil rioUtil;

	/**
	 * Library references fetched once from rioUtil at construction. They are handed, together with
	 * the SQL, to each ParsedQuery built by executeQuery and execute.
	 */
	private final List<String> librefs;

	private static final Logger logger = Logger.getLogger(MVAStatement.class);

	final AtomicLong resultSetCounter = new AtomicLong();

	/**
	 * Connection id joined with this statement's number from the connection's statementCounter.
	 * For example, connection id 3 with a counter result of 7 gives "3.7", and logPrefix wraps it
	 * as "stmt(3.7)", or "ps(3.7)" for a prepared statement.
	 */
	final String idForLogger;
	final String logPrefix;

	/**
	 * Reads each per-statement setting from the connection once. Result set type, concurrency and
	 * rewriter mode are copied as int values, so later changes to those connection fields do not
	 * reach an existing statement.
	 */
	@SASScope
	MVAStatement(MVAConnection connection) throws SQLException
	{
		this.connection = connection;
		idForLogger = this.connection.getIdForLogger() + "." + this.connection.statementCounter.incrementAndGet();

		// The test is on the runtime class, so an MVAPreparedStatement gets the "ps(" prefix even
		// though this superclass constructor runs before the subclass's own.
		if (this instanceof MVAPreparedStatement)
		{
			logPrefix = "ps(" + idForLogger + ")";
		}
		else
		{
			logPrefix = "stmt(" + idForLogger + ")";
		}

		rioUtil = connection.getRioUtil();
		resultSetType = connection.resultSetType;

		resultSetConcurrency = connection.resultSetConcurrency;

		// Only the two named types are handled; TYPE_SCROLL_SENSITIVE matches neither branch and
		// keeps the initial false.
		if (resultSetType == ResultSet.TYPE_SCROLL_INSENSITIVE)
		{
			randomAccess = true;
		}
		else if (resultSetType == ResultSet.TYPE_FORWARD_ONLY)
		{
			randomAccess = false;
		}

		// Compared ignoring case: "none" in any case selects sasifyNone and "v91" selects
		// sasifyV91. Any other value, null included since equalsIgnoreCase(null) is false, falls
		// back to sasifyDefault.
		String sasifyTableNames = connection.getMVAConnectionProperties().getSasifyTableNames();

		if ("none".equalsIgnoreCase(sasifyTableNames))
		{
			m_sasifyTableNames = SASIFY_NONE;
		}
		else if ("v91".equalsIgnoreCase(sasifyTableNames))
		{
			m_sasifyTableNames = SASIFY_V91;
		}
		else
		{
			m_sasifyTableNames = SASIFY_DEFAULT;
		}

		librefs = rioUtil.getLibraries();

		// While INFO logging is enabled, every new statement reconfigures log4j from the URL in
		// the log4j.configuration system property. A file name ending in "properties" uses
		// PropertyConfigurator, one ending in "xml" uses DOMConfigurator, and anything else only
		// logs a warning. This runs on each construction, not once per JVM.
		if (logger.isInfoEnabled())
		{
			String logLoggerReload = logPrefix + " \"%s\" has been reloaded.";
			String logLoggerReloadFail = logPrefix
					+ " \"%s\" configuration not reloaded.  Please specify a URL in the log4j.configuration JVM option.";

			try
			{
				String value = System.getProperty("log4j.configuration");

				if (value != null && !(value.isEmpty()))
				{
					// A value that is not a URL, such as a plain file path with no scheme, makes
					// the URL constructor throw MalformedURLException; the catch below turns that
					// into log output.
					URL url = new URL(value);

					if (url.getFile().endsWith("properties"))
					{
						PropertyConfigurator.configure(url);
						logger.trace(String.format(logLoggerReload, url.getFile()));
					}
					else if (url.getFile().endsWith("xml"))
					{
						DOMConfigurator.configure(url);
						logger.trace(String.format(logLoggerReload, url.getFile()));
					}
					else
					{
						logger.warn(String.format(logLoggerReloadFail, url.getFile()));
					}

				}
				else
				{
					logger.warn(String.format(logLoggerReloadFail, "log4j.configuration"));
				}
			}
			catch (Exception e)
			{
				// Any reload failure is only logged, so construction of the statement goes on even
				// when the logging setup cannot be reloaded.
				logger.info(e.getMessage());
				logger.warn(logLoggerReloadFail);
			}
		}
	}

	String getIdForLogger()
	{
		return idForLogger;
	}

	/************************************************************************
	 * Purpose: Method for create or retrieve a result set for specified
	 * statement sql.
	 * 
	 * @throws SQLException
	 ************************************************************************/
	@Override
	public ResultSet executeQuery(String sql) throws SQLException
	{
		long startTime = System.nanoTime();
		// The previous result set is closed and cleared before anything else, so a call that fails
		// below leaves the statement with no result set rather than the stale one.
		if (snresultset != null)
		{
			snresultset.close();
			snresultset = null;
		}
		updateCount = -1;
		// clearWarnings throws MVAStatement_closed on a closed statement, so a closed statement
		// reports that error here, before the SQL text is examined.
		clearWarnings();

		if (sql == null || sql.length() == 0)
		{
			// Invalid query
			throw new MVASQLException(MessageCode.MVAStatement_invalidQuery);
		}
		else if (isClosed)
		{
			// Statement is not open
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		else
		{
			// Prepare for execution
			ParsedQuery pq = new ParsedQuery(librefs, sql);
			// When ParsedQuery sets useGetTable, the table named by pq.libref and pq.tableNm is
			// opened through getTable, and the SQL is neither rewritten nor sent.
			if (pq.useGetTable)
			{
				try
				{
					snresultset = (MVAResultSet) getTable(pq.libref, pq.tableNm);

					if (logger.isInfoEnabled())
					{
						long elapsedNanos = System.nanoTime() - startTime;
						double elapsedSeconds = elapsedNanos / 1000000000.0;

						logExecuteQuery(sql, elapsedSeconds, snresultset);
					}
					return snresultset;
				}
				catch (SQLException e)
				{
					// A failed getTable is not fatal. It becomes a warning, CONCURCHANGE with the
					// cause when updatable results were asked for and getTableFailed otherwise,
					// and control falls through to the sasify-and-query path below.
					snresultset = null;
					SQLWarning warning;
					if (resultSetConcurrency == ResultSet.CONCUR_UPDATABLE)
					{
						warning = new MVASQLWarning(MessageCode.MVAStatement_CONCURCHANGE, e, e.getMessage());
					}
					else
					{
						warning = new MVASQLWarning(MessageCode.MVAStatement_getTableFailed, e);
					}

					// setNextWarning on the head appends at the end of the chain, so warnings stay
					// in the order they arose.
					if (m_warnings == null)
					{
						m_warnings = warning;
					}
					else
					{
						m_warnings.setNextWarning(warning);
					}
				}
			}
			else if (resultSetConcurrency == ResultSet.CONCUR_UPDATABLE)
			{
				// The caller asked for updatable results but gets an ordinary query result.
				// rsNotUpdatableWarning reports this, and execution still goes ahead.
				SQLWarning warning = new MVASQLWarning(MessageCode.MVAStatement_rsNotUpdatableWarning);

				if (m_warnings == null)
				{
					m_warnings = warning;
				}
				else
				{
					m_warnings.setNextWarning(warning);
				}
			}

			// queryReturnsResultSet tests the rewritten text, which sasify has trimmed and whose
			// escapes it has expanded, while the log line is given the caller's original sql.
			String sasifiedSql = sasify(sql);

			if (logger.isTraceEnabled())
			{
				logger.trace(logPrefix + ", executeQuery sasified sql " + sasifiedSql);
			}

			// Anything whose rewritten text does not begin with SELECT is refused before reaching
			// rioUtil; statements that change data go through executeUpdate or execute.
			if (!queryReturnsResultSet(sasifiedSql))
			{
				throw new MVASQLException(MessageCode.MVAStatement_querySelectError);
			}

			// The int returned by rioUtil.executeQuery is passed with this statement to the new
			// MVAResultSet; randomAccess is true only for scroll-insensitive statements.
			int hashCode = rioUtil.executeQuery(sasifiedSql, randomAccess);

			snresultset = new MVAResultSet(this, hashCode);

			if (logger.isInfoEnabled())
			{
				long elapsedNanos = System.nanoTime() - startTime;
				double elapsedSeconds = elapsedNanos / 1000000000.0;

				logExecuteQuery(sql, elapsedSeconds, snresultset);
			}
			return snresultset;
		}
	}

	/**
	 * A default DecimalFormat follows the default locale and keeps at most three fraction digits;
	 * for example, 1.23456 elapsed seconds is logged as "1.235 secs".
	 */
	private void logExecuteQuery(String sql, double elapsedSeconds, MVAResultSet resultSet)
	{
		DecimalFormat formatter = new DecimalFormat();
		logger.info(logPrefix + "#executeQuery " + sql + "; created result set " + resultSet.getIdForLogger()
				+ "; time= " + formatter.format(elapsedSeconds) + " secs");
	}

	/*
	 * returns true if query is a select
	 */
	static boolean queryReturnsResultSet(String sasified)
	{
		// Only the first keyword counts, compared after upper-casing and trimming. "  select *
		// from t" passes, "WITH x AS (SELECT ...)" and "(SELECT ...)" do not, and a word that
		// merely begins with SELECT, such as SELECTED, also passes.
		if (sasified.toUpperCase().trim().indexOf("SELECT") == 0)
		{
			return true;
		}
		return false;
	}

	@Override
	public int executeUpdate(String sql) throws SQLException
	{
		long startTime = System.nanoTime();
		// Warnings are cleared before the input checks, so even a rejected call leaves an empty
		// chain; on a closed statement clearWarnings itself throws.
		clearWarnings();

		if (sql == null || sql.length() == 0)
		{
			throw new MVASQLException(MessageCode.MVAStatement_invalidQuery);
		}
		else if (isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		else
		{
			// Unlike executeQuery, the old result set is closed only after the SQL passes the null
			// and closed checks.
			if (snresultset != null)
			{
				snresultset.close();
				snresultset = null;
			}
			// updateCount is 0 while the statement runs, so if the SELECT check or rioUtil throws,
			// getUpdateCount reports 0 rather than the earlier count.
			updateCount = 0;

			String sasifiedSql = sasify(sql);
			// A statement whose rewritten text starts with SELECT is refused with
			// noSelectInUpdateError, the mirror of executeQuery refusing anything else.
			if (queryReturnsResultSet(sasifiedSql))
			{
				throw new MVASQLException(MessageCode.MVAStatement_noSelectInUpdateError);
			}

			updateCount = rioUtil.executeUpdate(sasifiedSql);

			if (logger.isInfoEnabled())
			{
				long elapsedNanos = System.nanoTime() - startTime;
				double elapsedSeconds = elapsedNanos / 1000000000.0;

				logExecuteUpdate(sql, elapsedSeconds);
			}
			return updateCount;
		}
	}

	private void logExecuteUpdate(String sql, double elapsedSeconds)
	{
		DecimalFormat formatter = new DecimalFormat();
		logger.info(logPrefix + "#executeUpdate " + sql + "; time= " + formatter.format(elapsedSeconds)
				+ " secs");
	}

	/************************************************************************
	 * Purpose: This method closes a jdbc statement. The method will release
	 * the libref associated with the statement and closes the result set
	 * 
	 * @throws SQLException
	 ************************************************************************/
	@Override
	public void close() throws SQLException
	{
		if (logger.isInfoEnabled())
		{
			logger.info(logPrefix + "#close");
		}

		try
		{
			// The statement is marked closed first, so every later call throws even if the close
			// or release below fails. It is always removed from the connection.
			isClosed = true;
			if (snresultset != null && !snresultset.isClosed())
			{
				snresultset.close();
			}
			// releaseLibref runs only if closing the result set did not throw, because any
			// exception jumps straight to the catch; the finally block still detaches the
			// statement from the connection.
			rioUtil.releaseLibref();
		}
		catch (Exception e)
		{
			// failures while closing are ignored
		}
		finally
		{
			snresultset = null;
			connection.deleteStatement(this);
		}
	}

	/**
	 * Closes only the current result set. The statement stays open and releaseLibref is not
	 * called. Exceptions from the close are swallowed, and snresultset is cleared either way.
	 */
	void closeResources() throws SQLException
	{
		try
		{

			if (snresultset != null)
			{
				snresultset.close();
			}
		}
		catch (Exception e)
		{
			// failures while closing are ignored
		}
		finally
		{
			snresultset = null;
		}
	}

	@Override
	public int getMaxFieldSize() throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		else
		{
			return maxFieldSize;
		}
	}

	@Override
	public void setMaxFieldSize(int max) throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		if (max < 0)
		{
			throw new MVASQLException(MessageCode.MVAStatement_maxFieldSizeError);
		}
		maxFieldSize = max;
	}

	@Override
	public int getMaxRows() throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		else
		{
			return maxRows;
		}
	}

	@Override
	public void setMaxRows(int max) throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		if (max < 0)
		{
			throw new MVASQLException(MessageCode.MVAStatement_maxRowsError);
		}
		maxRows = max;
		// Lowering the row limit also lowers fetchSize. For example, fetchSize 500 followed by
		// setMaxRows(100) leaves fetchSize at 100, while setMaxRows(0) removes the limit and keeps
		// fetchSize as it was.
		if (maxRows < fetchSize && maxRows != 0)
		{
			fetchSize = maxRows;
		}
	}

	/**
	 * Only checks that the statement is open. The flag is ignored, and sasify runs on every
	 * executed statement whatever is passed here.
	 */
	@Override
	public void setEscapeProcessing(boolean enable) throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
	}

	@Override
	public int getQueryTimeout() throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		else
		{
			// 0 means no limit; timeouts are not supported
			return 0;
		}
	}

	@Override
	public void setQueryTimeout(int seconds) throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		// Negative values are rejected as invalid and positive ones as unsupported, so only 0 is
		// accepted, matching the 0 that getQueryTimeout reports.
		if (seconds < 0)
		{
			throw new MVASQLException(MessageCode.MVAStatement_invalidTimeout, seconds);
		}
		if (seconds != 0)
		{
			throw new MVASQLExceptionUnsupported();
		}
	}

	/**
	 * Cancelling is a full close: the result set is closed, the libref released and the statement
	 * removed from the connection, so it cannot be used afterwards.
	 */
	@Override
	public void cancel() throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		close();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		return m_warnings;
	}

	/**
	 * executeQuery, executeUpdate and execute call this first, which is why those methods report
	 * MVAStatement_closed on a closed statement before checking their SQL.
	 */
	@Override
	public void clearWarnings() throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		m_warnings = null;
	}

	@Override
	public void setCursorName(String name) throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		return; // not supported
	}

	@Override
	public boolean execute(String sql) throws SQLException
	{
		long startTime = System.nanoTime();
		// Here the warning chain is cleared before the old result set is closed, the reverse of
		// executeQuery's order; both happen before the SQL is checked.
		clearWarnings();

		if (snresultset != null)
		{
			snresultset.close();
			snresultset = null;
		}
		updateCount = -1;

		if (sql == null || sql.length() == 0)
		{
			throw new MVASQLException(MessageCode.MVAStatement_invalidQuery);
		}
		else if (isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		else
		{
			String sasifiedSql = sasify(sql);

			// The SELECT test on the rewritten text decides the return value. Anything else runs
			// through rioUtil.executeUpdate, stores its count in updateCount and returns false
			// with no result set.
			if (!queryReturnsResultSet(sasifiedSql))
			{
				updateCount = rioUtil.executeUpdate(sasifiedSql);

				if (logger.isInfoEnabled())
				{
					long elapsedNanos = System.nanoTime() - startTime;
					double elapsedSeconds = elapsedNanos / 1000000000.0;

					logExecute(sql, elapsedSeconds, null);
				}

				return false;
			}
			else
			{
				// Prepare for execution
				ParsedQuery pq = new ParsedQuery(librefs, sql);
				// From here the path matches executeQuery, except that any Exception from
				// getTable, not only SQLException, is turned into a warning.
				if (pq.useGetTable)
				{
					try
					{
						snresultset = (MVAResultSet) getTable(pq.libref, pq.tableNm);

						if (logger.isInfoEnabled())
						{
							long elapsedNanos = System.nanoTime() - startTime;
							double elapsedSeconds = elapsedNanos / 1000000000.0;

							logExecute(sql, elapsedSeconds, snresultset);
						}

						return true;
					}
					catch (Exception e)
					{
						SQLWarning warning;
						if (resultSetConcurrency == ResultSet.CONCUR_UPDATABLE)
						{
							// In the updatable case only the cause's localized message goes into
							// the warning, not the exception object that executeQuery passes.
							warning = new MVASQLWarning(MessageCode.MVAStatement_CONCURCHANGE, e.getLocalizedMessage());
						}
						else
						{
							warning = new MVASQLWarning(MessageCode.MVAStatement_getTableFailed, e);
						}

						if (m_warnings == null)
						{
							m_warnings = warning;
						}
						else
						{
							m_warnings.setNextWarning(warning);
						}

						snresultset = null;
					}
				}
				else if (resultSetConcurrency == ResultSet.CONCUR_UPDATABLE)
				{
					SQLWarning warning = new MVASQLWarning(MessageCode.MVAStatement_rsNotUpdatableWarning);

					if (m_warnings == null)
					{
						m_warnings = warning;
					}
					else
					{
						m_warnings.setNextWarning(warning);
					}
				}

				// Reached both for SELECTs that ParsedQuery does not route to getTable and after a
				// getTable failure; the rewritten SQL is what runs.
				int hashCode = rioUtil.executeQuery(sasifiedSql, randomAccess);
				snresultset = new MVAResultSet(this, hashCode);

				if (logger.isInfoEnabled())
				{
					long elapsedNanos = System.nanoTime() - startTime;
					double elapsedSeconds = elapsedNanos / 1000000000.0;

					logExecute(sql, elapsedSeconds, snresultset);
				}
				return true;
			}
		}
	}

	/**
	 * Writes the same INFO line shape as the other log helpers and names the created result set
	 * only when there is one; the update branch of execute passes null.
	 */
	private void logExecute(String sql, double elapsedSeconds, MVAResultSet resultSet)
	{
		DecimalFormat formatter = new DecimalFormat();
		String logMessage;

		if (resultSet != null)
		{
			logMessage = logPrefix + "#execute " + sql + "; created result set " + resultSet.getIdForLogger()
					+ "; time= " + formatter.format(elapsedSeconds) + " secs";
		}
		else
		{
			logMessage = logPrefix + "#execute " + sql + "; no result set created; time= "
					+ formatter.format(elapsedSeconds) + " secs";
		}
		logger.info(logMessage);
	}

	@Override
	public ResultSet getResultSet() throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		else
		{
			return snresultset;
		}
	}

	@Override
	public int getUpdateCount() throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		else
		{
			return updateCount;
		}
	}

	/**
	 * Each execution yields at most one result. This method closes it, sets updateCount to -1 and
	 * returns false, which together tell the caller nothing further follows.
	 */
	@Override
	public boolean getMoreResults() throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}

		if (snresultset != null)
		{
			snresultset.close();
			snresultset = null;
		}

		updateCount = -1;
		return false;
	}

	/**
	 * Checks the hint against the three ResultSet fetch constants and then discards it;
	 * getFetchDirection always answers FETCH_FORWARD.
	 */
	@Override
	public void setFetchDirection(int direction) throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		if (direction != ResultSet.FETCH_FORWARD && direction != ResultSet.FETCH_REVERSE
				&& direction != ResultSet.FETCH_UNKNOWN)
		{
			throw new MVASQLException(MessageCode.MVAStatement_fetchDirectionError);
		}
		return;
	}

	@Override
	public int getFetchDirection() throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		return ResultSet.FETCH_FORWARD;
	}

	@Override
	public void setFetchSize(int rows) throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		if (rows < 0)
		{
			throw new MVASQLException(MessageCode.MVAStatement_fetchSizeError, rows);
		}
		else if (getMaxRows() != 0 && rows > getMaxRows())
		{
			// A request above a non-zero maxRows is clamped to it. For example, maxRows 100 and
			// setFetchSize(500) store 100, while a request of 0 is stored as given.
			fetchSize = getMaxRows();
		}
		else
		{
			fetchSize = rows;
		}
	}

	@Override
	public int getFetchSize() throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		return fetchSize;
	}

	@Override
	public int getResultSetConcurrency() throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		return resultSetConcurrency;
	}

	@Override
	public int getResultSetType() throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		return resultSetType;
	}

	/**
	 * Logs before the closed check, so a call on a closed statement is still logged at DEBUG. The
	 * SQL is queued without any check of its own.
	 */
	@Override
	public void addBatch(String sql) throws SQLException
	{
		if (logger.isDebugEnabled())
		{
			logger.debug(logPrefix + "#addBatch " + " " + sql);
		}
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		m_batchList.add(sql);
	}

	@Override
	public void clearBatch() throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		m_batchList.clear();
	}

	@Override
	public int[] executeBatch() throws SQLException, BatchUpdateException
	{
		if (logger.isDebugEnabled())
		{
			logger.debug(logPrefix + "#executeBatch");
		}
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}

		// Each entry gets one slot in updateCounts, in queue order, holding either executeUpdate's
		// row count or Statement.EXECUTE_FAILED.
		int listSize = m_batchList.size();
		int[] updateCounts = new int[listSize];
		int rowCount = 0;
		boolean throwFlag = false;

		for (int index = 0; index < listSize; index++)
		{
			String sql = m_batchList.get(index);
			// The entry is rewritten here only to test for SELECT, and executeUpdate rewrites the
			// original text again. A rewrite error thrown on this line is outside the try, so it
			// ends the batch at once.
			String sasifiedSql = sasify(sql);
			// Automatically exclude select
			if (queryReturnsResultSet(sasifiedSql))
			{
				// A SELECT is not run. Its slot gets EXECUTE_FAILED, and the loop goes on with the
				// next entry, but the batch will end in BatchUpdateException.
				throwFlag = true;
				rowCount = Statement.EXECUTE_FAILED;
			}
			else
			{
				try
				{
					// Going through the public executeUpdate means each entry clears the warning
					// chain, closes any open result set and overwrites updateCount.
					rowCount = executeUpdate(m_batchList.get(index));
				}
				catch (SQLException se)
				{
					// An SQLException whose error code is 208 is rethrown unchanged, abandoning
					// the remaining entries and the counts gathered so far. Any other exception
					// only marks its slot EXECUTE_FAILED.
					if (se.getErrorCode() == 208)
					{
						throw se;
					}
					else
					{
						rowCount = Statement.EXECUTE_FAILED;
						throwFlag = true;
					}
				}
				catch (Exception e)
				{
					rowCount = Statement.EXECUTE_FAILED;
					throwFlag = true;
				}
			}
			updateCounts[index] = rowCount;
		}

		// If any slot failed, the whole array, successes included, travels in the
		// BatchUpdateException, and m_batchList is left unchanged. For example, three entries
		// whose second is a SELECT give [n1, EXECUTE_FAILED, n3].
		if (throwFlag)
		{
			throw new BatchUpdateException(RB.getStringResource(MessageCode.MVAStatement_batchUpdateException.getResourceKey()),
					null, MessageCode.MVAStatement_batchUpdateException.getMessageCode(),
					updateCounts);
		}

		m_batchList.clear();
		return updateCounts;
	}

	@Override
	public Connection getConnection() throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		return connection;
	}

	/**
	 * Passes the request to rioUtil.createTable and folds any failure into a RIOException. Its
	 * text is createTableError formatted with the cause's localized message, and only that string
	 * reaches the new exception.
	 */
	@Override
	@Deprecated
	public void createTable(String libref, String tableName, Column[] columnObject, String options)
			throws RIOException
	{
		try
		{
			rioUtil.createTable(libref, tableName, columnObject, options);
		}
		catch (Exception e)
		{
			throw new RIOException(MessageFormat.format(MessageCode.MVAStatement_createTableError.getStringResource(),
					e.getLocalizedMessage()));
		}
	}

	/**
	 * Shorthand with no table type, password or options.
	 */
	@Override
	public ResultSet getTable(String libref, String tableName) throws SQLException
	{
		return getTable(libref, tableName, null, null, null);
	}

	@Override
	public ResultSet getTable(String libref, String tableName, String tableType, String[] password, String options)
			throws SQLException
	{
		// A null or empty libref is refused up front. tableType is accepted but passed to neither
		// result set constructor.
		if (libref == null || libref.length() == 0)
		{
			throw new MVASQLException(MessageCode.MVAStatement_nullLibrefError);
		}
		else
		{
			boolean applyFormats = getMVAConnectionProperties().isApplyFormats();
			// applyFormats selects bindKey 3 rather than 2; the number is only passed through to
			// the result set constructor.
			int bindKey = applyFormats ? 3 : 2;

			// Annotated result sets need a server version of 9.4 or later
			Double version = Double.valueOf(0);
			// A version string that does not parse as a double, or any failure while fetching it,
			// counts as 0, which selects the plain MVAResultSet.
			try
			{
				version = Double.valueOf(rioUtil.getDBMSVersion());
			}
			catch (Exception e)
			{
				// version unknown
				version = Double.valueOf(0);
			}

			// Either concurrency constant with a version of at least 9.4, such as "9.4", yields
			// the annotated result set, which also gets the concurrency and the connection's
			// segment length. A version such as "9.3" yields the plain MVAResultSet.
			if (version >= 9.4 && ((resultSetConcurrency == ResultSet.CONCUR_UPDATABLE)
					|| (resultSetConcurrency == ResultSet.CONCUR_READ_ONLY)))
			{
				return new MVAAnnotatedResultSet(this, libref, tableName, password, options, bindKey,
						resultSetConcurrency, getMVAConnectionProperties().getSegmentLength());
			}
			else
			{
				return new MVAResultSet(this, libref, tableName, password, options, bindKey);
			}
		}
	}

	/**
	 * Shorthand with no table type or alter password.
	 */
	@Override
	public void deleteTable(String libref, String tableName) throws RIOException
	{
		deleteTable(libref, tableName, null, null);
	}

	@Override
	public void deleteTable(String libref, String tableName, String tableType, String alterPassword) throws RIOException
	{
		// Uses the same libref rule as getTable. A rioUtil failure becomes a RIOException carrying
		// deleteFailed formatted with the cause's localized message.
		if (libref == null || libref.length() == 0)
		{
			throw new RIOException((MessageCode.MVAStatement_nullLibrefError.getStringResource()));
		}
		else
		{
			try
			{
				rioUtil.deleteTable(libref, tableName, tableType, alterPassword);
			}
			catch (Exception e)
			{
				throw new RIOException(MessageFormat.format(MessageCode.MVAStatement_deleteFailed.getStringResource(),
						e.getLocalizedMessage()));
			}
		}
	}

	/**
	 * Single entry point for SQL rewriting; executeQuery, executeUpdate, execute and executeBatch
	 * all call it, and the mode fixed in the constructor picks the variant. SASIFY_DEFAULT shares
	 * its branch with default.
	 */
	String sasify(String stmt) throws SQLException
	{
		switch (m_sasifyTableNames)
		{
			case SASIFY_V91:
				return sasifyV91(stmt);

			case SASIFY_NONE:
				return sasifyNone(stmt);

			case SASIFY_DEFAULT:
			default:
				return sasifyDefault(stmt);
		}
	}

	/**
	 * Rewrites in three stages. It expands brace escapes from the last one backwards, then trims
	 * names that contain more than one dot. Finally, for CREATE TABLE and ALTER TABLE ...
	 * ADD/MODIFY only, it replaces column type keywords. An unrecognised escape ends the method at
	 * once.
	 */
	private String sasifyDefault(String stmt) throws SQLException
	{
		int monthIndex = 0;
		String sub1 = "";
		String sub2 = "";
		String sub3 = "";
		String temps = "";
		int start = 0;
		int cut = 0;
		int end;
		int type;
		int lastBrace;
		/*
		 * Process a sql call {...}
		 */
		stmt = stmt.trim();
		// findLastString ignores braces inside quotes and returns the last '{', which has no '{'
		// after it, so the next '}' closes an escape with nothing nested inside. Each pass
		// replaces that escape, and the loop repeats on the new text. Because the test is > 0, a
		// '{' at position 0 stops the loop and is left as written.
		while ((lastBrace = findLastString(stmt, "{")) > 0)
		{
			int nested = 0;
			int idx = 0;
			int inquotes = -1;

			start = lastBrace;

			int endloc = findFirstString(stmt, "}", start);
			// A '{' with no later '}' outside quotes makes the whole statement malformed.
			if (endloc == -1)
			{
				throw new MVASQLException(MessageCode.MVAStatement_malformedStatement);
			}
			end = endloc;

			// sub1 is the text before the escape, sub2 its contents without braces, and sub3 the
			// text after. All three are trimmed, so the single spaces the cases add back are the
			// only separators between them.
			sub1 = stmt.substring(0, start);
			sub1 = sub1.trim();
			sub2 = stmt.substring(start + 1, end);
			sub2 = sub2.trim();
			if (end + 1 < stmt.length())
			{
				sub3 = stmt.substring(end + 1);
				sub3 = sub3.trim();
			}
			else
			{
				sub3 = "";
			}
			/*
			 * Classify the escape by its leading keyword: d date, t time, ts timestamp, fn function,
			 * oj outer join, escape escape character.
			 */
			temps = sub2.toLowerCase();
			type = 0;
			// The checks run in order, and a later match overrides an earlier one. The length
			// guard keeps charAt(1) in range; content shorter than two characters keeps type 0 and
			// ends at the default branch.
			if (temps.length() >= 2)
			{
				if ((temps.charAt(0) == 't') && (temps.charAt(1) == 's'))
				{
					type = TIMESTAMP_TYPE;
				}
				if ((temps.charAt(0) == 'f') && (temps.charAt(1) == 'n'))
				{
					type = FUNCTION_TYPE;
				}
				if ((temps.charAt(0) == 't') && (temps.charAt(1) != 's'))
				{
					type = TIME_TYPE;
				}
				// Any content starting with 'd' counts as a date, whatever follows; the
				// fixed-position checks below then decide whether it is valid.
				if ((temps.charAt(0) == 'd'))
				{
					type = DATE_TYPE;
				}
				if ((temps.charAt(0) == 'o') && (temps.charAt(1) == 'j'))
				{
					type = OUTER_JOIN_TYPE;
				}
				if (temps.startsWith("escape ", 0))
				{
					type = ESCAPE_TYPE;
				}
			}
			switch (type)
			{
			/*
			 * date only
			 */
			case DATE_TYPE:
				// After the 'd' is dropped, the quotes must sit at positions 0 and 11. Positions
				// 6-7 give the month, so "05" selects MAY. The result is 'ddMONyyyy'd, with the
				// day taken from positions 9-10 and the year from 1-4.
				sub2 = sub2.substring(1);
				sub2 = sub2.trim();
				if (sub2.length() < 12)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedDate);
				}
				if (sub2.charAt(0) != '\'' || sub2.charAt(11) != '\'') // we can accept only this format for Date {d 'yyyy-mm-dd'}
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedDate);
				}
				monthIndex = (Integer.valueOf(sub2.substring(6, 8))).intValue();
				if (monthIndex < 1 || monthIndex > 12)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedDate);
				}
				stmt = sub1 + " '" + sub2.substring(9, 11) + MONTHS.get(monthIndex) + sub2.substring(1, 5)
						+ "'d " + sub3;
				break;

			/*
			 * End case Date
			 * Case 2 time only
			 */
			case TIME_TYPE:
				// After the 't' is dropped, the quoted text must be exactly ten characters from
				// quote to quote. It is copied unchanged with a t suffix, so {t 'hh:mi:ss'}
				// becomes 'hh:mi:ss't.
				sub2 = sub2.substring(1);
				sub2 = sub2.trim();
				if (sub2.length() < 10)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedTime);
				}
				if (sub2.charAt(0) != '\'' || sub2.charAt(9) != '\'') // we can accept only this format for Time {t 'hh:mi:ss'}
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedTime);
				}
				stmt = sub1 + " " + sub2.substring(0) + "t " + sub3;
				break;

			/*
			 * end case Time
			 * Case 3,
			 * Timestamp
			 */
			case TIMESTAMP_TYPE:
				// After "ts" is dropped, the closing quote must be at index 20 or later, as in
				// 'yyyy-mm-dd hh:mi:ss'. The date part is rebuilt as in the date case. Everything
				// from index 12 on (the time, any fraction and the closing quote) follows a colon,
				// giving 'ddMONyyyy:hh:mi:ss'dt.
				sub2 = sub2.substring(2);
				sub2 = sub2.trim();
				if (sub2.length() < 21)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedTimeStamp);
				}
				if (sub2.charAt(0) != '\'')
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedTimeStamp);
				}
				int quoteIdx = sub2.indexOf('\'', 1);
				if (quoteIdx < 20)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedTimeStamp);
				}
				monthIndex = (Integer.valueOf(sub2.substring(6, 8))).intValue();
				if (monthIndex < 1 || monthIndex > 12)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedTimeStamp);
				}

				stmt = sub1 + " '" + sub2.substring(9, 11) + MONTHS.get(monthIndex) + sub2.substring(1, 5)
						+ ":" + sub2.substring(12) + "dt " + sub3;
				break;

			/*
			 * End case timestamp
			 * Functions
			 * Find the first ( before parms, if no ( then error
			 */
			case FUNCTION_TYPE:
				sub2 = sub2.substring(2);
				sub2 = sub2.trim();
				start = findFirstString(sub2, "(", 0);
				if (start == -1)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedFunction);
				}
				/*
				 * Look up the function name and replace it with the SAS function; some functions need their
				 * arguments reworked as well.
				 */
				temps = sub2.substring(0, start);
				temps = temps.toUpperCase();
				FuncEntry funcEntry = sasfns.get(temps);
				// The name is everything before the first '(' outside quotes, after "fn" is
				// dropped, upper-cased for the lookup. A name not in sasfns, or one whose entry
				// has null replacement text such as PI or TRUNCATE, is reported as
				// malformedFunction.
				if (funcEntry == null || funcEntry.sasFn == null)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedFunction);
				}

				sub2 = funcEntry.sasFn + sub2.substring(start);
				if (funcEntry != null && funcEntry.specialHandling != 0)
				{
					switch (funcEntry.specialHandling)
					{
					case 1: /*
							 * concat
							 * String1 || String2 concat func: return string concats a set of params into single string
							 */
						start = findFirstString(sub2, "(", 0);
						if (start == -1)
						{
							throw new MVASQLException(MessageCode.MVAStatement_malformedFunction);
						}
						// The scan from just after the '(' tracks nesting and quotes, so only a
						// comma at the call's top level splits it. The first argument gets " || "
						// appended, and everything after that comma up to the last ')' follows, so
						// {fn concat(a, b)} becomes "a ||  b".
						idx = start + 1;
						cut = -1;
						inquotes = -1;
						nested = 0;
						for (int length = sub2.length(); idx < length; idx++)
						{
							if (sub2.charAt(idx) == '(')
							{
								nested++;
							}
							if (sub2.charAt(idx) == ')')
							{
								nested--;
							}
							if (sub2.charAt(idx) == '\'' || sub2.charAt(idx) == '"')
							{
								if (inquotes == -1)
								{
									inquotes = sub2.charAt(idx);
								}
								else if (inquotes == sub2.charAt(idx))
								{
									inquotes = -1;
								}
							}
							if (sub2.charAt(idx) == ',' && inquotes == -1 && nested == 0)
							{
								cut = idx;
								break;
							}
						}
						if (cut == -1)
						{
							throw new MVASQLException(MessageCode.MVAStatement_malformedFunction);
						}
						String temp1 = sub2.substring(start + 1, cut) + " || ";
						// This lookup on the tail only confirms that a ')' exists after the comma;
						// the index actually used comes from the whole text on the next line, and
						// an empty second argument is refused.
						start = findLastString(sub2.substring(cut + 1), ")");
						if (start == -1)
						{
							throw new MVASQLException(MessageCode.MVAStatement_malformedFunction);
						}
						start = findLastString(sub2, ")");
						String temp2 = sub2.substring(cut + 1, start);
						if (temp2.equals(""))
						{
							throw new MVASQLException(MessageCode.MVAStatement_malformedFunction);
						}
						sub2 = temp1 + temp2;
						break;

					/*
					 * end case 1, concat()
					 * case 2 LEFT
					 * SUBSTR (ABC, 1) left function: return string from left
					 */
					case 2:
						// nested starts at -1, so the call's own '(' brings it to 0 and the first
						// comma of its argument list becomes the cut. ",1" goes before that comma,
						// so {fn left(s, 3)} becomes SUBSTR(s,1, 3).
						start = 0;
						idx = 0;
						cut = -1;
						inquotes = -1;
						nested = -1;
						for (int length = sub2.length(); idx < length; idx++)
						{
							if (sub2.charAt(idx) == '(')
							{
								nested++;
							}

							if (sub2.charAt(idx) == ')')
							{
								nested--;
							}

							if (sub2.charAt(idx) == '\'' || sub2.charAt(idx) == '"')
							{
								if (inquotes == -1)
								{
									inquotes = sub2.charAt(idx);
								}
								else if (inquotes == sub2.charAt(idx))
								{
									inquotes = -1;
								}
							}
							if (sub2.charAt(idx) == ',' && inquotes == -1 && nested == 0)
							{
								cut = idx;
								break;
							}
						}
						if (cut == -1)
						{
							throw new MVASQLException(MessageCode.MVAStatement_malformedLeftFunction);
						}
						sub2 = sub2.substring(0, cut) + ",1" + sub2.substring(cut);
						break;

					/*
					 * end case 2 LEFT function
					 * Case 3 LTRIM
					 */
					case 3:
						// close the extra paren opened by TRIM(LEFT
						sub2 = sub2 + ")";
						break;

					/*
					 * End case 3 LTRIM
					 * Case 4 : repeat function () sometimes 0 blanks
					 */
					case 4:
						// nested starts at 0, so the call's '(' raises it to 1, and the ')' that
						// brings it back to 0 is the call's closing one. "-1" is inserted just
						// before it, so {fn repeat('ab', 3)} becomes REPEAT('ab', 3-1).
						start = 0;
						idx = 0;
						cut = -1;
						inquotes = -1;
						nested = 0;
						for (int length = sub2.length(); idx < length; idx++)
						{
							if (sub2.charAt(idx) == '(')
							{
								nested++;
							}

							if (sub2.charAt(idx) == ')')
							{
								nested--;
							}

							if (sub2.charAt(idx) == '\'' || sub2.charAt(idx) == '"')
							{
								if (inquotes == -1)
								{
									inquotes = sub2.charAt(idx);
								}
								else if (inquotes == sub2.charAt(idx))
								{
									inquotes = -1;
								}
							}
							if (sub2.charAt(idx) == ')' && inquotes == -1 && nested == 0)
							{
								cut = idx;
								break;
							}
						}
						if (cut == -1)
						{
							throw new MVASQLException(MessageCode.MVAStatement_malformedRepeatFunction);
						}
						sub2 = sub2.substring(0, cut) + "-1" + sub2.substring(cut);
						break;

					/*
					 * End case 4
					 * Case 5 space
					 */
					case 5:
						// Wraps the count argument and lowers it by one, as in the repeat case, so
						// {fn space(4)} becomes REPEAT(' ',(4)-1).
						start = findFirstString(sub2, "(", 0);
						if (start == -1)
						{
							throw new MVASQLException(MessageCode.MVAStatement_malformedSpaceFunction);
						}
						sub2 = sub2.substring(0, start + 1) + "' ',(" + sub2.substring(start + 1) + "-1)";
						break;

					/*
					 * End case 5 space
					 * Case 6 power
					 * power(,) to x**y
					 */
					case 6:
						// The replacement text already opens one '(' before the call's own, so
						// nested starts at -2 and reaches 0 inside the argument list. The
						// top-level comma becomes ")**(", so {fn power(2, 3)} becomes "  ((2)**(
						// 3))" with balanced parentheses.
						start = 0;
						idx = 0;
						cut = -1;
						inquotes = -1;
						nested = -2;
						for (int length = sub2.length(); idx < length; idx++)
						{
							if (sub2.charAt(idx) == '(')
							{
								nested++;
							}

							if (sub2.charAt(idx) == ')')
							{
								nested--;
							}

							if (sub2.charAt(idx) == '\'' || sub2.charAt(idx) == '"')
							{
								if (inquotes == -1)
								{
									inquotes = sub2.charAt(idx);
								}
								else if (inquotes == sub2.charAt(idx))
								{
									inquotes = -1;
								}
							}
							if (sub2.charAt(idx) == ',' && inquotes == -1 && nested == 0)
							{
								cut = idx;
								break;
							}
						}
						if (cut == -1)
						{
							throw new MVASQLException(MessageCode.MVAStatement_malformedPowerFunction);
						}
						sub2 = sub2.substring(0, cut) + ")**(" + sub2.substring(cut + 1) + ")";
						break;
					/*
					 * end case 6
					 * case 7 rand
					 * rand() rand(0)
					 */
					case 7:
						// A 0 is inserted only when the argument list is empty, that is, when the
						// last ')' directly follows the first '('. {fn rand()} becomes RANUNI(0),
						// while a call with an argument is kept as it is.
						start = findFirstString(sub2, "(", 0);
						if (start == -1)
						{
							throw new MVASQLException(MessageCode.MVAStatement_malformedFunction);
						}
						cut = findLastString(sub2, ")");
						if (cut == -1)
						{
							throw new MVASQLException(MessageCode.MVAStatement_malformedFunction);
						}
						if ((cut - start) == 1)
						{
							sub2 = sub2.substring(0, start + 1) + "0" + sub2.substring(start + 1);
						}
						break;

					/*
					 * end case 7
					 * 
					 * case 8 round
					 * round(xxx,y) round(xxx,10**-(y))
					 */
					case 8:
						// Uses the same comma search as the left case. The second argument y is
						// rewritten as 10**-(y), so {fn round(x, 2)} becomes ROUND(x,10**-( 2)).
						start = 0;
						idx = 0;
						cut = -1;
						inquotes = -1;
						nested = -1;
						for (int length = sub2.length(); idx < length; idx++)
						{
							if (sub2.charAt(idx) == '(')
							{
								nested++;
							}

							if (sub2.charAt(idx) == ')')
							{
								nested--;
							}

							if (sub2.charAt(idx) == '\'' || sub2.charAt(idx) == '"')
							{
								if (inquotes == -1)
								{
									inquotes = sub2.charAt(idx);
								}
								else if (inquotes == sub2.charAt(idx))
								{
									inquotes = -1;
								}
							}
							if (sub2.charAt(idx) == ',' && inquotes == -1 && nested == 0)
							{
								cut = idx;
								break;
							}
						}
						if (cut == -1)
						{
							throw new MVASQLException(MessageCode.MVAStatement_malformedRoundFunction);
						}
						sub2 = sub2.substring(0, cut + 1) + "10**-(" + sub2.substring(cut + 1) + ")";
						break;

					/*
					 * end case 8
					 * case 9 Day name
					 */
					case 9:
						// The last ')' is the call's closing one. ", DowName.)" is inserted before
						// it to close the PUT opened by the replacement text, so {fn dayname(d)}
						// becomes LEFT(PUT(d, DowName.)).
						start = findLastString(sub2, ")");
						if (start == -1)
						{
							throw new MVASQLException(MessageCode.MVAStatement_malformedDayNameFunction);
						}
						sub2 = sub2.substring(0, start) + ", DowName.)" + sub2.substring(start);
						break;

					/*
					 * end case 9
					 * case 10 DayOfYear
					 */
					case 10:
						// The ')' lookup only confirms that the call is closed. ", 1000)" is
						// appended to close the MOD opened by the replacement, so {fn
						// dayofyear(d)} becomes MOD(JULDATE(d), 1000).
						start = findLastString(sub2, ")");
						if (start == -1)
						{
							throw new MVASQLException(MessageCode.MVAStatement_malformedDayOfYearFunction);
						}
						sub2 = sub2 + ", 1000)";
						break;

					/*
					 * Case 11
					 * change month name
					 */
					case 11:
						// Same shape as the dayname case with MonName., so {fn monthname(d)}
						// becomes LEFT(PUT(d, MonName.)).
						start = findLastString(sub2, ")");
						if (start == -1)
						{
							throw new MVASQLException(MessageCode.MVAStatement_malformedChangeMonthName);
						}
						sub2 = sub2.substring(0, start) + ", MonName.)" + sub2.substring(start);
						break;

					// Each sasfns entry uses a code from 0 to 11, and 0 skips this switch, so only
					// a code outside that range would arrive here.
					default:
						throw new MVASQLException(MessageCode.MVAStatement_undefinedFunction);
					} // End Switch
				}
				// The rewritten call is rejoined with single spaces and trimmed, so an escape at
				// either end of the statement leaves no stray blank.
				stmt = sub1 + " " + sub2 + " " + sub3;
				stmt = stmt.trim();
				break;

			/*
			 * End case function
			 * case 5, outer join, just knock off oj
			 */
			case OUTER_JOIN_TYPE:
				// Drops "oj" and removes the five letters of the first OUTER outside quotes. The
				// search runs on an upper-cased copy of the same length, so indexes stay aligned:
				// {oj a LEFT OUTER JOIN b ON c} becomes "a LEFT  JOIN b ON c". Without OUTER the
				// escape is malformed.
				sub2 = sub2.substring(2);
				sub2 = sub2.trim();
				temps = sub2.toUpperCase();
				start = findFirstString(temps, "OUTER", 0);
				if (start == -1)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedOuterJoin);
				}
				stmt = sub1 + " " + sub2.substring(0, start) + sub2.substring(start + 5) + " " + sub3;
				break;

			/*
			 * end case outer join
			 * case 6
			 * escape
			 */
			case ESCAPE_TYPE:
				start = sub2.indexOf('\'');
				// The escape clause must be quote, one character, quote. That character is stored
				// in escapeChar.
				if (start == -1 || sub2.length() < start + 2)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedEscape);
				}
				if (sub2.charAt(start + 2) != '\'')
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedEscape);
				}
				char escapeChar = sub2.charAt(start + 1);
				// The escape clause is dropped by joining only sub1 and sub3. The loop then copies
				// that text one character at a time, skipping the escape character inside quotes.
				temps = sub1 + " " + sub3;
				String newStmt = "";
				idx = 0;
				int curEscape = -2;
				inquotes = -1;
				for (int length = temps.length(); idx < length; idx++)
				{
					if (temps.charAt(idx) == '\'' || temps.charAt(idx) == '"')
					{
						if (inquotes == -1)
						{
							inquotes = temps.charAt(idx);
						}
						else if (inquotes == temps.charAt(idx))
						{
							inquotes = -1;
						}
					}
					// A quoted escape character is skipped unless it directly follows one just
					// skipped. With escape '!', the literal 'a!_b' becomes 'a_b' and 'a!!b'
					// becomes 'a!b'; outside quotes the character is kept.
					if (inquotes != -1 && temps.charAt(idx) == escapeChar && idx != curEscape + 1)
					{
						curEscape = idx;
						continue;
					}
					newStmt = newStmt + temps.charAt(idx);
				}
				stmt = newStmt.trim();
				break;
			/*
			 * End case escape
			 */
			default:
				// An unrecognised escape returns at once. Escapes further left, name trimming and
				// type translation are all skipped.
				return stmt;
			} // End Switch
		} // End While

		/*
		 * General SQL - strip the leading qualifier from names with more than one dot
		 */
		boolean scanStmt = false;
		// Words are split on spaces only. The type pass turns on when the first two words are
		// CREATE TABLE, or when ALTER TABLE is later followed by ADD or MODIFY with another word
		// after it.
		temps = stmt.toUpperCase();
		StringTokenizer st = new StringTokenizer(temps, " ");

		if (st.hasMoreTokens())
		{
			String token = st.nextToken();
			if (token.equals("CREATE") && st.hasMoreTokens())
			{
				token = st.nextToken();
				if (token.equals("TABLE"))
				{
					scanStmt = true;
				}
			}
			else if (token.equals("ALTER") && st.hasMoreTokens())
			{
				token = st.nextToken();
				if (token.equals("TABLE"))
				{
					while (st.hasMoreTokens())
					{
						token = st.nextToken();
						if ((token.equals("ADD") || token.equals("MODIFY")) && st.hasMoreTokens())
						{
							scanStmt = true;
							token = st.nextToken();
							// Scanning stops at the first ADD COLUMN or MODIFY COLUMN; scanStmt is
							// already true by then.
							if (token.equals("COLUMN"))
							{
								break;
							}
						}
					}
				}
			}
		}
		start = 0;
		int idx = 0;
		cut = -1;
		int state = 0;
		int dots = 0;
		int dot1 = 0;
		int inquotes = -1;
		int edge = 0;

		// Name trimming runs only when the text contains a dot. Its first pass uses a tokenizer
		// that returns quote characters as their own tokens, so text between matching quotes is
		// copied untouched.
		if (stmt.indexOf(".") != -1)
		{
			StringTokenizer sqlParse = new StringTokenizer(stmt, "'\"", true);
			StringBuffer mungedStmt = new StringBuffer();
			String token;
			boolean quoted = false;
			boolean isSingle = false;

			while (sqlParse.hasMoreTokens())
			{
				token = sqlParse.nextToken();

				// A single quote opens a run that only another single quote closes, and the same
				// holds for double quotes; a quote of the other kind inside the run is ordinary
				// text.
				if (token.equals("'") || token.equals("\""))
				{
					if (!quoted)
					{
						if (token.equals("'"))
						{
							isSingle = true;
							quoted = true;
						}
						else
						{
							quoted = true;
						}
					}
					else if (isSingle)
					{
						if (token.equals("'"))
						{
							isSingle = false;
							quoted = false;
						}
					}
					else if (token.equals("\""))
					{
						quoted = false;
					}
				}

				idx = 0;

				if (!quoted)
				{
					// Outside quotes, a space just before a dot is removed when the dot is
					// followed by anything but whitespace or ')'. So "lib .tab" becomes "lib.tab",
					// while "x . y" is left alone.
					while ((idx = token.indexOf(" .", idx)) != -1)
					{
						int dotidx = token.indexOf(".", idx);
						if (((dotidx + 1) < token.length()) && token.charAt(dotidx + 1) != ' '
								&& token.charAt(dotidx + 1) != '\n' && token.charAt(dotidx + 1) != '\t'
								&& token.charAt(dotidx + 1) != '\f' && token.charAt(dotidx + 1) != '\r'
								&& token.charAt(dotidx + 1) != ')')
						{
							token = token.substring(0, idx) + token.substring(idx + 1);
						}
						else
						{
							idx++;
						}
					}
				}
				mungedStmt.append(token);
			}

			if (mungedStmt.length() > 0)
			{
				stmt = mungedStmt.toString();
			}

			// Second pass: a run of letters, digits, '_' and '.' outside quotes is one name. edge
			// marks where it starts and dot1 marks its first dot.
			idx = 0;
			char curChar = ' ';
			for (; idx < stmt.length(); idx++)
			{
				curChar = stmt.charAt(idx);
				if (curChar == '\'' || curChar == '"')
				{
					if (inquotes == -1)
					{
						inquotes = curChar;
					}
					else if (inquotes == curChar)
					{
						inquotes = -1;
					}
				}
				if ((Character.isLetterOrDigit(curChar) || curChar == '_' || curChar == '.') && inquotes == -1)
				{
					if (state == 0)
					{
						dots = 0;
						edge = idx;
						state = 1;
					}
					else if (curChar == '.')
					{
						if (++dots == 1)
						{
							dot1 = idx;
						}
					}
				}
				else if (state == 1)
				{
					// When a name with two or more dots ends, the part up to and including its
					// first dot is cut, so a.b.c becomes b.c, and the scan restarts from the
					// second character of the new text. A name with one dot, such as t.col, is
					// kept.
					if (dots > 1)
					{
						stmt = stmt.substring(0, edge) + stmt.substring(dot1 + 1);
						state = 0;
						idx = 0;
					}
					else
					{
						state = 0;
					}
				}
			}
			// A name that runs to the very end has no following character to end it inside the
			// loop, so it is cut here, once. For example, "FROM srv.lib.tab" at the end becomes
			// "FROM lib.tab".
			if (state == 1 && dots > 1)
			{
				stmt = stmt.substring(0, edge) + stmt.substring(dot1 + 1);
				state = 0;
				idx = 0;
			}
		}
		// Statements other than the CREATE and ALTER forms detected above are finished at this
		// point.
		if (!scanStmt)
		{
			return stmt; // Short Cut
		}

		/*
		 * Now, for table creates and alters, translate the column types
		 * integer, long, time, date, timestamp, datetime --> num format=...
		 */
		start = 0;
		// //////////////////// Do integer
		while (((idx = findFirstString(stmt, "INTEGER", start)) != -1)
				|| ((idx = findFirstString(stmt, "integer", start)) != -1))
		{
			// A match counts only as a whole word: the character before must be whitespace or '(',
			// and the one after must be whitespace, ',' or ')', or the word must end the text
			// after whitespace. So "(id INTEGER, x ...)" becomes "(id  num format=11.0 , x ...)",
			// while INTEGERS or MYINTEGER are skipped.
			start = idx;
			if (((Character.isWhitespace(stmt.charAt(start - 1)) || stmt.charAt(start - 1) == '('))
					&& ((stmt.length() > (start + 7))
							&& (Character.isWhitespace(stmt.charAt(start + 7)) || stmt.charAt(start + 7) == ','
									|| stmt.charAt(start + 7) == ')')))
			{
				stmt = stmt.substring(0, start) + " num format=11.0 " + stmt.substring(start + 7);
				// start moves past the old word's length and lands inside the longer replacement.
				// The rest of the replacement holds no INTEGER, so the search simply continues.
				start = start + 7;
			}

			else if (Character.isWhitespace(stmt.charAt(start - 1)) && stmt.length() == (start + 7))
			{
				stmt = stmt.substring(0, start) + " num format=11.0 ";
				start = start + 7;
			}
			else
			{
				start = start + 7;
			}
		}
		start = 0;
		// //////////////////// Do long
		while (((idx = findFirstString(stmt, "LONG", start)) != -1)
				|| ((idx = findFirstString(stmt, "long", start)) != -1))
		{
			// LONG follows the same whole-word rule and also becomes a "num format=11.0" column.
			start = idx;
			if (((Character.isWhitespace(stmt.charAt(start - 1)) || stmt.charAt(start - 1) == '('))
					&& ((stmt.length() > (start + 4))
							&& (Character.isWhitespace(stmt.charAt(start + 4)) || stmt.charAt(start + 4) == ','
									|| stmt.charAt(start + 4) == ')')))
			{
				stmt = stmt.substring(0, start) + " num format=11.0 " + stmt.substring(start + 4);
				start = start + 4;
			}

			else if (Character.isWhitespace(stmt.charAt(start - 1)) && stmt.length() == (start + 4))
			{
				stmt = stmt.substring(0, start) + " num format=11.0 ";
				start = start + 4;
			}
			else
			{
				start = start + 4;
			}
		}
		// /////////////// Do time
		start = 0;
		while (((idx = findFirstString(stmt, "TIME", start)) != -1)
				|| ((idx = findFirstString(stmt, "time", start)) != -1))
		{
			// TIME becomes "num format=time8.". The boundary rule keeps it from matching inside
			// TIMESTAMP or DATETIME, and when the rescan meets the inserted "time8." it is
			// preceded by '=' and skipped.
			start = idx;
			if (((Character.isWhitespace(stmt.charAt(start - 1)) || stmt.charAt(start - 1) == '('))
					&& ((stmt.length() > (start + 4))
							&& (Character.isWhitespace(stmt.charAt(start + 4)) || stmt.charAt(start + 4) == ','
									|| stmt.charAt(start + 4) == ')')))
			{
				stmt = stmt.substring(0, start) + " num format=time8. " + stmt.substring(start + 4);
				start = start + 4;
			}
			else if (Character.isWhitespace(stmt.charAt(start - 1)) && stmt.length() == (start + 4))
			{
				stmt = stmt.substring(0, start) + " num format=time8. ";
				start = start + 4;
			}
			else
			{
				start = start + 4;
			}
		}
		// /////////////// Do date
		start = 0;
		while (((idx = findFirstString(stmt, "DATE", start)) != -1)
				|| ((idx = findFirstString(stmt, "date", start)) != -1))
		{
			// DATE becomes "num format=date9." under the same rule; inside DATETIME it is skipped
			// because 'T' follows.
			start = idx;
			if (((Character.isWhitespace(stmt.charAt(start - 1)) || stmt.charAt(start - 1) == '('))
					&& ((stmt.length() > (start + 4))
							&& (Character.isWhitespace(stmt.charAt(start + 4)) || stmt.charAt(start + 4) == ','
									|| stmt.charAt(start + 4) == ')')))
			{
				stmt = stmt.substring(0, start) + " num format=date9. " + stmt.substring(start + 4);
				start = start + 4;
			}
			else if (Character.isWhitespace(stmt.charAt(start - 1)) && stmt.length() == (start + 4))
			{
				stmt = stmt.substring(0, start) + " num format=date9. ";
				start = start + 4;
			}
			else
			{
				start = start + 4;
			}
		}
		// //////////////////// Do timestamp
		start = 0;
		while (((idx = findFirstString(stmt, "TIMESTAMP", start)) != -1)
				|| ((idx = findFirstString(stmt, "timestamp", start)) != -1))
		{
			// TIMESTAMP within the text becomes datetime19.2, but at the very end it becomes
			// datetime19. with no decimals. The inserted "datetime" is preceded by '=', so the
			// following DATETIME pass leaves it alone.
			start = idx;
			if (((Character.isWhitespace(stmt.charAt(start - 1)) || stmt.charAt(start - 1) == '('))
					&& ((stmt.length() > (start + 9))
							&& (Character.isWhitespace(stmt.charAt(start + 9)) || stmt.charAt(start + 9) == ','
									|| stmt.charAt(start + 9) == ')')))
			{
				stmt = stmt.substring(0, start) + " num format=datetime19.2 " + stmt.substring(start + 9);
				start = start + 9;
			}
			else if (Character.isWhitespace(stmt.charAt(start - 1)) && stmt.length() == (start + 9))
			{
				stmt = stmt.substring(0, start) + " num format=datetime19. ";
				start = start + 9;
			}
			else
			{
				start = start + 9;
			}
		}
		// ///////////////// Do datetime
		start = 0;
		while (((idx = findFirstString(stmt, "DATETIME", start)) != -1)
				|| ((idx = findFirstString(stmt, "datetime", start)) != -1))
		{
			// DATETIME has the same split between datetime19.2 and, at the end of the text,
			// datetime19.
			start = idx;
			if (((Character.isWhitespace(stmt.charAt(start - 1)) || stmt.charAt(start - 1) == '('))
					&& ((stmt.length() > (start + 8))
							&& (Character.isWhitespace(stmt.charAt(start + 8)) || stmt.charAt(start + 8) == ','
									|| stmt.charAt(start + 8) == ')')))
			{
				stmt = stmt.substring(0, start) + " num format=datetime19.2 " + stmt.substring(start + 8);
				start = start + 8;
			}
			else if (Character.isWhitespace(stmt.charAt(start - 1)) && stmt.length() == (start + 8))
			{
				stmt = stmt.substring(0, start) + " num format=datetime19. ";
				start = start + 8;
			}
			else
			{
				start = start + 8;
			}
		}
		return stmt;
	}

	/**
	 * Same escape expansion and column type translation as sasifyDefault, but with no name
	 * trimming: dotted names such as a.b.c and spaces before dots stay as written. Some malformed
	 * concat calls report malformedConcatFunction here where sasifyDefault reports
	 * malformedFunction.
	 */
	private String sasifyNone(String stmt) throws SQLException
	{
		int monthIndex;
		String sub1 = "";
		String sub2 = "";
		String sub3 = "";
		String temps = "";
		int start = 0;
		int cut = 0;
		int end;
		int type;
		int lastBrace;

		/*
		 * Process a sql call {...}
		 */
		stmt = stmt.trim();
		while ((lastBrace = findLastString(stmt, "{")) > 0)
		{
			int nested = 0;
			int idx = 0;
			int inquotes = -1;

			start = lastBrace;

			int endloc = findFirstString(stmt, "}", start);
			if (endloc == -1)
			{
				throw new MVASQLException(MessageCode.MVAStatement_malformedStatement);
			}
			end = endloc;

			sub1 = stmt.substring(0, start);
			sub1 = sub1.trim();
			sub2 = stmt.substring(start + 1, end);
			sub2 = sub2.trim();
			if (end + 1 < stmt.length())
			{
				sub3 = stmt.substring(end + 1);
				sub3 = sub3.trim();
			}
			else
			{
				sub3 = "";
			}
			/*
			 * Classify the escape by its leading keyword: d date, t time, ts timestamp, fn function,
			 * oj outer join, escape escape character.
			 */
			temps = sub2.toLowerCase();
			type = 0;
			// The first two characters are read directly, so this variant expects escape content
			// of at least two characters.
			if ((temps.charAt(0) == 't') && (temps.charAt(1) == 's'))
			{
				type = TIMESTAMP_TYPE;
			}
			if ((temps.charAt(0) == 'f') && (temps.charAt(1) == 'n'))
			{
				type = FUNCTION_TYPE;
			}
			if ((temps.charAt(0) == 't') && (temps.charAt(1) != 's'))
			{
				type = TIME_TYPE;
			}
			if ((temps.charAt(0) == 'd'))
			{
				type = DATE_TYPE;
			}
			if ((temps.charAt(0) == 'o') && (temps.charAt(1) == 'j'))
			{
				type = OUTER_JOIN_TYPE;
			}
			if (temps.startsWith("escape ", 0))
			{
				type = ESCAPE_TYPE;
			}
			switch (type)
			{
			/*
			 * date only
			 */
			case DATE_TYPE:
				// Date, time and timestamp literals are rebuilt exactly as in sasifyDefault, so {d
				// 'yyyy-mm-dd'} becomes 'ddMONyyyy'd.
				sub2 = sub2.substring(1);
				sub2 = sub2.trim();
				if (sub2.length() < 12)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedDate);
				}
				if ((sub2.charAt(0) != '\'') || (sub2.charAt(11) != '\'')) // we can accept only this format for Date {d
																			// 'yyyy-mm-dd'}
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedDate);
				}
				monthIndex = (Integer.valueOf(sub2.substring(6, 8))).intValue();
				if (monthIndex < 1 || monthIndex > 12)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedDate);
				}
				stmt = sub1 + " '" + sub2.substring(9, 11) + MONTHS.get(monthIndex) + sub2.substring(1, 5)
						+ "'d " + sub3;
				break;

			/*
			 * End case Date
			 * Case 2 time only
			 */
			case TIME_TYPE:
				sub2 = sub2.substring(1);
				sub2 = sub2.trim();
				if (sub2.length() < 10)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedTime);
				}
				if ((sub2.charAt(0) != '\'') || (sub2.charAt(9) != '\'')) // we can accept only this format for Time {t
																			// 'hh:mi:ss'}
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedTime);
				}
				stmt = sub1 + " " + sub2.substring(0) + "t " + sub3;
				break;

			/*
			 * end case Time
			 * Case 3,
			 * Timestamp
			 */
			case TIMESTAMP_TYPE:
				sub2 = sub2.substring(2);
				sub2 = sub2.trim();
				if (sub2.length() < 21)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedTimeStamp);
				}
				if (sub2.charAt(0) != '\'')
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedTimeStamp);
				}
				int quoteIdx = sub2.indexOf('\'', 1);
				if (quoteIdx < 20)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedTimeStamp);
				}
				monthIndex = (Integer.valueOf(sub2.substring(6, 8))).intValue();
				if (monthIndex < 1 || monthIndex > 12)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedTimeStamp);
				}

				stmt = sub1 + " '" + sub2.substring(9, 11) + MONTHS.get(monthIndex) + sub2.substring(1, 5)
						+ ":" + sub2.substring(12) + "dt " + sub3;
				break;

			/*
			 * End case timestamp
			 * Functions
			 * Find the first ( before parms, if no ( then error
			 */
			case FUNCTION_TYPE:
				sub2 = sub2.substring(2);
				sub2 = sub2.trim();
				start = findFirstString(sub2, "(", 0);
				if (start == -1)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedFunction);
				}
				/*
				 * Look up the function name and replace it with the SAS function; some functions need their
				 * arguments reworked as well.
				 */
				temps = sub2.substring(0, start);
				temps = temps.toUpperCase();
				// Function lookup and the argument rewrites match sasifyDefault case by case.
				FuncEntry funcEntry = sasfns.get(temps);
				if (funcEntry == null || funcEntry.sasFn == null)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedFunction);
				}

				sub2 = funcEntry.sasFn + sub2.substring(start);
				if (funcEntry != null)
				{
					if (funcEntry.specialHandling != 0)
					{
						switch (funcEntry.specialHandling)
						{
						case 1: /*
								 * concat
								 * String1 || String2 concat func: return string concats a set of params into
								 * single string
								 */
							start = findFirstString(sub2, "(", 0);
							if (start == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedConcatFunction);
							}
							idx = start + 1;
							cut = -1;
							inquotes = -1;
							nested = 0;
							for (int length = sub2.length(); idx < length; idx++)
							{
								if (sub2.charAt(idx) == '(')
								{
									nested++;
								}

								if (sub2.charAt(idx) == ')')
								{
									nested--;
								}

								if (sub2.charAt(idx) == '\'' || sub2.charAt(idx) == '"')
								{
									if (inquotes == -1)
									{
										inquotes = sub2.charAt(idx);
									}
									else if (inquotes == sub2.charAt(idx))
									{
										inquotes = -1;
									}
								}
								if (sub2.charAt(idx) == ',' && inquotes == -1 && nested == 0)
								{
									cut = idx;
									break;
								}
							}
							if (cut == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedFunction);
							}
							String temp1 = sub2.substring(start + 1, cut) + " || ";
							start = findLastString(sub2.substring(cut + 1), ")");
							if (start == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedConcatFunction);
							}
							start = findLastString(sub2, ")");
							String temp2 = sub2.substring(cut + 1, start);
							if (temp2.equals(""))
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedConcatFunction);
							}
							sub2 = temp1 + temp2;
							break;

						/*
						 * case 2 LEFT
						 * SUBSTR (ABC, 1)
						 * left function: return string from left
						 */
						case 2:
							start = 0;
							idx = 0;
							cut = -1;
							inquotes = -1;
							nested = -1;
							for (int length = sub2.length(); idx < length; idx++)
							{
								if (sub2.charAt(idx) == '(')
								{
									nested++;
								}

								if (sub2.charAt(idx) == ')')
								{
									nested--;
								}

								if (sub2.charAt(idx) == '\'' || sub2.charAt(idx) == '"')
								{
									if (inquotes == -1)
									{
										inquotes = sub2.charAt(idx);
									}
									else if (inquotes == sub2.charAt(idx))
									{
										inquotes = -1;
									}
								}
								if (sub2.charAt(idx) == ',' && inquotes == -1 && nested == 0)
								{
									cut = idx;
									break;
								}
							}
							if (cut == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedLeftFunction);
							}
							sub2 = sub2.substring(0, cut) + ",1" + sub2.substring(cut);
							break;

						/*
						 * end case 2 LEFT function
						 * Case 3 LTRIM
						 */
						case 3:
							// close the extra paren opened by TRIM(LEFT
							sub2 = sub2 + ")";
							break;

						/*
						 * End case 3 LTRIM
						 * Case 4 : repeat function () sometimes 0 blanks
						 */
						case 4:
							start = 0;
							idx = 0;
							cut = -1;
							inquotes = -1;
							nested = 0;
							for (int length = sub2.length(); idx < length; idx++)
							{
								if (sub2.charAt(idx) == '(')
								{
									nested++;
								}

								if (sub2.charAt(idx) == ')')
								{
									nested--;
								}

								if (sub2.charAt(idx) == '\'' || sub2.charAt(idx) == '"')
								{
									if (inquotes == -1)
									{
										inquotes = sub2.charAt(idx);
									}
									else if (inquotes == sub2.charAt(idx))
									{
										inquotes = -1;
									}
								}
								if (sub2.charAt(idx) == ')' && inquotes == -1 && nested == 0)
								{
									cut = idx;
									break;
								}
							}
							if (cut == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedRepeatFunction);
							}
							sub2 = sub2.substring(0, cut) + "-1" + sub2.substring(cut);
							break;

						/*
						 * End case 4
						 * Case 5 space
						 */
						case 5:
							start = findFirstString(sub2, "(", 0);
							if (start == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedSpaceFunction);
							}
							sub2 = sub2.substring(0, start + 1) + "' ',(" + sub2.substring(start + 1) + "-1)";
							break;

						/*
						 * End case 5 space
						 * Case 6 power
						 * power(,) to x**y
						 */
						case 6:
							start = 0;
							idx = 0;
							cut = -1;
							inquotes = -1;
							nested = -2;
							for (int length = sub2.length(); idx < length; idx++)
							{
								if (sub2.charAt(idx) == '(')
								{
									nested++;
								}

								if (sub2.charAt(idx) == ')')
								{
									nested--;
								}

								if (sub2.charAt(idx) == '\'' || sub2.charAt(idx) == '"')
								{
									if (inquotes == -1)
									{
										inquotes = sub2.charAt(idx);
									}
									else if (inquotes == sub2.charAt(idx))
									{
										inquotes = -1;
									}
								}
								if (sub2.charAt(idx) == ',' && inquotes == -1 && nested == 0)
								{
									cut = idx;
									break;
								}
							}
							if (cut == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedPowerFunction);
							}
							sub2 = sub2.substring(0, cut) + ")**(" + sub2.substring(cut + 1) + ")";
							break;
						/*
						 * end case 6
						 * case 7 rand
						 * rand() rand(0)
						 */
						case 7:
							start = findFirstString(sub2, "(", 0);
							if (start == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedFunction);
							}
							cut = findLastString(sub2, ")");
							if (cut == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedFunction);
							}
							if ((cut - start) == 1)
							{
								sub2 = sub2.substring(0, start + 1) + "0" + sub2.substring(start + 1);
							}
							break;

						/*
						 * end case 7
						 * 
						 * case 8 round
						 * round(xxx,y)
						 * round(xxx,10**-(y))
						 */
						case 8:
							start = 0;
							idx = 0;
							cut = -1;
							inquotes = -1;
							nested = -1;
							for (int length = sub2.length(); idx < length; idx++)
							{
								if (sub2.charAt(idx) == '(')
								{
									nested++;
								}

								if (sub2.charAt(idx) == ')')
								{
									nested--;
								}

								if (sub2.charAt(idx) == '\'' || sub2.charAt(idx) == '"')
								{
									if (inquotes == -1)
									{
										inquotes = sub2.charAt(idx);
									}
									else if (inquotes == sub2.charAt(idx))
									{
										inquotes = -1;
									}
								}
								if (sub2.charAt(idx) == ',' && inquotes == -1 && nested == 0)
								{
									cut = idx;
									break;
								}
							}
							if (cut == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedRoundFunction);
							}
							sub2 = sub2.substring(0, cut + 1) + "10**-(" + sub2.substring(cut + 1) + ")";
							break;

						/*
						 * end case 8
						 * case 9 Day name
						 */
						case 9:
							start = findLastString(sub2, ")");
							if (start == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedDayNameFunction);
							}
							sub2 = sub2.substring(0, start) + ", DowName.)" + sub2.substring(start);
							break;

						/*
						 * end case 9
						 * case 10 DayOfYear
						 */
						case 10:
							start = findLastString(sub2, ")");
							if (start == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedDayOfYearFunction);
							}
							sub2 = sub2 + ", 1000)";
							break;

						/*
						 * Case 11
						 * change month name
						 */
						case 11:
							start = findLastString(sub2, ")");
							if (start == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedChangeMonthName);
							}
							sub2 = sub2.substring(0, start) + ", MonName.)" + sub2.substring(start);
							break;

						default:
							throw new MVASQLException(MessageCode.MVAStatement_undefinedFunction);
						} // End Switch
					}
				}
				stmt = sub1 + " " + sub2 + " " + sub3;
				stmt = stmt.trim();
				break;

			/*
			 * End case function
			 * case 5, outer join, just knock off oj
			 */
			case OUTER_JOIN_TYPE:
				sub2 = sub2.substring(2);
				sub2 = sub2.trim();
				temps = sub2.toUpperCase();
				start = findFirstString(temps, "OUTER", 0);
				if (start == -1)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedOuterJoin);
				}
				stmt = sub1 + " " + sub2.substring(0, start) + sub2.substring(start + 5) + " " + sub3;
				break;

			/*
			 * end case outer join
			 * case 6
			 * escape
			 */
			case ESCAPE_TYPE:
				start = sub2.indexOf('\'');
				if (start == -1 || sub2.length() < start + 2)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedEscape);
				}
				if (sub2.charAt(start + 2) != '\'')
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedEscape);
				}
				char escapeChar = sub2.charAt(start + 1);
				temps = sub1 + " " + sub3;
				String newStmt = "";
				idx = 0;
				int curEscape = -2;
				inquotes = -1;
				for (int length = temps.length(); idx < length; idx++)
				{
					if (temps.charAt(idx) == '\'' || temps.charAt(idx) == '"')
					{
						if (inquotes == -1)
						{
							inquotes = temps.charAt(idx);
						}
						else if (inquotes == temps.charAt(idx))
						{
							inquotes = -1;
						}
					}
					if (inquotes != -1 && temps.charAt(idx) == escapeChar && idx != curEscape + 1)
					{
						curEscape = idx;
						continue;
					}
					newStmt = newStmt + temps.charAt(idx);
				}
				stmt = newStmt.trim();
				break;
			/*
			 * End case escape
			 */
			default:
				return stmt;
			} // End Switch
		} // End While

		// Here the statement goes straight from escape expansion to the CREATE/ALTER check, with
		// no dot handling between them.
		boolean scanStmt = false;
		temps = stmt.toUpperCase();
		StringTokenizer st = new StringTokenizer(temps, " ");

		if (st.hasMoreTokens())
		{
			String token = st.nextToken();
			if (token.equals("CREATE") && st.hasMoreTokens())
			{
				token = st.nextToken();
				if (token.equals("TABLE"))
				{
					scanStmt = true;
				}
			}
			else if (token.equals("ALTER") && st.hasMoreTokens())
			{
				token = st.nextToken();
				if (token.equals("TABLE"))
				{
					while (st.hasMoreTokens())
					{
						token = st.nextToken();
						if ((token.equals("ADD") || token.equals("MODIFY")) && st.hasMoreTokens())
						{
							scanStmt = true;
							token = st.nextToken();
							if (token.equals("COLUMN"))
							{
								break;
							}
						}
					}
				}
			}
		}
		if (!scanStmt)
		{
			return stmt; // Short Cut
		}

		/*
		 * Now, for table creates and alters, translate the column types
		 * integer, long, time, date, timestamp, datetime --> num format=...
		 */
		start = 0;
		int idx;
		// //////////////////// Do integer
		while (((idx = findFirstString(stmt, "INTEGER", start)) != -1)
				|| ((idx = findFirstString(stmt, "integer", start)) != -1))
		{
			// Whole-word INTEGER and LONG become "num format=11.0", TIME becomes time8., DATE
			// becomes date9., and TIMESTAMP and DATETIME become datetime19.2, or datetime19. at
			// the end of the text, as in sasifyDefault.
			start = idx;
			if (((Character.isWhitespace(stmt.charAt(start - 1)) || stmt.charAt(start - 1) == '('))
					&& ((stmt.length() > (start + 7))
							&& (Character.isWhitespace(stmt.charAt(start + 7)) || stmt.charAt(start + 7) == ','
									|| stmt.charAt(start + 7) == ')')))
			{
				stmt = stmt.substring(0, start) + " num format=11.0 " + stmt.substring(start + 7);
				start = start + 7;
			}

			else if (Character.isWhitespace(stmt.charAt(start - 1)) && stmt.length() == (start + 7))
			{
				stmt = stmt.substring(0, start) + " num format=11.0 ";
				start = start + 7;
			}
			else
			{
				start = start + 7;
			}
		}
		start = 0;
		// //////////////////// Do long
		while (((idx = findFirstString(stmt, "LONG", start)) != -1)
				|| ((idx = findFirstString(stmt, "long", start)) != -1))
		{
			start = idx;
			if (((Character.isWhitespace(stmt.charAt(start - 1)) || stmt.charAt(start - 1) == '('))
					&& ((stmt.length() > (start + 4))
							&& (Character.isWhitespace(stmt.charAt(start + 4)) || stmt.charAt(start + 4) == ','
									|| stmt.charAt(start + 4) == ')')))
			{
				stmt = stmt.substring(0, start) + " num format=11.0 " + stmt.substring(start + 4);
				start = start + 4;
			}

			else if (Character.isWhitespace(stmt.charAt(start - 1)) && stmt.length() == (start + 4))
			{
				stmt = stmt.substring(0, start) + " num format=11.0 ";
				start = start + 4;
			}
			else
			{
				start = start + 4;
			}
		}
		// /////////////// Do time
		start = 0;
		while (((idx = findFirstString(stmt, "TIME", start)) != -1)
				|| ((idx = findFirstString(stmt, "time", start)) != -1))
		{
			start = idx;
			if (((Character.isWhitespace(stmt.charAt(start - 1)) || stmt.charAt(start - 1) == '('))
					&& ((stmt.length() > (start + 4))
							&& (Character.isWhitespace(stmt.charAt(start + 4)) || stmt.charAt(start + 4) == ','
									|| stmt.charAt(start + 4) == ')')))
			{
				stmt = stmt.substring(0, start) + " num format=time8. " + stmt.substring(start + 4);
				start = start + 4;
			}
			else if (Character.isWhitespace(stmt.charAt(start - 1)) && stmt.length() == (start + 4))
			{
				stmt = stmt.substring(0, start) + " num format=time8. ";
				start = start + 4;
			}
			else
			{
				start = start + 4;
			}
		}
		// /////////////// Do date
		start = 0;
		while (((idx = findFirstString(stmt, "DATE", start)) != -1)
				|| ((idx = findFirstString(stmt, "date", start)) != -1))
		{
			start = idx;
			if (((Character.isWhitespace(stmt.charAt(start - 1)) || stmt.charAt(start - 1) == '('))
					&& ((stmt.length() > (start + 4))
							&& (Character.isWhitespace(stmt.charAt(start + 4)) || stmt.charAt(start + 4) == ','
									|| stmt.charAt(start + 4) == ')')))
			{
				stmt = stmt.substring(0, start) + " num format=date9. " + stmt.substring(start + 4);
				start = start + 4;
			}
			else if (Character.isWhitespace(stmt.charAt(start - 1)) && stmt.length() == (start + 4))
			{
				stmt = stmt.substring(0, start) + " num format=date9. ";
				start = start + 4;
			}
			else
			{
				start = start + 4;
			}
		}
		// //////////////////// Do timestamp
		start = 0;
		while (((idx = findFirstString(stmt, "TIMESTAMP", start)) != -1)
				|| ((idx = findFirstString(stmt, "timestamp", start)) != -1))
		{
			start = idx;
			if (((Character.isWhitespace(stmt.charAt(start - 1)) || stmt.charAt(start - 1) == '('))
					&& ((stmt.length() > (start + 9))
							&& (Character.isWhitespace(stmt.charAt(start + 9)) || stmt.charAt(start + 9) == ','
									|| stmt.charAt(start + 9) == ')')))
			{
				stmt = stmt.substring(0, start) + " num format=datetime19.2 " + stmt.substring(start + 9);
				start = start + 9;
			}
			else if (Character.isWhitespace(stmt.charAt(start - 1)) && stmt.length() == (start + 9))
			{
				stmt = stmt.substring(0, start) + " num format=datetime19. ";
				start = start + 9;
			}
			else
			{
				start = start + 9;
			}
		}
		// ///////////////// Do datetime
		start = 0;
		while (((idx = findFirstString(stmt, "DATETIME", start)) != -1)
				|| ((idx = findFirstString(stmt, "datetime", start)) != -1))
		{
			start = idx;
			if (((Character.isWhitespace(stmt.charAt(start - 1)) || stmt.charAt(start - 1) == '('))
					&& ((stmt.length() > (start + 8))
							&& (Character.isWhitespace(stmt.charAt(start + 8)) || stmt.charAt(start + 8) == ','
									|| stmt.charAt(start + 8) == ')')))
			{
				stmt = stmt.substring(0, start) + " num format=datetime19.2 " + stmt.substring(start + 8);
				start = start + 8;
			}
			else if (Character.isWhitespace(stmt.charAt(start - 1)) && stmt.length() == (start + 8))
			{
				stmt = stmt.substring(0, start) + " num format=datetime19. ";
				start = start + 8;
			}
			else
			{
				start = start + 8;
			}
		}
		return stmt;
	}

	/**
	 * Same escape expansion and column type translation as sasifyDefault; only the first step of
	 * name trimming differs. The second step cuts multi-dot names with the same result as the
	 * default pass.
	 */
	private String sasifyV91(String stmt) throws SQLException
	{
		int monthIndex = 0;
		String sub1 = "";
		String sub2 = "";
		String sub3 = "";
		String temps = "";
		int start = 0;
		int cut = 0;
		int end;
		int type;
		int lastBrace;

		/*
		 * Process a sql call {...}
		 */
		stmt = stmt.trim();
		while ((lastBrace = findLastString(stmt, "{")) > 0)
		{
			int nested = 0;
			int idx = 0;
			int inquotes = -1;

			start = lastBrace;

			int endloc = findFirstString(stmt, "}", start);
			if (endloc == -1)
			{
				throw new MVASQLException(MessageCode.MVAStatement_malformedStatement);
			}
			end = endloc;

			sub1 = stmt.substring(0, start);
			sub1 = sub1.trim();
			sub2 = stmt.substring(start + 1, end);
			sub2 = sub2.trim();
			if (end + 1 < stmt.length())
			{
				sub3 = stmt.substring(end + 1);
				sub3 = sub3.trim();
			}
			else
			{
				sub3 = "";
			}
			/*
			 * Classify the escape by its leading keyword: d date, t time, ts timestamp, fn function,
			 * oj outer join, escape escape character.
			 */
			temps = sub2.toLowerCase();
			type = 0;
			if ((temps.charAt(0) == 't') && (temps.charAt(1) == 's'))
			{
				type = TIMESTAMP_TYPE;
			}
			if ((temps.charAt(0) == 'f') && (temps.charAt(1) == 'n'))
			{
				type = FUNCTION_TYPE;
			}
			if ((temps.charAt(0) == 't') && (temps.charAt(1) != 's'))
			{
				type = TIME_TYPE;
			}
			if ((temps.charAt(0) == 'd'))
			{
				type = DATE_TYPE;
			}
			if ((temps.charAt(0) == 'o') && (temps.charAt(1) == 'j'))
			{
				type = OUTER_JOIN_TYPE;
			}
			if (temps.startsWith("escape ", 0))
			{
				type = ESCAPE_TYPE;
			}
			switch (type)
			{
			/*
			 * date only
			 */
			case DATE_TYPE:
				sub2 = sub2.substring(1);
				sub2 = sub2.trim();
				if (sub2.length() < 12)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedDate);
				}
				if ((sub2.charAt(0) != '\'') || (sub2.charAt(11) != '\'')) // we can accept only this format for Date {d
																			// 'yyyy-mm-dd'}
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedDate);
				}
				monthIndex = (Integer.valueOf(sub2.substring(6, 8))).intValue();
				if (monthIndex < 1 || monthIndex > 12)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedDate);
				}
				stmt = sub1 + " '" + sub2.substring(9, 11) + MONTHS.get(monthIndex) + sub2.substring(1, 5)
						+ "'d " + sub3;
				break;

			/*
			 * End case Date
			 * Case 2 time only
			 */
			case TIME_TYPE:
				sub2 = sub2.substring(1);
				sub2 = sub2.trim();
				if (sub2.length() < 10)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedTime);
				}
				if ((sub2.charAt(0) != '\'') || (sub2.charAt(9) != '\'')) // we can accept only this format for Time {t
																			// 'hh:mi:ss'}
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedTime);
				}
				stmt = sub1 + " " + sub2.substring(0) + "t " + sub3;
				break;

			/*
			 * end case Time
			 * Case 3,
			 * Timestamp
			 */
			case TIMESTAMP_TYPE:
				sub2 = sub2.substring(2);
				sub2 = sub2.trim();
				if (sub2.length() < 21)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedTimeStamp);
				}
				if (sub2.charAt(0) != '\'')
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedTimeStamp);
				}
				int quoteIdx = sub2.indexOf('\'', 1);
				if (quoteIdx < 20)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedTimeStamp);
				}
				monthIndex = (Integer.valueOf(sub2.substring(6, 8))).intValue();
				if (monthIndex < 1 || monthIndex > 12)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedTimeStamp);
				}

				stmt = sub1 + " '" + sub2.substring(9, 11) + MONTHS.get(monthIndex) + sub2.substring(1, 5)
						+ ":" + sub2.substring(12) + "dt " + sub3;
				break;

			/*
			 * End case timestamp
			 * Functions
			 * Find the first ( before parms, if no ( then error
			 */
			case FUNCTION_TYPE:
				sub2 = sub2.substring(2);
				sub2 = sub2.trim();
				start = findFirstString(sub2, "(", 0);
				if (start == -1)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedFunction);
				}
				/*
				 * Look up the function name and replace it with the SAS function; some functions need their
				 * arguments reworked as well.
				 */
				temps = sub2.substring(0, start);
				temps = temps.toUpperCase();
				FuncEntry funcEntry = sasfns.get(temps);
				if (funcEntry == null || funcEntry.sasFn == null)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedFunction);
				}

				sub2 = funcEntry.sasFn + sub2.substring(start);
				if (funcEntry != null)
				{
					if (funcEntry.specialHandling != 0)
					{
						switch (funcEntry.specialHandling)
						{
						case 1: /*
								 * concat
								 * String1 || String2 concat func: return string concats a set of params into
								 * single string
								 */
							start = findFirstString(sub2, "(", 0);
							if (start == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedConcatFunction);
							}
							idx = start + 1;
							cut = -1;
							inquotes = -1;
							nested = 0;
							for (int length = sub2.length(); idx < length; idx++)
							{
								if (sub2.charAt(idx) == '(')
								{
									nested++;
								}

								if (sub2.charAt(idx) == ')')
								{
									nested--;
								}

								if (sub2.charAt(idx) == '\'' || sub2.charAt(idx) == '"')
								{
									if (inquotes == -1)
									{
										inquotes = sub2.charAt(idx);
									}
									else if (inquotes == sub2.charAt(idx))
									{
										inquotes = -1;
									}
								}
								if (sub2.charAt(idx) == ',' && inquotes == -1 && nested == 0)
								{
									cut = idx;
									break;
								}
							}
							if (cut == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedFunction);
							}
							String temp1 = sub2.substring(start + 1, cut) + " || ";
							start = findLastString(sub2.substring(cut + 1), ")");
							if (start == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedConcatFunction);
							}
							start = findLastString(sub2, ")");
							String temp2 = sub2.substring(cut + 1, start);
							if (temp2.equals(""))
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedConcatFunction);
							}
							sub2 = temp1 + temp2;
							break;

						/*
						 * case 2 LEFT
						 * SUBSTR (ABC, 1)
						 * left function: return string from left
						 */
						case 2:
							start = 0;
							idx = 0;
							cut = -1;
							inquotes = -1;
							nested = -1;
							for (int length = sub2.length(); idx < length; idx++)
							{
								if (sub2.charAt(idx) == '(')
								{
									nested++;
								}

								if (sub2.charAt(idx) == ')')
								{
									nested--;
								}

								if (sub2.charAt(idx) == '\'' || sub2.charAt(idx) == '"')
								{
									if (inquotes == -1)
									{
										inquotes = sub2.charAt(idx);
									}
									else if (inquotes == sub2.charAt(idx))
									{
										inquotes = -1;
									}
								}
								if (sub2.charAt(idx) == ',' && inquotes == -1 && nested == 0)
								{
									cut = idx;
									break;
								}
							}
							if (cut == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedLeftFunction);
							}
							sub2 = sub2.substring(0, cut) + ",1" + sub2.substring(cut);
							break;

						/*
						 * end case 2 LEFT function
						 * Case 3 LTRIM
						 */
						case 3:
							// close the extra paren opened by TRIM(LEFT
							sub2 = sub2 + ")";
							break;

						/*
						 * End case 3 LTRIM
						 * Case 4 : repeat function () sometimes 0 blanks
						 */
						case 4:
							start = 0;
							idx = 0;
							cut = -1;
							inquotes = -1;
							nested = 0;
							for (int length = sub2.length(); idx < length; idx++)
							{
								if (sub2.charAt(idx) == '(')
								{
									nested++;
								}

								if (sub2.charAt(idx) == ')')
								{
									nested--;
								}

								if (sub2.charAt(idx) == '\'' || sub2.charAt(idx) == '"')
								{
									if (inquotes == -1)
									{
										inquotes = sub2.charAt(idx);
									}
									else if (inquotes == sub2.charAt(idx))
									{
										inquotes = -1;
									}
								}
								if (sub2.charAt(idx) == ')' && inquotes == -1 && nested == 0)
								{
									cut = idx;
									break;
								}
							}
							if (cut == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedRepeatFunction);
							}
							sub2 = sub2.substring(0, cut) + "-1" + sub2.substring(cut);
							break;

						/*
						 * End case 4
						 * Case 5 space
						 */
						case 5:
							start = findFirstString(sub2, "(", 0);
							if (start == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedSpaceFunction);
							}
							sub2 = sub2.substring(0, start + 1) + "' ',(" + sub2.substring(start + 1) + "-1)";
							break;

						/*
						 * End case 5 space
						 * Case 6 power
						 * power(,) to x**y
						 */
						case 6:
							start = 0;
							idx = 0;
							cut = -1;
							inquotes = -1;
							nested = -2;
							for (int length = sub2.length(); idx < length; idx++)
							{
								if (sub2.charAt(idx) == '(')
								{
									nested++;
								}

								if (sub2.charAt(idx) == ')')
								{
									nested--;
								}

								if (sub2.charAt(idx) == '\'' || sub2.charAt(idx) == '"')
								{
									if (inquotes == -1)
									{
										inquotes = sub2.charAt(idx);
									}
									else if (inquotes == sub2.charAt(idx))
									{
										inquotes = -1;
									}
								}
								if (sub2.charAt(idx) == ',' && inquotes == -1 && nested == 0)
								{
									cut = idx;
									break;
								}
							}
							if (cut == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedPowerFunction);
							}
							sub2 = sub2.substring(0, cut) + ")**(" + sub2.substring(cut + 1) + ")";
							break;
						/*
						 * end case 6
						 * case 7 rand
						 * rand() rand(0)
						 */
						case 7:
							start = findFirstString(sub2, "(", 0);
							if (start == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedFunction);
							}
							cut = findLastString(sub2, ")");
							if (cut == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedFunction);
							}
							if ((cut - start) == 1)
							{
								sub2 = sub2.substring(0, start + 1) + "0" + sub2.substring(start + 1);
							}
							break;

						/*
						 * end case 7
						 * 
						 * case 8 round
						 * round(xxx,y)
						 * round(xxx,10**-(y))
						 */
						case 8:
							start = 0;
							idx = 0;
							cut = -1;
							inquotes = -1;
							nested = -1;
							for (int length = sub2.length(); idx < length; idx++)
							{
								if (sub2.charAt(idx) == '(')
								{
									nested++;
								}

								if (sub2.charAt(idx) == ')')
								{
									nested--;
								}

								if (sub2.charAt(idx) == '\'' || sub2.charAt(idx) == '"')
								{
									if (inquotes == -1)
									{
										inquotes = sub2.charAt(idx);
									}
									else if (inquotes == sub2.charAt(idx))
									{
										inquotes = -1;
									}
								}
								if (sub2.charAt(idx) == ',' && inquotes == -1 && nested == 0)
								{
									cut = idx;
									break;
								}
							}
							if (cut == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedRoundFunction);
							}
							sub2 = sub2.substring(0, cut + 1) + "10**-(" + sub2.substring(cut + 1) + ")";
							break;

						/*
						 * end case 8
						 * case 9 Day name
						 */
						case 9:
							start = findLastString(sub2, ")");
							if (start == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedDayNameFunction);
							}
							sub2 = sub2.substring(0, start) + ", DowName.)" + sub2.substring(start);
							break;

						/*
						 * end case 9
						 * case 10 DayOfYear
						 */
						case 10:
							start = findLastString(sub2, ")");
							if (start == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedDayOfYearFunction);
							}
							sub2 = sub2 + ", 1000)";
							break;

						/*
						 * Case 11
						 * change month name
						 */
						case 11:
							start = findLastString(sub2, ")");
							if (start == -1)
							{
								throw new MVASQLException(MessageCode.MVAStatement_malformedChangeMonthName);
							}
							sub2 = sub2.substring(0, start) + ", MonName.)" + sub2.substring(start);
							break;

						default:
							throw new MVASQLException(MessageCode.MVAStatement_undefinedFunction);
						} // End Switch
					}
				}
				stmt = sub1 + " " + sub2 + " " + sub3;
				stmt = stmt.trim();
				break;

			/*
			 * End case function
			 * case 5, outer join, just knock off oj
			 */
			case OUTER_JOIN_TYPE:
				sub2 = sub2.substring(2);
				sub2 = sub2.trim();
				temps = sub2.toUpperCase();
				start = findFirstString(temps, "OUTER", 0);
				if (start == -1)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedOuterJoin);
				}
				stmt = sub1 + " " + sub2.substring(0, start) + sub2.substring(start + 5) + " " + sub3;
				break;

			/*
			 * end case outer join
			 * case 6
			 * escape
			 */
			case ESCAPE_TYPE:
				start = sub2.indexOf('\'');
				if (start == -1 || sub2.length() < start + 2)
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedEscape);
				}
				if (sub2.charAt(start + 2) != '\'')
				{
					throw new MVASQLException(MessageCode.MVAStatement_malformedEscape);
				}
				char escapeChar = sub2.charAt(start + 1);
				temps = sub1 + " " + sub3;
				String newStmt = "";
				idx = 0;
				int curEscape = -2;
				inquotes = -1;
				for (int length = temps.length(); idx < length; idx++)
				{
					if (temps.charAt(idx) == '\'' || temps.charAt(idx) == '"')
					{
						if (inquotes == -1)
						{
							inquotes = temps.charAt(idx);
						}
						else if (inquotes == temps.charAt(idx))
						{
							inquotes = -1;
						}
					}
					if (inquotes != -1 && temps.charAt(idx) == escapeChar && idx != curEscape + 1)
					{
						curEscape = idx;
						continue;
					}
					newStmt = newStmt + temps.charAt(idx);
				}
				stmt = newStmt.trim();
				break;
			/*
			 * End case escape
			 */
			default:
				return stmt;
			} // End Switch
		} // End While

		/*
		 * General SQL - strip the leading qualifier from names with more than one dot
		 */
		boolean scanStmt = false;
		temps = stmt.toUpperCase();
		StringTokenizer st = new StringTokenizer(temps, " ");

		if (st.hasMoreTokens())
		{
			String token = st.nextToken();
			if (token.equals("CREATE") && st.hasMoreTokens())
			{
				token = st.nextToken();
				if (token.equals("TABLE"))
				{
					scanStmt = true;
				}
			}
			else if (token.equals("ALTER") && st.hasMoreTokens())
			{
				token = st.nextToken();
				if (token.equals("TABLE"))
				{
					while (st.hasMoreTokens())
					{
						token = st.nextToken();
						if ((token.equals("ADD") || token.equals("MODIFY")) && st.hasMoreTokens())
						{
							scanStmt = true;
							token = st.nextToken();
							if (token.equals("COLUMN"))
							{
								break;
							}
						}
					}
				}
			}
		}
		start = 0;
		int idx = 0;
		cut = -1;
		int state = 0;
		int dots = 0;
		int dot1 = 0;
		int inquotes = -1;
		int edge = 0;

		if (stmt.indexOf(".") != -1)
		{
			// Quotes are not tracked in this loop: every " ." whose dot is followed by a non-space
			// character loses its space, inside or outside string literals.
			while ((idx = stmt.indexOf(" .", idx)) != -1)
			{
				int dotidx = stmt.indexOf(".", idx);
				if (((dotidx + 1) < (stmt.length())) && stmt.charAt(dotidx + 1) != ' ')
				{
					stmt = stmt.substring(0, idx) + stmt.substring(idx + 1);
				}
				else
				{
					idx++;
				}
			}
			idx = 0;
			char curChar = ' ';
			// Same name cutting as sasifyDefault with the tests inverted: any character that
			// cannot be part of a name, or any character inside quotes, ends the current name.
			for (; idx < stmt.length(); idx++)
			{
				curChar = stmt.charAt(idx);
				if (curChar == '\'' || curChar == '"')
				{
					if (inquotes == -1)
					{
						inquotes = curChar;
					}
					else if (inquotes == curChar)
					{
						inquotes = -1;
					}
				}
				if ((!Character.isLetterOrDigit(curChar) && curChar != '_' && (curChar != '.'))
						|| (inquotes != -1))
				{
					if (state == 1)
					{
						if (dots > 1)
						{
							stmt = stmt.substring(0, edge) + stmt.substring(dot1 + 1);
							state = 0;
							idx = 0;
						}
						else
						{
							state = 0;
						}
					}
					continue;
				}
				if (state == 0)
				{
					dots = 0;
					edge = idx;
					state = 1;
				}
				else if (curChar == '.' && ++dots == 1)
				{
					dot1 = idx;
				}
			}
			if (state == 1 && dots > 1)
			{
				stmt = stmt.substring(0, edge) + stmt.substring(dot1 + 1);
				state = 0;
				idx = 0;
			}
		}
		if (!scanStmt)
		{
			return stmt; // Short Cut
		}

		/*
		 * Now, for table creates and alters, translate the column types
		 * integer, long, time, date, timestamp, datetime --> num format=...
		 */
		start = 0;
		// //////////////////// Do integer
		while (((idx = findFirstString(stmt, "INTEGER", start)) != -1)
				|| ((idx = findFirstString(stmt, "integer", start)) != -1))
		{
			start = idx;
			if (((Character.isWhitespace(stmt.charAt(start - 1)) || stmt.charAt(start - 1) == '('))
					&& ((stmt.length() > (start + 7))
							&& (Character.isWhitespace(stmt.charAt(start + 7)) || stmt.charAt(start + 7) == ','
									|| stmt.charAt(start + 7) == ')')))
			{
				stmt = stmt.substring(0, start) + " num format=11.0 " + stmt.substring(start + 7);
				start = start + 7;
			}

			else if (Character.isWhitespace(stmt.charAt(start - 1)) && stmt.length() == (start + 7))
			{
				stmt = stmt.substring(0, start) + " num format=11.0 ";
				start = start + 7;
			}
			else
			{
				start = start + 7;
			}
		}
		start = 0;
		// //////////////////// Do long
		while (((idx = findFirstString(stmt, "LONG", start)) != -1)
				|| ((idx = findFirstString(stmt, "long", start)) != -1))
		{
			start = idx;
			if (((Character.isWhitespace(stmt.charAt(start - 1)) || stmt.charAt(start - 1) == '('))
					&& ((stmt.length() > (start + 4))
							&& (Character.isWhitespace(stmt.charAt(start + 4)) || stmt.charAt(start + 4) == ','
									|| stmt.charAt(start + 4) == ')')))
			{
				stmt = stmt.substring(0, start) + " num format=11.0 " + stmt.substring(start + 4);
				start = start + 4;
			}

			else if (Character.isWhitespace(stmt.charAt(start - 1)) && stmt.length() == (start + 4))
			{
				stmt = stmt.substring(0, start) + " num format=11.0 ";
				start = start + 4;
			}
			else
			{
				start = start + 4;
			}
		}
		// /////////////// Do time
		start = 0;
		while (((idx = findFirstString(stmt, "TIME", start)) != -1)
				|| ((idx = findFirstString(stmt, "time", start)) != -1))
		{
			start = idx;
			if (((Character.isWhitespace(stmt.charAt(start - 1)) || stmt.charAt(start - 1) == '('))
					&& ((stmt.length() > (start + 4))
							&& (Character.isWhitespace(stmt.charAt(start + 4)) || stmt.charAt(start + 4) == ','
									|| stmt.charAt(start + 4) == ')')))
			{
				stmt = stmt.substring(0, start) + " num format=time8. " + stmt.substring(start + 4);
				start = start + 4;
			}
			else if (Character.isWhitespace(stmt.charAt(start - 1)) && stmt.length() == (start + 4))
			{
				stmt = stmt.substring(0, start) + " num format=time8. ";
				start = start + 4;
			}
			else
			{
				start = start + 4;
			}
		}
		// /////////////// Do date
		start = 0;
		while (((idx = findFirstString(stmt, "DATE", start)) != -1)
				|| ((idx = findFirstString(stmt, "date", start)) != -1))
		{
			start = idx;
			if (((Character.isWhitespace(stmt.charAt(start - 1)) || stmt.charAt(start - 1) == '('))
					&& ((stmt.length() > (start + 4))
							&& (Character.isWhitespace(stmt.charAt(start + 4)) || stmt.charAt(start + 4) == ','
									|| stmt.charAt(start + 4) == ')')))
			{
				stmt = stmt.substring(0, start) + " num format=date9. " + stmt.substring(start + 4);
				start = start + 4;
			}
			else if (Character.isWhitespace(stmt.charAt(start - 1)) && stmt.length() == (start + 4))
			{
				stmt = stmt.substring(0, start) + " num format=date9. ";
				start = start + 4;
			}
			else
			{
				start = start + 4;
			}
		}
		// //////////////////// Do timestamp
		start = 0;
		while (((idx = findFirstString(stmt, "TIMESTAMP", start)) != -1)
				|| ((idx = findFirstString(stmt, "timestamp", start)) != -1))
		{
			start = idx;
			if (((Character.isWhitespace(stmt.charAt(start - 1)) || stmt.charAt(start - 1) == '('))
					&& ((stmt.length() > (start + 9))
							&& (Character.isWhitespace(stmt.charAt(start + 9)) || stmt.charAt(start + 9) == ','
									|| stmt.charAt(start + 9) == ')')))
			{
				stmt = stmt.substring(0, start) + " num format=datetime19.2 " + stmt.substring(start + 9);
				start = start + 9;
			}
			else if (Character.isWhitespace(stmt.charAt(start - 1)) && stmt.length() == (start + 9))
			{
				stmt = stmt.substring(0, start) + " num format=datetime19. ";
				start = start + 9;
			}
			else
			{
				start = start + 9;
			}
		}
		// ///////////////// Do datetime
		start = 0;
		while (((idx = findFirstString(stmt, "DATETIME", start)) != -1)
				|| ((idx = findFirstString(stmt, "datetime", start)) != -1))
		{
			start = idx;
			if (((Character.isWhitespace(stmt.charAt(start - 1)) || stmt.charAt(start - 1) == '('))
					&& ((stmt.length() > (start + 8))
							&& (Character.isWhitespace(stmt.charAt(start + 8)) || stmt.charAt(start + 8) == ','
									|| stmt.charAt(start + 8) == ')')))
			{
				stmt = stmt.substring(0, start) + " num format=datetime19.2 " + stmt.substring(start + 8);
				start = start + 8;
			}
			else if (Character.isWhitespace(stmt.charAt(start - 1)) && stmt.length() == (start + 8))
			{
				stmt = stmt.substring(0, start) + " num format=datetime19. ";
				start = start + 8;
			}
			else
			{
				start = start + 8;
			}
		}
		return stmt;
	}

	/**
	 * Scans forward from offset, toggling separate single- and double-quote flags at each quote,
	 * and matches token only where neither flag is set. Quote state starts clear at offset, so
	 * callers must start outside a literal. A first-character match that would need characters
	 * past the end returns -1 at once; for example, INTEGER in "... INTEG" gives -1.
	 */
	@SASScope
	protected int findFirstString(String stmt, String token, int offset)
	{

		boolean singleQuote = false;
		boolean doubleQuote = false;
		int curoffset = offset;
		int j;
		int len = stmt.length();
		int tlen = token.length() - 1;
		while (curoffset < len)
		{
			if (stmt.charAt(curoffset) == '\'')
			{
				if (singleQuote)
				{
					singleQuote = false;
				}
				else
				{
					singleQuote = true;
				}
			}
			if (stmt.charAt(curoffset) == '"')
			{
				if (doubleQuote)
				{
					doubleQuote = false;
				}
				else
				{
					doubleQuote = true;
				}
			}
			if (!singleQuote && !doubleQuote)
			{
				if (stmt.charAt(curoffset) == token.charAt(0))
				{
					for (j = 1; j <= tlen; j++)
					{
						if (curoffset + j > (len - 1))
							return -1;
						if (stmt.charAt(curoffset + j) != token.charAt(j))
							break;
					}
					// every character of the token matched
					if (j > tlen)
					{
						return curoffset;
					}
				}
			}
			curoffset++;
		}
		return -1;

	}

	/**
	 * Scans backward from the last character with the same quote flags, which works because a
	 * balanced quote pair toggles the same way from either end. Every caller here passes a
	 * one-character token, which matches on that character and returns its position.
	 */
	private int findLastString(String stmt, String token)
	{
		int curoffset = stmt.length() - 1;
		boolean singleQuote = false;
		boolean doubleQuote = false;
		int tlen = token.length() - 1;
		while (curoffset >= 0)
		{
			if (stmt.charAt(curoffset) == '\'')
			{
				if (singleQuote)
				{
					singleQuote = false;
				}
				else
				{
					singleQuote = true;
				}
			}
			if (stmt.charAt(curoffset) == '"')
			{
				if (doubleQuote)
				{
					doubleQuote = false;
				}
				else
				{
					doubleQuote = true;
				}
			}
			if (!singleQuote && !doubleQuote)
			{
				if (stmt.charAt(curoffset) == token.charAt(tlen))
				{
					int j;
					for (j = 1; j < tlen; j++)
					{
						if (curoffset - j < 0)
							return -1;
						if (stmt.charAt(curoffset - j) != token.charAt(tlen - j))
							break;
					}
					if (j >= tlen)
					{
						return (curoffset - tlen);
					}
				}
			}
			curoffset--;
		}
		return -1;

	}

	@SASScope
	public RIOUtil getRioUtil()
	{
		return rioUtil;
	}

	@Override
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
	{
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
	{
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public int executeUpdate(String sql, String[] columnNames) throws SQLException
	{
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
	{
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public boolean execute(String sql, int[] columnIndexes) throws SQLException
	{
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public boolean execute(String sql, String[] columnNames) throws SQLException
	{
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public ResultSet getGeneratedKeys() throws SQLException
	{
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public boolean getMoreResults(int current) throws SQLException
	{
		throw new MVASQLExceptionUnsupported();
	}

	/**
	 * Always reports CLOSE_CURSORS_AT_COMMIT; the statement has no holdability setting.
	 */
	@Override
	public int getResultSetHoldability() throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}

		return ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	@Nonnull
	MVAConnectionProperties getMVAConnectionProperties()
	{
		MVAConnectionProperties mvaConnProps = connection.getMVAConnectionProperties();
		assert mvaConnProps != null;
		return mvaConnProps;
	}

	/**
	 * Unlike the other accessors, this works on a closed statement, so callers can test the state
	 * without catching an exception.
	 */
	@Override
	public boolean isClosed() throws SQLException
	{
		return isClosed;
	}

	@Override
	public void closeOnCompletion() throws SQLException
	{
		throw new MVASQLExceptionUnsupported();
	}

	@Override
	public boolean isCloseOnCompletion() throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
		// the statement stays open when its result set closes
		return false;
	}

	/**
	 * Accepted and ignored on an open statement; isPoolable always answers false.
	 */
	@Override
	public void setPoolable(boolean poolable) throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}
	}

	@Override
	public boolean isPoolable() throws SQLException
	{
		if (this.isClosed)
		{
			throw new MVASQLException(MessageCode.MVAStatement_closed);
		}

		return false;
	}

	/**
	 * Succeeds only for a type this object already is, such as Statement or its own class, and
	 * returns this same object. A null class gets its own error code.
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		if (iface == null)
		{
			throw new MVASQLException(MessageCode.General_unwrapFailInputParameterIsNull);
		}
		if (iface.isAssignableFrom(this.getClass()))
		{
			return iface.cast(this);
		}
		throw new MVASQLException(MessageCode.General_unwrapFail, iface.getName(), this.getClass().getName());
	}

	/**
	 * For a non-null class, uses the same assignability test as unwrap, so unwrap succeeds exactly
	 * when this returns true.
	 */
	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		if (iface.isAssignableFrom(this.getClass()))
		{
			return true;
		}
		return false;
	}

	/**
	 * Only the libref is checked; the new MVADualResultSet gets this statement and the table,
	 * password and options as given.
	 */
	@Override
	public MVADualResultSet createDualResultSet(String libref, String tableName, String[] password, String options)
			throws SQLException
	{
		if (libref == null || libref.length() == 0)
		{
			throw new MVASQLException(MessageCode.MVAStatement_nullLibrefError);
		}
		else
		{
			return new MVADualResultSet(this, libref, tableName, password, options);
		}
	}

	/********************************************************************************************************************
	 * 
	 * NON JDBC RiO methods are here
	 * 
	 * 
	 *******************************************************************************************************************/

	public ResultSet getRioTable(String libref, String tableName) throws SQLException
	{
		// Delegates to getTable, so its libref check, version test and result set choice all
		// apply.
		return getTable(libref, tableName);
	}

	public ResultSet getRioTable(String libref, String tableName, String tableType, String[] password, String options)
			throws SQLException
	{
		return getTable(libref, tableName, tableType, password, options);
	}

	public ResultSet getDualRioTable(String libref, String tableName, String[] password, String options)
			throws SQLException
	{
		// Delegates to createDualResultSet, so the same libref check applies.
		return createDualResultSet(libref, tableName, password, options);
	}

	public void deleteRioTable(String libref, String tableName) throws SQLException
	{
		try
		{
			// The RIOException from deleteTable is converted with toSQLException, so this form
			// reports failures only as SQLException.
			deleteTable(libref, tableName);
		}
		catch (RIOException rioe)
		{
			throw rioe.toSQLException();
		}
	}

	public void deleteRioTable(String libref, String tableName, String tableType, String alterPassword)
			throws SQLException
	{
		try
		{
			deleteTable(libref, tableName, tableType, alterPassword);
		}
		catch (RIOException rioe)
		{
			throw rioe.toSQLException();
		}
	}

	/**
	 * Maps JDBC scalar function names to replacement text and a specialHandling code, both read by
	 * the FUNCTION_TYPE case of the sasify methods. Each name is stored in upper and lower case,
	 * sharing one FuncEntry. Entries with null text make a recognised function fail as
	 * malformedFunction.
	 */
	private static Hashtable<String, FuncEntry> sasfns = new Hashtable<>();
	// ///////////////// String Function Scalar Table /////////////////////////
	static
	{
		// Entries with code 0 only swap the function name; codes 1 to 11 select the argument
		// rewrites in the FUNCTION_TYPE switch.
		FuncEntry entry = new FuncEntry("RANK", 0);
		sasfns.put("ASCII", entry);
		sasfns.put("ascii", entry);
		entry = new FuncEntry("BYTE", 0);
		sasfns.put("CHAR", entry);
		sasfns.put("char", entry);
		entry = new FuncEntry("", 1); // concat
		sasfns.put("CONCAT", entry);
		sasfns.put("concat", entry);
		entry = new FuncEntry(null, 0);
		sasfns.put("DIFFERENCE", entry);
		sasfns.put("difference", entry);
		entry = new FuncEntry(null, 0);
		sasfns.put("INSERT", entry);
		sasfns.put("insert", entry);
		entry = new FuncEntry("LOWCASE", 0);
		sasfns.put("LCASE", entry);
		sasfns.put("lcase", entry);
		entry = new FuncEntry("SUBSTR", 2); // left
		sasfns.put("LEFT", entry);
		sasfns.put("left", entry);
		entry = new FuncEntry(null, 0);
		sasfns.put("LENGTH", entry);
		sasfns.put("length", entry);
		entry = new FuncEntry(null, 0);
		sasfns.put("LOCATE", entry);
		sasfns.put("locate", entry);
		entry = new FuncEntry("TRIM(LEFT", 3); // ltrim
		sasfns.put("LTRIM", entry);
		sasfns.put("ltrim", entry);
		entry = new FuncEntry("REPEAT", 4);
		sasfns.put("REPEAT", entry);
		sasfns.put("repeat", entry);
		entry = new FuncEntry("TRANWRD", 0);
		sasfns.put("REPLACE", entry);
		sasfns.put("replace", entry);
		entry = new FuncEntry(null, 0);
		sasfns.put("RIGHT", entry);
		sasfns.put("right", entry);
		entry = new FuncEntry("TRIMN", 0);
		sasfns.put("RTRIM", entry);
		sasfns.put("rtrim", entry);
		entry = new FuncEntry("SOUNDEX", 0);
		sasfns.put("SOUNDEX", entry);
		sasfns.put("soundex", entry);
		// SPACE and REPEAT share the REPEAT replacement but differ in code: 5 adds the blank
		// string argument, while 4 only lowers the count by one.
		entry = new FuncEntry("REPEAT", 5);
		sasfns.put("SPACE", entry);
		sasfns.put("space", entry);
		entry = new FuncEntry("SUBSTR", 0);
		sasfns.put("SUBSTRING", entry);
		sasfns.put("substring", entry);
		entry = new FuncEntry("UPCASE", 0);
		sasfns.put("UCASE", entry);
		sasfns.put("ucase", entry);
		// /////////////// Numeric Scalar Function Table
		entry = new FuncEntry("ABS", 0);
		sasfns.put("ABS", entry);
		sasfns.put("abs", entry);
		entry = new FuncEntry("ARCOS", 0);
		sasfns.put("ACOS", entry);
		sasfns.put("acos", entry);
		entry = new FuncEntry("ARSIN", 0);
		sasfns.put("ASIN", entry);
		sasfns.put("asin", entry);
		entry = new FuncEntry("ATAN", 0);
		sasfns.put("ATAN", entry);
		sasfns.put("atan", entry);
		entry = new FuncEntry(null, 0);
		sasfns.put("ATAN2", entry);
		sasfns.put("atan2", entry);
		entry = new FuncEntry("CEIL", 0);
		sasfns.put("CEILING", entry);
		sasfns.put("ceiling", entry);
		entry = new FuncEntry("COS", 0);
		sasfns.put("COS", entry);
		sasfns.put("cos", entry);
		entry = new FuncEntry(null, 0);
		sasfns.put("COT", entry);
		sasfns.put("cot", entry);
		entry = new FuncEntry(null, 0);
		sasfns.put("DEGREES", entry);
		sasfns.put("degrees", entry);
		entry = new FuncEntry("EXP", 0);
		sasfns.put("EXP", entry);
		sasfns.put("exp", entry);
		entry = new FuncEntry("FLOOR", 0);
		sasfns.put("FLOOR", entry);
		sasfns.put("floor", entry);
		entry = new FuncEntry("LOG", 0);
		sasfns.put("LOG", entry);
		sasfns.put("log", entry);
		entry = new FuncEntry("LOG10", 0);
		sasfns.put("LOG10", entry);
		sasfns.put("log10", entry);
		entry = new FuncEntry("MOD", 0);
		sasfns.put("MOD", entry);
		sasfns.put("mod", entry);
		entry = new FuncEntry(null, 0); // pi
		sasfns.put("PI", entry);
		sasfns.put("pi", entry);
		// The replacement for POWER is two blanks and a '(' with no function name, so case 6 can
		// turn the call into a parenthesised x**y expression.
		entry = new FuncEntry("  (", 6); // power
		sasfns.put("POWER", entry);
		sasfns.put("power", entry);
		entry = new FuncEntry(null, 0);
		sasfns.put("RADIANS", entry);
		sasfns.put("radians", entry);
		entry = new FuncEntry("RANUNI", 7); // rand
		sasfns.put("RAND", entry);
		sasfns.put("rand", entry);
		entry = new FuncEntry("ROUND", 8);
		sasfns.put("ROUND", entry);
		sasfns.put("round", entry);
		entry = new FuncEntry("SIGN", 0);
		sasfns.put("SIGN", entry);
		sasfns.put("sign", entry);
		entry = new FuncEntry("SIN", 0);
		sasfns.put("SIN", entry);
		sasfns.put("sin", entry);
		entry = new FuncEntry("SQRT", 0);
		sasfns.put("SQRT", entry);
		sasfns.put("sqrt", entry);
		entry = new FuncEntry("TAN", 0);
		sasfns.put("TAN", entry);
		sasfns.put("tan", entry);
		entry = new FuncEntry(null, 0);
		sasfns.put("TRUNCATE", entry);
		sasfns.put("truncate", entry);
		// ///////////////Time and date function table
		entry = new FuncEntry("DATE", 0);
		sasfns.put("CURDATE", entry);
		sasfns.put("curdate", entry);
		entry = new FuncEntry("TIME", 0);
		sasfns.put("CURTIME", entry);
		sasfns.put("curtime", entry);
		// DAYNAME and MONTHNAME both start with LEFT(PUT; cases 9 and 11 add the format name and
		// the closing parentheses.
		entry = new FuncEntry("LEFT(PUT", 9);
		sasfns.put("DAYNAME", entry);
		sasfns.put("dayname", entry);
		entry = new FuncEntry("DAY", 0);
		sasfns.put("DAYOFMONTH", entry);
		sasfns.put("dayofmonth", entry);
		entry = new FuncEntry("WEEKDAY", 0);
		sasfns.put("DAYOFWEEK", entry);
		sasfns.put("dayofweek", entry);
		entry = new FuncEntry("MOD(JULDATE", 10);
		sasfns.put("DAYOFYEAR", entry);
		sasfns.put("dayofyear", entry);
		entry = new FuncEntry("HOUR", 0);
		sasfns.put("HOUR", entry);
		sasfns.put("hour", entry);
		entry = new FuncEntry("MINUTE", 0);
		sasfns.put("MINUTE", entry);
		sasfns.put("minute", entry);
		entry = new FuncEntry("MONTH", 0);
		sasfns.put("MONTH", entry);
		sasfns.put("month", entry);
		entry = new FuncEntry("LEFT(PUT", 11);
		sasfns.put("MONTHNAME", entry);
		sasfns.put("monthname", entry);
		entry = new FuncEntry("DATETIME", 0);
		sasfns.put("NOW", entry);
		sasfns.put("now", entry);
		entry = new FuncEntry("QTR", 0);
		sasfns.put("QUARTER", entry);
		sasfns.put("quarter", entry);
		entry = new FuncEntry("SECOND", 0);
		sasfns.put("SECOND", entry);
		sasfns.put("second", entry);
		entry = new FuncEntry(null, 0);
		sasfns.put("TIMESTAMPADD", entry);
		sasfns.put("timestampadd", entry);
		entry = new FuncEntry(null, 0);
		sasfns.put("TIMESTAMPDIFF", entry);
		sasfns.put("timestampdiff", entry);
		entry = new FuncEntry(null, 0);
		sasfns.put("WEEK", entry);
		sasfns.put("week", entry);
		entry = new FuncEntry("YEAR", 0);
		sasfns.put("YEAR", entry);
		sasfns.put("year", entry);
		entry = new FuncEntry(null, 0);
		sasfns.put("DATABASE", entry);
		sasfns.put("database", entry);
		entry = new FuncEntry(null, 0);
		sasfns.put("IFNULL", entry);
		sasfns.put("ifnull", entry);
		entry = new FuncEntry(null, 0);
		sasfns.put("USER", entry);
		sasfns.put("user", entry);
		entry = new FuncEntry(null, 0);
		sasfns.put("CONVERT", entry);
		sasfns.put("convert", entry);
	} // End static block, initialization of command table
} // End Class
