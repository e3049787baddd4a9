/*
 * Stand-in for the IOM user exception NotSupported of the workspace server's client library, which
 * cannot be had.
 */
package com.ralnoro.iom.SAS.IDataSet_1_4Package;

import org.omg.CORBA.UserException;

public final class NotSupported extends UserException
{
	private static final long serialVersionUID = 1L;

	public NotSupported(String reason)
	{
		super(reason);
	}
}
