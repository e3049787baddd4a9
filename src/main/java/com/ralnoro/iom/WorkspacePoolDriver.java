/*
 * Keeps one pool per pair of provider URL and description in a static table, starting a
 * repository-backed pool lazily on the first getPooledWorkspace call and shutting it down in
 * closePool. The key joins the java.naming.provider.url parameter and the description with a bar,
 * so calls that differ only in nsname share a pool. A log writer set through setLog is used by
 * pools started later and is pushed to every pool already started.
 */
package com.ralnoro.iom;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

public class WorkspacePoolDriver {
    /**
     * Maps each url|description key to the cookie of the pool started for it; its monitor
     * serializes creating and removing pools.
     */
    private static Hashtable cookieTable = new java.util.Hashtable();
    private static PrintWriter logWriter = null;

private WorkspacePoolDriver() {    
}

public static void closePool(Hashtable parameters, String nsname, String nsdescription, String userName) throws WorkspacePoolException {
    WorkspacePoolCookie cookie = null;

    try {
        String providerURL = (java.lang.String) parameters.get("java.naming.provider.url");

	StringBuffer buffer;
	{
	  synchronized (cookieTable) {
	    // String.valueOf turns a missing provider URL into the text null, so provider p and
	    // description d give the key p|d, and an absent provider gives null|d.
	    buffer = new StringBuffer(String.valueOf(providerURL));
	    buffer.append("|");
	    buffer.append(nsdescription);
	    // The entry is removed under the lock, so only one caller gets the cookie and shuts that
	    // pool down; a key that was never used returns quietly.
	    cookie = (WorkspacePoolCookie) cookieTable.remove(buffer.toString());
	    if (cookie == null) {
		return;
	    }
        }

        WorkspacePool pool = WorkspacePool.getPool(cookie);
        // Shutdown runs outside the table lock; the credential-free form works here because
        // getPooledWorkspace starts pools without administrator authorization.
        pool.shutdown();
	}
    } catch (com.ralnoro.iom.WorkspaceFactoryException ee) {
        throw new WorkspacePoolException(ee);
    }
}

public static PrintWriter getLog() {
    return (logWriter);
}

public static WorkspaceConnector getPooledWorkspace(Hashtable parameters, String nsname, String nsdescription, String userName, long timeout) throws WorkspacePoolException {
    WorkspacePoolCookie cookie = null;

    try {
        String providerURL = (java.lang.String) parameters.get("java.naming.provider.url");

	StringBuffer buffer;
	{
	  synchronized (cookieTable) {
	    buffer = new StringBuffer(String.valueOf(providerURL));
	    buffer.append("|");
	    buffer.append(nsdescription);
	    cookie = (WorkspacePoolCookie) cookieTable.get(buffer.toString());
	    if (cookie == null) {
		// The first caller for a key starts the pool while holding the lock, so concurrent first
		// calls create only one pool. The pool requires user authorization exactly when that first
		// caller passed a user name, and later callers share it whatever they pass.
		cookie = WorkspacePool.startPool(parameters, nsname, nsdescription, (userName != null), false, logWriter);
		cookieTable.put(buffer.toString(), cookie);
	    }
	}

        WorkspacePool pool = WorkspacePool.getPool(cookie);
        // A caller without a user name gets an exception if the pool was started with user
        // authorization; a named user is checked with a null password and with disallowZOS set.
        if (userName == null) {
            return (pool.getConnector(timeout));
        } else {
            return (pool.getConnector(userName, null, timeout, true));
        }
    }
    } catch (com.ralnoro.iom.WorkspaceFactoryException ee) {
        throw new WorkspacePoolException(ee);
    }
}

public static void setLog(PrintWriter logWriter) {
    WorkspacePoolDriver.logWriter = logWriter;

    synchronized (cookieTable) {
        Enumeration enumeration = cookieTable.elements();
        while (enumeration.hasMoreElements()) {
            WorkspacePoolCookie cookie = (WorkspacePoolCookie) enumeration.nextElement();
            // A pool that was already shut down is skipped, because getPool returns null once it
            // has left the pool table.
            WorkspacePool pool = WorkspacePool.getPool(cookie);
            if (pool != null) {
                pool.setLogWriter(logWriter);
            }
        }
    }
}

}
