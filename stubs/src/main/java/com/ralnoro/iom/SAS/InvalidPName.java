/*
 * Stand-in for the IOM user exception InvalidPName of the workspace server's client library, which
 * cannot be had.
 */
package com.ralnoro.iom.SAS;

import org.omg.CORBA.UserException;

public final class InvalidPName extends UserException
{
	private static final long serialVersionUID = 1L;
}
