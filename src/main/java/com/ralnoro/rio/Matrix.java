package com.ralnoro.rio;

/**
 * Rows to insert with one IDataSet.AddRecords call: per row the numeric values, their missing
 * flags (127 = present, 32 = missing) and the character values, each in column order.
 */
class Matrix
{
	private final double[][] numericValues;
	private final byte[][] missingNumericValues;
	private final String[][] characterValues;

	/**
	 * The three arrays are kept as given, not copied, so changes the caller makes after
	 * construction reach the AddRecords call.
	 */
	Matrix(double[][] numericValues, byte[][] missingNumericValues, String[][] characterValues)
	{
		this.numericValues = numericValues;
		this.missingNumericValues = missingNumericValues;
		this.characterValues = characterValues;
	}

	double[][] getNumericValuesForInsert()
	{
		return numericValues;
	}

	byte[][] getMissingNumericValuesForInsert()
	{
		return missingNumericValues;
	}

	String[][] getCharacterValuesForInsert()
	{
		return characterValues;
	}
}
