/*
 * Stand-in for the maker's connection service, which cannot be had: the description of one
 * workspace server by its host and port. Encryption and security-package settings are accepted
 * and dropped; the in-process stand-in server has no use for them.
 */
package com.ralnoro.services.connection;

public class BridgeServer
{
	private final String host;
	private final int port;

	public BridgeServer(String classIdentifier, String host, int port)
	{
		this.host = host;
		this.port = port;
	}

	public void setEncryptionPolicy(String encryptionPolicy)
	{
	}

	public void setEncryptionContent(String encryptionContent)
	{
	}

	public void setEncryptionAlgorithms(String encryptionAlgorithms)
	{
	}

	public void setSPN(String spn)
	{
	}

	public void setSecurityPackage(String securityPackage)
	{
	}

	String getHost()
	{
		return host;
	}

	int getPort()
	{
		return port;
	}
}
