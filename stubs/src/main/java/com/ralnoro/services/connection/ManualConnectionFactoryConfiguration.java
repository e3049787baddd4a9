/*
 * Stand-in for the maker's connection service, which cannot be had: a configuration of one
 * server given by hand.
 */
package com.ralnoro.services.connection;

public class ManualConnectionFactoryConfiguration implements ConnectionFactoryConfiguration
{
	private final BridgeServer server;

	public ManualConnectionFactoryConfiguration(BridgeServer server)
	{
		this.server = server;
	}

	@Override
	public BridgeServer getServer()
	{
		return server;
	}
}
