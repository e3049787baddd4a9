/*
 * Starts an in-memory LDAP directory before all tests and fills it with people, groups, two server
 * entries sharing one logical name, and a login whose pool is open to a reference user and two
 * allowed groups. The static directory and url set up there feed env(), which builds the JNDI
 * environment each test connects with. The tests check lookups by logical name, which users a
 * directory pool admits and the message code of each refusal. Global state that tests change, the
 * provider URL system property and the pool driver's log writer, is put back in finally blocks.
 */
package com.ralnoro.iom;

import static com.ralnoro.iom.WorkspaceFactoryTest.assertFails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ralnoro.iom.SAS.IWorkspace;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * Server, login and pool definitions read from a directory (UnboundID in memory, on a free port)
 * that names the stand-in server at localhost:9302: workspaces by logical name (W2), a pool with
 * user and administrator authorization (W4) and named pools of the pool driver (W6).
 */
public class JNDIRepositoryTest
{
	private static final String BASE = "dc=example,dc=com";
	/**
	 * Each uid DN is both a directory entry and the user name the tests authorize with; ADMIN acts
	 * as the administrator in the shutdown checks.
	 */
	private static final String PAT = "uid=pat,ou=people," + BASE;
	private static final String KIM = "uid=kim,ou=people," + BASE;
	private static final String LEE = "uid=lee,ou=people," + BASE;
	private static final String MAX = "uid=max,ou=people," + BASE;
	private static final String TEAM_A = "cn=Team A,ou=groups," + BASE;
	private static final String TEAM_B = "cn=Team B,ou=groups," + BASE;
	private static final String ADMIN = "uid=admin,ou=people," + BASE;

	private static InMemoryDirectoryServer directory;
	/**
	 * Set once in fillDirectory from the port the listener actually got, so tests must not run
	 * before it.
	 */
	private static String url;

	@BeforeClass
	public static void fillDirectory() throws Exception
	{
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
		// With no schema the directory accepts the server and login object classes and their
		// attributes without defining them.
		config.setSchema(null);
		// An extra bind identity outside the people entries, used by the tests that bind with
		// SIMPLE authentication rather than anonymously.
		config.addAdditionalBindCredentials("cn=Manager", "secret");
		// Port 0 lets the system pick a free port, which is why url is read back with
		// getListenPort after listening starts.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
		directory = new InMemoryDirectoryServer(config);
		directory.startListening();
		url = "ldap://localhost:" + directory.getListenPort();
		// Parents are added before their children, because an entry can only be added under an
		// existing entry.
		directory.add("dn: " + BASE, "objectClass: domain", "dc: example");
		directory.add("dn: ou=people," + BASE, "objectClass: organizationalUnit", "ou: people");
		directory.add("dn: ou=groups," + BASE, "objectClass: organizationalUnit", "ou: groups");
		for (String user : new String[] {"pat", "kim", "lee", "max", "admin"})
		{
			// Each user's password is formed from its uid, and the tests pass the same value back
			// when they authenticate.
			directory.add("dn: uid=" + user + ",ou=people," + BASE, "objectClass: person", "uid: " + user,
					"userPassword: " + user + "pw");
		}
		directory.add("dn: cn=Pool Users,ou=groups," + BASE, "objectClass: groupOfNames", "cn: Pool Users",
				"member: " + KIM);
		// two groups that are members of each other
		directory.add("dn: " + TEAM_A, "objectClass: groupOfNames", "cn: Team A", "member: " + MAX,
				"member: " + TEAM_B);
		// Closes a membership loop, so resolving nested groups must stop on entries already seen;
		// the check with MAX expects it to end and admit him.
		directory.add("dn: " + TEAM_B, "objectClass: groupOfNames", "cn: Team B", "member: " + TEAM_A);
		directory.add("dn: cn=SASApp server," + BASE, "objectClass: top", "objectClass: sasServer",
				"sasLogicalName: SASApp", "sasProtocol: bridge", "sasMachineDNSName: localhost", "sasPort: 9302",
				"sasMaxPerWorkspacePool: 2");
		// a server of the same name for the logins of another domain, where no one has a login
		directory.add("dn: cn=SASApp server 2," + BASE, "objectClass: sasServer", "sasLogicalName: SASApp",
				"sasProtocol: bridge", "sasMachineDNSName: localhost", "sasPort: 9302", "sasDomainName: other");
		// The login's pool name shows up in the pool driver's log, its reference DN admits PAT
		// directly, and its two allowed client DNs admit KIM through Pool Users and MAX through
		// the nested teams.
		directory.add("dn: cn=SASApp login," + BASE, "objectClass: top", "objectClass: sasLogin",
				"sasLogicalName: SASApp", "sasLoginCN: SASApp pool", "sasLoginName: sasdemo",
				"sasUserPassword: {base64}c2FzZGVtb3B3", "sasReferenceDN: " + PAT,
				"sasAllowedClientDN: cn=Pool Users,ou=groups," + BASE, "sasAllowedClientDN: " + TEAM_B,
				"sasMinSize: 1");
	}

	@AfterClass
	public static void closeDirectory()
	{
		// Passing true also closes connections still open, so a test that left one open does not
		// block shutdown.
		directory.shutDown(true);
	}

	private static Hashtable<String, String> env(String user, String password)
	{
		Hashtable<String, String> env = new Hashtable<>();
		// The JDK's own LDAP context factory, so no other JNDI provider is needed.
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, url);
		// A null user gives anonymous access with no principal or credentials set, as the pool
		// driver test uses.
		env.put(Context.SECURITY_AUTHENTICATION, user == null ? "none" : "simple");
		if (user != null)
		{
			env.put(Context.SECURITY_PRINCIPAL, user);
			env.put(Context.SECURITY_CREDENTIALS, password);
		}
		return env;
	}

	@Test
	public void serversAndWorkspaceByLogicalName()
	{
		WorkspaceFactory f = new WorkspaceFactory();
		// anonymous: no ldapUserName or ldapPassword
		Properties opts = new Properties();
		opts.put("baseDN", BASE);
		Properties[] servers = f.getServersByLogicalName("SASApp", null, url, opts);
		// Both server entries carry the logical name SASApp, so both are returned even though no
		// one has a login in the second one's domain.
		assertEquals(2, servers.length);
		assertEquals("localhost:9302", servers[1].getProperty("host") + ":" + servers[1].getProperty("port"));
		IWorkspace w = f.createWorkspaceByLogicalName("SASApp", PAT, null, url, opts);
		assertNotNull(w.UniqueIdentifier());
		w.Close();
		assertEquals(0, f.getServersByLogicalName("NoApp", null, url, opts).length);
		// An unknown logical name and a user with no login both fail with the same code.
		assertFails("IOM.S201", () -> f.createWorkspaceByLogicalName("NoApp", PAT, null, url, opts));
		// lee has no login for the server
		assertFails("IOM.S201", () -> f.createWorkspaceByLogicalName("SASApp", LEE, null, url, opts));
		opts.put("authentication", "SIMPLE");
		opts.put("ldapUserName", "cn=Manager");
		opts.put("ldapPassword", "secret");
		// Binding as the manager returns the same two servers that anonymous access found.
		assertEquals(2, f.getServersByLogicalName("SASApp", null, url, opts).length);
	}

	@Test
	public void directoryPoolWithUserAndAdministratorAuthorization()
	{
		Hashtable<String, String> env = env("cn=Manager", "secret");
		WorkspaceFactory f = new WorkspaceFactory(env, BASE, "SASApp", true, true, null);
		WorkspaceFactory g = WorkspaceFactory.getFactory(PAT, "patpw", env, BASE, "SASApp");
		assertEquals(f, g);
		// pat is the login's reference DN
		WorkspaceConnector c = g.getWorkspaceConnector(PAT, "patpw", 5000);
		String id = c.getWorkspace().UniqueIdentifier();
		// A workspace is found by its identifier only together with its owner's credentials;
		// without them the lookup returns null.
		assertNull(WorkspaceFactory.getWorkspaceConnectorByUUID(id));
		assertSame(c, WorkspaceFactory.getWorkspaceConnectorByUUID(id, PAT, "patpw"));
		c.close();
		// kim is a member of the group named as allowed client
		f.getWorkspaceConnector(KIM, "kimpw", 5000).close();
		// max is in Team A, a member of the allowed Team B, which is a member of Team A
		f.getWorkspaceConnector(MAX, "maxpw", 5000).close();
		// LEE is neither the reference DN nor in an allowed group, so no factory is returned and a
		// connector request fails with IOM.S305.
		assertNull(WorkspaceFactory.getFactory(LEE, "leepw", env, BASE, "SASApp"));
		assertFails("IOM.S305", () -> f.getWorkspaceConnector(LEE, "leepw", 100));
		// A wrong password fails with IOM.S101, and a request without credentials with IOM.S303.
		assertFails("IOM.S101", () -> f.getWorkspaceConnector(PAT, "wrong", 100));
		assertFails("IOM.S303", () -> f.getWorkspaceConnector(100));
		// Shutdown needs the administrator's credentials: none gives IOM.S308, a wrong password
		// IOM.S102.
		assertFails("IOM.S308", f::shutdown);
		assertFails("IOM.S102", () -> f.shutdown(ADMIN, "wrong"));
		f.shutdown(ADMIN, "adminpw");
		// After a successful shutdown the factory is no longer found, even for PAT.
		assertNull(WorkspaceFactory.getFactory(PAT, "patpw", env, BASE, "SASApp"));
	}

	@Test
	public void poolsWhoseParametersNameNoProviderUrl() throws WorkspacePoolException
	{
		// JNDI takes the directory's URL from the system properties
		Hashtable<String, String> env = env("cn=Manager", "secret");
		env.remove(Context.PROVIDER_URL);
		// JNDI falls back to the system property when the environment has no provider URL, so both
		// the pool driver and the factory still reach the directory.
		System.setProperty(Context.PROVIDER_URL, url);
		try
		{
			WorkspacePoolDriver.getPooledWorkspace(env, BASE, "SASApp", null, 5000).close();
			WorkspacePoolDriver.closePool(env, BASE, "SASApp", null);
			WorkspaceFactory f = new WorkspaceFactory(env, BASE, "SASApp", true, true, null);
			assertEquals(f, WorkspaceFactory.getFactory(PAT, "patpw", env, BASE, "SASApp"));
			f.getWorkspaceConnector(PAT, "patpw", 5000).close();
			f.shutdown(ADMIN, "adminpw");
		}
		finally
		{
			// Cleared even on failure so later tests do not pick up this directory URL from the
			// system properties.
			System.clearProperty(Context.PROVIDER_URL);
		}
	}

	@Test
	public void namedPoolsOfThePoolDriver() throws WorkspacePoolException
	{
		StringWriter log = new StringWriter();
		// Captures the pool driver's log so the pool's start message can be checked after the pool
		// is closed.
		WorkspacePoolDriver.setLog(new PrintWriter(log));
		Hashtable<String, String> env = env(null, null);
		try
		{
			// a pool for named users
			WorkspaceConnector c = WorkspacePoolDriver.getPooledWorkspace(env, BASE, "SASApp", PAT, 5000);
			assertNotNull(c.getWorkspace().UniqueIdentifier());
			c.close();
			try
			{
				WorkspacePoolDriver.getPooledWorkspace(env, BASE, "SASApp", LEE, 100);
				fail();
			}
			catch (WorkspacePoolException e)
			{
				// The pool driver wraps the refusal, so the code is read from the cause's message.
				assertTrue(e.getCause().getMessage().startsWith("IOM.S305"));
			}
			WorkspacePoolDriver.closePool(env, BASE, "SASApp", null);
			assertTrue(log.toString().contains("Initial stats for puddle SASApp pool"));
			// closed, so the next request starts a new pool, here one for anyone
			c = WorkspacePoolDriver.getPooledWorkspace(env, BASE, "SASApp", null, 5000);
			PrintWriter other = new PrintWriter(new StringWriter());
			WorkspacePoolDriver.setLog(other);
			// Setting a new log writer also switches the writer of a pool that is already open.
			assertSame(other, c.getPool().getLogWriter());
			c.close();
			WorkspacePoolDriver.closePool(env, BASE, "SASApp", null);
		}
		finally
		{
			// Resets the driver's static log writer so the writers this test set do not outlast
			// it.
			WorkspacePoolDriver.setLog(null);
		}
	}
}
