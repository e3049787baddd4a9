package com.ralnoro.rio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ColumnTest
{
	@Test
	public void settersRejectBadNameTypeAndLength() throws RIOException
	{
		Column c = new Column();
		c.setColumnName("X");
		c.setColumnType(1);
		c.setMaxLength(8);
		try
		{
			c.setColumnName(null);
			fail();
		}
		catch (RIOException e)
		{
			assertEquals("MVA.S432.ex.txt: Column name cannot be null.", e.getMessage());
		}
		try
		{
			c.setColumnType(2);
			fail();
		}
		catch (RIOException e)
		{
			assertTrue(e.getMessage().startsWith("MVA.S433"));
		}
		try
		{
			c.setMaxLength(0);
			fail();
		}
		catch (RIOException e)
		{
			assertTrue(e.getMessage().startsWith("MVA.S434"));
		}
		// a rejected value leaves the previous one
		assertEquals("X", c.getColumnName());
		assertEquals(1, c.getColumnType());
		assertEquals(8, c.getMaxLength());
	}

}
