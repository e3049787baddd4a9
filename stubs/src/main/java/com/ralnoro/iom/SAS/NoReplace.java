/*
 * Stand-in for the IOM user exception NoReplace of the workspace server's client library, which
 * cannot be had.
 */
package com.ralnoro.iom.SAS;

import org.omg.CORBA.UserException;

public final class NoReplace extends UserException
{
	private static final long serialVersionUID = 1L;

	public NoReplace(String reason)
	{
		super(reason);
	}
}
