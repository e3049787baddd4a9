/*
 * Keeps a group of connections spread over several servers, each described by a
 * ConnectionDescriptor. The group grows until it meets a minimum total size and a minimum number
 * of ready connections, and the total never exceeds the sum of the usable servers' maxima.
 * createConnection reserves a server slot and starts a ConnectionCreationRunnable on its own
 * thread. reactivateConnection either puts a WorkspaceConnector on the available queue or frees
 * its slot and restores the minima. The counters, slot arrays and queue are changed while holding
 * the monitor of the WorkspacePool passed in; after shutdown the pool is told through puddleIsDone
 * once no slot is active.
 */
package com.ralnoro.iom;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.net.util.Resources;
import com.ralnoro.net.util.Security;

import java.io.PrintWriter;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/** 
 * This represents a collection of managed connections to a set of servers, 
 * kept within the sasMinSize and sasMinAvail values of the puddle and the 
 * sasMaxPerWorkspacePool values of its servers. 
 */
public final class WorkspacePuddle {
	/**
	 * Copied from the constructor's Vector in the same order, which sets the server index shown in
	 * the log and breaks ties in chooseConnectionDescriptor, where the earliest lowest entry wins.
	 */
	private ConnectionDescriptor[] connectionDescriptors = null; 
	private Properties puddleProperties = null; 
	// Holds the puddle's user DNs. 
	private Vector userDNs = null; 
	// The puddle's login DN. 
	private String loginDN = null; 
	// Holds the puddle's reference DNs. 
	private Vector referenceDNs = null; 
	// Holds the puddle's client DNs. 
	private Vector clientDNs = null; 
	private String name = null; 
	private PrintWriter logWriter = null; 

	/**
	 * Threads registered through addWaitingThread and removeWaitingThread; the puddle only stores
	 * them for callers.
	 */
	protected Vector waiting = null; 
	/**
	 * Connectors ready to hand out, appended by reactivateConnection and removed by
	 * allocateWorkspaceConnector.
	 */
	protected Vector available = null; 
	/**
	 * Raised by createConnection and lowered when reactivateConnection receives code 0; checkSize
	 * counts these connections as soon to be available.
	 */
	protected int pending = 0; 
	/**
	 * Started at most once, the first time a connection that is neither runForever nor failed is
	 * queued; shutdown interrupts it.
	 */
	protected Thread timerThread = null; 
	protected ShutdownTimerRunnable shutdownTimer = null; 

	/**
	 * Cleared only by shutdown; once false, returned connections are freed instead of queued and
	 * minima are no longer restored.
	 */
	private boolean active = true; 
	/**
	 * Both stay 0 when the property is absent or not an integer.
	 */
	private int minSize = 0; 
	private int minAvail = 0; 

	/** 
	 * Ad hoc constructor. 
	 */ 
	protected WorkspacePuddle (Vector connectionDescriptors, Properties properties, PrintWriter logWriter) 
	throws WorkspaceFactoryException { 
		// An ad hoc puddle has no reference DNs, client DNs or login DN.
		this (connectionDescriptors, properties, null, null, null, "AD HOC", logWriter); 
	} 

  /** 
   * Standard constructor. 
   * 
   */ 
	protected WorkspacePuddle (Vector connectionDescriptors, Properties puddleProperties, 
	                           Vector referenceDNs, Vector clientDNs, String loginDN, 
							   String name, PrintWriter logWriter) 
	throws WorkspaceFactoryException { 
		int howMany = 0; 
		// At least one descriptor is required; otherwise there would be nothing for
		// chooseConnectionDescriptor to pick from.
		if (connectionDescriptors == null || connectionDescriptors.size () == 0) { 
			Object[] argsO = {"IOM.S001.ex.txt"};     // IOM.S001: The connection agent descriptor list is null or empty. 
			throw new WorkspaceFactoryException (Resources.getLocalizedMessage("com.ralnoro.iom.Resources", 
			                                     "{0}: WorkspaceFactory cannot initialize the pool because no connection descriptors were specified.", 
												 argsO)); 
		} 
		else {       
			howMany = connectionDescriptors.size (); 
		} 
		this.connectionDescriptors = new ConnectionDescriptor[howMany]; 
		for (int i = 0; i < howMany; i++) { 
			// A Vector element that is not a ConnectionDescriptor fails here with a
			// ClassCastException.
			this.connectionDescriptors[i] = (ConnectionDescriptor)connectionDescriptors.elementAt (i); 
		} 
		this.puddleProperties = puddleProperties; 
		this.loginDN = loginDN; 
		this.name = name; 
		this.logWriter = logWriter; 
		this.referenceDNs = referenceDNs; 
		this.clientDNs = clientDNs; 

		// Check to see if the sum of the maxPerWorkspacePool values is zero. 
		if (getMaxSize () == 0) { 
			Object[] argsO = {"IOM.S002.ex.txt"};     // IOM.S002: All maxPerWorkspacePool values are zero. 
			throw new WorkspaceFactoryException (Resources.getLocalizedMessage("com.ralnoro.iom.Resources", 
			                                     "{0}: WorkspaceFactory cannot initialize the pool because all servers have sasMaxPerWorkspacePool values of 0.", 
												 argsO)); 
		}     
		else {  
			// Read minSize and minAvail from the puddle properties. 
			if (puddleProperties != null) { 
				String value = puddleProperties.getProperty ("sasMinSize"); 
				if (value != null) { 
					try { 
						// Values are taken as parsed, including negatives, and a parse failure
						// leaves the default of 0 in place.
						minSize = Integer.parseInt (value); 
					} 
					catch (NumberFormatException nfe) { 
					} 
				} 
				value = puddleProperties.getProperty ("sasMinAvail"); 
				if (value != null) { 
					try { 
						minAvail = Integer.parseInt (value); 
					} 
					catch (NumberFormatException nfe) { 
					} 
				} 
			} // End "sasMinSize" and "sasMinAvail" section. 
		} // End "maxPerWorkspacePool" section. 
		waiting = new Vector (); 
		available = new Vector (); 
		// Define user DN Vector. 
		userDNs = new Vector (); 
		// Logging happens only when a writer was supplied, and it locks the writer so that the
		// lines of one entry are not interleaved with output from other threads.
		if (logWriter != null) { 
			synchronized (logWriter) {    
				logWriter.print (new Date ().toString ()); 
				logWriter.print (": Initial stats for puddle "); 
				logWriter.println (name); 
				logWriter.print ("\tsasMinSize: "); 
				logWriter.println (minSize); 
				logWriter.print ("\tsasMinAvail: "); 
				logWriter.println (minAvail); 

				for (int i = 0; i < this.connectionDescriptors.length; i++) { 
					logWriter.print ("\tserver "); 
					logWriter.print (i); 
					logWriter.print (": "); 
					logWriter.println (this.connectionDescriptors[i].host); 
					logWriter.print ("\t\tport: "); 
					logWriter.println (this.connectionDescriptors[i].port); 
					logWriter.print ("\t\tmaxPerWorkspacePool: "); 
					logWriter.println (this.connectionDescriptors[i].maxUsage); 
					logWriter.print ("\t\treactivationLimit: "); 
					logWriter.println (this.connectionDescriptors[i].reactivationLimit); 
					logWriter.print ("\t\trunForever: "); 
					logWriter.println (this.connectionDescriptors[i].runForever); 
					logWriter.print ("\t\tshutdownAfter: "); 
					logWriter.println (this.connectionDescriptors[i].shutdownAfter); 
				} 

				// Add the reference DNs to the logging information. 
				howMany = (referenceDNs != null) ? referenceDNs.size () : 0; 
				for (int i = 0; i < howMany; i++) { 
					logWriter.print ("\treference DN: "); 
					logWriter.println ((String)referenceDNs.elementAt (i)); 
				} 

				// Add the client DNs to the logging information. 
				howMany = (clientDNs != null) ? clientDNs.size () : 0; 
				for (int i = 0; i < howMany; i++) { 
					logWriter.print ("\tclient DN: "); 
					logWriter.println ((String)clientDNs.elementAt (i)); 
				} 

				logWriter.flush (); 
			} // End synchronized logWriter. 
		} // End logWriter non-null. 
	} // End Constructor. 

	protected void addWaitingThread (Thread thread) { 
		waiting.addElement (thread); 
	} 

	/**
	 * Removes the connector at connectionIndex, so the caller must pass an index inside the
	 * available queue. forDeact only changes the log text. While the puddle is active, checkSize
	 * then refills the queue, and any exception it throws reaches the caller after the connector
	 * has been removed.
	 */
	protected WorkspaceConnector allocateWorkspaceConnector (WorkspacePool pool, boolean forDeact, int connectionIndex) 
	throws WorkspaceFactoryException { 
		synchronized (pool) {     
			WorkspaceConnector connector = (WorkspaceConnector)available.elementAt (connectionIndex); 
			available.removeElementAt (connectionIndex);                                                                                
			if (logWriter != null) { 
				synchronized (logWriter) { 
					ConnectionDescriptor desc = connector.getConnectionDescriptor(); 
					logWriter.print (new Date ().toString ()); 
					logWriter.print (": "); 
					logWriter.print (name); 
					logWriter.print (" is removing a connection from the available queue "); 
					logWriter.print (forDeact ? "so that it may be deactivated: " : "and allocating it to a user: "); 
					logWriter.print (desc.host); 
					logWriter.print (":"); 
					logWriter.print (desc.port); 
					logWriter.print (" #"); 
					logWriter.println (connector.getConnectionNumber ()); 
					logWriter.flush (); 
				} 
			} // End logging section. 
			if (active) { 
				checkSize (pool);   // Pass the pool instance to checkSize. 
			} 
			return connector; 
		} // End synchronized pool. 
	} // End allocateWorkspaceConnector. 

	/**
	 * Throws when the usable maximum falls below minSize, which can happen after servers are
	 * disabled. The first loop adds connections until pending plus available reaches minAvail. For
	 * example, with minAvail 2, pending 0, available 1, current 3 and max 5, it creates one
	 * connection, after which 1 + 1 = 2 stops the loop. The second loop then raises the total to
	 * minSize. Both loops end because createConnection raises currentUsage before it returns.
	 */
	private void checkSize (WorkspacePool pool) 
	throws WorkspaceFactoryException { 
		int maxSize = getMaxSize (); 
		if (maxSize < minSize) { 
			Object[] argsO = {"IOM.S003.ex.txt"}; // IOM.S003: Not enough servers can be allocated. 
			throw new WorkspaceFactoryException (Resources.getLocalizedMessage("com.ralnoro.iom.Resources", 
			                                     "{0}: WorkspaceFactory cannot create enough connections to satisfy the minimum size requirements of a pool either because servers have failed or because the administrator did not provide enough servers.", 
												 argsO)); 
		} 
		while (getPending () + getAvailable () < minAvail && getCurrentSize () < maxSize) { 
			createConnection (pool, true);      // Pass the pool instance to createConnection. 
		} 
		while (getCurrentSize () < minSize) { 
			createConnection (pool, true);      // Pass the pool instance to createConnection. 
		} 
	} // End checkSize. 

	/**
	 * Picks the usable server with the lowest (2 * currentUsage + 1) / maxUsage. For server A with
	 * usage 1 and max 4 this is 0.75, and for server B with usage 0 and max 2 it is 0.5, so B
	 * wins. A maxUsage of 0 gives positive infinity, which never beats Double.MAX_VALUE. Returns
	 * null when every server has a negative reactivationLimit.
	 */
	private ConnectionDescriptor chooseConnectionDescriptor () { 
		ConnectionDescriptor retVal = null; 
		double minFrac = Double.MAX_VALUE; 
		for (int i = 0; i < connectionDescriptors.length; i++) { 
			ConnectionDescriptor d = connectionDescriptors[i]; 
			if (d.reactivationLimit >= 0) { 
				double fraction = (2.0 * d.currentUsage + 1) / d.maxUsage; 
				if (fraction < minFrac) { 
					minFrac = fraction; 
					retVal = d; 
				} 
			} 
		} 
		return retVal; 
	} 

	/**
	 * Reserves capacity before the connection exists: the server count, a slot and the pending
	 * count all change here while the pool is locked, so checkSize sees the new size right away.
	 */
	protected void createConnection (WorkspacePool pool, boolean forMinima) { 
		int connectionNumber = 0; 
		synchronized (pool) {  
			ConnectionDescriptor d = chooseConnectionDescriptor(); 
			++d.currentUsage; 
			boolean[] isActive = d.connectionActive; 
			// The slot number is the lowest index whose connectionActive entry is false; it later
			// indexes the connectors array and tags log lines.
			for (; isActive[connectionNumber]; connectionNumber++);
			isActive[connectionNumber] = true; 
			pending++; 
			if (logWriter != null) { 
				synchronized (logWriter) { 
					logWriter.print (new Date ().toString ()); 
					logWriter.print (": "); 
					logWriter.print (name); 
					logWriter.print (" is creating a connection "); 
					logWriter.print (forMinima ? "to fulfill puddle requirements: " : "at a user's request: "); 
					logWriter.print (d.host); 
					logWriter.print (":"); 
					logWriter.print (d.port); 
					logWriter.print (" #"); 
					logWriter.println (connectionNumber); 
					logWriter.flush (); 
				} 
			} 
			// The chosen descriptor and slot go to a ConnectionCreationRunnable on a new thread,
			// so this method returns without waiting for the connection.
			Security.createThread (null, new ConnectionCreationRunnable (pool, this, d, connectionNumber, logWriter), null).start (); 
		} 
	} // End createConnection. 

	/**
	 * Closes, with code -6, every connector still reachable through the descriptors' weak
	 * references and skips those already collected; it does not change active.
	 */
	protected void destroy (WorkspacePool pool) { 
		synchronized (pool) {     
			if (logWriter != null) { 
				synchronized (logWriter) { 
					logWriter.print (new Date ().toString ()); 
					logWriter.print (": "); 
					logWriter.print (name); 
					logWriter.println (" is being destroyed."); 
					logWriter.flush (); 
				} 
			} 
			ConnectionDescriptor[] ds = connectionDescriptors; 
			for (int i = 0; i < ds.length; i++) { 
				ConnectionDescriptor d = ds[i]; 
				Reference[] cs = d.connectors; 
				for (int j = 0; j < cs.length; j++) { 
					Reference ref = cs[j]; 
					if (ref != null) { 
						WorkspaceConnector c = (WorkspaceConnector)ref.get (); 
						if (c != null) { 
							c.close (-6); 
						} 
					} 
				} 
			} 
		} 
	} // End destroy. 

	protected int getAvailable () { 
		return available.size (); 
	} 

	protected void setLogWriter (PrintWriter logWriter) { 
		this.logWriter = logWriter; 
	} 

	// Return the puddle's client DNs. 
	protected Vector getClientDNs () { 
		return (clientDNs); 
	} 

	/**
	 * Linear search over every server slot; uuid must not be null because equals is called on it.
	 */
	protected WorkspaceConnector getConnectorByUUID (WorkspacePool pool, String uuid) { 
		synchronized (pool) {     
			ConnectionDescriptor[] ds = connectionDescriptors; 
			for (int i = 0; i < ds.length; i++) { 
				ConnectionDescriptor d = ds[i]; 
				Reference[] cs = d.connectors; 
				for (int j = 0; j < cs.length; j++) { 
					Reference ref = cs[j]; 
					if (ref != null) { 
						WorkspaceConnector c = (WorkspaceConnector)ref.get (); 
						if (c != null && uuid.equals (c.getUUID ())) { 
							return c; 
						} 
					} 
				} 
			} 
			return null; 
		} 
	} 

	/**
	 * Counts reserved slots, so connections still being created are included.
	 */
	protected int getCurrentSize () { 
		int retVal = 0; 
		for (int i = 0; i < connectionDescriptors.length; i++) { 
			retVal = retVal + connectionDescriptors[i].currentUsage; 
		} 
		return retVal; 
	} 

	// Return the puddle's login DN. 
	protected String getLoginDN () { 
		return (loginDN); 
	} 

	/**
	 * Only servers with reactivationLimit of 0 or more count. reactivateConnection sets the limit
	 * to -1 for a failed connection, so two servers with maxima 3 and 2, the second failed, give
	 * 3.
	 */
	protected int getMaxSize () { 
		int retVal = 0; 
		for (int i = 0; i < connectionDescriptors.length; i++) { 
			ConnectionDescriptor descriptor = connectionDescriptors[i]; 
			if (descriptor.reactivationLimit >= 0) { 
				retVal = retVal + descriptor.maxUsage; 
			} 
		} 
		return retVal; 
	} 

	// Return the puddle's name. 
	protected String getName () { 
		return (name); 
	} 

	protected int getPending () { 
		return pending; 
	} 

	// Return the puddle's reference DNs. 
	protected Vector getReferenceDNs () { 
		return (referenceDNs); 
	}

	// Return the puddle's user DNs. 
	protected Vector getUserDNs () { 
		return (userDNs); 
	} 

	protected Vector getWaitingThreads () { 
		return waiting; 
	}  
  
	/**
	 * The initial fill runs under the pool lock like every other change to the counters.
	 */
	protected void init (WorkspacePool pool) 
	throws WorkspaceFactoryException { 
		synchronized (pool) {     
			checkSize (pool);         // Pass the pool instance to checkSize. 
		} 
	} 

  /** 
   * Returns true when none of the puddle's connections is active. 
   * 
   */
	protected boolean isDone () { 
		for (int i = 0; i < connectionDescriptors.length; i++) { 
			ConnectionDescriptor d = connectionDescriptors[i]; 
			boolean[] isActive = d.connectionActive; 
			for (int j = 0; j < isActive.length; j++) { 
				if (isActive[j]) { 
					return false; 
				} 
			} 
		} 
		return true; 
	} 
	 
	/**
	 * Code 0 marks a finished creation. A reactivationLimit of 0 means there is no limit;
	 * otherwise a code below the limit is queued again. With limit 3, code 2 is queued and code 3
	 * frees the slot. The negative codes -2, -3, -4 and -6 always free the slot, and so does -5
	 * unless the limit is 0.
	 */
	protected void reactivateConnection (WorkspacePool pool, IWorkspace workspace, ConnectionDescriptor descriptor, 
	                                     int connectionNumber, int code) 
	throws WorkspaceFactoryException { 
		synchronized (pool) { 
			if (code == 0) { 
				pending--; 
			} 
			else if (logWriter != null && code != -6 && code != -2) { 
				synchronized (logWriter) { 
					logWriter.print (new Date ().toString ()); 
					logWriter.print (": "); 
					logWriter.print (name); 
					logWriter.print (" has received a returned connection: "); 
					logWriter.print (descriptor.host); 
					logWriter.print (":"); 
					logWriter.print (descriptor.port); 
					logWriter.print (" #"); 
					logWriter.println (connectionNumber); 
					logWriter.flush (); 
				} 
			} 
			// With an unlimited server, code -5 is treated like a fresh connection and goes back
			// in the queue.
			if (code == -5 && descriptor.reactivationLimit == 0) { 
				code = 0; 
			} 
			if (active && code >= 0 && 
			          (descriptor.reactivationLimit == 0 || code < descriptor.reactivationLimit)) { 
				// A failed connection is still queued as a connector, but its server's limit of -1
				// removes that server from getMaxSize and chooseConnectionDescriptor.
				if (workspace == null) {    // Null for failed connection. 
					descriptor.reactivationLimit = -1;    // Prevent immediate reactivation. 
				} 
				WorkspaceConnector connector = new WorkspaceConnector (pool, this, workspace, descriptor,  
				                                                       connectionNumber, code); 
				// Held weakly so that destroy and getConnectorByUUID can find the connector
				// without keeping it alive.
				descriptor.connectors[connectionNumber] = new WeakReference (connector);  
				available.addElement (connector); 
				// Only connections that can expire need the shutdown timer, and failed ones are
				// skipped.
				if (descriptor.runForever || workspace == null) { 
					// Do nothing. 
				} 
				else {  
					if (shutdownTimer == null) { 
						shutdownTimer = new ShutdownTimerRunnable (pool, this); 
					} 
					if (timerThread == null) { 
						timerThread = Security.createThread (null, shutdownTimer, null); 
						timerThread.start (); 
					} 
				} 
				if (logWriter != null) { 
					synchronized (logWriter) { 
						logWriter.print (new Date ().toString ()); 
						logWriter.print (": "); 
						logWriter.print (name); 
						logWriter.print (" is adding a "); 
						if (workspace == null) { 
							logWriter.print ("FAILED "); 
						} 
						logWriter.print ("connection to the available queue: "); 
						logWriter.print (descriptor.host); 
						logWriter.print (":"); 
						logWriter.print (descriptor.port); 
						logWriter.print (" #"); 
						logWriter.println (connectionNumber); 
						logWriter.flush (); 
					} 
				} 
				// Wakes threads blocked on the pool monitor now that a connector is queued.
				pool.notifyAll (); 
			} 
			else { 
				// The slot flag keeps a slot from being freed twice; a return for a slot that is
				// already free is only logged.
				if (descriptor.connectionActive[connectionNumber]) { 
					descriptor.currentUsage--; 
					descriptor.connectionActive[connectionNumber] = false; 
					descriptor.connectors[connectionNumber] = null; 
					pool.notifyAll (); 
					if (workspace != null) { 
						try { 
							// A close failure is ignored so that the slot bookkeeping above still
							// counts as done.
							workspace.Close (); 
						} 
						catch (Exception ignore) { 
						} 
					} 
					if (logWriter != null) { 
						synchronized (logWriter) { 
							logWriter.print (new Date().toString ()); 
							logWriter.print (": "); 
							logWriter.print (name); 
							logWriter.print (" is deactivating a connection because "); 
							if (code == -4) { 
								logWriter.print ("its connector was finalized: "); 
							} 
							else if (active) { 
								// A negative limit here means the server was marked failed when a
								// null workspace came back.
								if (descriptor.reactivationLimit < 0) { 
									logWriter.print ("of server failure: "); 
								} 
								else if (code == -3) { 
									logWriter.print ("its shutdown timer expired: "); 
								} 
								else if (code == -2) { 
									logWriter.print ("it failed while waiting in the available queue: "); 
								} 
								else { 
									logWriter.print ("its reactivation limit was reached: "); 
								} 
							} 
							else { 
								logWriter.print ("of pool termination: "); 
							} 
							logWriter.print (descriptor.host); 
							logWriter.print (":"); 
							logWriter.print (descriptor.port); 
							logWriter.print (" #"); 
							logWriter.println (connectionNumber); 
							logWriter.flush (); 
						} 
					} 
					// While active, the minima are restored and checkSize may throw. After
					// shutdown, freeing the last active slot reports the puddle as finished to the
					// pool.
					if (active) { 
						checkSize (pool);   // Pass the pool instance to checkSize. 
					} 
					// Note: This is the pool's method. 
					else if (isDone ()) { 
						pool.puddleIsDone (this); 
					} 
				} 
				else { 
					// Code -6 passes without this log line.
					if (code != -6 && logWriter != null) { 
						synchronized (logWriter) { 
							logWriter.print (new Date ().toString ()); 
							logWriter.print (": "); 
							logWriter.print (name); 
							logWriter.print (" is ignoring the returned connection because it has already been destroyed: "); 
							logWriter.print (descriptor.host); 
							logWriter.print (":"); 
							logWriter.print (descriptor.port); 
							logWriter.print (" #"); 
							logWriter.println (connectionNumber); 
							logWriter.flush (); 
						} 
					} 
				} // End active puddle section. 
			} // End else for other conditions. 
		} // End synchronized pool. 
	} // End reactivateConnection. 

	protected void removeWaitingThread (Thread thread) { 
		waiting.removeElement (thread); 
	} 

	/**
	 * active is cleared first, so the closes below are not refilled by allocateWorkspaceConnector.
	 * The loop takes index 0 each time, and each call removes that element, so the queue empties.
	 */
	protected void shutdown (WorkspacePool pool) { 
		synchronized (pool) { 
			active = false; 
			if (logWriter != null) { 
				synchronized (logWriter) { 
					logWriter.print (new Date ().toString ()); 
					logWriter.print (": "); 
					logWriter.print (name); 
					logWriter.println (" is shutting down."); 
					logWriter.flush (); 
				} 
			} 
			// Read into a local variable once before the null check and the interrupt.
			Thread thread = timerThread; 
			if (thread != null) { 
				thread.interrupt (); 
			} 
			while (available.size () > 0) { 
				allocateWorkspaceConnector (pool, true, 0).close (-6); 
			} 
		} 
	} 
}               //** End Class
