/*
 * Stand-in for the IOM user exception InvalidAttrFlags of the workspace server's client library, which
 * cannot be had.
 */
package com.ralnoro.iom.SAS.IExtendedAttributesPackage;

import org.omg.CORBA.UserException;

public final class InvalidAttrFlags extends UserException
{
	private static final long serialVersionUID = 1L;

	public InvalidAttrFlags(String reason)
	{
		super(reason);
	}
}
