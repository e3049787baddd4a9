package com.ralnoro.rio;

import com.ralnoro.iom.SAS.IDataSet;

import java.sql.SQLException;

import static java.sql.Types.*;

/**
 * The MVA RIOResultSetMetaDataInterface class is able to supply the user with
 * additional information about a SAS result set.
 *
 * The MVAsResultSetMetaData class provides information regarding SAS result
 * sets.
 *
 * @see com.ralnoro.rio.MVAResultSet
 *
 * A simple example is as follows:
 * <blockquote><pre>
 *
 *     ResultSetMetaData rsmd = rs.getMetaData();
 *
 *     int numCols = rsmd.getColumnCount();
 *     for (int i = 1; i <= numCols; i++) {
 *        if (i > 1) System.out.print(", ");
 *        String columnName = rsmd.getColumnName(i);
 *     }
 *     System.out.println("");
 *
 * </pre></blockquote>
 *   
 */

public class MVAResultSetMetaData implements RIOResultSetMetaDataInterface {
   /**
    * The bound checked by every per-column method. Valid indexes are 1..numberColumns, so a result
    * set with no columns rejects every index.
    */
   private int numberColumns = 0;
   /**
    * Only the CHAR and VARCHAR display size is capped by this value. The constructor replaces the
    * default with the result set's value.
    */
   private int maxFieldSize = MVAResultSet.MAXLEN;
   /**
    * This field and messageIndex are overwritten on each failed index check and hold only the most
    * recent error.
    */
   private int vendorCode;
   private String messageIndex;
   protected MVAResultSet rs = null; 

   // from the result set
   private IDataSet sasDataSet = null;
   private String columnNames[] = null;
   private int columnLengths[] = null;
   private int columnTypes[] = null;
   private int columnSubTypes[] = null;
   private int columnSqlTypes[] = null;
   private String columnLabels[] = null;
   private String formatNames[] = null;
   private short formatWidths[] = null; 
   private short formatDecimals[] = null; 
   private short formatLengths[] = null; 
   private String informatNames[] = null;
   private short informatWidths[] = null;
   private short informatDecimals[] = null;

   /**
    * Constructor
    */
   public MVAResultSetMetaData(MVAResultSet rs) throws SQLException {
      this(rs, null);
   }
   /**
    * Column metadata arrays are shared with the result set by reference, not copied, so later
    * changes to the result set's arrays show through here. When newColumnSqlTypes is non-null it
    * replaces only the SQL type array; every other array still comes from the result set.
    */
   public MVAResultSetMetaData(MVAResultSet rs, int[] newColumnSqlTypes) throws SQLException {
      // A null result set is rejected before any field is read, so every instance holds a non-null
      // rs that getTableName can dereference.
      if (rs == null) {
         vendorCode = 184;
         // The message key is built from the vendor code, e.g. 184 gives "MVA.S184.ex.txt". Every
         // method below builds its key the same way from its own code.
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new SQLException(
            MVALocalizedError.getLocalizedError("{0}: No results from query.", new Object[]{messageIndex}), 
            null, 
            vendorCode);
      }
            
      this.rs=rs; 
      this.maxFieldSize = rs.maxFieldSize; 
      this.sasDataSet = rs.sasDataSet; 
      this.numberColumns = rs.numberColumns;
      this.columnNames = rs.columnNames;
      this.columnTypes = rs.columnTypes;
      this.columnLengths = rs.columnLengths;
      this.columnLabels = rs.columnLabels;
      this.formatNames = rs.formatNames;
      this.formatWidths = rs.formatWidths; 
      this.formatDecimals = rs.formatDecimals; 
      this.formatLengths = rs.formatLengths;
      this.informatNames = rs.informatNames;
      this.informatWidths = rs.informatWidths;
      this.informatDecimals = rs.informatDecimals;
      this.columnSqlTypes = rs.columnSqlTypes;
      // The override must cover at least numberColumns entries, because every type-based method
      // indexes it with columnIndex-1.
      if (newColumnSqlTypes != null) {
      	this.columnSqlTypes = newColumnSqlTypes;
      }
      this.columnSubTypes = rs.columnSubTypes;
   }

   /**
    * Provides access to the column's catalog name.
    *
    * <P><b>Note:</b> In RIO, catalog name is not utilized, so this will
    * not return a valid value.
    *
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return column catalog name
    * @exception SQLException if a database access error occurs
    */
   public String getCatalogName(int columnIndex) throws SQLException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 198;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new SQLException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}), 
            null,
            vendorCode);
      }
      // Even when the index is valid, the catalog name is always "".
      return "";
   }
   /**
    * Provides the name of the Java class that is used by the column.
    *
    * <P><b>Note:</b> This value is always an empty string.
    *
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return column class name
    * @exception SQLException if a database access error occurs
    */
   public String getColumnClassName(int columnIndex) throws SQLException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 204;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new SQLException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}), 
            null, 
            vendorCode);
      }
      // Even when the index is valid, the class name is always "".
      return "";
   }
   /**
    * Returns the number of columns.
    *
    * @return number of columns
    * @exception SQLException if a database access error occurs
    */
   public int getColumnCount() throws SQLException {
      // Returns the count without any check, so it can be 0 for a result set with no columns.
      return numberColumns;
   }
   /**
    * Provides access to the column's suggested display size.
    *
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return column display size
    * @exception SQLException if a database access error occurs
    */
   public int getColumnDisplaySize(int columnIndex) throws SQLException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 191;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new SQLException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}), 
            null, 
            vendorCode);
      }

      // Display size depends only on the SQL type, except for character columns, which report
      // their own length.
      switch (columnSqlTypes[columnIndex-1]) {
         case CHAR:
         case VARCHAR:
            // Character widths are capped at maxFieldSize. For example, a length of 40000 with a
            // limit of 32767 reports 32767, while a length of 20 reports 20.
            if (this.columnLengths[columnIndex-1] > this.maxFieldSize) {
               return this.maxFieldSize; 
            } else {
               return (this.columnLengths[ columnIndex-1]);
            }
         case BIT:     return 1;
         case TINYINT: return 4;
         case SMALLINT: return 6;
         case INTEGER: return 11;
         case BIGINT:  return 20;
         case REAL:    return 13;
         case FLOAT:
         case DOUBLE:  return 22;
         case DATE:    return 10;
         case TIME:    return 8;
         case TIMESTAMP: return 21;
         // Types not listed, including any override types not handled here, report a display size
         // of 0 instead of failing.
         default: return 0;
      }
   }
   /**
    * 
    * Return column format decimals.
    *
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return the format decimals if defined for SAS column.
    * @exception RIOException if a database access error occurs
    */
   public int getColumnFormatDecimal(int columnIndex) throws RIOException {
      // The format and informat accessors throw RIOException with no vendor code attached. The
      // JDBC accessors throw SQLException carrying the code.
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 402;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new RIOException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}));
      }
      
      // The short value is widened to int, so negative values keep their sign.
      return this.formatDecimals[columnIndex-1];
   }
   
   /**
    * 
    * All of the format decimals.
    */
   public int[] getColumnFormatDecimals() throws RIOException {
       // The stored short values are widened into a new int array. Changing the returned array
       // does not affect this object.
       int[] decimals = new int[this.formatDecimals.length];
   	   for (int i = 0; i < this.formatDecimals.length; i++) {
   		   decimals[i] = this.formatDecimals[i];
   	   }
       return decimals;
   }
   
   /**
    * Return column format length.
    *
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return the format length if defined for SAS column.
    * @exception RIOException if a database access error occurs
    */
   public int getColumnFormatLength(int columnIndex) throws RIOException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 400;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new RIOException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}));
      }
      return this.formatLengths[columnIndex-1];
   }
   /**
    * Returns all of the format lengths.
   */
   public int[] getColumnFormatLengths() throws RIOException {
       // Returns a fresh int copy of the short format lengths, one entry per stored element.
       int[] lengths = new int[this.formatLengths.length];
   	   for (int i = 0; i < this.formatLengths.length; i++) {
   		   lengths[i] = this.formatLengths[i];
   	   }
       return lengths;
   }
   
   /**
    * Return column format name.

    * @param columnIndex the first column is 1, the second is 2, ...
    * @return the format if defined for SAS column.
    * @exception RIOException if a database access error occurs
    */
   public String getColumnFormatName(int columnIndex) throws RIOException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 399;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new RIOException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}));
      }
      return this.formatNames[columnIndex-1];
   }
   /**
    * Returns a java.lang.String array containing column format names.
    *
    * @return String[] containing all the formats of the columns
    * @exception RIOException if a database access error occurs
    */
   public String[] getColumnFormatNames() throws RIOException {
      // Returns the shared array itself, not a copy. Writes to it change what getColumnFormatName
      // and getColumnTypeName report afterwards.
      return this.formatNames; 
   }

   /**
    * Return column format width.
    *
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return the format width if defined for SAS column.
    * @exception RIOException if a database access error occurs
    */
   public int getColumnFormatWidth(int columnIndex) throws RIOException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 401;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new RIOException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}));
      }
      
      return this.formatWidths[columnIndex-1];
   }
   
   /**
    * Returns all of the format widths.
    */
   public int[] getColumnFormatWidths() throws RIOException {
       // Returns a fresh copy of the format widths, widened to int.
       int[] widths = new int[this.formatWidths.length];
   	   for (int i = 0; i < this.formatWidths.length; i++) {
   		   widths[i] = this.formatWidths[i];
   	   }
       return widths;
   }   
   
   /**
    * Return column informat decimals.
    *
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return the informat decimals if defined for SAS column.
    * @exception RIOException if a database access error occurs
    */
   public int getColumnInformatDecimal(int columnIndex) throws RIOException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 406;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new RIOException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}));
      }
      return this.informatDecimals[columnIndex-1];
   }
   /**
    * Returns all of the informat decimals.
    */
   public int[] getColumnInformatDecimals() throws RIOException {
       // Returns a fresh copy of the informat decimals, widened to int.
       int[] decimals = new int[this.informatDecimals.length];
   	   for (int i = 0; i < this.informatDecimals.length; i++) {
   		   decimals[i] = this.informatDecimals[i];
   	   }
       return decimals;
   }
   
   /**
    * Return column informat length, taken from the format length.
    *
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return the format length if defined for SAS column.
    * @exception RIOException if a database access error occurs
    */
   public int getColumnInformatLength(int columnIndex) throws RIOException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 404;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new RIOException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}));
      }
      // The informat length comes from the format length array, because no separate informat
      // length array is kept.
      return this.formatLengths[columnIndex-1];
   }
   /**
    * Returns an int array of all the informat lengths, taken from the format lengths.
    * @return array of informat lengths. 
    * @throws RIOException
    */
   public int[] getColumnInformatLengths() throws RIOException {
       // Built from formatLengths, so the result matches getColumnFormatLengths element for
       // element.
       int[] lengths = new int[this.formatLengths.length];
   	   for (int i = 0; i < this.formatLengths.length; i++) {
   		   lengths[i] = this.formatLengths[i];
   	   }
       return lengths;
   }
   
   /**
    * Return column informat name.

    * @param columnIndex the first column is 1, the second is 2, ...
    * @return the informat if defined for SAS column.
    * @exception RIOException if a database access error occurs
    */
   public String getColumnInformatName(int columnIndex) throws RIOException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 403;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new RIOException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}));
      }
      return this.informatNames[columnIndex-1];
   }
   
   /**
    * Returns all of the informat names.
    * @return an array containing all of the informat names. 
    * @throws RIOException 
    */
   public String[] getColumnInformatNames() throws RIOException {
      // Returns the shared informat name array itself, not a copy.
      return this.informatNames; 
   }

   /**
    * Return column SAS informat width.
    *
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return the informat width if defined for SAS column.
    * @exception RIOException if a database access error occurs
    */
   public int getColumnInformatWidth(int columnIndex) throws RIOException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 405;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new RIOException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}));
      }
      
      return this.informatWidths[columnIndex-1];
   }
   /**
    * Returns all of the informat widths.
    */
   public int[] getColumnInformatWidths() throws RIOException {
       // Returns a fresh copy of the informat widths, widened to int.
       int[] widths = new int[this.informatWidths.length];
   	   for (int i = 0; i < this.informatWidths.length; i++) {
   		   widths[i] = this.informatWidths[i];
   	   }
       return widths;
   }
    
   /**
    * Returns the column title for use in printouts and displays.
    *
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return column label
    * @exception SQLException if a database access error occurs
    */
   public String getColumnLabel(int columnIndex) throws SQLException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 192;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new SQLException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}), 
            null,
            vendorCode);
      }
      // The label is returned as stored and may be null if the result set holds none.
      return this.columnLabels[columnIndex-1];
   }
   /**
    * Returns the column name.
    *
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return column name
    * @exception SQLException if a database access error occurs
    */
   public String getColumnName(int columnIndex) throws SQLException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 193;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new SQLException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}), 
            null,
            vendorCode);
      }
      return this.columnNames[columnIndex-1];
   }
   /**
    * Retrieves the designated column's SQL type.
    *
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return SQL type from java.sql.Types
    * @exception SQLException if a database access error occurs
    */
   public int getColumnType(int columnIndex) throws SQLException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 199;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new SQLException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}), 
            null,
            vendorCode);
      }
      // This reflects the override array when one was passed to the constructor.
      return this.columnSqlTypes[columnIndex-1];
   }
   /**
    * Retrieves the designated column's type name, built from the SAS format
    * name, width and decimals.
    *
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return type name used by the database
    * @exception SQLException if a database access error occurs
    */
   public String getColumnTypeName(int columnIndex) throws SQLException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 200;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new SQLException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}), 
            null,
            vendorCode);
      }
      
      // The type name has the form name, then width, then a dot, then decimals, with a zero width
      // or zero decimals omitted. For example, "DATE" with width 9 and decimals 0 gives "DATE9.".
      // A blank name with width 8 and decimals 2 gives "8.2". A blank name with width 0 gives ""
      // and no dot.
      String formatInfo = this.formatNames[columnIndex-1].trim();
      if (this.formatWidths[columnIndex-1] != 0)
         formatInfo += this.formatWidths[columnIndex-1]; 
      // The dot is added only when a name or width has already produced text. Decimals alone, such
      // as 2, therefore give "2" with no dot.
      if (!formatInfo.equals(""))
         formatInfo += "."; 
      if (this.formatDecimals[columnIndex-1] != 0)
         formatInfo += this.formatDecimals[columnIndex-1]; 
      
      return formatInfo;
   }
    
   /**
    * Returns the column's precision for its SQL type.
    *
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return precision
    * @exception SQLException if a database access error occurs
    */
   public int getPrecision(int columnIndex) throws SQLException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 195;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new SQLException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}), 
            null,
            vendorCode);
      }
      // Precision is fixed per SQL type, except for character columns, which use their stored
      // length uncapped. Unlike the display size, this value is not limited by maxFieldSize.
      switch (columnSqlTypes[columnIndex-1]) {
         case CHAR:
         case VARCHAR:  return columnLengths[columnIndex-1];

         case BIT:      return 1;
         case TINYINT:  return 3;
         case SMALLINT: return 5;
         case INTEGER:  return 10;
         case BIGINT:   return 19;
         case REAL:     return 7;
         case FLOAT:
         case DOUBLE:   return 15;
         case DATE:     return 10;
         case TIME:     return 8;
         case TIMESTAMP: return 21;
         // Unlisted types report a precision of 0.
         default: return 0;
      }

   }
   /**
    * Returns the number of digits after the decimal point.
    *
    * <P><B>Note:</B>
    * This value is always 0.
    *
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return scale
    * @exception SQLException if a database access error occurs
    */
   public int getScale(int columnIndex) throws SQLException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 196;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new SQLException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}), 
            null,
            vendorCode);
      }
      // The scale is 0 for every type, including REAL, FLOAT and DOUBLE.
      return 0;
   }
   /**
    * Provides access to a column's schema name.
    *
    * <P><b>Note:</b> 
    * In RIO, schema name is not being implemented, so it will always 
    * return a blank string.
    *
    * @param columnIndex The first column is 1, the second is 2, ...
    * @return Schema name or "" if not applicable
    * @exception SQLException if a database access error occurs
    */
   public String getSchemaName(int columnIndex) throws SQLException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 194;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new SQLException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}), 
            null,
            vendorCode);
      }
      // The schema name is always "" for any valid index.
      return "";
   }
   /**
    * Retrieves the name of the designated column's table.
    *
    * <P><b>Note:</b> Returns all columns as belonging to the same table.
    *
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return Table name or "" if not applicable
    * @exception SQLException if a database access error occurs
    */
   public String getTableName(int columnIndex) throws SQLException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 197;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new SQLException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}), 
            null,
            vendorCode);
      }

	  // the result set may have no table name
	  if(this.rs.tableName==null){return "";}
	  return this.rs.tableName;
   }
   /**
    * Retrieves whether a column value is an auto-increment value.
    *
    * <P><b>Note:</b> This value is always false.
    *
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return false
    * @exception SQLException if a database access error occurs
    */
   public boolean isAutoIncrement(int columnIndex) throws SQLException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 185;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new SQLException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}), 
            null,
            vendorCode);
      }
      // This is false for every valid column.
      return false;
   }
   /**
    * Retrieves whether this column is a case-sensitive.
    *
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return true if column is case-sensitive
    * @exception SQLException if a database access error occurs
    */
   public boolean isCaseSensitive(int columnIndex) throws SQLException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 186;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new SQLException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}), 
            null,
            vendorCode);
      }
      // Only VARCHAR is reported as case-sensitive. CHAR and every other type report false.
      if (this.columnSqlTypes[columnIndex-1] == java.sql.Types.VARCHAR) {
         return true;
      } else {
         return false;
      }
   }
   /**
    * Returns true if the column is currency.
    *
    * <P><B>Note:</B>  This value is always false.
    *
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return false
    * @exception SQLException if a database access error occurs
    */
   public boolean isCurrency(int columnIndex) throws SQLException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 188;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new SQLException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}), 
            null,
            vendorCode);
      }
      // This is false for every valid column.
      return false;
   }
   /**
    * Indicates whether a write on a particular result set will succeed.
    *
    * <P><b>Note:</b> This value is always false.
    *
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return false
    * @exception SQLException if a database access error occurs
    */
   public boolean isDefinitelyWritable(int columnIndex) throws SQLException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 203;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new SQLException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}), 
            null,
            vendorCode);
      }
      // This is false for every valid column, even though isWritable reports true.
      return false;
   }
   /**
    * Indicates whether the designated column can hold null values.
    *
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return If nullable
    * @exception SQLException if a database access error occurs
    */
   public int isNullable(int columnIndex) throws SQLException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 189;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new SQLException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}), 
            null,
            vendorCode);
      }
      // VARCHAR columns report columnNoNulls. Every other type, including CHAR, reports
      // columnNullable.
      if (this.columnSqlTypes[columnIndex-1] == java.sql.Types.VARCHAR) {
         return columnNoNulls;
      } else {
         return columnNullable;
      }
   }
   /**
    * Returns true if the column is definitely not writable.
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return false
    * @exception SQLException if a database access error occurs
    */
   public boolean isReadOnly(int columnIndex) throws SQLException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 201;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new SQLException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}), 
            null,
            vendorCode);
      }
      // This always returns false and is independent of the column type.
      return  false;
   }
   /**
    * Returns true if the column can be used in a where clause.
    *
    * <P><b>Note:</b> This value is always true.
    *
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return true
    * @exception SQLException if a database access error occurs
    */
   public boolean isSearchable(int columnIndex) throws SQLException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 187;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new SQLException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}), 
            null,
            vendorCode);
      }
      // Every valid column is reported as searchable, whatever its type.
      return true;
   }
   /**
    * Returns true if this column is a signed number.
    *
    * <P><b>Note:</b> 
    * If the data is of type VARCHAR or BIT, this value will be false,
    * else it will be true.
    *
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return false if type is VARCHAR or BIT
    * @exception SQLException if a database access error occurs
    */
   public boolean isSigned(int columnIndex) throws SQLException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 190;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new SQLException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}), 
            null,
            vendorCode);
      }
      // Only VARCHAR and BIT report unsigned. All other types, CHAR included, report signed.
      if (this.columnSqlTypes[columnIndex-1] == java.sql.Types.VARCHAR ||
          this.columnSqlTypes[columnIndex-1] == java.sql.Types.BIT ) {
         return false;
      } else {
         return true;
      }
   }
   
   /**
    * Indicates whether it is possible to write to this particular column.
    *
    * <P><b>Note:</b> This value is always true. 
    *
    * @param columnIndex the first column is 1, the second is 2, ...
    * @return true
    * @exception SQLException if a database access error occurs
    */
   public boolean isWritable(int columnIndex) throws SQLException {
      if (columnIndex < 1 || columnIndex > numberColumns) {
         vendorCode = 202;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         throw new SQLException(
            MVALocalizedError.getLocalizedError("{0}: Column value is not valid.", new Object[]{messageIndex}), 
            null,
            vendorCode);
      }
      // Every valid column is reported as writable, whatever its type.
      return true;
   }

   public boolean isWrapperFor(Class<?> iface) throws SQLException {
      return iface.isInstance(this);
   }

   public <T> T unwrap(Class<T> iface) throws SQLException {
      if (iface.isInstance(this)) {
         return iface.cast(this);
      }
      vendorCode = 502;
      messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
      throw new SQLException(
         MVALocalizedError.getLocalizedError("{0}: Not a wrapper for {1}.", new Object[]{messageIndex, iface.getName()}), 
         null,
         vendorCode);
   }
}
