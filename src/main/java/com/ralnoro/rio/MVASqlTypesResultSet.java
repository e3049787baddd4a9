/*
 * Serves a fixed, in-memory table of eight SQL types (CHAR, INTEGER, FLOAT, DOUBLE PRECISION,
 * VARCHAR, DATE, TIME and TIMESTAMP) across eighteen columns laid out like JDBC type-info rows.
 * The constructor must run createVars before anything reads columnNames, because the
 * name-to-column map is built from them. createValues fills the row array that next hands out one
 * row at a time. Column metadata lives in parallel zero-based arrays, so entry i of every array
 * describes column i + 1.
 */
package com.ralnoro.rio;

import java.sql.DatabaseMetaData;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;

public class MVASqlTypesResultSet extends MVAResultSet {
  /**
   * Index in array of the row the next call to next will load; after each successful next it also
   * equals the number of rows read so far.
   */
  private int currentRowNumber = 0;
  private int rowsFetched = 0;
  private boolean maxReached = false;
  private boolean eof = false;
  private boolean bof = false;
  private String cursorName;
  private int maxRows = 0;                        // index at the last row
  private Hashtable namesToColumns;

  public MVASqlTypesResultSet() throws SQLException {
    super();

    // Eighteen must match the length of every per-column array built in createVars and the width
    // of each row built in createValues.
    numberColumns = 18;
    columnCount = numberColumns;
    createVars();
    createValues();

    // No row is current until the first call to next.
    currentRow = null;
    super.cursorName = "";
    missingValuesCurrentRow = new boolean[columnCount];
    // No cell of any row is marked missing, and nothing in this class sets a flag afterwards.
    for (int i = 0; i < columnCount; i++) missingValuesCurrentRow[i] = false;
    // 1-based column number, keyed by upper-case column name
    super.namesToColumns = new Hashtable();
    // Runs after createVars, so columnNames is filled; for example "type_name" is stored under
    // "TYPE_NAME" with value 1, and "num_prec_radix" under "NUM_PREC_RADIX" with value 18.
    for (int i = 0; i < columnNames.length; i++)
      super.namesToColumns.put(columnNames[i].trim().toUpperCase(), new Integer(i + 1));
  }

  public synchronized void close() throws SQLException {
  }

  private void createValues() {
    // Rows are in the fixed order CHAR through TIMESTAMP, and column j of each row holds the value
    // for columnNames[j]. Adding a type means growing the first dimension and the row limit in
    // next together.
    array = new Object[8][18];

    // TYPE_NAME
    array[0][0] = "CHAR";
    array[1][0] = "INTEGER";
    array[2][0] = "FLOAT";
    array[3][0] = "DOUBLE PRECISION";
    array[4][0] = "VARCHAR";
    array[5][0] = "DATE";
    array[6][0] = "TIME";
    array[7][0] = "TIMESTAMP";

    // DATA_TYPE
    array[0][1] = new Short((short) Types.CHAR);
    array[1][1] = new Short((short) Types.INTEGER);
    array[2][1] = new Short((short) Types.FLOAT);
    array[3][1] = new Short((short) Types.DOUBLE);
    array[4][1] = new Short((short) Types.VARCHAR);
    array[5][1] = new Short((short) Types.DATE);
    array[6][1] = new Short((short) Types.TIME);
    array[7][1] = new Short((short) Types.TIMESTAMP);

    // PRECISION
    array[0][2] = new Integer(32767);
    array[1][2] = new Integer(10);
    array[2][2] = new Integer(15);
    array[3][2] = new Integer(15);
    array[4][2] = new Integer(32767);
    array[5][2] = new Integer(10);
    array[6][2] = new Integer(8);
    array[7][2] = new Integer(21);

    // LITERAL_PREFIX
    for (int i = 0; i < 8; i++)
      array[i][3] = "";

    // LITERAL_SUFFIX
    for (int i = 0; i < 8; i++)
      array[i][4] = "";

    // CREATE_PARAMS
    for (int i = 0; i < 8; i++)
      array[i][5] = "";

    // NULLABLE
    array[0][6] = new Short((short) ResultSetMetaData.columnNoNulls);
    array[1][6] = new Short((short) ResultSetMetaData.columnNullable);
    array[2][6] = new Short((short) ResultSetMetaData.columnNullable);
    array[3][6] = new Short((short) ResultSetMetaData.columnNullable);
    array[4][6] = new Short((short) ResultSetMetaData.columnNoNulls);
    array[5][6] = new Short((short) ResultSetMetaData.columnNullable);
    array[6][6] = new Short((short) ResultSetMetaData.columnNullable);
    array[7][6] = new Short((short) ResultSetMetaData.columnNullable);

    // CASE_SENSITIVE
    array[0][7] = new Double(1);
    array[1][7] = new Double(0);
    array[2][7] = new Double(0);
    array[3][7] = new Double(0);
    array[4][7] = new Double(1);
    array[5][7] = new Double(0);
    array[6][7] = new Double(0);
    array[7][7] = new Double(0);

    // SEARCHABLE
    for (int i = 0; i < 8; i++)
      array[i][8] = new Short((short) DatabaseMetaData.typeSearchable);

    // UNSIGNED_ATTRIBUTE
    array[0][9] = new Double(1);
    array[1][9] = new Double(0);
    array[2][9] = new Double(0);
    array[3][9] = new Double(0);
    array[4][9] = new Double(1);
    array[5][9] = new Double(0);
    array[6][9] = new Double(0);
    array[7][9] = new Double(0);

    // FIXED_PREC_SCALE
    for (int i = 0; i < 8; i++)
      array[i][10] = new Double(0);

    // AUTO_INCREMENT
    for (int i = 0; i < 8; i++)
      array[i][11] = new Double(0);

    // LOCAL_TYPE_NAME
    for (int i = 0; i < 8; i++)
      array[i][12] = "";

    // MINIMUM_SCALE
    for (int i = 0; i < 8; i++)
      array[i][13] = new Short((short) 0);

    // MAXIMUM_SCALE
    for (int i = 0; i < 8; i++)
      array[i][14] = new Short((short) 0);

    // SQL_DATATYPE
    for (int i = 0; i < 8; i++)
      array[i][15] = new Integer(0);

    // SQL_DATETIME_SUB
    for (int i = 0; i < 8; i++)
      array[i][16] = new Integer(0);

    // NUM_PREC_RADIX
    for (int i = 0; i < 8; i++)
      array[i][17] = new Integer(10);

  }

  private void createVars() {

    // Names are lower case here; the constructor upper-cases them when it builds the name map.
    columnNames = new String[18];
    columnNames[0] = "type_name";
    columnNames[1] = "data_type";
    columnNames[2] = "precision";
    columnNames[3] = "literal_prefix";
    columnNames[4] = "literal_suffix";
    columnNames[5] = "create_params";
    columnNames[6] = "nullable";
    columnNames[7] = "case_sensitive";
    columnNames[8] = "searchable";
    columnNames[9] = "unsigned_attribute";
    columnNames[10] = "fixed_prec_scale";
    columnNames[11] = "auto_increment";
    columnNames[12] = "local_type_name";
    columnNames[13] = "minimum_scale";
    columnNames[14] = "maximum_scale";
    columnNames[15] = "sql_data_type";
    columnNames[16] = "sql_datetime_sub";
    columnNames[17] = "num_prec_radix";

    // 1 = integer column, 2 = string column
    columnTypes = new int[18];
    columnTypes[0] = 2;
    columnTypes[1] = 1;
    columnTypes[2] = 1;
    columnTypes[3] = 2;
    columnTypes[4] = 2;
    columnTypes[5] = 2;
    columnTypes[6] = 1;
    columnTypes[7] = 1;
    columnTypes[8] = 1;
    columnTypes[9] = 1;
    columnTypes[10] = 1;
    columnTypes[11] = 1;
    columnTypes[12] = 2;
    columnTypes[13] = 1;
    columnTypes[14] = 1;
    columnTypes[15] = 1;
    columnTypes[16] = 1;
    columnTypes[17] = 1;

    columnSubTypes = new int[18];
    for (int i = 0; i < 18; i++)
      columnSubTypes[i] = 0;

    // JDBC type reported for each column; every column marked 1 in columnTypes is SMALLINT,
    // INTEGER or BIT here, and every column marked 2 is VARCHAR.
    columnSqlTypes = new int[18];
    columnSqlTypes[0] = Types.VARCHAR;
    columnSqlTypes[1] = Types.SMALLINT;
    columnSqlTypes[2] = Types.INTEGER;
    columnSqlTypes[3] = Types.VARCHAR;
    columnSqlTypes[4] = Types.VARCHAR;
    columnSqlTypes[5] = Types.VARCHAR;
    columnSqlTypes[6] = Types.SMALLINT;
    columnSqlTypes[7] = Types.BIT;
    columnSqlTypes[8] = Types.SMALLINT;
    columnSqlTypes[9] = Types.BIT;
    columnSqlTypes[10] = Types.BIT;
    columnSqlTypes[11] = Types.BIT;
    columnSqlTypes[12] = Types.VARCHAR;
    columnSqlTypes[13] = Types.SMALLINT;
    columnSqlTypes[14] = Types.SMALLINT;
    columnSqlTypes[15] = Types.INTEGER;
    columnSqlTypes[16] = Types.INTEGER;
    columnSqlTypes[17] = Types.INTEGER;

    columnLengths = new int[18];
    columnLengths[0] = 10;
    columnLengths[1] = 8;
    columnLengths[2] = 8;
    columnLengths[3] = 1;
    columnLengths[4] = 1;
    columnLengths[5] = 1;
    columnLengths[6] = 8;
    columnLengths[7] = 8;
    columnLengths[8] = 8;
    columnLengths[9] = 8;
    columnLengths[10] = 8;
    columnLengths[11] = 8;
    columnLengths[12] = 5;
    columnLengths[13] = 8;
    columnLengths[14] = 8;
    columnLengths[15] = 8;
    columnLengths[16] = 8;
    columnLengths[17] = 8;

    // Labels follow columnNames in order; "Where" labels the searchable column and "Money" the
    // fixed-precision-scale column.
    columnLabels = new String[18];
    columnLabels[0] = "SQL Type Name";
    columnLabels[1] = "SQL Type";
    columnLabels[2] = "Precision";
    columnLabels[3] = "Prefix";
    columnLabels[4] = "Suffix";
    columnLabels[5] = "Parameters";
    columnLabels[6] = "Nullable";
    columnLabels[7] = "Case Sensitive";
    columnLabels[8] = "Where";
    columnLabels[9] = "Unsigned";
    columnLabels[10] = "Money";
    columnLabels[11] = "Auto-increment";
    columnLabels[12] = "Local Version Name";
    columnLabels[13] = "Minimum Scale";
    columnLabels[14] = "Maximum Scale";
    columnLabels[15] = "Data Type";
    columnLabels[16] = "DateTime";
    columnLabels[17] = "Radix";

    // No column carries a format or informat: names stay empty, and widths, lengths and decimals
    // stay zero.
    formatLengths = new short[18];
    formatNames = new String[18];
    formatWidths = new short[18];
    formatDecimals = new short[18];
    informatNames = new String[18];
    informatWidths = new short[18];
    informatDecimals = new short[18];
    sortedBy = new byte[18];

    for (int i = 0; i < 18; i++) {
      formatLengths[i] = 0;
      formatNames[i] = "";
      formatWidths[i] = 0;
      formatDecimals[i] = 0;
      informatNames[i] = "";
      informatWidths[i] = 0;
      informatDecimals[i] = 0;
      // Identity order: position i names column index i.
      sortedBy[i] = (byte) i;
    }
  }

  public synchronized boolean next() throws SQLException {
    // Eight is the number of rows in array. The first eight calls return true with rows CHAR to
    // TIMESTAMP, and the ninth sets maxRows to 8 and returns false. Later calls take this branch
    // again, since currentRowNumber stays at 8.
    if (currentRowNumber == 8) {
      maxReached = true;
      eof = true;
      maxRows = currentRowNumber;
      close();
      return false;
    }
    // The row array itself becomes the current row, so a column read returns the object stored in
    // createValues.
    currentRow = array[currentRowNumber];
    bof = false;
    currentRowNumber++;
    return true;
  }
}
