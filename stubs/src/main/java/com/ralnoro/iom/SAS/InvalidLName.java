/*
 * Stand-in for the IOM user exception InvalidLName of the workspace server's client library, which
 * cannot be had.
 */
package com.ralnoro.iom.SAS;

import org.omg.CORBA.UserException;

public final class InvalidLName extends UserException
{
	private static final long serialVersionUID = 1L;

	public InvalidLName(String reason)
	{
		super(reason);
	}
}
