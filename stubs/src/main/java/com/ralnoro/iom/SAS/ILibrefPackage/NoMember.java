/*
 * Stand-in for the IOM user exception NoMember of the workspace server's client library, which
 * cannot be had.
 */
package com.ralnoro.iom.SAS.ILibrefPackage;

import org.omg.CORBA.UserException;

public final class NoMember extends UserException
{
	private static final long serialVersionUID = 1L;

	public NoMember(String reason)
	{
		super(reason);
	}
}
