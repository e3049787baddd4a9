/*
 * Extends JDBC result-set metadata with SAS format and informat attributes for each column:
 * decimals, lengths, names and widths. Each attribute comes in two forms, an array covering the
 * columns and a single-column getter taking a column number. Every method reports failure through
 * RIOException; the numbering and range of column numbers are left to the implementing class.
 */
package com.ralnoro.rio;

import java.sql.ResultSetMetaData;

/**
RIOResultSetMetaDataInterface.java -- 
Additional format and informat metadata methods for a ResultSet on SAS.
*/

public interface RIOResultSetMetaDataInterface extends ResultSetMetaData {

   public int[] getColumnFormatDecimals() throws RIOException;
   
   public int getColumnFormatDecimal(int colNumber) throws RIOException;
   
   public int[] getColumnFormatLengths() throws RIOException;

   public int getColumnFormatLength(int colNumber) throws RIOException;

   public String[] getColumnFormatNames() throws RIOException;
   
   public String getColumnFormatName(int colNumber) throws RIOException;
   
   public int[] getColumnFormatWidths() throws RIOException;

   public int getColumnFormatWidth(int colNumber) throws RIOException;

   public int[] getColumnInformatDecimals() throws RIOException;
   
   public int getColumnInformatDecimal(int colNumber) throws RIOException;
   
   public int[] getColumnInformatLengths() throws RIOException;

   public int getColumnInformatLength(int colNumber) throws RIOException;

   public String[] getColumnInformatNames() throws RIOException;
   
   public String getColumnInformatName(int colNumber) throws RIOException;
   
   public int[] getColumnInformatWidths() throws RIOException;

   public int getColumnInformatWidth(int colNumber) throws RIOException;
}
