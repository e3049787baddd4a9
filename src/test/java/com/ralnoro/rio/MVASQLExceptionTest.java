/*
 * Checks that MVASQLException and MVASQLWarning take their message text from a bundle keyed by
 * MessageCode. The text has arguments filled in, or the cause's message appended, and the cause is
 * kept.
 */
package com.ralnoro.rio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.sql.SQLWarning;

import org.junit.Test;

public class MVASQLExceptionTest
{
	@Test
	public void messagesComeFromTheBundleWithArgumentsOrCause()
	{
		MVASQLException e = new MVASQLException(MessageCode.MVAStatement_fetchSizeError, -1);
		assertEquals("The fetch size -1 is not valid.", e.getMessage());
		// The JDBC error code is the numeric code of the MessageCode entry.
		assertEquals(MessageCode.MVAStatement_fetchSizeError.getMessageCode(), e.getErrorCode());

		IllegalStateException cause = new IllegalStateException("lost");
		e = new MVASQLException(MessageCode.RIOUtil_connectionFailure, cause);
		assertEquals("The connection to the server failed: lost", e.getMessage());
		assertSame(cause, e.getCause());

		// The warning builds its text the same way, with the property name as the argument.
		SQLWarning w = new MVASQLWarning(MessageCode.MVADriver_InvalidProperty, "colour");
		assertEquals("The connection property colour is not known and is ignored.", w.getMessage());
	}
}
