package com.ralnoro.rio;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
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
    * These fields are kept on this object and hold the code of the last unsupported call made on
    * it.
    */
   private int vendorCode;
   private String messageIndex;

   /*============================================================================================*/
   public MVACallableStatement() throws SQLException
   {
      /**
       * MVACallableStatement.
       */
      return;
   } /* MVACallableStatement */

    /*============================================================================================*/
    public Array getArray(int i) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 438;
        // The message index is built from the vendor code, so code 438 gives "MVA.S438.ex.txt".
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        // The vendor code travels both in the message and as the exception's error code, and the
        // SQL state is null.
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public BigDecimal getBigDecimal(int i) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 433;
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public BigDecimal getBigDecimal(int i, int j) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 50;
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
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public void registerOutParameter(int i, int j) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 39;
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

    /*============================================================================================*/
    public void registerOutParameter(int i, int j, int k) throws SQLException {
      /**
       * Methods not supported in this implementation .
       */

        vendorCode = 40;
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
        messageIndex   = "MVA.S" + vendorCode + ".ex.txt";
        Object[] args = { messageIndex };
        throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.", args), null, vendorCode);
    }

}  /* end class MVACallableStatement */
/*------------------------------------------------------------------------------------------------*/
