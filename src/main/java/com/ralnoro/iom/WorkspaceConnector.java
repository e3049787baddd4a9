package com.ralnoro.iom;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.net.util.Security;

/**
 * The WorkspaceConnector class is a wrapper around a workspace that manages the
 * reuse of that workspace in a connection pool.
 * <p>
 * To get a WorkspaceConnector, invoke the <code>getWorkspaceConnector</code>
 * method on the WorkspaceFactory object. Invoking the <code>close</code> method
 * on the object returns the object to the pool.
 * <p>
 * @see     		WorkspaceFactory
 * @see     		WorkspacePool
 * @see     		WorkspacePuddle
 * @see     		ConnectionDescriptor
 */

public class WorkspaceConnector {

private WorkspacePool pool=null;
private WorkspacePuddle puddle=null;
private ConnectionDescriptor cd=null;
private int connectionNumber=0;
private int reactivationCount=0;
private long expiration=-1l;

private IWorkspace root=null;
private IWorkspace user=null;
private boolean closed=false;
private String uuid=null;

/**
 * This constructor is used by the pool to create a new connector.
 * <p>
 * @param	pool	the pool that this connector is attached to.
 * @param	puddle	the puddle that this connector was created from.
 * @param	root	the root workspace of the connector.
 * @param	cd		the ConnectionDescriptor associated with this connector.
 * @param	connectionNumber	the number of this connection within the pool.
 * @param	reactivationCount	the number of times this connection has
 *								been reactivated.
 */
protected WorkspaceConnector(WorkspacePool pool,
							 WorkspacePuddle puddle,
							 IWorkspace root,
							 ConnectionDescriptor cd,
							 int connectionNumber,
							 int reactivationCount)
{
	super();

	this.pool=pool;
	this.puddle=puddle;
	this.root=root;
	this.cd=cd;
	this.connectionNumber=connectionNumber;
	this.reactivationCount=reactivationCount;

	// A pool that runs forever keeps expiration at -1 and close never compares it against the
	// clock, so the connector never expires.
	if (!cd.runForever)
	{
		// A shutdownAfter of zero still gives a half-second lifetime rather than none, so a
		// connector closed right after use is normally reported expired.
		if (cd.shutdownAfter==0)
		{
			expiration=System.currentTimeMillis()+500l;
		}
		else
		{
			// shutdownAfter is in minutes; for example 15 gives 15*60*1000 = 900000 ms. The
			// product is computed in int before widening, so values above about 35791 minutes
			// overflow.
			expiration=System.currentTimeMillis()+(cd.shutdownAfter*60*1000);
		}

	}
}

/**
 * This method closes the connection and returns it to the pool. The user
 * workspace is closed, but the root workspace is handed back to the puddle.
 * <p>
 * Equivalent to <code>close(0)</code>.
 */
public void close()
{
	this.close(0);
}

/**
 * This method closes the connection and returns it to the pool. The user
 * workspace is closed, but the root workspace is handed back to the puddle
 * so it can be reactivated.
 * <p>
 * You can pass an integer parameter to the close method telling the pool to do
 * a specific operation.<BR>
 *		<UL>
 *			<LI> 0 or more: the connection is good. The puddle receives the
 *							new reactivation count.
 *			<LI> less than 0: mark this connector bad. Negative values
 *								indicate a cause code.
 *		</UL>
 * <p>
 * An expired connection is reported with -3, and a connection whose
 * reactivation count cannot grow any further is reported with -5.
 * <p>
 * @param replyCode	The code that informs the pool what to do with the
 *					connection. 0 means do nothing (mark as good). A
 *					negative cause code means mark as bad.
 */
protected synchronized void close(int replyCode)
{
	// The closed flag makes repeated close calls, and the finalizer, return the root workspace to
	// the puddle at most once.
	if (!closed)
	{
		closed=true;
		if (user!=null)
		{
			try
			{
				// Failures closing the user workspace are ignored so the root workspace still goes
				// back to the puddle.
				user.Close();
			}
			catch (Exception e)
			{
			}
		}

		// An expired connector is reported with cause -3 even if the caller said it was good, so
		// the puddle does not reactivate it.
		if (replyCode>=0 && !cd.runForever && System.currentTimeMillis()>=expiration)
		{
			replyCode=-3;
		}

		// Checked before the increment below, so the count never wraps from Integer.MAX_VALUE to a
		// negative value that would read as a bad cause code.
		if (replyCode>=0 && reactivationCount==Integer.MAX_VALUE)
		{
			replyCode=-5;
		}

		if (replyCode>=0)
		{
			// A good reply becomes the next reactivation count, so the puddle always gets a value
			// of at least 1 for a good connection and a negative value for a bad one.
			replyCode=reactivationCount+1;
		}

		puddle.reactivateConnection(pool,root,cd,connectionNumber,replyCode);
	}
}

/**
 * This method is called by the JVM to clean up the WorkspaceConnector
 * before the Garbage Collector (GC) removes the object from the heap.
 * <p>
 * If close has not been called, a new thread is started that closes
 * the connection on behalf of this connector.
 */
protected void finalize() throws Throwable
{
	// If close was never called, the connection is closed on a separate thread so the finalizer
	// does not block on the puddle.
	if (!closed)
	{
		Security.createThread(null,
			new ConnectionClosingRunnable(pool,puddle,cd,connectionNumber),null).start();
	}
}

/**
 * Returns the connection descriptor passed to the constructor.
 * <p>
 * @return The connection descriptor associated with this connection.
 */
protected ConnectionDescriptor getConnectionDescriptor()
{
	return cd;
}

/**
 * Returns the number of this connection within the pool.
 * <p>
 * @return The connection number of this connector.
 */
protected int getConnectionNumber()
{
	return connectionNumber;
}

/**
 * This method returns the expected expiration time of the connection.
 * The expiration date is a time in milliseconds as returned by
 * System.currentTimeMillis(). If the pool is supposed to run
 * forever, then the value is -1.
 * <p>
 * @return The expiration date of the connection.
 */
protected long getExpiration()
{
	return expiration;
}

/**
 * This method retrieves the workspace pool that owns this connection.
 * <p>
 * @return	The WorkspacePool that owned this connection.
 */
protected WorkspacePool getPool()
{
	return pool;
}

/**
 * This method retrieves the workspace puddle that contains this connection.
 * <p>
 * @return	The WorkspacePuddle that contains this connection.
 */
protected WorkspacePuddle getPuddle()
{
	return puddle;
}

/**
 * This method returns the number of times this connection has been
 * reactivated by the pool.
 * <p>
 * @return The number of times this connection has been reactivated.
 */
protected int getReactivationCount()
{
	return reactivationCount;
}

protected IWorkspace getRootWorkspace()
{
	return root;
}

protected String getUUID()
{
	return uuid;
}

/**
 * Returns the current IWorkspace associated with this workspace connection.
 * <p>
 * @return the current IWorkspace associated with this workspace connection.
 */
public IWorkspace getWorkspace()
{
	return user;
}

/**
 * Sets the unique identifier of this connector.
 * <p>
 * @param	s	the unique identifier
 */
protected void setUUID(String s)
{
	uuid=s;
}

protected void setUserWorkspace(IWorkspace w)
{
	user=w;
}

}
