/*
 * Serves a list of library reference names as a forward-only, one-column JDBC result set whose
 * column is named SCHEMA. The constructor fills the inherited column metadata arrays and a
 * rowCount-by-1 value table, and next() moves currentRow through that table until the rows run
 * out.
 */
package com.ralnoro.rio;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

public class LDAPSchemaResultSet extends MVAResultSet {
    /**
     * Index of the next row to return; equals rowCount once every row has been read.
     */
    private int currentRowNumber = 0;
    private int rowsFetched = 0;
    /**
     * Set by next() on running past the last row, when maxRows records how many rows were read.
     */
    private boolean maxReached = false;
    private boolean eof = false;

    private boolean bof = false;
    private int maxRows = 0;
    private String cursorName;
    private Hashtable namesToColumns;
    private Vector saslibrefs;
    private int rowCount = 0;
    
    /**
     * saslibrefs must be non-null and hold Strings; it is copied into the value table here, so
     * changes to the Vector afterwards do not change the rows.
     */
    public LDAPSchemaResultSet(Vector saslibrefs) throws SQLException {
        this.saslibrefs = saslibrefs;
        this.rowCount = saslibrefs.size();
        numberColumns = 1;
        columnCount = numberColumns;
        try {
            createVars();
            createValues();
            currentRow = null;
            super.cursorName = "";
            missingValuesCurrentRow = new boolean[columnCount];
            for (int i=0; i < columnCount; i++) {
                missingValuesCurrentRow[i] = false;
            }
            // map upper-cased column names to 1-based column indexes
            super.namesToColumns = new Hashtable();
            for (int i=0; i < columnNames.length; i++) {
                super.namesToColumns.put(columnNames[i].trim().toUpperCase(), new Integer(i+1));
            }
        }
        catch (Exception e) {
            vendorCode = 495;
            messageIndex = "MVA.S"+vendorCode+".ex.txt";
            Object[] args = { messageIndex, e.getMessage() };            
            throw new SQLException
                (MVALocalizedError.getLocalizedError
                    ("{0}: Cannot construct LDAPSchemaResultSet object. {1}", args));                                 
        }
    }
    
    /**
     * Empty, so the call from next() at end of data releases nothing and later next() calls keep
     * returning false.
     */
    public synchronized void close() 
        throws SQLException {
    }
    
    /**
     * The cast makes a non-String element throw ClassCastException, which the constructor reports
     * with code 495.
     */
    private void createValues() {
        array = new Object[rowCount][1];
        for (int i=0; i < rowCount; i++) {
            array[i][0] = (String) saslibrefs.elementAt(i);
        }
    }
    
    /**
     * Describes the single SCHEMA column as VARCHAR with length 10 and fills the format and
     * informat arrays with empty values.
     */
    private void createVars() {
        columnNames = new String[1];
        columnNames[0] = "SCHEMA";
        columnTypes = new int[1];
        columnTypes[0] = 2;
        columnSubTypes = new int[1];
        columnSubTypes[0] = 0;
        columnSqlTypes = new int[1];
        columnSqlTypes[0] = Types.VARCHAR;
        columnLengths = new int[1];
        columnLengths[0] = 10;
        columnLabels = new String[1];
        columnLabels[0] = "Schema Name";
        formatLengths = new short[1];
        formatNames = new String[1];
        formatWidths = new short[1];
        formatDecimals = new short[1];
        informatNames = new String[1];
        informatWidths = new short[1];
        informatDecimals = new short[1];
        sortedBy = new byte[1];
        formatLengths[0] = 0;
        formatNames[0] = "";
        formatWidths[0] = 0;
        formatDecimals[0] = 0;
        informatNames[0] = "";
        informatWidths[0] = 0;
        informatDecimals[0] = 0;
        sortedBy[0] = 0;
    }
    
    /**
     * With 3 rows, calls return true three times, setting currentRow to rows 0, 1 and 2, then
     * false; with no rows the first call already returns false.
     */
    public synchronized boolean next()
        throws SQLException {
        try {
            if (currentRowNumber == rowCount) {
                maxReached = true;
                eof = true;
                maxRows = currentRowNumber;
                close();
                return false;
            }
            currentRow = array[currentRowNumber];
            bof = false;
            currentRowNumber++;
            return true;
        }
        catch (Exception e) {
            vendorCode = 496;
            messageIndex = "MVA.S"+vendorCode+".ex.txt";
            Object[] args = { messageIndex, e.getMessage() };            
            throw new SQLException
                (MVALocalizedError.getLocalizedError
                    ("{0}: {1}", args));                                 
        }
    }
}
