package com.ralnoro.iom;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.net.brg.orb.BrgOrb;

import java.io.PrintWriter;
import java.util.Date;

/**
 * The ConnectionCreationRunnable class opens the root workspace of one
 * connection slot on its own thread and hands it to the puddle, which puts
 * it on its available queue. When the server cannot be reached the puddle is
 * handed no workspace, which marks the server failed.
 * <p>
 * @see     		WorkspacePuddle
 * @see     		ConnectionDescriptor
 */

public final class ConnectionCreationRunnable implements Runnable {

private WorkspacePool pool=null;
private WorkspacePuddle puddle=null;
private ConnectionDescriptor cd=null;
private int connectionNumber=0;
private PrintWriter logWriter=null;

/**
 * @param	pool	the pool that the puddle belongs to.
 * @param	puddle	the puddle that claimed the slot.
 * @param	cd		the ConnectionDescriptor of the server.
 * @param	connectionNumber	the slot claimed on the server.
 * @param	logWriter	the PrintWriter that accepts the log output, or null.
 */
protected ConnectionCreationRunnable(WorkspacePool pool,
									 WorkspacePuddle puddle,
									 ConnectionDescriptor cd,
									 int connectionNumber,
									 PrintWriter logWriter)
{
	super();

	this.pool=pool;
	this.puddle=puddle;
	this.cd=cd;
	this.connectionNumber=connectionNumber;
	this.logWriter=logWriter;
}

/**
 * Exceptions from either step are only logged, since no caller waits on this thread. The second
 * step runs even when the first one failed.
 */
public void run()
{
	IWorkspace root=null;

	try
	{
		// When the connect throws, root stays null and the puddle below is still called with it,
		// so the claimed slot is always reported back.
		root=WorkspaceFactory.connectToServer(new BrgOrb(),cd.properties);
	}
	catch (WorkspaceFactoryException wfe)
	{
		log(wfe);
	}

	try
	{
		// Code 0 tells the puddle that this is a new connection, no longer pending.
		puddle.reactivateConnection(pool,root,cd,connectionNumber,0);
	}
	catch (WorkspaceFactoryException wfe)
	{
		log(wfe);
	}
}

/**
 * One report is written under the writer's lock so its lines stay together: a header ending like
 * "could not create connection: host1:8591 #2", then the stack trace. Nothing is written when
 * there is no log writer.
 */
private void log(Exception e)
{
	if (logWriter!=null)
	{
		synchronized (logWriter)
		{
			logWriter.print((new Date()).toString());
			logWriter.print(": ");
			logWriter.print(puddle.getName());
			logWriter.print(" could not create connection: ");
			logWriter.print(cd.host);
			logWriter.print(":");
			logWriter.print(cd.port);
			logWriter.print(" #");
			logWriter.println(connectionNumber);
			e.printStackTrace(logWriter);
			logWriter.flush();
		}
	}
}

}
