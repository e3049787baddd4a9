package com.ralnoro.iom;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The RepositoryInterface interface is used by WorkspaceFactory to access
 * repository objects using the specific repository objects that are referenced
 * in WorkspacePool.
 */

public interface RepositoryInterface {

/**
 * Authorizes a username and password for the specific repository.
 * <p>
 * @param	userName	the username
 * @param	password	the password
 * @param	reqdEntries	the vector of entries the user must have authority for
 * @throws	WorkspaceFactoryException
 */
void authorizeAdmin(String userName,
					String password,
					Vector reqdEntries)
					throws WorkspaceFactoryException;

/**
 * Authorizes a user DN using data from a specified repository.
 * <p>
 * @param	userDN			the DN of the user
 * @param	password		the password of the user
 * @param	puddles			a vector of the pool's puddles
 * @param	auth			<OL>
 *							<LI> true - the user is not bound to check the password
 *							<LI> false - the user is bound with the password first.
 *							</OL>
 * @return	a vector of the puddles the user is authorized for
 * @throws	WorkspaceFactoryException
 */
Vector authorizeDN(String userDN,
				   String password,
				   Vector puddles,
				   boolean auth)
				   throws WorkspaceFactoryException;

/**
 * Returns all identities matching an ID in the specified repository.
 * <p>
 * @param	baseDN				the starting DN for the search
 * @param	identity			the identity to search for
 * @param	domain				the domain name of the logins, or null for logins without one
 * @return	an array of Java property lists that contain login information
 *			from the repository
 * @see		#getServerInformation
 * @throws	WorkspaceFactoryException
 */
Properties[] getLoginInformation(String baseDN,
								 String identity,
								 String domain)
								 throws WorkspaceFactoryException;

/**
 * Returns all workspace pool information within the specified repository.
 * <p>
 * @param	baseDN			the starting DN for the search
 * @param	logicalName		the logical name that identifies the groups
 * @param	auth			whether users must be authorized
 * @param	adminAuth		whether administrators must be authorized
 * @param	writer			the PrintWriter for diagnostic messages
 * @return	a vector of summary information
 * @throws	WorkspaceFactoryException
 */
Vector getPoolInformation(String baseDN,
						  String logicalName,
						  boolean auth,
						  boolean adminAuth,
						  PrintWriter writer)
						  throws WorkspaceFactoryException;

/**
 * Given a baseDN and a logical name, return all of the servers.
 * <p>
 * @param	baseDN			the starting DN for the search
 * @param	logicalName		the logical name that identifies the groups
 * @return	an array of Java property lists that contain server information
 *			from the repository
 * @see		#getLoginInformation
 * @throws	WorkspaceFactoryException
 */
Properties[] getServerInformation(String baseDN,
								  String logicalName)
								  throws WorkspaceFactoryException;

/**
 * Called by WorkspaceFactory to match parameters used by the Repository Manager
 * to call an instance of repository.
 * <p>
 * @param	args		the arguments from the caller
 * @param	baseDN			the starting DN for the search
 * @param	logicalName		the logical name that identifies the groups
 * @return	true if the arguments match. false otherwise.
 */
boolean matchRepositoryParameters(Hashtable args,
								  String baseDN,
								  String logicalName);

/**
 * Called by WorkspaceFactory to set the parameters used by the Repository
 * Manager.
 * <p>
 * @param	contextFactory	the name of the JNDI Context Factory used to set
 *							up the access to the repository.
 * @param	providerUrl		the URL of the JNDI provider used to set up the
 *							access to the repository.
 * @param	authentication	the type of authentication to perform
 * @param	bindUser		the LDAP user used to properly set up the access
 *							to the repository.
 * @param	bindPassword	the password of the user.
 */
void setRepositoryParameters(String contextFactory,
							 String providerUrl,
							 String authentication,
							 String bindUser,
							 String bindPassword);

/**
 * Called by WorkspaceFactory to set the parameters used by the repository
 * manager.
 * <p>
 * @param	parameters	the JNDI environment, or a ready directory context.
 */
void setRepositoryParameters(Object parameters);

/**
 * Called by WorkspaceFactory to tell the repository to shutdown its resources.
 * <p>
 * @throws	WorkspaceFactoryException
 */
void shutdown() throws WorkspaceFactoryException;

}
