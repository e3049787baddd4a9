/*
 * Stand-in for the maker's connection service, which cannot be had: no connection could be
 * made.
 */
package com.ralnoro.services.connection;

public class ConnectionFactoryException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ConnectionFactoryException(String message)
	{
		super(message);
	}
}
