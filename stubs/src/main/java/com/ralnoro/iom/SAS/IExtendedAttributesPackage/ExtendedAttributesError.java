/*
 * Stand-in for the IOM user exception ExtendedAttributesError of the workspace server's client library, which
 * cannot be had.
 */
package com.ralnoro.iom.SAS.IExtendedAttributesPackage;

import org.omg.CORBA.UserException;

public final class ExtendedAttributesError extends UserException
{
	private static final long serialVersionUID = 1L;

	public ExtendedAttributesError(String reason)
	{
		super(reason);
	}
}
