/*
 * Stand-in for the IOM interface IDataSet of the workspace server's client library, which cannot be
 * had. The in-process stand-in server (package standin) implements it.
 */
package com.ralnoro.iom.SAS;

import org.omg.CORBA.IntHolder;

import com.ralnoro.iom.SAS.IDataSetPackage.InvalidPosition;
import com.ralnoro.iom.SAS.IDataSetPackage.NoDelete;
import com.ralnoro.iom.SAS.IDataSetPackage.NoRandomAccess;
import com.ralnoro.iom.SASIOMDefs.DoubleSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;
import com.ralnoro.iom.SASIOMDefs.ShortSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfDoubleHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfOctetHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;

/**
 * A data set: the rows of a query or of an opened member. Values cross packed by kind: the
 * numbers of a row in column order with one missing-value byte each (127 = present, any other
 * byte = missing, the number then being NaN), and the character values in column order (a
 * missing one is blank). A bookmark names a row; a record's bookmark is bookmarkLength bytes and
 * the bookmarks of several records are given one after the other. Record statuses: 0 done,
 * 2 beginning of file, 3 end of file, 5 server error, 8 invalid bookmark, 9 record deleted.
 */
public interface IDataSet extends org.omg.CORBA.Object
{
	/** Adds one record per row of the values; bindKey 2 takes the numbers as numbers. */
	void AddRecords(int bindKey, double[][] numericValues, byte[][] missingValues, String[][] characterValues,
			OctetSeqHolder bookmarks, IntHolder status);

	void Close() throws GenericError, NoReplace;

	/** Deletes the records; status is 0 when all were deleted, statuses holds each record's. */
	void DeleteRecords(byte[] bookmarks, IntHolder status, LongSeqHolder statuses);

	/**
	 * Describes the columns chosen by which (all when it is empty): name, type (0 numeric,
	 * 1 character), length, label, the format's name, width, decimals and name length, and the
	 * informat's name, width and decimals.
	 */
	void GetColumnDefs(boolean[] which, IntHolder count, StringSeqHolder names, LongSeqHolder types,
			LongSeqHolder lengths, StringSeqHolder labels, StringSeqHolder formatNames, ShortSeqHolder formatWidths,
			ShortSeqHolder formatDecimals, ShortSeqHolder formatLengths, StringSeqHolder informatNames,
			ShortSeqHolder informatWidths, ShortSeqHolder informatDecimals, OctetSeqHolder sortedBy)
			throws GenericError;

	void GetRecordCounts(IntHolder logical, IntHolder physical) throws GenericError;

	/** Reads the record at the bookmark, its values packed as ReadRecords gives one row. */
	void LockRecord(int flags, int bindKey, byte[] bookmark, StringSeqHolder characterValues,
			DoubleSeqHolder numericValues, OctetSeqHolder missingValues);

	/**
	 * Reads up to |count| records, forward when count is positive and backward (the nearest first)
	 * when negative, starting offset records from: the bookmark when one is given; else the first
	 * record with flag 0x04, the last with flag 0x08; else, reading on, the record after the
	 * highest one the last read gave (or, backward after a backward read, the one before the
	 * lowest). bindKey 2 gives the character values, and the numbers; 3 gives every column as
	 * character values, numbers in their formats; 0 gives the character values followed by the
	 * formatted values of all columns. status is 3 when a forward read reached the end, 2 when a
	 * backward read reached the beginning, else 0.
	 */
	void ReadRecords(int flags, int bindKey, byte[] bookmark, int count, int offset,
			VariableArray2dOfStringHolder characterValues, VariableArray2dOfDoubleHolder numericValues,
			VariableArray2dOfOctetHolder missingValues, OctetSeqHolder bookmarks, IntHolder status)
			throws NoLock, NoDelete, NoRandomAccess, InvalidPosition, GenericError;

	/**
	 * Updates the records: an empty mask row takes all values of its kind, else the values whose
	 * mask byte is not 0.
	 */
	void UpdateRecords(byte[] bookmarks, int bindKey, byte[][] numericMasks, double[][] numericValues,
			byte[][] missingValues, byte[][] characterMasks, String[][] characterValues, IntHolder status,
			LongSeqHolder statuses);
}
