/*
 * Stand-in for the maker's connection service, which cannot be had: it signs in to its server
 * and hands out connections.
 */
package com.ralnoro.services.connection;

public interface ConnectionFactoryInterface
{
	ConnectionInterface getConnection(SecurityPackageCredential credential) throws ConnectionFactoryException;

	ConnectionInterface getConnection(String userName, String password) throws ConnectionFactoryException;
}
