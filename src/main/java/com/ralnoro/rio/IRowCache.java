package com.ralnoro.rio;

import java.sql.SQLException;

/**
 * The row cache under a result set: the block of rows read through RIOUtil, the cursor within it,
 * and the pending update or insert row. MVARowCache and MVAForwardRowCache implement it.
 */
interface IRowCache
{
	void setFetchSize(int size) throws SQLException;

	int getFetchSize();

	void setMaxRows(int maxRows);

	Column[] getColumns();

	int getRow();

	boolean isAfterLast() throws SQLException;

	boolean isBeforeFirst() throws SQLException;

	boolean isFirst();

	boolean isLast() throws SQLException;

	boolean getIsMissing(int i) throws SQLException;

	int getSqlType(int columnIndex);

	Object getData(int column) throws SQLException;

	/** The formatted value of a column; only a cache read in bind mode 0 holds formatted values. */
	String getFormatted(int columnIndex) throws SQLException;

	/**
	 * Switches to the pending insert row the cache holds; moveToCurrentRow switches back.
	 */
	void moveToInsertRow() throws SQLException;

	void moveToCurrentRow();

	boolean next() throws SQLException;

	boolean previous() throws SQLException;

	boolean absolute(int destinationRow) throws SQLException;

	boolean relative(int distance) throws SQLException;

	void updateData(int column, Object updateObj);

	void cancelUpdate();

	void close() throws SQLException;

	void insertRow() throws SQLException;

	void updateRow() throws SQLException;

	void refresh() throws SQLException;

	void deleteRow() throws SQLException;

	int getHashCode();

	/**
	 * Exposes the RIOUtil this cache reads its rows through.
	 */
	RIOUtil getRioUtil();

	void afterLast() throws SQLException;

	boolean first() throws SQLException;

	void beforeFirst() throws SQLException;

	boolean isEmpty();

	boolean last() throws SQLException;
}
