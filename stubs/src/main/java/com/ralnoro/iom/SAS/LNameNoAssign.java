/*
 * Stand-in for the IOM user exception LNameNoAssign of the workspace server's client library, which
 * cannot be had.
 */
package com.ralnoro.iom.SAS;

import org.omg.CORBA.UserException;

public final class LNameNoAssign extends UserException
{
	private static final long serialVersionUID = 1L;

	public LNameNoAssign(String reason)
	{
		super(reason);
	}
}
