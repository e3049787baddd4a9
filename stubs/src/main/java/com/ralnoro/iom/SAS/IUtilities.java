/*
 * Stand-in for the IOM interface IUtilities of the workspace server's client library, which cannot be
 * had. The in-process stand-in server (package standin) implements it.
 */
package com.ralnoro.iom.SAS;

public interface IUtilities extends org.omg.CORBA.Object
{
	IHostSystem HostSystem();
}
