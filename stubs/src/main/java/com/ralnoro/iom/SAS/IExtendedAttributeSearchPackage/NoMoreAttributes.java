/*
 * Stand-in for the IOM user exception NoMoreAttributes of the workspace server's client library, which
 * cannot be had.
 */
package com.ralnoro.iom.SAS.IExtendedAttributeSearchPackage;

import org.omg.CORBA.UserException;

public final class NoMoreAttributes extends UserException
{
	private static final long serialVersionUID = 1L;

	public NoMoreAttributes()
	{
	}
}
