/*
 * Stand-in for the maker's DualResultSet interface, which cannot be had: a result set that
 * also gives each column's missing value.
 */
package com.ralnoro.sql;

import java.sql.ResultSet;
import java.sql.SQLException;

import com.ralnoro.MissingValues;

public interface DualResultSet extends ResultSet
{
	MissingValues getMissingValue(int columnIndex) throws SQLException;
}
