/*
 * Stand-in for the maker's message helper, which cannot be had. No bundle of the named
 * resources ships, so each message is its pattern filled with its arguments.
 */
package com.ralnoro.net.util;

import java.text.MessageFormat;

public final class Resources
{
	private Resources()
	{
	}

	public static String getLocalizedMessage(String bundleName, String pattern, Object[] args)
	{
		return MessageFormat.format(pattern, args);
	}
}
