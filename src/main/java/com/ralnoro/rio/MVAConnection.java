package com.ralnoro.rio;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.iom.SAS.IDataService;
import com.ralnoro.iom.SAS.IWorkspace;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

/**
 * The concrete MVA implementation of a java.sql.Connection that provides access to a JDBC driver.
 *
 * @see java.sql.Connection
 */

public class MVAConnection implements java.sql.Connection {

    /**
     * Scope used to advertise that the MVAConnection attribute is visible within the Workspace Pool. Please see the javadocs for
     * the SASScope annotation for more details.
     */
    @SASScope
    /**
     * Represents the maximum number of prepared statements that the MVAConnection can handle. MVA code does not throw an
     * exception when more prepared statements are created.
     */
    public static final int XHRSQPRECS = 100;
    /** The SAS SQL statement to set UNDO_POLICY to NONE. */
    private final static String UNDO = "RESET UNDO_POLICY = NONE";
    /** The JDBC connection url. */
    private final String url;
    /** A flag representing the state of the connection. */
    private boolean closed;
    /** A list of active Statements belonging to a connection. */
    private final CopyOnWriteArrayList<MVAStatement> statementList = new CopyOnWriteArrayList<MVAStatement>();
    /** The first SQLWarning for this Connection. */
    private SQLWarning warnings;
    /** The Scroll type of ResultSet created from this connection. */
    protected int resultSetType = ResultSet.TYPE_FORWARD_ONLY;
    /** The concurrency type of the ResultSet created from this connection. */
    protected int resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;
    /** An RIO object to access the SAS server. */
    private final RIOUtil rioUtil;
    /** Connection properties. */
    private final MVAConnectionProperties mvaConnProps;
    /** JDBC DatabaseMetaData, only create when/if needed. */
    private DatabaseMetaData metaData;
    /** True when getMetaData answers from the LDAP directory named by the connection properties. */
    private boolean ldapDbmd = false;
    static final private Logger logger = Logger.getLogger(MVAConnection.class);

    private static final AtomicLong connectionCounter = new AtomicLong();
    /**
     * Each connection takes the next value of a shared counter when it is created, so the first
     * connection in the JVM is "1", the next "2", and so on. This id appears in every log prefix
     * below.
     */
    final String idForLogger = String.valueOf(connectionCounter.incrementAndGet());
    /**
     * Per-connection counter, kept separate from the JVM-wide connectionCounter so that numbering
     * here is local to this connection.
     */
    final AtomicLong statementCounter = new AtomicLong();

    // prefixes for the log messages
    private final String logPrefix = "conn(" + idForLogger + ")";

    /**
     * The log prefixes are built once per instance because idForLogger is fixed at construction.
     * For connection 3, logClose is "conn(3)#close".
     */
    private final String logClose = logPrefix + "#close";
    private final String rioUtilLayout = logPrefix + ": RioUtil";
    private final String sasDataServiceLayout = logPrefix + ": sasDataService";
    private final String sasWorkspaceLayout = logPrefix + ": sasWorkspace";
    private final String logCreateStatement = logPrefix + "#createStatement";
    private final String logCommit = logPrefix + "#commit";
    private final String logRollback = logPrefix + "#rollback";
    private final String logPrepareCall = logPrefix + "#prepareCall";
    private final String logPrepareStatement = logPrefix + "#prepareStatement";

    /**
     * Constructor. Creates a MVAConnection object for communication with a SAS/IOM JDBC server.
     *
     * @param url The database connection URL.
     * @param info A list of arbitrary string tag/value pairs as connection arguments, commonly used to specify the user and
     *        password for the connection.
     * @throws SQLException If any issues occur connecting to the server.
     */
    public MVAConnection(final String url, final Properties info) throws SQLException {
        // convert the passed in Properties object into a MVAConnectionProperties object
        mvaConnProps = new MVAConnectionProperties(info, url);
        setLdapDbmd(mvaConnProps.getProperties());
        // Only this constructor records a URL. The other constructors leave it null, which is what
        // getUrl reports for them.
        this.url = url;

        // upon creating the object, connect to the SAS/IOM JDBC server
        rioUtil = new RIOUtil(mvaConnProps);

        // collect any warning generated during the construction of the mvaConnectionProperties
        SQLWarning sqlw = mvaConnProps.getWarnings();
        // At this point warnings is still null, so the first branch is taken. setNextWarning
        // appends to the end of an existing chain rather than replacing its head.
        if (sqlw != null) {
            if (warnings == null) {
                warnings = sqlw;
            }
            else {
                warnings.setNextWarning(sqlw);
            }
        }

        // collect warnings
        // - these warnings will have been collected into rioUtil during
        // construction of the rioUtil object
        sqlw = rioUtil.getWarnings();
        if (sqlw != null) {
            if (warnings == null) {
                warnings = sqlw;
            }
            else {
                warnings.setNextWarning(sqlw);
            }
            // The RIOUtil warnings are cleared after copying them. executeUndoPolicyNoneStatement
            // reads rioUtil.getWarnings again, and without this clear the construction warnings
            // would be chained a second time.
            rioUtil.clearWarnings();
        }

        // issue the RESET UNDO_POLICY=NONE statement immediately following
        // the connection to turn off undo policy for all SQL statements;
        // on failure the server connection opened above is disconnected
        try {
            executeUndoPolicyNoneStatement();
        } catch (SQLException e) {
            try {
                rioUtil.disconnect();
            } catch (SQLException e2) {
                // the undo failure is the one reported
            }
            throw e;
        }

        // output all connection properties when TRACE is enabled
        if (logger.isTraceEnabled()) {
            // With TRACE on, every property is logged, including defaulted ones. They are still
            // written with logger.info, and the INFO branch below is then skipped.
            Properties props = mvaConnProps.getProperties();
            Enumeration<?> e = props.propertyNames();
            while (e.hasMoreElements()) {
                String propertyName = (String) e.nextElement();
                String propertyValue = props.getProperty(propertyName);
                // hide the password
                if (propertyName.equalsIgnoreCase("password") && !propertyValue.isEmpty()) {
                    propertyValue = "xxxxxxxx";
                }
                logger.info(logPrefix + ":  " + propertyName + "=" + propertyValue);
            }
        }
        // otherwise output non-defaulted connection properties at the INFO level
        else if (logger.isInfoEnabled()) {

            // output the url to which we are connecting with the INFO level logger
            // The URL is logged only on the INFO path. Under TRACE, only the properties are
            // written.
            logger.info(logPrefix + ": URL=" + url);

            // output the non-defaulted connection properties at the INFO level
            for (Map.Entry<Object, Object> entry : MVAConnectionProperties.getNonDefaultProperties(mvaConnProps).entrySet()) {
                String propertyName = (String) entry.getKey();
                String propertyValue = (String) entry.getValue();
                // hide the password
                if (propertyName.equalsIgnoreCase("password") && !propertyValue.isEmpty()) {
                    propertyValue = "xxxxxxxx";
                }
                logger.info(logPrefix + ":  " + propertyName + "=" + propertyValue);
            }
        }
    }

    /**
     * Constructor. Creates a MVAConnection object for communication with a SAS Pooled Workspace.
     *
     * @param sasDataService The IOM data service object
     * @param info A list of arbitrary string tag/value pairs as connection arguments, commonly the user and password for the
     *        connection.
     * @throws SQLException If any issues occur connecting to the server.
     */
    public MVAConnection(final IDataService sasDataService, final Properties info) throws SQLException {
        this.url = null;
        // This constructor calls MVAConnectionProperties without a URL, so properties come only
        // from info.
        mvaConnProps = new MVAConnectionProperties(info);
        setLdapDbmd(mvaConnProps.getProperties());

        // collect any warning generated during the construction of the mvaConnectionProperties
        SQLWarning sqlw = mvaConnProps.getWarnings();
        if (sqlw != null) {
            if (warnings == null) {
                warnings = sqlw;
            }
            else {
                warnings.setNextWarning(sqlw);
            }
        }

        // Creating the RIOUtil and running the undo statement share one try. Any failure in
        // either, checked or unchecked, is reported as MVAConnection_error with the cause
        // attached.
        try {
            rioUtil = new RIOUtil(sasDataService, mvaConnProps);

            // issue the RESET UNDO_POLICY=NONE statement immediately following
            // the connection to turn off undo policy for all SQL statements
            executeUndoPolicyNoneStatement();
        } catch (Exception e) {
            throw new MVASQLException(MessageCode.MVAConnection_error, e);
        }

        // output connection properties at the INFO level
        if (logger.isInfoEnabled()) {
            // Only the header naming the connection source is logged here, not a URL.
            logger.info(sasDataServiceLayout);

            for (Map.Entry<Object, Object> entry : MVAConnectionProperties.getNonDefaultProperties(mvaConnProps).entrySet()) {
                String propertyName = (String) entry.getKey();
                String propertyValue = (String) entry.getValue();
                // hide the password
                if (propertyName.equalsIgnoreCase("password") && !propertyValue.isEmpty()) {
                    propertyValue = "xxxxxxxx";
                }
                logger.info(logPrefix + ":  " + propertyName + "=" + propertyValue);
            }
        }

    }

    /**
     * Constructor. Creates a MVAConnection object for communication with a SAS Pooled Workspace.
     *
     * @param sasWorkspace The IOM workspace object.
     * @param info A list of arbitrary string tag/value pairs as connection arguments, commonly the user and password for the
     *        connection.
     * @throws SQLException If any issues occur connecting to the server.
     */
    public MVAConnection(final IWorkspace sasWorkspace, final Properties info) throws SQLException {
        this.url = null;
        mvaConnProps = new MVAConnectionProperties(info);
        setLdapDbmd(mvaConnProps.getProperties());

        // A null workspace is rejected before a RIOUtil is built. Unlike the other constructors,
        // warnings from mvaConnProps are not collected into this connection.
        if (sasWorkspace == null) {
            throw new MVASQLException(MessageCode.MVAConnection_error);
        }

        try {
            rioUtil = new RIOUtil(sasWorkspace, mvaConnProps);

            // issue the RESET UNDO_POLICY=NONE statement immediately following
            // the connection to turn off undo policy for all SQL statements
            executeUndoPolicyNoneStatement();
        } catch (Exception e) {
            throw new MVASQLException(MessageCode.MVAConnection_error, e);
        }

        // output connection properties at the INFO level
        if (logger.isInfoEnabled()) {
            logger.info(sasWorkspaceLayout);

            for (Map.Entry<Object, Object> entry : MVAConnectionProperties.getNonDefaultProperties(mvaConnProps).entrySet()) {
                String propertyName = (String) entry.getKey();
                String propertyValue = (String) entry.getValue();
                // hide the password
                if (propertyName.equalsIgnoreCase("password") && !propertyValue.isEmpty()) {
                    propertyValue = "xxxxxxxx";
                }
                logger.info(logPrefix + ":  " + propertyName + "=" + propertyValue);
            }
        }

    }

    /**
     * Constructor. Creates a MVAConnection object from an existing RIOUtil object.
     */
    public MVAConnection(final RIOUtil util, final Properties info) throws SQLException {
        this.url = null;
        mvaConnProps = new MVAConnectionProperties(info);
        setLdapDbmd(mvaConnProps.getProperties());

        try {
            // The caller's RIOUtil is used as given. close() on this connection disconnects it, so
            // it should not be shared with another live owner.
            this.rioUtil = util;

            // issue the RESET UNDO_POLICY=NONE statement immediately following
            // the connection to turn off undo policy for all SQL statements
            executeUndoPolicyNoneStatement();
        } catch (Exception e) {
            throw new MVASQLException(MessageCode.MVAConnection_error, e);
        }

        // output connection properties at the INFO level
        if (logger.isInfoEnabled()) {

            // This path logs every property, including defaulted ones, not just the non-default
            // set.
            logger.info(rioUtilLayout);

            // output the connection properties at the INFO level
            Properties props = mvaConnProps.getProperties();

            Enumeration<?> e = props.propertyNames();
            while (e.hasMoreElements()) {
                String propertyName = (String) e.nextElement();
                String propertyValue = props.getProperty(propertyName);
                // hide the password
                if (propertyName.equalsIgnoreCase("password") && !propertyValue.isEmpty()) {
                    propertyValue = "xxxxxxxx";
                }
                logger.info(logPrefix + ":  " + propertyName + "=" + propertyValue);
            }

        }

    }

    /**
     * Statements of this connection can use this id to tie their own log lines back to the
     * connection.
     */
    public String getIdForLogger() {
        return idForLogger;
    }

    /**
     * Creates a statement for initiating queries on this connection.
     *
     * @return A Statement.
     * @throws SQLException If the Connection is closed, or an issue occurs creating the Statement.
     */
    @Override
    public synchronized Statement createStatement() throws SQLException {
        // The start time is taken before the closed check, so the logged time covers statement
        // construction only when the call succeeds.
        long startTime = System.nanoTime();
        // A closed connection refuses new statements. Without this check a statement would be
        // bound to a disconnected RIOUtil.
        if (closed) {
            throw new MVASQLException(MessageCode.MVAConnection_createStatementError);
        }

        MVAStatement statement = new MVAStatement(this);

        // output diagnostics about the statement
        if (logger.isInfoEnabled()) {
            long elapsedNanos = System.nanoTime() - startTime;
            // Nanoseconds are converted to seconds. For example, 2,345,000 ns gives 0.002345 s,
            // which the default DecimalFormat prints as "0.002".
            double elapsedSeconds = elapsedNanos / 1000000000.0;
            DecimalFormat formatter = new DecimalFormat();

            // The logged type and concurrency are the connection-level values. They were last set
            // by one of the overloads that take rsType and rsConcurrency, or left at the
            // forward-only, read-only defaults.
            logger.info(logCreateStatement + " type=" + getTypeName(resultSetType) + ", concur="
                    + getConcurrencyName(resultSetConcurrency) + "; created statement " + statement.getIdForLogger() + "; time= "
                    + formatter.format(elapsedSeconds) + " secs");
        }

        // Tracking the statement lets commit() release its resources and close() close it. The
        // statement is added only after construction succeeded.
        statementList.add(statement);

        return statement;
    }

    /**
     * Creates a PreparedStatement for pushing SQL statements to the DBMS for execution. Question marks can be used in the
     * statement to allow parameter (column) values to be added to the statement for evaluation when the prepared statement is
     * executed.
     *
     * @param sql A valid SQL statement to be executed.
     * @return A PreparedStatement for executing the SQL call with or without parameters.
     * @throws java.sql.SQLException If the Connection is closed, the String is invalid or any issues occur when creating the
     *         PreparedStatement.
     * @see java.sql.PreparedStatement
     */
    @Override
    public synchronized PreparedStatement prepareStatement(final String sql) throws SQLException {

        long startTime = System.nanoTime();
        // The closed check comes first, so no MVAPreparedStatement is built on a disconnected
        // connection.
        if(closed) {
            throw new MVASQLException(MessageCode.MVAConnection_prepareStatementError);
        }
        MVAPreparedStatement prepstatement = new MVAPreparedStatement(this, sql);
        // The prepared statement is registered before logging, so commit() and close() reach it
        // even if logging throws.
        statementList.add(prepstatement);

        // output diagnostics about the prepared statement
        if (logger.isInfoEnabled()) {
            long elapsedNanos = System.nanoTime() - startTime;
            double elapsedSeconds = elapsedNanos / 1000000000.0;
            DecimalFormat formatter = new DecimalFormat();

            logger.info(logPrepareStatement + " sql=" + sql + "; prepared statement " + prepstatement.getIdForLogger()
                    + "; time= " + formatter.format(elapsedSeconds) + " secs");
        }

        return prepstatement;
    }

    /**
     * Creates a CallableStatement to enable execution of a PROC SQL statement. Question marks can be used in the statement
     * string to designate parameters to be set/assigned.
     *
     * @param sql A valid SQL statement, containing valid SQL syntax, to be executed.
     * @throws SQLException If the statement is not valid, or any issues occur when creating the CallableStatement.
     * @return A CallableStatement object to provide access to a PROC SQL statement.
     * @see java.sql.CallableStatement
     */
    @Override
    public CallableStatement prepareCall(final String sql) throws SQLException {
        if (logger.isDebugEnabled()) {
            // The message is gated on DEBUG but written at INFO level.
            logger.info(logPrepareCall + " " + sql);
        }
        // Callable statements are not added to statementList, so commit() and close() do not reach
        // them through this connection.
        return new MVACallableStatement(this, sql);
    }

    /**
     * A transformation of a string containing a valid SQL statement into a string of valid syntax within the underlying DBMS.
     * Currently, this is a No-Op and the string is returned as-is.
     *
     * @param sql The SQL statement to be checked.
     * @return The string containing valid DBMS syntax.
     * @throws SQLException Never happens.
     */
    @Override
    public String nativeSQL(final String sql) throws SQLException {
        // SQL text is passed through unchanged. For example, "select * from t" comes back exactly
        // as given.
        return sql;
    }

    /**
     * Enables or disables autocommit behavior. Disabling autocommit is not supported.
     *
     * @param autoCommit True if wish to enable autocommit, false otherwise.
     * @throws SQLException If <code>autoCommit</code> is false, since AUTOCOMMIT=NO cannot be set.
     */
    @Override
    public void setAutoCommit(final boolean autoCommit) throws SQLException {
        // Only a request to turn autocommit off is rejected. true is accepted and changes nothing,
        // since the connection always behaves as autocommit.
        if (!autoCommit) {
            throw new MVASQLExceptionUnsupported(MessageCode.MVAConnection_transactionError);
        }

        /* NO-OP */
    }

    /**
     * Gets the current autocommit setting. This feature is not supported.
     *
     * @return If autocommit is enabled it always returns true.
     * @throws SQLException Never happens.
     */
    @Override
    public boolean getAutoCommit() throws SQLException {
        // This matches setAutoCommit, which never allows autocommit to be disabled.
        return true;
    }

    /**
     * Performs an explicit commit of pending statements. This feature is not supported. <p>
     *
     * The resources of each statement created from this connection are closed.
     *
     * @throws SQLException If an issue occurs closing the statement resources.
     */
    @Override
    public synchronized void commit() throws SQLException {
        // There is no transaction to commit. The only effect is to release each tracked
        // statement's resources.
        if (logger.isDebugEnabled()) {
            logger.debug(logCommit);
        }

        // clear the results of each statement created from this connection
        for (MVAStatement statement : statementList) {
            // Iteration is over a CopyOnWriteArrayList snapshot, so a statement that deregisters
            // itself here does not disturb the loop.
            statement.closeResources();
        }
    }

    /**
     * Performs an explicit rollback of pending statements. This feature is not supported.
     *
     * @throws SQLException ALWAYS in order to indicate feature is not supported.
     */
    @Override
    public void rollback() throws SQLException {
        if (logger.isDebugEnabled()) {
            logger.debug(logRollback);
        }
        // Rollback always fails, even when no work is pending, because the connection has no
        // transactions.
        throw new MVASQLExceptionUnsupported(MessageCode.MVAConnection_transactionError);
    }

    /**
     * Closes the Connection, cleaning up the underlying resources it maintains. All statements created from this connection
     * are closed first, then the server connection is disconnected.
     *
     * @throws SQLException If an issue occurs closing the IOM Connection or if an issue occurs with resources associated with
     *         the Connection.
     */
    @Override
    public synchronized void close() throws SQLException {
        if (logger.isInfoEnabled()) {
            // This is logged on every call, including repeat calls on an already closed
            // connection.
            logger.info(logClose);
        }
        try {
            // close each statement before closing the connection.
            for (MVAStatement statement : statementList) {
                // The statements are closed before the server is disconnected, so each one can
                // still reach the server while it cleans up. The snapshot iterator tolerates
                // statements removing themselves through deleteStatement.
                statement.close();
            }
            // Clear the list of references held to each statement to allow garbage collection of the statement objects
            statementList.clear();
            // The server is disconnected only once. A second close() only walks the already
            // emptied list. closed is set after disconnect, so if disconnect throws, the flag
            // stays false and a later close() tries again.
            if(!closed) {
                rioUtil.disconnect();
                closed = true;
            }
        } catch (final Exception e) {
            // Any failure, from a statement or from disconnect, is reported as
            // MVAConnection_closeError with the cause attached.
            throw new MVASQLException(MessageCode.MVAConnection_closeError, e);
        }
    }

    /**
     * Checks to see if the Connection has been closed. This result is determined by the state of the connection.
     *
     * @throws SQLException Never happens.
     *
     * @return true if the Connection is closed, false if open.
     */
    @Override
    public boolean isClosed() throws SQLException {
        // This reports only the local flag; the server is not contacted. A dropped server link
        // still reads as open until close() runs.
        return closed;
    }

    /**
     * Gets a DatabaseMetaData object for examining the structure of the database, the database server, and the server
     * capabilities.
     *
     * @return A DatabaseMetaData object.
     * @throws SQLException If the Connection is not open.
     * @see java.sql.DatabaseMetaData
     */
    @Override
    public synchronized DatabaseMetaData getMetaData() throws SQLException {
        if (closed) {
            // The closed check comes before the cache, so even a cached metadata object is not
            // handed out after close().
            throw new MVASQLException(MessageCode.MVAConnection_closed);
        } else if (metaData == null) {
            // The metadata object is created lazily on first request and reused for the rest of
            // the connection's life.
            // The "ldapDbmd" property chooses the LDAP directory as its source.
            if (ldapDbmd) {
                metaData = new LDAPDatabaseMetaData(this, mvaConnProps.getProperties());
            } else {
                metaData = new MVADatabaseMetaData(this);
            }
        }

        return metaData;
    }

    /**
     * Reads the "ldapDbmd" property, which makes getMetaData answer from an LDAP directory.
     *
     * @param info The connection properties.
     */
    private void setLdapDbmd(final Properties info) {
        this.ldapDbmd = Boolean.parseBoolean(info.getProperty("ldapDbmd"));
    }

    /**
     * Tells whether database metadata comes from an LDAP directory.
     *
     * @return The value of the "ldapDbmd" property.
     */
    protected boolean getLdapDbmd() {
        return ldapDbmd;
    }

    /**
     * Configures the Connection for read-only mode. This feature is not supported. <p>
     *
     * No action taken.
     *
     * @param readOnly If true read-only mode is allowed, otherwise read-write mode is allowed.
     * @throws SQLException Never happens.
     */
    @Override
    public void setReadOnly(final boolean readOnly) throws SQLException {
        /* NO-OP */
    }

    /**
     * Determines if the Connection is read-only. This feature is not supported. <p>
     *
     * Always returns false.
     *
     * @return false The Connection is never reported as read only.
     * @throws SQLException Never happens.
     */
    @Override
    public boolean isReadOnly() throws SQLException {
        return false;
    }

    /**
     * Sets the catalog used for the database session. This feature is not supported; no action is taken.
     *
     * @param catalog The name of the initial catalog to be used for the database session
     * @throws SQLException If the Connection is closed.
     */
    @Override
    public void setCatalog(final String catalog) throws SQLException {
        // The catalog argument is ignored. Only the closed check has an effect.
        if (closed) {
            throw new MVASQLException(MessageCode.MVAConnection_closed);
        }
    }

    /**
     * Gets the catalog used for the database session. This feature is not supported; null is returned.
     *
     * @throws SQLException If the Connection is closed.
     */
    @Override
    public String getCatalog() throws SQLException {
        if (closed) {
            throw new MVASQLException(MessageCode.MVAConnection_closed);
        }
        // Null is returned on an open connection because catalogs are not supported.
        return null;
    }

    /**
     * Sets the transaction isolation level to the level specified in <code>level</code>. This feature is not supported.
     *
     * @param level The specified level of transaction being requested.
     * @throws SQLException if <code>level</code> is anything but Connection.TRANSACTION_NONE, or if the Connection is not open.
     */
    @Override
    public void setTransactionIsolation(final int level) throws SQLException {
        if (closed) {
            throw new MVASQLException(MessageCode.MVAConnection_closed);
        } else if (level != Connection.TRANSACTION_NONE) {
            throw new MVASQLExceptionUnsupported(MessageCode.MVAConnection_noTransactionsError);
        }
    }

    /**
     * Gets the current transaction isolation setting. This feature is not supported. <p>
     *
     * No transactions can be in effect, hence TRANSACTION_NONE is the level noted.
     *
     * @return Always returns TRANSACTION_NONE
     */
    @Override
    public int getTransactionIsolation() throws SQLException {
        return Connection.TRANSACTION_NONE;
    }

    /**
     * Allows an application to see if an SQLWarning object has occurred against this connection.
     *
     * @return If an SQLWarning object has occurred, then the first one in the chain is returned.
     * @throws SQLException Never happens.
     */
    @Override
    public SQLWarning getWarnings() throws SQLException {
        return warnings;
    }

    /**
     * Clears all warnings in the SQLWarning chain.
     *
     * @throws SQLException Never happens.
     */
    @Override
    public void clearWarnings() throws SQLException {
        // This drops the head of the chain, and with it every warning linked after it.
        warnings = null;
    }

    /**
     *
     * Creates a statement for initiating queries on this connection. Allows implementation dependent characteristics for the
     * statement. Unsupported values generate an SQLWarning and are replaced by supported ones.
     *
     * @param rsType Type of ResultSet. Supported types are ResultSet.TYPE_FORWARD_ONLY and ResultSet.TYPE_SCROLL_INSENSITIVE.
     * @param rsConcurrency The concurrency type requested for the connection. These can also be set on a statement but mismatches
     *        cause a SQLWarning. Supported types are ResultSet.CONCUR_READ_ONLY and CONCUR_UPDATEABLE
     * @return A Statement.
     * @throws SQLException If the Connection is closed, or an issue occurs creating the Statement.
     */
    @Override
    public synchronized Statement createStatement(final int rsType, final int rsConcurrency) throws SQLException {

        // accept forward-only and scroll-insensitive types as they are
        if (rsType == ResultSet.TYPE_FORWARD_ONLY || rsType == ResultSet.TYPE_SCROLL_INSENSITIVE) {
            // The accepted type is stored on the connection, not just on this statement. A later
            // no-argument createStatement() reports this value in its log line.
            this.resultSetType = rsType;
        }
        else if (rsType == ResultSet.TYPE_SCROLL_SENSITIVE) {
            // A scroll-sensitive request is downgraded to scroll-insensitive with a warning
            // instead of failing.
            generateWarning(MessageCode.MVAConnection_scrollTypesWarning);
            // convert scroll sensitive to scroll insensitive
            this.resultSetType = ResultSet.TYPE_SCROLL_INSENSITIVE;
        }
        else {
            // treat unknown types as forward-only
            generateWarning(MessageCode.MVAConnection_rsTypeWarning);
            // Any unrecognised type value, for example 0, falls back to forward-only with a
            // warning.
            this.resultSetType = ResultSet.TYPE_FORWARD_ONLY;
        }

        // accept read-only and updatable concurrency as they are
        if (rsConcurrency == ResultSet.CONCUR_UPDATABLE || rsConcurrency == ResultSet.CONCUR_READ_ONLY) {
            this.resultSetConcurrency = rsConcurrency;
        }
        else {
            // An unknown concurrency value falls back to read-only, and a warning is added to this
            // connection's chain.
            generateWarning(MessageCode.MVAConnection_concurrencyTypesWarning);
            this.resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;
        }

        // Monitors are reentrant, so calling the synchronized no-argument variant from here does
        // not block. The closed check happens there, after the type and concurrency have already
        // been stored.
        return createStatement();
    }

    /**
     *
     * Creates a PreparedStatement object that contains pre-compiled SQL statements. Allows implementation dependent
     * characteristics for the statement. Unsupported values generate an SQLWarning and are replaced by supported ones.
     *
     * @param sql The SQL statement to compile.
     * @param rsType Type of result set. Supported types are ResultSet.TYPE_FORWARD_ONLY and ResultSet.TYPE_SCROLL_INSENSITIVE.
     * @param rsConcurrency The concurrency type of the result set. Supported types are ResultSet.CONCUR_READ_ONLY and
     *        CONCUR_UPDATEABLE.
     * @return A PreparedStatement object
     * @throws SQLException if the Connection is closed or if any other issues occur
     */
    @Override
    public synchronized PreparedStatement prepareStatement(final String sql, final int rsType, final int rsConcurrency)
            throws SQLException {

        // accept forward-only and scroll-insensitive types as they are
        if (rsType == ResultSet.TYPE_FORWARD_ONLY || rsType == ResultSet.TYPE_SCROLL_INSENSITIVE) {
            this.resultSetType = rsType;
        }
        else if (rsType == ResultSet.TYPE_SCROLL_SENSITIVE) {
            generateWarning(MessageCode.MVAConnection_scrollTypesWarning);
            // convert scroll sensitive to scroll insensitive
            this.resultSetType = ResultSet.TYPE_SCROLL_INSENSITIVE;
        }
        else {
            generateWarning(MessageCode.MVAConnection_rsTypeWarning);
            this.resultSetType = ResultSet.TYPE_FORWARD_ONLY;
        }

        // accept read-only and updatable concurrency as they are
        if (rsConcurrency == ResultSet.CONCUR_READ_ONLY || rsConcurrency == ResultSet.CONCUR_UPDATABLE) {
            this.resultSetConcurrency = rsConcurrency;
        }
        else {
            generateWarning(MessageCode.MVAConnection_concurrencyTypesWarning);
            this.resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;
        }

        // The type and concurrency settings are stored before delegating. If the connection is
        // closed, the exception still comes after those fields have changed.
        return prepareStatement(sql);
    }

    /**
     *
     * Creates a CallableStatement object that contains pre-compiled SQL statements. Allows implementation dependent
     * characteristics for the statement. Unsupported values generate an SQLWarning and are replaced by supported ones.
     *
     * @param sql The SQL statement to compile.
     * @param rsType Type of ResultSet. Supported types are ResultSet.TYPE_FORWARD_ONLY and ResultSet.TYPE_SCROLL_INSENSITIVE
     * @param rsConcurrency The concurrency type requested for the connection. These can also be set on a statement but mismatches
     *        cause a SQLWarning. Supported types are ResultSet.CONCUR_READ_ONLY and CONCUR_UPDATEABLE
     * @throws SQLException if any issues occur when creating the call.
     * @return A CallableStatement object
     */
    @Override
    public CallableStatement prepareCall(final String sql, final int rsType, final int rsConcurrency) throws SQLException {

        // accept forward-only and scroll-insensitive types as they are
        if (rsType == ResultSet.TYPE_FORWARD_ONLY || rsType == ResultSet.TYPE_SCROLL_INSENSITIVE) {
            this.resultSetType = rsType;
        }
        else if (rsType == ResultSet.TYPE_SCROLL_SENSITIVE) {
            generateWarning(MessageCode.MVAConnection_scrollTypesWarning);
            // convert scroll sensitive to scroll insensitive
            this.resultSetType = ResultSet.TYPE_SCROLL_INSENSITIVE;
        }
        else {
            generateWarning(MessageCode.MVAConnection_rsTypeWarning);
            this.resultSetType = ResultSet.TYPE_FORWARD_ONLY;
        }

        // accept read-only and updatable concurrency as they are
        if (rsConcurrency == ResultSet.CONCUR_READ_ONLY || rsConcurrency == ResultSet.CONCUR_UPDATABLE) {
            this.resultSetConcurrency = rsConcurrency;
        }
        else {
            generateWarning(MessageCode.MVAConnection_concurrencyTypesWarning);
            this.resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;
        }
        // This method is not synchronized, unlike createStatement and prepareStatement, yet it
        // writes the same shared type and concurrency fields.
        return prepareCall(sql);
    }

    /**
     * Gets a Map of all Java types and their corresponding SQL data type names for inserting or retrieving objects in the
     * database. This feature is not supported.
     *
     * @return Throws an SQLException to indicate functionality is not supported
     * @throws SQLException (Recommended method to indicate a feature is not supported)
     */
    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        throw new MVASQLExceptionUnsupported();
    }

    /**
     * Driver-unique implementation of Map typemaps. Allows users-defined data to be stored in Strings. These strings can be used
     * by DBMS-specific methods for coding a result set. This feature is not supported.
     *
     * @param map A Map of strings designed for recording user-defined types in a DBMS
     * @throws SQLException methods always throw SQLException to indicate functionality is not supported
     */
    @Override
    public void setTypeMap(final Map<String, Class<?>> map) throws SQLException {
        throw new MVASQLExceptionUnsupported();
    }

    /**
     * Removes the passed statement from the internal list of statements.
     *
     * @param statement The statement to Remove.
     */
    void deleteStatement(@Nonnull final MVAStatement statement) {
        // This assert only runs when assertions are enabled. Otherwise, removing null or an
        // untracked statement simply leaves the list unchanged.
        assert statement != null;
        // Remove the statement from the list
        statementList.remove(statement);
    }

    /**
     * Gets the JDBC connection URL, or null if the connection was not created from a URL.
     */
    @SASScope
    protected String getUrl() {
        // Null for every connection built from an IDataService, IWorkspace or RIOUtil.
        return url;
    }

    /**
     * Execute the "reset undo_policy=none" statement at the server. The statement is not executed for foreign databases.
     *
     * @throws SQLException
     *             if a connection error occurs executing the query
     */

    private long executeUndoPolicyNoneStatement() throws SQLException {
        // This stays 0 when the statement is skipped, either because the undo policy is not
        // requested or because the database is foreign.
        long status = 0;

        try {
            boolean undoPolicyNone = mvaConnProps.isUndoPolicyNone();
            boolean foreignDbms = mvaConnProps.isForeignDatabase();

            // execute the "reset undo_policy=none" statement
            // - do not execute the statement for a foreign database
            if (undoPolicyNone && !foreignDbms) {
                // Runs once, right after connecting, so later SQL on this connection runs with the
                // undo policy off.
                status = rioUtil.executeUpdate(UNDO);

                // collect any warnings generated during execution
                SQLWarning w = rioUtil.getWarnings();
                // Warnings from the undo statement are appended to this connection's chain. The
                // rioUtil copy is not cleared here.
                if (w != null) {
                    if (warnings == null) {
                        warnings = w;
                    }
                    else {
                        warnings.setNextWarning(w);
                    }
                }

            }
        } catch (final Exception e) {
            // Any failure while running the undo statement is wrapped with this code. The
            // constructors then wrap it again as MVAConnection_error, except the URL constructor.
            throw new MVASQLException(MessageCode.MVAConnection_executeUndoPolicyError, e);
        }

        return (status);
    }

    /**
     * Generate a new warning and make it permanent by absorbing to existing warning chain.
     *
     * @param messageCode warning message code
     */
    private void generateWarning(final MessageCode messageCode) {
        // Each call adds a new warning at the end of the chain, so repeated unsupported requests
        // produce repeated warnings.
        SQLWarning w = new MVASQLWarning(messageCode);
        if (warnings == null) {
            warnings = w;
        }
        else {
            warnings.setNextWarning(w);
        }
    }

    /**
     * access rioUtil
     *
     * @return rioUtil object
     */
    protected RIOUtil getRioUtil() {
        return rioUtil;
    }

    /**
     *
     * Creates a Statement object that will generate ResultSet objects with the given type, concurrency, and holdability. This
     * method is the same as the <code>createStatement</code> method above, but it allows the default result set type,
     * concurrency, and holdability to be overridden.
     *
     * @param resultSetType Type of ResultSet. Supported types are ResultSet.TYPE_FORWARD_ONLY and
     *        ResultSet.TYPE_SCROLL_INSENSITIVE
     * @param resultSetConcurrency The concurrency type requested for the connection. These can also be set on a statement but
     *        mismatches cause a SQLWarning. Supported types are ResultSet.CONCUR_READ_ONLY and CONCUR_UPDATEABLE
     * @param resultSetHoldability The holdability. Only ResultSet.CLOSE_CURSORS_AT_COMMIT is supported.
     * @throws SQLException if the holdability is not supported or if a connection error occurs when creating
     *         the statement.
     * @return A Statement object.
     */
    @Override
    public Statement createStatement(final int resultSetType, final int resultSetConcurrency, final int resultSetHoldability)
            throws SQLException {
        // Holdability is checked first, so an unsupported holdability fails before the type and
        // concurrency fields are touched.
        if (resultSetHoldability != ResultSet.CLOSE_CURSORS_AT_COMMIT) {
            throw new MVASQLExceptionUnsupported();
        }
        return createStatement(resultSetType, resultSetConcurrency);
    }

    /**
     * Retrieves the current holdability of ResultSet objects created using this Connection object.
     *
     * @return The holdability, this always returns <code>ResultSet.CLOSE_CURSORS_AT_COMMIT</code>
     * @throws SQLException if the connection is closed
     */
    @Override
    public int getHoldability() throws SQLException {
        // Open connections always report CLOSE_CURSORS_AT_COMMIT, matching the only value
        // setHoldability accepts.
        if (closed) {
            throw new MVASQLException(MessageCode.MVAConnection_closed);
        }
        return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    /**
     * Creates a {@code CallableStatement} object that will generate {@code ResultSet} objects with the given type,
     * concurrency and holdability. This feature is not supported.
     *
     * @param sql a {@code String} object that is the SQL statement to be sent to the database; may contain one or more '?'
     *        parameters
     * @param resultSetType a result set type; one of ResultSet.TYPE_FORWARD_ONLY,
     *        ResultSet.TYPE_SCROLL_INSENSITIVE,or ResultSet.TYPE_SCROLL_SENSITIVE
     * @param resultSetConcurrency a concurrency type; one of ResultSet.CONCUR_READ_ONLY or ResultSet.CONCUR_UPDATABLE
     * @param resultSetHoldability one of the following {@code ResultSet} constants: ResultSet.HOLD_CURSORS_OVER_COMMIT or
     *        ResultSet.CLOSE_CURSORS_AT_COMMIT
     * @return never returns
     * @exception SQLException not supported
     */
    @Override
    public CallableStatement prepareCall(final String sql, final int resultSetType, final int resultSetConcurrency,
            final int resultSetHoldability) throws SQLException {
        // Unlike createStatement, this fails even when the holdability is CLOSE_CURSORS_AT_COMMIT.
        throw new MVASQLExceptionUnsupported();
    }

    /**
     * Creates a default {@code PreparedStatement} object that has the capability to retrieve auto-generated keys. This
     * feature is not supported.
     *
     * @param sql an SQL statement that may contain one or more '?' IN parameter placeholders
     * @param autoGeneratedKeys a flag indicating that auto-generated keys should be returned; one of
     *        {@code Statement.RETURN_GENERATED_KEYS} or {@code Statement.NO_GENERATED_KEYS} .
     * @return never returns
     * @exception SQLException not supported
     */
    @Override
    public PreparedStatement prepareStatement(final String sql, final int autoGeneratedKeys) throws SQLException {
        throw new MVASQLExceptionUnsupported();
    }

    /**
     * Creates a default {@code PreparedStatement} object that has the capability to retrieve auto-generated keys. This
     * feature is not supported.
     *
     * @param sql an SQL statement that may contain one or more '?' IN parameter placeholders
     * @return never returns
     * @exception SQLException not supported
     */
    @Override
    public PreparedStatement prepareStatement(final String sql, final int[] columnIndexes) throws SQLException {
        throw new MVASQLExceptionUnsupported();
    }

    /**
     * Creates a {@code PreparedStatement} object with the given type, concurrency and holdability. This feature is not
     * supported.
     *
     * @param sql an SQL statement that may contain one or more '?' IN parameter placeholders
     * @return never returns
     * @exception SQLException not supported
     */
    @Override
    public PreparedStatement prepareStatement(final String sql, final int resultSetType, final int resultSetConcurrency,
            final int resultSetHoldability) throws SQLException {
        // Unlike createStatement, this fails even when the holdability is CLOSE_CURSORS_AT_COMMIT.
        throw new MVASQLExceptionUnsupported();
    }

    /**
     * Creates a default {@code PreparedStatement} object that has the capability to retrieve auto-generated keys. This
     * feature is not supported.
     */
    @Override
    public PreparedStatement prepareStatement(final String sql, final String[] columnNames) throws SQLException {
        throw new MVASQLExceptionUnsupported();
    }

    /**
     * Removes the specified {@code Savepoint} and subsequent {@code Savepoint} objects from the current transaction. Any
     * reference to the savepoint after it have been removed will cause an {@code SQLException} to be thrown.
     *
     * @param savepoint the {@code Savepoint} object to be removed
     * @exception SQLException not supported
     */
    @Override
    public void releaseSavepoint(final Savepoint savepoint) throws SQLException {
        throw new MVASQLExceptionUnsupported();
    }

    /**
     * Undoes all changes made after the given {@code Savepoint} object was set.
     *
     * @param savepoint the {@code Savepoint} object to roll back to
     * @exception SQLException not supported
     */
    @Override
    public void rollback(final Savepoint savepoint) throws SQLException {
        throw new MVASQLExceptionUnsupported();
    }

    /**
     * Changes the default holdability of {@code ResultSet} objects created using this {@code Connection} object to the given
     * holdability. The default holdability of {@code ResultSet} objects can be be determined by invoking
     * {@link DatabaseMetaData#getResultSetHoldability}.
     *
     * @param holdability a {@code ResultSet} holdability constant; one of {@code ResultSet.HOLD_CURSORS_OVER_COMMIT} or
     *        {@code ResultSet.CLOSE_CURSORS_AT_COMMIT}
     * @exception SQLException if the holdability is anything but {@code ResultSet.CLOSE_CURSORS_AT_COMMIT}
     */
    @Override
    public void setHoldability(final int holdability) throws SQLException {
        // Setting CLOSE_CURSORS_AT_COMMIT is accepted but changes nothing, since it is already the
        // only holdability.
        if (holdability != ResultSet.CLOSE_CURSORS_AT_COMMIT) {
            throw new MVASQLExceptionUnsupported();
        }
    }

    /**
     * Creates an unnamed savepoint in the current transaction and returns the new {@code Savepoint} object that represents it.
     *
     * @return the new {@code Savepoint} object
     * @exception SQLException not supported
     */
    @Override
    public Savepoint setSavepoint() throws SQLException {
        throw new MVASQLExceptionUnsupported();
    }

    /**
     * Creates a savepoint with the given name in the current transaction and returns the new {@code Savepoint} object that
     * represents it.
     *
     * @param name a {@code String} containing the name of the savepoint
     * @return the new {@code Savepoint} object
     * @exception SQLException not supported
     */
    @Override
    public Savepoint setSavepoint(final String name) throws SQLException {
        throw new MVASQLExceptionUnsupported();
    }

    /**
     * Terminates the connection: it is closed with its statements.
     *
     * @param executor The executor the caller offers; the close runs on the calling thread.
     * @throws SQLException If an issue occurs closing the connection.
     */
    @Override
    public void abort(final Executor executor) throws SQLException {
        close();
    }

    /**
     * Gets the time the driver waits for a server answer. No limit is applied.
     *
     * @return Always 0, meaning no limit.
     * @throws SQLException If the Connection is closed.
     */
    @Override
    public int getNetworkTimeout() throws SQLException {
        if (closed) {
            throw new MVASQLException(MessageCode.MVAConnection_closed);
        }
        return 0;
    }

    /**
     * Sets the time the driver waits for a server answer. This feature is not supported.
     *
     * @param executor The executor for the timeout.
     * @param milliseconds The time to wait.
     * @exception SQLException not supported
     */
    @Override
    public void setNetworkTimeout(final Executor executor, final int milliseconds) throws SQLException {
        throw new MVASQLExceptionUnsupported();
    }

    /**
     * Gets the current schema. Like the catalog, it is not kept; null is returned.
     *
     * @return Always null.
     * @throws SQLException If the Connection is closed.
     */
    @Override
    public String getSchema() throws SQLException {
        if (closed) {
            throw new MVASQLException(MessageCode.MVAConnection_closed);
        }
        return null;
    }

    /**
     * Sets the current schema. Like the catalog, it is not kept; no action is taken.
     *
     * @param schema The schema name.
     * @throws SQLException If the Connection is closed.
     */
    @Override
    public void setSchema(final String schema) throws SQLException {
        if (closed) {
            throw new MVASQLException(MessageCode.MVAConnection_closed);
        }
    }

    /**
     * Package-private getter method to return the connection's associated MVA connection properties
     */
    @Nonnull
    MVAConnectionProperties getMVAConnectionProperties() {
        // This is checked only with assertions enabled. Every constructor assigns mvaConnProps
        // before anything else can fail.
        assert (mvaConnProps != null);
        return mvaConnProps;
    }


    /**
     * Constructs an object that implements the {@code Clob} interface. The object returned initially contains no data. The
     * {@code setAsciiStream}, {@code setCharacterStream} and {@code setString} methods of the {@code Clob} interface may be used
     * to add data to the {@code Clob}.
     *
     * @return An object that implements the {@code Clob} interface
     * @throws SQLException not supported
     *
     */
    @Override
    public Clob createClob() throws SQLException {
        throw new MVASQLExceptionUnsupported();
    }

    /**
     * Constructs an object that implements the {@code Blob} interface. The object returned initially contains no data. The
     * {@code setBinaryStream} and {@code setBytes} methods of the {@code Blob} interface may be used to add data to the
     * {@code Blob}.
     *
     * @return An object that implements the {@code Blob} interface
     * @throws SQLException not supported
     *
     */
    @Override
    public Blob createBlob() throws SQLException {
        throw new MVASQLExceptionUnsupported();
    }

    /**
     * Constructs an object that implements the {@code NClob} interface. The object returned initially contains no data. The
     * {@code setAsciiStream}, {@code setCharacterStream} and {@code setString} methods of the {@code NClob} interface may be
     * used to add data to the {@code NClob}.
     *
     * @return An object that implements the {@code NClob} interface
     * @throws SQLException not supported
     *
     */
    @Override
    public NClob createNClob() throws SQLException {
        throw new MVASQLExceptionUnsupported();
    }

    /**
     * Constructs an object that implements the {@code SQLXML} interface. The object returned initially contains no data. The
     * {@code createXmlStreamWriter} object and {@code setString} method of the {@code SQLXML} interface may be used to add data
     * to the {@code SQLXML} object.
     *
     * @return An object that implements the {@code SQLXML} interface
     * @throws SQLException not supported
     *
     */
    @Override
    public SQLXML createSQLXML() throws SQLException {
        throw new MVASQLExceptionUnsupported();
    }

    /**
     * Returns true if the connection is still valid. The DBMS version is queried on the connection to verify that the
     * connection is still valid.
     *
     * @param timeout The time in seconds to wait for the database operation used to validate the connection to complete. If the
     *        timeout period expires before the operation completes, this method returns false. A value of 0 indicates a timeout is
     *        not applied to the database operation.
     * @return true if the connection is valid, false otherwise
     * @throws SQLException Never happens.
     *
     */
    @Override
    public boolean isValid(final int timeout) throws SQLException {
        boolean valid = false;

        // A timeout of 0 runs the check on the caller's thread with no limit. It can block for as
        // long as the server takes to answer.
        if (timeout == 0) {
            // no timeout
            try {
                // Only an SQLException counts as invalid here. An unchecked exception from
                // getDBMSVersion propagates to the caller.
                rioUtil.getDBMSVersion();
                valid = true;
            } catch (SQLException e) {
                // allow exception to go so we return valid=false
            }
        }
        else {
            // allow timeout for returning
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // A new single-thread executor is created for every call that has a timeout.
            Future<Void> future = executor.submit(new ValidConnectionCheck(rioUtil));
            // The outcome is true only when the worker finishes without throwing within timeout
            // seconds. A timeout, an interrupt or a failed check all leave valid false.
            try {
                // get() waits for completion for designated timeout seconds
                future.get(timeout, TimeUnit.SECONDS);
                // got a valid Connection!
                valid = true;

            } catch (TimeoutException ex) {
                // could not return isValid() status before timeout --> invalid connection

            }

            catch (InterruptedException e) {
                // interrupted while waiting --> invalid connection; keep the interrupt status
                Thread.currentThread().interrupt();

            } catch (ExecutionException e) {
                // the check failed --> invalid connection

            } finally {
                // let the worker thread end once the check is done
                executor.shutdown();
            }
        }

        // Any path that did not reach a successful check returns false, never an exception.
        return valid;
    }

    /**
     * Utility class to encapsulate the check on whether connection is valid with a Callable and meant to execute asynchronously
     *
     */
    static class ValidConnectionCheck implements Callable<Void> {

        /** a RioUtil object holding the server connection */
        final RIOUtil rioUtil;

        /**
         * Create a Callable process
         *
         * @param rioUtil the RIOUtil used to query the server
         */
        public ValidConnectionCheck(final RIOUtil rioUtil) {
            // The worker shares this connection's RIOUtil and does not open a new link.
            this.rioUtil = rioUtil;
        }

        /**
         * Execute a simple query to validate a connection - call in separate Thread
         */
        @Override
        public Void call() throws Exception {
            // throws when the connection cannot be validated
            rioUtil.getDBMSVersion();
            // A Void Callable must return null. Success is signalled by returning at all.
            return null;
        }
    }

    /**
     * Sets the client info property specified by name to the value specified by value. This feature is not supported. <p>
     *
     * No exception is thrown.
     * No action taken.
     * SQLWarning is generated.
     *
     * @param name
     *            (required) the property name of the client info value to set
     * @param value
     *            (optional) the new value of the client info string
     * @throws SQLClientInfoException Never happens.
     */
    @Override
    public void setClientInfo(final String name, final String value) throws SQLClientInfoException {

        // The name is placed in the warning text. The value is ignored, so nothing is sent to the
        // server.
        SQLWarning sqlw = new MVASQLWarning(MessageCode.MVAConnection_setClientInfoNotSupported, name);

        if (warnings == null) {
            // Warnings build up across calls until clearWarnings() is called.
            warnings = sqlw;
        } else {
            warnings.setNextWarning(sqlw);
        }
    }

    /**
     * Sets the client info properties. This feature is not supported. <p>
     *
     * No exception is thrown.
     * No action taken.
     * One SQLWarning is generated per property name.
     *
     * @param properties
     *            (required) the properties given by key-value pairs
     * @throws SQLClientInfoException Never happens.
     */
    @Override
    public void setClientInfo(final Properties properties) throws SQLClientInfoException {

        for (Object o : properties.keySet()) {
            // The cast assumes every key is a String. A non-String key throws ClassCastException,
            // not SQLClientInfoException.
            // One warning is produced per key. Values are not read, so null is passed.
            setClientInfo((String) o, null);
        }
    }

    /**
     * Returns the value of the client info property specified by name. No client info properties are supported, so this
     * method always returns null.
     *
     * @param name The property name
     * @return Always null
     * @throws SQLException Never happens.
     */
    @Override
    public String getClientInfo(final String name) throws SQLException {
        // not supporting anything
        return null;
    }

    /**
     * Returns a list containing the name and current value of each client info property supported by the driver. No client
     * info properties are supported, so the list is always empty.
     *
     * @return An empty Properties object.
     * @throws SQLException Never happens.
     *
     */
    @Override
    public Properties getClientInfo() throws SQLException {
        // not supporting anything
        return new Properties();
    }

    /**
     * Factory method to create an Array object.
     * @param typeName The name of (a) a SQL structured type that is defined in the database or
     *                 (b) a Java type that will be used to construct the array.
     *                 If a Java type is specified, it is implementation defined which Java types are
     *                 supported. An SQLException is thrown if the specified typeName is not supported.
     * @param elements An array of Objects that contains the elements of the SQL Array object being
     *                 constructed.
     * @return An Array object whose elements map to the specified elements in payload parameter.
     * @throws SQLException always; this feature is not supported.
     */
    @Override
    public Array createArrayOf(final String typeName, final Object[] elements) throws SQLException {
        throw new MVASQLExceptionUnsupported();
    }

    /**
     * Factory method to query the database to create the corresponding Struct object.
     * @param typeName Typically typeName is the fully qualified SQL type name of the SQL object
     *                 being returned. It should also be possible to pass a Java type name if an
     *                 implementation provides a custom mapping for a Java type. It is implementation
     *                 defined how a Java type name would be recognised. This is similar to a database-mapped
     *                 type being passed into the PreparedStatement.setObject(int parameterIndex, Object x)
     *                 method. The implementation may simply pass this along as a parameter to a type
     *                 resolver facility (as is typical for a database-mapped type) or it may do special
     *                 processing in the case of a Java type. If the implementation does not support mapping
     *                 the specified typeName to a Java type to the Struct instantiation class and does
     *                 not support a type resolver facility, it should throw an SQLException.
     * @param attributes The attributes that populate the returned object.
     * @return A Struct object whose attributes are the same as the payload parameter.
     * @throws SQLException This method throws an SQLException indicating functionality is not supported
     */
    @Override
    public Struct createStruct(final String typeName, final Object[] attributes) throws SQLException {
        throw new MVASQLExceptionUnsupported();
    }

    /**
     * Returns an object that implements the given interface to allow access to non-standard methods, or standard
     * methods not exposed by the proxy. <p>
     * If the receiver implements the interface then the result is the receiver. Otherwise an
     * <code> java.sql.SQLException</code> is thrown.
     *
     * @param iface A Class defining an interface that the result must implement.
     * @return an object that implements the interface.
     * @throws java.sql.SQLException If <code>iface</code> is null or no object found that implements the interface
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface != null) {
            // Only this object itself can be returned. For example, Connection.class or
            // MVAConnection.class succeed, and any unrelated interface fails.
            if (iface.isAssignableFrom(getClass())) {
                return (T) this;
            } else {
                throw new MVASQLException(MessageCode.General_unwrapFail, iface.getName(), getClass().getName());
            }
        } else {
            throw new MVASQLException(MessageCode.General_unwrapFailInputParameterIsNull);
        }
    }

    /**
     * Returns true if this implements the interface argument. Returns false otherwise.
     * If this method returns true then calling <code>unwrap</code> with the same argument should succeed.
     *
     * @param iface a Class defining an interface.
     * @return true if this implements the interface.
     * @throws java.sql.SQLException If an error occurs while determining whether this is a wrapper
     * for an object with the given interface.
     */
    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {

        // This uses the same rule as unwrap, so a true result here means unwrap with the same
        // class returns this object.
        if (iface.isAssignableFrom(getClass())) {
            return true;
        }
        return false;
    }

    /** Convert a ResultSet type constant to a String for logging. */
    private String getTypeName(int rsType) {
        switch (rsType) {
        case ResultSet.TYPE_FORWARD_ONLY:
            return "TYPE_FORWARD_ONLY";
        case ResultSet.TYPE_SCROLL_INSENSITIVE:
            return "TYPE_SCROLL_INSENSITIVE";
        case ResultSet.TYPE_SCROLL_SENSITIVE:
            return "TYPE_SCROLL_SENSITIVE";
        default:
            // Values that are not standard ResultSet constants are logged as their number, for
            // example "0".
            return Integer.toString(rsType);
        }
    }

    /** Convert a ResultSet concurrency constant to a String for logging. */
    private String getConcurrencyName(int concur) {
        switch (concur) {
        case ResultSet.CONCUR_READ_ONLY:
            return "CONCUR_READ_ONLY";
        case ResultSet.CONCUR_UPDATABLE:
            return "CONCUR_UPDATABLE";
        default:
            // Values that are not standard ResultSet constants are logged as their number, for
            // example "0".
            return Integer.toString(concur);
        }
    }
}
