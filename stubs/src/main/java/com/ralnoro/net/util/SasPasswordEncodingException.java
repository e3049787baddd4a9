/*
 * Stand-in for the maker's password-encoding exception, which cannot be had.
 */
package com.ralnoro.net.util;

public class SasPasswordEncodingException extends Exception
{
	private static final long serialVersionUID = 1L;

	public SasPasswordEncodingException(String message)
	{
		super(message);
	}
}
