/*
 * Stand-in for the IOM interface IHostSystem of the workspace server's client library, which cannot be
 * had. The in-process stand-in server (package standin) implements it.
 */
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;

public interface IHostSystem extends org.omg.CORBA.Object
{
	/** Gives the product information, the server's version first, and the machine's information. */
	void GetInfo(StringSeqHolder productInfo, VariableArray2dOfStringHolder machineInfo) throws GenericError;
}
