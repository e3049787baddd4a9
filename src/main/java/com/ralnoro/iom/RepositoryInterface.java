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
 * Authorizes a username and domain for the specific repository.
 * <p>
 * @param	userName	the username
 * @param	domainName	the domain
 * @param	authIDs		the vector of identities allowed to have access
 * @throws	WorkspaceFactoryException
 */
void authorizeAdmin(String userName,
					String domainName,
					Vector authIDs)
					throws WorkspaceFactoryException;

/**
 * Authorizes a certificate subject DN using data from a specified repository.
 * <p>
 * @param	baseDN			the starting DN for the search
 * @param	subjectDN		the subject DN from the certificate
 * @param	authorizedDNs	a vector of authorized identity names
 * @param	isSubtree		<OL>
 *							<LI> true - the subject DN is a subtree DN search
 *							<LI> false - the subject DN is single object search.
 *							</OL>
 * @return	a vector of authorized DNs
 * @throws	WorkspaceFactoryException
 */
Vector authorizeDN(String baseDN,
				   String subjectDN,
				   Vector authorizedDNs,
				   boolean isSubtree)
				   throws WorkspaceFactoryException;

/**
 * Returns all identities matching an ID in the specified repository.
 * <p>
 * @param	baseDN				the starting DN for the search
 * @param	identity			the identity to search for
 * @param	trustedDomainItems	the domain to search in
 * @return	an array of Java property lists that contain login information
 *			from the repository
 * @see		#getServerInformation
 * @throws	WorkspaceFactoryException
 */
Properties[] getLoginInformation(String baseDN,
								 String identity,
								 String trustedDomainItems)
								 throws WorkspaceFactoryException;

/**
 * Returns all workspace pool information within the specified repository.
 * <p>
 * @param	logicalName		the logical name that identifies the groups
 * @param	poolName		the pool name
 * @param	fetchObjects	whether the objects need to be fetched
 * @param	allPools		whether all pools are requested
 * @param	writer			the PrintWriter for diagnostic messages
 * @return	a vector of summary information
 * @throws	WorkspaceFactoryException
 */
Vector getPoolInformation(String logicalName,
						  String poolName,
						  boolean fetchObjects,
						  boolean allPools,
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
 * @param	contextFactory	the name of the JNDI Context Factory
 *							used to set up the access to the
 *							repository.
 * @param	providerUrl		the URL of the JNDI provider used to set up the
 *							access to the repository.
 * @return	true if the arguments match. false otherwise.
 */
boolean matchRepositoryParameters(Hashtable args,
								  String contextFactory,
								  String providerUrl);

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
 * @param	lm		the local manager using the repository.
 */
void setRepositoryParameters(Object lm);

/**
 * Called by WorkspaceFactory to tell the repository to shutdown its resources.
 * <p>
 * @throws	WorkspaceFactoryException
 */
void shutdown() throws WorkspaceFactoryException;

}
