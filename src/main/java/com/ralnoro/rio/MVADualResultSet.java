package com.ralnoro.rio;

import com.ralnoro.MissingValues;
import com.ralnoro.sql.DualResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 <p>Result set that also gives access to SAS missing values
 through the DualResultSet interface.</p>

 @see com.ralnoro.MissingValues
 */
public class MVADualResultSet
extends MVAResultSet
implements ResultSet, DualResultSet
{
  /* Needed in order for the appropriate constructor to be
   called in the superclass, MVAResultSet. */
  MVADualResultSet( MVAStatement stmt,
                    String libref,
                    String tableName,
                    String[] password,
                    String options )
  throws SQLException
  {
    // The trailing 0 is passed as is to the superclass constructor.
    super( stmt, libref, tableName, password, options, 0 );
  }

  /**
   Retrieves the missing value held in a column.
   Numeric values are mapped with MissingValues.toMissingValue,
   blank strings give MissingValues._BLANK_ and other strings give null.
   @return The missing value as indicated by the column index.
   @param columnIndex The column index that the missing value is to be extracted from.
   @throws SQLException If the column cannot be read
   */
  public MissingValues getMissingValue( int columnIndex ) throws SQLException
  {
    // Reads the raw cached value, not the formatted text that getString returns.
    Object o;
    MissingValues missingValue;

    o = getRowCache().getData( columnIndex );
    // wasNull is updated here as well, so wasNull reflects this column after the call.
    wasnull = getRowCache().getIsMissing( columnIndex );
    
    if( o instanceof java.lang.Double )
    {
      final Double d = (Double)o;
      missingValue = MissingValues.toMissingValue( d );
    }
    else if( o instanceof java.lang.String )
    {
      final String s = (String)o;
      // An empty or all-blank string counts as the blank missing value. Any other text means the
      // value is not missing.
      if( s.trim().length() == 0 )
      {
        missingValue = MissingValues._BLANK_;
      }
      else
      {
        missingValue = null;
      }
    }
    else
    {
      // Cached values are expected to be only Double or String; anything else ends in an error.
      throw new AssertionError( "unexpected type for missing" );
    }

    return missingValue;
  }

  /**
   Retrieves the formatted value of a column as a string.
   @return The formatted value as indicated by the column index.
   @param columnIndex The column index that the data is to be extracted from.
   @throws SQLException If the column cannot be read
   */
  @Override
  public String getString( int columnIndex ) throws SQLException
  {
    final String s;

    // Returns the formatted form rather than the raw value, overriding the behaviour of the base
    // result set.
    s = getRowCache().getFormatted( columnIndex );
    wasnull = getRowCache().getIsMissing( columnIndex );
      
    return s;
  }

  /**
   Retrieves the formatted value of a column as a string.
   @return The formatted value as indicated by the column name.
   @param columnLabel The column name that the data is to be extracted from.
   @throws SQLException If the column cannot be found or read
   */
  @Override
  public String getString( String columnLabel ) throws SQLException
  {
    return getString( findColumn( columnLabel ) );
  }
}
