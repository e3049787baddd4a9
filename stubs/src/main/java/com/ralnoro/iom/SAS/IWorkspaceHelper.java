/*
 * Stand-in for the IOM helper IWorkspaceHelper of the workspace server's client library, which
 * cannot be had: narrow gives the object as an IWorkspace, or throws BAD_PARAM when it is not one.
 */
package com.ralnoro.iom.SAS;

import org.omg.CORBA.BAD_PARAM;

public final class IWorkspaceHelper
{
	private IWorkspaceHelper()
	{
	}

	public static IWorkspace narrow(org.omg.CORBA.Object object)
	{
		if (object == null || object instanceof IWorkspace)
		{
			return (IWorkspace) object;
		}
		throw new BAD_PARAM("Not an IWorkspace");
	}
}
