/*
 * Stand-in for the IOM user exception NoAttributes of the workspace server's client library, which
 * cannot be had.
 */
package com.ralnoro.iom.SAS.IDataSet_1_4Package;

import org.omg.CORBA.UserException;

public final class NoAttributes extends UserException
{
	private static final long serialVersionUID = 1L;

	public NoAttributes(String reason)
	{
		super(reason);
	}
}
