package com.ralnoro.iom;

import java.lang.ref.Reference;
import java.util.Properties;

/**
 * The ConnectionDescriptor class describes one server of a puddle: where it
 * is, how many connections the puddle may hold to it, how long and how often
 * those connections are reused, and which connection slots are in use.
 * <p>
 * It is built from the server's Java property list: <code>host</code>,
 * <code>port</code>, <code>sasMaxPerWorkspacePool</code> (the number of slots;
 * 1 when not given), <code>sas-RecycleActivationLimit</code> (0, the default,
 * for no limit), <code>sas-ServerRunForever</code> (true unless given as
 * false) and <code>sas-ServerShutdownAfter</code> (the minutes an idle
 * connection is kept when it does not run forever; 0 when not given). The
 * whole list, the user name and password included, is what the connections
 * to the server are made with.
 * <p>
 * @see     		WorkspacePuddle
 * @see     		WorkspaceConnector
 */

public final class ConnectionDescriptor {

protected String host=null;
protected String port=null;
protected int maxUsage=1;
// The slots claimed, those whose connection is still being created included.
protected int currentUsage=0;
// Set to -1 by the puddle once the server has failed.
protected int reactivationLimit=0;
protected boolean runForever=true;
protected int shutdownAfter=0;
protected boolean[] connectionActive=null;
protected Reference[] connectors=null;
protected Properties properties=null;

/**
 * Creates the descriptor of a server.
 * <p>
 * @param	properties	the Java property list that describes the server.
 */
protected ConnectionDescriptor(Properties properties)
{
	super();

	// The same list, credentials included, is what the connections are made with, so it is kept
	// whole.
	this.properties=properties;
	host=properties.getProperty("host");
	port=properties.getProperty("port");
	maxUsage=toInt(properties.getProperty("sasMaxPerWorkspacePool"),maxUsage);
	reactivationLimit=toInt(properties.getProperty("sas-RecycleActivationLimit"),reactivationLimit);
	shutdownAfter=toInt(properties.getProperty("sas-ServerShutdownAfter"),shutdownAfter);

	String s=properties.getProperty("sas-ServerRunForever");
	if (s!=null)
	{
		// Only "false" turns this off, in any case and with blanks around it allowed. Any other
		// text, such as "no", leaves it on.
		runForever=!s.trim().equalsIgnoreCase("false");
	}

	// Both arrays hold one entry per slot, indexed by connection number from 0 to maxUsage-1. A
	// maxUsage of 0 leaves no slots.
	connectionActive=new boolean[maxUsage];
	connectors=new Reference[maxUsage];
}

/**
 * A missing or unparsable value leaves the default, as the puddle does for
 * sasMinSize and sasMinAvail.
 */
private static int toInt(String value,
						 int defaultValue)
{
	if (value!=null)
	{
		try
		{
			// Blanks around the number are allowed, so " 5 " gives 5. A value such as "5.0" or an
			// empty string keeps the default.
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException nfe)
		{
		}
	}

	return defaultValue;
}

}
