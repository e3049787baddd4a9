/*
 * Stand-in for the maker's connection service, which cannot be had: one connection to a
 * server, whose object is the server's workspace.
 */
package com.ralnoro.services.connection;

public interface ConnectionInterface
{
	org.omg.CORBA.Object getObject();

	void close();
}
