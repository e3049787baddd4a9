/*
 * Provides the callable-statement interface on top of the prepared statement, but each method this
 * class declares, apart from the constructor, ends by throwing. The first group of index-based
 * getters, plus the two shorter registerOutParameter overloads and wasNull, each set a distinct
 * vendorCode, build a message key of the form "MVA.S<code>.ex.txt", localize a message through
 * MVALocalizedError and throw an SQLException carrying that code. The remaining overloads,
 * including every name-based getter and setter, throw MVASQLExceptionUnsupported directly.
 * Index-based setters and execution are not overridden here, so they come from
 * MVAPreparedStatement.
 */
package com.ralnoro.rio;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/*------------------------------------------------------------------------------------------------*/
   /**
    * An object used for executing a SAS stored procedure. These are not currently supported.
    */
public class MVACallableStatement extends MVAPreparedStatement implements CallableStatement {

   /**
    * Written by each coded method just before it throws; the same number goes into the message key
    * and into the exception's vendor error code, and the field keeps the value from the most
    * recent such call.
    */
   private int vendorCode;
   /**
    * Holds the key built from vendorCode, such as "MVA.S438.ex.txt", which is passed as the only
    * message argument.
    */
   private String messageIndex;

   /*============================================================================================*/
   public MVACallableStatement(MVAConnection connection, String sql) throws SQLException
   {
      /**
       * MVACallableStatement.
       * A prepared statement on the connection; parameters are set as on MVAPreparedStatement.
       */
      super(connection, sql);
   } /* MVACallableStatement */

    /*============================================================================================*/
    public Array getArray(int i) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 438;
        // Trace for getArray: vendorCode 438 gives the key "MVA.S438.ex.txt", passed as argument
        // {0} for the message pattern.
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        // Passing vendorCode as the third argument makes getErrorCode() on the caught exception
        // return 438; the SQL state argument is null.
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public BigDecimal getBigDecimal(int i) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 433;
        // getBigDecimal by index reports 433, key "MVA.S433.ex.txt"; parameter i is never read, so
        // any index, valid or not, gets the same error.
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public BigDecimal getBigDecimal(int i, int scale) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 50;
        // The scale overload uses its own code, 50 rather than 433, so the two getBigDecimal forms
        // can be told apart by getErrorCode(); scale is never examined.
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public Blob getBlob(int i) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 436;
        // getBlob reports 436; no Blob is produced, so no large-object resource is opened.
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public boolean getBoolean(int i) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 43;
        // getBoolean reports 43; since it throws instead of returning false, a failure can't be
        // mistaken for a false value.
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public byte getByte(int i) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 44;
        // getByte reports 44, key "MVA.S44.ex.txt"; the code is not zero-padded, so two- and
        // three-digit codes give keys of different length.
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }


    /*============================================================================================*/
    public byte[] getBytes(int i) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 51;
        // getBytes reports 51, giving the key "MVA.S51.ex.txt"; no byte array is allocated.
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public Clob getClob(int i) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 437;
        // getClob reports 437, between getBlob's 436 and getArray's 438.
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public Date getDate(int i) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 52;
        // getDate by index reports 52; its Calendar overload uses 439, so the two are
        // distinguishable by error code.
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public Date getDate(int i, Calendar calendar) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 439;
        // The calendar argument is ignored; code 439 gives the key "MVA.S439.ex.txt".
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public double getDouble(int i) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 49;
        // getDouble reports 49; no 0.0 is returned, so a failure can't be read as a zero value.
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public float getFloat(int i) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 48;
        // getFloat reports 48, key "MVA.S48.ex.txt".
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public int getInt(int i) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 46;
        // getInt reports 46; the seven primitive getters take codes 43 to 49 in the order boolean,
        // byte, short, int, long, float, double.
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public long getLong(int i) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 47;
        // getLong reports 47, one above getInt.
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public Object getObject(int i) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 55;
        // getObject by index reports 55; the throw comes before any type mapping or conversion.
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public Object getObject(int i, Map map) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 434;
        // The raw Map overload reports 434; map is never read, so a null map gives the same error.
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public Ref getRef(int i) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 435;
        // getRef reports 435, key "MVA.S435.ex.txt".
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public short getShort(int i) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 45;
        // getShort reports 45, between getByte's 44 and getInt's 46.
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public String getString(int i) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 42;
        // getString reports 42, the lowest code among the getters here.
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public Time getTime(int i) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 53;
        // getTime by index reports 53; the Calendar form uses 440.
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public Time getTime(int i, Calendar calendar) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 440;
        // The Calendar form ignores calendar and reports 440.
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public Timestamp getTimestamp(int i) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 54;
        // getTimestamp by index reports 54; the Calendar form uses 441.
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public Timestamp getTimestamp(int i, Calendar calendar) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 441;
        // The Calendar form reports 441, the highest code in this file.
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public void registerOutParameter(int i, int sqlType) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 39;
        // Registering an OUT parameter by index reports 39, the lowest code in this file; the
        // statement therefore never gains an OUT parameter to read.
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public void registerOutParameter(int i, int sqlType, int scale) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 40;
        // The scale overload reports 40; neither sqlType nor scale is validated before the throw.
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public boolean wasNull() throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 41;
        // wasNull reports 41 instead of returning a flag, so code that calls it after a getter
        // fails here as well.
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }


    /*============================================================================================*/
    public <T> T getObject(int i, Class<T> type) throws SQLException {
        // Throws before inspecting type, so a null Class gives the same exception; unlike the
        // coded methods above, vendorCode and messageIndex stay unchanged.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
        // Name-based typed read; parameterName is never matched against any parameter marker.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public boolean getBoolean(String parameterName) throws SQLException {
        // No boolean is returned for any parameterName, null included.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public byte getByte(String parameterName) throws SQLException {
        // Same outcome as getByte(int) but without setting a vendor code, so the exception class
        // differs between the two forms.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public byte[] getBytes(String parameterName) throws SQLException {
        // No array is allocated; the exception is the only outcome.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public double getDouble(String parameterName) throws SQLException {
        // parameterName is not checked for null or letter case before the throw.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public float getFloat(String parameterName) throws SQLException {
        // Throws whether or not a parameter called parameterName exists.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public int getInt(String parameterName) throws SQLException {
        // Unlike getInt(int), which reports code 46, this throws the shared unsupported exception
        // directly.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public Reader getCharacterStream(int i) throws SQLException {
        // Character-stream reads by index are outside the coded group and never set vendorCode.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public Reader getCharacterStream(String parameterName) throws SQLException {
        // No Reader is created, so the caller has nothing to close.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public Reader getNCharacterStream(int i) throws SQLException {
        // National-character stream by index; the result matches getCharacterStream(int).
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public Reader getNCharacterStream(String parameterName) throws SQLException {
        // Name form of the national-character stream; nothing is opened.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public Object getObject(String parameterName) throws SQLException {
        // Untyped read by name; no conversion is attempted.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
        // The generic type map is never read, so passing null makes no difference.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public String getNString(int i) throws SQLException {
        // getNString by index throws MVASQLExceptionUnsupported, while getString(int) builds a
        // coded SQLException with 42, so the runtime exception classes differ.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public String getNString(String parameterName) throws SQLException {
        // Named national string; parameterName is unused.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public String getString(String parameterName) throws SQLException {
        // Throws MVASQLExceptionUnsupported rather than the coded SQLException that getString(int)
        // builds.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public BigDecimal getBigDecimal(String parameterName) throws SQLException {
        // No BigDecimal is built, so no scale or rounding applies.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public URL getURL(int i) throws SQLException {
        // No URL parsing is attempted, so no malformed-URL error can arise.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public URL getURL(String parameterName) throws SQLException {
        // Name form of getURL; the outcome is the same for every name.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public Array getArray(String parameterName) throws SQLException {
        // Mirrors getArray(int) but without code 438.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public Blob getBlob(String parameterName) throws SQLException {
        // Blob by name; no large object is opened.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public Clob getClob(String parameterName) throws SQLException {
        // Clob by name; code 437 belongs only to the index form.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public Date getDate(String parameterName) throws SQLException {
        // Date by name; no date conversion runs.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public Date getDate(String parameterName, Calendar calendar) throws SQLException {
        // calendar is ignored, as in getDate(int, Calendar).
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public NClob getNClob(int i) throws SQLException {
        // NClob by index; with this and getClob both throwing, no character large object can be
        // read from this statement.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public NClob getNClob(String parameterName) throws SQLException {
        // parameterName is unused; the outcome matches getNClob(int).
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public Ref getRef(String parameterName) throws SQLException {
        // Ref by name; the index form reports 435.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public RowId getRowId(int i) throws SQLException {
        // RowId by index; no row identifier is produced.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public RowId getRowId(String parameterName) throws SQLException {
        // Throws for every parameterName, null included.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public SQLXML getSQLXML(int i) throws SQLException {
        // SQLXML by index; no XML object is created, so there is nothing to free.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public SQLXML getSQLXML(String parameterName) throws SQLException {
        // Name form of getSQLXML; nothing is created here either.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public Time getTime(String parameterName) throws SQLException {
        // Time by name; the index forms report 53 and 440.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public Time getTime(String parameterName, Calendar calendar) throws SQLException {
        // Both parameterName and calendar are unused.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public Timestamp getTimestamp(String parameterName) throws SQLException {
        // Timestamp by name; the index forms report 54 and 441.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public Timestamp getTimestamp(String parameterName, Calendar calendar) throws SQLException {
        // calendar is ignored along with parameterName.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public long getLong(String parameterName) throws SQLException {
        // getLong by name; the index form reports 47.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public short getShort(String parameterName) throws SQLException {
        // getShort by name; the index form reports 45.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void registerOutParameter(int i, int sqlType, String typeName) throws SQLException {
        // This typed registration by index is outside the coded group: it throws without setting
        // vendorCode, unlike the shorter overloads that report 39 and 40.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
        // Named OUT registration; sqlType is not validated first.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
        // scale is not examined before the throw.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
        // typeName is not examined before the throw.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
        // Named setters throw before touching x: the stream is neither read nor closed, so the
        // caller keeps ownership of it.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
        // length is not validated, so a negative value gives the same exception.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
        // The long-length form behaves exactly like the int-length form.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
        // x is not stored, so no parameter binding changes; values can only be bound through the
        // inherited index-based setters.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
        // Binary stream by name; x is left unread at its current position.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
        // int length is ignored; x stays open and unread.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
        // long length is ignored; x stays open and unread.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setBlob(String parameterName, InputStream x) throws SQLException {
        // Stream-based Blob by name; the stream is not consumed.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setBlob(String parameterName, InputStream x, long length) throws SQLException {
        // length is not checked against the stream's real size.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setBlob(String parameterName, Blob x) throws SQLException {
        // The Blob object is neither stored nor freed; the caller still owns it.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setBoolean(String parameterName, boolean x) throws SQLException {
        // No boolean binding is recorded under parameterName.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setByte(String parameterName, byte x) throws SQLException {
        // No byte binding is recorded.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setBytes(String parameterName, byte[] x) throws SQLException {
        // The array is not copied or kept, so later changes to x have no effect here.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setCharacterStream(String parameterName, Reader x) throws SQLException {
        // The Reader is neither read nor closed.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setCharacterStream(String parameterName, Reader x, int length) throws SQLException {
        // int length is ignored; the Reader is untouched.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setCharacterStream(String parameterName, Reader x, long length) throws SQLException {
        // long length is ignored; the Reader is untouched.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setClob(String parameterName, Reader x) throws SQLException {
        // Reader-based Clob by name; nothing is consumed.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setClob(String parameterName, Reader x, long length) throws SQLException {
        // length is not checked against the Reader's content.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setClob(String parameterName, Clob x) throws SQLException {
        // The Clob object is neither stored nor freed.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setDate(String parameterName, Date x) throws SQLException {
        // No date binding is recorded.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setDate(String parameterName, Date x, Calendar calendar) throws SQLException {
        // calendar is ignored along with x.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setDouble(String parameterName, double x) throws SQLException {
        // No double binding is recorded, so NaN and infinities need no special handling.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setFloat(String parameterName, float x) throws SQLException {
        // No float binding is recorded.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setInt(String parameterName, int x) throws SQLException {
        // No int binding is recorded; any value, including zero or negative, gives the same
        // exception.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setLong(String parameterName, long x) throws SQLException {
        // No long binding is recorded.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setNCharacterStream(String parameterName, Reader x) throws SQLException {
        // National-character Reader by name; it is neither read nor closed.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setNCharacterStream(String parameterName, Reader x, long length) throws SQLException {
        // length is ignored and the Reader is untouched.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setNClob(String parameterName, Reader x) throws SQLException {
        // Reader-based NClob by name; nothing is consumed.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setNClob(String parameterName, Reader x, long length) throws SQLException {
        // length is not checked against the Reader's content.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setNClob(String parameterName, NClob x) throws SQLException {
        // The NClob object is neither stored nor freed.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setNString(String parameterName, String x) throws SQLException {
        // No national-string binding is recorded.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setNull(String parameterName, int sqlType) throws SQLException {
        // A SQL NULL can't be bound by name; sqlType is not examined.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
        // Neither sqlType nor typeName is examined.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setObject(String parameterName, Object x) throws SQLException {
        // The object is not inspected, so its runtime type makes no difference.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setObject(String parameterName, Object x, int sqlType) throws SQLException {
        // sqlType is not validated before the throw.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setObject(String parameterName, Object x, int sqlType, int scale) throws SQLException {
        // Neither sqlType nor scale is examined.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setRowId(String parameterName, RowId x) throws SQLException {
        // The RowId is not stored.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
        // The SQLXML object is neither stored nor freed.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setShort(String parameterName, short x) throws SQLException {
        // No short binding is recorded.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setString(String parameterName, String x) throws SQLException {
        // No string binding is recorded, so a null x gives the same exception as any other value.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setTime(String parameterName, Time x) throws SQLException {
        // No time binding is recorded.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setTime(String parameterName, Time x, Calendar calendar) throws SQLException {
        // calendar is ignored along with x.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
        // No timestamp binding is recorded.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setTimestamp(String parameterName, Timestamp x, Calendar calendar) throws SQLException {
        // Both x and calendar are ignored.
        throw new MVASQLExceptionUnsupported();
    }

    /*============================================================================================*/
    public void setURL(String parameterName, URL x) throws SQLException {
        // The URL is not stored or resolved; like every other name-based setter, this ends the
        // call with MVASQLExceptionUnsupported.
        throw new MVASQLExceptionUnsupported();
    }

}  /* end class MVACallableStatement */
/*------------------------------------------------------------------------------------------------*/
