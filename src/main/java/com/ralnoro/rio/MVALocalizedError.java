package com.ralnoro.rio;

import java.text.MessageFormat;

/**
 *
 *  <code>MVALocalizedError</code> builds the text of the driver's older error messages.
 */
public class MVALocalizedError {
//**************************************************************************************
	public static String getLocalizedError(String pattern, Object[] args)
	{
	 // Single quotes in pattern act as MessageFormat quoting, so a literal apostrophe must be
	 // doubled.
	 return MessageFormat.format(pattern, args);
	}
}
