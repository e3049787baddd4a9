/*
 * A checked exception holding just a message; toSQLException wraps it as the cause of a new
 * SQLException with the same message, no SQLState and vendor code 0.
 */
package com.ralnoro.rio;

import java.sql.SQLException;

/**
 *
 *  <code>RIOException</code> is thrown by the table API of the driver.
 */
public class RIOException extends Exception {
    private static final long serialVersionUID = 1L;
//**************************************************************************************
	public RIOException(String message)
	{
	 super(message);
	}
//**************************************************************************************
	public SQLException toSQLException()
	{
	 return new SQLException(getMessage(), null, 0, this);
	}
}
