package com.ralnoro.iom;

import com.ralnoro.net.util.RuntimeWrapperException;

/**
 * The WorkspaceFactoryException class is thrown when IWorkspaces are
 * not obtained in response to a request.
 *<p>
 * @see     com.ralnoro.iom.WorkspaceFactory
 */

public class WorkspaceFactoryException extends RuntimeWrapperException
{

/**
 * Construct throwing object with no message or cause.
 */
public WorkspaceFactoryException()
{
	super();
}

/**
 * Construct throwing object with message.
 */
public WorkspaceFactoryException(String s)
{
	// The message is passed to RuntimeWrapperException unchanged.
	super(s);
}

/**
 * Construct throwing object with message and cause. The cause must
 * be a Throwable.
 */
public WorkspaceFactoryException(String s,
								 Throwable cause)
{
	super(s,cause);
}

/**
 * Construct throwing object with cause only. The cause must be a
 * Throwable.
 */
public WorkspaceFactoryException(Throwable cause)
{
	// Used to wrap lower-level failures, such as ORB resolution errors, without adding a message.
	super(cause);
}

}
