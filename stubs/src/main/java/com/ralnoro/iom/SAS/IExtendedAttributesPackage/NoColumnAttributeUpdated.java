/*
 * Stand-in for the IOM user exception NoColumnAttributeUpdated of the workspace server's client library, which
 * cannot be had.
 */
package com.ralnoro.iom.SAS.IExtendedAttributesPackage;

import org.omg.CORBA.UserException;

public final class NoColumnAttributeUpdated extends UserException
{
	private static final long serialVersionUID = 1L;

	public NoColumnAttributeUpdated(String reason)
	{
		super(reason);
	}
}
