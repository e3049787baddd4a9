/*
 * Stand-in for the IOM user exception DupTableAttribute of the workspace server's client library, which
 * cannot be had.
 */
package com.ralnoro.iom.SAS.IExtendedAttributesPackage;

import org.omg.CORBA.UserException;

public final class DupTableAttribute extends UserException
{
	private static final long serialVersionUID = 1L;

	public DupTableAttribute(String reason)
	{
		super(reason);
	}
}
