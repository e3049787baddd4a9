/*
 * Stand-in of the IOM workspace server, which cannot be had: an in-process server behind the IOM
 * client interfaces (com.ralnoro.iom.SAS). There is one server per host and port, made on the
 * first connection; each is an H2 in-memory database that lives as long as the JVM. A libref is
 * a schema (WORK is always assigned), a data set is a table; numeric columns are DOUBLE
 * PRECISION and character columns VARCHAR. The server's own catalog (schema SERVER_CATALOG)
 * keeps each member's label and each column's label, format and informat, and the views
 * DICTIONARY.TABLES and DICTIONARY.COLUMNS show them. Extended attributes are kept per member
 * and column. All work on a server is done under its lock.
 */
package standin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.omg.CORBA.portable.ObjectImpl;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SASIOMDefs.GenericError;

public final class IOMServer
{
	/** The version HostSystem.GetInfo reports. */
	static final String VERSION = "9.4";

	/** The missing-value byte of a number that is present; any other byte means missing. */
	static final byte PRESENT = 127;

	/** The missing-value byte the server sends for a missing number (the standard missing value "."). */
	static final byte MISSING = '.';

	private static final Map<String, IOMServer> SERVERS = new HashMap<>();

	private static final String[] SETUP = {
			"CREATE SCHEMA WORK",
			"SET SCHEMA WORK",
			"CREATE SCHEMA SERVER_CATALOG",
			"CREATE TABLE SERVER_CATALOG.ATTRS (LIBNAME VARCHAR(8), MEMNAME VARCHAR(32), NAME VARCHAR(32),"
					+ " LABEL VARCHAR(256), FORMAT VARCHAR(49), INFORMAT VARCHAR(49), PRIMARY KEY (LIBNAME, MEMNAME, NAME))",
			"CREATE SCHEMA DICTIONARY",
			"CREATE VIEW DICTIONARY.TABLES AS SELECT CAST(T.TABLE_SCHEMA AS VARCHAR(8)) LIBNAME,"
					+ " CAST(T.TABLE_NAME AS VARCHAR(32)) MEMNAME,"
					+ " CAST(CASE T.TABLE_TYPE WHEN 'VIEW' THEN 'VIEW' ELSE 'DATA' END AS VARCHAR(8)) MEMTYPE,"
					+ " CAST(A.LABEL AS VARCHAR(256)) MEMLABEL FROM INFORMATION_SCHEMA.TABLES T"
					+ " LEFT JOIN SERVER_CATALOG.ATTRS A ON A.LIBNAME = T.TABLE_SCHEMA AND A.MEMNAME = T.TABLE_NAME AND A.NAME = ''"
					+ " WHERE T.TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA', 'DICTIONARY', 'SERVER_CATALOG', 'PUBLIC')",
			"CREATE VIEW DICTIONARY.COLUMNS AS SELECT CAST(C.TABLE_SCHEMA AS VARCHAR(8)) LIBNAME,"
					+ " CAST(C.TABLE_NAME AS VARCHAR(32)) MEMNAME,"
					+ " CAST(CASE T.TABLE_TYPE WHEN 'VIEW' THEN 'VIEW' ELSE 'DATA' END AS VARCHAR(8)) MEMTYPE,"
					+ " CAST(C.COLUMN_NAME AS VARCHAR(32)) NAME,"
					+ " CAST(CASE WHEN C.DATA_TYPE LIKE 'CHARACTER%' OR C.DATA_TYPE = 'VARCHAR_IGNORECASE' THEN 'char' ELSE 'num' END"
					+ " AS VARCHAR(4)) TYPE,"
					+ " CAST(CASE WHEN C.DATA_TYPE LIKE 'CHARACTER%' OR C.DATA_TYPE = 'VARCHAR_IGNORECASE'"
					+ " THEN LEAST(C.CHARACTER_MAXIMUM_LENGTH, 32767) ELSE 8 END AS DOUBLE PRECISION) LENGTH,"
					+ " CAST(C.ORDINAL_POSITION AS DOUBLE PRECISION) VARNUM, CAST(A.LABEL AS VARCHAR(256)) LABEL,"
					+ " CAST(COALESCE(A.FORMAT, CASE C.DATA_TYPE WHEN 'DATE' THEN 'DATE9.' WHEN 'TIME' THEN 'TIME8.'"
					+ " WHEN 'TIMESTAMP' THEN 'DATETIME20.' END) AS VARCHAR(49)) FORMAT, CAST(A.INFORMAT AS VARCHAR(49)) INFORMAT"
					+ " FROM INFORMATION_SCHEMA.COLUMNS C JOIN INFORMATION_SCHEMA.TABLES T"
					+ " ON T.TABLE_SCHEMA = C.TABLE_SCHEMA AND T.TABLE_NAME = C.TABLE_NAME"
					+ " LEFT JOIN SERVER_CATALOG.ATTRS A ON A.LIBNAME = C.TABLE_SCHEMA AND A.MEMNAME = C.TABLE_NAME"
					+ " AND A.NAME = C.COLUMN_NAME"
					+ " WHERE C.TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA', 'DICTIONARY', 'SERVER_CATALOG', 'PUBLIC')" };

	private final Connection connection;

	/** The assigned librefs, upper-case. */
	private final Set<String> librefs = new TreeSet<>();

	/** Extended attributes by member ("LIB.MEM"), then column ("" for the member itself). */
	final Map<String, Map<String, Map<String, ExtendedAttributes.Attribute>>> extendedAttributes = new HashMap<>();

	private IOMServer(String name) throws SQLException
	{
		connection = DriverManager.getConnection("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1", "sa", "");
		try (Statement statement = connection.createStatement())
		{
			for (String sql : SETUP)
			{
				statement.execute(sql);
			}
		}
		librefs.add("WORK");
	}

	/**
	 * Connects to the stand-in server of the host and port, which is made on the first
	 * connection, and gives a new workspace of it. Sign-in accepts any user.
	 */
	public static IWorkspace connect(String host, int port)
	{
		IOMServer server;
		synchronized (SERVERS)
		{
			String key = String.valueOf(host).toLowerCase() + ":" + port;
			server = SERVERS.get(key);
			if (server == null)
			{
				try
				{
					server = new IOMServer("iomserver" + SERVERS.size());
				}
				catch (SQLException e)
				{
					throw new IllegalStateException("The stand-in server at " + key + " cannot start", e);
				}
				SERVERS.put(key, server);
			}
		}
		return new Workspace(server);
	}

	/** The base of the server's IOM objects: no ORB delegate stands behind them. */
	abstract static class Servant extends ObjectImpl
	{
		@Override
		public String[] _ids()
		{
			return new String[] { "IDL:" + getClass().getInterfaces()[0].getName().replace('.', '/') + ":1.0" };
		}

		@Override
		public void _release()
		{
		}
	}

	/** One column of a data set as the server describes it. */
	static final class Column
	{
		String name;
		boolean character;
		int length;
		int sqlType;
		String label = "";
		String format = "";
		String informat = "";
	}

	// Librefs

	synchronized void assign(String libref) throws SQLException
	{
		try (Statement statement = connection.createStatement())
		{
			statement.execute("CREATE SCHEMA IF NOT EXISTS " + quote(libref));
		}
		librefs.add(libref);
	}

	synchronized boolean isAssigned(String libref)
	{
		return librefs.contains(libref);
	}

	synchronized String[] librefs()
	{
		return librefs.toArray(new String[0]);
	}

	// SQL

	/** Runs a statement of the server's dialect and gives its update count. */
	synchronized int executeStatement(String sql) throws GenericError
	{
		if (sql.trim().regionMatches(true, 0, "RESET", 0, 5))
		{
			return 0; // session options do not apply here
		}
		Dialect.Statement translated = Dialect.translate(sql);
		try (Statement statement = connection.createStatement())
		{
			int count = statement.execute(translated.sql) ? 0 : Math.max(statement.getUpdateCount(), 0);
			if (translated.sql.trim().matches("(?is)(drop|alter)\\b.*"))
			{
				purge();
			}
			if (translated.select != null)
			{
				inherit(translated.table, translated.select);
			}
			for (String[] column : translated.columns)
			{
				if (column[1] != null || column[2] != null || column[3] != null)
				{
					describe(translated.table[0], translated.table[1], column[0], column[1], column[2], column[3]);
				}
			}
			return count;
		}
		catch (SQLException e)
		{
			throw new GenericError(e.getMessage());
		}
	}

	/** Runs a query of the server's dialect and gives its rows as a data set. */
	synchronized DataSet executeQuery(String sql) throws GenericError
	{
		try (Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery(Dialect.translate(sql).sql))
		{
			List<Column> columns = columns(rs.getMetaData(), 1);
			return new DataSet(this, null, null, false, columns, rows(rs, columns, false));
		}
		catch (SQLException e)
		{
			throw new GenericError(e.getMessage());
		}
	}

	/** Runs SQL with its values bound as parameters and gives the update count. */
	synchronized int update(String sql, Object... values) throws SQLException
	{
		try (PreparedStatement statement = connection.prepareStatement(sql))
		{
			for (int i = 0; i < values.length; i++)
			{
				statement.setObject(i + 1, values[i]);
			}
			return statement.executeUpdate();
		}
	}

	/** Runs a query with its values bound as parameters and gives the first column of its rows. */
	synchronized List<Object> select(String sql, Object... values) throws SQLException
	{
		try (PreparedStatement statement = connection.prepareStatement(sql))
		{
			for (int i = 0; i < values.length; i++)
			{
				statement.setObject(i + 1, values[i]);
			}
			List<Object> result = new ArrayList<>();
			try (ResultSet rs = statement.executeQuery())
			{
				while (rs.next())
				{
					result.add(rs.getObject(1));
				}
			}
			return result;
		}
	}

	/** "DATA" for a table, "VIEW" for a view, or null when the member does not exist. */
	synchronized String memberType(String libref, String member) throws SQLException
	{
		List<Object> type = select("SELECT TABLE_TYPE FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?",
				libref, member);
		return type.isEmpty() ? null : "VIEW".equals(type.get(0)) ? "VIEW" : "DATA";
	}

	/** The columns of a member. */
	synchronized List<Column> columns(String libref, String member) throws SQLException
	{
		try (Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery("SELECT * FROM " + quote(libref) + "." + quote(member) + " WHERE 1 = 0"))
		{
			return columns(rs.getMetaData(), 1);
		}
	}

	/**
	 * The rows of a member in order, each keyed by its row id (a table) or its position (a view),
	 * the key first and the values after.
	 */
	synchronized List<Object[]> rows(String libref, String member, List<Column> columns, boolean view)
			throws SQLException
	{
		String sql = "SELECT " + (view ? "" : "_ROWID_, ") + "T.* FROM " + quote(libref) + "." + quote(member) + " T"
				+ (view ? "" : " ORDER BY _ROWID_");
		try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql))
		{
			return rows(rs, columns, !view);
		}
	}

	private List<Object[]> rows(ResultSet rs, List<Column> columns, boolean keyed) throws SQLException
	{
		List<Object[]> rows = new ArrayList<>();
		int first = keyed ? 2 : 1;
		while (rs.next())
		{
			Object[] row = new Object[columns.size() + 1];
			row[0] = keyed ? rs.getLong(1) : (long) rows.size() + 1;
			for (int i = 0; i < columns.size(); i++)
			{
				row[i + 1] = value(rs, first + i, columns.get(i));
			}
			rows.add(row);
		}
		return rows;
	}

	/**
	 * A value as it crosses: a string (blank when missing) for a character column, else a Double
	 * (null when missing); dates, times and timestamps become days since 1960-01-01, seconds since
	 * midnight and seconds since 1960-01-01.
	 */
	private static Object value(ResultSet rs, int i, Column column) throws SQLException
	{
		if (column.character)
		{
			String s = rs.getString(i);
			return s == null ? "" : s;
		}
		switch (column.sqlType)
		{
		case Types.DATE:
			LocalDate date = rs.getObject(i, LocalDate.class);
			return date == null ? null : (double) ChronoUnit.DAYS.between(Dialect.EPOCH, date);
		case Types.TIME:
			LocalTime time = rs.getObject(i, LocalTime.class);
			return time == null ? null : time.toNanoOfDay() / 1e9;
		case Types.TIMESTAMP:
			LocalDateTime timestamp = rs.getObject(i, LocalDateTime.class);
			return timestamp == null ? null : ChronoUnit.NANOS.between(Dialect.EPOCH.atStartOfDay(), timestamp) / 1e9;
		case Types.BOOLEAN:
			boolean b = rs.getBoolean(i);
			return rs.wasNull() ? null : b ? 1.0 : 0.0;
		default:
			double d = rs.getDouble(i);
			return rs.wasNull() ? null : d;
		}
	}

	/**
	 * The columns of a result from the given column on: character columns are those of the
	 * character SQL types, all others numeric; label, format and informat come from the catalog
	 * entry of the column's table and column, if it has one.
	 */
	private List<Column> columns(ResultSetMetaData md, int first) throws SQLException
	{
		Map<String, String[]> catalog = new HashMap<>();
		try (Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery("SELECT LIBNAME, MEMNAME, NAME, LABEL, FORMAT, INFORMAT FROM SERVER_CATALOG.ATTRS"))
		{
			while (rs.next())
			{
				catalog.put(rs.getString(1) + "." + rs.getString(2) + "." + rs.getString(3),
						new String[] { rs.getString(4), rs.getString(5), rs.getString(6) });
			}
		}
		List<Column> columns = new ArrayList<>();
		for (int i = first; i <= md.getColumnCount(); i++)
		{
			Column column = new Column();
			column.name = md.getColumnLabel(i);
			column.sqlType = md.getColumnType(i);
			switch (column.sqlType)
			{
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.CLOB:
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.NCLOB:
				column.character = true;
				column.length = Math.max(1, Math.min(md.getPrecision(i), 32767));
				break;
			default:
				column.length = 8;
				column.format = column.sqlType == Types.DATE ? "DATE9." : column.sqlType == Types.TIME ? "TIME8."
						: column.sqlType == Types.TIMESTAMP ? "DATETIME20." : "";
			}
			String[] entry = catalog.get(md.getSchemaName(i) + "." + md.getTableName(i) + "." + md.getColumnName(i));
			if (entry != null)
			{
				column.label = entry[0] == null ? "" : entry[0];
				column.format = entry[1] == null ? column.format : entry[1];
				column.informat = entry[2] == null ? "" : entry[2];
			}
			columns.add(column);
		}
		return columns;
	}

	// Catalog

	/** Keeps the label, format and informat of a column (name "" for the member's label). */
	synchronized void describe(String libref, String member, String name, String label, String format,
			String informat) throws SQLException
	{
		update("MERGE INTO SERVER_CATALOG.ATTRS KEY (LIBNAME, MEMNAME, NAME) VALUES (?, ?, ?, ?, ?, ?)", libref,
				member, name, label, format, informat);
	}

	/** The label of a member, or "". */
	synchronized String label(String libref, String member) throws SQLException
	{
		List<Object> label = select("SELECT LABEL FROM SERVER_CATALOG.ATTRS WHERE LIBNAME = ? AND MEMNAME = ? AND NAME = ''",
				libref, member);
		return label.isEmpty() || label.get(0) == null ? "" : (String) label.get(0);
	}

	/** A table made by a query takes the catalog entries of the columns it selects. */
	private void inherit(String[] table, String select) throws SQLException
	{
		try (PreparedStatement statement = connection.prepareStatement(select))
		{
			ResultSetMetaData md = statement.getMetaData();
			List<Column> columns = columns(md, 1);
			for (Column column : columns)
			{
				if (!column.label.isEmpty() || !column.format.isEmpty() || !column.informat.isEmpty())
				{
					describe(table[0], table[1], column.name, column.label, column.format, column.informat);
				}
			}
		}
	}

	/** Forgets the catalog entries and extended attributes of members and columns that are gone. */
	synchronized void purge() throws SQLException
	{
		update("DELETE FROM SERVER_CATALOG.ATTRS A WHERE NOT EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.COLUMNS C"
				+ " WHERE C.TABLE_SCHEMA = A.LIBNAME AND C.TABLE_NAME = A.MEMNAME AND (A.NAME = '' OR C.COLUMN_NAME = A.NAME))");
		Set<String> members = new HashSet<>();
		for (Object member : select("SELECT TABLE_SCHEMA || '.' || TABLE_NAME FROM INFORMATION_SCHEMA.TABLES"))
		{
			members.add((String) member);
		}
		extendedAttributes.keySet().retainAll(members);
	}

	/** A name as a quoted H2 identifier. */
	static String quote(String name)
	{
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
