/*
 * Stand-in for the IOM interface ILibref of the workspace server's client library, which cannot be
 * had. The in-process stand-in server (package standin) implements it.
 */
package com.ralnoro.iom.SAS;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;

import com.ralnoro.iom.SAS.ILibrefPackage.InvalidName;
import com.ralnoro.iom.SAS.ILibrefPackage.NoMember;
import com.ralnoro.iom.SAS.ILibrefPackage.OpenMember;
import com.ralnoro.iom.SASIOMDefs.DateTimeHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface ILibref extends org.omg.CORBA.Object
{
	IDataSet CreateDataSet(int flags, String name, String options, String label, String[] names, String[] labels,
			int[] types, int[] lengths, String[] formatNames, short[] formatWidths, short[] formatDecimals,
			String[] informatNames, short[] informatWidths, short[] informatDecimals, IntHolder bookmarkLength)
			throws GenericError, NoReplace;

	void DeleteMember(String name, String type, String password) throws GenericError, InvalidPassword, NoMember,
			NoLock, OpenMember, InvalidName;

	IDataSet OpenDataSet(int flags, String name, String options, String[] passwords, StringHolder label,
			StringHolder type, DateTimeHolder created, DateTimeHolder modified, IntHolder recordLength,
			StringHolder compression, IntHolder bookmarkLength, IntHolder logicalRecordCount,
			IntHolder physicalRecordCount, IntHolder attributes) throws GenericError, InvalidPassword, NoMember;
}
