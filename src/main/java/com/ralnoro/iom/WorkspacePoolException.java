/*
 * Wraps failures for WorkspacePoolDriver callers, which receive each WorkspaceFactoryException
 * from the pool as its cause.
 */
package com.ralnoro.iom;

import com.ralnoro.net.util.WrapperException;

public class WorkspacePoolException extends WrapperException {
    public WorkspacePoolException() {
        super();
    }

    public WorkspacePoolException(String string) {
        super(string);
    }

    public WorkspacePoolException(String string, Throwable cause) {
        super(string, cause);
    }

    public WorkspacePoolException(Throwable cause) {
        super(cause);
    }
}
