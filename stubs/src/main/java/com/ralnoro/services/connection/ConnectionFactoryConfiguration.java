/*
 * Stand-in for the maker's connection service, which cannot be had: what a connection factory
 * is made from.
 */
package com.ralnoro.services.connection;

public interface ConnectionFactoryConfiguration
{
	BridgeServer getServer();
}
