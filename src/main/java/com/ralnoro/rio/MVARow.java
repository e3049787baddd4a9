package com.ralnoro.rio;

import java.util.Arrays;

/**
 * One row of a row cache: its bookmark, the value of each column (Double or String), the missing
 * flag of each column and, for a cache read in bind mode 0, the formatted value of each column.
 * The arrays given to a constructor are copied, because MVARowCache reuses them for the next row.
 */
class MVARow
{
	/**
	 * Shared with the cache or the caller when set through setBookmark, since that method does not
	 * copy it.
	 */
	private byte[] bookmark;
	private Object[] data;
	private boolean[] missing;
	/** null unless the row holds formatted values */
	private String[] formatted;
	/** Number of columns set so far */
	private int size;

	/**
	 * An empty row with room for columnCount columns; formatted values are kept when dual is true.
	 */
	MVARow(int columnCount, boolean dual)
	{
		data = new Object[columnCount];
		missing = new boolean[columnCount];
		formatted = dual ? new String[columnCount] : null;
		size = 0;
	}

	/**
	 * A copy of another row.
	 */
	MVARow(MVARow row)
	{
		this(row.bookmark, row.data, row.missing, row.formatted);
		size = row.size;
	}

	MVARow(byte[] bookmark, Object[] data, boolean[] missing, String[] formatted)
	{
		this.bookmark = (bookmark == null) ? null : bookmark.clone();
		this.data = data.clone();
		this.missing = missing.clone();
		this.formatted = (formatted == null) ? null : formatted.clone();
		// A row built from whole arrays counts every column as set.
		size = data.length;
	}

	/**
	 * Sets the value of a column, making room when the column lies past the row's end.
	 */
	void add(int column, Object value)
	{
		if (column >= data.length)
		{
			// Both arrays grow together so a column always has a missing flag, and the new slots
			// start as null and false.
			data = Arrays.copyOf(data, column + 1);
			missing = Arrays.copyOf(missing, column + 1);
			if (formatted != null)
			{
				// Grown only when the row already keeps formatted values.
				formatted = Arrays.copyOf(formatted, column + 1);
			}
		}
		data[column] = value;
		size = Math.max(size, column + 1);
	}

	byte[] getBookmark()
	{
		return bookmark;
	}

	void setBookmark(byte[] bookmark)
	{
		// The array is kept as given, unlike the constructors, which copy it.
		this.bookmark = bookmark;
	}

	Object getData(int column)
	{
		return data[column];
	}

	void setData(int column, Object value)
	{
		data[column] = value;
	}

	String getFormatted(int column)
	{
		// Rows read outside bind mode 0 hold no formatted values, so every column gives null.
		return (formatted == null) ? null : formatted[column];
	}

	boolean getMissing(int column)
	{
		return missing[column];
	}

	void setMissing(int column, boolean isMissing)
	{
		missing[column] = isMissing;
	}

	int size()
	{
		return size;
	}
}
