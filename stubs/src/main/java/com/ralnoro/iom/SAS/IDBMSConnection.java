/*
 * Stand-in for the IOM interface IDBMSConnection of the workspace server's client library, which cannot be
 * had. The in-process stand-in server (package standin) implements it.
 */
package com.ralnoro.iom.SAS;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IDBMSConnection extends org.omg.CORBA.Object
{
	void Disconnect();

	IDataSet ExecuteQuery(String query, boolean randomAccess, IntHolder bookmarkLength, IntHolder status,
			StringHolder warning) throws GenericError;

	void ExecuteStatement(String statement, IntHolder rowCount, StringHolder warning) throws GenericError;
}
