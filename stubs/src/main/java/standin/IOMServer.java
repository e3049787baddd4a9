/*
 * Stand-in of the IOM workspace server: placeholder until the in-process server lands.
 */
package standin;

import com.ralnoro.iom.SAS.IWorkspace;

public final class IOMServer
{
	private IOMServer()
	{
	}

	public static IWorkspace connect(String host, int port, String userName)
	{
		throw new UnsupportedOperationException("no stand-in server yet");
	}
}
