/*
 * Stand-in for the maker's password-string helper, which cannot be had. Passwords are stored
 * in a directory as "{encoding}text"; the only encoding is base64. A password without a tag is
 * plain text.
 */
package com.ralnoro.net.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class SasPasswordString
{
	private static final String BASE64 = "{base64}";

	private SasPasswordString()
	{
	}

	public static String encode(String encoding, String password) throws SasPasswordEncodingException
	{
		if (!"base64".equals(encoding))
		{
			throw new SasPasswordEncodingException("Unknown password encoding: " + encoding);
		}
		return BASE64 + Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
	}

	public static String decode(String password) throws SasPasswordEncodingException
	{
		if (password == null || !password.startsWith("{"))
		{
			return password;
		}
		if (!password.startsWith(BASE64))
		{
			throw new SasPasswordEncodingException("Unknown password encoding: " + password);
		}
		try
		{
			return new String(Base64.getDecoder().decode(password.substring(BASE64.length())), StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException e)
		{
			throw new SasPasswordEncodingException(e.getMessage());
		}
	}
}
