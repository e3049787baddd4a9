/*
 * Stand-in for the IOM user exception GenericError of the workspace server's client library, which
 * cannot be had.
 */
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.UserException;

public final class GenericError extends UserException
{
	private static final long serialVersionUID = 1L;

	public GenericError(String reason)
	{
		super(reason);
	}
}
