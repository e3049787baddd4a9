/*
 * Stand-in of the IOM workspace server (see IOMServer): the extended attributes of a member and
 * its columns, opened through IDataSet_1_4.OpenExtendedAttributes. An attribute has a name and a
 * character value (flag 0x08) or a numeric value (flag 0x10) with a missing-value byte (0 or 127
 * for a number, otherwise the special missing value, given back as "." or ".A"-style text). The
 * column name "" means the member itself. Attributes are kept by the server at once; they can be
 * added and dropped only when opened with flag 0x02 (update), and adding an existing attribute
 * needs flag 0x100 (replace).
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.LongHolder;

import com.ralnoro.iom.SAS.IExtendedAttributeSearch;
import com.ralnoro.iom.SAS.IExtendedAttributes;
import com.ralnoro.iom.SAS.IExtendedAttributeSearchPackage.NoMoreAttributes;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.AttributeNameNeeded;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.DupColumnAttribute;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.DupTableAttribute;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.ExtendedAttributesError;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.InvalidAttrFlags;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.InvalidOpenMode;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.NoColumnAttribute;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.NoColumnAttributeUpdated;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.NoTableAttribute;
import com.ralnoro.iom.SASIOMDefs.DoubleSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

final class ExtendedAttributes extends IOMServer.Servant implements IExtendedAttributes
{
	/** Open flag: the attributes may be added and dropped. */
	static final int UPDATE = 0x02;
	/** Attribute flag: a character value. */
	static final int CHARACTER = 0x08;
	/** Attribute flag: a numeric value. */
	static final int NUMERIC = 0x10;
	/** Attribute flag: an attribute of the same name is replaced. */
	static final int REPLACE = 0x100;

	/** One attribute. */
	static final class Attribute
	{
		String column;
		String name;
		boolean numeric;
		String text;
		double number;
		byte missing;
	}

	private final IOMServer server;
	private final DataSet dataSet;
	final boolean update;
	private boolean closed;

	ExtendedAttributes(IOMServer server, DataSet dataSet, boolean update)
	{
		this.server = server;
		this.dataSet = dataSet;
		this.update = update;
	}

	/** The member's attributes by column. */
	private Map<String, Map<String, Attribute>> member()
	{
		return server.extendedAttributes.computeIfAbsent(dataSet.libref + "." + dataSet.member,
				k -> new LinkedHashMap<>());
	}

	int count()
	{
		int count = 0;
		for (Map<String, Attribute> attributes : member().values())
		{
			count += attributes.size();
		}
		return count;
	}

	int maxValueLength()
	{
		int length = 0;
		for (Map<String, Attribute> attributes : member().values())
		{
			for (Attribute a : attributes.values())
			{
				length = Math.max(length, a.text.length());
			}
		}
		return length;
	}

	/** A text cut to its given length. */
	private static String cut(String text, int length)
	{
		return text == null ? "" : length >= 0 && length < text.length() ? text.substring(0, length) : text;
	}

	/** The data set's name of a column, "" for the member, or null when there is no such column. */
	private String column(String name)
	{
		if (name.isEmpty())
		{
			return name;
		}
		for (IOMServer.Column c : dataSet.columns)
		{
			if (c.name.equalsIgnoreCase(name))
			{
				return c.name;
			}
		}
		return null;
	}

	private void check(boolean write) throws ExtendedAttributesError, InvalidOpenMode
	{
		if (closed)
		{
			throw new ExtendedAttributesError("The extended attributes are closed");
		}
		if (write && !update)
		{
			throw new InvalidOpenMode("The extended attributes are open for reading");
		}
	}

	@Override
	public void AddAttribute(String name, int nameLength, String column, int columnLength, String charValue,
			int charLength, double numValue, byte missing, int flags) throws ExtendedAttributesError,
			NoColumnAttributeUpdated, DupColumnAttribute, AttributeNameNeeded, InvalidOpenMode, DupTableAttribute,
			InvalidAttrFlags
	{
		synchronized (server)
		{
			check(true);
			Attribute a = new Attribute();
			a.name = cut(name, nameLength).trim();
			a.column = column(cut(column, columnLength).trim());
			int type = flags & (CHARACTER | NUMERIC);
			if (a.name.isEmpty())
			{
				throw new AttributeNameNeeded("An attribute needs a name");
			}
			if (type != CHARACTER && type != NUMERIC)
			{
				throw new InvalidAttrFlags("An attribute is either character (0x08) or numeric (0x10)");
			}
			if (a.column == null)
			{
				throw new NoColumnAttributeUpdated("No column " + column);
			}
			Map<String, Attribute> attributes = member().computeIfAbsent(a.column, k -> new LinkedHashMap<>());
			if (attributes.containsKey(a.name) && (flags & REPLACE) == 0)
			{
				if (a.column.isEmpty())
				{
					throw new DupTableAttribute(a.name);
				}
				throw new DupColumnAttribute(a.name);
			}
			a.numeric = type == NUMERIC;
			a.text = a.numeric ? "" : cut(charValue, charLength);
			a.number = a.numeric ? numValue : 0;
			a.missing = a.numeric ? missing : 0;
			attributes.put(a.name, a);
		}
	}

	@Override
	public void DropAttribute(String name, int nameLength, String column, int columnLength, int flags)
			throws InvalidOpenMode, ExtendedAttributesError, NoTableAttribute, NoColumnAttribute
	{
		synchronized (server)
		{
			check(true);
			String c = column(cut(column, columnLength).trim());
			Map<String, Attribute> attributes = c == null ? null : member().get(c);
			if (attributes == null || attributes.remove(cut(name, nameLength).trim()) == null)
			{
				if (c != null && c.isEmpty())
				{
					throw new NoTableAttribute(name);
				}
				throw new NoColumnAttribute(name);
			}
		}
	}

	@Override
	public IExtendedAttributeSearch OpenAttributeSearch(String column, int columnLength, int flags, int count)
			throws ExtendedAttributesError
	{
		synchronized (server)
		{
			try
			{
				check(false);
			}
			catch (InvalidOpenMode e)
			{
				throw new ExtendedAttributesError(e.getMessage());
			}
			String c = column(cut(column, columnLength).trim());
			Map<String, Attribute> attributes = c == null ? null : member().get(c);
			return new Search(attributes == null ? new ArrayList<>() : new ArrayList<>(attributes.values()), count);
		}
	}

	@Override
	public void CloseExtendedAttributes(int flags)
	{
		closed = true;
	}

	/** A search through the attributes of one column (or of the member), count at a time. */
	private static final class Search extends IOMServer.Servant implements IExtendedAttributeSearch
	{
		private final List<Attribute> found;
		private final int count;
		private int next;
		private boolean closed;

		Search(List<Attribute> found, int count)
		{
			this.found = found;
			this.count = count;
		}

		@Override
		public void GetNextAttributeSearch(StringSeqHolder names, LongSeqHolder nameLengths, StringSeqHolder columns,
				LongSeqHolder columnLengths, StringSeqHolder charValues, LongSeqHolder charLengths,
				DoubleSeqHolder numValues, OctetSeqHolder missing, LongSeqHolder types, LongHolder rows)
				throws NoMoreAttributes, GenericError
		{
			if (closed)
			{
				throw new GenericError("The attribute search is closed");
			}
			if (next >= found.size())
			{
				throw new NoMoreAttributes();
			}
			int n = Math.min(count > 0 ? count : found.size(), found.size() - next);
			names.value = new String[n];
			nameLengths.value = new int[n];
			columns.value = new String[n];
			columnLengths.value = new int[n];
			charValues.value = new String[n];
			charLengths.value = new int[n];
			numValues.value = new double[n];
			missing.value = new byte[n];
			types.value = new int[n];
			for (int i = 0; i < n; i++)
			{
				Attribute a = found.get(next++);
				names.value[i] = a.name;
				nameLengths.value[i] = a.name.length();
				columns.value[i] = a.column;
				columnLengths.value[i] = a.column.length();
				boolean special = a.numeric && a.missing != 0 && a.missing != IOMServer.PRESENT;
				charValues.value[i] = !special ? a.text
						: Character.isLetter(a.missing) || a.missing == '_' ? "." + (char) a.missing : ".";
				charLengths.value[i] = charValues.value[i].length();
				numValues.value[i] = a.number;
				missing.value[i] = a.missing;
				types.value[i] = a.numeric ? NUMERIC : CHARACTER;
			}
			rows.value = n;
		}

		@Override
		public void CloseAttributeSearch()
		{
			closed = true;
		}
	}
}
