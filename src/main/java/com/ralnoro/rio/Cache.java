package com.ralnoro.rio;

import java.util.Vector;

/**
 * The rows held by a row cache, in cursor order. It is a Vector: setSize pads with null rows and
 * remove shifts the following rows down.
 */
class Cache<T> extends Vector<T>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Sets only the capacity; the cache starts with no rows.
	 */
	Cache(int initialCapacity)
	{
		super(initialCapacity);
	}
}
