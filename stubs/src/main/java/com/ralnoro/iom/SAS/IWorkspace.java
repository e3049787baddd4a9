/*
 * Stand-in for the IOM interface IWorkspace of the workspace server's client library, which cannot be
 * had. The in-process stand-in server (package standin) implements it.
 */
package com.ralnoro.iom.SAS;

public interface IWorkspace extends org.omg.CORBA.Object
{
	void Close();

	IDataService DataService();

	IWorkspace GetNewWorkspace();

	String UniqueIdentifier();

	IUtilities Utilities();
}
