/*
 * Stand-in of the IOM workspace server (see IOMServer): a workspace and what it hands out: its
 * data service (librefs, members and the SQL connection) and its utilities (the host system,
 * which reports the server's version).
 */
package standin;

import java.sql.SQLException;
import java.util.Locale;
import java.util.UUID;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.StringHolder;

import com.ralnoro.iom.SAS.IDBMSConnection;
import com.ralnoro.iom.SAS.IDataService;
import com.ralnoro.iom.SAS.IDataSet;
import com.ralnoro.iom.SAS.IHostSystem;
import com.ralnoro.iom.SAS.ILibref;
import com.ralnoro.iom.SAS.IUtilities;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.InvalidLName;
import com.ralnoro.iom.SAS.LNameNoAssign;
import com.ralnoro.iom.SAS.NoReplace;
import com.ralnoro.iom.SAS.ILibrefPackage.NoMember;
import com.ralnoro.iom.SASIOMDefs.DateTimeHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;

/**
 * Gives out a data service, a DBMS connection and utilities over one shared IOMServer. Librefs map
 * to schemas and data sets map to tables. The DBMS connection passes SQL to the server, and the
 * utilities report its version. Most calls first check that the workspace is open. Creating,
 * deleting and opening members runs under the server's lock.
 */
final class Workspace extends IOMServer.Servant implements IWorkspace
{
	private final IOMServer server;
	private final String identifier = UUID.randomUUID().toString();
	private final DataService dataService = new DataService();
	private boolean closed;

	Workspace(IOMServer server)
	{
		this.server = server;
	}

	private void check()
	{
		if (closed)
		{
			throw new OBJECT_NOT_EXIST("The workspace is closed");
		}
	}

	/** A SAS name: a letter or underscore, then letters, digits and underscores, up to length. */
	private static boolean isName(String name, int length)
	{
		return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]{0," + (length - 1) + "}");
	}

	@Override
	public void Close()
	{
		closed = true;
	}

	@Override
	public IDataService DataService()
	{
		check();
		return dataService;
	}

	@Override
	public IWorkspace GetNewWorkspace()
	{
		check();
		return new Workspace(server);
	}

	@Override
	public String UniqueIdentifier()
	{
		return identifier;
	}

	@Override
	public IUtilities Utilities()
	{
		check();
		return new Utilities();
	}

	private final class DataService extends IOMServer.Servant implements IDataService
	{
		/**
		 * The engine, physical name and options are ignored in this stub, which only creates a
		 * schema for the libref, unlike the real service, which binds the libref to that path
		 * through that engine.
		 */
		@Override
		public ILibref AssignLibref(String name, String engine, String physicalName, String options) throws InvalidLName
		{
			check();
			if (!isName(name, 8))
			{
				throw new InvalidLName("Invalid libref " + name);
			}
			String libref = name.toUpperCase(Locale.ROOT);
			try
			{
				server.assign(libref);
			}
			catch (SQLException e)
			{
				throw new InvalidLName(e.getMessage());
			}
			return new Libref(libref);
		}

		@Override
		public IDBMSConnection ConnectToDBMS(String engine, String options, IntHolder status, StringHolder warning)
		{
			check();
			status.value = 0;
			warning.value = "";
			return new DBMSConnection();
		}

		@Override
		public void ListLibrefs(StringSeqHolder names)
		{
			check();
			names.value = server.librefs();
		}

		@Override
		public IWorkspace Parent()
		{
			return Workspace.this;
		}

		@Override
		public ILibref UseLibref(String name) throws LNameNoAssign
		{
			check();
			String libref = name == null ? "" : name.toUpperCase(Locale.ROOT);
			if (!server.isAssigned(libref))
			{
				throw new LNameNoAssign("Libref " + name + " is not assigned");
			}
			return new Libref(libref);
		}
	}

	private final class Libref extends IOMServer.Servant implements ILibref
	{
		private final String libref;

		Libref(String libref)
		{
			this.libref = libref;
		}

		/**
		 * Creates a member with the given columns: a type of 1 or a character SQL type makes a
		 * character column of the length (8 if none), any other type a numeric one.
		 */
		@Override
		public IDataSet CreateDataSet(int flags, String name, String options, String label, String[] names,
				String[] labels, int[] types, int[] lengths, String[] formatNames, short[] formatWidths,
				short[] formatDecimals, String[] informatNames, short[] informatWidths, short[] informatDecimals,
				IntHolder bookmarkLength) throws GenericError, NoReplace
		{
			synchronized (server)
			{
				check();
				String member = name == null ? "" : name.toUpperCase(Locale.ROOT);
				StringBuilder sql = new StringBuilder("CREATE TABLE " + IOMServer.quote(libref) + "." + IOMServer.quote(member) + " (");
				try
				{
					if (!isName(member, 32) || names == null || names.length == 0)
					{
						throw new GenericError("Invalid data set " + name);
					}
					if (server.memberType(libref, member) != null)
					{
						throw new NoReplace("Data set " + libref + "." + member + " exists");
					}
					for (int i = 0; i < names.length; i++)
					{
						if (!isName(names[i], 32))
						{
							throw new GenericError("Invalid column " + names[i]);
						}
						int t = types[i];
						boolean character = t == 1 || t == java.sql.Types.VARCHAR || t == java.sql.Types.LONGVARCHAR
								|| t == java.sql.Types.NCHAR || t == java.sql.Types.NVARCHAR;
						sql.append(i == 0 ? "" : ", ").append(IOMServer.quote(names[i].toUpperCase(Locale.ROOT)))
								.append(character ? " VARCHAR(" + (lengths[i] > 0 ? lengths[i] : 8) + ")" : " DOUBLE PRECISION");
					}
					server.update(sql.append(")").toString());
					if (label != null && !label.isEmpty())
					{
						server.describe(libref, member, "", label, null, null);
					}
					for (int i = 0; i < names.length; i++)
					{
						String format = format(formatNames, formatWidths, formatDecimals, i);
						String informat = format(informatNames, informatWidths, informatDecimals, i);
						String columnLabel = labels == null || labels[i] == null || labels[i].isEmpty() ? null : labels[i];
						if (columnLabel != null || format != null || informat != null)
						{
							server.describe(libref, member, names[i].toUpperCase(Locale.ROOT), columnLabel, format, informat);
						}
					}
				}
				catch (SQLException e)
				{
					throw new GenericError(e.getMessage());
				}
				return open(member, bookmarkLength);
			}
		}

		/** A format as written ("DATE9.", "11.0"), or null when there is none. */
		private String format(String[] names, short[] widths, short[] decimals, int i)
		{
			String name = names == null || names[i] == null ? "" : names[i].trim().toUpperCase(Locale.ROOT);
			short width = widths == null ? 0 : widths[i];
			short d = decimals == null ? 0 : decimals[i];
			if (name.isEmpty() && width == 0)
			{
				return null;
			}
			return name + (width > 0 ? String.valueOf(width) : "") + "." + (d > 0 ? String.valueOf(d) : "");
		}

		private DataSet open(String member, IntHolder bookmarkLength) throws GenericError
		{
			try
			{
				String type = server.memberType(libref, member);
				if (type == null)
				{
					return null;
				}
				bookmarkLength.value = DataSet.BOOKMARK_LENGTH;
				return new DataSet(server, libref, member, type.equals("VIEW"), server.columns(libref, member), null);
			}
			catch (SQLException e)
			{
				throw new GenericError(e.getMessage());
			}
		}

		@Override
		public void DeleteMember(String name, String type, String password) throws GenericError, NoMember
		{
			synchronized (server)
			{
				check();
				String member = name == null ? "" : name.toUpperCase(Locale.ROOT);
				try
				{
					String kind = server.memberType(libref, member);
					if (kind == null || type != null && !type.isEmpty() && !type.equalsIgnoreCase(kind))
					{
						throw new NoMember("No data set " + libref + "." + member);
					}
					server.update("DROP " + (kind.equals("VIEW") ? "VIEW " : "TABLE ") + IOMServer.quote(libref) + "."
							+ IOMServer.quote(member));
					server.purge();
				}
				catch (SQLException e)
				{
					throw new GenericError(e.getMessage());
				}
			}
		}

		/**
		 * Opens a member. The flags, options and passwords are not checked; the dates of creation
		 * and change are not kept and come back as 0.
		 */
		@Override
		public IDataSet OpenDataSet(int flags, String name, String options, String[] passwords, StringHolder label,
				StringHolder type, DateTimeHolder created, DateTimeHolder modified, IntHolder recordLength,
				StringHolder compression, IntHolder bookmarkLength, IntHolder logicalRecordCount,
				IntHolder physicalRecordCount, IntHolder attributes) throws GenericError, NoMember
		{
			synchronized (server)
			{
				check();
				String member = name == null ? "" : name.toUpperCase(Locale.ROOT);
				DataSet dataSet = open(member, bookmarkLength);
				if (dataSet == null)
				{
					throw new NoMember("No data set " + libref + "." + member);
				}
				try
				{
					label.value = server.label(libref, member);
					type.value = server.memberType(libref, member);
				}
				catch (SQLException e)
				{
					throw new GenericError(e.getMessage());
				}
				recordLength.value = 0;
				for (IOMServer.Column c : dataSet.columns)
				{
					recordLength.value += c.length;
				}
				compression.value = "";
				dataSet.GetRecordCounts(logicalRecordCount, physicalRecordCount);
				attributes.value = 0;
				return dataSet;
			}
		}
	}

	private final class DBMSConnection extends IOMServer.Servant implements IDBMSConnection
	{
		private boolean connected = true;

		private void connected() throws GenericError
		{
			check();
			if (!connected)
			{
				throw new GenericError("Not connected");
			}
		}

		@Override
		public void Disconnect()
		{
			connected = false;
		}

		@Override
		public IDataSet ExecuteQuery(String query, boolean randomAccess, IntHolder bookmarkLength, IntHolder status,
				StringHolder warning) throws GenericError
		{
			connected();
			IDataSet dataSet = server.executeQuery(query);
			bookmarkLength.value = DataSet.BOOKMARK_LENGTH;
			status.value = 0;
			warning.value = "";
			return dataSet;
		}

		@Override
		public void ExecuteStatement(String statement, IntHolder rowCount, StringHolder warning) throws GenericError
		{
			connected();
			rowCount.value = server.executeStatement(statement);
			warning.value = "";
		}
	}

	private final class Utilities extends IOMServer.Servant implements IUtilities, IHostSystem
	{
		@Override
		public IHostSystem HostSystem()
		{
			return this;
		}

		/** The product information (the version first) and one row of the machine's information. */
		@Override
		public void GetInfo(StringSeqHolder productInfo, VariableArray2dOfStringHolder machineInfo)
		{
			productInfo.value = new String[] { IOMServer.VERSION };
			machineInfo.value = new String[][] {
					{ System.getProperty("os.name"), System.getProperty("os.version"), System.getProperty("os.arch") } };
		}
	}
}
