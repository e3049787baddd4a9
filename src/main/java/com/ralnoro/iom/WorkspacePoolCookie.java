package com.ralnoro.iom;

import java.io.Serializable;

/**
 * The WorkspacePoolCookie class is the handle by which a WorkspaceFactory and
 * the WorkspacePoolDriver find their pool again. Each pool gets a cookie of
 * its own; a cookie equals only the cookies of the same pool, so it still
 * finds its pool after the factory that holds it has been serialized and
 * read back in the same virtual machine.
 * <p>
 * @see     		WorkspaceFactory
 * @see     		WorkspacePool
 */

public final class WorkspacePoolCookie implements Serializable {

private static long lastId=0;

private final long id;

/**
 * Creates the cookie of a new pool.
 * <p>
 * @param	pool	the pool that this cookie stands for.
 */
protected WorkspacePoolCookie(WorkspacePool pool)
{
	super();

	// The class lock gives each cookie a distinct id even when pools start concurrently. The first
	// id is 1.
	synchronized (WorkspacePoolCookie.class)
	{
		id=++lastId;
	}
}

public boolean equals(Object o)
{
	return (o instanceof WorkspacePoolCookie) && ((WorkspacePoolCookie)o).id==id;
}

public int hashCode()
{
	// This folds the high 32 bits into the low ones the same way Long.hashCode does, so equal ids
	// hash alike.
	return (int)(id^(id>>>32));
}

}
