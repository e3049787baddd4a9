/*
 * Presents one table-type string as a result set with exactly one row and one column named TYPE.
 * The constructor fills the inherited column metadata in createVars, puts the string into the
 * inherited row array in createValues, then builds a name-to-index map for lookup by column name.
 * next walks that array once, and because the rows live only in memory, close does nothing.
 */
package com.ralnoro.rio;

import java.sql.SQLException;
import java.util.Hashtable;

/*------------------------------------------------------------------------------------------------*/
public class LDAPTableTypesResultSet extends MVAResultSet {

    /**
     * Zero-based index of the row next will hand out; it equals rowCount once the single row has
     * been consumed.
     */
    private int currentRowNumber = 0;
    private int rowsFetched = 0;
    private boolean maxReached = false;
    private boolean eof = false;
    private boolean bof = false;
    private int maxRows = 0;
    private String cursorName;
    private Hashtable namesToColumns;
    private String tableType; 
    private int rowCount = 0;

    /*============================================================================================*/
    public LDAPTableTypesResultSet(String tableType)
             throws SQLException {

    /** 
     * Construct a LDAPTableTypesResultSet object.
     * <p>
     */

       this.tableType = tableType;
       // Always one row, whatever tableType holds; a null tableType still gives one row whose only
       // cell is null.
       rowCount = 1;
       numberColumns = 1;
       columnCount = numberColumns;

       try {
          // createVars must run before the name map below is built, because that loop reads
          // columnNames.
          createVars();
          createValues();
          // No row is current until the first call to next.
          this.currentRow = null;
          super.cursorName = "";

           missingValuesCurrentRow = new boolean[columnCount];

           for (int i = 0; i < columnCount; i++) {
              missingValuesCurrentRow[i] = false;
           }

           // Keys are trimmed and upper-cased and map to 1-based indexes, so here "TYPE" maps to
           // 1.
           super.namesToColumns = new Hashtable();

           for (int i = 0; i < columnNames.length; i++) {
              super.namesToColumns.put(columnNames[i].trim().toUpperCase(), new Integer(i+1));
           }

        }
        catch (Exception e) {
            // Any failure during construction is rethrown as an SQLException whose text is
            // formatted from the key "MVA.S499.ex.txt" and the cause's message.
            vendorCode = 499;
            messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
            Object[] args = { messageIndex, 
                                         e.getMessage() };
            throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Cannot construct LDAPTableTypesResultSet object. {1}", args));
        }
    }    /* LDAPTableTypesResultSet constructor */

    /*============================================================================================*/
    public synchronized void close()
               throws SQLException {
    /**
      * The rows are held in memory; there is nothing to release.
      * <p>
      */
   } /* close() */

    private void createValues() {
       
        // The cell holds tableType exactly as given, so a value longer than the declared column
        // length of 10 is not cut.
        array = new Object[rowCount][1];
        for (int i = 0; i < rowCount; i++) {
           array[i][0] = tableType;
        }

    }

    private void createVars() {

        columnNames     = new String[1];
       columnNames[0] = "TYPE";

       columnTypes = new int[1];
       columnTypes[0] = 2;

       columnSubTypes = new int[1];
       columnSubTypes[0] = 0;

       columnSqlTypes = new int[1];
       columnSqlTypes[0] = java.sql.Types.VARCHAR;

       columnLengths = new int[1];
       columnLengths[0] = 10;

       columnLabels = new String[1];
       columnLabels[0] = "Table Type";

      formatLengths       = new short[1];
      formatNames         = new String[1];
      formatWidths        = new short[1];
      formatDecimals      = new short[1];
      informatNames       = new String[1];
      informatWidths      = new short[1];
      informatDecimals    = new short[1];
      sortedBy            = new byte[1];

      /* initialize allocated arrays */
       formatLengths[0] = (short)0;
       formatNames[0] = "";
       formatWidths[0] = (short)0;
       formatDecimals[0] = (short)0;
       informatNames[0] = "";
       informatWidths[0] = (short)0;
       informatDecimals[0] = (short)0;
      sortedBy[0] = (byte)0;
       
    }

    /*============================================================================================*/
    public synchronized boolean next()
           throws SQLException
          {

        try {
                // Trace: the first call finds 0 != 1, returns the row and moves to 1; every later
                // call finds 1 == 1 and returns false.
                if (currentRowNumber == rowCount) {
                        maxReached = true;
                        eof = true;
                        // maxRows records how many rows were delivered, which is 1 here.
                        maxRows = currentRowNumber;
                        close();
                        return false;
                } else {
                        currentRow = array[currentRowNumber];
                        bof = false;
                       currentRowNumber++;
                        return (true);
                }
        }
        catch (Exception e) {
            // Failures while stepping use the key "MVA.S500.ex.txt"; only a message is passed to
            // SQLException, so its getErrorCode() is 0.
            vendorCode = 500;
            messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
            Object[] args = { messageIndex, 
                                       e.getMessage() };
            throw new SQLException(MVALocalizedError.getLocalizedError("{0}: {1}", args));
        }

    }   /*next()*/

}    /* end of public class LDAPTableTypesResultSet */
/*------------------------------------------------------------------------------------------------*/
