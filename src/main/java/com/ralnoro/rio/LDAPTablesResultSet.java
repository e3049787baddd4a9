/*
 * Turns a list of table descriptions, each itself a list of values, into a six-column result set
 * (CATALOG, SCHEMA, TABLE, TYPE, COMMENT, TABLE_PASS) held fully in memory. The constructor sizes
 * the set from the outer list, declares every column as VARCHAR in createVars, copies each inner
 * list into one row in createValues and maps upper-cased column names to 1-based indexes. next
 * then returns the rows in list order, and close has nothing to release.
 */
package com.ralnoro.rio;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/*------------------------------------------------------------------------------------------------*/
public class LDAPTablesResultSet extends MVAResultSet {

    private int currentRowNumber = 0;
    private int rowsFetched = 0;
    private boolean maxReached = false;
    private boolean eof = false;
    private boolean bof = false;
    private int maxRows = 0;
    private String cursorName;
    private Hashtable namesToColumns;
    private Vector tables;
    private int rowCount = 0;

    /*============================================================================================*/
    public LDAPTablesResultSet(Vector tables)
             throws SQLException {
        /**
         * Construct a LDAPTablesResultSet object.
         * <p>
         */

       this.tables = tables;
       // A null tables argument fails here with a NullPointerException, before the try block, so
       // it is not turned into an SQLException.
       rowCount = tables.size();
       // Fixed at six columns; createVars and createValues both size their arrays from
       // columnCount, so both must run after this assignment.
       numberColumns = 6;
       columnCount = numberColumns;

       try {
          createVars();
          createValues();
          this.currentRow = null;
          super.cursorName = "";

           missingValuesCurrentRow = new boolean[columnCount];

           for (int i = 0; i < columnCount; i++) {
              missingValuesCurrentRow[i] = false;
           }

           super.namesToColumns = new Hashtable();

           for (int i = 0; i < columnNames.length; i++) {
              // For example "TABLE_PASS" maps to 6 and "CATALOG" to 1.
              super.namesToColumns.put(columnNames[i].trim().toUpperCase(), new Integer(i+1));
           }

        }
        catch (Exception e) {
            // Construction failures, such as an inner list with more than six values, are reported
            // with the key "MVA.S490.ex.txt".
            vendorCode = 490;
            messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
            Object[] args = { messageIndex, 
                                         e.getMessage() };
            throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Cannot construct LDAPTablesResultSet object. {1}", args));
        }
    }    /* LDAPTablesResultSet constructor */

    public synchronized void close()
               throws SQLException {
          /**
          * The rows are held in memory; there is nothing to release.
          * <p>
          */
   } /* close() */

    private void createValues() {

        int i;
        array = new Object[rowCount][columnCount];

        for (int k = 0; k < rowCount; k++) {
           // Each element of tables must be a Vector; any other type makes the cast throw, and
           // construction fails with code 490.
           Vector tvec = (Vector) tables.elementAt(k);
           // Values are copied by position: an inner list of four values fills CATALOG through
           // TYPE and leaves COMMENT and TABLE_PASS null.
           for (i = 0; i < tvec.size(); i++) {
                array[k][i] = tvec.elementAt(i);
           }
        }
    }

    private void createVars() {

        columnNames     = new String[columnCount];
        columnNames[0] = "CATALOG";
        columnNames[1] = "SCHEMA";
        columnNames[2] = "TABLE";
        columnNames[3] = "TYPE";
        columnNames[4] = "COMMENT";
        columnNames[5] = "TABLE_PASS";

       columnTypes = new int[columnCount];
       for (int i=0;i<columnCount;i++) {
          columnTypes[i] = 2;
       }

       columnSubTypes = new int[columnCount];
       for (int i=0;i<columnCount;i++) {
          columnSubTypes[i] = 0;
       }

       columnSqlTypes = new int[columnCount];
       for (int i=0;i<columnCount;i++) {
          columnSqlTypes[i] = java.sql.Types.VARCHAR;
       }

       columnLengths = new int[columnCount];
       // The loop stops one short, so indexes 0 to 4 get length 10 and index 5, TABLE_PASS, gets
       // 32767 on the next line.
       for (int i=0;i<columnCount-1;i++) {
          columnLengths[i] = 10;
       }
          columnLengths[columnCount-1] = 32767;

       columnLabels = new String[columnCount];
       columnLabels[0] = "Catalog Name";
       columnLabels[1] = "Schema Name";
       columnLabels[2] = "Table Name";
       columnLabels[3] = "Table Type";
       columnLabels[4] = "Comment";
       columnLabels[5] = "Table Protected";

      formatLengths       = new short[columnCount];
      formatNames         = new String[columnCount];
      formatWidths        = new short[columnCount];
      formatDecimals      = new short[columnCount];
      informatNames       = new String[columnCount];
      informatWidths      = new short[columnCount];
      informatDecimals    = new short[columnCount];
      sortedBy            = new byte[columnCount];

      /* initialize allocated arrays */
    for (int i=0;i<columnCount;i++) {
          formatLengths[i] = (short)0;
       formatNames[i] = "";
       formatWidths[i] = (short)0;
       formatDecimals[i] = (short)0;
       informatNames[i] = "";
       informatWidths[i] = (short)0;
       informatDecimals[i] = (short)0;
       // Each column's sortedBy entry is its own zero-based position, 0 through 5.
       sortedBy[i] = (byte)i;
    }   
           
    }


    /*============================================================================================*/
    public synchronized boolean next()
           throws SQLException
          {

        try {
                // With an empty tables list rowCount is 0, so the very first call already returns
                // false.
                if (currentRowNumber == rowCount) {
                        maxReached = true;
                        eof = true;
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
            // Stepping failures use the key "MVA.S491.ex.txt"; as in the constructor, no vendor
            // code is attached to the exception itself.
            vendorCode = 491;
            messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
            Object[] args = { messageIndex, 
                                         e.getMessage() };
            throw new SQLException(MVALocalizedError.getLocalizedError("{0}: {1}", args));
        }

    }   /*next()*/

}    /* end of public class LDAPTablesResultSet */
/*------------------------------------------------------------------------------------------------*/
