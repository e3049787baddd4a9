package com.ralnoro.iom;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.IWorkspaceHelper;
import com.ralnoro.net.brg.orb.BrgOrb;
import com.ralnoro.net.util.Resources;

import java.io.PrintWriter;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.omg.CORBA.ORB;

/**
 * The WorkspaceFactory class provides a mechanism to establish a single
 * connection to an IOM workspace server. In addition, you can use
 * WorkspaceFactory to access IOM connections from a pool of available IOM
 * workspace connections. The pool enables multiple users to reuse previously
 * created IOM connections instead of creating a new connection each time.
 */

public class WorkspaceFactory implements Serializable {

/**
 * The bundle for internationalization.
 */
protected static final String BUNDLE_NAME=
	"com.ralnoro.iom.Resources";

private WorkspacePoolCookie cookie=null;

/**
 * Creates a Workspace Factory without a pool.
 */
public WorkspaceFactory()
{
	super();
}

/**
 * Creates a Workspace Factory that contains a cookie to the specified pool.
 * <p>
 * @param	cookie		the cookie to a pool
 */
private WorkspaceFactory(WorkspacePoolCookie cookie)
{
	super();

	this.cookie=cookie;
}

/**
 * Creates a Workspace Factory that creates a pool of workspace connections.
 * <p>
 * @param	parameters	the repository parameters
 * @param	baseDN		the base DN of the search
 * @param	logicalName	the logical name of the server
 * @param	userAuthorizationRequired	whether users must be authorized
 * @param	adminAuthorizationRequired	whether the administrator must be authorized
 * @param	writer		the PrintWriter that will accept the log output.
 */
public WorkspaceFactory(Object parameters,
						String baseDN,
						String logicalName,
						boolean userAuthorizationRequired,
						boolean adminAuthorizationRequired,
						PrintWriter writer)
						throws WorkspaceFactoryException
{
	super();

	this.cookie=WorkspacePool.startPool(parameters,
										baseDN,
										logicalName,
										userAuthorizationRequired,
										adminAuthorizationRequired,
										writer);
}

/**
 * Creates a Workspace Factory that creates a pool of workspace connections.
 * <p>
 * @param	args		an array of Java property lists that contain the
 *						arguments used to create the IOM bridge connections.
 * @param	pools		a Java property list that contains the arguments to
 *						describe the pooling capabilities.
 * @param	writer		the PrintWriter that will accept the log output.
 */
public WorkspaceFactory(Properties[] args,
						Properties pools,
						PrintWriter writer)
						throws WorkspaceFactoryException
{
	super();

	// Descriptors are built from clones, so the caller's property lists are never modified.
	Vector v=new Vector(args.length);

	for (int i=0;i<args.length;i++)
	{
		Properties properties=(Properties)args[i].clone();

		// Set user name and password
		if (properties.getProperty("userName")==null)
		{
			// A missing user name or password becomes an empty string here, unlike
			// createWorkspaceByServer, which uses a single blank.
			properties.put("userName","");
		}

		if (properties.getProperty("password")==null)
		{
			properties.put("password","");
		}

		// If there is more than one machine, set up more than one CD
		String h=properties.getProperty("host");
		// A comma-separated host list yields one descriptor per host, each copying all other
		// properties. Empty tokens are not skipped here, so "a,,b" still gives two descriptors.
		if (h!=null && h.indexOf(",")>=0)
		{
			StringTokenizer st=new StringTokenizer(h,",");

			while (st.hasMoreTokens())
			{
				h=st.nextToken().trim();
				Properties f=(Properties)properties.clone();
				f.put("host",h);
				v.addElement(new ConnectionDescriptor(f));
			}
		}
		else
		{
			v.addElement(new ConnectionDescriptor(properties));
		}
	}

	this.cookie=WorkspacePool.startPool(v,pools,writer);
}

/**
 * Connects to a single server described by the given property list.
 * <p>
 * @param	orb	the ORB used to resolve the connection URL
 * @param	p	a Java property list with the connection information
 * @return	the IWorkspace object for the requested connection
 * @throws	WorkspaceFactoryException
 */
protected static IWorkspace connectToServer(ORB orb,
											Properties p)
											throws WorkspaceFactoryException
{
	String u=propertiesToUrl(p);

	try
	{
		return(IWorkspaceHelper.narrow(orb.string_to_object(u)));
	}
	catch (Exception e)
	{
		throw new WorkspaceFactoryException(e);
	}
}

/**
 * Creates a workspace using server and login information looked up in an
 * LDAP repository.
 * <p>
 * Every server found for the logical name is tried with every login found
 * for the user until a connection is made.
 * <p>
 * @param	logicalName		the logical name of the server (i.e. SASApp)
 * @param	user			the user name or presentationName in the metadata
 * @param	contextFactory	the name of the JNDI context factory (the LDAP
 *							context factory is always used)
 * @param	providerURL		the URL of the LDAP server
 * @param	repositoryOpts	the Java property list containing the following
 *							search options: authentication, baseDN, and LDAP
 *							user information (<code>ldapUserName</code> and
 *							<code>ldapPassword</code>).
 * @return	the IWorkspace object for the requested connection
 * @see com.ralnoro.iom.WorkspaceFactory
 * @see java.util.Properties
 * @see com.ralnoro.iom.SAS.IWorkspace
 * @throws	WorkspaceFactoryException
 */
public IWorkspace createWorkspaceByLogicalName(String logicalName,
											   String user,
											   String contextFactory,
											   String providerURL,
											   Properties repositoryOpts)
											   throws WorkspaceFactoryException
{
	// A missing authentication option defaults to "none". The value is lowercased before it is
	// passed to the repository.
	String authentication=
		repositoryOpts.getProperty("authentication");

	if (authentication==null)
	{
		authentication="none";
	}

	authentication=authentication.toLowerCase();

	String ldapUserDN=repositoryOpts.getProperty("ldapUserName");
	String ldapPassword=repositoryOpts.getProperty("ldapPassword");

	RepositoryInterface rm=WorkspacePool.getRepository();

	// The LDAP context factory is always used; the contextFactory argument is ignored.
	rm.setRepositoryParameters("com.sun.jndi.ldap.LdapCtxFactory",
							   providerURL,
							   authentication,
							   ldapUserDN,
							   ldapPassword);

	String baseDN=repositoryOpts.getProperty("baseDN");

	Properties[] servers=rm.getServerInformation(baseDN,logicalName);
	Properties server;
	Properties[] logins;
	Properties login;
	WorkspaceFactoryException firstFailure=null;

	for (int i=0;i<servers.length;i++)
	{
		server=servers[i];
		logins=rm.getLoginInformation
			(baseDN,user,(String)server.remove("sasdomainname"));
		for (int j=0;j<logins.length;j++)
		{
			login=logins[j];

			// The login info now needs to be added to the
			// server properties and passed to a
			// createWorkspace call.

			server.put("userName",login.getProperty("userName"));
			server.put("password",login.getProperty("password"));

			try
			{
				return createWorkspaceByServer(server);
			}
			catch (WorkspaceFactoryException wfe)
			{
				// Only the first failure is kept and rethrown after every server and login pair
				// has been tried.
				if (firstFailure==null)
				{
					firstFailure=wfe;
				}
			}
		}
	}

	if (firstFailure!=null)
	{
		throw firstFailure;
	}

	// Reached only when no server or no login was found, so no connection attempt was made.
	Object[] o = new Object [1];
	o[0]="IOM.S201.ex.txt";
	throw new WorkspaceFactoryException(Resources.getLocalizedMessage(
		BUNDLE_NAME,
		"{0}: WorkspaceFactory could not find sufficent information in the repository to create a connection to a server.",
		o));
}

/**
 * Creates a workspace from a connection descriptor for the server.
 * <p>
 * The connection descriptor must contain the <code>host</code> and
 * <code>port</code> properties. A missing <code>userName</code> or
 * <code>password</code> is set to a blank. The
 * <code>sasrequiredencryptionlevel</code> and
 * <code>sasclientencryptionalgorithm</code> properties are translated into
 * the corresponding encryption properties of the connection.
 * <p>
 * The following example shows how to create a connection descriptor:
 * <pre>
 *      <code>os=new Properties();
 *      os.put("host",host);
 *      os.put("port",port);
 *      os.put("userName",user);
 *      os.put("password",password);</code>
 * </pre>
 * <p>
 * The host property value can be more than one host, separated by commas.
 * In this case, the method will loop through the list provided and try to
 * connect to each one until a connection is made. If no connection can be
 * made, then the first exception that occurred is thrown.
 * <p>
 * @param	os	a Java property list that contains the arguments necessary to
 *				create a serverside connection.
 * @return	the IWorkspace object for the requested connection
 * @see java.util.Properties
 * @throws	WorkspaceFactoryException
 */
public IWorkspace createWorkspaceByServer(Properties os)
									   throws WorkspaceFactoryException
{
	if (os==null)
	{
		Object[] o = new Object [1];
		o[0]="IOM.S202.ex.txt";
		throw new WorkspaceFactoryException(Resources.getLocalizedMessage(
			BUNDLE_NAME,
			"{0}: WorkspaceFactory could not create a connection to a server because no server information was provided.",
			o));
	}

	String host=os.getProperty("host");
	String port=os.getProperty("port");

	if (host==null || host.length()==0)
	{
		Object[] o = new Object [1];
		o[0]="IOM.S203.ex.txt";
		throw new WorkspaceFactoryException(Resources.getLocalizedMessage(
			BUNDLE_NAME,
			"{0}: WorkspaceFactory could not create a connection to a server because the server information provided did not contain a value for the host attribute.",
			o));
	}

	if (port==null || port.length()==0)
	{
		Object[] o = new Object [1];
		o[0]="IOM.S204.ex.txt";
		throw new WorkspaceFactoryException(Resources.getLocalizedMessage(
			BUNDLE_NAME,
			"{0}: WorkspaceFactory could not create a connection to a server because the server information provided did not contain a value for the port attribute.",
			o));
	}

	Properties[] ps;
	Properties p2;

	String userName=os.getProperty("userName");
	String password=os.getProperty("password");

	// If there is a userName and there is a password, and there is only one
	// host, and no encryption settings, then start the logon as normal.
	// Otherwise, align the userName and password to be in the property list
	// (if not already) then find all of the hosts and for each host, create
	// a new property list. Store them in a vector and make a Property list
	// array out of them.

	String sasEnc=os.getProperty("sasrequiredencryptionlevel");
	String sasAlg=os.getProperty("sasclientencryptionalgorithm");

	// The property list is used unchanged only when it needs no
	// defaults, no host splitting and no encryption translation.
	if (userName!=null && password!=null && host.indexOf(',')<0 &&
		sasEnc==null && sasAlg==null)
	{
		ps=new Properties[1];
		ps[0]=os;
	}
	else
	{
		// Work is done on a clone, so the caller's property list is never modified.
		p2=(Properties)os.clone();

		if (userName==null)
		{
			// A missing user name or password becomes a single blank rather than being left unset.
			p2.put("userName"," ");
		}

		if (password==null)
		{
			p2.put("password"," ");
		}

		if (sasEnc!=null)
		{
			p2.remove("sasrequiredencryptionlevel");
			sasEnc=sasEnc.toLowerCase();
			// Any level other than "none" or "authentication" requires encryption of all content.
			// For example, "credentials" maps to encryptionContent=all.
			if (!sasEnc.equals("none"))
			{
				p2.put("encryptionPolicy","required");
				if (sasEnc.equals("authentication"))
				{
					p2.put("encryptionContent","authentication");
				}
				else
				{
					p2.put("encryptionContent","all");
				}
			}
		}

		if (sasAlg!=null)
		{
			p2.remove("sasclientencryptionalgorithm");
			p2.put("encryptionAlgorithms",sasAlg);
		}

		if (host.indexOf(',')>=0)
		{
			Vector v=new Vector();

			StringTokenizer st=new StringTokenizer(host,",");

			while (st.hasMoreTokens())
			{
				host=st.nextToken().trim();
				// Empty tokens are skipped, so "a,,b" yields two hosts. A host value made only of
				// commas or blanks gives none and is rejected below.
				if (host.length()>0)
				{
					Properties f=(Properties)p2.clone();
					f.put("host",host);
					v.addElement(f);
				}
			}

			int j=v.size();
			if (j==0)
			{
				Object[] o = new Object [1];
				o[0]="IOM.S205.ex.txt";
				throw new WorkspaceFactoryException(
					Resources.getLocalizedMessage(BUNDLE_NAME,
					"{0}: WorkspaceFactory could not create a connection to a server because the server information provided did not contain a value for the host attribute.",
					o));
			}

			ps=new Properties[j];
			for (int i=0;i<j;i++)
			{
				ps[i]=(Properties)v.elementAt(i);
			}
		}
		else
		{
			ps=new Properties[1];
			ps[0]=p2;
		}
	}

	// Make the ORB
	ORB orb=new BrgOrb();

	WorkspaceFactoryException firstFailure=null;

	// Hosts are tried in list order. The first success is returned, and after all have failed the
	// first exception is thrown.
	for (int i=0;i<ps.length;i++)
	{
		try
		{
			return connectToServer(orb,ps[i]);
		}
		catch (WorkspaceFactoryException wfe)
		{
			if (firstFailure==null)
			{
				firstFailure=wfe;
			}
		}
	}

	throw firstFailure;
}

/**
 * Destroys the pool associated with this WorkspaceFactory, if any.
 * <p>
 * @throws	WorkspaceFactoryException
 */
public void destroy()
					throws WorkspaceFactoryException
{
	if (cookie!=null)
	{
		WorkspacePool pool=WorkspacePool.getPool(cookie);
		if (pool!=null)
		{
			pool.destroy();
		}
	}
}

/**
 * Destroys the pool associated with this WorkspaceFactory, if any, using
 * the given user information.
 * <p>
 * @param	user		a user name which is required if the pool is in a
 *						shared state.
 * @param	password	a password which is required if the pool is in a shared
 *						state.
 * @throws	WorkspaceFactoryException
 */
public void destroy(String user,
					String password)
					throws WorkspaceFactoryException
{
	if (cookie!=null)
	{
		WorkspacePool pool=WorkspacePool.getPool(cookie);
		if (pool!=null)
		{
			pool.destroy(user,password);
		}
	}
}

public boolean equals(Object o)
{
	if (this==o)
	{
		return true;
	}

	// A factory without a pool equals only itself, because two factories without a cookie are not
	// compared.
	if (cookie==null || o==null || !(o instanceof WorkspaceFactory))
	{
		return false;
	}

	WorkspaceFactory p=(WorkspaceFactory)o;

	return cookie.equals(p.cookie);
}

/**
 * Factories of the same pool hash alike, as equals requires.
 */
public int hashCode()
{
	return (cookie==null) ? super.hashCode() : cookie.hashCode();
}

/**
 * Creates a Workspace Factory that contains a cookie to the specified pool.
 * <p>
 * @param	user			the DN of the user to authorize
 * @param	password		the password of the user
 * @param	parameters		the repository parameters
 * @param	baseDN			the base DN of the search
 * @param	logicalName		the logical name of the server
 * @return	the factory, or null if no such pool exists
 */
public static WorkspaceFactory getFactory(String user,
										  String password,
										  Hashtable parameters,
										  String baseDN,
										  String logicalName)
{
	WorkspacePoolCookie cookie=WorkspacePool.getCookie(user,
													   password,
													   parameters,
													   baseDN,
													   logicalName);

	if (cookie==null)
	{
		return null;
	}

	return new WorkspaceFactory(cookie);
}

/**
 * Creates a Workspace Factory that contains a cookie to the specified pool.
 * <p>
 * @param	parameters	the repository parameters
 * @param	baseDN		the base DN of the search
 * @param	logicalName	the logical name of the server
 * @return	the factory, or null if no such pool exists
 */
public static WorkspaceFactory getFactory(Hashtable parameters,
										  String baseDN,
										  String logicalName)
{
	WorkspacePoolCookie cookie=WorkspacePool.getCookie(parameters,
													   baseDN,
													   logicalName);

	if (cookie==null)
	{
		return null;
	}

	return new WorkspaceFactory(cookie);
}

/**
 * Returns all matching servers for the specified logical name in the
 * specified repository.
 * <p>
 * @param	logicalName	the logical name that identifies the group
 * @param	baseDN			the starting DN for the search (the baseDN
 *							from <code>repositoryOpts</code> is used)
 * @param	providerURL		the URL of the LDAP server.
 * @param	repositoryOpts	the Java property list containing the following
 *							search options: authentication, baseDN, and LDAP
 *							user information (<code>ldapUserName</code> and
 *							<code>ldapPassword</code>).
 * @return	an array of Java property lists that contain server information
 *			from the repository
 * @throws	WorkspaceFactoryException
 */
public Properties[] getServersByLogicalName(String logicalName,
											String baseDN,
											String providerURL,
											Properties repositoryOpts)
											throws WorkspaceFactoryException
{
	// The baseDN parameter is not used; the search uses the baseDN from repositoryOpts.
	String authentication=
		repositoryOpts.getProperty("authentication");

	if (authentication==null)
	{
		authentication="none";
	}

	authentication=authentication.toLowerCase();

	String ldapUserDN=repositoryOpts.getProperty("ldapUserName");
	String ldapPassword=repositoryOpts.getProperty("ldapPassword");

	RepositoryInterface rm=WorkspacePool.getRepository();

	rm.setRepositoryParameters("com.sun.jndi.ldap.LdapCtxFactory",
							   providerURL,
							   authentication,
							   ldapUserDN,
							   ldapPassword);

	// Uses the same LDAP setup as createWorkspaceByLogicalName, but only the server lookup is
	// done.
	return rm.getServerInformation
		(repositoryOpts.getProperty("baseDN"),logicalName);
}

/**
 * Returns a workspace connector associated with this pool.
 * <p>
 * @param	msecs		the number of milliseconds to wait for a connection
 * @return	a WorkspaceConnector object to a live workspace
 * @see com.ralnoro.iom.WorkspaceConnector
 * @throws	WorkspaceFactoryException
 */
public WorkspaceConnector getWorkspaceConnector(long msecs)
						throws WorkspaceFactoryException
{
	if (cookie==null)
	{
		Object[] o = new Object [1];
		o[0]="IOM.S206.ex.txt";
		throw new WorkspaceFactoryException(Resources.getLocalizedMessage(
			BUNDLE_NAME,
			"{0}: The connection pooling features are not available on this instance of WorkspaceFactory.",
			o));
	}

	WorkspacePool pool=WorkspacePool.getPool(cookie);

	if (pool==null)
	{
		Object[] o = new Object [1];
		o[0]="IOM.S302.ex.txt";
		throw new WorkspaceFactoryException(Resources.getLocalizedMessage(
			BUNDLE_NAME,
			"{0}: The requested pool has already been shutdown.",
			o));
	}

	return pool.getConnector(msecs);
}

/**
 * Returns a workspace connector associated with this pool that
 * uses the specified user name and password.
 * <p>
 * @param	user		the user name of the connection
 * @param	password	the user password
 * @param	msecs		the number of milliseconds to wait for the connection
 *						to become available
 * @return	a WorkspaceConnector object to a live workspace
 * @see com.ralnoro.iom.WorkspaceConnector
 * @throws	WorkspaceFactoryException
 */
public WorkspaceConnector getWorkspaceConnector(String user,
												String password,
												long msecs)
						throws WorkspaceFactoryException
{
	if (cookie==null)
	{
		Object[] o = new Object [1];
		o[0]="IOM.S207.ex.txt";
		throw new WorkspaceFactoryException(Resources.getLocalizedMessage(
			BUNDLE_NAME,
			"{0}: The connection pooling features are not available on this instance of WorkspaceFactory.",
			o));
	}

	WorkspacePool pool=WorkspacePool.getPool(cookie);

	if (pool==null)
	{
		Object[] o = new Object [1];
		o[0]="IOM.S302.ex.txt";
		throw new WorkspaceFactoryException(Resources.getLocalizedMessage(
			BUNDLE_NAME,
			"{0}: The requested pool has already been shutdown.",
			o));
	}

	return pool.getConnector(user,password,msecs,false);
}

/**
 * Returns the workspace connector associated with the unique identifier.
 * <p>
 * @param	id		the unique identifier of the connector
 * @return	the matching WorkspaceConnector, or null if <code>id</code>
 *			is null
 * @see com.ralnoro.iom.WorkspaceConnector
 */
public static WorkspaceConnector getWorkspaceConnectorByUUID(String id)
{
	if (id==null)
	{
		return null;
	}

	return WorkspacePool.getConnectorByUUID(id);
}

/**
 * Returns the workspace connector associated with the unique identifier,
 * using the specified user name and password.
 * <p>
 * @param	id			the unique identifier of the connector
 * @param	user		the user name of the connection
 * @param	password	the user password
 * @return	the matching WorkspaceConnector, or null if
 *			<code>password</code> is null
 * @throws	WorkspaceFactoryException
 * @see com.ralnoro.iom.WorkspaceConnector
 */
public static WorkspaceConnector getWorkspaceConnectorByUUID(String id,
															 String user,
															 String password)
															 throws
															 WorkspaceFactoryException
{
	// Only a null password returns null; a null id is passed through to the pool.
	if (password==null)
	{
		return null;
	}

	return WorkspacePool.getConnectorByUUID(user,password,id);
}

/**
 * Turns the Properties object into a URL to use in making the ORB connection.
 * <p>
 * @param	o	the Java property list to be converted to a URL string.
 * @return	The url created from the connection descriptor.
 */
private static String propertiesToUrl(Properties o)
{
	StringBuffer sb1=new StringBuffer("bridge://");

	sb1.append(o.getProperty("host"));
	sb1.append(":");
	sb1.append(o.getProperty("port"));
	sb1.append("/");
	sb1.append("440196D4-90F0-11D0-9F41-00A024BB830C"); // IWorkspace ID
	StringBuffer sb2=null;
	String prop;
	Enumeration names=o.propertyNames();

	while (names.hasMoreElements())
	{
		prop=(String)(names.nextElement());
		// Every property except host and port is sent as a URL-encoded query option, in whatever
		// order the Properties enumeration gives. This includes userName and password.
		if (!prop.equals("host") && !prop.equals("port"))
		{
			// The first option starts the query string and each later option is preceded by '&'.
			// For example, user=a and password=b give "?user=a&password=b".
			if (sb2==null)
			{
				sb2=new StringBuffer();
			}
			else
			{
				sb2.append("&");
			}

			sb2.append(URLEncoder.encode(prop));
			sb2.append("=");
			sb2.append(URLEncoder.encode(o.getProperty(prop)));
		}
	}

	// With no other properties, the URL ends at the interface ID with no "?".
	if (sb2!=null)
	{
		sb1.append("?");
		sb1.append(sb2.toString());
	}

	return sb1.toString();
}

/**
 * Shuts down the pool associated with this WorkspaceFactory, if any.
 * <p>
 * @throws	WorkspaceFactoryException
 */
public void shutdown()
					throws WorkspaceFactoryException
{
	if (cookie!=null)
	{
		WorkspacePool pool=WorkspacePool.getPool(cookie);
		if (pool!=null)
		{
			pool.shutdown();
		}
	}
}

/**
 * Shuts down the pool associated with this WorkspaceFactory, if any, using
 * the given user information.
 * <p>
 * @param	user		a user name which is required if the pool is in a
 *						shared state.
 * @param	password	a password which is required if the pool is in a shared
 *						state.
 * @throws	WorkspaceFactoryException
 */
public void shutdown(String user,
					 String password)
					throws WorkspaceFactoryException
{
	if (cookie!=null)
	{
		WorkspacePool pool=WorkspacePool.getPool(cookie);
		if (pool!=null)
		{
			pool.shutdown(user,password);
		}
	}
}

}
