/*
 * Stand-in for the IOM interface IExtendedAttributes of the workspace server's client library, which cannot be
 * had. The in-process stand-in server (package standin) implements it.
 */
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SAS.IExtendedAttributesPackage.AttributeNameNeeded;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.AttributeTruncated;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.ColumnNameNeeded;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.DupColumnAttribute;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.DupTableAttribute;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.ExtendedAttributesError;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.ExtendedAttributesNameInvalid;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.InvalidAttrFlags;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.InvalidOpenMode;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.NoColumnAttribute;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.NoColumnAttributeUpdated;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.NoTableAttribute;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.NoTableAttributeUpdated;
import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IExtendedAttributes extends org.omg.CORBA.Object
{
	/**
	 * Adds an attribute of the column ("" for the data set): flag 0x08 a character value, 0x10 a
	 * numeric one, 0x100 replaces an attribute of the same name.
	 */
	void AddAttribute(String name, int nameLength, String column, int columnLength, String charValue,
			int charLength, double numValue, byte missing, int flags) throws ExtendedAttributesNameInvalid,
			ExtendedAttributesError, NoTableAttributeUpdated, NoColumnAttributeUpdated, DupColumnAttribute,
			AttributeNameNeeded, ColumnNameNeeded, AttributeTruncated, InvalidOpenMode, DupTableAttribute,
			InvalidAttrFlags, GenericError;

	void CloseExtendedAttributes(int flags) throws ExtendedAttributesError, GenericError;

	void DropAttribute(String name, int nameLength, String column, int columnLength, int flags)
			throws InvalidOpenMode, InvalidAttrFlags, ExtendedAttributesError, NoTableAttribute, NoColumnAttribute,
			GenericError;

	/** Searches the attributes of the column ("" for the data set), count at a time. */
	IExtendedAttributeSearch OpenAttributeSearch(String column, int columnLength, int flags, int count)
			throws InvalidAttrFlags, ExtendedAttributesError, GenericError;
}
