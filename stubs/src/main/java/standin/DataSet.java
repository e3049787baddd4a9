/*
 * Stand-in of the IOM workspace server (see IOMServer): a data set. A query's data set holds its
 * rows; an opened member's data set reads the member afresh at each call and writes AddRecords,
 * UpdateRecords and DeleteRecords to it (a view is read-only). Rows are read forward, backward
 * and by bookmark; a bookmark is the 8-byte big-endian key of a row (a table's row id, or the
 * position of a row of a query or view).
 */
package standin;

import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.LongHolder;

import com.ralnoro.iom.SAS.IDataSet_1_4;
import com.ralnoro.iom.SAS.IExtendedAttributes;
import com.ralnoro.iom.SAS.IDataSet_1_4Package.NoAttributes;
import com.ralnoro.iom.SAS.IDataSet_1_4Package.NotSupported;
import com.ralnoro.iom.SAS.IDataSetPackage.InvalidPosition;
import com.ralnoro.iom.SASIOMDefs.DoubleSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;
import com.ralnoro.iom.SASIOMDefs.ShortSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfDoubleHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfOctetHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;

final class DataSet extends IOMServer.Servant implements IDataSet_1_4
{
	/** The length of a bookmark. */
	static final int BOOKMARK_LENGTH = 8;

	// Record statuses
	private static final int OK = 0;
	private static final int BEGIN_OF_FILE = 2;
	private static final int END_OF_FILE = 3;
	private static final int SERVER_ERROR = 5;
	private static final int INVALID_BOOKMARK = 8;
	private static final int RECORD_DELETED = 9;

	private final IOMServer server;
	/** The member read, or null for a query's rows. */
	final String libref;
	final String member;
	private final boolean view;
	final List<IOMServer.Column> columns;
	/** A query's rows: the key first, the values after. */
	private final List<Object[]> held;

	/** The keys of the highest and lowest rows the last read gave, and its direction. */
	private long high = Long.MIN_VALUE;
	private long low = Long.MIN_VALUE;
	private boolean forward = true;
	private boolean closed;

	DataSet(IOMServer server, String libref, String member, boolean view, List<IOMServer.Column> columns,
			List<Object[]> held)
	{
		this.server = server;
		this.libref = libref;
		this.member = member;
		this.view = view;
		this.columns = columns;
		this.held = held;
	}

	private List<Object[]> rows() throws GenericError
	{
		if (closed)
		{
			throw new GenericError("The data set is closed");
		}
		try
		{
			return held != null ? held : server.rows(libref, member, columns, view);
		}
		catch (SQLException e)
		{
			throw new GenericError(e.getMessage());
		}
	}

	private boolean writable()
	{
		return held == null && !view && !closed;
	}

	private static long key(byte[] bookmarks, int i)
	{
		return ByteBuffer.wrap(bookmarks, i * BOOKMARK_LENGTH, BOOKMARK_LENGTH).getLong();
	}

	/** The position of the row with the key, or -1. */
	private static int find(List<Object[]> rows, long key)
	{
		for (int i = 0; i < rows.size(); i++)
		{
			if ((Long) rows.get(i)[0] == key)
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	public void GetColumnDefs(boolean[] which, IntHolder count, StringSeqHolder names, LongSeqHolder types,
			LongSeqHolder lengths, StringSeqHolder labels, StringSeqHolder formatNames, ShortSeqHolder formatWidths,
			ShortSeqHolder formatDecimals, ShortSeqHolder formatLengths, StringSeqHolder informatNames,
			ShortSeqHolder informatWidths, ShortSeqHolder informatDecimals, OctetSeqHolder sortedBy)
			throws GenericError
	{
		List<IOMServer.Column> chosen = new ArrayList<>();
		for (int i = 0; i < columns.size(); i++)
		{
			if (which == null || which.length == 0 || i < which.length && which[i])
			{
				chosen.add(columns.get(i));
			}
		}
		int n = chosen.size();
		count.value = n;
		names.value = new String[n];
		types.value = new int[n];
		lengths.value = new int[n];
		labels.value = new String[n];
		formatNames.value = new String[n];
		formatWidths.value = new short[n];
		formatDecimals.value = new short[n];
		formatLengths.value = new short[n];
		informatNames.value = new String[n];
		informatWidths.value = new short[n];
		informatDecimals.value = new short[n];
		sortedBy.value = new byte[n];
		for (int i = 0; i < n; i++)
		{
			IOMServer.Column c = chosen.get(i);
			names.value[i] = c.name;
			types.value[i] = c.character ? 1 : 0;
			lengths.value[i] = c.length;
			labels.value[i] = c.label;
			formatNames.value[i] = Dialect.formatName(c.format);
			formatWidths.value[i] = Dialect.formatPart(c.format, 2);
			formatDecimals.value[i] = Dialect.formatPart(c.format, 3);
			formatLengths.value[i] = (short) formatNames.value[i].length();
			informatNames.value[i] = Dialect.formatName(c.informat);
			informatWidths.value[i] = Dialect.formatPart(c.informat, 2);
			informatDecimals.value[i] = Dialect.formatPart(c.informat, 3);
		}
	}

	@Override
	public void GetRecordCounts(IntHolder logical, IntHolder physical) throws GenericError
	{
		synchronized (server)
		{
			logical.value = rows().size();
			physical.value = logical.value;
		}
	}

	@Override
	public void ReadRecords(int flags, int bindKey, byte[] bookmark, int count, int offset,
			VariableArray2dOfStringHolder characterValues, VariableArray2dOfDoubleHolder numericValues,
			VariableArray2dOfOctetHolder missingValues, OctetSeqHolder bookmarks, IntHolder status)
			throws InvalidPosition, GenericError
	{
		synchronized (server)
		{
			List<Object[]> rows = rows();
			int n = rows.size();
			boolean ahead = count >= 0;
			int start;
			if (bookmark != null && bookmark.length > 0)
			{
				int at = bookmark.length == BOOKMARK_LENGTH ? find(rows, key(bookmark, 0)) : -1;
				if (at < 0)
				{
					throw new InvalidPosition("No record at this bookmark");
				}
				start = at + offset;
			}
			else if ((flags & 0x04) != 0)
			{
				start = offset;
			}
			else if ((flags & 0x08) != 0)
			{
				start = n - 1 + offset;
			}
			else
			{
				// A sequential read goes on after the highest row last read; a backward one after
				// a backward read goes on before the lowest.
				int after = 0;
				while (after < n && high != Long.MIN_VALUE && (Long) rows.get(after)[0] <= high)
				{
					after++;
				}
				int before = n - 1;
				while (before >= 0 && low != Long.MIN_VALUE && (Long) rows.get(before)[0] >= low)
				{
					before--;
				}
				start = (ahead || forward ? after : before) + offset;
			}
			List<Object[]> read = new ArrayList<>();
			int step = ahead ? 1 : -1;
			for (int i = ahead ? Math.max(start, 0) : Math.min(start, n - 1); i >= 0 && i < n
					&& read.size() < Math.abs((long) count); i += step)
			{
				read.add(rows.get(i));
			}
			boolean edge = read.isEmpty() || read.size() < Math.abs((long) count)
					|| read.get(read.size() - 1) == rows.get(ahead ? n - 1 : 0);
			status.value = !edge ? OK : ahead ? END_OF_FILE : BEGIN_OF_FILE;
			encode(read, bindKey, characterValues, numericValues, missingValues, bookmarks);
			if (!read.isEmpty())
			{
				forward = ahead;
				high = (Long) read.get(ahead ? read.size() - 1 : 0)[0];
				low = (Long) read.get(ahead ? 0 : read.size() - 1)[0];
			}
		}
	}

	/**
	 * Writes rows as they cross for a bind key: 2 gives the character values, and the numbers
	 * with their missing-value bytes; 3 gives every column as character values, numbers in their
	 * formats; 0 gives the character values followed by the formatted values of all columns.
	 */
	private void encode(List<Object[]> rows, int bindKey, VariableArray2dOfStringHolder characterValues,
			VariableArray2dOfDoubleHolder numericValues, VariableArray2dOfOctetHolder missingValues,
			OctetSeqHolder bookmarks)
	{
		int characters = 0;
		for (IOMServer.Column c : columns)
		{
			characters += c.character ? 1 : 0;
		}
		int width = bindKey == 3 ? columns.size() : bindKey == 0 ? characters + columns.size() : characters;
		characterValues.value = new String[rows.size()][width];
		numericValues.value = new double[rows.size()][columns.size() - characters];
		missingValues.value = new byte[rows.size()][columns.size() - characters];
		ByteBuffer keys = ByteBuffer.allocate(rows.size() * BOOKMARK_LENGTH);
		for (int r = 0; r < rows.size(); r++)
		{
			Object[] row = rows.get(r);
			keys.putLong((Long) row[0]);
			int ci = 0;
			int ni = 0;
			for (int k = 0; k < columns.size(); k++)
			{
				IOMServer.Column c = columns.get(k);
				Object v = row[k + 1];
				String formatted = c.character ? (String) v : Dialect.format((Double) v, c.format);
				if (c.character || bindKey == 3)
				{
					characterValues.value[r][ci++] = formatted;
				}
				if (!c.character)
				{
					numericValues.value[r][ni] = v == null ? Double.NaN : (Double) v;
					missingValues.value[r][ni++] = v == null ? IOMServer.MISSING : IOMServer.PRESENT;
				}
				if (bindKey == 0)
				{
					characterValues.value[r][characters + k] = formatted;
				}
			}
		}
		bookmarks.value = keys.array();
	}

	@Override
	public void LockRecord(int flags, int bindKey, byte[] bookmark, StringSeqHolder characterValues,
			DoubleSeqHolder numericValues, OctetSeqHolder missingValues)
	{
		synchronized (server)
		{
			Object[] row;
			try
			{
				List<Object[]> rows = rows();
				int at = bookmark != null && bookmark.length == BOOKMARK_LENGTH ? find(rows, key(bookmark, 0)) : -1;
				if (at < 0)
				{
					throw new BAD_PARAM("No record at this bookmark");
				}
				row = rows.get(at);
			}
			catch (GenericError e)
			{
				throw new BAD_PARAM(e.getMessage());
			}
			VariableArray2dOfStringHolder c = new VariableArray2dOfStringHolder();
			VariableArray2dOfDoubleHolder d = new VariableArray2dOfDoubleHolder();
			VariableArray2dOfOctetHolder m = new VariableArray2dOfOctetHolder();
			encode(List.<Object[]> of(row), bindKey, c, d, m, new OctetSeqHolder());
			characterValues.value = c.value[0];
			numericValues.value = d.value[0];
			missingValues.value = m.value[0];
		}
	}

	/** The values of a record in column order from the packed numbers and character values. */
	private Object[] values(int r, byte[][] numericMasks, double[][] numericValues, byte[][] missingValues,
			byte[][] characterMasks, String[][] characterValues, List<String> names)
	{
		List<Object> values = new ArrayList<>();
		int ci = 0;
		int ni = 0;
		for (IOMServer.Column c : columns)
		{
			if (c.character)
			{
				String s = characterValues != null && r < characterValues.length && ci < characterValues[r].length
						? characterValues[r][ci] : null;
				if (masked(characterMasks, r, ci++))
				{
					names.add(c.name);
					values.add(s == null || s.trim().isEmpty() ? null : s.length() > c.length ? s.substring(0, c.length) : s);
				}
			}
			else
			{
				double d = r < numericValues.length && ni < numericValues[r].length ? numericValues[r][ni] : Double.NaN;
				boolean missing = Double.isNaN(d) || missingValues == null || r >= missingValues.length
						|| ni >= missingValues[r].length || missingValues[r][ni] != IOMServer.PRESENT;
				if (masked(numericMasks, r, ni++))
				{
					names.add(c.name);
					values.add(missing ? null : d);
				}
			}
		}
		return values.toArray();
	}

	/** An empty mask row takes every value; else a value is taken where its mask byte is not 0. */
	private static boolean masked(byte[][] masks, int r, int i)
	{
		return masks == null || r >= masks.length || masks[r].length == 0 || i < masks[r].length && masks[r][i] != 0;
	}

	@Override
	public void AddRecords(int bindKey, double[][] numericValues, byte[][] missingValues, String[][] characterValues,
			OctetSeqHolder bookmarks, IntHolder status)
	{
		synchronized (server)
		{
			int count = Math.max(numericValues == null ? 0 : numericValues.length,
					characterValues == null ? 0 : characterValues.length);
			ByteBuffer keys = ByteBuffer.allocate(count * BOOKMARK_LENGTH);
			status.value = writable() ? OK : SERVER_ERROR;
			for (int r = 0; r < count && status.value == OK; r++)
			{
				List<String> names = new ArrayList<>();
				Object[] values = values(r, null, numericValues == null ? new double[0][] : numericValues, missingValues,
						null, characterValues, names);
				StringBuilder sql = new StringBuilder("INSERT INTO " + table() + " (");
				for (int i = 0; i < names.size(); i++)
				{
					sql.append(i == 0 ? "" : ", ").append(IOMServer.quote(names.get(i)));
				}
				sql.append(") VALUES (").append("?, ".repeat(Math.max(names.size() - 1, 0))).append("?)");
				try
				{
					server.update(sql.toString(), values);
					keys.putLong(((Number) server.select("SELECT MAX(_ROWID_) FROM " + table()).get(0)).longValue());
				}
				catch (SQLException e)
				{
					status.value = SERVER_ERROR;
				}
			}
			bookmarks.value = keys.array();
		}
	}

	@Override
	public void UpdateRecords(byte[] bookmarks, int bindKey, byte[][] numericMasks, double[][] numericValues,
			byte[][] missingValues, byte[][] characterMasks, String[][] characterValues, IntHolder status,
			LongSeqHolder statuses)
	{
		synchronized (server)
		{
			int count = bookmarks == null || bookmarks.length % BOOKMARK_LENGTH != 0 ? 0
					: bookmarks.length / BOOKMARK_LENGTH;
			statuses.value = new int[Math.max(count, 1)];
			for (int r = 0; r < count; r++)
			{
				List<String> names = new ArrayList<>();
				Object[] values = values(r, numericMasks, numericValues == null ? new double[0][] : numericValues,
						missingValues, characterMasks, characterValues, names);
				StringBuilder sql = new StringBuilder("UPDATE " + table() + " SET ");
				for (int i = 0; i < names.size(); i++)
				{
					sql.append(i == 0 ? "" : ", ").append(IOMServer.quote(names.get(i))).append(" = ?");
				}
				Object[] bound = Arrays.copyOf(values, values.length + 1);
				bound[values.length] = key(bookmarks, r);
				statuses.value[r] = write(names.isEmpty() ? "SELECT COUNT(*) FROM " + table() + " WHERE _ROWID_ = ?"
						: sql.append(" WHERE _ROWID_ = ?").toString(), bound, names.isEmpty());
			}
			finish(count, status, statuses);
		}
	}

	@Override
	public void DeleteRecords(byte[] bookmarks, IntHolder status, LongSeqHolder statuses)
	{
		synchronized (server)
		{
			int count = bookmarks == null || bookmarks.length % BOOKMARK_LENGTH != 0 ? 0
					: bookmarks.length / BOOKMARK_LENGTH;
			statuses.value = new int[Math.max(count, 1)];
			for (int r = 0; r < count; r++)
			{
				statuses.value[r] = write("DELETE FROM " + table() + " WHERE _ROWID_ = ?",
						new Object[] { key(bookmarks, r) }, false);
			}
			finish(count, status, statuses);
		}
	}

	/** Writes one record: 0 when done, 9 when there is no such record, 5 on any other failure. */
	private int write(String sql, Object[] values, boolean query)
	{
		if (!writable())
		{
			return SERVER_ERROR;
		}
		try
		{
			long done = query ? ((Number) server.select(sql, values).get(0)).longValue() : server.update(sql, values);
			return done == 0 ? RECORD_DELETED : OK;
		}
		catch (SQLException e)
		{
			return SERVER_ERROR;
		}
	}

	/** The call's status is 0 when every record succeeded, else the first record's failure. */
	private static void finish(int count, IntHolder status, LongSeqHolder statuses)
	{
		if (count == 0)
		{
			Arrays.fill(statuses.value, INVALID_BOOKMARK);
		}
		status.value = OK;
		for (int s : statuses.value)
		{
			status.value = status.value == OK ? s : status.value;
		}
	}

	private String table()
	{
		return IOMServer.quote(libref) + "." + IOMServer.quote(member);
	}

	@Override
	public IExtendedAttributes OpenExtendedAttributes(int flags, LongHolder count, IntHolder maxValueLength,
			int chunkSize, IntHolder chunkSizeUsed) throws NoAttributes, NotSupported, GenericError
	{
		synchronized (server)
		{
			if (held != null)
			{
				throw new NotSupported("A query's data set has no extended attributes");
			}
			if (closed)
			{
				throw new GenericError("The data set is closed");
			}
			ExtendedAttributes attributes = new ExtendedAttributes(server, this, (flags & ExtendedAttributes.UPDATE) != 0);
			count.value = attributes.count();
			if (count.value == 0 && !attributes.update)
			{
				throw new NoAttributes("The data set has no extended attributes");
			}
			maxValueLength.value = attributes.maxValueLength();
			chunkSizeUsed.value = chunkSize > 0 ? chunkSize : 32767;
			return attributes;
		}
	}

	@Override
	public void Close()
	{
		closed = true;
	}
}
