/*
 * Stand-in for the maker's RuntimeWrapperException, which cannot be had: an exception that wraps its cause.
 */
package com.ralnoro.net.util;

public class RuntimeWrapperException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public RuntimeWrapperException()
	{
	}

	public RuntimeWrapperException(String message)
	{
		super(message);
	}

	public RuntimeWrapperException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public RuntimeWrapperException(Throwable cause)
	{
		super(cause);
	}
}
