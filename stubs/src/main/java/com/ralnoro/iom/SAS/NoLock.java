/*
 * Stand-in for the IOM user exception NoLock of the workspace server's client library, which
 * cannot be had.
 */
package com.ralnoro.iom.SAS;

import org.omg.CORBA.UserException;

public final class NoLock extends UserException
{
	private static final long serialVersionUID = 1L;
}
