/*
 * Stand-in for the maker's missing-value type, which cannot be had. A character value that is
 * blank is the blank missing value; a numeric value that the server sends as missing arrives
 * as NaN and is the standard missing value.
 */
package com.ralnoro;

public enum MissingValues
{
	_BLANK_,
	_DOT_;

	/** The missing value a number stands for, or null when the number is not missing. */
	public static MissingValues toMissingValue(Double value)
	{
		return value != null && value.isNaN() ? _DOT_ : null;
	}
}
