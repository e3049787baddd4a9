/*
 * Stand-in for the IOM interface IExtendedAttributeSearch of the workspace server's client library, which cannot be
 * had. The in-process stand-in server (package standin) implements it.
 */
package com.ralnoro.iom.SAS;

import org.omg.CORBA.LongHolder;

import com.ralnoro.iom.SAS.IExtendedAttributeSearchPackage.NoMoreAttributes;
import com.ralnoro.iom.SASIOMDefs.DoubleSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

public interface IExtendedAttributeSearch extends org.omg.CORBA.Object
{
	void CloseAttributeSearch() throws GenericError;

	/**
	 * Gives the next attributes found, with types 0x08 (character) or 0x10 (numeric); a numeric
	 * special missing value comes with its text ("." or ".A"). NoMoreAttributes when none are left.
	 */
	void GetNextAttributeSearch(StringSeqHolder names, LongSeqHolder nameLengths, StringSeqHolder columns,
			LongSeqHolder columnLengths, StringSeqHolder charValues, LongSeqHolder charLengths,
			DoubleSeqHolder numValues, OctetSeqHolder missing, LongSeqHolder types, LongHolder count)
			throws NoMoreAttributes, GenericError;
}
