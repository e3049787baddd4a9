package com.ralnoro.iom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.Test;

import com.ralnoro.iom.SAS.IWorkspace;

/**
 * The workspace factory without a directory: single workspaces (W1), ad hoc pools (W3), connectors
 * found by UUID (W5) and pool upkeep (W7), against the stand-in server at localhost:9301.
 */
public class WorkspaceFactoryTest
{
	/**
	 * Builds a server definition for port 9301. more holds key and value pairs, so its length must
	 * be even.
	 */
	private static Properties server(String host, String... more)
	{
		Properties p = new Properties();
		p.put("host", host);
		p.put("port", "9301");
		for (int i = 0; i < more.length; i += 2)
		{
			p.put(more[i], more[i + 1]);
		}
		return p;
	}

	/**
	 * An ad hoc pool over one server, with empty login properties and no log writer.
	 */
	private static WorkspaceFactory pool(String... more)
	{
		return new WorkspaceFactory(new Properties[] {server("localhost", more)}, new Properties(), null);
	}

	/**
	 * Polls every 50 ms, up to 100 times (about 5 seconds), then asserts once more so that a
	 * condition that never holds fails the test.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * fail throws an AssertionError, which is not caught here. String.valueOf keeps a null message
	 * from throwing inside the catch.
	 */
	static void assertFails(String code, Runnable job)
	{
		try
		{
			job.run();
			fail(code);
		}
		catch (WorkspaceFactoryException e)
		{
			assertTrue(e.getMessage(), String.valueOf(e.getMessage()).startsWith(code));
		}
	}

	@Test
	public void createWorkspaceByServerWithOneHostOrAList()
	{
		WorkspaceFactory f = new WorkspaceFactory();
		IWorkspace w = f.createWorkspaceByServer(server("localhost", "userName", "sasdemo", "password", "pw"));
		assertNotNull(w.UniqueIdentifier());
		w.Close();
		// a host that cannot be reached is passed over for the next one of the list
		w = f.createWorkspaceByServer(server("no_such_host, localhost"));
		assertNotNull(w.UniqueIdentifier());
		w.Close();
		// when no host answers, the first failure is thrown
		try
		{
			f.createWorkspaceByServer(server("no_such_host,bad_host"));
			fail();
		}
		catch (WorkspaceFactoryException e)
		{
			assertNotNull(e.getCause());
		}
		assertFails("IOM.S202", () -> f.createWorkspaceByServer(null));
		// An empty host gives S203, a list holding only separators S205, a missing port S204, and
		// asking a factory without a pool for a connector S206.
		assertFails("IOM.S203", () -> f.createWorkspaceByServer(server("")));
		assertFails("IOM.S205", () -> f.createWorkspaceByServer(server(" , ")));
		Properties noPort = server("localhost");
		noPort.remove("port");
		assertFails("IOM.S204", () -> f.createWorkspaceByServer(noPort));
		assertFails("IOM.S206", () -> f.getWorkspaceConnector(10));
	}

	@Test
	public void adHocPoolHandsOutReusesAndDestroys()
	{
		WorkspaceFactory f = pool("sasMaxPerWorkspacePool", "1");
		WorkspaceConnector c = f.getWorkspaceConnector(5000);
		IWorkspace root = c.getRootWorkspace();
		assertNotNull(c.getWorkspace().UniqueIdentifier());
		c.close();
		WorkspaceConnector c2 = f.getWorkspaceConnector(5000);
		assertNotSame(c, c2);
		// The second connector is a new object on the same root workspace, but it hands out its
		// own workspace.
		assertSame(root, c2.getRootWorkspace());
		assertNotSame(c.getWorkspace(), c2.getWorkspace());
		// the only slot is in use
		assertFails("IOM.S307", () -> f.getWorkspaceConnector(200));
		// destroy closes the connector still in use and ends the pool
		f.destroy();
		assertEquals(0, c2.getPuddle().getCurrentSize());
		assertFails("IOM.S302", () -> f.getWorkspaceConnector(10));
	}

	@Test
	public void connectorFoundByUUID()
	{
		WorkspaceFactory f = pool();
		WorkspaceConnector c = f.getWorkspaceConnector(5000);
		String id = c.getWorkspace().UniqueIdentifier();
		assertSame(c, WorkspaceFactory.getWorkspaceConnectorByUUID(id));
		c.close();
		assertNull(WorkspaceFactory.getWorkspaceConnectorByUUID(id));
		f.shutdown();
		assertFails("IOM.S302", () -> f.getWorkspaceConnector(10));
	}

	@Test
	public void idleConnectorClosedWhenItsTimeRunsOut() throws InterruptedException
	{
		// no sas-ServerShutdownAfter: an idle connector is kept half a second
		WorkspaceFactory f = pool("sas-ServerRunForever", "false");
		WorkspaceConnector c = f.getWorkspaceConnector(5000);
		WorkspacePuddle puddle = c.getPuddle();
		c.close();
		assertEquals(1, puddle.getAvailable());
		await(() -> puddle.getCurrentSize() == 0 && puddle.getAvailable() == 0);
		f.shutdown();
	}

	@Test
	public void reactivationLimitAndDroppedConnector() throws Throwable
	{
		WorkspaceFactory f = pool("sasMaxPerWorkspacePool", "2", "sas-RecycleActivationLimit", "2");
		WorkspaceConnector c = f.getWorkspaceConnector(5000);
		WorkspacePuddle puddle = c.getPuddle();
		c.close();
		assertEquals(1, puddle.getAvailable());
		// the second return reaches the limit: the connection is closed, not queued
		f.getWorkspaceConnector(5000).close();
		assertEquals(0, puddle.getAvailable());
		assertEquals(0, puddle.getCurrentSize());
		// a connector dropped without close gives its slot back when it is finalized
		c = f.getWorkspaceConnector(5000);
		assertEquals(1, puddle.getCurrentSize());
		// Called directly, as the garbage collector would call it.
		c.finalize();
		await(() -> puddle.getCurrentSize() == 0);
		f.shutdown();
	}

	@Test
	public void waitingCallerServedOnceARetiredConnectionFreesItsSlot() throws InterruptedException
	{
		// one connection at most, retired on its first return
		WorkspaceFactory f = pool("sas-RecycleActivationLimit", "1");
		WorkspaceConnector a = f.getWorkspaceConnector(5000);
		WorkspaceConnector[] b = new WorkspaceConnector[1];
		// A timeout of 0 still waits: b[0] stays null until a is closed. The thread is a daemon so
		// that a stuck waiter cannot keep the JVM alive.
		Thread waiter = new Thread(() -> b[0] = f.getWorkspaceConnector(0));
		waiter.setDaemon(true);
		waiter.start();
		Thread.sleep(300);
		assertNull(b[0]);
		a.close();
		// Joined with a limit so that a waiter that is never served fails the test instead of
		// hanging it.
		waiter.join(2000);
		assertNotNull(b[0]);
		f.destroy();
	}

	@Test
	public void newLogWriterReachesThePuddles()
	{
		StringWriter before = new StringWriter();
		StringWriter after = new StringWriter();
		WorkspaceFactory f = new WorkspaceFactory(new Properties[] {server("localhost")}, new Properties(),
				new PrintWriter(before));
		WorkspaceConnector c = f.getWorkspaceConnector(5000);
		// as WorkspacePoolDriver.setLog does for each running pool
		c.getPool().setLogWriter(new PrintWriter(after));
		int logged = before.toString().length();
		c.close();
		f.getWorkspaceConnector(5000).close();
		// After the swap, nothing more is written to the first writer.
		assertEquals(logged, before.toString().length());
		assertTrue(after.toString().contains("is adding a connection to the available queue"));
		f.shutdown();
	}
}
