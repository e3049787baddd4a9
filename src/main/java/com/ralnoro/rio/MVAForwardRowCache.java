/*
 * Reads rows forward only, serving them from the cached block and fetching the next block through
 * RIOUtil.readRecords when the cursor reaches the block's end. next keeps m_cursor (index in
 * m_rows) and m_actual (rows handed out) in step and stops at m_maxRows when that is positive.
 * setFetchSize changes the block size and resizes m_rows only when no row is current.
 */
package com.ralnoro.rio;

import java.sql.SQLException;

/**
 * Row cache for forward-only reading: fetches the next block of records
 * when the cached rows are used up and handles changes of the fetch size.
 */
class MVAForwardRowCache extends MVARowCache
implements IRowCache
{

    public MVAForwardRowCache( int hashCode, RIOUtil rioUtil ) throws SQLException
    {
        super( hashCode, rioUtil );
    }

    public MVAForwardRowCache( MVAStatement mvaStatement, String libref, String tableName, String[] password, String options, int bindKey ) throws SQLException
    {
        super( mvaStatement, libref, tableName, password, options, bindKey );
    }

    @Override
    public boolean next() throws SQLException
    {
        // A peek (isBeforeFirst) already moved onto the next row
        if( m_peekFlag )
        {
            // The peeked row is already current, so next clears the flag without reading or moving
            // the cursor.
            m_peekFlag = false;
            _position = Position.VALID_ROW;
            return true;
        }
        moveToCurrentRow();

        if( _position == Position.AFTER_LAST )
        {
            return false;
        }
        else if( m_maxRows > 0 && m_actual + 1 > m_maxRows )
        {
            // m_actual counts rows handed out. With m_maxRows 10 and m_actual 10, the next call
            // sets m_actual to 11 and reports no row.
            m_actual = m_maxRows + 1;
            _position = Position.AFTER_LAST;
            return false;
        }

        else if( m_cursor >= 0 && m_cursor < m_rows.size() - 1 )
        {
            m_cursor++;
            m_actual++;
            _position = Position.VALID_ROW;
            return true;
        }
        else
        {
            // If we are off the end move to last row
            if( m_cursor > m_rows.size() - 1 )
            {
                m_cursor = m_rows.size() - 1;
            }

            // read the next block of records
            final int flags = 19;
            // Requests up to m_cacheSize records; a null or empty block means no rows are left.
            final DataHolder data = _rioUtil.readRecords( m_hashCode, flags, m_bindKey, m_cacheSize, 0, new byte[0], new int[0] );
            if( data == null || DataHolder.rowCount( data ) == 0 )
            {
                _position = Position.AFTER_LAST;
                return false;
            }
            else
            {
                // With no known bookmark length, it is computed by dividing the bookmark array's
                // length by the number of characterValues entries, e.g. 80 bytes over 10 entries
                // gives 8.
                final int blen = m_bookmarkLength == 0 ? data.bookmarkArray.length / data.characterValues.length : m_bookmarkLength;
                addForwardRows( data, blen );
                _position = Position.VALID_ROW;
                // The fetched block is read from its first row, and m_actual counts that row.
                m_cursor = 0;
                m_actual++;
                return true;
            }
        }
    }

    @Override
    public void setFetchSize( int size ) throws SQLException
    {
        m_cacheSize = size;
        if( _position == Position.BEFORE_FIRST || _position == Position.AFTER_LAST )
        {
            // No row is current, so m_rows can be resized at once. Otherwise the new size is only
            // recorded in m_newCache and m_cacheChangeFlag, which leaves the current block
            // unchanged.
            m_rows.setSize( size );
        }
        else
        {
            m_cacheChangeFlag = true;
            m_newCache = size;
        }
    }
}
