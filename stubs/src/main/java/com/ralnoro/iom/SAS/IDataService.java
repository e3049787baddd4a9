/*
 * Stand-in for the IOM interface IDataService of the workspace server's client library, which cannot be
 * had. The in-process stand-in server (package standin) implements it.
 */
package com.ralnoro.iom.SAS;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;

import com.ralnoro.iom.SAS.IDataServicePackage.InvalidEngine;
import com.ralnoro.iom.SAS.IDataServicePackage.NoLibrary;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

public interface IDataService extends org.omg.CORBA.Object
{
	ILibref AssignLibref(String name, String engine, String physicalName, String options)
			throws InvalidPName, NoAccessMethod, InvalidLName, NoLibrary, LNameNoAssign, InvalidEngine;

	IDBMSConnection ConnectToDBMS(String engine, String options, IntHolder status, StringHolder warning)
			throws GenericError;

	void ListLibrefs(StringSeqHolder names) throws GenericError, NoAccessMethod, LNameNoAssign;

	IWorkspace Parent();

	ILibref UseLibref(String name) throws GenericError, LNameNoAssign, NoLibrary;
}
