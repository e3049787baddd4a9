/*
 * Stand-in for the maker's connection service, which cannot be had: the credential of the
 * running process.
 */
package com.ralnoro.services.connection;

public final class SecurityPackageCredential
{
	private static final SecurityPackageCredential INSTANCE = new SecurityPackageCredential();

	private SecurityPackageCredential()
	{
	}

	public static SecurityPackageCredential getInstance()
	{
		return INSTANCE;
	}
}
