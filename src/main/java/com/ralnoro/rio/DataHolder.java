package com.ralnoro.rio;

/**
 * One answer of IDataSet.ReadRecords as RIOUtil.readRecords hands it on: per row the character
 * values, the numeric values and their missing flags (127 = present), the bookmarks of all rows
 * packed end to end, and the read status (RIOUtil's EOF, BOF or AOK).
 */
class DataHolder
{
	public String[][] characterValues;
	public double[][] numericValues;
	public byte[][] missingNumericValues;
	public byte[] bookmarkArray;
	public int status;

	/**
	 * Number of rows the answer holds; 0 for none.
	 */
	static int rowCount(DataHolder data)
	{
		if (data == null)
		{
			return 0;
		}
		int characterRows = (data.characterValues == null) ? 0 : data.characterValues.length;
		int numericRows = (data.numericValues == null) ? 0 : data.numericValues.length;
		// The row count comes from the longer of the two arrays, and a null array counts as 0. For
		// example, 3 character rows and null numeric values give 3.
		return Math.max(characterRows, numericRows);
	}
}
