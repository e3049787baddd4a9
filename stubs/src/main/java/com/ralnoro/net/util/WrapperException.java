/*
 * Stand-in for the maker's WrapperException, which cannot be had: an exception that wraps its cause.
 */
package com.ralnoro.net.util;

public class WrapperException extends Exception
{
	private static final long serialVersionUID = 1L;

	public WrapperException()
	{
	}

	public WrapperException(String message)
	{
		super(message);
	}

	public WrapperException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public WrapperException(Throwable cause)
	{
		super(cause);
	}
}
