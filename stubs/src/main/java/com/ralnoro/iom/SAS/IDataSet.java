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

public interface IDataSet extends org.omg.CORBA.Object
{
	void AddRecords(int count, double[][] numericValues, byte[][] missingValues, String[][] characterValues,
			OctetSeqHolder bookmarks, IntHolder status);

	void Close() throws GenericError, NoReplace;

	void DeleteRecords(byte[] bookmarks, IntHolder count, LongSeqHolder statuses);

	void GetColumnDefs(boolean[] which, IntHolder count, StringSeqHolder names, LongSeqHolder types,
			LongSeqHolder lengths, StringSeqHolder labels, StringSeqHolder formatNames, ShortSeqHolder formatLengths,
			ShortSeqHolder formatWidths, ShortSeqHolder formatDecimals, StringSeqHolder informatNames,
			ShortSeqHolder informatWidths, ShortSeqHolder informatDecimals, OctetSeqHolder flags)
			throws GenericError;

	void GetRecordCounts(IntHolder physical, IntHolder logical) throws GenericError;

	void LockRecord(int flags, int bindKey, byte[] bookmark, StringSeqHolder characterValues,
			DoubleSeqHolder numericValues, OctetSeqHolder missingValues);

	void ReadRecords(int flags, int bindKey, byte[] bookmark, int offset, int count,
			VariableArray2dOfStringHolder characterValues, VariableArray2dOfDoubleHolder numericValues,
			VariableArray2dOfOctetHolder missingValues, OctetSeqHolder bookmarks, IntHolder status)
			throws NoLock, NoDelete, NoRandomAccess, InvalidPosition, GenericError;

	void UpdateRecords(byte[] bookmarks, int count, byte[][] columnMasks, double[][] numericValues,
			byte[][] missingValues, byte[][] characterMasks, String[][] characterValues, IntHolder status,
			LongSeqHolder statuses);
}
