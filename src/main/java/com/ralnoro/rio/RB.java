/*
 * Looks up driver messages by key in a bundle loaded once with the class; a key the bundle lacks
 * comes back unchanged.
 */
package com.ralnoro.rio;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads the driver's messages from the bundle com.ralnoro.rio.messages.
 */
final class RB
{
	private static final ResourceBundle bundle = ResourceBundle.getBundle("com.ralnoro.rio.messages");

	private RB()
	{
	}

	static String getStringResource(String key)
	{
		try
		{
			return bundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			return key;
		}
	}
}
