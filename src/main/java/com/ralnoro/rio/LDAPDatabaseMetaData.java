/*
 * Answers JDBC metadata queries for schemas, tables, columns and table types by searching an LDAP
 * directory through JNDI. The constructor binds one shared DirContext from connection properties.
 * getSchemas, getTables and getColumns then run subtree searches under "cn=SAS," plus the base DN:
 * first sasLibrary entries matching the schema pattern, then sasTable entries whose saslibrarydn
 * names each library, then sasColumn entries below each table. Found attributes are packed into
 * row Vectors and handed to LDAP-specific ResultSet classes. Search failures become SQLExceptions
 * whose message index is built from a numeric code kept in the vendorCode and messageIndex fields.
 */
package com.ralnoro.rio;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Holds the connection settings read at construction and one bound DirContext, which
 * getContextData reuses for every search on it; vendorCode and messageIndex are overwritten on
 * each failure just before the exception is thrown.
 */
public class LDAPDatabaseMetaData extends MVADatabaseMetaData {
    /**
     * The JDK's JNDI LDAP context factory, put under Context.INITIAL_CONTEXT_FACTORY in each
     * environment built here.
     */
    public static final String INITCTX = "com.sun.jndi.ldap.LdapCtxFactory";
    private MVAConnection connection;
    private ResultSet resultset = null;    
    /**
     * Value of property baseDN; most search bases are formed by prefixing "cn=SAS," to it, while
     * authenticateUser searches it directly.
     */
    private String baseContext;
    private String providerUrl;
    /**
     * Value of property authentication; only "simple", in any case, makes the constructor send a
     * principal and password, and any other value, including null, binds anonymously.
     */
    private String securityAuthentication;
    /**
     * Value of property ldapUserName; authenticateUser replaces it with the full DN of the
     * matching directory entry.
     */
    private String securityPrincipal;
    private String securityCredentials;
    /**
     * Bound once in the constructor; getContextData runs all metadata searches through it.
     */
    private DirContext initialContext;
            
    /**
     * Code of the latest failure; each error path sets it and builds messageIndex from it, so 494
     * gives "MVA.S494.ex.txt".
     */
    private int vendorCode;
    private String messageIndex;

    /**
     * Reads the LDAP settings from props and creates the shared context at once, so errors raised
     * by InitialDirContext surface at construction rather than on the first metadata call. Any
     * exception here becomes an SQLException with code 494 and the original message as its second
     * argument.
     */
    public LDAPDatabaseMetaData(MVAConnection connection, 
                                Properties props) throws SQLException {
        super(connection);
        baseContext = props.getProperty("baseDN");
        providerUrl = props.getProperty("ldapProviderUrl");                                    
        securityAuthentication = props.getProperty("authentication");
        securityPrincipal = props.getProperty("ldapUserName");
        securityCredentials = props.getProperty("ldapPassword");  
        String emsg = null;        
        try {
            // Capacity 5 fits the most entries put below: factory, URL, mechanism, principal and
            // credentials.
            Hashtable env = new Hashtable(5, 0.75f);
            env.put(Context.INITIAL_CONTEXT_FACTORY, INITCTX);
            // Hashtable rejects null values, so a missing ldapProviderUrl throws
            // NullPointerException here, which the generic catch turns into the 494 SQLException.
            env.put(Context.PROVIDER_URL,providerUrl);
            // A missing authentication property means an anonymous bind.
            if ( (securityAuthentication == null) || 
                 securityAuthentication.equalsIgnoreCase("none") ) {
                env.put(Context.SECURITY_AUTHENTICATION,"none");
            }
            else if ( securityAuthentication.equalsIgnoreCase("simple") ) {
                env.put(Context.SECURITY_AUTHENTICATION,"simple");
                env.put(Context.SECURITY_PRINCIPAL,securityPrincipal);
                env.put(Context.SECURITY_CREDENTIALS,securityCredentials);
            }
            else {
                env.put(Context.SECURITY_AUTHENTICATION,"none");
            }
            initialContext = new InitialDirContext(env);
        }
        catch (NamingException e) {
            // String.valueOf yields the text "null" for a message-less exception, so emsg is still
            // set and the throw below is reached.
            emsg = String.valueOf(e.getMessage());
        }
        catch (Exception e) {
            emsg = String.valueOf(e.getMessage());
        }
        // emsg doubles as the failure flag: it stays null only when the context was created.
        if (emsg != null) {
            vendorCode = 494;
            messageIndex = "MVA.S"+vendorCode+".ex.txt";
            Object[] args = { messageIndex, emsg };            
            throw new SQLException
                (MVALocalizedError.getLocalizedError
                    ("{0}: Cannot create LDAPDatabaseMetaData object. {1}", args));                                 
        }
    }
    
    /**
     * Resolves securityPrincipal from a bare cn value to the full DN of its entry, using a
     * separate anonymous context instead of the shared one. Exactly one match under baseContext is
     * required: none gives code 7, more than one gives 8, and a search error gives 6. On success
     * the field is overwritten and also returned.
     */
    private String authenticateUser()throws SQLException {                       
        try {                    
            Hashtable env = new Hashtable(5, 0.75f);
            env.put(Context.INITIAL_CONTEXT_FACTORY, INITCTX);
            env.put(Context.PROVIDER_URL,providerUrl);
            env.put(Context.SECURITY_AUTHENTICATION,"none");
            DirContext ctx = new InitialDirContext(env);
            String baseDN = baseContext;
            // Matches on cn alone; a principal "abc" gives the filter "cn=abc".
            String filter = "cn="+securityPrincipal;
            SearchControls ctls = new SearchControls();
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            NamingEnumeration ne = ctx.search(baseDN,filter,ctls);
            if (ne != null && ne.hasMore() ) {
                SearchResult sr = (SearchResult)ne.next();
                // Search result names are relative to the base, so the base is appended:
                // "cn=abc,ou=x" found under "o=y" becomes "cn=abc,ou=x,o=y".
                securityPrincipal = sr.getName()+","+baseDN;
                // A second match makes the cn ambiguous, so authentication fails instead of
                // picking one entry.
                if (ne.hasMore()) {
                    vendorCode = 8;
                    messageIndex = "MVA.S"+vendorCode+".ex.txt";
                    Object[] args = { messageIndex };            
                    throw new SQLException
                        (MVALocalizedError.getLocalizedError
                            ("{0}: Authentication Failed. Invalid LDAP entry", args));                                 
                }            
            }
            else {
                vendorCode = 7;
                messageIndex = "MVA.S"+vendorCode+".ex.txt";
                Object[] args = { messageIndex };            
                throw new SQLException
                    (MVALocalizedError.getLocalizedError
                        ("{0}: Authentication Failed. Missing LDAP entry", args));
            }
        }
        catch (NamingException e) {
            vendorCode = 6;
            messageIndex = "MVA.S"+vendorCode+".ex.txt";
            Object[] args = { messageIndex, e.getMessage() };            
            throw new SQLException
                (MVALocalizedError.getLocalizedError
                    ("{0}: Search Failed. {1}", args));            
        }        
        return securityPrincipal;        
    }
    
    
    /* (non-Javadoc)
     * @see com.ralnoro.rio.MVADatabaseMetaData#getColumns(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public ResultSet getColumns(String catalog, String schemaPattern,
            String tableNamePattern, String columnNamePattern)
            throws SQLException {
        // Walks libraries, then each library's tables, then each table's sasColumn entries,
        // appending one 18-element row per column in the order of the JDBC getColumns result. Any
        // failure, including one a helper has already wrapped as an SQLException, is wrapped again
        // with code 480, so the helper's text ends up inside the message.
        String emsg = null;
        Vector rows = new Vector();    
        LDAPColumnsResultSet rs = null;
              
        // A null or empty pattern, or JDBC's "%", becomes the LDAP wildcard "*"; any other SQL
        // wildcard is passed through as it stands.
        if (schemaPattern == null || schemaPattern.length()==0 || schemaPattern.equals("%")) {
            schemaPattern = "*";
        }
        if (tableNamePattern == null || tableNamePattern.length()==0 || tableNamePattern.equals("%")) {
            tableNamePattern = "*";
        }        
        if (columnNamePattern == null || 
            columnNamePattern.length()==0 ||  columnNamePattern.equals("%")) {
            columnNamePattern = "*";
        }
        
        try {
            // Library entries are resolved to full DNs, because each is both the search base for
            // getSASLibref and the exact saslibrarydn value matched in getSASTabledn.
            Vector libdn = getSASLibrarydn(schemaPattern);
            for ( int liblvl=0; liblvl < libdn.size(); liblvl++ ) {
                // Table DNs for this library, one per distinct member name.
                Vector member = getSASTabledn( (String)libdn.elementAt(liblvl),
                                               tableNamePattern );
                for ( int memlvl=0; memlvl < member.size(); memlvl++ ) {                                
                    String baseDN = (String) member.elementAt(memlvl);
                    // Escaping leaves "*" alone, so the pattern still works as an LDAP wildcard;
                    // "AGE*" gives (&(objectclass=sasColumn)(sascolumnname=AGE*)).
                    String filter = "(&(objectclass=sasColumn)(sascolumnname="+
                                    escapeFilterValue(columnNamePattern)+"))";
                    SearchControls ctls = new SearchControls();
                    ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);            
                    NamingEnumeration tble = getContextData(baseDN, filter, ctls);
                    // Reset for each table, so ORDINAL_POSITION counts within one table rather
                    // than across the whole result.
                    int position = 0;
                    while (tble!=null && tble.hasMore()) {
                        SearchResult sr=(SearchResult)tble.next();
                       if (sr==null) { continue; }
                       Attributes ats = sr.getAttributes();
                       if (ats==null) { continue; }                        
                       // Now parse out the column information
                       Vector column = new Vector();
                       rows.addElement(column);
                       column.addElement ((String) null); // catalog name is null 
                       // Schema and table names are fetched with a fresh search for every column
                       // row, so a table with 10 columns costs 20 extra searches.
                       column.addElement (getSASLibref(
                                              (String)libdn.elementAt(liblvl) ));                        
                       // table schema                            
                       column.addElement (getSASTable(
                                              (String)member.elementAt(memlvl) )); 
                       // table name
                       Attribute at = ats.get("sascolumnname");
                       if (at!=null) {
                           column.addElement( (String) at.get() );  
                           // column name    
                       }
                       else {
                           column.addElement((String) null);  
                           // column name    
                       }                            
                       // Type mapping: "C" in any case gives VARCHAR, any other value gives FLOAT,
                       // a null value gives VARCHAR, and a missing attribute gives FLOAT.
                       at = ats.get("sascolumntype");                    
                       // See if character.  if so, set as string type
                       if (at!=null) { // has type set
                           String datatype = (String) at.get();
                           if (datatype != null) {
                               if ( datatype.equalsIgnoreCase("C")) {                    
                                   column.addElement (new Integer(Types.VARCHAR));
                               }
                               else {                  
                                   column.addElement (new Integer(Types.FLOAT));
                               }                            
                           }
                           else {
                               column.addElement (new Integer(Types.VARCHAR));                        
                           }
                       }
                       else { 
                           // no type,  assume numeric                                
                           column.addElement (new Integer(Types.FLOAT));
                       }
                       // The column's format value fills the TYPE_NAME position.
                       at = ats.get("sascolumnformat");
                       if (at!=null) {
                           column.addElement ((String) at.get()); // type name
                       }
                       else {
                           column.addElement ((String)null); // type name
                       }
                       // The length text is trimmed before parsing, so " 8 " gives 8; a
                       // non-numeric value throws NumberFormatException, which ends the whole call
                       // with code 480.
                       at = ats.get("sascolumnlength");
                       if (at!=null) {
                           column.addElement ( new Integer(((String)at.get()).trim()));    // column size  
                       }
                       else {
                           column.addElement (new Integer(0));
                       }
                       column.addElement ((String)null);    // unused
                       column.addElement (new Integer(0)); // decimals
                       column.addElement (new Integer(10)); // radix
                       // Nullability is not read from the directory, so every column reports
                       // columnNullableUnknown.
                       column.addElement (new Integer(columnNullableUnknown)); // nullable
                       // REMARKS holds the column entry's full DN, its relative name joined to the
                       // table DN.
                       column.addElement(sr.getName()
                                        + "," + (String) member.elementAt(memlvl));    // remarks    
                                        
                       column.addElement ((String) null);    // default value
                       column.addElement ((String) null);    // unused
                       column.addElement ((String) null);    // unused
                       // The same length is repeated in the CHAR_OCTET_LENGTH position.
                       at = ats.get("sascolumnlength");
                       if (at!=null) {
                           column.addElement ( new Integer(
                                                   ((String)at.get()).trim()));    
                           // column size                            
                       }
                       else {
                           column.addElement (new Integer(0));
                       }
                       // The column's 1-based position within its table, in the order found.
                       column.addElement ( new Integer(++position));   
                       // column position 
                       column.addElement( "");
                    } // while(tble hasMore())                    
                } // member[]
            } // libdn[]
            // Built only after all searches finish; if any fails, rs stays null and the throw
            // below replaces the return.
            rs = new LDAPColumnsResultSet(rows); 
        }
        catch (NamingException e) {
            // As in the constructor, String.valueOf keeps emsg non-null for a message-less
            // exception.
            emsg = String.valueOf(e.getMessage());
        }
        catch (Exception e) {
            emsg = String.valueOf(e.getMessage());
        }
        if (emsg != null) {
            vendorCode = 480;
            messageIndex = "MVA.S"+vendorCode+".ex.txt";
            Object[] args = { messageIndex, emsg };            
            throw new SQLException
                (MVALocalizedError.getLocalizedError
                    ("{0}: getColumns failed. {1}", args));                                 
        }
        return rs;                
    }

    /**
     * Escapes backslash, parentheses and NUL as LDAP filter hex pairs so a value cannot close or
     * nest the surrounding filter; "a(b)" becomes "a\28b\29". The asterisk is left as is, so
     * patterns keep working as wildcards, and null is returned as null.
     */
    private static String escapeFilterValue(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '(':  sb.append("\\28"); break;
                case ')':  sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The one place where the shared context is searched; a NamingException becomes an
     * SQLException with code 484. The enumeration is returned open, and reading and closing it is
     * left to the caller.
     */
    private NamingEnumeration getContextData(String baseDN, 
        String filter, SearchControls ctls) 
        throws SQLException {    
        NamingEnumeration contextData = null; 
        try {
            contextData = initialContext.search(baseDN,filter,ctls);
        }
        catch (NamingException e) {
            vendorCode = 484;
            messageIndex = "MVA.S"+vendorCode+".ex.txt";
            Object[] args = { messageIndex, e.getMessage() };            
            throw new SQLException
                (MVALocalizedError.getLocalizedError
                    ("{0}: getContextData failed. {1}", args));           
        }
        return contextData;
    }
               
    
    /**
     * Builds the same sasColumn filter as getColumns for one table DN and returns the open
     * enumeration; failures, including a 484 from getContextData, are wrapped again as 481.
     */
    private NamingEnumeration getSASColumns(String baseDN, 
            String columnNamePattern) 
            throws SQLException { 
        NamingEnumeration tble = null;  
        try {        
           String filter = "(&(objectclass=sasColumn)(sascolumnname="+
                       escapeFilterValue(columnNamePattern)+"))";
           SearchControls ctls = new SearchControls();
           ctls.setSearchScope(SearchControls.SUBTREE_SCOPE); 
           tble = getContextData(baseDN, filter, ctls);           
        }
        catch (Exception e) {
            vendorCode = 481;
            messageIndex = "MVA.S"+vendorCode+".ex.txt";
            Object[] args = { messageIndex, e.getMessage() };            
            throw new SQLException
                (MVALocalizedError.getLocalizedError
                    ("{0}: getSASColumns failed. {1}", args));           
        }
        return tble;
    }

    /**
     * Searches the whole "cn=SAS," subtree for sasLibrary entries whose saslibref matches the
     * pattern, so "*" lists every library; failures are wrapped as 486.
     */
    private NamingEnumeration getSASLibraries(String schemaPattern ) 
            throws SQLException {    
        NamingEnumeration libraries = null; 
        try {
            String baseDN = new StringBuffer().append("cn=SAS,").
                      append(baseContext).toString();
            String filter = new StringBuffer("(&(objectclass=sasLibrary)(saslibref=").
                               append(escapeFilterValue(schemaPattern)).append("))").toString();
            SearchControls ctls = new SearchControls();
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            libraries = getContextData(baseDN, filter, ctls);            
        }
        catch (Exception e) {
            vendorCode = 486;
            messageIndex = "MVA.S"+vendorCode+".ex.txt";
            Object[] args = { messageIndex, e.getMessage() };            
            throw new SQLException
                (MVALocalizedError.getLocalizedError
                    ("{0}: getSASLibraries failed. {1}", args));           
        }
        return libraries;    
    }
    
    /**
     * Turns each matching library into a full DN by appending the search base to its relative
     * name: "cn=lib1" with base DN "o=x" becomes "cn=lib1,cn=SAS,o=x". The list keeps the order
     * the search returns, may be empty and is not deduplicated.
     */
    private Vector getSASLibrarydn(String schemaPattern ) 
            throws SQLException {
        Vector vlibrarydn = new Vector();        
        String libpath = new StringBuffer().append("cn=SAS,").
                      append(baseContext).toString();        
        try {
            NamingEnumeration libraries = getSASLibraries(schemaPattern);          
            while(libraries!=null && libraries.hasMore()) {
                SearchResult sr3=(SearchResult)libraries.next();
                if (sr3==null) { continue; }
                vlibrarydn.addElement( sr3.getName()+","+libpath);
            }            
        }
        catch (Exception e) {
            vendorCode = 487;
            messageIndex = "MVA.S"+vendorCode+".ex.txt";
            Object[] args = { messageIndex, e.getMessage() };            
            throw new SQLException
                (MVALocalizedError.getLocalizedError
                    ("{0}: getSASLibrarydn failed. {1}", args));           
        }            
        return vlibrarydn;    
    }
    
    /**
     * Returns the saslibref of the first sasLibrary entry at or below libdn, or null if none is
     * found. The search is closed afterwards.
     */
    private String getSASLibref(String libdn) 
        throws SQLException {
               
        String libref = null;   
        try {
            String filter = "objectclass=sasLibrary";
            SearchControls ctls = new SearchControls();
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            NamingEnumeration tble = getContextData(libdn, filter, ctls);                                
            // Only the first result is read, and at.get() gives only the first value of a
            // multi-valued saslibref.
            if (tble!=null && tble.hasMore() ) {
                SearchResult sr3=(SearchResult)tble.next(); 
                if (sr3!=null) { 
                    Attributes ats = sr3.getAttributes();                                
                    if (ats!=null) {    
                        Attribute at = ats.get("saslibref");
                        if (at!=null) {
                            libref = (String)  at.get(); 
                        }    
                    }
                }                                         
            }
            if (tble!=null) { tble.close(); }
        }
        catch (Exception e) {
            vendorCode = 488;
            messageIndex = "MVA.S"+vendorCode+".ex.txt";
            Object[] args = { messageIndex, e.getMessage() };            
            throw new SQLException
                (MVALocalizedError.getLocalizedError
                    ("{0}: getSASLibref failed. {1}", args));            
        } 
        return libref;
    }         
    
    /**
     * Reads sasmembername from the first sasTable entry at or below memberdn and closes the
     * search, returning null when there is no entry or no such attribute; failures are wrapped as
     * 489.
     */
    private String getSASTable(String memberdn) 
        throws SQLException {
           
        String table = null;
        
        try {
            String filter = "objectclass=sasTable";
            SearchControls ctls = new SearchControls();
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            NamingEnumeration tble = getContextData(memberdn, filter, ctls);                                
            if (tble!=null && tble.hasMore() ) {
                SearchResult sr3=(SearchResult)tble.next(); 
                if (sr3!=null) { 
                    Attributes ats = sr3.getAttributes();                                
                    if (ats!=null) {    
                        Attribute at = ats.get("sasmembername");
                        if (at!=null) {
                            table = (String)  at.get(); 
                        }    
                    }
                }                                         
            }
            if (tble!=null) { tble.close(); }
        }
        catch (Exception e) {
            vendorCode = 489;
            messageIndex = "MVA.S"+vendorCode+".ex.txt";
            Object[] args = { messageIndex, e.getMessage() };            
            throw new SQLException
                (MVALocalizedError.getLocalizedError
                    ("{0}: getSASLibref failed. {1}", args));            
        } 
        return table;
    }
           
    /**
     * Finds sasTable entries whose saslibrarydn equals libdn and whose sasmembername matches the
     * pattern, and returns one full DN per distinct member name. vmembernames only guards against
     * repeats, so when two entries share a name only the first entry's DN is kept; failures are
     * wrapped as 485.
     */
    private Vector getSASTabledn(String libdn, String tableNamePattern) 
        throws SQLException {
        Vector vmemberdn = new Vector();
        Vector vmembernames = new Vector();        
        try {
            String baseDN = new StringBuffer().append("cn=SAS,").
                                   append(baseContext).toString();
            // Escaping makes the DN's commas and equals signs match literally; libdn
            // "cn=lib1,cn=SAS,o=x" with pattern "*" gives
            // (&(objectclass=sasTable)(saslibrarydn=cn=lib1,cn=SAS,o=x)(sasmembername=*)).
            String filter = new StringBuffer("(&(objectclass=sasTable)(saslibrarydn=").
                                   append(escapeFilterValue(libdn)).append(")").
                                   append("(sasmembername=").
                                   append(escapeFilterValue(tableNamePattern)).append("))").toString();
            SearchControls ctls = new SearchControls();
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            NamingEnumeration tble = getContextData(baseDN, filter, ctls);                
            while (tble!=null && tble.hasMore() ) {
                SearchResult sr3=(SearchResult)tble.next(); 
                if (sr3!=null) { 
                    Attributes ats = sr3.getAttributes();                                
                    if (ats!=null) {    
                        Attribute at = ats.get("sasmembername");
                        if (at!=null) {
                            // Every value of a multi-valued sasmembername is checked, and each
                            // value not yet seen adds this entry's DN.
                            Enumeration v = at.getAll();
                            while (v.hasMoreElements()) { 
                                Object vtemp = v.nextElement();                                
                                if (vmembernames.contains(vtemp)==false) {
                                    vmembernames.addElement(vtemp);
                                    vmemberdn.addElement( sr3.getName()+","+baseDN );
                                } 
                            }
                        }        
                    }
                }                                          
            } 
        }
        catch (Exception e) {
            vendorCode = 485;
            messageIndex = "MVA.S"+vendorCode+".ex.txt";
            Object[] args = { messageIndex, e.getMessage() };            
            throw new SQLException
                (MVALocalizedError.getLocalizedError
                    ("{0}: getSASTabledn failed. {1}", args));            
        }
        return vmemberdn;
    }
           
    /**
     * Builds the same filter as getSASTabledn but returns the open enumeration unprocessed;
     * failures are wrapped as 482.
     */
    private NamingEnumeration getSASTables(String libdn, 
                      String tableNamePattern) throws SQLException {
    
        NamingEnumeration tblenum = null;          
        try {
            String baseDN = new StringBuffer().append("cn=SAS,").
                                   append(baseContext).toString();
            String filter = new StringBuffer("(&(objectclass=sasTable)(saslibrarydn=").
                                   append(escapeFilterValue(libdn)).append(")").
                                   append("(sasmembername=").
                                   append(escapeFilterValue(tableNamePattern)).append("))").toString();
            SearchControls ctls = new SearchControls();
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);    
            tblenum = getContextData(baseDN, filter, ctls);
        }
        catch (Exception e) {
            vendorCode = 482;
            messageIndex = "MVA.S"+vendorCode+".ex.txt";
            Object[] args = { messageIndex, e.getMessage() };            
            throw new SQLException
                (MVALocalizedError.getLocalizedError
                    ("{0}: getSASTables failed. {1}", args));            
        }
        return tblenum;
    }        
    
    /**
     * Runs a search with a filter the caller built, changing only the failure code to 483.
     */
    private NamingEnumeration getSASTables(String baseDN, String filter, SearchControls ctls) 
            throws SQLException {    
        NamingEnumeration tblenum = null;
        try {
            tblenum = getContextData(baseDN, filter, ctls);
        }
        catch (Exception e) {
            vendorCode = 483;
            messageIndex = "MVA.S"+vendorCode+".ex.txt";
            Object[] args = { messageIndex, e.getMessage() };            
            throw new SQLException
                (MVALocalizedError.getLocalizedError
                    ("{0}: getSASTables failed. {1}", args));            
        }
        return tblenum;
    }
    
    /**
     * Lists each distinct saslibref value found on any sasLibrary entry under "cn=SAS," plus the
     * base DN, in first-seen order, as a one-column result. All values of a multi-valued saslibref
     * are included, where getSASLibref takes only the first; failures are wrapped as 479.
     */
    public ResultSet getSchemas() throws SQLException {
        Vector saslibref = new Vector();
        LDAPSchemaResultSet rs = null;    
        Object libref = null;        
        try {
            String baseDN = new StringBuffer().append("cn=SAS,").
                                   append(baseContext).toString();
            String filter = "objectclass=sasLibrary";
            SearchControls ctls = new SearchControls();
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);            
            NamingEnumeration tble = getContextData(baseDN, filter, ctls);
            while (tble!=null && tble.hasMore() ) {
                SearchResult sr3=(SearchResult)tble.next();                
                if ( sr3!= null) {                     
                    Attributes ats = sr3.getAttributes();
                    if (ats!=null) {
                        Attribute at = ats.get("saslibref");
                        if (at!=null) {
                            Enumeration temp = at.getAll();                                                                                                                                         
                            while (temp.hasMoreElements()) {
                                libref = temp.nextElement();
                                // Vector.contains compares with equals, so names differing only in
                                // case are both kept.
                                if (saslibref.contains(libref)==false) {
                                    saslibref.addElement(libref);
                                }
                            }                                    
                        }
                    }                        
                }
            }
            rs = new LDAPSchemaResultSet(saslibref);
        }
        catch (Exception e) {
            vendorCode = 479;
            messageIndex = "MVA.S"+vendorCode+".ex.txt";
            Object[] args = { messageIndex, e.getMessage() };            
            throw new SQLException
                (MVALocalizedError.getLocalizedError
                    ("{0}: getSchemas failed. {1}", args));           
        }                        
        return rs;  
    }

    /**
     * Reports the single type "TABLE", the one every getTables row carries, without touching the
     * directory.
     */
    public ResultSet getTableTypes() throws SQLException {
        LDAPTableTypesResultSet rs = null;    
        
        try {
            rs = new LDAPTableTypesResultSet("TABLE");
        }
        catch (Exception e) {
            vendorCode = 479;
            messageIndex = "MVA.S"+vendorCode+".ex.txt";
            Object[] args = { messageIndex, e.getMessage() };            
            throw new SQLException
                (MVALocalizedError.getLocalizedError
                    ("{0}: getTableTypes failed. {1}", args));           
        }
        return rs;
        
    }
        
    
    /**
     * For each library, searches for matching sasTable entries and emits one six-element row per
     * distinct member name: null catalog, the library's saslibref as schema, the name, "TABLE",
     * the entry's full DN as remarks, and null. Failures are wrapped as 478.
     */
    public ResultSet getTables(String catalog,
            String schemaPattern, String tableNamePattern,
            String[] types) throws SQLException {
        String emsg = null;
        Vector rows = new Vector();
        LDAPTablesResultSet rs = null;
        
        if (schemaPattern == null || schemaPattern.length()==0 || schemaPattern.equals("%")) {
            schemaPattern = "*";
        }
        if (tableNamePattern==null ||  tableNamePattern.length()==0 ||
                tableNamePattern.equals("%")) { 
            tableNamePattern = "*";
        }        
        
        try {
            Vector vlibdn = getSASLibrarydn(schemaPattern);        
            for (int liblvl=0; liblvl < vlibdn.size(); liblvl++ ) { 
                // The repeat check restarts for each library, so a table name held by several
                // libraries appears once under each of them.
                Vector vmembernames = new Vector();                
                String baseDN = new StringBuffer().append("cn=SAS,").
                                          append(baseContext).toString();
                String filter = new StringBuffer("(&(objectclass=sasTable)(saslibrarydn=").
                           append(escapeFilterValue((String) vlibdn.elementAt(liblvl))).append(")").
                           append("(sasmembername=").
                           append(escapeFilterValue(tableNamePattern)).append("))").toString();
                SearchControls ctls = new SearchControls();
                ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);            
                NamingEnumeration tblenum = getContextData(baseDN, filter, ctls);    
                
                while(tblenum!=null && tblenum.hasMore() ) {
                    SearchResult sr2=(SearchResult)tblenum.next();
                    if (sr2==null) { continue; }
                    Attributes ats1 = sr2.getAttributes();
                    if (ats1==null) { continue; }

                    Attribute at1 = ats1.get("sasmembername"); 
                    if (at1==null) { continue; } 
                    // Only the first sasmembername value is used here, while getSASTabledn walks
                    // them all.
                    Object memname = at1.get(); 
                    if (vmembernames.contains(memname)==false) {
                        vmembernames.addElement(memname);                            
                        Vector table = new Vector();
                        rows.addElement(table);    
                        table.addElement(null);    // TABLE_CAT                
                        // Costs one extra directory search per emitted table row.
                        table.addElement(getSASLibref((String) vlibdn.elementAt(liblvl))); // TABLE_SCHEM
                        table.addElement(memname);
                        table.addElement("TABLE"); 
                        table.addElement(sr2.getName()+","+baseDN);    // remarks    
                        table.addElement(null);
                    }
                }
            } // vlibdn
            rs = new LDAPTablesResultSet(rows);
        }
        catch (NamingException e) {
            emsg = String.valueOf(e.getMessage());
        }
        catch (Exception e) {
            emsg = String.valueOf(e.getMessage());
        }
        if (emsg != null) {
            vendorCode = 478;
            messageIndex = "MVA.S"+vendorCode+".ex.txt";
            Object[] args = { messageIndex, emsg };            
            throw new SQLException
                (MVALocalizedError.getLocalizedError
                    ("{0}: getTables failed. {1}", args));                                 
        }
        return rs;
    }
}
