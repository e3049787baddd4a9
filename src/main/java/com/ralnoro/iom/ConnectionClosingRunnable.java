package com.ralnoro.iom;

import java.io.PrintWriter;

/**
 * The ConnectionClosingRunnable class gives back to its puddle, on its own
 * thread, the slot of a WorkspaceConnector that was finalized without being
 * closed. The puddle frees the slot and, while it is active, replaces the
 * connection if its minima require it.
 * <p>
 * @see     		WorkspaceConnector
 * @see     		WorkspacePuddle
 */

public final class ConnectionClosingRunnable implements Runnable {

private WorkspacePool pool=null;
private WorkspacePuddle puddle=null;
private ConnectionDescriptor cd=null;
private int connectionNumber=0;

/**
 * @param	pool	the pool that the connector belonged to.
 * @param	puddle	the puddle that the connector came from.
 * @param	cd		the ConnectionDescriptor of the connector's server.
 * @param	connectionNumber	the connector's slot on the server.
 */
protected ConnectionClosingRunnable(WorkspacePool pool,
									WorkspacePuddle puddle,
									ConnectionDescriptor cd,
									int connectionNumber)
{
	super();

	this.pool=pool;
	this.puddle=puddle;
	this.cd=cd;
	this.connectionNumber=connectionNumber;
}

/**
 * This runs on its own thread, so a failure has no caller to reach. It is only printed to the
 * pool's log writer, and nothing is written when the pool has none.
 */
public void run()
{
	try
	{
		// Code -4 marks a connector that was finalized.
		puddle.reactivateConnection(pool,null,cd,connectionNumber,-4);
	}
	catch (WorkspaceFactoryException wfe)
	{
		PrintWriter logWriter=pool.getLogWriter();
		if (logWriter!=null)
		{
			// Locking the writer keeps this stack trace from interleaving with other output that
			// is written under the same lock.
			synchronized (logWriter)
			{
				wfe.printStackTrace(logWriter);
				logWriter.flush();
			}
		}
	}
}

}
