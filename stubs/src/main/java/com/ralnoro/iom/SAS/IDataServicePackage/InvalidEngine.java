/*
 * Stand-in for the IOM user exception InvalidEngine of the workspace server's client library, which
 * cannot be had.
 */
package com.ralnoro.iom.SAS.IDataServicePackage;

import org.omg.CORBA.UserException;

public final class InvalidEngine extends UserException
{
	private static final long serialVersionUID = 1L;
}
