package com.ralnoro.rio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SqpformatTest
{
	@Test
	public void specificationsAreClassifiedByKind()
	{
		Sqpformat f = new Sqpformat();
		assertEquals(1, f.intepretFormat("DATE9."));
		assertEquals(2, f.intepretFormat("TIME8."));
		assertEquals(3, f.intepretFormat("DATETIME20."));
		assertEquals(5, f.intepretFormat("COMMA10.2"));
		// a numeric format without decimals and a bare width read as text
		assertEquals(4, f.intepretFormat("COMMA10."));
		assertEquals(4, f.intepretFormat("8."));
		// Without the trailing period the spec is not classified, so BEST12 gives 0.
		assertEquals(0, f.intepretFormat("BEST12"));
		// HEX is numeric only at width 16
		assertEquals(0, f.intepretFormat("HEX16."));
		assertEquals(4, f.intepretFormat("HEX8."));
		// international formats: a language prefix and a four- or five-letter suffix
		assertEquals(1, f.intepretFormat("EURDFDE9."));
		assertEquals(3, f.intepretFormat("FRADFDT20."));
		// An international format with no width is still classified.
		assertEquals(1, f.intepretFormat("DEUDFDWN."));
	}

	/**
	 * Each constructor here gets the name, a number equal to the name's length, the width and the
	 * decimals.
	 */
	@Test
	public void bareNamesUseWidthAndDecimals()
	{
		assertEquals(1, new Sqpformat("DATE", 4, 9, 0).findFormat("DATE"));
		assertEquals(5, new Sqpformat("DOLLAR", 6, 10, 2).findFormat("DOLLAR"));
		assertEquals(4, new Sqpformat("DOLLAR", 6, 10, 0).findFormat("DOLLAR"));
		assertEquals(4, new Sqpformat("", 0, 8, 0).findFormat(" "));
		// A blank name with width 0 gives 0, where width 8 gave 4.
		assertEquals(0, new Sqpformat("", 0, 0, 0).findFormat(" "));
		assertEquals(0, new Sqpformat("HEX", 3, 16, 0).findFormat("HEX"));
		assertEquals(4, new Sqpformat("HEX", 3, 8, 0).findFormat("HEX"));
		assertEquals(1, new Sqpformat("EURDFDE", 7, 9, 0).findFormat("EURDFDE"));
	}
}
