package com.ralnoro.rio;

import java.sql.SQLException;
import java.text.MessageFormat;

/**
 * An SQLException whose message is the driver's message of a MessageCode. Where a cause is given
 * without arguments, the cause's message fills the message's {0}.
 */
public class MVASQLException extends SQLException
{
	private static final long serialVersionUID = 1L;

	public MVASQLException(MessageCode code, Object... args)
	{
		super(format(code, args), null, code.getMessageCode());
	}

	public MVASQLException(MessageCode code, Throwable cause, Object... args)
	{
		// With no arguments, the cause supplies the one argument: its message, or its toString
		// when the message is null.
		super(format(code, args.length == 0 ? new Object[] { describe(cause) } : args), null,
				code.getMessageCode(), cause);
	}

	public MVASQLException(String reason, String sqlState, Throwable cause)
	{
		super(reason, sqlState, cause);
	}

	static String format(MessageCode code, Object[] args)
	{
		// An empty argument list becomes one empty string, so a {0} in the resource prints as
		// nothing rather than as literal text; trim removes the space it leaves.
		return MessageFormat.format(code.getStringResource(), args.length == 0 ? new Object[] { "" } : args).trim();
	}

	static String describe(Throwable cause)
	{
		return cause == null ? "" : cause.getMessage() != null ? cause.getMessage() : cause.toString();
	}
}
