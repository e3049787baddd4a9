package com.ralnoro.iom;

import java.io.PrintWriter;

/**
 * The ShutdownTimerRunnable class watches the available queue of a puddle and
 * closes each idle connector whose expiration time has passed (servers that
 * do not run forever keep an idle connection for sas-ServerShutdownAfter
 * minutes). It sleeps until the next connector expires, or until the pool is
 * notified of a new one, and ends when the puddle shuts down and interrupts
 * it.
 * <p>
 * @see     		WorkspacePuddle
 * @see     		WorkspaceConnector
 */

public final class ShutdownTimerRunnable implements Runnable {

private WorkspacePool pool=null;
private WorkspacePuddle puddle=null;

/**
 * @param	pool	the pool that the puddle belongs to.
 * @param	puddle	the puddle whose idle connectors are watched.
 */
protected ShutdownTimerRunnable(WorkspacePool pool,
								WorkspacePuddle puddle)
{
	super();

	this.pool=pool;
	this.puddle=puddle;
}

public void run()
{
	// The whole scan runs under the pool's monitor, which pool.wait requires and which keeps other
	// threads from changing the available queue while it is read.
	synchronized (pool)
	{
		try
		{
			for (;;)
			{
				long now=System.currentTimeMillis();
				// Zero means no pending expiration was found, which leads to an untimed wait
				// below.
				long next=0;

				// From the end, so that taking a connector off the queue does not move those not
				// yet looked at. A connector that runs forever has an expiration of -1.
				for (int i=puddle.available.size()-1;i>=0;i--)
				{
					long expiration=((WorkspaceConnector)puddle.available.elementAt(i)).getExpiration();
					if (expiration>=0 && expiration<=now)
					{
						try
						{
							// Code -3 tells the puddle that the shutdown timer expired.
							puddle.allocateWorkspaceConnector(pool,true,i).close(-3);
						}
						catch (WorkspaceFactoryException wfe)
						{
							// A failed close is only logged, and the scan goes on with the
							// remaining connectors.
							PrintWriter logWriter=pool.getLogWriter();
							if (logWriter!=null)
							{
								synchronized (logWriter)
								{
									wfe.printStackTrace(logWriter);
									logWriter.flush();
								}
							}
						}
					}
					else if (expiration>now && (next==0 || expiration<next))
					{
						next=expiration;
					}
				}

				// The pool is notified whenever a connector is added to the queue, so a new
				// expiration is seen at once. wait gives up the pool's lock meanwhile.
				if (next==0)
				{
					pool.wait();
				}
				else
				{
					// next is strictly later than now, so the timeout is at least 1 ms and never
					// 0, which would mean wait forever.
					pool.wait(next-now);
				}
			}
		}
		catch (InterruptedException e)
		{
			// The puddle is shutting down.
		}
	}
}

}
