/*
 * Serves a list of column descriptions as an in-memory, forward-only result set with a fixed set
 * of 18 columns: catalog, schema, table, name, SQL type, type, size, scale, radix, nullable,
 * comment, default, position and a few placeholder columns. The constructor fills the metadata
 * arrays and fields it inherits from MVAResultSet, copies each row Vector into the inherited
 * two-dimensional array, and maps trimmed, upper-cased column names to 1-based positions. next()
 * then walks that array row by row through currentRow, and at the end sets the end flags and calls
 * close(), which does nothing.
 */
package com.ralnoro.rio;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

public class LDAPColumnsResultSet extends MVAResultSet {
  /**
   * currentRowNumber is the index of the next row next() will return, which is also the count of
   * rows already returned.
   */
  private int          currentRowNumber = 0, rowsFetched = 0;
  private boolean      maxReached = false, eof = false, bof = false;
  private int          maxRows = 0;
  private String       cursorName;
  private Hashtable    namesToColumns;
  private Vector       columns;
  private int          rowCount = 0;
  /**
   * Each element of columns must itself be a Vector of at most 18 values. Otherwise a
   * ClassCastException or an index error arises in createValues and is rethrown as an SQLException
   * with code 492.
   */
  public LDAPColumnsResultSet(Vector columns) throws SQLException {
    this.columns = columns;
    // The row count is taken once here; rows are copied into the array during construction, so
    // later changes to the Vector's length are not seen.
    rowCount = columns.size();
    // Set numberColumns, columnCount
    numberColumns = 18;
    columnCount = numberColumns;
    try {
      // Define Column Values
      createVars();
      // Create Values
      createValues();
      // Initialize currentRow to null to indicate nothing to dereference.
      currentRow = null;
      // Initialize the inherited cursor name to empty.
      super.cursorName = "";
      // No value of the current row is missing
      missingValuesCurrentRow = new boolean[columnCount];
      for (int i = 0; i < columnCount; i++)
        missingValuesCurrentRow[i] = false;
      // The constructor fills the inherited namesToColumns and cursorName through super, not this
      // class's private fields of the same names.
      super.namesToColumns = new Hashtable();
      for (int i = 0; i < columnNames.length; i++)
        super.namesToColumns.put(columnNames[i].trim().toUpperCase(), new Integer(i + 1));
    } catch (Exception e) {
      // Any failure during construction is rethrown as an SQLException, with the key as {0} and
      // the original message as {1}.
      vendorCode = 492;
      messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
      Object[] messageArguments = new Object[2];
      messageArguments[0] = messageIndex;
      messageArguments[1] = e.getMessage();
      throw (new SQLException(MVALocalizedError.getLocalizedError("{0}: Cannot construct LDAPColumnsResultSet object. {1}", messageArguments)));
    }
  }
  /**
   * Does nothing, so the call from next() at the end of the rows releases nothing, and the rows
   * stay readable through the array.
   */
  public synchronized void close() throws SQLException
  {
  }
  private void createValues() {
    // array[i][j] holds value j of row i, and each row is an Object[18] array.
    array = new Object[rowCount][columnCount];
    for (int i = 0; i < rowCount; i++) {
      Vector rowValues = (Vector) columns.elementAt(i);
      // The loop is bounded by each row's own size, so a short row leaves its trailing values
      // null; a row longer than 18 overflows and fails construction.
      for (int j = 0; j < rowValues.size(); j++)
        array[i][j] = rowValues.elementAt(j);
    }      
  }
  private void createVars(){
    // Define Column Names
    columnNames = new String[columnCount];
    columnNames[0] = "CATALOG";
    columnNames[1] = "SCHEMA";
    columnNames[2] = "TABLE"; 
    columnNames[3] = "NAME";
    columnNames[4] = "SQLTYPE";
    columnNames[5] = "TYPE";
    columnNames[6] = "SIZE";
    columnNames[7] = "EMPTY";
    columnNames[8] = "SCALE";
    columnNames[9] = "RADIX";
    columnNames[10] = "NULLABLE";
    columnNames[11] = "COMMENT";
    columnNames[12] = "DEFAULT";
    columnNames[13] = "EMPTY2";
    columnNames[14] = "EMPTY3";
    columnNames[15] = "MAX";
    columnNames[16] = "POSITION";
    columnNames[17] = "NOTKNOWN";

    // Define Column Types and Column Sub Types
    columnTypes = new int[columnCount];
    // Each entry is 2 where the matching columnSqlTypes entry below is VARCHAR, and 1 for every
    // other SQL type.
    columnTypes[0] = 2;
    columnTypes[1] = 2;
    columnTypes[2] = 2;
    columnTypes[3] = 2;
    columnTypes[4] = 1;
    columnTypes[5] = 2;
    columnTypes[6] = 1;
    columnTypes[7] = 1;
    columnTypes[8] = 1;
    columnTypes[9] = 1;
    columnTypes[10] = 1;
    columnTypes[11] = 2;
    columnTypes[12] = 2;
    columnTypes[13] = 1;
    columnTypes[14] = 1;
    columnTypes[15] = 1;
    columnTypes[16] = 1;
    columnTypes[17] = 2;
    columnSubTypes = new int[columnCount];
    for (int i = 0; i < columnCount; i++)
      columnSubTypes[i] = 0;
    columnSqlTypes = new int[columnCount];
    columnSqlTypes[0] = java.sql.Types.VARCHAR;
    columnSqlTypes[1] = java.sql.Types.VARCHAR;
    columnSqlTypes[2] = java.sql.Types.VARCHAR;
    columnSqlTypes[3] = java.sql.Types.VARCHAR;
    columnSqlTypes[4] = java.sql.Types.SMALLINT;
    columnSqlTypes[5] = java.sql.Types.VARCHAR;
    columnSqlTypes[6] = java.sql.Types.INTEGER;
    // EMPTY (7) and EMPTY2 (13) are typed Types.NULL, while EMPTY3 (14) is typed INTEGER.
    columnSqlTypes[7] = java.sql.Types.NULL;
    columnSqlTypes[8] = java.sql.Types.INTEGER;
    columnSqlTypes[9] = java.sql.Types.INTEGER;
    columnSqlTypes[10] = java.sql.Types.INTEGER;  
    columnSqlTypes[11] = java.sql.Types.VARCHAR;
    columnSqlTypes[12] = java.sql.Types.VARCHAR;
    columnSqlTypes[13] = java.sql.Types.NULL;        
    columnSqlTypes[14] = java.sql.Types.INTEGER;        
    columnSqlTypes[15] = java.sql.Types.INTEGER;
    columnSqlTypes[16] = java.sql.Types.INTEGER;
    columnSqlTypes[17] = java.sql.Types.VARCHAR;
    // Define Column Lengths
    columnLengths = new int[columnCount];
    for (int i = 0; i < columnCount; i++)
      columnLengths[i] = 0x7FFF;
    // Define Column Labels
    columnLabels = new String[columnCount];
    columnLabels[0] = "Catalog Name";
    columnLabels[1] = "Schema Name";
    columnLabels[2] = "Table Name";
    columnLabels[3] = "Column Name";
    columnLabels[4] = "Column SQL Type";
    columnLabels[5] = "Column Format";
    columnLabels[6] = "Column Length";
    columnLabels[7] = "Empty";
    columnLabels[8] = "Scale";
    columnLabels[9] = "Radix";
    columnLabels[10] = "Nullable";
    columnLabels[11] = "Comment";
    columnLabels[12] = "Default";
    columnLabels[13] = "Empty2";
    columnLabels[14] = "Empty3";
    columnLabels[15] = "Max";
    columnLabels[16] = "Column Position";
    columnLabels[17] = "Not Known";
    // Define Format and Informat parameters
    formatLengths = new short[columnCount];
    formatNames = new String[columnCount];
    formatWidths = new short[columnCount];
    formatDecimals = new short[columnCount];
    informatNames = new String[columnCount];
    informatWidths = new short[columnCount];
    informatDecimals = new short[columnCount];
    sortedBy = new byte[columnCount];
    for (int i = 0; i < columnCount; i++) {
      formatLengths[i] = 0;
      formatNames[i] = "";
      formatWidths[i] = 0;
      formatDecimals[i] = 0;
      informatNames[i] = "";
      informatWidths[i] = 0;
      informatDecimals[i] = 0;
      // sortedBy holds the identity order: position i maps to column i.
      sortedBy[i] = (byte) i;
    }    
  }
  public synchronized boolean next() throws SQLException {
    try {
        // With 3 rows, the first three calls return rows 0, 1 and 2; the fourth finds
        // currentRowNumber equal to 3, sets maxRows to 3 and returns false. Later calls keep
        // returning false, because the counter no longer moves.
        if (currentRowNumber == rowCount) {
          maxReached = true;
          eof = true;
          maxRows = currentRowNumber;
          this.close();
          return false;
        }
        else {
          // currentRow refers to the array's row itself, not a copy, so getters read straight from
          // the copied data.
          currentRow = array[currentRowNumber];
          bof = false;
          currentRowNumber++;
          return true;
        }
    }
    catch (Exception e) {
      // Errors while advancing are rethrown as an SQLException with code 493, with the original
      // message as {1}.
      vendorCode = 493;
      messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
      Object[] messageArguments = new Object[2];
      messageArguments[0] = messageIndex;
      messageArguments[1] = e.getMessage();
      throw (new SQLException(MVALocalizedError.getLocalizedError("{0}: {1}", messageArguments)));
    }
   }
}
