/*
 * Every DatabaseMetaData question is answered in one of three ways: a fixed value, a value passed
 * through from the MVAConnection given to the constructor, or a result set built in memory. For
 * schemas, tables and columns, the server is queried through that same connection. The rows are
 * copied into Vectors in the column order JDBC prescribes and wrapped in an LDAPSchemaResultSet,
 * LDAPTablesResultSet or LDAPColumnsResultSet. labeled then gives that result set its JDBC column
 * names, so callers can read columns by name. The class keeps no state besides the connection, so
 * each call that needs the server asks it anew.
 */
package com.ralnoro.rio;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * The database metadata of a connection, read from the server: the product version from the host
 * system, the schemas from the assigned librefs, tables and columns by SQL on the DICTIONARY.TABLES
 * and DICTIONARY.COLUMNS views. Metadata the server does not keep (keys, indexes, privileges,
 * procedures...) is answered by an empty result set.
 *
 * @see java.sql.DatabaseMetaData
 */
public class MVADatabaseMetaData implements DatabaseMetaData {

    /** The name under which the server is reported. */
    private static final String PRODUCT_NAME = "IOM Workspace Server";

    /** Tables of DICTIONARY.TABLES whose libref and name match the two bound patterns. */
    private static final String TABLES_SQL = "SELECT LIBNAME, MEMNAME, MEMTYPE, MEMLABEL FROM DICTIONARY.TABLES"
            + " WHERE LIBNAME LIKE ? AND MEMNAME LIKE ? ORDER BY LIBNAME, MEMNAME";

    /** Columns of DICTIONARY.COLUMNS whose libref, table name and column name match the three bound patterns. */
    private static final String COLUMNS_SQL = "SELECT LIBNAME, MEMNAME, NAME, TYPE, LENGTH, VARNUM, LABEL, FORMAT"
            + " FROM DICTIONARY.COLUMNS WHERE LIBNAME LIKE ? AND MEMNAME LIKE ? AND NAME LIKE ?"
            + " ORDER BY LIBNAME, MEMNAME, VARNUM";

    /** The connection this metadata describes. */
    private final MVAConnection connection;

    /**
     * Constructor.
     *
     * @param connection The connection whose server is described.
     */
    public MVADatabaseMetaData(final MVAConnection connection) {
        // Only the reference is stored; nothing is read from the server until a method needs it.
        this.connection = connection;
    }

    // ---------------------------------------------------------------- product, driver, connection

    @Override
    public Connection getConnection() throws SQLException {
        return connection;
    }

    @Override
    public String getURL() throws SQLException {
        return connection.getUrl();
    }

    @Override
    public String getUserName() throws SQLException {
        // The user name comes from the connection's properties, not from the server.
        return connection.getMVAConnectionProperties().getUserName();
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        return connection.isReadOnly();
    }

    @Override
    public String getDatabaseProductName() throws SQLException {
        return PRODUCT_NAME;
    }

    /**
     * The server version, for example "9.4", as the host system reports it.
     */
    @Override
    public String getDatabaseProductVersion() throws SQLException {
        // Nothing is cached here, so getDatabaseMajorVersion and getDatabaseMinorVersion each
        // fetch the version again through versionPart.
        return connection.getRioUtil().getDBMSVersion();
    }

    @Override
    public int getDatabaseMajorVersion() throws SQLException {
        // Part 0 of the dotted version, for example 9 from "9.4".
        return versionPart(0);
    }

    @Override
    public int getDatabaseMinorVersion() throws SQLException {
        // Part 1 of the dotted version; a version with no dot, such as "9", gives 0 here.
        return versionPart(1);
    }

    /**
     * One part of the dotted server version; a part that is missing or not a number counts as 0.
     */
    private int versionPart(final int index) throws SQLException {
        // split takes a regular expression, hence the escaped dot, and the outer trim keeps
        // surrounding blanks off the first and last parts; for example " 9.4 " gives ["9", "4"].
        String[] parts = getDatabaseProductVersion().trim().split("\\.");
        try {
            // An index past the last part returns 0 instead of throwing
            // ArrayIndexOutOfBoundsException, and a part containing letters fails parseInt and
            // lands in the catch below.
            return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getDriverName() throws SQLException {
        // This reports the driver's class name, not a display name.
        return MVADriver.class.getName();
    }

    @Override
    public String getDriverVersion() throws SQLException {
        // The two static numbers are joined with a dot; for example, majorVersion 4 and
        // minorVersion 1 give "4.1".
        return MVADriver.majorVersion + "." + MVADriver.minorVersion;
    }

    @Override
    public int getDriverMajorVersion() {
        return MVADriver.majorVersion;
    }

    @Override
    public int getDriverMinorVersion() {
        return MVADriver.minorVersion;
    }

    @Override
    public int getJDBCMajorVersion() throws SQLException {
        // This value and getJDBCMinorVersion are fixed and together report JDBC 4.2, the level
        // whose JDBCType class getColumns uses.
        return 4;
    }

    @Override
    public int getJDBCMinorVersion() throws SQLException {
        return 2;
    }

    // ---------------------------------------------------------------- schemas, tables, columns, types

    /**
     * The librefs assigned on the server, one row each, sorted by name.
     */
    @Override
    public ResultSet getSchemas() throws SQLException {
        // The library list is copied into a new Vector that the result set holds as its rows, and
        // its single column is named TABLE_SCHEM as JDBC requires.
        return labeled(new LDAPSchemaResultSet(new Vector<String>(connection.getRioUtil().getLibraries())),
                "TABLE_SCHEM");
    }

    /**
     * The schemas of getSchemas() whose name matches the pattern; there are no catalogs.
     */
    @Override
    public ResultSet getSchemas(final String catalog, final String schemaPattern) throws SQLException {
        // The filtering happens in the client: every libref comes from getSchemas() and is tested
        // with matches, and the catalog argument is ignored.
        Vector<String> librefs = new Vector<String>();
        ResultSet schemas = getSchemas();
        while (schemas.next()) {
            if (matches(schemaPattern, schemas.getString(1))) {
                librefs.add(schemas.getString(1));
            }
        }
        // With a null pattern, every libref is kept and the rows equal those of getSchemas().
        return labeled(new LDAPSchemaResultSet(librefs), "TABLE_SCHEM");
    }

    /**
     * Gives a result set built here the column names of DatabaseMetaData, and finds its columns by them.
     */
    private static MVAResultSet labeled(final MVAResultSet rs, final String... names) {
        // names[i] becomes column i + 1, since JDBC columns are 1-based, so the names must be in
        // the same order that the values were added to each row; in getTables, for example,
        // "TABLE_NAME" maps to 3.
        rs.columnNames = names;
        rs.namesToColumns = new Hashtable();
        for (int i = 0; i < names.length; i++) {
            rs.namesToColumns.put(names[i], Integer.valueOf(i + 1));
        }
        return rs;
    }

    /**
     * Tells whether a name matches a JDBC search pattern ('%' any text, '_' one character), ignoring case. A null pattern
     * matches every name.
     */
    private static boolean matches(final String pattern, final String name) {
        if (pattern == null) {
            return true;
        }
        // The i flag ignores case, and the s flag lets "." match line breaks too, so a '%' spans
        // any text.
        StringBuilder regex = new StringBuilder("(?is)");
        for (char c : pattern.toCharArray()) {
            if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                // Every other character is quoted on its own so that regex metacharacters such as
                // '.' or '$' match literally; for example, "W_RK%" becomes
                // (?is)\QW\E.\QR\E\QK\E.*, which matches "WORK" and "work1".
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        // String.matches needs the whole name to match, so "WO" does not match "WORK" but "WO%"
        // does.
        return name.matches(regex.toString());
    }

    /**
     * The tables and views of DICTIONARY.TABLES whose libref and name match the patterns. Librefs and table names are kept
     * in upper case, so the patterns are upper-cased; a null pattern matches everything. Data sets are reported as type
     * TABLE and views as VIEW; when types is given, only those types are returned. The columns are TABLE_CAT (null),
     * TABLE_SCHEM, TABLE_NAME, TABLE_TYPE, REMARKS (the label) and TYPE_CAT (null).
     */
    @Override
    public ResultSet getTables(final String catalog, final String schemaPattern, final String tableNamePattern,
            final String[] types) throws SQLException {
        // All matching rows are copied into memory and the statement is closed before the result
        // set is built, so the returned result set is built from these copies only.
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        PreparedStatement ps = connection.prepareStatement(TABLES_SQL);
        try {
            // The server's LIKE uses the same '%' and '_' wildcards, and upper-casing lets "work"
            // find the stored "WORK"; the catalog argument is ignored.
            ps.setString(1, upperPattern(schemaPattern));
            ps.setString(2, upperPattern(tableNamePattern));
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // Any MEMTYPE other than VIEW, after trimming and ignoring case, is reported as
                // TABLE, and that includes a null value.
                String type = "VIEW".equalsIgnoreCase(trim(rs.getString(3))) ? "VIEW" : "TABLE";
                // types is compared exactly and with case, so {"table"} drops every row, and so
                // does an empty array.
                if (types != null && !Arrays.asList(types).contains(type)) {
                    continue;
                }
                Vector<Object> row = new Vector<Object>();
                // TABLE_CAT is always null because there are no catalogs; each later add fills the
                // next name given to labeled below.
                row.add(null);
                row.add(trim(rs.getString(1)));
                row.add(trim(rs.getString(2)));
                row.add(type);
                // The member label becomes REMARKS; a null label stays null.
                row.add(trim(rs.getString(4)));
                row.add(null);
                rows.add(row);
            }
        } finally {
            // The finally block closes the statement even when reading a row throws.
            ps.close();
        }
        // The six names must stay in the order in which the row values are added above.
        return labeled(new LDAPTablesResultSet(rows), "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS",
                "TYPE_CAT");
    }

    /**
     * The columns of DICTIONARY.COLUMNS whose libref, table name and column name match the patterns, in the 18 columns of
     * DatabaseMetaData.getColumns. Character columns are VARCHAR; a numeric column's JDBC type follows its format, as for
     * result sets: DATE, TIME, TIMESTAMP, INTEGER for a whole-number format (DOUBLE when coerceNumericTypes is false) and
     * DOUBLE otherwise. The column size is the stored length.
     */
    @Override
    public ResultSet getColumns(final String catalog, final String schemaPattern, final String tableNamePattern,
            final String columnNamePattern) throws SQLException {
        // The setting is read once per call, so every row of one answer maps numeric columns the
        // same way.
        final boolean coerceNumeric = connection.getMVAConnectionProperties().isCoerceNumeric();
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        PreparedStatement ps = connection.prepareStatement(COLUMNS_SQL);
        try {
            ps.setString(1, upperPattern(schemaPattern));
            ps.setString(2, upperPattern(tableNamePattern));
            // Unlike the library and table patterns, the column-name pattern is not upper-cased,
            // so it reaches LIKE as given; null again means all names.
            ps.setString(3, columnNamePattern == null ? "%" : columnNamePattern);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // TYPE is compared with "char" ignoring case, and any other value, null included,
                // makes the column numeric.
                boolean character = "char".equalsIgnoreCase(trim(rs.getString(4)));
                int length = rs.getInt(5);
                int sqlType = Types.VARCHAR;
                if (!character) {
                    String format = trim(rs.getString(8));
                    // The format text is interpreted by Sqpformat and mapped by
                    // RIOUtil.getSqlType; a column without a format is passed an empty string
                    // rather than null.
                    sqlType = RIOUtil.getSqlType(new Sqpformat().intepretFormat(format == null ? "" : format), coerceNumeric);
                }
                Vector<Object> row = new Vector<Object>();
                row.add(null); // TABLE_CAT
                row.add(trim(rs.getString(1))); // TABLE_SCHEM
                row.add(trim(rs.getString(2))); // TABLE_NAME
                row.add(trim(rs.getString(3))); // COLUMN_NAME
                row.add(Integer.valueOf(sqlType)); // DATA_TYPE
                // The JDBC name of the code, for example "VARCHAR" for Types.VARCHAR;
                // JDBCType.valueOf throws IllegalArgumentException for a code it does not define.
                row.add(JDBCType.valueOf(sqlType).getName()); // TYPE_NAME
                row.add(Integer.valueOf(length)); // COLUMN_SIZE
                row.add(null); // BUFFER_LENGTH
                // Zero decimal digits and radix 10 are fixed for every column, character ones
                // included.
                row.add(Integer.valueOf(0)); // DECIMAL_DIGITS
                row.add(Integer.valueOf(10)); // NUM_PREC_RADIX
                row.add(Integer.valueOf(columnNullable)); // NULLABLE: every column can hold a missing value
                row.add(trim(rs.getString(7))); // REMARKS
                row.add(null); // COLUMN_DEF
                row.add(null); // SQL_DATA_TYPE
                row.add(null); // SQL_DATETIME_SUB
                // Only character columns get an octet length, and it equals their stored length.
                row.add(character ? Integer.valueOf(length) : null); // CHAR_OCTET_LENGTH
                // The column's position comes from VARNUM, the same value that orders a table's
                // rows in COLUMNS_SQL.
                row.add(Integer.valueOf(rs.getInt(6))); // ORDINAL_POSITION
                row.add("YES"); // IS_NULLABLE
                rows.add(row);
            }
        } finally {
            ps.close();
        }
        // There are eighteen names, one per value added to each row above and in the same order.
        return labeled(new LDAPColumnsResultSet(rows), "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE",
                "TYPE_NAME", "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE", "REMARKS",
                "COLUMN_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE");
    }

    /** An upper-cased search pattern; null stands for all names. */
    private static String upperPattern(final String pattern) {
        // Locale.ROOT keeps the result independent of the default locale, in which a Turkish
        // setting would turn 'i' into a dotted capital; "work%" becomes "WORK%", and the wildcards
        // are unchanged.
        return pattern == null ? "%" : pattern.toUpperCase(Locale.ROOT);
    }

    /** A value without its padding; null stays null. */
    private static String trim(final String value) {
        return value == null ? null : value.trim();
    }

    /**
     * The two kinds of member the server keeps, TABLE and VIEW, one row each in a single VARCHAR column.
     */
    @Override
    public ResultSet getTableTypes() throws SQLException {
        // The type names use the same spelling that getTables reports and compares its types
        // argument against.
        return labeled(new LDAPSchemaResultSet(new Vector<String>(Arrays.asList("TABLE", "VIEW"))), "TABLE_TYPE");
    }

    /**
     * The SQL types the driver maps, from MVASqlTypesResultSet.
     */
    @Override
    public ResultSet getTypeInfo() throws SQLException {
        return new MVASqlTypesResultSet();
    }

    // ---------------------------------------------------------------- metadata the server does not keep: empty results

    @Override
    public ResultSet getCatalogs() throws SQLException {
        // A result set made with no arguments serves as the empty answer here and in each method
        // below, up to getPseudoColumns.
        return new MVAResultSet();
    }

    @Override
    public ResultSet getProcedures(final String catalog, final String schemaPattern, final String procedureNamePattern)
            throws SQLException {
        return new MVAResultSet();
    }

    @Override
    public ResultSet getProcedureColumns(final String catalog, final String schemaPattern,
            final String procedureNamePattern, final String columnNamePattern) throws SQLException {
        return new MVAResultSet();
    }

    @Override
    public ResultSet getColumnPrivileges(final String catalog, final String schema, final String table,
            final String columnNamePattern) throws SQLException {
        return new MVAResultSet();
    }

    @Override
    public ResultSet getTablePrivileges(final String catalog, final String schemaPattern, final String tableNamePattern)
            throws SQLException {
        return new MVAResultSet();
    }

    @Override
    public ResultSet getBestRowIdentifier(final String catalog, final String schema, final String table, final int scope,
            final boolean nullable) throws SQLException {
        return new MVAResultSet();
    }

    @Override
    public ResultSet getVersionColumns(final String catalog, final String schema, final String table)
            throws SQLException {
        return new MVAResultSet();
    }

    @Override
    public ResultSet getPrimaryKeys(final String catalog, final String schema, final String table) throws SQLException {
        // Because the answer is empty, a caller that asks for keys just sees no rows; no exception
        // is thrown.
        return new MVAResultSet();
    }

    @Override
    public ResultSet getImportedKeys(final String catalog, final String schema, final String table) throws SQLException {
        return new MVAResultSet();
    }

    @Override
    public ResultSet getExportedKeys(final String catalog, final String schema, final String table) throws SQLException {
        return new MVAResultSet();
    }

    @Override
    public ResultSet getCrossReference(final String parentCatalog, final String parentSchema, final String parentTable,
            final String foreignCatalog, final String foreignSchema, final String foreignTable) throws SQLException {
        return new MVAResultSet();
    }

    @Override
    public ResultSet getIndexInfo(final String catalog, final String schema, final String table, final boolean unique,
            final boolean approximate) throws SQLException {
        return new MVAResultSet();
    }

    @Override
    public ResultSet getUDTs(final String catalog, final String schemaPattern, final String typeNamePattern,
            final int[] types) throws SQLException {
        return new MVAResultSet();
    }

    @Override
    public ResultSet getSuperTypes(final String catalog, final String schemaPattern, final String typeNamePattern)
            throws SQLException {
        return new MVAResultSet();
    }

    @Override
    public ResultSet getSuperTables(final String catalog, final String schemaPattern, final String tableNamePattern)
            throws SQLException {
        return new MVAResultSet();
    }

    @Override
    public ResultSet getAttributes(final String catalog, final String schemaPattern, final String typeNamePattern,
            final String attributeNamePattern) throws SQLException {
        return new MVAResultSet();
    }

    @Override
    public ResultSet getClientInfoProperties() throws SQLException {
        return new MVAResultSet();
    }

    @Override
    public ResultSet getFunctions(final String catalog, final String schemaPattern, final String functionNamePattern)
            throws SQLException {
        return new MVAResultSet();
    }

    @Override
    public ResultSet getFunctionColumns(final String catalog, final String schemaPattern,
            final String functionNamePattern, final String columnNamePattern) throws SQLException {
        return new MVAResultSet();
    }

    @Override
    public ResultSet getPseudoColumns(final String catalog, final String schemaPattern, final String tableNamePattern,
            final String columnNamePattern) throws SQLException {
        return new MVAResultSet();
    }

    // ---------------------------------------------------------------- names and terms

    @Override
    public String getSchemaTerm() throws SQLException {
        // Tools show schemas under this term.
        return "libref";
    }

    @Override
    public String getProcedureTerm() throws SQLException {
        return "procedure";
    }

    @Override
    public String getCatalogTerm() throws SQLException {
        return "catalog";
    }

    @Override
    public boolean isCatalogAtStart() throws SQLException {
        return false;
    }

    @Override
    public String getCatalogSeparator() throws SQLException {
        return ".";
    }

    /** Quoted identifiers are not supported, which a space says. */
    @Override
    public String getIdentifierQuoteString() throws SQLException {
        return " ";
    }

    @Override
    public String getSQLKeywords() throws SQLException {
        // An empty string announces no keywords beyond those of SQL:2003.
        return "";
    }

    @Override
    public String getNumericFunctions() throws SQLException {
        return "";
    }

    @Override
    public String getStringFunctions() throws SQLException {
        return "";
    }

    @Override
    public String getSystemFunctions() throws SQLException {
        return "";
    }

    @Override
    public String getTimeDateFunctions() throws SQLException {
        return "";
    }

    /** The search patterns have no escape character. */
    @Override
    public String getSearchStringEscape() throws SQLException {
        // Without an escape, '%' and '_' in patterns passed to getSchemas, getTables or getColumns
        // always act as wildcards, so "MY_LIB" also matches "MYXLIB".
        return "";
    }

    @Override
    public String getExtraNameCharacters() throws SQLException {
        return "";
    }

    @Override
    public boolean supportsMixedCaseIdentifiers() throws SQLException {
        return false;
    }

    /** Librefs and table names are kept in upper case. */
    @Override
    public boolean storesUpperCaseIdentifiers() throws SQLException {
        // getTables and getColumns rely on this and upper-case their library and table patterns.
        return true;
    }

    @Override
    public boolean storesLowerCaseIdentifiers() throws SQLException {
        return false;
    }

    @Override
    public boolean storesMixedCaseIdentifiers() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        return false;
    }

    @Override
    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        return false;
    }

    @Override
    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        return false;
    }

    @Override
    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        return false;
    }

    // ---------------------------------------------------------------- SQL the server understands

    @Override
    public boolean allProceduresAreCallable() throws SQLException {
        return false;
    }

    @Override
    public boolean allTablesAreSelectable() throws SQLException {
        return true;
    }

    @Override
    public boolean nullsAreSortedHigh() throws SQLException {
        return false;
    }

    /** Missing values sort before every other value. */
    @Override
    public boolean nullsAreSortedLow() throws SQLException {
        return true;
    }

    @Override
    public boolean nullsAreSortedAtStart() throws SQLException {
        // Missing values sort low rather than at a fixed end, so a descending sort puts them last.
        return false;
    }

    @Override
    public boolean nullsAreSortedAtEnd() throws SQLException {
        return false;
    }

    @Override
    public boolean usesLocalFiles() throws SQLException {
        return false;
    }

    @Override
    public boolean usesLocalFilePerTable() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsAlterTableWithAddColumn() throws SQLException {
        return true;
    }

    @Override
    public boolean supportsAlterTableWithDropColumn() throws SQLException {
        return true;
    }

    @Override
    public boolean supportsColumnAliasing() throws SQLException {
        return true;
    }

    /** A missing value in an expression makes the result missing. */
    @Override
    public boolean nullPlusNonNullIsNull() throws SQLException {
        return true;
    }

    @Override
    public boolean supportsConvert() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsConvert(final int fromType, final int toType) throws SQLException {
        return false;
    }

    @Override
    public boolean supportsTableCorrelationNames() throws SQLException {
        return true;
    }

    @Override
    public boolean supportsDifferentTableCorrelationNames() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsExpressionsInOrderBy() throws SQLException {
        return true;
    }

    @Override
    public boolean supportsOrderByUnrelated() throws SQLException {
        return true;
    }

    @Override
    public boolean supportsGroupBy() throws SQLException {
        return true;
    }

    @Override
    public boolean supportsGroupByUnrelated() throws SQLException {
        return true;
    }

    @Override
    public boolean supportsGroupByBeyondSelect() throws SQLException {
        return true;
    }

    /** The {escape 'c'} escape is rewritten by the statements. */
    @Override
    public boolean supportsLikeEscapeClause() throws SQLException {
        return true;
    }

    @Override
    public boolean supportsMultipleResultSets() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsMultipleTransactions() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsNonNullableColumns() throws SQLException {
        // Every column accepts a missing value, which matches NULLABLE and IS_NULLABLE as
        // getColumns reports them.
        return false;
    }

    @Override
    public boolean supportsMinimumSQLGrammar() throws SQLException {
        return true;
    }

    @Override
    public boolean supportsCoreSQLGrammar() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsExtendedSQLGrammar() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsANSI92EntryLevelSQL() throws SQLException {
        // Entry-level SQL-92 is claimed, but the intermediate and full levels below are not.
        return true;
    }

    @Override
    public boolean supportsANSI92IntermediateSQL() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsANSI92FullSQL() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsIntegrityEnhancementFacility() throws SQLException {
        return false;
    }

    /** The {oj ...} escape is rewritten by the statements. */
    @Override
    public boolean supportsOuterJoins() throws SQLException {
        return true;
    }

    @Override
    public boolean supportsFullOuterJoins() throws SQLException {
        return true;
    }

    @Override
    public boolean supportsLimitedOuterJoins() throws SQLException {
        return true;
    }

    @Override
    public boolean supportsSchemasInDataManipulation() throws SQLException {
        // Library-qualified names such as work.staff are accepted in data statements; catalogs
        // never are.
        return true;
    }

    @Override
    public boolean supportsSchemasInProcedureCalls() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsSchemasInTableDefinitions() throws SQLException {
        return true;
    }

    @Override
    public boolean supportsSchemasInIndexDefinitions() throws SQLException {
        return true;
    }

    @Override
    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsCatalogsInDataManipulation() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsCatalogsInProcedureCalls() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsCatalogsInTableDefinitions() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsPositionedDelete() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsPositionedUpdate() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsSelectForUpdate() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsStoredProcedures() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsSubqueriesInComparisons() throws SQLException {
        return true;
    }

    @Override
    public boolean supportsSubqueriesInExists() throws SQLException {
        return true;
    }

    @Override
    public boolean supportsSubqueriesInIns() throws SQLException {
        return true;
    }

    @Override
    public boolean supportsSubqueriesInQuantifieds() throws SQLException {
        return true;
    }

    @Override
    public boolean supportsCorrelatedSubqueries() throws SQLException {
        return true;
    }

    @Override
    public boolean supportsUnion() throws SQLException {
        return true;
    }

    @Override
    public boolean supportsUnionAll() throws SQLException {
        return true;
    }

    // ---------------------------------------------------------------- limits: 0 where none is known

    @Override
    public int getMaxBinaryLiteralLength() throws SQLException {
        // The limits reported as 0 follow the JDBC convention that 0 means no limit or an unknown
        // one.
        return 0;
    }

    /** A character value holds up to 32767 bytes. */
    @Override
    public int getMaxCharLiteralLength() throws SQLException {
        return 32767;
    }

    /** Column names have up to 32 characters. */
    @Override
    public int getMaxColumnNameLength() throws SQLException {
        return 32;
    }

    @Override
    public int getMaxColumnsInGroupBy() throws SQLException {
        return 0;
    }

    @Override
    public int getMaxColumnsInIndex() throws SQLException {
        return 0;
    }

    @Override
    public int getMaxColumnsInOrderBy() throws SQLException {
        return 0;
    }

    @Override
    public int getMaxColumnsInSelect() throws SQLException {
        return 0;
    }

    @Override
    public int getMaxColumnsInTable() throws SQLException {
        return 0;
    }

    @Override
    public int getMaxConnections() throws SQLException {
        return 0;
    }

    @Override
    public int getMaxCursorNameLength() throws SQLException {
        return 0;
    }

    @Override
    public int getMaxIndexLength() throws SQLException {
        return 0;
    }

    /** Librefs have up to 8 characters. */
    @Override
    public int getMaxSchemaNameLength() throws SQLException {
        return 8;
    }

    @Override
    public int getMaxProcedureNameLength() throws SQLException {
        return 0;
    }

    @Override
    public int getMaxCatalogNameLength() throws SQLException {
        return 0;
    }

    @Override
    public int getMaxRowSize() throws SQLException {
        return 0;
    }

    @Override
    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        return false;
    }

    @Override
    public int getMaxStatementLength() throws SQLException {
        return 0;
    }

    @Override
    public int getMaxStatements() throws SQLException {
        return 0;
    }

    /** Table names have up to 32 characters. */
    @Override
    public int getMaxTableNameLength() throws SQLException {
        return 32;
    }

    @Override
    public int getMaxTablesInSelect() throws SQLException {
        return 0;
    }

    @Override
    public int getMaxUserNameLength() throws SQLException {
        return 0;
    }

    // ---------------------------------------------------------------- transactions, result sets, statements

    /** The connection has no transactions, as MVAConnection.getTransactionIsolation says. */
    @Override
    public int getDefaultTransactionIsolation() throws SQLException {
        return Connection.TRANSACTION_NONE;
    }

    @Override
    public boolean supportsTransactions() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsTransactionIsolationLevel(final int level) throws SQLException {
        // Only TRANSACTION_NONE is accepted, the same level that getDefaultTransactionIsolation
        // reports.
        return level == Connection.TRANSACTION_NONE;
    }

    @Override
    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        return false;
    }

    @Override
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        return false;
    }

    @Override
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        return false;
    }

    /** A commit closes the result sets of the connection's statements, but not the statements. */
    @Override
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
        // Statements themselves survive a commit or rollback; only their result sets are closed.
        return true;
    }

    @Override
    public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
        return true;
    }

    @Override
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
        return false;
    }

    /** Forward-only and scroll-insensitive result sets, as the connection accepts them. */
    @Override
    public boolean supportsResultSetType(final int type) throws SQLException {
        return type == ResultSet.TYPE_FORWARD_ONLY || type == ResultSet.TYPE_SCROLL_INSENSITIVE;
    }

    @Override
    public boolean supportsResultSetConcurrency(final int type, final int concurrency) throws SQLException {
        // The type is checked first, so TYPE_SCROLL_SENSITIVE fails here whatever the concurrency,
        // while either concurrency is accepted with the two supported types.
        return supportsResultSetType(type)
                && (concurrency == ResultSet.CONCUR_READ_ONLY || concurrency == ResultSet.CONCUR_UPDATABLE);
    }

    @Override
    public boolean supportsResultSetHoldability(final int holdability) throws SQLException {
        // This accepts only the one holdability that getResultSetHoldability reports.
        return holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    @Override
    public int getResultSetHoldability() throws SQLException {
        return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    @Override
    public boolean ownUpdatesAreVisible(final int type) throws SQLException {
        // Changes made through a result set or by others are never reported as visible or
        // detected, whatever type is passed.
        return false;
    }

    @Override
    public boolean ownDeletesAreVisible(final int type) throws SQLException {
        return false;
    }

    @Override
    public boolean ownInsertsAreVisible(final int type) throws SQLException {
        return false;
    }

    @Override
    public boolean othersUpdatesAreVisible(final int type) throws SQLException {
        return false;
    }

    @Override
    public boolean othersDeletesAreVisible(final int type) throws SQLException {
        return false;
    }

    @Override
    public boolean othersInsertsAreVisible(final int type) throws SQLException {
        return false;
    }

    @Override
    public boolean updatesAreDetected(final int type) throws SQLException {
        return false;
    }

    @Override
    public boolean deletesAreDetected(final int type) throws SQLException {
        return false;
    }

    @Override
    public boolean insertsAreDetected(final int type) throws SQLException {
        return false;
    }

    @Override
    public boolean supportsBatchUpdates() throws SQLException {
        // Batches are supported, but savepoints, named parameters and generated keys below are
        // not.
        return true;
    }

    @Override
    public boolean supportsSavepoints() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsNamedParameters() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsMultipleOpenResults() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsGetGeneratedKeys() throws SQLException {
        return false;
    }

    @Override
    public boolean generatedKeyAlwaysReturned() throws SQLException {
        return false;
    }

    @Override
    public boolean supportsStatementPooling() throws SQLException {
        return false;
    }

    @Override
    public int getSQLStateType() throws SQLException {
        // sqlStateSQL means that SQLSTATE codes follow the SQL standard's scheme.
        return sqlStateSQL;
    }

    @Override
    public boolean locatorsUpdateCopy() throws SQLException {
        return false;
    }

    @Override
    public RowIdLifetime getRowIdLifetime() throws SQLException {
        return RowIdLifetime.ROWID_UNSUPPORTED;
    }

    // ---------------------------------------------------------------- wrapper

    /**
     * Returns this object when it implements the interface.
     *
     * @throws SQLException If <code>iface</code> is null or not implemented.
     */
    @Override
    public <T> T unwrap(final Class<T> iface) throws SQLException {
        if (iface == null) {
            // The null check comes first so that a null argument gets the driver's own message
            // instead of a NullPointerException from isAssignableFrom.
            throw new MVASQLException(MessageCode.General_unwrapFailInputParameterIsNull);
        }
        // This succeeds for this class and anything it implements or extends, for example
        // DatabaseMetaData.class or Object.class.
        if (iface.isAssignableFrom(getClass())) {
            return iface.cast(this);
        }
        // The message is given the requested class name and this object's class name.
        throw new MVASQLException(MessageCode.General_unwrapFail, iface.getName(), getClass().getName());
    }

    @Override
    public boolean isWrapperFor(final Class<?> iface) throws SQLException {
        // The answer is true for exactly the classes that unwrap would cast this object to.
        return iface.isAssignableFrom(getClass());
    }
}
