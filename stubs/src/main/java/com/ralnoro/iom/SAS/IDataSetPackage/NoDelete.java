/*
 * Stand-in for the IOM user exception NoDelete of the workspace server's client library, which
 * cannot be had.
 */
package com.ralnoro.iom.SAS.IDataSetPackage;

import org.omg.CORBA.UserException;

public final class NoDelete extends UserException
{
	private static final long serialVersionUID = 1L;
}
