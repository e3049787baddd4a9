/*
 * Stand-in for the maker's connection service, which cannot be had: the description of one
 * workspace server by its class identifier, host and port. Encryption and security-package
 * settings are kept; the in-process stand-in server has no use for them.
 */
package com.ralnoro.services.connection;

public class BridgeServer
{
	private final String classIdentifier;
	private final String host;
	private final int port;
	private String encryptionPolicy;
	private String encryptionContent;
	private String encryptionAlgorithms;
	private String spn;
	private String securityPackage;

	public BridgeServer(String classIdentifier, String host, int port)
	{
		this.classIdentifier = classIdentifier;
		this.host = host;
		this.port = port;
	}

	public void setEncryptionPolicy(String encryptionPolicy)
	{
		this.encryptionPolicy = encryptionPolicy;
	}

	public void setEncryptionContent(String encryptionContent)
	{
		this.encryptionContent = encryptionContent;
	}

	public void setEncryptionAlgorithms(String encryptionAlgorithms)
	{
		this.encryptionAlgorithms = encryptionAlgorithms;
	}

	public void setSPN(String spn)
	{
		this.spn = spn;
	}

	public void setSecurityPackage(String securityPackage)
	{
		this.securityPackage = securityPackage;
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
