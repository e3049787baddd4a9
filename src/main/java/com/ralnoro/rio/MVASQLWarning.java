package com.ralnoro.rio;

import java.sql.SQLWarning;

/**
 * An SQLWarning whose message is the driver's message of a MessageCode, formed as in
 * MVASQLException.
 */
public class MVASQLWarning extends SQLWarning
{
	private static final long serialVersionUID = 1L;

	public MVASQLWarning(MessageCode code, Object... args)
	{
		super(MVASQLException.format(code, args), null, code.getMessageCode());
	}

	public MVASQLWarning(MessageCode code, Throwable cause, Object... args)
	{
		// Without arguments, {0} gets the cause's message, its toString if that is null, or an
		// empty string for a null cause.
		super(MVASQLException.format(code,
				args.length == 0 ? new Object[] { MVASQLException.describe(cause) } : args), null,
				code.getMessageCode(), cause);
	}
}
