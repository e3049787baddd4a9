/*
 * Stand-in for the IOM helper IDataSet_1_4Helper of the workspace server's client library, which
 * cannot be had: narrow gives the object as an IDataSet_1_4, or throws BAD_PARAM when it is not one.
 */
package com.ralnoro.iom.SAS;

import org.omg.CORBA.BAD_PARAM;

public final class IDataSet_1_4Helper
{
	private IDataSet_1_4Helper()
	{
	}

	public static IDataSet_1_4 narrow(org.omg.CORBA.Object object)
	{
		if (object == null || object instanceof IDataSet_1_4)
		{
			return (IDataSet_1_4) object;
		}
		throw new BAD_PARAM("Not an IDataSet_1_4");
	}
}
