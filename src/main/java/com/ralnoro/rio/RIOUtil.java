/*
 * Runs SQL, table and record operations against a SAS server through the IOM remote interfaces. A
 * constructor gets a data service in one of three ways: from a supplied data service, from a
 * supplied workspace, or from a workspace it opens itself. It then connects to the configured DBMS
 * engine, assigns the configured librefs, and disconnects if any step fails. Queried and opened
 * data sets are kept in a map under their hash codes, and callers pass that code back to read,
 * write, describe, count or close them. Each lookup also makes that data set current for the
 * extended-attribute methods. Server warnings build up in one chain until it is cleared.
 */
package com.ralnoro.rio;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.iom.SAS.IDBMSConnection;
import com.ralnoro.iom.SAS.IDataService;
import com.ralnoro.iom.SAS.IDataServicePackage.InvalidEngine;
import com.ralnoro.iom.SAS.IDataServicePackage.NoLibrary;
import com.ralnoro.iom.SAS.IDataSet;
import com.ralnoro.iom.SAS.IDataSetPackage.InvalidPosition;
import com.ralnoro.iom.SAS.IDataSetPackage.NoDelete;
import com.ralnoro.iom.SAS.IDataSetPackage.NoRandomAccess;
import com.ralnoro.iom.SAS.IDataSet_1_4;
import com.ralnoro.iom.SAS.IDataSet_1_4Helper;
import com.ralnoro.iom.SAS.IDataSet_1_4Package.ExtendedAttributesError;
import com.ralnoro.iom.SAS.IDataSet_1_4Package.InvalidOpenMode;
import com.ralnoro.iom.SAS.IDataSet_1_4Package.NoAttributes;
import com.ralnoro.iom.SAS.IDataSet_1_4Package.NotSupported;
import com.ralnoro.iom.SAS.IExtendedAttributeSearch;
import com.ralnoro.iom.SAS.IExtendedAttributeSearchPackage.NoMoreAttributes;
import com.ralnoro.iom.SAS.IExtendedAttributes;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.AttributeNameNeeded;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.AttributeTruncated;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.ColumnNameNeeded;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.DupColumnAttribute;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.DupTableAttribute;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.ExtendedAttributesNameInvalid;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.InvalidAttrFlags;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.NoColumnAttribute;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.NoColumnAttributeUpdated;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.NoTableAttribute;
import com.ralnoro.iom.SAS.IExtendedAttributesPackage.NoTableAttributeUpdated;
import com.ralnoro.iom.SAS.IHostSystem;
import com.ralnoro.iom.SAS.ILibref;
import com.ralnoro.iom.SAS.ILibrefPackage.InvalidName;
import com.ralnoro.iom.SAS.ILibrefPackage.NoMember;
import com.ralnoro.iom.SAS.ILibrefPackage.OpenMember;
import com.ralnoro.iom.SAS.IUtilities;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.IWorkspaceHelper;
import com.ralnoro.iom.SAS.InvalidLName;
import com.ralnoro.iom.SAS.InvalidPName;
import com.ralnoro.iom.SAS.InvalidPassword;
import com.ralnoro.iom.SAS.LNameNoAssign;
import com.ralnoro.iom.SAS.NoAccessMethod;
import com.ralnoro.iom.SAS.NoLock;
import com.ralnoro.iom.SAS.NoReplace;
import com.ralnoro.iom.SASIOMDefs.DateTimeHolder;
import com.ralnoro.iom.SASIOMDefs.DoubleSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;
import com.ralnoro.iom.SASIOMDefs.ShortSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfDoubleHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfOctetHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;
import com.ralnoro.services.connection.BridgeServer;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.ConnectionFactoryManager;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.ManualConnectionFactoryConfiguration;
import com.ralnoro.services.connection.SecurityPackageCredential;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.annotation.Nullable;

import org.apache.log4j.Logger;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.LongHolder;
import org.omg.CORBA.NO_MEMORY;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.UserException;

/**
 * Class used to access the Remote IO (OMI, RIO, JRIO, CORBA, IOM, IOM/IDL) interface to SAS.
 */
@SASScope
public class RIOUtil
{

    /**
     * Workspace the data service came from. It is null when the object was built on a bare
     * IDataService. disconnect closes the workspace connection only when this is non-null and the
     * object opened the workspace itself.
     */
    @Nullable
    private final IWorkspace m_workspace;
    /**
     * Source of the DBMS connection, of libref lookups in useLibref, of libref assignment and of
     * the library list; every constructor sets it.
     */
    private final IDataService m_dataService;
    /**
     * Connection returned by ConnectToDBMS. Every SQL statement and query runs through it, and
     * disconnect disconnects and releases it.
     */
    private final IDBMSConnection m_connection;
    /**
     * Librefs assigned at construction from the connection properties, kept so that disconnect can
     * release each of them.
     */
    private final ArrayList<ILibref> m_librefList;
    /**
     * Connection settings read by the constructors, getWorkspace, getDBMSConnection and
     * getColumns, which takes the coerce-numeric choice from them.
     */
    private final MVAConnectionProperties mvaConnProps;
    /**
     * Libref handle last made active by deleteTable, createTable or openDataSet2; each of those
     * first releases the previous handle through releaseLibref.
     */
    private ILibref m_libref;
    /**
     * Data set most recently executed, opened or looked up by hash code. The extended-attribute
     * methods and getIDataSet act on whatever this holds, so the order of calls decides which data
     * set they touch.
     */
    private IDataSet m_dataSet;
    /**
     * Head of the warning chain built by the constructors and the statement methods. Each new
     * warning is appended with setNextWarning, so getWarnings returns them oldest first.
     */
    private SQLWarning warnings;
    /**
     * Registry of open data sets keyed by hashCode(); callers hold only the int key. Two data sets
     * with equal hash codes share one slot, with the later one replacing the earlier. close
     * removes the entry before closing the data set.
     */
    private final HashMap<Integer, IDataSet> dataMap = new HashMap<Integer, IDataSet>();
    /** return status indicating the the end of the dataset has been reached */
    private static final int EOF = -1;
    /** status of the last read: {@link #EOF}, {@link #BOF} or {@link #AOK} */
    private int m_status = RIOUtil.AOK;
    /** return status indicating the starting of the dataset has been reached */
    private static final int BOF = -2;
    /** return status indicating that the request is valid */
    private static final int AOK = -3;
    /**
     * True only when the third constructor opened the workspace itself; in that case disconnect
     * closes IOMcnxn.
     */
    private final boolean m_releaseWorkspaceOnExit;
    /**
     * Connection from the connection factory, set only by getWorkspace. It is package-visible, and
     * disconnect closes it when this object owns the workspace.
     */
    ConnectionInterface IOMcnxn;
    /** empty String ("") */
    private static final String EMPTY_STRING = "";
    /**
     * empty password as a String array
     */
    private static final String[] EMPTY_PASSWORD = {RIOUtil.EMPTY_STRING, RIOUtil.EMPTY_STRING, RIOUtil.EMPTY_STRING};

    /**
     * map between the integer status code returned from the server and a friendly string value for logging purposes
     */
    private static final Map<Integer, String> rioStatusStrValue;

    // Populate the status string map.
    static
    {
        // Names for read-status codes the server returns, used only in the readRecords trace
        // message; a code not listed here is logged as UNKNOWN_STATUS.
        HashMap<Integer, String> _rioStatusStrValue = new HashMap<Integer, String>();
        _rioStatusStrValue.put(0, "S_OK");
        _rioStatusStrValue.put(2, "W_BegOfFile");
        _rioStatusStrValue.put(3, "W_EndOfFile");
        _rioStatusStrValue.put(4, "W_PathNotFound");
        _rioStatusStrValue.put(6, "E_RecordLocked");
        _rioStatusStrValue.put(7, "E_InvalidCellValue");
        _rioStatusStrValue.put(8, "E_InvalidBookmark");
        _rioStatusStrValue.put(9, "E_RecDeleted");
        _rioStatusStrValue.put(10, "W_FileNotFound");

        // Wrapped as unmodifiable so the shared static map cannot change after class loading.
        rioStatusStrValue = Collections.unmodifiableMap(_rioStatusStrValue);

    }

    /**
     * extended attributes
     */
    private IExtendedAttributes _attrs = null;

    /**
     * Extended-attribute calls log through this at debug and trace level, and readRecords logs
     * each batch at trace level.
     */
    private static final Logger logger = Logger.getLogger(RIOUtil.class);

    private static final String className = RIOUtil.class.getSimpleName();
    /**
     * Format arguments, in order: hash code, rows received (the length of the character-value
     * array), row offset, status name and rows requested.
     */
    private static final String readRecordsLayout = className
            + ".readRecords hash %d, read %3d rows, offset %3d, status= %s; %3d rows requested";
    /**
     * Takes the flags in hex, then the attribute count, the maximum value length, and the
     * requested and granted chunk sizes.
     */
    private static final String openXaLayout = className
            + ".openExtendedAttributes iFlags=0x%x, oNumAttrs=%d, oMaxValLen=%d, iChunkSize=%d, oChunkSize=%d";

    /**
     * Shown in the readRecords trace when the status code has no entry in rioStatusStrValue.
     */
    private static final String UNKNOWN_STATUS = "UNKNOWN STATUS";

    // Extended attribute logging methods
    private static final String getAttrLayout = className + ".getAttributes()";
    /**
     * The layouts from here down trace each step of the attribute search in getAttributes; the D,
     * M and S variants print a numeric, missing or character value.
     */
    private static final String getAttrSearchLayout = className
            + "  IExtendedAttributes::OpenAttributeSearch() -- columnName=%s, flags=0x%x, rowsRequested=%d";
    private static final String getAttrNextLayout = className
            + "  IExtendedAttributes::GetNextAttributeSearch() -- rowsReturned=%d";
    private static final String getAttrNextFlagsLayout = className
            + "  IExtendedAttributes::GetNextAttributeSearch() -- oFlags=0x%x";
    private static final String getAttrNextValueDLayout = className
            + "  IExtendedAttributes::GetNextAttributeSearch() -- '%s', %f";
    private static final String getAttrNextValueMLayout = className
            + "  IExtendedAttributes::GetNextAttributeSearch() -- '%s', 0x%x";
    private static final String getAttrNextValueSLayout = className
            + "  IExtendedAttributes::GetNextAttributeSearch() -- '%s', '%s'";
    private static final String getAttrNextValueULayout = className
            + "  IExtendedAttributes::GetNextAttributeSearch() -- unknown value skipped";
    private static final String getAttrNextDoneLayout = className
            + "  IExtendedAttributes::GetNextAttributeSearch() -- no more attributes";

    /**
     * Layouts used by setAttributes, one for each kind of value it can send.
     */
    private static final String setAttrLayout = className + ".setAttributes()";
    private static final String setAttrAddSLayout = className
            + "  IExtendedAttributes::AddAttribute() -- '%s', '%s': flag=0x%x";
    private static final String setAttrAddDLayout = className
            + "  IExtendedAttributes::AddAttribute() -- '%s', %f: flag=0x%x";
    private static final String setAttrAddMLayout = className
            + "  IExtendedAttributes::AddAttribute() -- '%s', 0x%x: flag=0x%x";
    private static final String setAttrAddULayout = className
            + "  IExtendedAttributes::AddAttribute() -- unknown value skipped";

    /**
     * Layouts used by dropAttributes; the last two are logged at info level when an attribute to
     * be dropped does not exist.
     */
    private static final String dropAttrLayout = className + ".dropAttributes()";
    private static final String dropAttrNameLayout = className + "  IExtendedAttributes::DropAttribute() -- '%s': flag=0x%x";
    private static final String dropAttrDSLayout = className + "  Cannot drop '%s'.  Data set attribute does not exist.";
    private static final String dropAttrColLayout = className
            + "  Cannot drop '%s' on column %s.  Column attribute does not exist.";

    /**
     * Used by closeExtendedAttributes, which logs these errors at debug level instead of throwing
     * them.
     */
    private static final String closeXaLayout = className + ".close() -- ExtendedAttributesError thrown: %s";
    private static final String closeGenericLayout = className + ".close() -- GenericError thrown: %s";

    /**
     * Creates a RIOUtil on an existing {@link IDataService}; no workspace is released on disconnect.
     *
     * @param ids {@link IDataService}
     * @param mvaConnectionProperties {@link MVAConnectionProperties}
     * @throws SQLException
     */
    RIOUtil(IDataService ids, MVAConnectionProperties mvaConnectionProperties) throws SQLException
    {
        // No workspace is held here, but getDBMSVersion still reaches one through
        // m_dataService.Parent().
        m_workspace = null;
        m_releaseWorkspaceOnExit = false;
        mvaConnProps = mvaConnectionProperties;

        m_dataService = ids;

        try
        {
            // The DBMS connect runs before libref assignment, so if the connect fails there are no
            // librefs to release. A warning from either step is added to the chain.
            m_connection = getDBMSConnection(m_dataService);

            m_librefList = assignLibrefs(mvaConnProps.getLibrefs());
        }
        catch (SQLException e)
        {
            try
            {
                // Best-effort cleanup of whatever was set up before the failure. A second error
                // from disconnect is dropped so the original exception reaches the caller.
                disconnect();
            }
            catch (SQLException e2)
            {
                // ignore
            }
            throw e;
        }
        catch (RuntimeException e)
        {
            try
            {
                disconnect();
            }
            catch (SQLException e2)
            {
                // ignore
            }
            // Runtime errors, such as CORBA system exceptions, are wrapped as a failure to
            // establish the connection.
            throw new MVASQLException(MessageCode.RIOUtil_connectionUnableToEstablish, e);
        }
    }

    /**
     * Creates a RIOUtil on an existing {@link IWorkspace}; the workspace is not released on disconnect.
     *
     * @param iw {@link IWorkspace}
     * @param mvaConnectionProperties {@link MVAConnectionProperties}
     * @throws SQLException
     */
    RIOUtil(IWorkspace iw, MVAConnectionProperties mvaConnectionProperties) throws SQLException
    {
        m_workspace = iw;
        m_releaseWorkspaceOnExit = false;
        mvaConnProps = mvaConnectionProperties;

        try
        {

            // The data service comes from the supplied workspace, which this object never closes
            // because m_releaseWorkspaceOnExit is false.
            m_dataService = m_workspace.DataService();

            m_connection = getDBMSConnection(m_dataService);

            m_librefList = assignLibrefs(mvaConnProps.getLibrefs());
        }
        catch (SQLException e)
        {
            try
            {
                disconnect();
            }
            catch (SQLException e2)
            {
                // ignore
            }
            throw e;
        }
        catch (RuntimeException e)
        {
            try
            {
                disconnect();
            }
            catch (SQLException e2)
            {
                // ignore
            }
            throw new MVASQLException(MessageCode.RIOUtil_connectionUnableToEstablish, e);
        }
    }

    /**
     * Creates a RIOUtil that opens its own workspace connection, which is closed on disconnect.
     *
     *
     * @param mvaConnProperties - {@link MVAConnectionProperties} with connection properties specified.
     * @throws SQLException
     */
    RIOUtil(MVAConnectionProperties mvaConnProperties) throws SQLException
    {
        mvaConnProps = mvaConnProperties;

        try
        {
            // Opens a new workspace connection through the connection factory; getWorkspace also
            // stores that connection in IOMcnxn.
            m_workspace = getWorkspace();
            // Set only after getWorkspace returns, so the workspace is marked as owned only once
            // it exists.
            m_releaseWorkspaceOnExit = true;

            m_dataService = m_workspace.DataService();

            m_connection = getDBMSConnection(m_dataService);

            m_librefList = assignLibrefs(mvaConnProps.getLibrefs());
        }
        catch (SQLException e)
        {
            try
            {
                disconnect();
            }
            catch (SQLException e2)
            {
                    // ignore
            }
            throw e;
        }
        catch (RuntimeException e)
        {
            try
            {
                disconnect();
            }
            catch (SQLException e2)
            {
                    // ignore
            }
            throw new MVASQLException(MessageCode.RIOUtil_connectionUnableToEstablish, e);
        }
    }

    /**
     * Creates a RIOUtil on an existing {@link IDataService} from raw connection properties.
     *
     */

    protected RIOUtil(IDataService ids, Properties properties) throws SQLException
    {
        // Builds the connection settings from raw properties; otherwise this behaves like the
        // IDataService constructor.
        mvaConnProps = new MVAConnectionProperties(properties);
        m_workspace = null;
        m_releaseWorkspaceOnExit = false;

        m_dataService = ids;

        try
        {
            m_connection = getDBMSConnection(m_dataService);

            m_librefList = assignLibrefs(mvaConnProps.getLibrefs());
        }
        catch (SQLException e)
        {
            try
            {
                disconnect();
            }
            catch (SQLException e2)
            {
                    // ignore
            }
            throw e;
        }
        catch (RuntimeException e)
        {
            try
            {
                disconnect();
            }
            catch (SQLException e2)
            {
                    // ignore
            }
            throw new MVASQLException(MessageCode.RIOUtil_connectionUnableToEstablish, e);
        }
    }

    /**
     * Get the SAS product version.
     *
     * @return String containing server version
     *
     * @throws MVASQLException when an unexpected underlying exception occurs
     *
     */
    public String getDBMSVersion() throws MVASQLException
    {
        try
        {

            // Walks from the data service up to its workspace and then down to the host-system
            // utility, so this works for objects built without a workspace too.
            IWorkspace sasWorkspace = m_dataService.Parent();

            IUtilities sasUtilities = sasWorkspace.Utilities();

            IHostSystem hostSystem = sasUtilities.HostSystem();

            StringSeqHolder systemInfoHolder = new StringSeqHolder();

            VariableArray2dOfStringHolder machineInfoHolder = new VariableArray2dOfStringHolder();

            // Fills a system-info sequence and a machine-info table; only the first system-info
            // entry is used.
            hostSystem.GetInfo(systemInfoHolder, machineInfoHolder);

            // The intermediate handles are released in reverse order of acquisition (host system,
            // utilities, then workspace) before the version is returned.
            hostSystem._release();

            sasUtilities._release();

            sasWorkspace._release();

            //
            // The version is the first element of the product info array.
            return systemInfoHolder.value[0];

        }
        catch (GenericError e)
        {
            throw new MVASQLException(MessageCode.MVADatabaseMetaData_productVersionError, e);
        }
        catch (RuntimeException e)
        {
            // A dropped connection is reported separately. Any other runtime error, including an
            // empty info array, becomes a product-version error.
            if (e instanceof COMM_FAILURE)
            {
                throw new MVASQLException(MessageCode.RIOUtil_connectionFailure, e);
            }
            throw new MVASQLException(MessageCode.MVADatabaseMetaData_productVersionError, e);
        }
    }

    /**
     * executes a query which modifies or examines the database and returns an update count
     *
     * @param sql - the statement to execute
     * @return number of rows modified or examined
     * @throws SQLException - when an ExecuteStatement() fails
     */
    public int executeUpdate(String sql) throws SQLException
    {
        int updateCount = 0;
        SQLWarning warning = null;

        // Null or empty SQL is rejected before any server call.
        if (sql == null || sql.length() == 0)
        {
            throw new MVASQLException(MessageCode.MVAStatement_invalidQuery);
        }

        try
        {

            IntHolder rowCountHolder = new IntHolder();
            StringHolder warningHolder = new StringHolder();

            // The server fills the affected-row count and any warning text through the holders.
            m_connection.ExecuteStatement(sql, rowCountHolder, warningHolder);

            updateCount = rowCountHolder.value;

            String wtxt = warningHolder.value;

            // Only non-empty warning text becomes an MVASQLWarning, which is appended to the
            // chain.
            if (wtxt != null && wtxt.length() > 0)
            {
                warning = new MVASQLWarning(MessageCode.RIOUtil_generalWarning, wtxt);
                if (warnings == null)
                {
                    warnings = warning;
                }
                else
                {
                    warnings.setNextWarning(warning);
                }
            }

            return updateCount;

        }
        catch (GenericError e)
        {
            // A server-side error keeps the server's message and is given the
            // syntax-or-access-error SQL state.
            throw new MVASQLException(e.getMessage(), MVASQLState.SS_42000_SYNTAX_ACCESS_ERROR.ss(), e);
        }
        catch (RuntimeException e)
        {
            if (e instanceof COMM_FAILURE)
            {
                throw new MVASQLException(MessageCode.RIOUtil_connectionFailure, e);
            }
            throw new MVASQLException(e.getMessage(), MVASQLState.SS_42000_SYNTAX_ACCESS_ERROR.ss(), e);
        }
    }

    /**
     * executes a SQL Select statement. This returns a data set (virtual table in SAS). With the IO interfaces a data
     * set or view is passed back. This object allows for computed, virtual columns.
     *
     * @param sql
     * @param randomAccess - whether you want the dataset to support backward navigation through data
     * @return hashcode returned from temporary dataset for reading data after. -1 indicates no object currently open
     * @throws SQLException
     */
    public int executeQuery(String sql, boolean randomAccess) throws SQLException
    {

        SQLWarning warning = null;

        // With null SQL no query runs. The data set left in m_dataSet by an earlier call is
        // registered and returned again, or -1 is returned if there is none.
        if (sql != null)
        {
            try
            {
                IntHolder statusHolder = new IntHolder();
                IntHolder bookmarkLengthHolder = new IntHolder();
                StringHolder warningHolder = new StringHolder();

                // The result replaces m_dataSet; the bookmark-length and status outputs are not
                // used.
                m_dataSet = m_connection.ExecuteQuery(sql, randomAccess, bookmarkLengthHolder, statusHolder,
                        warningHolder);

                String wtxt = warningHolder.value;

                if (wtxt != null && wtxt.length() > 0)
                {
                    warning = new MVASQLWarning(MessageCode.RIOUtil_generalWarning, wtxt);
                    if (warnings == null)
                    {
                        warnings = warning;
                    }
                    else
                    {
                        warnings.setNextWarning(warning);
                    }
                }
            }
            catch (GenericError e)
            {
                throw new MVASQLException(MessageCode.MVAStatement_genericQueryError, e);
            }
            catch (RuntimeException e)
            {
                if (e instanceof COMM_FAILURE)
                {
                    throw new MVASQLException(MessageCode.RIOUtil_connectionFailure, e);
                }
                throw new MVASQLException(MessageCode.MVAStatement_genericQueryError, e);
            }
        }

        // register the current data set under its hash code

        if (m_dataSet != null)
        {
            // The returned key is the remote object's hashCode(); later calls pass it back to find
            // this data set in dataMap.
            int hashCode = m_dataSet.hashCode();
            dataMap.put(hashCode, m_dataSet);
            return hashCode;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Deletes a table from the given library
     *
     * @param tableName the name of the table to delete.
     * @throws SQLException
     */
    public void deleteTable(String libref, String tableName, String tableType, String alterPassword) throws SQLException
    {
        try
        {
            // make the libref active, releasing the previous handle.

            releaseLibref();
            // After this call the libref stays active in m_libref until the next releaseLibref.
            m_libref = useLibref(libref);

            // A null name, type or password is sent as an empty string, so no null reaches the
            // remote DeleteMember call.
            if (tableName == null)
            {
                tableName = "";
            }

            if (tableType == null)
            {
                tableType = "";
            }

            if (alterPassword == null)
            {
                alterPassword = "";
            }

            m_libref.DeleteMember(tableName, tableType, alterPassword);

        }
        catch (GenericError e)
        {
            // Each server exception maps to a message: a bad password and a missing member get
            // their own, and the rest share the delete-failure message.
            throw new MVASQLException(MessageCode.RIOUtil_deleteTableFail, e);
        }
        catch (InvalidPassword e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_invalidPassword, e);
        }
        catch (NoMember e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_tableNotFound, e);
        }
        catch (NoLock e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_deleteTableFail, e);
        }
        catch (OpenMember e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_deleteTableFail, e);
        }
        catch (InvalidName e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_deleteTableFail, e);
        }
        catch (RuntimeException e)
        {
            if (e instanceof COMM_FAILURE)
            {
                throw new MVASQLException(MessageCode.RIOUtil_connectionFailure, e);
            }
            throw new MVASQLException(MessageCode.RIOUtil_deleteTableFail, e);
        }
    }

    /**
     * Creates a table in the given library.
     *
     * @param libref The libref where the table is stored. Must be specified.
     * @param tableName the name of the table to create. Must be specified.
     * @param columns the columns of the table to create. Must be specified.
     * @return true when the table was created; failures are thrown as exceptions.
     * @deprecated use {@link com.ralnoro.iom.SAS.ILibref#CreateDataSet(int, String, String, String, String[], String[], int[], int[], String[], short[], short[], String[], short[], short[], IntHolder)}
     *             instead.
     */
    @Deprecated
    public boolean createTable(String libref, String tableName, Column[] columns, String options) throws SQLException
    {
        // The libref, table name and column array are checked before any server work.
        if (libref == null || libref.length() == 0)
        {
            throw new MVASQLException(MessageCode.MVAStatement_nullLibrefError);
        }
        if (tableName == null || tableName.length() == 0)
        {
            throw new MVASQLException(MessageCode.MVAStatement_nullTableNameError);
        }
        if (columns == null)
        {
            throw new MVASQLException(MessageCode.MVAStatement_nullArrayError);
        }

        // Column definitions are split into parallel arrays with one slot per column, the shape
        // CreateDataSet takes. A null column leaves its slots null or zero.
        int len = columns.length;
        String[] columnNames = new String[len];
        String[] columnLabels = new String[len];
        int[] columnTypes = new int[len];
        int[] columnLengths = new int[len];
        String[] columnFormatNames = new String[len];
        short[] columnFormatWidths = new short[len];
        short[] columnFormatDecimals = new short[len];
        String[] columnInformatNames = new String[len];
        short[] columnInformatWidths = new short[len];
        short[] columnInformatDecimals = new short[len];

        for (int i = 0; i < len; i++)
        {
            if (columns[i] != null)
            {
                columnNames[i] = columns[i].getName();
                columnLabels[i] = columns[i].getLabel();
                columnTypes[i] = columns[i].getSqlType();
                columnLengths[i] = columns[i].getLength();
                columnFormatNames[i] = columns[i].getFormatName();
                columnFormatWidths[i] = columns[i].getFormatWidth();
                columnFormatDecimals[i] = columns[i].getFormatDecimal();
                columnInformatNames[i] = columns[i].getInformatName();
                columnInformatWidths[i] = columns[i].getInformatWidth();
                columnInformatDecimals[i] = columns[i].getInformatDecimal();
            }
        }

        IntHolder bookmarkLengthHolder = new IntHolder();
        // The table is created with no flags and an empty data-set label.
        int flags = 0;
        String dataSetLabel = "";

        if (options == null)
        {
            options = "";
        }

        IDataSet dataSet = null;

        try
        {
            releaseLibref();
            m_libref = useLibref(libref);

            // CreateDataSet returns an open data set; the handle is needed only to close it below.
            dataSet = m_libref.CreateDataSet(flags, tableName, options, dataSetLabel, columnNames, columnLabels,
                    columnTypes, columnLengths, columnFormatNames, columnFormatWidths, columnFormatDecimals,
                    columnInformatNames, columnInformatWidths, columnInformatDecimals, bookmarkLengthHolder);
        }
        catch (GenericError e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_createTableFail, e);
        }
        catch (NoReplace e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_createTableFail, e);
        }
        catch (RuntimeException e)
        {
            if (e instanceof COMM_FAILURE)
            {
                throw new MVASQLException(MessageCode.RIOUtil_connectionFailure, e);
            }
            throw new MVASQLException(MessageCode.RIOUtil_createTableFail, e);
        }

        try
        {
            // The new data set is closed and released at once. Errors here are ignored because the
            // table already exists, and the method goes on to return true.
            if (dataSet != null)
            {
                dataSet.Close();
                dataSet._release();
                dataSet = null;
            }
        }
        // Can ignore exceptions at this point
        catch (GenericError e)
        {
            dataSet = null;
        }
        catch (NoReplace e)
        {
            dataSet = null;
        }
        catch (RuntimeException e)
        {
            if (e instanceof COMM_FAILURE)
            {
                dataSet = null;
            }
            else
            {
                dataSet = null;
            }
        }

        return true;
    }

    /**
     * Inserts data into the current ResultSet row using the IDataSet interface.
     *
     * @param hashCode
     * @param data is an \c Object[] made up of doubles and strings that will be inserted into the underlying data set
     * @param bindKey
     * @param columnTypes is an \c int array made up of sql types for the column. Just numbers not the entire sql type.
     * @return boolean on the success of the insert.
     * @throws SQLException thrown when accessing the IDataSet interface fails
     */
    public boolean insertRow(int hashCode, Object[] data, int bindKey, int[] columnTypes) throws SQLException
    {
        double[][] numericValuesForInsert; // [RecordNumber][NumericColumnNumber]
        String[][] characterValuesForInsert; // [RecordNumber][CharacterColumnNumber]
        byte[][] missingNumericValuesForInsert; // [RecordNumber][NumericColumnNumber]

        int i;
        int j;

        // Makes the looked-up data set current. An unknown hash code returns false without
        // contacting the server.
        m_dataSet = dataMap.get(hashCode);

        if (m_dataSet == null)
        {
            return false;
        }

        try
        {
            int numericValuesCount = 0;
            int characterValuesCount = 0;

            // The first pass counts columns: every type other than VARCHAR goes into the numeric
            // row, and VARCHAR goes into the character row.
            for (i = 0; i < data.length; i++)
            {
                if (columnTypes[i] != Types.VARCHAR)
                {
                    numericValuesCount = numericValuesCount + 1;
                }
                else
                {
                    characterValuesCount = characterValuesCount + 1;
                }
            }

            numericValuesForInsert = new double[1][numericValuesCount];

            characterValuesForInsert = new String[1][characterValuesCount];

            missingNumericValuesForInsert = new byte[1][numericValuesCount];

            //
            // Copy data
            //
            j = 0;
            // Numeric values must be Double objects. Each NaN gets missing code 32 and any other
            // value gets 127. For data {1.5, "a", NaN} with types {DOUBLE, VARCHAR, DOUBLE}, the
            // numeric row is [1.5, NaN], the missing row is [127, 32] and the character row is
            // ["a"].
            for (i = 0; i < data.length; i++)
            {
                if (columnTypes[i] != Types.VARCHAR)
                {
                    numericValuesForInsert[0][j] = ((Double) data[i]).doubleValue();
                    if (Double.isNaN(numericValuesForInsert[0][j]))
                    {
                        missingNumericValuesForInsert[0][j] = 32;
                    }
                    else
                    {
                        missingNumericValuesForInsert[0][j] = 127;
                    }
                    j++;
                }
            }

            j = 0;
            // The second pass keeps the character values in column order, with null becoming an
            // empty string.
            for (i = 0; i < data.length; i++)
            {
                if (columnTypes[i] == Types.VARCHAR)
                {
                    if (data[i] == null)
                    {
                        characterValuesForInsert[0][j] = "";
                    }
                    else
                    {
                        characterValuesForInsert[0][j] = data[i].toString();
                    }
                    j++;
                }
            }

            IntHolder statusHolder = new IntHolder();
            OctetSeqHolder bookmarksInsertHolder = new OctetSeqHolder();

            // Adds the single record built above; the returned bookmark is not used.
            m_dataSet.AddRecords(2, numericValuesForInsert, missingNumericValuesForInsert, characterValuesForInsert,
                    bookmarksInsertHolder, statusHolder);

            // Statuses 5, 6, 8 and 9 raise specific exceptions, which the catch below wraps again
            // as an insert failure. Any other non-zero status raises nothing, and true is
            // returned.
            if (statusHolder.value != 0) // 0 is success
            {
                switch (statusHolder.value)
                {
                case 5:
                    throw new MVASQLException(MessageCode.MVAResultSet_insertServerError);
                case 6:
                    throw new MVASQLException(MessageCode.MVAResultSet_recordLockedError);
                case 8:
                    throw new MVASQLException(MessageCode.MVAResultSet_recordBookmarkError);
                case 9:
                    throw new MVASQLException(MessageCode.MVAResultSet_recordDeletedError);
                }
            } // -- end if
        }
        catch (Exception se)
        {
            // Also catches a ClassCastException or NullPointerException from a numeric value that
            // is not a Double, so every failure surfaces as an insert failure.
            throw new MVASQLException(MessageCode.MVAResultSet_insertFailedError, se);
        }
        return true;
    }

    /**
     * Inserts data into the current ResultSet row using the IDataSet interface.
     *
     * @param hashCode
     * @param matrix the numeric, missing and character values that will be inserted into the underlying data set
     * @return boolean on the success of the insert.
     * @throws SQLException thrown when accessing the IDataSet interface fails
     */
    public boolean insertMultipleRows(int hashCode, Matrix matrix) throws SQLException
    {
        // Uses the same lookup rule as insertRow. The Matrix must already hold the numeric,
        // missing-code and character rows in the layout AddRecords takes.
        m_dataSet = dataMap.get(hashCode);

        if (m_dataSet == null)
        {
            return false;
        }

        try
        {
            IntHolder statusHolder = new IntHolder();
            OctetSeqHolder bookmarksInsertHolder = new OctetSeqHolder();

            m_dataSet.AddRecords(2, matrix.getNumericValuesForInsert(), matrix.getMissingNumericValuesForInsert(),
                    matrix.getCharacterValuesForInsert(), bookmarksInsertHolder, statusHolder);

            // Status handling matches insertRow, including the catch below wrapping these
            // exceptions again.
            if (statusHolder.value != 0) // 0 is success
            {
                switch (statusHolder.value)
                {
                case 5:
                    throw new MVASQLException(MessageCode.MVAResultSet_insertServerError);
                case 6:
                    throw new MVASQLException(MessageCode.MVAResultSet_recordLockedError);
                case 8:
                    throw new MVASQLException(MessageCode.MVAResultSet_recordBookmarkError);
                case 9:
                    throw new MVASQLException(MessageCode.MVAResultSet_recordDeletedError);
                }
            } // -- end if
        }
        catch (Exception se)
        {
            throw new MVASQLException(MessageCode.MVAResultSet_insertFailedError, se);
        }
        return true;
    }

    /**
     * Updates data into the current ResultSet row using the IDataSet interface.
     *
     * @param hashcode
     * @param data Object[] made up of doubles and strings that will be inserted into the underlying data set
     * @param bookmark the bookmark to be updated
     * @param bindKey
     * @param columnTypes int array made up of sql types for the column. Just numbers not the entire sql type.
     * @return boolean on the success of the update.
     * @throws SQLException thrown when accessing the IDataSet interface fails
     */
    public boolean updateRow(int hashCode, Object[] data, byte[] bookmark, int bindKey, int[] columnTypes)
            throws SQLException
    {
        double[][] numericValuesForUpdate; // [RecordNumber][NumericColumnNumber]
        String[][] characterValuesForUpdate; // [RecordNumber][CharacterColumnNumber]
        byte[][] missingNumericValuesForUpdate; // [RecordNumber][NumericColumnNumber]
        String[] characterValuesFromLockRecords; // [CharacterColumnNumber]
        double[] numericValuesFromLockRecords; // [NumericColumnNumber]

        byte[][] changedNumericValuesForUpdate;
        byte[][] changedCharacterValuesForUpdate;
        byte[] bookmarksUpdate;

        IntHolder methodStatusHolder;
        LongSeqHolder statusHolder;
        int[] status;

        int flags = 0;
        int i;
        int j;

        m_dataSet = dataMap.get(hashCode);

        if (m_dataSet == null)
        {
            return false;
        }

        try
        {
            // The record is locked first. The values the lock returns are used only to size the
            // update arrays to the record's numeric and character column counts.
            bookmarksUpdate = bookmark;
            StringSeqHolder characterValuesHolder = new StringSeqHolder();
            DoubleSeqHolder numericValuesHolder = new DoubleSeqHolder();
            OctetSeqHolder missingNumericValuesHolder = new OctetSeqHolder();

            m_dataSet.LockRecord(flags, 2, bookmarksUpdate, characterValuesHolder, numericValuesHolder,
                    missingNumericValuesHolder);

            characterValuesFromLockRecords = characterValuesHolder.value;
            numericValuesFromLockRecords = numericValuesHolder.value;
        }
        catch (Exception se)
        {
            throw new MVASQLException(MessageCode.MVAResultSet_lockRecordsFailedError, se);
        }

        try
        {
            methodStatusHolder = null;

            // The numeric values in data must not outnumber the locked record's numeric columns;
            // otherwise the copy below runs past the array and the call fails as an update
            // failure.
            numericValuesForUpdate = new double[1][numericValuesFromLockRecords.length];
            // The character row always has at least one slot, even when the record has no
            // character columns. The check after the copy loops fills that slot with "", so the character row sent to
            // UpdateRecords is never zero-length.
            characterValuesForUpdate = new String[1][Math.max(characterValuesFromLockRecords.length, 1)];
            missingNumericValuesForUpdate = new byte[1][numericValuesFromLockRecords.length];
            // The change-flag rows are sent empty.
            changedNumericValuesForUpdate = new byte[1][0];
            changedCharacterValuesForUpdate = new byte[1][0];

            //
            // Copy data
            //
            j = 0;

            for (i = 0; i < data.length; i++)
            {
                if (columnTypes[i] != Types.VARCHAR)
                {
                    double tdv; // Temporary Double Value
                    // With bindKey 3 each numeric value arrives as text: blank text becomes NaN
                    // and anything else is parsed. So "  " gives NaN with code 32, "2.5" gives 2.5
                    // with code 127, and unparsable text fails the update. Other bind keys need
                    // Double objects.
                    if (bindKey == 3)
                    {
                        String tv = data[i].toString();
                        if (tv.length() == 0 || tv.trim().equals(""))
                        {
                            tdv = Double.NaN;
                        }
                        else
                        {
                            tdv = Double.parseDouble(tv);
                        }
                    }
                    else
                    {
                        tdv = ((Double) data[i]).doubleValue();
                    }
                    numericValuesForUpdate[0][j] = tdv;
                    if (Double.isNaN(numericValuesForUpdate[0][j]))
                    {
                        missingNumericValuesForUpdate[0][j] = 32;
                    }
                    else
                    {
                        missingNumericValuesForUpdate[0][j] = 127;
                    }
                    j++;
                }
            }

            j = 0;
            for (i = 0; i < data.length; i++)
            {
                if (columnTypes[i] == Types.VARCHAR)
                {
                    if (data[i] == null)
                    {
                        characterValuesForUpdate[0][j] = "";
                    }
                    else
                    {
                        characterValuesForUpdate[0][j] = data[i].toString();
                    }
                    j++;
                }
            }

            if (characterValuesFromLockRecords.length == 0)
            {
                characterValuesForUpdate[0][0] = "";
            }

            methodStatusHolder = new IntHolder();
            statusHolder = new LongSeqHolder();

            // Writes the one record at the locked bookmark. The method status reports overall
            // success, and the status sequence gives the per-record cause.
            m_dataSet.UpdateRecords(bookmarksUpdate, 2, changedNumericValuesForUpdate, numericValuesForUpdate,
                    missingNumericValuesForUpdate, changedCharacterValuesForUpdate, characterValuesForUpdate,
                    methodStatusHolder, statusHolder);

            status = statusHolder.value;

            // Only the first record's status picks the message. Codes other than 5, 6, 8 and 9
            // raise nothing, and true is returned.
            if (methodStatusHolder.value != 0)
            { // 0 is sucess
                switch (status[0])
                {
                case 5:
                    throw new MVASQLException(MessageCode.MVAResultSet_updateFailedServerError);
                case 6:
                    throw new MVASQLException(MessageCode.MVAResultSet_updateFailedRecordLocked);
                case 8:
                    throw new MVASQLException(MessageCode.MVAResultSet_updateFailedBadBookmark);
                case 9:
                    throw new MVASQLException(MessageCode.MVAResultSet_updateFailedRecordDeleted);
                }
            } // -- end if
        }
        catch (Exception se)
        {
            // Wraps every failure, including the specific exceptions thrown just above, as a
            // general update failure.
            throw new MVASQLException(MessageCode.MVAResultSet_updateFailed, se);
        }
        return true;
    }

    /**
     * Delete data into the current ResultSet row using the IDataSet interface.
     *
     * @param hashcode
     * @param bookmark the bookmark to be deleted
     * @return boolean on the success of the delete.
     * @throws SQLException thrown when accessing the IDataSet interface fails
     */
    public boolean deleteRow(int hashCode, byte[] bookmark) throws SQLException
    {
        byte[] bookmarksDelete;

        IntHolder methodStatusHolder;
        LongSeqHolder statusHolder;
        int[] status;

        int flags = 0;
        m_dataSet = dataMap.get(hashCode);

        if (m_dataSet == null)
        {
            return false;
        }

        try
        {
            bookmarksDelete = bookmark;
            StringSeqHolder characterValuesHolder = new StringSeqHolder();
            DoubleSeqHolder numericValuesHolder = new DoubleSeqHolder();
            OctetSeqHolder missingNumericValuesHolder = new OctetSeqHolder();

            // Locks the record before deleting it; the values the lock returns are discarded.
            m_dataSet.LockRecord(flags, 2, bookmarksDelete, characterValuesHolder, numericValuesHolder,
                    missingNumericValuesHolder);

        }
        catch (Exception se)
        {
            throw new MVASQLException(MessageCode.MVAResultSet_lockRecordsFailed, se);
        }

        try
        {
            methodStatusHolder = new IntHolder();
            statusHolder = new LongSeqHolder();

            // Deletes by the same bookmark. As in updateRow, a non-zero method status is explained
            // by the first per-record status.
            m_dataSet.DeleteRecords(bookmarksDelete, methodStatusHolder, statusHolder);

            status = statusHolder.value;

            if (methodStatusHolder.value != 0)
            {
                switch (status[0])
                {
                case 5:
                    throw new MVASQLException(MessageCode.MVAResultSet_deleteFailedServerError);
                case 6:
                    throw new MVASQLException(MessageCode.MVAResultSet_deleteFailedRecordLocked);
                case 8:
                    throw new MVASQLException(MessageCode.MVAResultSet_deleteFailedBadBookmark);
                case 9:
                    throw new MVASQLException(MessageCode.MVAResultSet_deleteFailedRecordDeleted);
                }
            } // -- end if
        }
        catch (Exception se)
        {
            throw new MVASQLException(MessageCode.MVAResultSet_deleteFailed, se);
        }
        return true;
    }

    /**
     * Get information about columns from a data set
     * 
     * @param hashcode
     * @return a two dimensional array of columns and necessary column information.
     * @throws SQLException
     */
    public Object[][] getColumnInfo(int hashCode) throws SQLException
    {
        // Returns null, not an empty array, for a hash code that is not registered.
        m_dataSet = dataMap.get(hashCode);

        if (m_dataSet == null)
        {
            return null;
        }

        boolean[] flags = new boolean[0]; // no flags
        IntHolder numberColumnsHolder = new IntHolder();
        StringSeqHolder columnNamesHolder = new StringSeqHolder();
        LongSeqHolder columnTypesHolder = new LongSeqHolder();
        LongSeqHolder columnLengthsHolder = new LongSeqHolder();
        StringSeqHolder columnLabelsHolder = new StringSeqHolder();
        StringSeqHolder formatNamesHolder = new StringSeqHolder();
        ShortSeqHolder formatWidthsHolder = new ShortSeqHolder();
        ShortSeqHolder formatDecimalsHolder = new ShortSeqHolder();
        ShortSeqHolder formatLengthsHolder = new ShortSeqHolder();
        StringSeqHolder informatNamesHolder = new StringSeqHolder();
        ShortSeqHolder informatWidthsHolder = new ShortSeqHolder();
        ShortSeqHolder informatDecimalsHolder = new ShortSeqHolder();
        OctetSeqHolder sortedByHolder = new OctetSeqHolder();

        try
        {
            // One call returns every column definition as parallel sequences; the sort information
            // is fetched but not used.
            m_dataSet.GetColumnDefs(flags, numberColumnsHolder, columnNamesHolder, columnTypesHolder,
                    columnLengthsHolder, columnLabelsHolder, formatNamesHolder, formatWidthsHolder, formatDecimalsHolder,
                    formatLengthsHolder, informatNamesHolder, informatWidthsHolder, informatDecimalsHolder,
                    sortedByHolder);

        }
        catch (GenericError e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_getColumnDefsFail, e);
        }
        catch (RuntimeException e)
        {
            if (e instanceof COMM_FAILURE)
            {
                throw new MVASQLException(MessageCode.RIOUtil_connectionFailure, e);
            }
            throw new MVASQLException(MessageCode.RIOUtil_getColumnDefsFail, e);
        }

        final int numberColumns = numberColumnsHolder.value;
        final String[] columnNames = columnNamesHolder.value;
        final int[] columnTypes = columnTypesHolder.value;
        final int[] columnLengths = columnLengthsHolder.value;
        final String[] columnLabels = columnLabelsHolder.value;
        final String[] formatNames = formatNamesHolder.value;
        final short[] formatWidths = formatWidthsHolder.value;
        final short[] formatDecimals = formatDecimalsHolder.value;
        final short[] formatLengths = formatLengthsHolder.value;
        final String[] informatNames = informatNamesHolder.value;
        final short[] informatWidths = informatWidthsHolder.value;
        final short[] informatDecimals = informatDecimalsHolder.value;

        // The result is transposed to one row per attribute. Rows 0 to 10 hold name, type, length,
        // label, format name, width, decimals and length, then informat name, width and decimals.
        // A three-column data set gives an 11-by-3 array, and rval[1][2] is the third column's
        // type code.
        final Object[][] rval = new Object[11][numberColumns];

        for (int i = 0; i < numberColumns; i++)
        {
            rval[0][i] = columnNames[i];
            rval[1][i] = columnTypes[i];
            rval[2][i] = columnLengths[i];
            rval[3][i] = columnLabels[i];
            rval[4][i] = formatNames[i];
            rval[5][i] = formatWidths[i];
            rval[6][i] = formatDecimals[i];
            rval[7][i] = formatLengths[i];
            rval[8][i] = informatNames[i];
            rval[9][i] = informatWidths[i];
            rval[10][i] = informatDecimals[i];
        }

        return rval;
    }

    /**
     * Get information about columns from a data set
     * 
     * @param hashcode
     * @return the columns of the data set, empty when the data set is not open.
     * @throws SQLException
     */
    Column[] getColumns(int hashCode) throws SQLException
    {
        m_dataSet = dataMap.get(hashCode);

        if (m_dataSet == null)
        {
            // Unlike getColumnInfo, a hash code that is not registered yields an empty array.
            return new Column[0];
        }

        boolean[] flags = new boolean[0]; // no flags
        IntHolder numberColumnsHolder = new IntHolder();
        StringSeqHolder columnNamesHolder = new StringSeqHolder();
        LongSeqHolder columnTypesHolder = new LongSeqHolder();
        LongSeqHolder columnLengthsHolder = new LongSeqHolder();
        StringSeqHolder columnLabelsHolder = new StringSeqHolder();
        StringSeqHolder formatNamesHolder = new StringSeqHolder();
        ShortSeqHolder formatWidthsHolder = new ShortSeqHolder();
        ShortSeqHolder formatDecimalsHolder = new ShortSeqHolder();
        ShortSeqHolder formatLengthsHolder = new ShortSeqHolder();
        StringSeqHolder informatNamesHolder = new StringSeqHolder();
        ShortSeqHolder informatWidthsHolder = new ShortSeqHolder();
        ShortSeqHolder informatDecimalsHolder = new ShortSeqHolder();
        OctetSeqHolder sortedByHolder = new OctetSeqHolder();

        try
        {
            m_dataSet.GetColumnDefs(flags, numberColumnsHolder, columnNamesHolder, columnTypesHolder,
                    columnLengthsHolder, columnLabelsHolder, formatNamesHolder, formatWidthsHolder, formatDecimalsHolder,
                    formatLengthsHolder, informatNamesHolder, informatWidthsHolder, informatDecimalsHolder,
                    sortedByHolder);

        }
        catch (GenericError e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_getColumnDefsFail, e);
        }
        catch (RuntimeException e)
        {
            if (e instanceof COMM_FAILURE)
            {
                throw new MVASQLException(MessageCode.RIOUtil_connectionFailure, e);
            }
            throw new MVASQLException(MessageCode.RIOUtil_getColumnDefsFail, e);
        }

        final int numberColumns = numberColumnsHolder.value;

        final Column[] columns = new Column[numberColumns];

        // Read once outside the loop; it decides whether integer-formatted numeric columns become
        // INTEGER or DOUBLE.
        final boolean coerceNumeric = mvaConnProps.isCoerceNumeric();

        for (int i = 0; i < numberColumns; i++)
        {
            int sqlType;

            final int sasType = columnTypesHolder.value[i];

            // Any non-zero type code becomes VARCHAR. Code 0 goes through the format lookup, which
            // picks a numeric, date, time or timestamp JDBC type.
            if (sasType != 0)
            {
                sqlType = Types.VARCHAR;
            }
            else
            {
                // The format's name, length, width and decimals build an Sqpformat, and findFormat
                // sorts the format name into one of the kinds getSqlType switches on.
                final Sqpformat sqpformat = new Sqpformat(formatNamesHolder.value[i], formatLengthsHolder.value[i],
                        formatWidthsHolder.value[i], formatDecimalsHolder.value[i]);

                int formatKind = sqpformat.findFormat(formatNamesHolder.value[i]);

                sqlType = getSqlType(formatKind, coerceNumeric);
            }

            // Copies every definition, plus the chosen SQL type, into a Column through its
            // builder.
            columns[i] = new Column.Builder().name(columnNamesHolder.value[i]).length(columnLengthsHolder.value[i])
                    .label(columnLabelsHolder.value[i]).formatName(formatNamesHolder.value[i])
                    .formatWidth(formatWidthsHolder.value[i]).formatDecimal(formatDecimalsHolder.value[i])
                    .formatLength(formatLengthsHolder.value[i]).informatName(informatNamesHolder.value[i])
                    .informatWidth(informatWidthsHolder.value[i]).informatDecimal(informatDecimalsHolder.value[i])
                    .sqlType(sqlType).build();
        }

        return columns;
    }

    /**
     * The JDBC type of a numeric column whose format is of the given Sqpformat kind: DATE, TIME,
     * TIMESTAMP, INTEGER for a whole-number format (DOUBLE when coerceNumeric is false) and DOUBLE
     * otherwise.
     */
    static int getSqlType(int formatKind, boolean coerceNumeric)
    {
        int sqlType;

        // map the kind of SAS format found to a JDBC type
        switch (formatKind)
        {
        case MVAResultSet.DATE:
            sqlType = Types.DATE;
            break;
        case MVAResultSet.TIME:
            sqlType = Types.TIME;
            break;
        case MVAResultSet.DATETIME:
            sqlType = Types.TIMESTAMP;
            break;
        case MVAResultSet.INTEGER:
            // With coerceNumeric false, an integer format still maps to DOUBLE, so
            // getSqlType(MVAResultSet.INTEGER, false) returns Types.DOUBLE.
            if (coerceNumeric)
            {
                sqlType = Types.INTEGER;
            }
            else
            {
                sqlType = Types.DOUBLE;
            }
            break;
        // Any other kind, including one that was not recognized, maps to DOUBLE.
        default:
            sqlType = Types.DOUBLE;
            break;
        }

        return sqlType;
    }

    /**
     *
     * @param libref
     * @param tableName
     * @param password
     * @param options
     * @param concurFlag
     * @param typeFlag
     * @return hash code under which the opened data set is registered
     * @throws RemoteException
     * @throws SQLException
     * @deprecated use {@link #openDataSet2(String, String, String[], String, int, int)} instead
     */
    @Deprecated
    protected int openDataSet(String libref, String tableName, String[] password, String options, int concurFlag,
            int typeFlag) throws RemoteException, SQLException
    {
        // Only delegates, so both names behave the same.
        return openDataSet2(libref, tableName, password, options, concurFlag, typeFlag);
    }

    /**
     *
     * @param libref
     * @param tableName
     * @param password
     * @param options
     * @param concurFlag
     * @param typeFlag
     * @return hash code under which the opened data set is registered
     * @throws SQLException
     */
    protected int openDataSet2(String libref, String tableName, String[] password, String options, int concurFlag,
            int typeFlag) throws SQLException
    {
        // Cleared first so that a failed open leaves no earlier data set current.
        m_dataSet = null;
        String[] openPass;
        int flags = 0;

        // The open flags are built bit by bit: CONCUR_UPDATABLE sets 1 and TYPE_FORWARD_ONLY sets
        // 4. An updatable forward-only open sends 5, and a read-only scrollable open sends 0.
        if (concurFlag == ResultSet.CONCUR_UPDATABLE)
        {
            flags = flags | 1;
        }

        if (typeFlag == ResultSet.TYPE_FORWARD_ONLY)
        {
            flags = flags | 4;
        }

        // A null password array becomes the shared three-slot empty password. In a supplied array,
        // null entries are replaced by empty strings in place, which changes the caller's array.
        if (password == null)
        {
            openPass = RIOUtil.EMPTY_PASSWORD;
        }
        else
        {
            openPass = password;
            for (int i = 0; i < openPass.length; i++)
            {
                if (openPass[i] == null)
                {
                    openPass[i] = "";
                }
            }
        }

        if (options == null)
        {
            options = "";
        }

        // These holders receive the data set's label, type, dates, lengths and record counts; none
        // of them is read afterwards.
        StringHolder dataSetLabelHolder = new StringHolder();
        StringHolder dataSetTypeHolder = new StringHolder();
        DateTimeHolder dateCreatedHolder = new DateTimeHolder();
        DateTimeHolder dateModifiedHolder = new DateTimeHolder();
        IntHolder recordLengthHolder = new IntHolder();
        StringHolder compressionRoutineHolder = new StringHolder();
        IntHolder bookmarkLengthHolder = new IntHolder();
        IntHolder logRecordCountHolder = new IntHolder();
        IntHolder phyRecordCountHolder = new IntHolder();
        IntHolder attributesHolder = new IntHolder();

        try
        {
            // Releases the previous libref and keeps the new one in m_libref while the data set is
            // open.
            releaseLibref();
            m_libref = useLibref(libref);

            m_dataSet = m_libref.OpenDataSet(flags, tableName, options, openPass, dataSetLabelHolder, dataSetTypeHolder,
                    dateCreatedHolder, dateModifiedHolder, recordLengthHolder, compressionRoutineHolder,
                    bookmarkLengthHolder, logRecordCountHolder, phyRecordCountHolder, attributesHolder);

            // The opened data set is registered like a query result, and its hash code is the
            // handle callers use from then on.
            int hashCode = m_dataSet.hashCode();
            dataMap.put(hashCode, m_dataSet);
            return hashCode;
        }
        catch (GenericError e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_dataSetOpenFail, e);
        }
        catch (InvalidPassword e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_invalidPassword, e);
        }
        catch (NoMember e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_tableNotFound, e);
        }
        catch (RuntimeException e)
        {
            if (e instanceof COMM_FAILURE)
            {
                throw new MVASQLException(MessageCode.RIOUtil_connectionFailure, e);
            }
            throw new MVASQLException(MessageCode.RIOUtil_dataSetOpenFail, e);
        }
    }

    /**
     * Looks up an already assigned libref by name on the data service. Every failure other than a
     * lost connection is reported as an invalid schema.
     */
    private ILibref useLibref(String libref) throws SQLException
    {
        try
        {
            return m_dataService.UseLibref(libref);
        }
        catch (GenericError e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_schemaInvalid, e);
        }
        catch (LNameNoAssign e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_schemaInvalid, e);
        }
        catch (NoLibrary e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_schemaInvalid, e);
        }
        catch (RuntimeException e)
        {
            if (e instanceof COMM_FAILURE)
            {
                throw new MVASQLException(MessageCode.RIOUtil_connectionFailure, e);
            }
            throw new MVASQLException(MessageCode.RIOUtil_schemaInvalid, e);
        }
    }

    /**
     * get connection to database
     *
     *
     * @param sasDataService {@link IDataService}
     * @return {@link IDBMSConnection}
     * @throws SQLException
     */
    private IDBMSConnection getDBMSConnection(IDataService sasDataService) throws SQLException
    {
        try
        {
            IntHolder statusHolder = new IntHolder();
            StringHolder warningHolder = new StringHolder();

            String engine = mvaConnProps.getDbms();

            String options = mvaConnProps.getDbmsOptions();

            // The engine and options come from the connection properties. The status output is
            // ignored, and only the warning text is kept.
            IDBMSConnection dbmsConnection = sasDataService.ConnectToDBMS(engine, options, statusHolder, warningHolder);

            //
            // If there was a warning then add it
            //
            if (warningHolder.value != null && warningHolder.value.length() != 0)
            {
                SQLWarning warning = new MVASQLWarning(MessageCode.RIOUtil_generalWarning, warningHolder.value);
                if (warnings == null)
                {
                    warnings = warning;
                }
                else
                {
                    warnings.setNextWarning(warning);
                }
            }

            return dbmsConnection;

        }
        catch (GenericError e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_connectionFailure, e);
        }
        catch (RuntimeException e)
        {
            // Unlike most methods here, every runtime error, whether COMM_FAILURE or not, is
            // reported as a connection failure.
            throw new MVASQLException(MessageCode.RIOUtil_connectionFailure, e);
        }
    }

    //
    // Assigns the librefs of a ';'-separated list. Each segment is a libref name
    // followed either by a quoted path or by a parenthesized path list.
    //
    private ArrayList<ILibref> assignLibrefs(String librefs) throws SQLException
    {
        ArrayList<ILibref> iLibrefs = new ArrayList<ILibref>();

        String delim = ";";
        // The outer tokenizer keeps ';' as its delimiter even though delim is reassigned below. An
        // empty list assigns nothing and returns an empty list.
        StringTokenizer stSemicolon = new StringTokenizer(librefs, delim);

        ILibref sasLibref;
        SQLWarning warning = null;

        while (stSemicolon.hasMoreTokens())
        {
            try
            {
                String libSegment = stSemicolon.nextToken();

                // A parenthesis anywhere in the segment selects the path-list form; otherwise the
                // path must be quoted.
                if (libSegment.indexOf('(') >= 0 || libSegment.indexOf(')') >= 0)
                {

                    //
                    // notes, if a libref has a paren and more parens in path
                    //

                    StringTokenizer stSpaces = new StringTokenizer(libSegment, " )", true);

                    if (stSpaces.hasMoreTokens())
                    {
                        // For the segment "mylib (/a /b)", the first token (delimiters space and
                        // ')') is "mylib". Switching the delimiter to ')' then returns " (/a /b",
                        // which is trimmed. Because delimiters are returned, the next token is the
                        // ')' itself, so the path becomes "(/a /b)".
                        String tlib = stSpaces.nextToken().trim();
                        String tpath = stSpaces.nextToken(")").trim();
                        tpath = tpath + stSpaces.nextToken();

                        // The second and fourth arguments are sent empty. The returned handle is
                        // kept so disconnect can release it.
                        sasLibref = m_dataService.AssignLibref(tlib, EMPTY_STRING, tpath, EMPTY_STRING);

                        iLibrefs.add(sasLibref);
                    }
                }
                else
                {

                    // Either quote character splits the segment, so "mylib '/data/sales'" gives
                    // the name "mylib" after trimming and the path "/data/sales". A segment with
                    // no quoted path has no second token, and the resulting exception aborts
                    // assignment as an error.
                    delim = "'\"";
                    StringTokenizer stQuotes = new StringTokenizer(libSegment, delim);

                    if (stQuotes.hasMoreTokens())
                    {
                        String tlib = stQuotes.nextToken().trim();
                        String tpath = stQuotes.nextToken().trim();

                        sasLibref = m_dataService.AssignLibref(tlib, EMPTY_STRING, tpath, EMPTY_STRING);

                        iLibrefs.add(sasLibref);
                    }
                }
            }
            catch (InvalidPName e)
            {
                // The assignment errors caught here only add a warning, so one bad segment does
                // not stop the rest; any other exception aborts with an error.
                warning = generateWarning(MessageCode.RIOUtil_assignLibrefFail, e, warning);
            }
            catch (NoAccessMethod e)
            {
                warning = generateWarning(MessageCode.RIOUtil_assignLibrefFail, e, warning);
            }
            catch (InvalidLName e)
            {
                warning = generateWarning(MessageCode.RIOUtil_assignLibrefFail, e, warning);
            }
            catch (NoLibrary e)
            {
                warning = generateWarning(MessageCode.RIOUtil_assignLibrefFail, e, warning);
            }
            catch (LNameNoAssign e)
            {
                warning = generateWarning(MessageCode.RIOUtil_assignLibrefFail, e, warning);
            }
            catch (InvalidEngine e)
            {
                warning = generateWarning(MessageCode.RIOUtil_assignLibrefFail, e, warning);
            }
            catch (Exception e)
            {
                throw new MVASQLException(MessageCode.MVAConnection_assignLibrefError, e);
            }
        } // end loop

        // The local warnings are joined to the object's chain once, after the whole list has been
        // processed.
        if (warning != null)
        {
            if (warnings == null)
            {
                warnings = warning;
            }
            else
            {
                warnings.setNextWarning(warning);
            }
        }
        iLibrefs.trimToSize();
        return iLibrefs;
    }

    /**
     * Status of the last readRecords call, which is EOF, BOF or AOK; it starts as AOK.
     */
    public int getStatus()
    {
        return m_status;
    }

    /**
     * Unregisters the data set before closing it, so the hash code is gone even when Close or
     * _release fails. Unknown codes and failures are ignored.
     */
    public void close(int hashCode)
    {
        IDataSet dataSet = dataMap.remove(hashCode);
        if (dataSet == null)
        {
            return;
        }

        try
        {
            dataSet.Close();
            dataSet._release();
        }
        catch (Exception e)
        {
            // ignore
        }
    }

    /**
     * Disconnects from the DBMS. In the finally block it then releases the connection and every
     * assigned libref and, when this object opened the workspace, closes its connection. A
     * Disconnect error is rethrown only after that cleanup.
     */
    public void disconnect() throws SQLException
    {
        try
        {
            // disconnect from the DBMS, then release the SAS objects
            if (m_connection != null)
            {
                m_connection.Disconnect();
            }
        }
        catch (Exception e)
        {
            throw new MVASQLException(MessageCode.MVAConnection_closeError, e);
        }
        finally
        {
            if (m_connection != null)
            {
                m_connection._release();
            }

            if (m_librefList != null)
            {
                for (ILibref libref : m_librefList)
                {
                    libref._release();
                }
            }

            if (m_releaseWorkspaceOnExit && m_workspace != null)
            {
                IOMcnxn.close();
            }
        }
    }

    /**
     * Returns the logical record count of a registered data set, or 0 for an unknown hash code;
     * the physical count is fetched but ignored.
     */
    public int countRecords(int hashCode) throws SQLException
    {
        m_dataSet = dataMap.get(hashCode);
        if (m_dataSet == null)
        {
            return 0;
        }

        IntHolder logicalCount = new IntHolder();
        IntHolder physCount = new IntHolder();

        try
        {
            m_dataSet.GetRecordCounts(logicalCount, physCount);

            return logicalCount.value;
        }
        catch (GenericError e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_countRecordsFail, e);
        }
        catch (RuntimeException e)
        {
            if (e instanceof COMM_FAILURE)
            {
                throw new MVASQLException(MessageCode.RIOUtil_connectionFailure, e);
            }
            throw new MVASQLException(MessageCode.RIOUtil_countRecordsFail, e);
        }
    }

    /**
     * Releases the active libref handle and clears the field, so a second call does nothing. If
     * _release throws, the field keeps the handle.
     */
    public void releaseLibref() throws SQLException
    {
        try
        {
            if (m_libref != null)
            {
                m_libref._release();
                m_libref = null;
            }
        }
        catch (RuntimeException e)
        {
            if (e instanceof COMM_FAILURE)
            {
                throw new MVASQLException(MessageCode.RIOUtil_connectionFailure, e);
            }
            throw new MVASQLException(MessageCode.RIOUtil_releaseLibrefFail, e);
        }
    }

    /**
     * Reads up to rows records, starting rowOffset records from the bookmark pos (an empty
     * bookmark when pos is null), and records in m_status whether the server reported beginning or
     * end of file. Returns null for an unknown hash code or when no values come back.
     */
    public DataHolder readRecords(int hashCode, int flags, int bindKey, int rows, int rowOffset, byte[] pos,
            int[] columnTypes) throws SQLException
    {
        m_dataSet = dataMap.get(hashCode);
        if (m_dataSet == null)
        {
            return null;
        }

        VariableArray2dOfStringHolder characterValuesHolder = new VariableArray2dOfStringHolder();
        VariableArray2dOfDoubleHolder numericValuesHolder = new VariableArray2dOfDoubleHolder();
        VariableArray2dOfOctetHolder missingNumericValuesHolder = new VariableArray2dOfOctetHolder();
        OctetSeqHolder bookmarksHolder = new OctetSeqHolder();
        IntHolder statusHolder = new IntHolder();

        try
        {
            // Computed as a long so the sum cannot overflow. If it would pass Integer.MAX_VALUE,
            // rows shrinks to fit: rowOffset 10 with rows Integer.MAX_VALUE sends 2147483637 rows.
            long endOffset = (long) rowOffset + rows;

            if (endOffset > Integer.MAX_VALUE)
            {
                // max signed integer value
                rows = Integer.MAX_VALUE - rowOffset;
            }

            m_dataSet.ReadRecords(flags, // readFlag
                    bindKey, // how values are represented
                    ((pos == null) ? new byte[0] : pos), // position bookmark
                    rows, // rowcount
                    rowOffset, // offsetFromBookmark
                    characterValuesHolder, // characterValues
                    numericValuesHolder, // numericValues;
                    missingNumericValuesHolder, // missingNumericValues
                    bookmarksHolder, // bookmarks
                    statusHolder); // status

            // Server status 2 maps to BOF and 3 maps to EOF. Every other status, including the
            // error codes listed in rioStatusStrValue, maps to AOK.
            if (statusHolder.value == 2) // W_BegOfFile
            {
                m_status = RIOUtil.BOF;
            }
            else if (statusHolder.value == 3) // W_EndOfFile
            {
                m_status = RIOUtil.EOF;
            }
            else
            {
                m_status = RIOUtil.AOK; // both EOF and BOF apply to scrollable cursors.
            }

            if (logger.isTraceEnabled())
            {
                final String rioStatus = rioStatusStrValue.get(statusHolder.value) == null ? UNKNOWN_STATUS
                        : rioStatusStrValue.get(statusHolder.value);
                logger.trace(String.format(readRecordsLayout, hashCode, characterValuesHolder.value.length, rowOffset,
                        rioStatus, rows));
            }

            // An empty read, with no character rows and no numeric rows, yields null rather than
            // an empty holder.
            if (characterValuesHolder.value.length == 0 && numericValuesHolder.value.length == 0)
            {
                return null;
            }
            else
            {
                // The holder receives the holder arrays themselves rather than copies, and it also
                // carries m_status.
                DataHolder data = new DataHolder();
                data.characterValues = characterValuesHolder.value;
                data.numericValues = numericValuesHolder.value;
                data.missingNumericValues = missingNumericValuesHolder.value;
                data.bookmarkArray = bookmarksHolder.value;
                data.status = m_status; // convenience
                return data;
            }

        }
        catch (NoLock e)
        {
            throw new MVASQLException(MessageCode.MVAResultSet_readRecordsFailed, e);
        }
        catch (NoDelete e)
        {
            throw new MVASQLException(MessageCode.MVAResultSet_readRecordsFailed, e);
        }
        catch (NoRandomAccess e)
        {
            throw new MVASQLException(MessageCode.MVAResultSet_readRecordsFailed, e);
        }
        catch (InvalidPosition e)
        {
            // A bad position gets its own message; other read failures share the read-failed
            // message.
            throw new MVASQLException(MessageCode.MVAResultSet_invalidRowPosition, e);
        }
        catch (GenericError e)
        {
            throw new MVASQLException(MessageCode.MVAResultSet_readRecordsFailed, e);
        }
        catch (RuntimeException e)
        {
            if (e instanceof COMM_FAILURE)
            {
                throw new MVASQLException(MessageCode.RIOUtil_connectionFailure, e);
            }
            throw new MVASQLException(MessageCode.MVAResultSet_readRecordsFailed, e);
        }
    }

    //
    // This gets a handle to an IWorkspace object
    //

    private IWorkspace getWorkspace() throws SQLException
    {
        IWorkspace iworkspace = null;
        String sspi;
        boolean useSSPI;

        final String host = mvaConnProps.getHost();

        String p = mvaConnProps.getPort();

        int port;

        try
        {
            // A missing or non-numeric port is reported as a URL without a server, since
            // Integer.parseInt throws NumberFormatException in both cases.
            port = Integer.parseInt(p);
        }
        catch (NumberFormatException e)
        {
            throw new MVASQLException(MessageCode.MVAConnection_urlMustSpecifyServer);
        }

        final BridgeServer server = new BridgeServer("440196D4-90F0-11D0-9F41-00A024BB830C", host, port);

        final String encryptionPolicy = mvaConnProps.getEncryptionPolicy();
        final String encryptionContent = mvaConnProps.getEncryptionContent();
        final String encryptionAlgorithms = mvaConnProps.getEncryptionAlgorithms();

        // Each encryption setting is applied only when it is non-empty; otherwise BridgeServer
        // keeps its own setting.
        if (encryptionPolicy != null && encryptionPolicy.length() > 0)
        {
            server.setEncryptionPolicy(encryptionPolicy);
        }
        if (encryptionContent != null && encryptionContent.length() > 0)
        {
            server.setEncryptionContent(encryptionContent);
        }
        if (encryptionAlgorithms != null && encryptionAlgorithms.length() > 0)
        {
            server.setEncryptionAlgorithms(encryptionAlgorithms);
        }

        useSSPI = false;
        sspi = mvaConnProps.getSspi();
        // The sspi property is compared without regard to case. kerberos and negotiate also pass a
        // non-empty SPN and ntlm does not. Any other value, including an empty one, falls back to
        // the user name and password.
        if (sspi.equalsIgnoreCase("kerberos"))
        {
            final String spn = mvaConnProps.getSpn();
            if (spn != null && spn.length() > 0)
            {
                server.setSPN(spn);
            }
            server.setSecurityPackage("Kerberos");
            useSSPI = true;
        }
        else if (sspi.equalsIgnoreCase("ntlm"))
        {
            server.setSecurityPackage("NTLM");
            useSSPI = true;
        }
        else if (sspi.equalsIgnoreCase("negotiate"))
        {
            final String spn = mvaConnProps.getSpn();
            if (spn != null && spn.length() > 0)
            {
                server.setSPN(spn);
            }
            server.setSecurityPackage("Negotiate");
            useSSPI = true;
        }

        try {

            final ConnectionFactoryConfiguration cxfConfig = new ManualConnectionFactoryConfiguration(server);
            final ConnectionFactoryInterface cxf = ConnectionFactoryManager.getConnectionFactory(cxfConfig);

            if (useSSPI) {
                // Integrated security connects with SecurityPackageCredential.getInstance()
                // instead of the configured user name and password.
                IOMcnxn = cxf.getConnection(SecurityPackageCredential.getInstance());
            }
            else {
                final String strUserName = mvaConnProps.getUserName();
                final String strPassword = mvaConnProps.getPassword();
                IOMcnxn = cxf.getConnection(strUserName, strPassword);
            }

            // narrow converts the connection's remote object to IWorkspace; a type mismatch raises
            // BAD_PARAM, which is handled below.
            iworkspace = IWorkspaceHelper.narrow(IOMcnxn.getObject());
        }
        catch (BAD_PARAM e) {
            // the flag that lets disconnect close IOMcnxn is not set yet, so close it here
            if (IOMcnxn != null) {
                IOMcnxn.close();
            }
            throw new MVASQLException(MessageCode.RIOUtil_corbaFail, e);
        }
        catch (ConnectionFactoryException e) {
            throw new MVASQLException(MessageCode.RIOUtil_connectionUnableToEstablish, e);
        }

        return iworkspace;
    }

    /**
     * Appends a warning built from the throwable to the given chain and returns the chain's head,
     * creating the head when warning is null. assignLibrefs passes its local chain through here.
     */
    private SQLWarning generateWarning(MessageCode messageCode, Throwable t, SQLWarning warning)
    {
        SQLWarning w = new MVASQLWarning(messageCode, t);
        if (warning == null)
        {
            warning = w;
        }
        else
        {
            warning.setNextWarning(w);
        }

        return warning;
    }

    /**
     * Returns the accumulated chain, or null if nothing has been warned since construction or the
     * last clearWarnings.
     */
    public SQLWarning getWarnings()
    {
        return warnings;
    }

    /**
     * Drops the whole chain; later warnings start a new one.
     */
    public void clearWarnings()
    {
        warnings = null;
    }

    /**
     * Lists the names of all librefs known to the data service, sorted in natural String order.
     * The list is backed by the server array, so it has a fixed size. Runtime errors such as
     * COMM_FAILURE are not wrapped here.
     */
    public List<String> getLibraries() throws SQLException
    {
        try
        {
            StringSeqHolder names = new StringSeqHolder();

            m_dataService.ListLibrefs(names);

            final List<String> l = Arrays.asList(names.value);

            Collections.sort(l);

            return l;
        }
        catch (GenericError e)
        {
            throw new MVASQLException(MessageCode.MVADatabaseMetaData_getSchemaError, e);
        }
        catch (NoAccessMethod e)
        {
            throw new MVASQLException(MessageCode.MVADatabaseMetaData_getSchemaError, e);
        }
        catch (LNameNoAssign e)
        {
            throw new MVASQLException(MessageCode.MVADatabaseMetaData_getSchemaError, e);
        }
    }

    /**
     * Returns whichever data set the latest call made current, or null; any hash-code lookup
     * changes it.
     */
    public IDataSet getIDataSet()
    {
        return m_dataSet;
    }

    /**
     * Registers a data set obtained elsewhere so the hash-code methods can use it, and returns its
     * key; it does not make that data set current.
     */
    protected int putDataSet(IDataSet iDataSet)
    {
        int hc = iDataSet.hashCode();
        dataMap.put(hc, iDataSet);
        return hc;
    }

    MVAConnectionProperties getMVAConnectionProperties()
    {
        return mvaConnProps;
    }

    /**
     * Opens the extended-attribute interface of the current data set, m_dataSet, and keeps it in
     * _attrs for getAttributes, setAttributes, dropAttributes and closeExtendedAttributes, which
     * must follow this call. Returns the attribute count, or -1 when the server reports
     * NoAttributes, in which case _attrs is left as it was.
     */
    protected long openExtendedAttributes(final int iFlags, final int iChunkSize) throws SQLException
    {
        LongHolder oNumAttrs = new LongHolder();
        IntHolder oChunkSize = new IntHolder();
        IntHolder oMaxValLen = new IntHolder();

        try
        {
            // Two failures land in the RuntimeException branch below and are reported as a
            // runtime-exception error: the explicit exception thrown for a null result, and a
            // BAD_PARAM from a failed narrow.
            final IDataSet_1_4 dataset_1_4 = IDataSet_1_4Helper.narrow(m_dataSet); // extended attributes need
            // IDataSet_1_4
            if (dataset_1_4 == null)
            {
                throw new RuntimeException("IDataSet_1_4 is not supported");
            }

            _attrs = dataset_1_4.OpenExtendedAttributes(iFlags, // iFlags
                    oNumAttrs, // oNumAttrs
                    oMaxValLen, // oMaxValLen
                    iChunkSize, // iChunkSize
                    oChunkSize); // oChunkSize

            if (logger.isDebugEnabled())
            {
                logger.debug(String.format(openXaLayout, iFlags, oNumAttrs.value, oMaxValLen.value, iChunkSize,
                        oChunkSize.value));
            }
        }
        catch (NoAttributes e)
        {
            return -1;
        }
        catch (InvalidOpenMode e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_openAttributesInvalidOpenMode, e);
        }
        catch (NotSupported e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_openAttributesNotSupported, e);
        }
        catch (ExtendedAttributesError e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_openAttributesInterfaceError, e);
        }
        catch (GenericError e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_openAttributesGeneric, e);
        }
        catch (RuntimeException e)
        {
            // CORBA system exceptions are split by kind: a lost connection, UNKNOWN and NO_MEMORY
            // each get their own message, and any other runtime error gets a general one.
            if (e instanceof COMM_FAILURE)
            {
                throw new MVASQLException(MessageCode.RIOUtil_openAttributesConnectionFailure, e);
            }
            else if (e instanceof UNKNOWN)
            {
                throw new MVASQLException(MessageCode.RIOUtil_openAttributesCorbaUnknown, e);
            }
            else if (e instanceof NO_MEMORY)
            {
                throw new MVASQLException(MessageCode.RIOUtil_openAttributesCorbaMemory, e);
            }
            throw new MVASQLException(MessageCode.RIOUtil_openAttributesRunTimeException, e);
        }
        catch (Exception e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_openAttributesError, e);
        }

        return oNumAttrs.value;
    }

    /**
     * Reads the attributes matching columnName and iFlags into a map from attribute name to value.
     * A present numeric value is stored as a Double, a missing numeric value as a Character and a
     * character attribute as a String. openExtendedAttributes must be called first, and columnName
     * must not be null because its length is sent.
     */
    protected Map<String, Object> getAttributes(final int iFlags, final String columnName, final int iRowsRequested)
            throws SQLException
    {
        IExtendedAttributeSearch attrSearch = null;
        Map<String, Object> attrs = new HashMap<String, Object>();

        if (logger.isDebugEnabled())
        {
            logger.debug(getAttrLayout);
        }

        try
        {
            // Search extended attributes updated previously
            attrSearch = _attrs.OpenAttributeSearch(columnName, // Col name
                    columnName.length(), // Length of col name
                    iFlags,
                    iRowsRequested); // rows to return

            if (logger.isTraceEnabled())
            {
                logger.trace(String.format(getAttrSearchLayout, columnName, iFlags, iRowsRequested));
            }

            // These output holders are reused for every batch; each GetNextAttributeSearch call
            // overwrites them.
            StringSeqHolder oAttrNames = new StringSeqHolder();
            LongSeqHolder oAttrNamesL = new LongSeqHolder();
            StringSeqHolder oAttrColNames = new StringSeqHolder();
            LongSeqHolder oAttrColNamesL = new LongSeqHolder();
            StringSeqHolder oAttrValueS = new StringSeqHolder();
            LongSeqHolder oAttrValueL = new LongSeqHolder();
            DoubleSeqHolder oAttrValueD = new DoubleSeqHolder();
            OctetSeqHolder oAttrValueM = new OctetSeqHolder();
            LongSeqHolder oFlags = new LongSeqHolder();
            LongHolder oRowsReturned = new LongHolder();

            // Fetches batches until a batch returns zero rows or the server throws
            // NoMoreAttributes; both end the search normally. iRowsRequested is the batch size
            // asked for when the search was opened.
            do
            {
                attrSearch.GetNextAttributeSearch(oAttrNames, oAttrNamesL, oAttrColNames, oAttrColNamesL, oAttrValueS,
                        oAttrValueL, oAttrValueD, oAttrValueM, oFlags, oRowsReturned);

                if (logger.isTraceEnabled())
                {
                    logger.trace(String.format(getAttrNextLayout, oRowsReturned.value));
                }

                for (int i = 0; i < oRowsReturned.value; i++)
                {
                    if (logger.isTraceEnabled())
                    {
                        logger.trace(String.format(getAttrNextFlagsLayout, oFlags.value[i]));
                    }

                    // Bit 0x10 is tested before bit 8, so a row with both bits set is read as
                    // numeric.
                    if ((oFlags.value[i] & 0x10) != 0) // numeric attribute
                    {
                        // Missing codes 0 and 127 are treated as a present value. Any other code
                        // stores a Character taken from the string value: a one-character string
                        // gives that character, a two-character string gives its second character
                        // (so "ab" yields 'b'), and null or any other length gives '.'.
                        if (oAttrValueM.value[i] != 0 && oAttrValueM.value[i] != 127)
                        {
                            char missingValue = '.';

                            if (oAttrValueS.value[i] == null)
                            {
                                missingValue = '.';
                            }
                            else if (oAttrValueS.value[i].length() == 1)
                            {
                                missingValue = oAttrValueS.value[i].charAt(0);
                            }
                            else if (oAttrValueS.value[i].length() == 2)
                            {
                                missingValue = oAttrValueS.value[i].charAt(1);
                            }

                            // Names are map keys, so a later row with the same name replaces an
                            // earlier one.
                            attrs.put(oAttrNames.value[i], missingValue);

                            if (logger.isTraceEnabled())
                            {
                                logger.trace(String.format(getAttrNextValueMLayout, oAttrNames.value[i],
                                        oAttrValueM.value[i]));
                            }
                        }
                        else
                        {
                            attrs.put(oAttrNames.value[i], oAttrValueD.value[i]);

                            if (logger.isTraceEnabled())
                            {
                                logger.trace(String.format(getAttrNextValueDLayout, oAttrNames.value[i],
                                        oAttrValueD.value[i]));
                            }
                        }
                    }
                    else if ((oFlags.value[i] & 8) != 0) // character attribute
                    {
                        attrs.put(oAttrNames.value[i], oAttrValueS.value[i]);
                        if (logger.isTraceEnabled())
                        {
                            logger.trace(String.format(getAttrNextValueSLayout, oAttrNames.value[i], oAttrValueS.value[i]));
                        }
                    }
                    else
                    {
                        // Rows with neither type bit set are skipped and only logged.
                        if (logger.isDebugEnabled())
                        {
                            logger.debug(getAttrNextValueULayout);
                        }
                    }
                }
            }
            while (oRowsReturned.value > 0);

        }
        catch (NoMoreAttributes e)
        {
            // NoMoreAttributes is the normal end of the search, not an error, and the map built so
            // far is returned.
            if (logger.isDebugEnabled())
            {
                logger.debug(getAttrNextDoneLayout);
            }
        }
        catch (InvalidAttrFlags e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_getAttributesSearchFlags, e);
        }
        catch (com.ralnoro.iom.SAS.IExtendedAttributesPackage.ExtendedAttributesError e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_getAttributesSearch, e);
        }
        catch (GenericError e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_getAttributesGeneric, e);
        }
        catch (RuntimeException e)
        {
            if (e instanceof COMM_FAILURE)
            {
                throw new MVASQLException(MessageCode.RIOUtil_getAttributesConnectionFailure, e);
            }
            else if (e instanceof UNKNOWN)
            {
                throw new MVASQLException(MessageCode.RIOUtil_getAttributesCorbaUnknown, e);
            }
            else if (e instanceof NO_MEMORY)
            {
                throw new MVASQLException(MessageCode.RIOUtil_getAttributesCorbaMemory, e);
            }
            throw new MVASQLException(MessageCode.RIOUtil_getAttributesRunTimeException, e);
        }
        catch (Exception e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_getAttributesError, e);
        }
        finally
        {
            // The search is closed however the reading ends.
            if (attrSearch != null)
            {
                try
                {
                    // A failure to close is ignored, so it cannot hide the returned map or the
                    // exception already being thrown.
                    attrSearch.CloseAttributeSearch();
                }
                catch (UserException e)
                {
                    // ignore
                }
            }
        }

        return attrs;
    }

    /**
     * Adds every entry of data as an attribute of column varname through the open
     * extended-attribute interface; openExtendedAttributes must come first. The value's class
     * picks the kind: String means character, Double means numeric, and Byte means a numeric
     * missing code; other classes are skipped. A map from getAttributes holds Character for
     * missing values, so those entries are skipped.
     */
    protected void setAttributes(int iFlags, final String varname, Map<String, Object> data) throws SQLException
    {
        try
        {
            // flag 0x100 is set on every AddAttribute call
            iFlags |= 0x100;
            // Per-entry flags are rebuilt from iFlags each time, so type bits never carry over
            // from one entry to the next. With iFlags 0, a String entry sends 0x108 and a Double
            // or Byte entry sends 0x110.
            int flags = 0;
            String strAttrValueS;
            double iAttrValueD;
            // Missing code sent with String and Double entries; only Byte entries send their own
            // value.
            Byte iAttrValueM = (byte) 0;

            if (logger.isDebugEnabled())
            {
                logger.debug(setAttrLayout);
            }

            Iterator<Map.Entry<String, Object>> it = data.entrySet().iterator();

            while (it.hasNext())
            {
                Map.Entry<String, Object> entry = it.next();

                if (entry.getValue() instanceof String)
                {
                    flags = iFlags | 8; // character attribute
                    strAttrValueS = (String) entry.getValue();

                    if (logger.isTraceEnabled())
                    {
                        logger.trace(String.format(setAttrAddSLayout, entry.getKey(), strAttrValueS, flags));
                    }

                    // Each name, column and string value is sent with its length, and a character
                    // attribute sends 0.0 as its numeric value.
                    _attrs.AddAttribute(entry.getKey(), // Attr name
                    entry.getKey().length(), // Length of attr name
                    varname, // Col name
                    varname.length(), // Length of col name
                    strAttrValueS, // Attr value
                    strAttrValueS.length(), // Length of attr value
                    0.0, // Numeric value
                    iAttrValueM, // Missing value
                    flags);

                }
                else if (entry.getValue() instanceof Double)
                {
                    flags = iFlags | 0x10; // numeric attribute
                    iAttrValueD = ((Double) entry.getValue()).doubleValue();

                    if (logger.isTraceEnabled())
                    {
                        logger.trace(String.format(setAttrAddDLayout, entry.getKey(), iAttrValueD, flags));
                    }

                    _attrs.AddAttribute(entry.getKey(), // Attr name
                    entry.getKey().length(), // Length of attr name
                    varname, // Col name
                    varname.length(), // Length of col name
                    "", // Attr value
                    0, // Length of attr value
                    iAttrValueD, // Numeric value
                    iAttrValueM, // Missing value
                    flags);
                }
                else if (entry.getValue() instanceof java.lang.Byte)
                {
                    flags = iFlags | 0x10; // numeric attribute
                    Byte missingValue = (Byte) entry.getValue();

                    if (logger.isTraceEnabled())
                    {
                        logger.trace(String.format(setAttrAddMLayout, entry.getKey(), missingValue, flags));
                    }

                    // A Byte value is sent as the missing code, with a 0.0 numeric value and an
                    // empty string.
                    _attrs.AddAttribute(entry.getKey(), // Attr name
                    entry.getKey().length(), // Length of attr name
                    varname, // Col name
                    varname.length(), // Length of col name
                    "", // Attr value
                    0, // Length of attr value
                    0.0, // Numeric value
                    missingValue, // Missing value
                    flags);
                }
                else
                {
                    if (logger.isDebugEnabled())
                    {
                        logger.debug(setAttrAddULayout);
                    }

                }
            }
        }
        catch (ExtendedAttributesNameInvalid e)
        {
            // Each attribute exception maps to its own message. The first failing entry stops the
            // loop, and entries added before it stay added.
            throw new MVASQLException(MessageCode.RIOUtil_setAttributesInvalidName, e);
        }
        catch (com.ralnoro.iom.SAS.IExtendedAttributesPackage.ExtendedAttributesError e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_setAttributesError, e);
        }
        catch (NoTableAttributeUpdated e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_setAttributesTableAttr, e);
        }
        catch (NoColumnAttributeUpdated e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_setAttributesColumnAttr, e);
        }
        catch (DupColumnAttribute e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_setAttributesColumnDup, e);
        }
        catch (AttributeNameNeeded e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_setAttributesNoName, e);
        }
        catch (ColumnNameNeeded e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_setAttributesNoColName, e);
        }
        catch (AttributeTruncated e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_setAttributesTruncation, e);
        }
        catch (com.ralnoro.iom.SAS.IExtendedAttributesPackage.InvalidOpenMode e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_setAttributesInvalidOpenMode, e);
        }
        catch (DupTableAttribute e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_setAttributesTableDup, e);
        }
        catch (InvalidAttrFlags e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_setAttributesInvalidFlag, e);
        }
        catch (GenericError e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_setAttributesGeneric, e);
        }
        catch (RuntimeException e)
        {
            if (e instanceof COMM_FAILURE)
            {
                throw new MVASQLException(MessageCode.RIOUtil_setAttributesConnectionFailure, e);
            }
            else if (e instanceof UNKNOWN)
            {
                throw new MVASQLException(MessageCode.RIOUtil_setAttributesCorbaUnknown, e);
            }
            else if (e instanceof NO_MEMORY)
            {
                throw new MVASQLException(MessageCode.RIOUtil_setAttributesCorbaMemory, e);
            }
            throw new MVASQLException(MessageCode.RIOUtil_setAttributesRunTimeException, e);
        }
        catch (Exception e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_setAttributesError, e);
        }
    }

    /**
     * Drops each named attribute from column varname through the open extended-attribute
     * interface. Attributes that do not exist are logged at info level and skipped. Any other
     * error stops the loop and leaves earlier drops in place.
     */
    protected void dropAttributes(final int iFlags, final String varname, ArrayList<String> data) throws SQLException
    {
        if (logger.isDebugEnabled())
        {
            logger.debug(dropAttrLayout);
        }

        try
        {
            Iterator<String> it = data.iterator();

            while (it.hasNext())
            {
                String attrName = it.next();

                if (logger.isTraceEnabled())
                {
                    logger.trace(String.format(dropAttrNameLayout, attrName, iFlags));
                }

                try
                {
                    // Unlike setAttributes, iFlags is sent unchanged, with no bits added.
                    _attrs.DropAttribute(attrName, // Attr name
                    attrName.length(), // Length of attr name
                    varname, // Col name
                    varname.length(), // Length of col name
                    iFlags); // iFlags
                }
                catch (NoTableAttribute e)
                {
                    if (logger.isInfoEnabled())
                    {
                        logger.info(String.format(dropAttrDSLayout, attrName));
                    }
                }
                catch (NoColumnAttribute e)
                {
                    if (logger.isInfoEnabled())
                    {
                        logger.info(String.format(dropAttrColLayout, attrName, varname));
                    }
                }
            }
        }
        catch (com.ralnoro.iom.SAS.IExtendedAttributesPackage.InvalidOpenMode e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_dropAttributesInvalidOpenMode, e);
        }
        catch (InvalidAttrFlags e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_dropAttributesInvalidFlag, e);
        }
        catch (com.ralnoro.iom.SAS.IExtendedAttributesPackage.ExtendedAttributesError e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_dropAttributesInterfaceError, e);
        }
        catch (GenericError e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_dropAttributesGeneric, e);
        }
        catch (RuntimeException e)
        {
            if (e instanceof COMM_FAILURE)
            {
                throw new MVASQLException(MessageCode.RIOUtil_dropAttributesConnectionFailure, e);
            }
            else if (e instanceof UNKNOWN)
            {
                throw new MVASQLException(MessageCode.RIOUtil_dropAttributesCorbaUnknown, e);
            }
            else if (e instanceof NO_MEMORY)
            {
                throw new MVASQLException(MessageCode.RIOUtil_dropAttributesCorbaMemory, e);
            }
            throw new MVASQLException(MessageCode.RIOUtil_dropAttributesRunTimeException, e);
        }
        catch (Exception e)
        {
            throw new MVASQLException(MessageCode.RIOUtil_dropAttributesError, e);
        }
    }

    /**
     * Closes the extended-attribute interface opened by openExtendedAttributes. Interface and
     * generic errors are logged at debug level and swallowed, runtime exceptions still propagate,
     * and _attrs is not cleared.
     */
    protected void closeExtendedAttributes(int iFlags)
    {
        try
        {
            // Close Xa interface
            _attrs.CloseExtendedAttributes(iFlags);
        }
        catch (com.ralnoro.iom.SAS.IExtendedAttributesPackage.ExtendedAttributesError e)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(String.format(closeXaLayout, e.getMessage()));
            }
        }
        catch (GenericError e)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(String.format(closeGenericLayout, e.getMessage()));
            }
        }

    }
}
