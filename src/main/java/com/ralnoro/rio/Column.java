/*
 * Describes one table column: its name, label, character-or-numeric type, maximum length, and
 * format and informat names with their width, decimal and length. A column can be filled two ways.
 * The checked setters reject a null name, a type other than 0 or 1, and a length below 1 by
 * throwing RIOException, and they store null label, format and informat names as "".
 * Column.Builder writes the same private fields directly with no checks, and also records a
 * java.sql.Types code from which columnType is derived. The data set accessors return these
 * fields, narrowing format and informat numbers to short and working out a JDBC type when the
 * Builder gave none.
 */
package com.ralnoro.rio;

import java.sql.Types;

/**
 *
 *  <code>Column</code> object corresponds to a column of a table.
 */
public class Column {
    private String 	columnName;
//*** Column attributes	
    private String	columnLabel;
    /**
     * Only 0 or 1 when set through setColumnType; the Builder derives it from the JDBC type
     * instead, so both paths keep it in that range.
     */
    private int		columnType;
    private String	columnTypeName;
    private int 	columnLength;
    private String	columnFormatName;
    private int 	columnFormatLength;
    private int 	columnFormatWidth;
    private int 	columnFormatDecimal;
    private String	columnInformatName;
    private int 	columnInformatLength;
    private int 	columnInformatWidth;
    private int 	columnInformatDecimal;
    /**
     * The JDBC type set by the Builder; 0 for a column made with the setters, whose type is then
     * read from columnType (1 character, 0 numeric).
     */
    private int		sqlType;
//*** End of column attributes	
//*** Private data members. Used for error handling	
    private int 	vendorCode;
    /**
     * Message key built just before an exception is thrown, from vendorCode; for example, 432
     * gives "MVA.S432.ex.txt".
     */
    private String	messageIndex;
// *** End of private data members	
// *** Accessor methods
//**************************************************************************************
	public int getColumnFormatDecimal() throws RIOException
	{
	 return columnFormatDecimal;	
	}
//**************************************************************************************	
	public int getColumnFormatLength() throws RIOException
	{
	 return columnFormatLength;	
	}
//**************************************************************************************	
	public String getColumnFormatName() throws RIOException
	{
	 return columnFormatName;	
	}
//**************************************************************************************	
	public int getColumnFormatWidth() throws RIOException
	{
	 return columnFormatWidth;	
	}
//**************************************************************************************	
	public int getColumnInformatDecimal() throws RIOException
	{
	 return columnInformatDecimal;	
	}
//**************************************************************************************	
	public int getColumnInformatLength() throws RIOException
	{
	 return columnInformatLength;	
	}
//**************************************************************************************	
	public String getColumnInformatName() throws RIOException
	{
	 return columnInformatName;	
	}
//**************************************************************************************	
	public int getColumnInformatWidth() throws RIOException
	{
	 return columnInformatWidth;	
	}
//**************************************************************************************	
	public String getColumnLabel() throws RIOException
	{
	 return columnLabel;	
	}
//**************************************************************************************	
	public String getColumnName() throws RIOException
	{
	    return columnName;
	}
//**************************************************************************************	
	public int getColumnType() throws RIOException
	{
	 return columnType;	
	}
//**************************************************************************************	
	public String getColumnTypeName() throws RIOException
	{
	 return columnTypeName;	
	}
//**************************************************************************************	
	public int getMaxLength() throws RIOException
	{
	 return columnLength;	
	}
//**************************************************************************************	
	public void setColumnFormatDecimal(int decimal) throws RIOException
	{
	 columnFormatDecimal = decimal;	
	}
//**************************************************************************************	
	public void setColumnFormatLength(int length) throws RIOException
	{
	 columnFormatLength = length;	
	}
//**************************************************************************************	
	public void setColumnFormatName(String formatName) throws RIOException
	{
      // A null name is stored as "" so a column filled through this setter never returns null from
      // getColumnFormatName or getFormatName; Builder.formatName can still store null.
      if (formatName == null) { 
         columnFormatName = "";
      } else {
    	 columnFormatName = formatName; 	
      } 		
	}
//**************************************************************************************	
	public void setColumnFormatWidth(int width) throws RIOException
	{
	 columnFormatWidth = width;	
	}
//**************************************************************************************	
	public void setColumnInformatDecimal(int decimal) throws RIOException
	{
	 columnInformatDecimal = decimal;	
	}
//**************************************************************************************	
	public void setColumnInformatLength(int length) throws RIOException
	{
	 columnInformatLength = length;	
	}
//**************************************************************************************	
	public void setColumnInformatName(String informatName) throws RIOException
	{
      // Same null-to-empty rule as the format name, so a null informat name reads back as "".
      if (informatName == null) { 
    	 columnInformatName = "";
      } else {
    	 columnInformatName = informatName;	
      }  		
	}
//**************************************************************************************	
	public void setColumnInformatWidth(int width) throws RIOException
	{
	 columnInformatWidth = width;	
	}
//**************************************************************************************	
	public void setColumnLabel(String columnLabel) throws RIOException
	{
      // Null labels become "", matching the format and informat setters; Builder.label can still
      // store null.
      if (columnLabel == null) { 
    	  this.columnLabel = "";
      } else {
    	  this.columnLabel = columnLabel;	
      } 		
	}
//**************************************************************************************	
	public void setColumnName(String name) throws RIOException
	{
      // A null name is rejected and columnName keeps its previous value; vendorCode and
      // messageIndex are overwritten even though nothing is stored.
      if (name == null) { 
         vendorCode = 432;
         // The key is passed as argument {0} of the message text, so the thrown RIOException
         // carries "MVA.S432.ex.txt" in place of {0}.
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         Object[] messageArguments = new Object[1];
         messageArguments[0] = messageIndex;
         throw (new RIOException(MVALocalizedError.getLocalizedError("{0}: Column name cannot be null.", messageArguments)));
      } 		
      else 
         columnName = name;	
	}
//**************************************************************************************	
	public void setColumnType(int columnType) throws RIOException
	{
	 // Only 0 and 1 pass; for example, 2 or -1 throws with code 433 and leaves the old type in
	 // place.
	 if (columnType != 0 && columnType != 1) {
         vendorCode = 433;
         messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
         Object[] messageArguments = new Object[1];
         messageArguments[0] = messageIndex;
         throw (new RIOException(MVALocalizedError.getLocalizedError("{0}: Invalid column type.", messageArguments)));
	 }
     else {
    	 this.columnType = columnType;
     }
	}
//**************************************************************************************	
	public void setMaxLength(int columnLength) throws RIOException
	{
	   // Zero and negative lengths throw with code 434, so 1 is the smallest length a setter-made
	   // column can hold; the Builder skips this check.
	   if (columnLength < 1) {
	       vendorCode = 434;
	       messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
	       Object[] messageArguments = new Object[1];
	       messageArguments[0] = messageIndex;
	       throw (new RIOException(MVALocalizedError.getLocalizedError("{0}: Column length cannot be less than 1.", messageArguments))); 	   	
	   } 
	   else{
		  this.columnLength = columnLength; 
	   }	
	}
// *** End of accessor methods
//*** Accessors of the data set API: the column as RIOUtil reads it from and hands it to the server
//**************************************************************************************
	public String getName()
	{
	 return columnName;
	}
//**************************************************************************************
	public String getLabel()
	{
	 return columnLabel;
	}
//**************************************************************************************
	public int getLength()
	{
	 return columnLength;
	}
//**************************************************************************************
	public int getSqlType()
	{
	 // A nonzero code from Builder.sqlType is returned as is, for example Types.INTEGER gives
	 // INTEGER. Because Types.NULL is 0, a Builder given Types.NULL falls through to the
	 // columnType rule below.
	 if (sqlType != 0)
	    return sqlType;
	 // For setter-made columns: type 1 maps to Types.VARCHAR, type 0 to Types.DOUBLE.
	 return (columnType == 1) ? Types.VARCHAR : Types.DOUBLE;
	}
//**************************************************************************************
	public String getFormatName()
	{
	 return columnFormatName;
	}
//**************************************************************************************
	public short getFormatWidth()
	{
	 // The cast keeps the low 16 bits, so a width set above 32767 wraps; for example, 70000 is
	 // returned as 4464.
	 return (short)columnFormatWidth;
	}
//**************************************************************************************
	public short getFormatDecimal()
	{
	 // Same short narrowing as getFormatWidth; the int getter getColumnFormatDecimal returns the
	 // unnarrowed value.
	 return (short)columnFormatDecimal;
	}
//**************************************************************************************
	public short getFormatLength()
	{
	 return (short)columnFormatLength;
	}
//**************************************************************************************
	public String getInformatName()
	{
	 return columnInformatName;
	}
//**************************************************************************************
	public short getInformatWidth()
	{
	 // Narrowed to short like the format numbers, so values outside the short range wrap.
	 return (short)columnInformatWidth;
	}
//**************************************************************************************
	public short getInformatDecimal()
	{
	 return (short)columnInformatDecimal;
	}
//**************************************************************************************
	/**
	 * Builds a Column from the definitions the server gives for a data set column. The type
	 * is a java.sql.Types code; VARCHAR makes a character column, any other a numeric one.
	 */
	public static class Builder
	{
	   /**
	    * Each Builder owns one Column, and every builder call writes into that same instance.
	    */
	   private final Column column = new Column();
//**************************************************************************************
	   public Builder name(String name)
	   {
	    column.columnName = name;
	    return this;
	   }
//**************************************************************************************
	   public Builder length(int length)
	   {
	    column.columnLength = length;
	    return this;
	   }
//**************************************************************************************
	   public Builder label(String label)
	   {
	    column.columnLabel = label;
	    return this;
	   }
//**************************************************************************************
	   public Builder formatName(String formatName)
	   {
	    column.columnFormatName = formatName;
	    return this;
	   }
//**************************************************************************************
	   public Builder formatWidth(short width)
	   {
	    // The short argument widens to int; because it started as a short, the later cast back in
	    // getFormatWidth returns the same value.
	    column.columnFormatWidth = width;
	    return this;
	   }
//**************************************************************************************
	   public Builder formatDecimal(short decimal)
	   {
	    column.columnFormatDecimal = decimal;
	    return this;
	   }
//**************************************************************************************
	   public Builder formatLength(short length)
	   {
	    column.columnFormatLength = length;
	    return this;
	   }
//**************************************************************************************
	   public Builder informatName(String informatName)
	   {
	    column.columnInformatName = informatName;
	    return this;
	   }
//**************************************************************************************
	   public Builder informatWidth(short width)
	   {
	    column.columnInformatWidth = width;
	    return this;
	   }
//**************************************************************************************
	   public Builder informatDecimal(short decimal)
	   {
	    column.columnInformatDecimal = decimal;
	    return this;
	   }
//**************************************************************************************
	   public Builder sqlType(int sqlType)
	   {
	    column.sqlType = sqlType;
	    // Types.VARCHAR gives a character column (1); any other code, for example Types.DOUBLE or
	    // Types.INTEGER, gives a numeric one (0).
	    column.columnType = (sqlType == Types.VARCHAR) ? 1 : 0;
	    return this;
	   }
//**************************************************************************************
	   public Column build()
	   {
	    // Returns the Builder's single instance rather than a copy, so a second build() returns
	    // the same Column, and builder calls made after build() change a column already handed
	    // out.
	    return column;
	   }
	}
}
