/*
 * Stand-in for the IOM user exception AttributeTruncated of the workspace server's client library, which
 * cannot be had.
 */
package com.ralnoro.iom.SAS.IExtendedAttributesPackage;

import org.omg.CORBA.UserException;

public final class AttributeTruncated extends UserException
{
	private static final long serialVersionUID = 1L;
}
