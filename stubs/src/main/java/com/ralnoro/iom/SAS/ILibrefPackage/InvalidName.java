/*
 * Stand-in for the IOM user exception InvalidName of the workspace server's client library, which
 * cannot be had.
 */
package com.ralnoro.iom.SAS.ILibrefPackage;

import org.omg.CORBA.UserException;

public final class InvalidName extends UserException
{
	private static final long serialVersionUID = 1L;
}
