/*
 * Pools connections to remote workspace servers by grouping them into WorkspacePuddle objects and
 * handing out WorkspaceConnector instances drawn from those puddles. A pool is built by startPool,
 * either from repository information or from a plain server list, and is registered under a
 * WorkspacePoolCookie in two static tables; callers find it again through getPool, getCookie or
 * getConnectorByUUID. getConnector may first filter the puddles through user authorization and
 * then runs doGetConnector. That method blocks on the pool's monitor until a puddle has room or a
 * free connector, grows a puddle when needed, and checks that the connector's root workspace can
 * still create a user workspace. shutdown and destroy, optionally gated by administrator
 * authorization, stop the puddles and remove the pool from the tables.
 */
package com.ralnoro.iom;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.net.util.Resources;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public final class WorkspacePool {
    /**
     * Puddles the pool still manages; authorizeUser may hand this same Vector to callers, and
     * doShutdown and puddleIsDone remove entries from it, so it shrinks as puddles finish.
     */
    private Vector puddles = null;
    /**
     * Maps each cookie to its pool while the pool is running; doShutdown removes the entry at
     * once, so getPool and getCookie stop finding a pool as soon as shutdown begins. Its monitor
     * also guards the scans in doGetCookies and in both getConnectorByUUID methods.
     */
    static private Hashtable poolTable = new java.util.Hashtable();
    /**
     * Maps each cookie to its pool until every puddle of that pool is done, so UUID lookups can
     * still reach connectors of a pool that is shutting down.
     */
    static private Hashtable poolTable2 = new java.util.Hashtable();
    /**
     * When true, connectors are handed out only through the user-and-password getConnector, which
     * filters the puddles through the repository.
     */
    private boolean userAuthorizationRequired = false;
    /**
     * When true, shutdown and destroy need administrator credentials, which are checked against
     * loginDNs.
     */
    private boolean adminAuthorizationRequired = false;
    private RepositoryInterface repository = null;
    private PrintWriter logWriter = null;
    /**
     * Login DNs of the puddles; the constructor fills it only when administrator authorization is
     * required, and it stays null otherwise.
     */
    private Vector loginDNs = null;
    /**
     * Cleared by doShutdown; doDestroy reads it so that it skips doShutdown when a shutdown has
     * already run.
     */
    private boolean running = true;
    protected java.lang.Exception lastException = null;
    /**
     * Key of this pool in both static tables, set by startPool right after construction;
     * doShutdown and puddleIsDone use it to remove the entries.
     */
    private WorkspacePoolCookie cookie = null;

private WorkspacePool(Vector puddles, RepositoryInterface repository, boolean userAuthorizationRequired, boolean adminAuthorizationRequired, PrintWriter logWriter) {

    this.puddles = puddles;
    this.repository = repository;
    this.userAuthorizationRequired = userAuthorizationRequired;
    this.adminAuthorizationRequired = adminAuthorizationRequired;
    this.logWriter = logWriter;

    // Each puddle gets a back reference to this pool through init, and in the same pass its login
    // DN is collected when administrator authorization is on.
    int size = puddles.size();
    if (adminAuthorizationRequired) {
        loginDNs = new Vector(size);
    }
    for (int i = 0; i < size; i++) {
        WorkspacePuddle puddle = (WorkspacePuddle) puddles.elementAt(i);
        puddle.init(this);
        if (adminAuthorizationRequired) {            
            loginDNs.addElement(puddle.getLoginDN());
        }
    }
}

/**
 * Used for a pool built from a plain server list: there is no repository and no authorization of
 * either kind.
 */
private WorkspacePool(Vector puddles, PrintWriter logWriter) {
    this(puddles, null, false, false, logWriter);
}

//
// Determine whether the user is authorized to use the pool.
//
private static Vector authorizeUser(WorkspacePool pool, String user, String password, boolean disallowZOS) throws WorkspaceFactoryException {
    // Without user authorization the pool's own puddle Vector is returned, not a copy, so callers
    // must not modify it; with it, the repository decides which puddles the credentials may use,
    // and an empty result means no access.
    Vector matchingPuddles = null;
    if (pool.userAuthorizationRequired) {
        // perform authorization checking
        matchingPuddles = pool.repository.authorizeDN(user, password, pool.puddles, disallowZOS);
    } else {
        // return all the puddles (don't do authorization checking)
        matchingPuddles = pool.puddles;
    }

    return matchingPuddles;
}

private static int available(Vector puddles) {
    // Sums the free connectors reported by each puddle; doGetConnector treats zero as nothing to
    // hand out yet.
    int available = 0;

    int size = puddles.size();
    for (int i = 0; i < size; i++) {
        WorkspacePuddle puddle = (WorkspacePuddle) puddles.elementAt(i);
        available += puddle.getAvailable();
    }

    return (available);
}

//
// Choose the puddle that has the lowest ratio of (2 * current_size + 1) / max_size.
//
private static WorkspacePuddle choosePuddle(Vector puddles) {
    // Starting the best ratio at 3 means a puddle scoring 3 or more is never picked. One with
    // current size 1 and maximum 1 gives (2*1+1)/1 = 3 and is skipped, while one with current 2
    // and maximum 4 gives 5/4 = 1.25 and beats one at 3/2 = 1.5. A maximum of 0 divides to
    // positive infinity and is never chosen. Ties go to the earlier puddle because the comparison
    // is strict, and the result is null if nothing scores under 3.
    double ratio = 3;
    WorkspacePuddle choice = null;
    
    int size = puddles.size();
    for (int i = 0; i < size; i++) {
        WorkspacePuddle puddle = (WorkspacePuddle) puddles.elementAt(i);
        double aRatio = (2 * puddle.getCurrentSize() + 1) / (double) puddle.getMaxSize();
        if (aRatio < ratio) {
            ratio = aRatio;
            choice = puddle;
        }
    }

    return (choice);
}

private static int currentSize(Vector puddles) {
    // Compared with maxSize, this tells doGetConnector whether the puddles still have room to
    // grow.
    int currentSize = 0;

    int size = puddles.size();
    for (int i = 0; i < size; i++) {
        WorkspacePuddle puddle = (WorkspacePuddle) puddles.elementAt(i);
        currentSize += puddle.getCurrentSize();
    }

    return (currentSize);
}

protected void destroy() throws WorkspaceFactoryException {
    // A pool that needs administrator authorization refuses this credential-free form outright;
    // callers must use destroy(adminName, adminPassword) instead.
    if (adminAuthorizationRequired) {
        throw new WorkspaceFactoryException(Resources.getLocalizedMessage("com.ralnoro.iom.Resources", "{0}: Administrators must be authorized to shutdown this pool.", new Object[] {"IOM.S308.ex.txt"}));
    }
    doDestroy();
}

protected void destroy(String adminName, String adminPassword) throws WorkspaceFactoryException {
    // doDestroy runs only if authorizeAdmin returns without throwing; without administrator
    // authorization the credentials are not checked.
    if (adminAuthorizationRequired) {
        repository.authorizeAdmin(adminName, adminPassword, loginDNs);
    }
    doDestroy();
}

//
// Forcibly disconnect all connections.  This is a last resort for cleaning up the server.
//
private synchronized void doDestroy() {
    // An orderly shutdown comes first while the pool is still running, so the repository is shut
    // down and the table entries are removed before the puddles are destroyed.
    if (running) {
        doShutdown();
    }

    // The puddles are copied into an array first so the loop stays correct even if the Vector
    // shrinks while they are destroyed, as puddleIsDone removes entries from it.
    int size = this.puddles.size();
    WorkspacePuddle[] puddles = new WorkspacePuddle[size];
    for (int i = 0; i < size; i++) {
        puddles[i] = (WorkspacePuddle) this.puddles.elementAt(i);
    }
    for (int i = 0; i < size; i++) {
        puddles[i].destroy(this);
    }
}

//
// Find an available connector in puddles.
//
private synchronized WorkspaceConnector doGetConnector(Vector puddles, long timeout) throws WorkspaceFactoryException {
    // The outer loop runs while the given puddles still allow any connections at all, so it
    // returns null once their combined maximum size is zero. Each pass waits for room, starts new
    // connections, waits for a free connector and then validates it; a connector that fails
    // validation is closed and the pass repeats. wait releases this pool's monitor, so other
    // synchronized pool methods can run while a caller is blocked here.
    long timeLeft = timeout;
    WorkspaceConnector connector = null;

    // Find and return an available connector.  If one is not available, create one.  If no connections
    // become available before the timeout expires, throw a WorkspaceFactoryException.
    while (maxSize(puddles) != 0) {
        // A positive timeout bounds the wait for room in milliseconds; a negative one skips
        // waiting and fails at once when every puddle is full, and zero waits without limit.
        if (timeout != 0) {
            long start;
            // The loop waits only while nothing is free and every puddle is at its maximum size;
            // each wait uses timeLeft rather than the original timeout, so early wake-ups do not
            // stretch the total wait.
            while ((timeLeft > 0) && (available(puddles) == 0) && (currentSize(puddles) == maxSize(puddles))) {
                start = System.currentTimeMillis();
                try {
                    wait(timeLeft);
                } catch (java.lang.InterruptedException ee) {
                    // An interrupt ends the request as a WorkspaceFactoryException wrapping the
                    // InterruptedException.
                    throw new WorkspaceFactoryException(ee);
                }
                // Elapsed time is subtracted after each wake-up: with a 5000 ms timeout and a wake
                // after 1200 ms while still full, 3800 ms remain for the next wait.
                timeLeft -= System.currentTimeMillis() - start;
            }
            // if timeout expired throw an error
            if ((available(puddles) == 0) && (currentSize(puddles) == maxSize(puddles))) {
                throw new WorkspaceFactoryException(Resources.getLocalizedMessage("com.ralnoro.iom.Resources", "{0}: No connections became available in the time allotted.", new Object[] {"IOM.S307.ex.txt"}));
            }
        } else {
            // With a zero timeout the caller waits until a connector is free or a puddle has room,
            // however long that takes.
            while ((available(puddles) == 0) && (currentSize(puddles) == maxSize(puddles))) {
                try {
                    wait();
                } catch (java.lang.InterruptedException ee) {
                    throw new WorkspaceFactoryException(ee);
                }
            }
        }

        //
        // Create another connection as long as the number of pending connection requests
        // does not exceed the number of threads waiting for a connection.
        //
        while ((available(puddles) == 0) && (pending(puddles) <= waiting(puddles))) {
            // New connections are started in the puddle with the lowest fill ratio while the
            // pending count does not exceed the number of distinct waiting threads. With no
            // waiters a first request starts because 0 <= 0, and the loop stops once a connection
            // is free or the pending count grows past the waiters.
            choosePuddle(puddles).createConnection(this, false);
        }

        //
        // Wait for a connection to become available.
        //
        while (available(puddles) == 0) {
            // The current thread is registered in every puddle's waiting list before wait, so
            // waiting() counts it when later callers decide how many connections to start; the
            // finally block removes it on wake-up or interrupt so no stale entry inflates that
            // count.
            Thread thread = Thread.currentThread();
            try {
                int size = puddles.size();
                for (int i = 0; i < size; i++) {
                    WorkspacePuddle puddle = (WorkspacePuddle) puddles.elementAt(i);
                    puddle.addWaitingThread(thread);
                }

                wait();
            } catch (java.lang.InterruptedException ee) {
                throw new WorkspaceFactoryException(ee);
            } finally {
                int size = puddles.size();
                for (int i = 0; i < size; i++) {
                    WorkspacePuddle puddle = (WorkspacePuddle) puddles.elementAt(i);
                    puddle.removeWaitingThread(thread);
                }
            }
        }

        //
        // Make sure that the root workspace is still available.
        //
        connector = getAvailableConnector(puddles);
        // A connector is validated by asking its root workspace for a fresh user workspace, whose
        // unique identifier becomes the connector's UUID for later getConnectorByUUID lookups.
        if (connector != null) {
            IWorkspace rootWorkspace = connector.getRootWorkspace();
            if (rootWorkspace == null) {
                // A connector without a root workspace is closed with code -1 and discarded, so
                // the outer loop tries again.
                connector.close(-1);
                connector = null;
            } else {
                java.lang.Exception exception = null;
                try {
                    IWorkspace userWorkspace = rootWorkspace.GetNewWorkspace();
                    connector.setUserWorkspace(userWorkspace);
                    connector.setUUID(userWorkspace.UniqueIdentifier());
                } catch (java.lang.Exception ee) {
                    exception = ee;
                }

                // Any exception from creating the user workspace is logged with the puddle name,
                // host, port and connection number; the connector is then closed with code -2 and
                // the outer loop retries.
                if (exception != null) {
                    if (logWriter != null) {
                        // The writer is locked so this multi-part entry is not interleaved with
                        // output from other threads that lock the same writer.
                        synchronized (logWriter) {
                            WorkspacePuddle puddle = connector.getPuddle();
                            ConnectionDescriptor connectionDescriptor = connector.getConnectionDescriptor();
                            logWriter.print((new Date()).toString());
                            logWriter.print(": ");
                            logWriter.print(puddle.getName());
                            logWriter.print(" could not refresh connection: ");
                            logWriter.print(connectionDescriptor.host);
                            logWriter.print(":");
                            logWriter.print(connectionDescriptor.port);
                            logWriter.print(" #");
                            logWriter.println(connector.getConnectionNumber());
                            exception.printStackTrace(logWriter);
                            logWriter.flush();
                        }
                    }

                    connector.close(-2);
                    connector = null;
                }
            }
        }

        //
        // If all the connections are now in use, loop again to find another one.
        //
        if (connector != null) {
            return (connector);
        }
    }

    // Reached only when the puddles' combined maximum size is zero; both getConnector methods turn
    // null into an exception saying the servers have failed.
    return (null);
}

//
// Find the connector whose user workspace has the given UUID.
//
private synchronized WorkspaceConnector doGetConnectorByUUID(Vector puddles, String uuid) {
    // Puddles are asked in order and the first connector matching the UUID is returned; null means
    // no puddle holds it.
    int size = puddles.size();
    for (int i = 0; i < size; i++) {
        WorkspacePuddle puddle = (WorkspacePuddle) puddles.elementAt(i);
        WorkspaceConnector connector = puddle.getConnectorByUUID(this, uuid);
        if (connector != null) {
            return (connector);
        }
    }

    return (null);
}

//
// Collect the cookies of the pools whose repository matches the given parameters.
//
protected static Vector doGetCookies(Hashtable parameters, String nsname, String nsdescription) {
    // Pools without a repository, such as those started from a plain server list, never match. The
    // result is null rather than an empty Vector when nothing matches, and both getCookie methods
    // rely on that.
    Vector vector = null;

    synchronized (poolTable) {
        Enumeration enumeration = poolTable.keys();
        while (enumeration.hasMoreElements()) {
            WorkspacePoolCookie cookie = (WorkspacePoolCookie) enumeration.nextElement();
            WorkspacePool pool = (WorkspacePool) poolTable.get(cookie);
            if (pool.repository != null) {
                if (pool.repository.matchRepositoryParameters(parameters, nsname, nsdescription)) {
                    if (vector == null) {
                        vector = new java.util.Vector();
                    }
                    vector.addElement(cookie);
                }
            }
        }

        return (vector);
    }
}

private synchronized void doShutdown() {
        // Clearing running first lets a later doDestroy skip a second shutdown.
        running = false;

        //
        // Create a static array rather than dynamically iterate the list because puddles are removed from the list in puddleIsDone.
        //
        int size = this.puddles.size();
        WorkspacePuddle[] puddles = new WorkspacePuddle[size];
        for (int i = 0; i < size; i++) {
            puddles[i] = (WorkspacePuddle) this.puddles.elementAt(i);
        }
        for (int i = 0; i < size; i++) {
            puddles[i].shutdown(this);
        }

        // The repository is shut down after the puddles. The pool then leaves poolTable at once,
        // while its poolTable2 entry stays until every puddle is done, either here or later in
        // puddleIsDone.
        if (repository != null) {
            repository.shutdown();
        }

        //
        // Remove the pool from the poolTable immediately.
        //
        poolTable.remove(cookie);
        //
        // Drop the puddles that are already done from this Vector of puddles.
        //
        for (Iterator iterator = this.puddles.iterator() ; iterator.hasNext();) {
            // Puddles that already report done after their shutdown are dropped here; the rest
            // stay in the Vector until puddleIsDone removes them.
            WorkspacePuddle puddle = (WorkspacePuddle) iterator.next();
            if (puddle.isDone()) {
                iterator.remove();
            }
        }
        // If all puddles are done remove the table entry.
        if (this.puddles.size() == 0) {
            poolTable2.remove(cookie);
        }

}

//
// Allocate a connector from the first puddle that has one available.
//
private WorkspaceConnector getAvailableConnector(Vector puddles) {
    // Takes the first puddle in Vector order that has a free connector, so earlier puddles are
    // favoured when several have capacity; null when none has one.
    int size = puddles.size();
    for (int i = 0; i < size; i++) {
        WorkspacePuddle puddle = (WorkspacePuddle) puddles.elementAt(i);
        if (puddle.getAvailable() > 0) {
            return (puddle.allocateWorkspaceConnector(this, false, 0));
        }
    }

    return (null);
}

protected WorkspaceConnector getConnector(long timeout) throws WorkspaceFactoryException {
    // A pool that requires user authorization refuses this credential-free form, so its puddle
    // filter cannot be skipped.
    if (userAuthorizationRequired) {
        throw new WorkspaceFactoryException(Resources.getLocalizedMessage("com.ralnoro.iom.Resources", "{0}: Users must be authorized to get connections from this pool.", new Object[] {"IOM.S303.ex.txt"}));
    }

    WorkspaceConnector connector = doGetConnector(this.puddles, timeout);
    // Null from doGetConnector means the puddles' combined maximum size has dropped to zero.
    if (connector == null) {
        throw new WorkspaceFactoryException(Resources.getLocalizedMessage("com.ralnoro.iom.Resources", "{0}: All the servers in this pool have failed.", new Object[] {"IOM.S304.ex.txt"}));
    }
    return (connector);
}

//
// Get a connection to SAS.  This grows the pool if necessary.
//
protected WorkspaceConnector getConnector(String user, String password, long timeout, boolean disallowZOS) throws WorkspaceFactoryException {
    // Only the puddles these credentials may use take part, so waiting, growth and failure are all
    // judged over that subset.
    Vector puddles = authorizeUser(this, user, password, disallowZOS);
    if (puddles.size() == 0) {
        throw new WorkspaceFactoryException(Resources.getLocalizedMessage("com.ralnoro.iom.Resources", "{0}: User {1} does not have authority to get connections from this pool.", new Object[] {"IOM.S305.ex.txt", user}));
    }
    WorkspaceConnector connector = doGetConnector(puddles, timeout);
    if (connector == null) {
        throw new WorkspaceFactoryException(Resources.getLocalizedMessage("com.ralnoro.iom.Resources", "{0}: All the servers that user {1} is authorized to use have failed.", new Object[] {"IOM.S306.ex.txt", user}));
    }
    return (connector);
}

//
// Get a connection to SAS using the UUID of the user workspace.
//
protected static WorkspaceConnector getConnectorByUUID(String uuid) {
    // Scans poolTable2, so pools that are shutting down but still have live puddles are included.
    // Pools requiring user authorization are skipped because no credentials were given, and the
    // poolTable monitor is held for the whole scan.
    synchronized (poolTable) {
        Enumeration enumeration = poolTable2.elements();
        while (enumeration.hasMoreElements()) {
            WorkspacePool pool = (WorkspacePool) enumeration.nextElement();
            if (!pool.userAuthorizationRequired) {
                WorkspaceConnector connector = pool.doGetConnectorByUUID(pool.puddles, uuid);
                if (connector != null) {
                    return (connector);
                }
            }
        }

        return (null);
    }
}

//
// Get a connection to SAS using the UUID of the user workspace.
//
protected static WorkspaceConnector getConnectorByUUID(String user, String password, String uuid) throws WorkspaceFactoryException {
    synchronized (poolTable) {
        // For pools requiring user authorization only the puddles the credentials allow are
        // searched; an exception from authorization ends the whole scan and reaches the caller
        // instead of moving on to the next pool.
        Enumeration enumeration = poolTable2.elements();
        while (enumeration.hasMoreElements()) {
            WorkspacePool pool = (WorkspacePool) enumeration.nextElement();
            Vector puddles;
            if (pool.userAuthorizationRequired) {
                puddles = authorizeUser(pool, user, password, false);
            } else {
                puddles = pool.puddles;
            }

            WorkspaceConnector connector = pool.doGetConnectorByUUID(puddles, uuid);
            if (connector != null) {
                return (connector);
            }
        }

        return (null);
    }
}

//
// Return the cookie of a matching pool that the user is authorized to use.
//
protected static WorkspacePoolCookie getCookie(String user, String password, Hashtable parameters, String nsname, String nsdescription) {
    // Candidates come from doGetCookies, and each pool is looked up again because a pool can be
    // shut down and leave poolTable between the two steps.
    Vector cookies = doGetCookies(parameters, nsname, nsdescription);
    if (cookies == null) {
        return (null);
    }

    int size = cookies.size();
    for (int i = 0; i < size; i++) {
        WorkspacePoolCookie cookie = (WorkspacePoolCookie) cookies.elementAt(i);
        WorkspacePool pool = (WorkspacePool) poolTable.get(cookie);
        // if the pool was shutdown while iterating do not return it
        if (pool != null) {
            // An authorization failure for one pool is swallowed so the search moves on; the first
            // pool granting at least one puddle wins, and the result is null when none does.
            try {
                Vector puddles = authorizeUser(pool, user, password, false);
                if (puddles.size() > 0) {
                    return (cookie);
                }
            } catch (WorkspaceFactoryException ee) {
            }
        }
    }

    return (null);
}

//
// Return the cookie of the first matching pool.
//
protected static WorkspacePoolCookie getCookie(Hashtable parameters, String nsname, String nsdescription) {
    // doGetCookies never returns an empty Vector, so element 0 exists whenever the result is not
    // null; with several matches the first in Hashtable enumeration order is returned, and that
    // order is not defined.
    Vector cookies = doGetCookies(parameters, nsname, nsdescription);
    if (cookies == null) {
        return (null);
    }

    return ((WorkspacePoolCookie) cookies.elementAt(0));
}

protected PrintWriter getLogWriter() {
    return (logWriter);
}

protected static WorkspacePool getPool(WorkspacePoolCookie cookie) throws WorkspaceFactoryException {
    // Returns null once the pool has been shut down, because doShutdown removes it from poolTable.
    return ((WorkspacePool) poolTable.get(cookie));
}

//
// Create an instance of the JNDI repository.
//
protected static RepositoryInterface getRepository() throws WorkspaceFactoryException {
    RepositoryInterface repository = null;

    try {
        // The repository class is loaded by name at run time, so it must be on the class path and
        // have an accessible no-argument constructor; each reflective failure is wrapped in a
        // WorkspaceFactoryException.
        repository = (RepositoryInterface) java.lang.Class.forName("com.ralnoro.iom.JNDIRepository").newInstance();
    } catch (java.lang.ClassNotFoundException e) {
        throw new WorkspaceFactoryException(e);
    } catch (java.lang.InstantiationException e) {
        throw new WorkspaceFactoryException(e);
    } catch (java.lang.IllegalAccessException e) {
        throw new WorkspaceFactoryException(e);
    }

    return (repository);
}

private static int maxSize(Vector puddles) {
    // A sum of zero means none of the puddles can hold connections, which ends the outer loop of
    // doGetConnector.
    int maxSize = 0;

    int size = puddles.size();
    for (int i = 0; i < size; i++) {
        WorkspacePuddle puddle = (WorkspacePuddle) puddles.elementAt(i);
        maxSize += puddle.getMaxSize();
    }

    return (maxSize);
}

//
// Determine the number of pending connections.
//
private static int pending(Vector puddles) {
    // Counts connections already being started across the puddles; doGetConnector compares it with
    // waiting() so it does not start more connections than the waiters need.
    int pending = 0;

    int size = puddles.size();
    for (int i = 0; i < size; i++) {
        WorkspacePuddle puddle = (WorkspacePuddle) puddles.elementAt(i);
        pending += puddle.getPending();
    }

    return (pending);
}

protected void puddleIsDone(WorkspacePuddle puddle) {
    // Removing the last puddle also drops the pool from poolTable2, so UUID lookups stop visiting
    // it.
    puddles.remove(puddle);
    if (puddles.size() == 0) {
        poolTable2.remove(cookie);
    }
}

protected void setLogWriter(PrintWriter logWriter) {
    // The new writer is also given to every puddle, so the pool and each puddle hold the same
    // writer.
    this.logWriter = logWriter;
    int size = puddles.size();
    for (int i = 0; i < size; i++) {
        ((WorkspacePuddle) puddles.elementAt(i)).setLogWriter(logWriter);
    }
}

protected void shutdown() throws WorkspaceFactoryException {
    // Refused when administrator authorization is required; shutdown(adminName, adminPassword)
    // must be used instead.
    if (adminAuthorizationRequired) {
        throw new WorkspaceFactoryException(Resources.getLocalizedMessage("com.ralnoro.iom.Resources", "{0}: Administrators must be authorized to shutdown this pool.", new Object[] {"IOM.S308.ex.txt"}));
    }
    doShutdown();
}

protected void shutdown(String adminName, String adminPassword) throws WorkspaceFactoryException {
    // doShutdown runs only if authorizeAdmin returns normally; without administrator authorization
    // the credentials are not checked.
    if (adminAuthorizationRequired) {
        repository.authorizeAdmin(adminName, adminPassword, loginDNs);
    }
    doShutdown();
}

protected static WorkspacePoolCookie startPool(Object parameters, String nsname, String nsdescription, boolean userAuthorizationRequired, boolean adminAuthorizationRequired, PrintWriter logWriter) throws WorkspaceFactoryException {
    RepositoryInterface repository = null;
    Vector puddles = null;
    WorkspacePool pool = null;

    // The repository is given the caller's parameters before it is asked for puddle information.
    // An empty answer fails the start, so this path never registers a pool without puddles.
    repository = WorkspacePool.getRepository();
    repository.setRepositoryParameters(parameters);

    puddles = repository.getPoolInformation(nsname, nsdescription, userAuthorizationRequired, adminAuthorizationRequired, logWriter);
    if (puddles.size() == 0) {
        throw new WorkspaceFactoryException(Resources.getLocalizedMessage("com.ralnoro.iom.Resources", "{0}: WorkspaceFactory cannot initialize the pool because no information was found in the JNDI Repository.", new Object[] {"IOM.S301.ex.txt"}));
    }

    pool = new WorkspacePool(puddles, repository, userAuthorizationRequired, adminAuthorizationRequired, logWriter);
    // The cookie and the pool refer to each other: the pool needs its cookie to remove its own
    // table entries at shutdown. Both tables are filled, so the pool is visible to getPool and to
    // UUID lookups.
    WorkspacePoolCookie cookie = new WorkspacePoolCookie(pool);
    pool.cookie = cookie;
    poolTable.put(cookie, pool);
    poolTable2.put(cookie, pool);

    return (cookie);
}

protected static WorkspacePoolCookie startPool(Vector servers, Properties properties, PrintWriter logWriter) throws WorkspaceFactoryException {
    Vector puddles = null;
    WorkspacePool pool = null;

    // All servers go into one puddle, and the pool has no repository, so it needs no authorization
    // and doGetCookies never matches it.
    puddles = new Vector();
    puddles.addElement(new WorkspacePuddle(servers, properties, logWriter));

    pool = new WorkspacePool(puddles, logWriter);
    WorkspacePoolCookie cookie = new WorkspacePoolCookie(pool);
    pool.cookie = cookie;
    poolTable.put(cookie, pool);
    poolTable2.put(cookie, pool);

    return (cookie);
}

//
// Determine the number of threads that are blocked waiting for a connection.
//
private static int waiting(Vector puddles) {
    // Each thread is counted once even when it is registered in several puddles: a thread waiting
    // on three puddles plus another waiting on one of them gives 2, not 4.
    Vector uniqueWaitingThreads;

    uniqueWaitingThreads = new Vector();
    int size = puddles.size();
    for (int i = 0; i < size; i++) {
        WorkspacePuddle puddle = (WorkspacePuddle) puddles.elementAt(i);
        Vector waitingThreads = puddle.getWaitingThreads();
        int size2 = waitingThreads.size();
        for (int j = 0; j < size2; j++) {
            Object o = waitingThreads.elementAt(j);
            if (!uniqueWaitingThreads.contains(o)) {
                uniqueWaitingThreads.addElement(o);
            }
        }
    }

    return (uniqueWaitingThreads.size());
}

}
