/*
 * Stand-in for the maker's connection service, which cannot be had. Its factories reach the
 * in-process stand-in server of the configured host and port (standin.IOMServer); sign-in
 * accepts the user it is given.
 */
package com.ralnoro.services.connection;

import com.ralnoro.iom.SAS.IWorkspace;

import standin.IOMServer;

public final class ConnectionFactoryManager
{
	private ConnectionFactoryManager()
	{
	}

	public static ConnectionFactoryInterface getConnectionFactory(ConnectionFactoryConfiguration configuration)
			throws ConnectionFactoryException
	{
		final BridgeServer server = configuration.getServer();

		if (server.getHost() == null || server.getHost().isEmpty() || server.getPort() <= 0)
		{
			throw new ConnectionFactoryException("No server at " + server.getHost() + ":" + server.getPort());
		}
		return new ConnectionFactoryInterface()
		{
			@Override
			public ConnectionInterface getConnection(SecurityPackageCredential credential)
			{
				return connect(server);
			}

			@Override
			public ConnectionInterface getConnection(String userName, String password)
			{
				return connect(server);
			}
		};
	}

	private static ConnectionInterface connect(BridgeServer server)
	{
		final IWorkspace workspace = IOMServer.connect(server.getHost(), server.getPort());

		return new ConnectionInterface()
		{
			@Override
			public org.omg.CORBA.Object getObject()
			{
				return workspace;
			}

			@Override
			public void close()
			{
				workspace.Close();
			}
		};
	}
}
