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
	IExtendedAttributes OpenExtendedAttributes(int mode, LongHolder chunkSize, IntHolder count, int flags,
			IntHolder status) throws NoAttributes, InvalidOpenMode, NotSupported, ExtendedAttributesError,
			GenericError;
}
