/*
 * One main method runs every step in order on a single connection. It creates a table and adds two
 * rows with literal SQL, adds a third row through a prepared statement with bound parameters,
 * reads all rows back ordered by birth date, and prints what the metadata reports. Each statement
 * and result set has its own try-with-resources block, so it is closed before the next step
 * begins, and the connection is closed last.
 */
package com.ralnoro.example;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Uses the driver the way a user does, through java.sql only: connects to the workspace server
 * at localhost:8591, creates a table, inserts rows, queries and prints them, and prints a few
 * answers of the database metadata.
 */
public class Example
{
	public static void main(String[] args) throws SQLException
	{
		try (Connection connection = DriverManager.getConnection("jdbc:sasiom://localhost:8591", "user", "password"))
		{
			try (Statement statement = connection.createStatement())
			{
				statement.executeUpdate("create table work.staff (name char(20), born num format=date9., salary num)");
				statement.executeUpdate("insert into work.staff values ('Ada', {d '1990-12-10'}, 52000)");
				// The lone dot is the literal for a missing numeric value, so the loop below
				// prints this salary as missing.
				statement.executeUpdate("insert into work.staff values ('Linus', {d '1969-12-28'}, .)");
			}
			try (PreparedStatement insert = connection.prepareStatement("insert into work.staff values (?, ?, ?)"))
			{
				insert.setString(1, "Grace");
				insert.setDate(2, java.sql.Date.valueOf("1906-12-09"));
				insert.setDouble(3, 61000);
				insert.executeUpdate();
			}
			try (Statement statement = connection.createStatement();
					ResultSet rows = statement.executeQuery("select name, born, salary from work.staff order by born"))
			{
				while (rows.next())
				{
					// trim drops the blanks that pad a char(20) value out to its width.
					String name = rows.getString(1).trim();
					java.sql.Date born = rows.getDate(2);
					double salary = rows.getDouble(3);
					// wasNull reports on the last getter called, getDouble(3), so it must come
					// after that call; a missing salary reads as 0 from getDouble.
					System.out.println(name + ", born " + born + ", salary " + (rows.wasNull() ? "missing" : salary));
				}
			}
			DatabaseMetaData metaData = connection.getMetaData();
			System.out.println("Server: " + metaData.getDatabaseProductName() + " " + metaData.getDatabaseProductVersion());
			System.out.println("Driver: " + metaData.getDriverName() + " " + metaData.getDriverVersion());
			// The schema is given in upper case to match how getTables upper-cases its patterns,
			// and null types keeps both TABLE and VIEW rows; columns 2 and 3 are TABLE_SCHEM and
			// TABLE_NAME.
			try (ResultSet tables = metaData.getTables(null, "WORK", "%", null))
			{
				while (tables.next())
				{
					System.out.println("Table: " + tables.getString(2).trim() + "." + tables.getString(3).trim());
				}
			}
		}
	}
}
