/*
 * Stand-in for the IOM interface IDataSet_1_4 of the workspace server's client library, which cannot be
 * had. The in-process stand-in server (package standin) implements it.
 */
package com.ralnoro.iom.SAS;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.LongHolder;

import com.ralnoro.iom.SAS.IDataSet_1_4Package.ExtendedAttributesError;
import com.ralnoro.iom.SAS.IDataSet_1_4Package.InvalidOpenMode;
import com.ralnoro.iom.SAS.IDataSet_1_4Package.NoAttributes;
import com.ralnoro.iom.SAS.IDataSet_1_4Package.NotSupported;
import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IDataSet_1_4 extends IDataSet
{
	/**
	 * Opens the extended attributes of an opened member, for reading or, with flag 0x02, for
	 * update; gives their number, the length of the longest value and the chunk size used.
	 * NoAttributes when opened for reading and there are none; NotSupported for a query's data set.
	 */
	IExtendedAttributes OpenExtendedAttributes(int flags, LongHolder count, IntHolder maxValueLength,
			int chunkSize, IntHolder chunkSizeUsed) throws NoAttributes, InvalidOpenMode, NotSupported, ExtendedAttributesError,
			GenericError;
}
