package com.ralnoro.rio;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The result set of a table on a server of version 9.4 or later, with the table's extended
 * attributes: named character or numeric values kept on the table and on each of its columns. The
 * attributes are opened with the result set, for update when the statement's concurrency is
 * CONCUR_UPDATABLE and for reading otherwise, and closed with it.
 */
public class MVAAnnotatedResultSet extends MVAResultSet
{
	/** Open mode of the extended attributes: reading only */
	static final int XA_OPEN_READ = 1;
	/** Open mode of the extended attributes: reading, adding and dropping */
	static final int XA_OPEN_UPDATE = 2;
	/** Flag of a search, add or drop that addresses the attributes of the table */
	static final int XA_DATASET = 1;
	/** Flag of a search, add or drop that addresses the attributes of a column */
	static final int XA_COLUMN = 2;

	private static final Logger logger = Logger.getLogger(MVAAnnotatedResultSet.class);

	private final RIOUtil rioUtil;
	private final int openMode;
	/** Number of attributes the server hands back per search block */
	private final int chunkSize;
	/** False when the server reported that the table has no extended attributes */
	private final boolean hasAttributes;

	MVAAnnotatedResultSet(MVAStatement stmt, String libref, String tableName, String[] password, String options,
			int bindKey, int resultSetConcurrency, String segmentLength) throws SQLException
	{
		super(stmt, libref, tableName, password, options, bindKey);
		rioUtil = stmt.getRioUtil();
		// Any concurrency other than CONCUR_UPDATABLE, including CONCUR_READ_ONLY, opens the
		// attributes for reading only.
		openMode = (resultSetConcurrency == ResultSet.CONCUR_UPDATABLE) ? XA_OPEN_UPDATE : XA_OPEN_READ;
		// segmentLength must be a decimal integer; null or non-numeric text throws
		// NumberFormatException, not SQLException, after the super constructor has already run.
		chunkSize = Integer.parseInt(segmentLength);
		// The data set the super constructor opened is RIOUtil's current one, whose attributes
		// are opened here.
		long count = rioUtil.openExtendedAttributes(openMode, chunkSize);
		// Only -1 means the table has no attributes; a count of 0 still sets hasAttributes, so
		// close() will close the attributes.
		hasAttributes = (count != -1);

		// The check avoids building the message string when debug logging is off.
		if (logger.isDebugEnabled())
		{
			logger.debug(getIdForLogger() + " extended attributes of " + libref + "." + tableName + ": " + count);
		}
	}

	/**
	 * Reads the extended attributes of the table, or of one of its columns.
	 * 
	 * @param columnName the column, or null for the table
	 * @return each attribute's name and value: a String, a Double, or a Character naming a special
	 *         missing value
	 * @throws SQLException if the server cannot read them
	 */
	public Map<String, Object> getAttributes(String columnName) throws SQLException
	{
		// Returns a new empty map without calling the server, so the caller may modify it.
		if (!hasAttributes)
		{
			return new HashMap<String, Object>();
		}
		return rioUtil.getAttributes(flags(columnName), name(columnName), chunkSize);
	}

	/**
	 * Adds extended attributes to the table, or to one of its columns.
	 * 
	 * @param columnName the column, or null for the table
	 * @param attributes each attribute's name and value: a String, a Double, or a Byte giving a
	 *        special missing value
	 * @throws SQLException if the server cannot add them, for example when the result set is not
	 *         updatable or an attribute of that name exists
	 */
	public void setAttributes(String columnName, Map<String, Object> attributes) throws SQLException
	{
		// Unlike getAttributes, this does not check hasAttributes, so the request always goes to
		// RIOUtil.
		rioUtil.setAttributes(flags(columnName), name(columnName), attributes);
	}

	/**
	 * Drops extended attributes of the table, or of one of its columns. Names that do not exist
	 * are skipped.
	 * 
	 * @param columnName the column, or null for the table
	 * @param names the names of the attributes
	 * @throws SQLException if the server cannot drop them
	 */
	public void dropAttributes(String columnName, List<String> names) throws SQLException
	{
		// The names are copied into an ArrayList, so any List implementation is accepted; a null
		// list throws NullPointerException here.
		rioUtil.dropAttributes(flags(columnName), name(columnName), new ArrayList<String>(names));
	}

	/**
	 * Closes the extended attributes, then the result set.
	 */
	@Override
	public synchronized void close() throws SQLException
	{
		// Checking isClosed keeps a second close() from closing the attributes again; they are
		// closed before super.close(), while their data set is still open.
		if (hasAttributes && !isClosed())
		{
			rioUtil.closeExtendedAttributes(openMode);
		}
		super.close();
	}

	private static int flags(String columnName)
	{
		// A null column name addresses the table's attributes, and any other value addresses that
		// column's attributes.
		return (columnName == null) ? XA_DATASET : XA_COLUMN;
	}

	private static String name(String columnName)
	{
		// For table attributes the server is sent an empty name, which goes with XA_DATASET.
		return (columnName == null) ? "" : columnName;
	}
}
