package com.ralnoro.rio;

import com.ralnoro.codepolicy.SASScope;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Caches blocks of rows read through RIOUtil for a result set and keeps track of
 * the cursor position within the cache and within the result set. <br/>
 * <br/>
 * When moving between records, the server is queried for records in response to cache misses.
 * Updates, inserts and deletes are sent to the server through RIOUtil.
 */
@SASScope
class MVARowCache implements IRowCache
{
	/** Bind mode used when reading records */
	protected final int m_bindKey;
	/** Handle of the data set opened through RIOUtil */
	protected final int m_hashCode;
	/** True if the data set was opened directly by this cache */
	private final boolean _isDirect;

	/** Provide access to the Class instance of the RIOUtil Object */
	protected final RIOUtil _rioUtil;

	private final MVAConnectionProperties _mvaConnProps;
	/** Initialized to True presumes the record count is valid.  Can be invalidated when the dataset is modified/updated */
	private boolean m_countValid = true;

	/** Status value when the end of the ResultSet is reached */
	private static final int EOF=-1;
	/** Status value before any block has been read */
	private static final int BOF=-2;
	/** Defaulted to the beginning of file */
	private int m_status=BOF;

	/** Holder for the Columns Metadata */
	protected final Column[] _columns;
	/** Class for holding the raw Cache of MVARows */
	protected Cache<MVARow> m_rows;

	/** Index of the current row within the cache */
	int m_cursor;
	/** Current row number within the result set */
	protected int m_actual;
	/** Maximum number of rows the cursor returns; 0 means no limit */
	protected int m_maxRows = 0;
	/** True once the row count has been determined */
	private boolean m_alreadyCounted = false;
	/** Number of rows read per block */
	int m_cacheSize = 100;

	enum Position {BEFORE_FIRST, AFTER_LAST, VALID_ROW};
	/** BEFORE_FIRST, AFTER_LAST, VALID_ROW are the 3 possible values */
	protected Position _position = Position.BEFORE_FIRST;

	enum UpdateType { UPDATE, INSERT, NONE };
	/** NONE, UPDATE, or INSERT */
	private UpdateType _updateType = UpdateType.NONE;
	/** Row holding pending updates, or the insert row */
	private MVARow _updateRow = null;
	/** Bookmark length per row; 0 derives it from the data read */
	int m_bookmarkLength = 0;

	/** Maintained the total record count. */
	private int m_rowCount = 0;
	/** Keeps track of if a peek was made */
	protected boolean m_peekFlag = false;

	protected boolean m_cacheChangeFlag = false;
	protected int m_newCache = 0;

	/**
	 * Creates a cache for a data set that is already open under the given handle.
	 */
	MVARowCache(int hashCode, RIOUtil rioUtil) throws SQLException 
	{
		_rioUtil = rioUtil;
		_isDirect = false;

		_mvaConnProps = rioUtil.getMVAConnectionProperties();

		boolean applyFormats = _mvaConnProps.isApplyFormats();

		// Bind mode 3 returns numeric values as formatted character values; see addForwardRows.
		m_bindKey = applyFormats ? 3 : 2;
		m_hashCode = hashCode;
		// set to one entry before first
		m_cursor = EOF;
		m_actual = 0;

		_position = Position.BEFORE_FIRST;

		m_rows = new Cache<MVARow>(0);

		_columns = _rioUtil.getColumns(m_hashCode);
		m_cacheSize = computeFetchSize();
	}

	/**
	 * Opens the given data set and creates a cache for it.
	 */
	MVARowCache(MVAStatement mvaStatement, String libref, @Nonnull String tableName, @Nullable String[] password, String options, int bindKey) throws SQLException
	{
		_rioUtil = mvaStatement.getRioUtil();
		_isDirect = true;

		_mvaConnProps = mvaStatement.getMVAConnectionProperties();

		m_bindKey = bindKey;
		m_hashCode = openDataSet(mvaStatement, libref, tableName, password, options);
		// On an open failure only the columns are set. m_rows stays null, so this cache cannot be
		// read.
		if (m_hashCode == -1) {
			_columns = new Column[0];
			return;
		}

		m_cursor = EOF;
		m_actual = 0;

		_position = Position.BEFORE_FIRST;

		m_rows = new Cache<MVARow>(0);
		_columns = _rioUtil.getColumns(m_hashCode);
		//Sets the initial Row Fetch Size.
		m_cacheSize = computeFetchSize();
	}

	/**
	 * Sizes a block to fill about 16384 bytes of column data, e.g. 200-byte rows give 81 rows.
	 * Zero-width columns give 100, and rows wider than the buffer give 1.
	 */
	private int computeFetchSize()
	{
	    int bufferSize = 16384;
	    int width = 0;
	    // Compute data storage width
	    for (Column c : _columns) {
	      width += c.getLength();
	    }
	    // Calculate fetch size, one row minimum
	    int fetchSize;
	    if (width == 0) {
	      fetchSize = 100;
	    } else {
	      fetchSize = bufferSize / width;
	    }
	    if (fetchSize == 0) {
	      // At least fetch one row at a time
	      fetchSize = 1;
	    }
	    return fetchSize;
	}

	/**
	 * Set the fetchSize for the MVAResultSet.
	 */
	@Override
	public void setFetchSize(int size) throws SQLException
	{
		m_cacheSize = size;
		// Without a current row only the cache's capacity changes, so the cached rows stay.
		// Otherwise it is re-read from the current row's bookmark so that row becomes cache index 0.
		if (_position == Position.BEFORE_FIRST || _position == Position.AFTER_LAST) {
			m_rows.ensureCapacity(size);
		} else {
			// re-read the cache starting at the current row
			byte[] startBookmark = m_rows.get(m_cursor).getBookmark();
			m_rows.setSize(size);
			refresh(startBookmark);
			m_cursor=0;
		}
	}

	@Override
	public int getFetchSize()
	{
		return m_cacheSize;
	}

	/** Sets the maximum number of rows that the cursor holds */
	@Override
	public void setMaxRows(int maxRows) {
		m_maxRows = maxRows;
	}

	/**
	 * Returns the maximum number of rows that the cursor holds
	 */
	public int getMaxRows() {
		return m_maxRows;

	}
	/**
	 * Returns the number of columns in the result set.
	 */
	public int getColumnCount()
	{
		return _columns.length;
	}
	/**
	*Accesses the Columns of the MVAResultSet object
	*/
	@Override
	public Column[] getColumns()
	{
		return _columns;
	}

	@Override
	public int getRow() {
		return _position == Position.VALID_ROW ? m_actual : 0;
	}

	/**
	* Checks if the MVARowCache instance is located after the last row.
	*/
	@Override
	public boolean isAfterLast() throws SQLException
	{
		// Being on the update or insert row counts as not after the last row.
		return ((this._updateRow == null) &&  _position == Position.AFTER_LAST );
	}

	/**
	 * Checks to see if the this MVARowCache instance is before the first row
	 */
	@Override
	public boolean isBeforeFirst() throws SQLException
	{
		if (_updateRow != null) {
			return false;
		}

		// Once rows have been passed the position is known, so no peek is needed.
		if (m_actual > 0) {
			return (_position == Position.BEFORE_FIRST);
		}

		if (m_alreadyCounted && m_rowCount>0) {
			return (_position == Position.BEFORE_FIRST);
		}
		// peek ahead. does it exist?
		if (peek()) {
			_position = Position.BEFORE_FIRST;
		}
		return (_position == Position.BEFORE_FIRST);
	}

	/**
	 * Checks if the MVARowCache instance is on the first row.
	 */
	@Override
	public boolean isFirst()
	{
		return ((_position == Position.VALID_ROW)  && (m_actual == 1));
	}

	/**
	 * Checks if the MVARowCache instance is on the last row.
	 */
	@Override
	public boolean isLast() throws SQLException
	{
		if (_position != Position.VALID_ROW) {
			return false;
		} else if (m_actual == m_maxRows) {
			// the max rows limit can end the rows before the end of the cache
			return true;
		} else if (m_status != EOF) {
			if (m_cursor < m_rows.size() - 1) {
				return false;
			}
			// try to move past the current row, then restore the position
			int save = m_actual;
			boolean hasNext = absolute(m_actual+1);
			absolute(save);
			return !hasNext;
		} else {
			if (m_cursor == m_rows.size()-1) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Checks a column in the MVARowCache instance for a missing value.
	 */
	@Override
	public boolean getIsMissing(int i) throws SQLException
	{
		i--;
		if (_updateRow != null) {
			return (_updateRow.getMissing(i));
		}
		if (_position != Position.VALID_ROW) {
			throw new MVASQLException(MessageCode.MVAResultSet_invalidRowPosition);
		}
		return m_rows.get(m_cursor).getMissing(i);
	}

	/**
	 * Internal method. Returns the data type of a column in the MVARowCache instance.
	 */
	@Override
	public int getSqlType(int columnIndex)
	{
		return _columns[columnIndex - 1].getSqlType();
	}
	/**
	 * Internal method. Retrieves the raw data for a column in the MVARowCache instance.
	 */
	@Override
	public Object getData(int column) throws SQLException
	{
		if (_updateRow == null && _position!=Position.VALID_ROW) {
			throw new MVASQLException(MessageCode.MVAResultSet_invalidRowPosition);
		}
		column--;
		if (_updateRow != null) {
			// missing numeric values in the update row are returned as zero
			if(getSqlType(column+1) != Types.VARCHAR && _updateRow.getMissing(column))
				return Double.valueOf(0.0);
			return _updateRow.getData(column);
		}

		MVARow mvaRow = m_rows.get(m_cursor);
		if (mvaRow == null) {
			return null;
		}
		return mvaRow.getData(column);
	}

	/**
	 * Moves the cursor to the insert row
	 */
	@Override
	public void moveToInsertRow() throws SQLException
	{
		_updateType = UpdateType.INSERT;
		// Every column starts as missing, with a null VARCHAR value or NaN for numeric columns,
		// until it is updated.
		_updateRow = new MVARow(_columns.length, m_bindKey==0);
		for (int i = 0; i < _columns.length; i++) {
			switch (getSqlType(i + 1)) {
			case Types.VARCHAR:
				_updateRow.add(i, null);
				_updateRow.setMissing(i, true);
				break;
			default:
				_updateRow.add(i, Double.NaN);
				_updateRow.setMissing(i, true);
				break;
			}
		}
	}
	/**
	 * Moves the cursor to the current row
	 */
	@Override
	public void moveToCurrentRow()
	{
		_updateRow = null;
		_updateType = UpdateType.NONE;
	}

	/**
	 * Moves the cursor forward one row, reading the next block of records
	 * into the cache when the cached rows are exhausted.
	 */
	@Override
	public boolean next() throws SQLException
	{
		// A peek already moved onto the next row
		if (this.m_peekFlag) {
			m_peekFlag = false;
			_position = Position.VALID_ROW;
			return true;
		}
		moveToCurrentRow(); //Update possibilities are cancelled (Per JDBC)

		if (_position == Position.AFTER_LAST) {
			return false;
		}
	    // check Max Rows limit
	    if ( (m_maxRows > 0) && (m_actual + 1 > m_maxRows)) {
	      m_actual = m_maxRows + 1;
	      _position = Position.AFTER_LAST;
	      return false;
	    }

	    // next row is already in the cache
	    if ( (m_cursor >= 0) && (m_cursor < m_rows.size() - 1)) {
	      m_cursor++;
	      m_actual++;
	      _position = Position.VALID_ROW;
	      return true;
	    }

	    if (m_cursor > m_rows.size() - 1) {
	      // back off the cursor to the last cached row
	      m_cursor = m_rows.size() - 1;
	    }

	    // Flag 0x04 is added only when nothing has been read yet.
	    int flags = 0x01 + 0x02 + 0x10;
	    if ((m_cursor < 0) && (m_actual == 0)) { // Beginning of dataset
	      flags += 0x04;
	    }
	    DataHolder records = _rioUtil.readRecords(m_hashCode, flags, this.m_bindKey, m_cacheSize, 0, new byte[0], new int[0]);
	    if (
	        (records == null) ||
	        (DataHolder.rowCount(records) == 0)) {
	      // Could not read the row
	      _position = Position.AFTER_LAST;
	      // m_actual is moved one past the last row only when rows were read before, so an empty
	      // result keeps it at 0.
	      if (!m_rows.isEmpty()) {
	        m_actual++;
	      }

	      return false;
	    }
	    // as in readRecords, the status of a read that returned rows is kept
	    m_status = records.status;
		// Adds the new rows to the Row Structure to the Records container management
	    int blen = ((m_bookmarkLength == 0) ? records.bookmarkArray.length / records.characterValues.length : m_bookmarkLength);
	    addForwardRows(records, blen);
	    _position = Position.VALID_ROW;

	    m_cursor = 0;

	    m_actual++;

	    return true;
	}

	/**
	* Moves the cursor back one row.
	 */
	@Override
	public boolean previous() throws SQLException
	{
		boolean success = false;

		moveToCurrentRow(); //Update possibilities are cancelled (Per JDBC)
	    int flags = 0;
	    byte[] pos = null;
	    int offset = 0;

	    if (_position == Position.BEFORE_FIRST)    	// if the cursor is before the first position, there's no use proceeding.
	    {
			return false;
	    }
	    
		if (_position == Position.AFTER_LAST) {
			// On an empty result there is no last row to return to, so the cursor goes before the
			// first row.
			if (this.isEmpty()) {
				_position = Position.BEFORE_FIRST;
				return false;
			}
			_position = Position.VALID_ROW;
			m_actual--;
			// Stopped by the max rows limit, the cursor still points at that last row.
			if (m_maxRows == 0 || m_actual < m_maxRows) {
				m_cursor = m_rows.size() - 1;
			}
			return true;
		}

		if (m_cursor >= 0 && m_actual != 0) {

			// Leaving row 1 moves before the first row and returns false, as JDBC requires.
			if	(m_cursor == 0 && m_actual == 1) {
				_position = Position.BEFORE_FIRST;
				m_actual--;
				m_cursor--;
				return false;
			}

			// A backward read from the first cached row's bookmark with a negative row count
			// refills the cache in ascending order, ending with the row just before it.
			if (m_cursor == 0) {
				// The previous row is not cached: read a block backwards from the first cached row
				flags = 0x1 + 0x2;
				pos = m_rows.get(m_cursor).getBookmark();
				offset = -1; // Read one record back
				try {
					// With m_status still BOF no block has come from readRecords, so a backward
					// read is skipped.
					if (m_status == BOF) {
						success = false;
					} else {
						success = readRecords(flags, m_bindKey, -m_cacheSize, offset, pos);
					}
				} catch (SQLException e) {
					throw new MVASQLException(MessageCode.MVAResultSet_previousError, e);
				}
				if (success) {
					m_cursor = m_rows.size() - 1;
					m_actual--;
					_position = Position.VALID_ROW;
				} else {
					// We're on the first record.
					m_actual--;
					m_cursor = -1;
					_position = Position.BEFORE_FIRST;
				}
			} else {
				m_cursor--;
				m_actual--;

				if (m_actual > 0) {
					success = true;
					_position = Position.VALID_ROW;
				} else {
					success = false;
					_position = Position.BEFORE_FIRST;
				}
			}
			return success;
		}
		return false;
	}

	/**
	* Moves the cursor to the specified row in the MVARowCache instance.
	*/
	@Override
	public boolean absolute(int destinationRow) throws SQLException {

		moveToCurrentRow(); //Update possibilities are cancelled (Per JDBC)

		// A step of one row goes through next(), which can keep using the cache and pick up a
		// pending peek.
		if (destinationRow == m_actual + 1) {
			return next();
		}

		boolean success = false;

		// Rows beyond the maximum are not reachable; move after the last row
		if ( m_maxRows > 0 && destinationRow > m_maxRows ) {
			// Exhausts the cursor so the position ends after the last row, which next() caps at
			// the max rows limit.
			while (next()) {
			}
	      return false;
	    }

		if (destinationRow == 0)    //Cursor at the point just before the first row.
		{
			m_peekFlag = false;
			_position = Position.BEFORE_FIRST;
			m_actual = 0;
			m_cursor = -1;
			return false;
		}

		if (destinationRow > 0)
		{
	        boolean ableToCalc = true;
	        //First Absolute (Top Cursor of Cache)
	        int cacheStart = 0;
	        //Last Absolute (Bottom Cursor of Cache)
	        int cacheEnd = 0;
			if (_position != Position.VALID_ROW) {
	          ableToCalc = false;
	        } else {
	          ableToCalc = true;

	          // Row numbers of the first and last cached rows, e.g. with m_actual 130 and m_cursor
	          // 29 in a 100-row cache, the cache holds rows 101 to 200.
	          cacheStart = m_actual - m_cursor;
	          cacheEnd = cacheStart + m_rows.size() - 1;
	          // Past EOF nothing lies beyond the cache, so the cursor moves after the last row and
	          // no read is made.
	          if (m_status == EOF && destinationRow > cacheEnd) {
				  m_peekFlag = false;
			  	 _position = Position.AFTER_LAST;
				 m_actual = cacheEnd + 1; // to indicate we hit the end of file
				 return false;
			  }
	        }

			// Can the destination be reached within the cached rows?
			if (
				ableToCalc && m_actual != 0 &&
				m_cursor >= 0 &&
				(destinationRow >= cacheStart) && (destinationRow <= cacheEnd)) {
				this.m_peekFlag = false;
				m_cursor = destinationRow - cacheStart;

				// Save the actual row position
				m_actual = destinationRow;
				success = true;

				_position = Position.VALID_ROW;
			}
			else {
				// Cache miss: read the block containing the destination row

				int move = destinationRow / m_cacheSize;
				int offset = destinationRow % m_cacheSize;

				if (destinationRow < m_cacheSize) {
					move *= m_cacheSize;
				} else if (move > 0 && offset == 0) {
					move = (move - 1) * m_cacheSize;
				} else {
					move *= m_cacheSize;
				}

				// Normalize the offset
				if (offset == 0) {
					offset = m_cacheSize;
				}

				offset--;

				int flags = 0x01 + 0x02 + 0x04;
				success = readRecords(flags, m_bindKey, m_cacheSize, move, null);

				if (success) {
					// The block came back shorter than the offset, so the destination lies past
					// the end. m_actual is set to one past the last row read.
					if (offset >= m_rows.size()) {
						_position = Position.AFTER_LAST;
						success = false;
						m_actual = move + m_rows.size() + 1;
					} else {
						m_cursor = offset;
						m_actual = destinationRow;
						_position = Position.VALID_ROW;
					}
					m_peekFlag = false;
				} else {
					//forward through the records resulting in the EOF
					while (next()) {
					}
				}
			}
		} else {
			//destinationRow is negative: count from the end
	        int rowCount = count(m_actual);
	        if (Math.abs(destinationRow) > rowCount) {
	          success = absolute(0);
	        } else {
	          int newpos = rowCount + 1 - Math.abs(destinationRow);
	          success = absolute(newpos);
	        }
		}

		return success;
	}

	/**
	* Moves the cursor relative to the current row.
	*
	* @param distance
	* @throws SQLException
	*/
	@Override
	public boolean relative(int distance) throws SQLException {

	     moveToCurrentRow();

	     if (_position != Position.VALID_ROW) {
	        return false;
	     }

	      // The sum is kept in a long so a large distance cannot overflow.
	      long newpos = (long) m_actual + distance;

	      // A target beyond the int range can only be past the end.
	      if (newpos > Integer.MAX_VALUE) {
	         afterLast();
	          return false;
	       }

	      if (newpos <= 0) {
	        return absolute(0);
	      }

	     return absolute((int)newpos);

	}

	/**
	 * Used to update the MVARowCache instance.
	 */
	@Override
	public void updateData(int column, Object updateObj)
	{
		column--;
		if (_updateRow == null)
		{
			// The first update copies the current row so the columns that are not updated keep
			// their values. With no current row, every column starts as missing.
			if (m_actual>0 && m_cursor < m_rows.size()) { // when row is valid
				_updateRow = new MVARow(m_rows.get(m_cursor)); // copy the values of the current record
			} else {
				_updateRow = new MVARow(_columns.length, m_bindKey == 0);
				for (int i = 0; i < _columns.length; i++) // initialize all values as missing
				{
					switch (getSqlType(i + 1))
					{
					case Types.VARCHAR:
						_updateRow.add(i, null);
						_updateRow.setMissing(i, true);
						break;
					default:
						_updateRow.add(i, Double.NaN);
						_updateRow.setMissing(i, true);
						break;
					}
				}
			}
		}

		// null character values are stored as empty strings
		if (updateObj == null && getSqlType(column+1) == Types.VARCHAR) 
		{
			updateObj = "";
		}

		if (column >= _updateRow.size())
		{
			_updateRow.add(column, updateObj);
		} else
		{
			_updateRow.setData(column, updateObj);
		}

		// NaN marks a missing value; any other value clears the flag the copied row had.
		if ((updateObj instanceof Double)) // NaN marks a missing value
		{
			if (Double.isNaN(((Double)updateObj).doubleValue())) {
				_updateRow.setMissing(column, true);
			} else {
				_updateRow.setMissing(column, false);
			}
		} else {
			_updateRow.setMissing(column, false);
		}
	}

	/*
	* Cancels any changes made to the current row of the result set.
	*/
	@Override
	public void cancelUpdate() {
	     _updateRow = null;        
	     _updateType = UpdateType.NONE;
	}

	@Override
	public void close() throws SQLException {
	    if (_rioUtil != null) {
	        _rioUtil.close(m_hashCode);
	     }
	    m_rows.clear();
	}

	/**
	* Inserts a row into the result set.
	*/
	@Override
	public synchronized void insertRow() throws SQLException {

		// Validate the insert row is present
		if (_updateRow == null) {
			throw new MVASQLException(MessageCode.MVAResultSet_notOnInsertRowError);
		}

		int columnCount = getColumnCount();
		Object[] data = new Object[columnCount];
		int[] columnTypes = new int[columnCount];

		// Generate the data to add to the row
		if (_updateRow != null) {
			for (int i = 0; i < columnCount; i++) {
				columnTypes[i] = getSqlType(i + 1);
				data[i] = _updateRow.getData(i);
			}
		} else {
			throw new MVASQLException(MessageCode.MVAResultSet_insertFailedNoDataError);
		}

		//Perform the Row Insert
		try {
			_rioUtil.insertRow(m_hashCode, data, m_bindKey, columnTypes);
		} catch (Exception e) {
			throw new MVASQLException(MessageCode.MVAResultSet_insertFailedError, e);
		}
		m_countValid = false;
		// After EOF the newly inserted row may belong in the cached block, so the cache is
		// re-read.
		if (_position == Position.VALID_ROW && m_status == EOF) {
			refresh();
		}	
	}

	/**
	* Writes the pending updates of the current row to the data set.
	*/
	@Override
	public synchronized void updateRow() throws SQLException {

		int[] columnTypes = new int[getColumnCount()];

		if (_updateType == UpdateType.INSERT) {
			throw new MVASQLException(MessageCode.MVAResultSet_insertRowUpdateError);
		}

		Object[] data = new Object[getColumnCount()];

		if (_updateRow == null) {
			return;
		}

		//Get the columns and the data for the update
		for (int i = 0; i < getColumnCount(); i++) {
				columnTypes[i] = getSqlType(i + 1);
				data[i] = _updateRow.getData(i);

				// Missing numeric values are sent as NaN whatever value the update row holds.
				if ((columnTypes[i] != Types.VARCHAR) && _updateRow.getMissing(i))
				{
					data[i] = Double.NaN;
				}
		}

		byte[] bookmarksUpdate = null;

		// grabs the bookmark of the update position
		bookmarksUpdate = m_rows.get(m_cursor).getBookmark();

		//PERFORM THE UPDATE
		try {
			_rioUtil.updateRow(m_hashCode, data, bookmarksUpdate, m_bindKey, columnTypes);
		} catch (Exception e) {
			throw new MVASQLException(MessageCode.MVAResultSet_updateFailed, e);
		}
		_updateRow.setBookmark(bookmarksUpdate);

		// Normalize missing numeric values and null character values in the updated row
		for (int i = 0; i < getColumnCount(); i++)
		{
			if (columnTypes[i] != Types.VARCHAR)
			{
				double tdv;
				// In bind mode 3 numeric values are formatted strings. A blank string counts as
				// missing.
				if (this.m_bindKey == 3)
				{
					String tv = data[i].toString();
					if (tv.length() != 0 && !tv.trim().equals(""))
					{
						tdv = Double.parseDouble(tv);
					} else
					{
						tdv = Double.NaN;
					}
				} else
				{
					tdv = ((Double)data[i]).doubleValue();
				}
				if (Double.isNaN(tdv))
				{
					_updateRow.setData(i, Double.valueOf(0.0));
					_updateRow.setMissing(i, true);
				}
			} else if (columnTypes[i] == Types.VARCHAR && data[i] == null)
			{
				_updateRow.setData(i, "");
			}
		}

		// Re-read the rows if m_bindKey is FORMATTED_MODE
		if (this.m_bindKey == 3)
		{
			refresh();
		}
		else
		{
			m_rows.set(m_cursor, _updateRow);
		}

		_updateRow = null;
	}

	/**
	* Re-reads the cached rows starting at the first cached row.
	*/
	@Override
	public void refresh() throws SQLException {

		if (_position != Position.VALID_ROW) {
			throw new MVASQLException(MessageCode.MVAResultSet_invalidRowPosition);
		}

		int offset = 0;
		boolean success = false;

		byte[] startBookmark = m_rows.get(0).getBookmark();

		int flags = 0x01 + 0x02;
		success = readRecords(flags, m_bindKey, m_cacheSize, offset, startBookmark);

		if (success) {
			_updateRow = null;
		}
	}
	
	/**
	 * Re-reads the cache starting at the given bookmark.
	 */
	protected void refresh(byte[] bookmark) throws SQLException {
		int offset = 0;
		boolean success = false;
		
		int flags = 0x01 + 0x02;
		success = readRecords(flags, m_bindKey, m_cacheSize, offset, bookmark);

		if (success) {
			_updateRow = null;
		}
	}

	/**
	* Deletes the current row from the result set.
	*/
	@Override
	public synchronized void deleteRow() throws SQLException {
		if (_position != Position.VALID_ROW || _updateRow != null) {
			throw new MVASQLException(MessageCode.MVAResultSet_invalidRowPosition);
		}
		try {
			byte[] bookmarksDelete = m_rows.get(m_cursor).getBookmark();
			_rioUtil.deleteRow(m_hashCode, bookmarksDelete);
			// Removing the row shifts the following rows down onto m_cursor. When the deleted row
			// was the last cached one, the cursor steps back and next() reads the next block.
			m_rows.remove(m_cursor);
			if (m_cursor == m_rows.size()) {
				// Deleted the last cached row; move on to the following row
				m_cursor--;

				m_actual--;
				next();
			}
			//Invalidates the count of rows of the ResultSet
			m_countValid = false;
			
		} catch (Exception e) {
			throw new MVASQLException(MessageCode.MVAResultSet_deleteFailed, e);
		}
	}
	/**
	 * Checks if a row exists after the current row.
	 */
	private boolean peek() throws SQLException {
		m_peekFlag = this.next();
		return m_peekFlag;
	}
	/**
	* Returns the number of rows in the result set.
	*/
	private int count(int prior) throws SQLException {

	    // Counts for a data set not opened here are reused until inserts or deletes mark them
	    // invalid.
	    if ( !_isDirect && m_alreadyCounted && m_countValid) {
	      return m_rowCount;
	    }

	    if (_isDirect) {
	  	  if ((m_alreadyCounted == true) && (m_countValid == true)) {
	          return m_rowCount;
	  	  }
	  	    try
	  	    {
	  	    	m_rowCount = _rioUtil.countRecords(m_hashCode);
	  	    } catch (Exception e) {
		    	throw new MVASQLException(MessageCode.MVAStatement_executeError, e);
		    }
	  	    m_alreadyCounted = true;
	  	    m_countValid = true;

	  	    // The count is capped at the max rows limit.
	  	    if (m_maxRows > 0 && m_rowCount > m_maxRows) { m_rowCount = m_maxRows; }
	  	    return m_rowCount;
	    }
	     if (m_alreadyCounted && m_countValid) {
	  	    	return m_rowCount;
	  	  } else {
		   	    try
		   	    {
		    	m_rowCount = _rioUtil.countRecords(m_hashCode);
		   } catch (Exception e) {
			   // counting is not available: walk to the end and return to the prior row
			   try
			   {
				   while(this.next())
				   { }
				   m_rowCount = m_actual - 1;
				   this.absolute(prior);
				   if(m_rowCount<0 ) {
					    m_rowCount=0;
				    }
				    m_alreadyCounted = true;
				    return m_rowCount;
			   } catch(Exception ee) {
				   throw new MVASQLException(MessageCode.MVAStatement_executeError, e);
			   }
		   }
		    	m_alreadyCounted = true;
		    	m_countValid = true;
		    	if (m_maxRows > 0 && m_rowCount > m_maxRows) { m_rowCount = m_maxRows; }
		    	return m_rowCount;
	   	  }
	    }
	/**
	* Opens a data set for the MVARowCache instance
	* using the MVAStatement instance.
	*/
	private int openDataSet(MVAStatement stmt, String libref, String tableName, String[] password,String options) throws SQLException
	{
		if (_rioUtil == null) {
			throw new MVASQLException(MessageCode.MVAResultSet_openDataSetError);
		}		
		
	    return _rioUtil.openDataSet2(libref, tableName, password,options,stmt.getResultSetConcurrency(),stmt.getResultSetType());
	}

	/**
	 * Reads a block of records into the cache. A negative row count reads backwards.
	 */
	protected boolean readRecords(int flags, int bindKey, int rows, int rowsOffset, byte[] pos) throws SQLException {
		boolean forward = rows >= 0;

		if (_rioUtil == null)
		{
			return false;
		}

		// Flag 0x10 is added to every read made through this method, so callers never pass it
		// themselves.
		flags |= 0x10;

		DataHolder data = _rioUtil.readRecords(m_hashCode, flags, bindKey, rows, rowsOffset, pos,new int[0]);

		if (((data == null)) || (DataHolder.rowCount(data)  == 0))
		{
			return false;
		}

		// m_status is updated only after a read that returned rows, so a failed read keeps the
		// previous EOF or BOF state.
		m_status = data.status;
		
		int blen;
		if (m_bookmarkLength == 0) {
			// The bookmark length is derived as the total bookmark bytes divided by the number of
			// rows returned, e.g. 800 bytes for 100 rows gives 8 bytes per row.
			blen = (data.bookmarkArray.length/data.characterValues.length);
		} else {
			blen = m_bookmarkLength;
		}
		
		if (forward) {
			// Adds the new rows to the Row Structure to the Records container management
			addForwardRows(data, blen);
		} else {
			// Adds the new rows to the Row Structure to the Records container management
			addBackwardRows(data, blen);
		}
		return true;
	}

	/************************************************************************
	* Adds forward rows to the Rows vector.
	*
	* @param dataRows        Object representing the data sent back by RIO.
	* @param bookmarkLength    Length of each of the bookmark array entries.
	*************************************************************************/
	protected void addForwardRows(DataHolder dataRows, int bookmarkLength) {
		String[][] characterValues = dataRows.characterValues;
		double[][] numericValues = dataRows.numericValues;
		byte[][] missingNumericValues = dataRows.missingNumericValues;
		byte[] bookmarks = dataRows.bookmarkArray;

	    int nCharColumns = 0;
	    for (Column c: _columns) {
	      if (c.getSqlType() == Types.VARCHAR) nCharColumns++;
	    }
	    
	    m_rows.clear();
		//Makes room for the number of rows returned
	    m_rows.ensureCapacity(DataHolder.rowCount(dataRows));

		Object[] rowData = new Object[_columns.length];
		boolean[] missingData = new boolean[_columns.length];
		String[] dualFormattedData;  // optional, can be null
		if (m_bindKey == 0) {
			dualFormattedData = new String[_columns.length];
		} else {
			dualFormattedData = null;
		}

		for (int rowIdx = 0; rowIdx < characterValues.length; rowIdx++) {

			//Get the bookmark...segmented
			int from = rowIdx * bookmarkLength;
			// Bookmarks arrive as one flat array with a fixed length per row, e.g. with a length
			// of 8 the third row (index 2) uses bytes 16 to 23.
			byte[] b = Arrays.copyOfRange(bookmarks, from, from + bookmarkLength);

			int cIdx = 0;  // character index
			int nIdx = 0;
		    int nMissingIdx = 0;
		    // Formatted values for all columns follow the character values in each row, so this
		    // index starts past the character columns, e.g. with 2 VARCHAR columns the first
		    // formatted value is at index 2.
		    int fIdx = nCharColumns;  // formatted values begin after the character values

			for (int colIdx = 0; colIdx < _columns.length; colIdx++) {

				byte missingValue;

				Column c = _columns[colIdx];
				int cType = c.getSqlType();
				if (cType == Types.VARCHAR) {
					rowData[colIdx] = characterValues[rowIdx][cIdx++];
				} else {
					missingValue = missingNumericValues[rowIdx][nMissingIdx++];

					// A numeric value counts as present only when its flag byte is exactly 127;
					// any other byte marks it missing.
					boolean isMissing = (missingValue != 127);
					missingData[colIdx] = isMissing;
					// In bind mode 3 each numeric value is taken from the character array, so cIdx
					// advances for numeric columns as well as VARCHAR ones.
					if (this.m_bindKey == 3) { // numerics are returned as formatted character values
						rowData[colIdx] = characterValues[rowIdx][cIdx++];
					} else {
						rowData[colIdx] = numericValues[rowIdx][nIdx++];
					}
				}
				if (m_bindKey == 0) {
					String formatted = characterValues[rowIdx][fIdx++];
					dualFormattedData[colIdx] = formatted;
				}
			}

			MVARow row = new MVARow(b, rowData, missingData, dualFormattedData);
			m_rows.add(row);
		}
	}

	/************************************************************************
	* Adds backward rows to the Rows vector.
	*
	* @param dataRows        Object representing the data sent back by RIO.
	* @param bookmarkLength    Length of each of the bookmark array entries.
	*************************************************************************/
	protected void addBackwardRows(DataHolder dataRows, int bookmarkLength) {

		String[][] characterValues = dataRows.characterValues;
		double[][] numericValues = dataRows.numericValues;
		byte[][] missingNumericValues = dataRows.missingNumericValues;
		byte[] bookmarks = dataRows.bookmarkArray;

	    int nCharColumns = 0;
	    for (Column c: _columns) {
	      if (c.getSqlType() == Types.VARCHAR) nCharColumns++;
	    }

	    m_rows.clear();
	    m_rows.ensureCapacity(DataHolder.rowCount(dataRows));

		Object[] rowData = new Object[_columns.length];
		boolean[] missingData = new boolean[_columns.length];
		String[] dualFormattedData;
		if (m_bindKey == 0) {
			dualFormattedData = new String[_columns.length];
		} else {
			dualFormattedData = null;
		}

		// rows arrive in reverse order
		for (int rowIdx = characterValues.length - 1; rowIdx >= 0; rowIdx--) {

			//Get the bookmark...segmented
			int from = rowIdx * bookmarkLength;
			byte[] b = Arrays.copyOfRange(bookmarks, from, from + bookmarkLength);

			int cIdx = 0;
			int nIdx = 0;
			int nMissingIdx = 0;
			int fIdx = nCharColumns;

			for (int colIdx = 0; colIdx < _columns.length; colIdx++) {

				byte missingValue;

				Column c = _columns[colIdx];
				int cType = c.getSqlType();

				switch (cType) {
					case Types.VARCHAR:
						rowData[colIdx] = characterValues[rowIdx][cIdx++];

						break;
					default:
						missingValue = missingNumericValues[rowIdx][nMissingIdx++];
						// determine if we have a missing value
						boolean isMissing = (missingValue != 127);
						missingData[colIdx] = isMissing;
						if (this.m_bindKey == 3) { // numerics are returned as formatted character values
							rowData[colIdx] = characterValues[rowIdx][cIdx++];
						} else {
							rowData[colIdx] = numericValues[rowIdx][nIdx++];
						}
				}

				if (m_bindKey == 0) {
					String formatted = characterValues[rowIdx][fIdx++];
					dualFormattedData[colIdx] = formatted;
				}
			}
			
			MVARow row = new MVARow(b, rowData, missingData, dualFormattedData);
			m_rows.add(row);
		}
	}

	@SASScope
	@Override
	public int getHashCode() {
		return m_hashCode;
	}

	@SASScope
	@Override
	public RIOUtil getRioUtil() {
		return _rioUtil;
	}

	@Override
	public String getFormatted(int columnIndex) throws SQLException {
		// Formatted values exist only in bind mode 0.
		assert m_bindKey == 0;
		if (_position != Position.VALID_ROW && _updateRow == null) {
			throw new MVASQLException(MessageCode.MVAResultSet_invalidRowPosition);
		}
		columnIndex--;
		MVARow mvaRow = m_rows.get(m_cursor);
		if (mvaRow == null) {
			return null;
		}
		return mvaRow.getFormatted(columnIndex);
	}

	
	@Override
	public void afterLast() throws SQLException {
		// Moves to the last row, then steps one past it.
		last();
		next();
	}

	@Override
	public boolean first() throws SQLException {
		return absolute(1);
	}

	@Override
	public void beforeFirst() throws SQLException {
		// Moves to row 1 and then back before it, so a read is made when rows exist.
		absolute(1);
		previous();
	}

	@Override
	public boolean isEmpty() {
		return m_rows.isEmpty();
	}

	@Override
	public boolean last() throws SQLException {
		return absolute(-1);
	}

	
}
