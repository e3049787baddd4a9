package com.ralnoro.rio;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
RIOStatementInterface.java -- 
Additional table methods for a Statement on SAS.
*/

public interface RIOStatementInterface extends Statement {

   /**
    * Table operations named by libref and table name, added to the standard Statement methods.
    */
   public void createTable(String libref, String tableName, 
            Column[] columnDefs, String options)
      throws RIOException; 
      
   public void deleteTable(String libref, String tableName)
      throws RIOException;
   
   public void deleteTable(String libref, String tableName, String whereClause, String options)
      throws RIOException;
   
   public ResultSet getTable(String libref, String tableName)
      throws SQLException;
   
   /**
    * takeList lists the columns to return.
    */
   public ResultSet getTable(String libref,
      String tableName, String whereClause, String[] takeList, String options)
      throws SQLException;   

   /**
    * A result set of the table that also gives formatted and missing values.
    */
   public MVADualResultSet createDualResultSet(String libref, String tableName,
      String[] password, String options)
      throws SQLException;

}
