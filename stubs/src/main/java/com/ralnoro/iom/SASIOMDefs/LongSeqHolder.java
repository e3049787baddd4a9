/*
 * Stand-in for the IOM holder LongSeqHolder of the workspace server's client library, which cannot be
 * had: it carries an out parameter's value.
 */
package com.ralnoro.iom.SASIOMDefs;

public final class LongSeqHolder
{
	public int[] value;
}
