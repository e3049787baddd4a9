package com.ralnoro.rio;

/**
 * One entry of MVAStatement's table of JDBC scalar functions: the server's function name (null
 * when the function has no translation) and the argument rewrite sasify applies (0 for a plain
 * rename).
 */
class FuncEntry
{
	/**
	 * Both fields are final, so an entry never changes after construction.
	 */
	final String sasFn;
	final int specialHandling;

	FuncEntry(String sasFn, int specialHandling)
	{
		this.sasFn = sasFn;
		this.specialHandling = specialHandling;
	}
}
