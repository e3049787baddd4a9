/*
 * Stand-in for the maker's thread helper, which cannot be had: it makes a daemon thread of the
 * runnable in the group given.
 */
package com.ralnoro.net.util;

public final class Security
{
	private Security()
	{
	}

	public static Thread createThread(ThreadGroup group, Runnable runnable, String name)
	{
		Thread thread = name == null ? new Thread(group, runnable) : new Thread(group, runnable, name);
		thread.setDaemon(true);
		return thread;
	}
}
