/*
 * Checks that a connection given ldapDbmd and directory properties answers DatabaseMetaData calls
 * from an LDAP directory. An in-memory directory is built once for the class. It holds two library
 * entries, one table entry that points at one library through saslibrarydn, and two column entries
 * below that table. Each test connects with properties naming that directory, and the port is read
 * at run time because the listener picks it. The last test points at a port with no directory and
 * expects an SQLException naming the LDAP metadata object.
 */
package com.ralnoro.rio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

public class LDAPDatabaseMetaDataTest
{
	private static final String URL = "jdbc:sasiom://localhost:9208";
	private static InMemoryDirectoryServer directory;

	@BeforeClass
	public static void startDirectory() throws Exception
	{
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=test");
		// A null schema turns off schema checking, so object classes such as sasLibrary and
		// attributes such as saslibref can be added without being defined.
		config.setSchema(null);
		config.addAdditionalBindCredentials("cn=admin", "adminpw");
		// Port 0 lets the system pick a free port, which the tests read back with getListenPort
		// when building the provider URL.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
		directory = new InMemoryDirectoryServer(config);
		directory.add("dn: o=test", "objectClass: organization", "o: test");
		directory.add("dn: cn=SAS,o=test", "objectClass: container", "cn: SAS");
		// Schema names are expected to come from saslibref, not cn: the tests look for MYLIB and
		// HR, not lib and hr.
		directory.add("dn: cn=lib,cn=SAS,o=test", "objectClass: sasLibrary", "cn: lib", "saslibref: MYLIB");
		directory.add("dn: cn=hr,cn=SAS,o=test", "objectClass: sasLibrary", "cn: hr", "saslibref: HR");
		// The table is linked to its library through saslibrarydn, which names the DN of the MYLIB
		// entry, and its reported name CARS comes from sasmembername.
		directory.add("dn: cn=cars,cn=SAS,o=test", "objectClass: sasTable", "cn: cars",
				"saslibrarydn: cn=lib,cn=SAS,o=test", "sasmembername: CARS");
		// Type C with length 20 is expected back as VARCHAR of size 20, and type N below as FLOAT.
		directory.add("dn: cn=make,cn=cars,cn=SAS,o=test", "objectClass: sasColumn", "cn: make",
				"sascolumnname: MAKE", "sascolumntype: C", "sascolumnlength: 20", "sascolumnformat: $20.");
		directory.add("dn: cn=price,cn=cars,cn=SAS,o=test", "objectClass: sasColumn", "cn: price",
				"sascolumnname: PRICE", "sascolumntype: N", "sascolumnlength: 8");
		directory.startListening();
	}

	@AfterClass
	public static void stopDirectory()
	{
		// Passing true also closes client connections still open on the listener, not only the
		// listener itself.
		directory.shutDown(true);
	}

	private static Properties ldapProperties(String providerUrl)
	{
		Properties p = new Properties();
		// The ldapUserName and ldapPassword pair is the bind DN and password registered with
		// addAdditionalBindCredentials above, so the directory accepts the bind.
		p.setProperty("user", "kim");
		p.setProperty("ldapDbmd", "true");
		p.setProperty("ldapProviderUrl", providerUrl);
		p.setProperty("baseDN", "o=test");
		p.setProperty("authentication", "simple");
		p.setProperty("ldapUserName", "cn=admin");
		p.setProperty("ldapPassword", "adminpw");
		return p;
	}

	@Test
	public void readsSchemasTablesColumnsAndTypesFromTheDirectory() throws Exception
	{
		try (Connection c = DriverManager.getConnection(URL, ldapProperties("ldap://localhost:" + directory.getListenPort())))
		{
			// A warning saying a property "is not known" would mean the driver did not recognise
			// one of the LDAP property names.
			for (SQLWarning w = c.getWarnings(); w != null; w = w.getNextWarning())
			{
				assertFalse(w.getMessage(), w.getMessage().contains("is not known"));
			}
			DatabaseMetaData md = c.getMetaData();
			assertTrue(md instanceof LDAPDatabaseMetaData);

			ResultSet schemas = md.getSchemas();
			Set<String> all = new HashSet<>();
			while (schemas.next())
			{
				all.add(schemas.getString(1));
			}
			assertEquals(Set.of("MYLIB", "HR"), all);
			// the JDBC 4 form filters the directory's schemas, not the server's
			schemas = md.getSchemas(null, "MY%");
			assertTrue(schemas.next());
			assertEquals("MYLIB", schemas.getString(1));
			assertFalse(schemas.next());

			ResultSet tables = md.getTables(null, "MYLIB", "%", null);
			assertTrue(tables.next());
			assertEquals("MYLIB", tables.getString(2));
			assertEquals("CARS", tables.getString(3));
			assertEquals("TABLE", tables.getString(4));
			assertFalse(tables.next());

			ResultSet columns = md.getColumns(null, "MYLIB", "CARS", "%");
			int seen = 0;
			while (columns.next())
			{
				seen++;
				// Column 17 is ORDINAL_POSITION in the JDBC getColumns layout, so positions must
				// run 1, 2 in row order. Column 5 is DATA_TYPE and column 7 is COLUMN_SIZE.
				assertEquals(seen, columns.getInt(17));
				assertEquals("CARS", columns.getString(3));
				int type = columns.getInt(5);
				if ("MAKE".equals(columns.getString(4)))
				{
					assertEquals(Types.VARCHAR, type);
					assertEquals(20, columns.getInt(7));
				}
				else
				{
					assertEquals("PRICE", columns.getString(4));
					assertEquals(Types.FLOAT, type);
				}
			}
			assertEquals(2, seen);

			// Only TABLE is expected here, whereas the server-backed metadata test expects both
			// TABLE and VIEW.
			ResultSet types = md.getTableTypes();
			assertTrue(types.next());
			assertEquals("TABLE", types.getString(1));
			assertFalse(types.next());
		}
	}

	@Test
	public void percentAsSchemaAndTablePatternMatchesAll() throws Exception
	{
		try (Connection c = DriverManager.getConnection(URL, ldapProperties("ldap://localhost:" + directory.getListenPort())))
		{
			DatabaseMetaData md = c.getMetaData();
			// "%" matches every library, yet only one row comes back because only MYLIB has a
			// table entry.
			ResultSet tables = md.getTables(null, "%", "%", null);
			assertTrue(tables.next());
			assertEquals("CARS", tables.getString(3));
			assertFalse(tables.next());
			ResultSet columns = md.getColumns(null, "%", "%", "%");
			assertTrue(columns.next());
			assertTrue(columns.next());
			assertFalse(columns.next());
		}
	}

	@Test
	public void badDirectoryUrlIsReported() throws Exception
	{
		// The catch covers both getConnection and getMetaData, so a failure in either passes as
		// long as its message names the LDAP metadata object.
		try (Connection c = DriverManager.getConnection(URL, ldapProperties("ldap://localhost:1")))
		{
			c.getMetaData();
			fail();
		}
		catch (SQLException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Cannot create LDAPDatabaseMetaData object"));
		}
	}
}
