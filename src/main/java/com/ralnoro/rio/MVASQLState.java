package com.ralnoro.rio;

/**
 * The SQLStates the driver reports.
 */
enum MVASQLState
{
	/**
	 * SQLState class 42 covers syntax errors and access rule violations.
	 */
	SS_42000_SYNTAX_ACCESS_ERROR("42000");

	private final String sqlState;

	MVASQLState(String sqlState)
	{
		this.sqlState = sqlState;
	}

	String ss()
	{
		return sqlState;
	}
}
