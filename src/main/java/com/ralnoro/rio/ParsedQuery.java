package com.ralnoro.rio;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recognizes a query that reads one whole table of an assigned libref, "SELECT * FROM
 * libref.table", which MVAStatement opens directly as a table rather than running as SQL.
 */
class ParsedQuery
{
	/**
	 * Example: "select * from work.cars;" matches, giving "work" and "cars". A column list, a
	 * where clause or a quoted name makes matches() fail, and the query runs as SQL.
	 */
	private static final Pattern WHOLE_TABLE = Pattern
			.compile("(?is)\\s*select\\s+\\*\\s+from\\s+(\\w+)\\.(\\w+)\\s*;?\\s*");

	boolean useGetTable = false;
	String libref;
	String tableNm;

	ParsedQuery(List<String> librefs, String sql)
	{
		Matcher m = WHOLE_TABLE.matcher(sql);

		if (m.matches())
		{
			String name = m.group(1).toUpperCase(Locale.ROOT);

			for (String assigned : librefs)
			{
				// The libref is compared without case but stored in its assigned spelling. The
				// table name keeps the caller's case.
				if (assigned.equalsIgnoreCase(name))
				{
					useGetTable = true;
					libref = assigned;
					tableNm = m.group(2);
					break;
				}
			}
		}
	}
}
