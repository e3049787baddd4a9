package com.ralnoro.rio;

import java.sql.SQLFeatureNotSupportedException;

/**
 * Thrown by the JDBC methods the driver does not support.
 */
public class MVASQLExceptionUnsupported extends SQLFeatureNotSupportedException
{
	private static final long serialVersionUID = 1L;

	public MVASQLExceptionUnsupported()
	{
		super("Method not supported.");
	}

	public MVASQLExceptionUnsupported(MessageCode code, Object... args)
	{
		// Formats the same way as MVASQLException; the SQLState is null and the vendor code is the
		// message code.
		super(MVASQLException.format(code, args), null, code.getMessageCode());
	}
}
