package com.ralnoro.rio;

import com.ralnoro.iom.SAS.IDBMSConnection;
import com.ralnoro.iom.SAS.IDataService;
import com.ralnoro.iom.SAS.IDataServicePackage.InvalidEngine;
import com.ralnoro.iom.SAS.IDataServicePackage.NoLibrary;
import com.ralnoro.iom.SAS.ILibref;
import com.ralnoro.iom.SAS.ISASAutomation;
import com.ralnoro.iom.SAS.ISASAutomationHelper;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.IWorkspaceHelper;
import com.ralnoro.iom.SAS.InvalidLName;
import com.ralnoro.iom.SAS.InvalidPName;
import com.ralnoro.iom.SAS.LNameNoAssign;
import com.ralnoro.iom.SAS.NoAccessMethod;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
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
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.Executor;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StringHolder;

public class MVAConnection implements Connection {

  private boolean connected=false;
  private boolean readOnly=false;
  private String catalog=null;
  private Vector statementList=new Vector();
  private Vector librefList=new Vector();
  /**
   * Names of the librefs in librefList, by position. Used to deassign them when construction
   * fails.
   */
  private String [] libnames=new String [10];
  private String url=null;
  private SQLWarning warnings=null;
  private String userName=null;
  private String user=null;
  private String librefs=null;
  private boolean remarks=false;
  private Boolean undoPolicyNone=new Boolean(true);
  private String engine=null;
  private String options=null;

  /**
   * Holds the code of the most recent failure; each error path overwrites it before throwing.
   */
  private int vendorCode;
  /**
   * Message keys follow "MVA.S" + vendor code + ".ex.txt"; for example, code 58 gives
   * "MVA.S58.ex.txt".
   */
  private String messageIndex;

  private boolean fromSSI=false;
  private boolean fromDataService=false;

  private ISASAutomation sasAutomation=null;
  protected IWorkspace sasWorkspace=null;
  protected IDataService sasDataService=null;
  protected IDBMSConnection dbmsConnection=null;

  protected int resultSetType=ResultSet.TYPE_FORWARD_ONLY;
  protected int resultSetConcurrency=ResultSet.CONCUR_READ_ONLY;

  /**
   * Upper bound on the number of librefs one assignLibrefs call can hold.
   */
  public static final int XHRSQPRECS=10;

  protected String version_msg;

  private boolean ldapDbmd = false;
  private String baseDN=null;
  private String authentication=null;
  private String ldapUserName=null;
  private String ldapPassword=null;
  private String ldapProviderUrl=null;

  private Properties info = null;

  // Constructor (== connection)

  public MVAConnection(IDataService sasDataService, Properties info) throws java.sql.SQLException  {

    // Both flags are set, so close() releases neither the data service passed in nor any
    // workspace. Any failure during construction is reported as vendor code 498.
    this.sasDataService=sasDataService;
    this.info = info;
    fromDataService = true;
    fromSSI=true;

    try {
      setRemarks(info);
      setLdapDbmd(info);
      // Only "userName" is read here; a "user" property is not consulted in this constructor.
      user = info.getProperty("userName");
      dbmsConnection = getDBMSConnection(sasDataService);
      executeUndoPolicyNoneStatement(info);
      setLibrefList(assignLibrefs(info.getProperty("librefs")));
      setConnected(true);
    } catch (Exception ex) {
      if (dbmsConnection!=null) {
        dbmsConnection._release();
        dbmsConnection=null;
      }
      if (sasDataService!=null) {
        for (int m=0; m < librefList.size(); m++){
          try {
            sasDataService.DeassignLibref(libnames[m]);
          } catch (Exception e) { }
        }
        sasDataService._release();
        sasDataService=null;
      }

      for (int m=0; m < librefList.size(); m++){
        ILibref lib = (com.ralnoro.iom.SAS.ILibref)librefList.elementAt(m);
        if (lib!=null) {
          lib._release();
          lib=null;
        }
      }
      vendorCode=498;
      messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
      Object[] parms2 = {messageIndex, ex.getMessage()};
      throw new java.sql.SQLException(MVALocalizedError.getLocalizedError("{0}: {1}",parms2),null,vendorCode);
    }
  }

  /**
   * Order matters here. The workspace yields the data service, which yields the DBMS connection
   * that the undo-policy statement runs on. Librefs are assigned last, and connected is set only
   * after every step succeeds. Any failure releases what was obtained and throws vendor code 497.
   */
  public MVAConnection(String url, Properties info) throws java.sql.SQLException {

    this.url=url;
    try {

      setRemarks(info);
      setLdapDbmd(info);
      // "user" takes precedence over "userName". getUser() turns a missing name into "", so the
      // userName put below is never null.
      setUser(info);
      // These puts change the caller's Properties object, and getWorkspace reads host, port and
      // userName back from it.
      info.put("host",getHost(url));
      info.put("port",getPort(url));
      info.put("userName",getUser());
      this.info = info;
      sasWorkspace = getWorkspace(info);
      sasDataService = sasWorkspace.DataService();
      dbmsConnection = getDBMSConnection(sasDataService);
      executeUndoPolicyNoneStatement(info);
      setLibrefList(assignLibrefs(info.getProperty("librefs")));
      setConnected(true);
    } catch (Exception e) {
      if(dbmsConnection!=null) {
        dbmsConnection._release();
        dbmsConnection=null;
      }
      if(sasDataService!=null) {
        for (int m=0; m < librefList.size(); m++){
          try {
            sasDataService.DeassignLibref(libnames[m]);
          } catch (Exception ex) { }
        }
        sasDataService._release();
        sasDataService=null;
      }

      for (int m=0; m < librefList.size(); m++){
        com.ralnoro.iom.SAS.ILibref lib = (com.ralnoro.iom.SAS.ILibref)librefList.elementAt(m);
        if (lib!=null) {
          lib._release();
          lib=null;
        }
      }
      if(sasWorkspace!=null) {
        sasWorkspace._release();
        sasWorkspace=null;
      }
      if(sasAutomation!=null) {
        sasAutomation._release();
        sasAutomation=null;
      }
      vendorCode=497;
      messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
      Object[] parms2 = {messageIndex, e.getMessage()};
      throw new java.sql.SQLException(MVALocalizedError.getLocalizedError("{0}: {1}",parms2),null,vendorCode);
    }

  }

  /**
   * Parses librefs as entries separated by ";", each a name and a path split at the single quote.
   * For example, "mylib 'C:\data';work2 '/tmp/x'" assigns mylib to C:\data and work2 to /tmp/x. A
   * null string assigns nothing and returns an empty list.
   */
  private Vector assignLibrefs(String librefs) throws java.sql.SQLException{

    SQLWarning warning=null;
    Vector librefList=new Vector();

    if(librefs==null){
      return librefList;
    }

    try{

      // At most XHRSQPRECS entries fit. An eleventh entry indexes past these arrays and is
      // likewise reported as vendor code 60.
      String [] paths=new String [XHRSQPRECS];
      String [] libs=new String [XHRSQPRECS];
      String delimiter=";";
      int m=0;

      StringTokenizer st=new StringTokenizer(librefs, delimiter);
      while(st.hasMoreTokens()){
        StringTokenizer st2=new StringTokenizer(st.nextToken(), "'");
        if(st2.hasMoreTokens()){
          libs[m]=st2.nextToken().trim();
          // An entry without a quote has no second token, so nextToken throws
          // NoSuchElementException. That reaches the generic catch and becomes an SQLException
          // with vendor code 60.
          paths[m]=st2.nextToken().trim();
          librefList.addElement(sasDataService.AssignLibref(libs[m],"",paths[m],""));
        }
        m++;
      }

      // Reached only when every entry was assigned. The names kept here are what the constructor
      // cleanup deassigns, matched to librefList by position.
      libnames=libs;

    } catch (InvalidPName ex) {
      warning=new SQLWarning("IDataService.AssignLibref failed : Invalid PName",null, 60);
    } catch (NoAccessMethod ex) {
      warning=new SQLWarning("IDataService.AssignLibref failed : No Access Method",null, 60);
    } catch (InvalidLName ex) {
      warning=new SQLWarning("IDataService.AssignLibref failed : Invalid LName",null, 60);
    } catch (NoLibrary ex) {
      warning=new SQLWarning("IDataService.AssignLibref failed : No Library",null, 60);
    } catch (LNameNoAssign ex) {
      warning=new SQLWarning("IDataService.AssignLibref failed : LName not assigned",null, 60);
    } catch (InvalidEngine ex) {
      warning=new SQLWarning("IDataService.AssignLibref failed : Invalid Engine",null, 60);
    } catch (Exception ex) {
      vendorCode=60;
      messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
      Object[] parms2 = {messageIndex, ex.getMessage()};
      throw new java.sql.SQLException(MVALocalizedError.getLocalizedError("{0}: {1}",parms2),null,vendorCode);
    }

    // setNextWarning appends to the end of the chain, so warnings from connecting and from the
    // undo-policy step are kept.
    if(warning!=null){
      if(warnings==null){
        warnings=warning;
      }else{
        warnings.setNextWarning(warning);
      }
    }

    return librefList;

  }

  public void clearWarnings() throws SQLException{
    warnings=null;
  }

  /**
   * Statements are closed before the DBMS connection is disconnected. Server objects are released
   * only while connected, so a second close() only resets the statement list. Any failure becomes
   * vendor code 469, with the exception class name in the message.
   */
  public void close() throws SQLException {

    int align=statementList.size();

    try {
      for (int m=0; m < align; m++) {
        ((MVAStatement)statementList.elementAt(0)).close();
      }
      statementList=new Vector();
      if (this.isConnected()) {
        if (dbmsConnection!=null) {
          dbmsConnection.Disconnect();
          dbmsConnection._release();
          dbmsConnection=null;
        }

        // if datasevice was not passed from outside, release it. Otherwise don't
        // release it because we didn't get it here. Whoever passed it to us
        // should release after we finish.
        if (sasDataService!=null && !fromDataService) {
          sasDataService._release();
          sasDataService=null;
        }
        
        for (int m=0; m < librefList.size(); m++){
          com.ralnoro.iom.SAS.ILibref lib = (com.ralnoro.iom.SAS.ILibref)librefList.elementAt(m);
          if (lib!=null) {
            lib._release();
            lib=null;
          }
        }
        // Only the URL constructor leaves fromSSI false, so only a workspace opened by this
        // connection is closed and released here.
        if(!fromSSI) {
          if (sasWorkspace!=null) {
            sasWorkspace.Close();
            sasWorkspace._release();
            sasWorkspace=null;
          }
          if(sasAutomation!=null) {
            sasAutomation._release();
            sasAutomation=null;
          }
        }
        this.setConnected(false);
      }
    } catch (Exception ex) {
      vendorCode=469;
      messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
      Object[] parms2 = {messageIndex, ex.getMessage(), ex.getClass().getName()};
      throw new java.sql.SQLException(MVALocalizedError.getLocalizedError("{0}: {1}. {2}",parms2));
    }
  }

  /**
   * There are no transactions, so commit closes and drops every open statement. The size is read
   * once because deleteStatement shrinks the list, which leaves the next statement always at index
   * 0.
   */
  public synchronized void commit() throws SQLException {
    int size=statementList.size();
    for (int m=0; m < size; m++) {
      MVAStatement stmt=(MVAStatement)statementList.elementAt(0);
      stmt.close();
      deleteStatement(stmt);
    }
  }

  public synchronized Statement createStatement() throws SQLException {
    if(!this.isConnected()) {
      vendorCode=64;
      messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
      Object[] parms2 = {messageIndex};
      throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Cannot create a Statement object. No connection to server.",parms2),null,vendorCode);
    }
    Statement stmt=new MVAStatement(this);
    statementList.addElement(stmt);
    return stmt;
  }

  /**
   * Any type other than TYPE_SCROLL_INSENSITIVE becomes TYPE_FORWARD_ONLY, and any concurrency
   * other than CONCUR_UPDATABLE becomes CONCUR_READ_ONLY. The values are stored on the connection
   * rather than per statement, so they stay in effect for later createStatement() calls.
   */
  public synchronized Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException{
    if(resultSetType!=ResultSet.TYPE_SCROLL_INSENSITIVE){
      this.resultSetType=ResultSet.TYPE_FORWARD_ONLY;
    }else{
      this.resultSetType=resultSetType;
    }
    if(resultSetConcurrency!=ResultSet.CONCUR_UPDATABLE){
      this.resultSetConcurrency=ResultSet.CONCUR_READ_ONLY;
    }else{
      this.resultSetConcurrency=resultSetConcurrency;
    }
    return createStatement();
  }

  protected synchronized void deleteStatement(Object o) {
    int index=statementList.indexOf(o);
    if(index<0){
      return;
    }
    statementList.removeElementAt(index);
  }

  /**
   * The RESET runs only when undoPolicyNone is absent or "true" (any case, since any other value
   * parses as false) and DBMS is absent or contains "SQLVIEW". A non-empty server message becomes
   * a warning with code 59, and any exception becomes vendor code 59. This step needs
   * dbmsConnection, so it must follow getDBMSConnection.
   */
  private long executeUndoPolicyNoneStatement(Properties info) throws SQLException{

    boolean undoPolicyNone=true;
    boolean dbms=false;
    String undoPolicyStr=null;
    String dbmsStr=null;
    String sql=null;

    long updateCount=0;

    try{

      undoPolicyStr=info.getProperty("undoPolicyNone");
      if(undoPolicyStr!=null){
        undoPolicyNone=Boolean.valueOf(undoPolicyStr).booleanValue();
      }
      dbmsStr=info.getProperty("DBMS");

      if((dbmsStr!=null) && (dbmsStr.indexOf("SQLVIEW")==-1)){
        dbms=true;
      }

      sql="RESET UNDO_POLICY = NONE";

      if(undoPolicyNone==false || dbms==true){ // undo policy not requested, or a DBMS other than SQLVIEW is named: do a noop here
      }else{
        IntHolder updcnt=new IntHolder();
        StringHolder msg=new StringHolder();
        dbmsConnection.ExecuteStatement(sql,updcnt,msg);
        updateCount=updcnt.value;

        if((msg.value!=null) && msg.value.length()!=0){
          SQLWarning warning=new SQLWarning(msg.value, null, 59);
          if(warnings==null){
            warnings=warning;
          }else{
            warnings.setNextWarning(warning);
          }
        }
      }

    } catch (Exception e) {
      vendorCode=59;
      messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
      Object[] parms2 = {messageIndex,  e.getMessage()};
      throw new java.sql.SQLException(MVALocalizedError.getLocalizedError("{0}: {1}",parms2),null,vendorCode);
    }
    return updateCount;
  }

  protected String getAuthentication(){
    return authentication;
  }

  public boolean getAutoCommit() throws SQLException{
    return true;
  }

  protected String getBaseDN(){
    return baseDN;
  }

  public String getCatalog() throws SQLException{
    return null;
  }

  /**
   * Connects to the "SQLVIEW" engine. A non-empty returned string list is kept as a warning with
   * code 58 instead of failing the connection.
   */
  private IDBMSConnection getDBMSConnection(IDataService sasDataService) throws SQLException{
    try{
      IntHolder strCount=new IntHolder();
      StringHolder strList=new StringHolder();
      IDBMSConnection dbmsConnection=sasDataService.ConnectToDBMS("SQLVIEW","",strCount,strList);
      if((strList.value!=null) && strList.value.length()!=0){
        SQLWarning warning=new SQLWarning(strList.value, null, 58);
        if(warnings==null){
          warnings=warning;
        }else{
          warnings.setNextWarning(warning);
        }
      }
      return dbmsConnection;
    } catch (Exception ex) {
      vendorCode=58;
      messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
      Object[] parms2 = {messageIndex,  ex.getMessage()};
      throw new java.sql.SQLException(MVALocalizedError.getLocalizedError("{0}: {1}",parms2),null,vendorCode);
    }
  }

  /**
   * The host runs from index 14 to the first ':' at or after it. For example, a 14-character
   * prefix followed by "myhost:8591" gives index1 = 20 and host "myhost".
   */
  private String getHost(String url) throws SQLException{
    String host=null;
    // skip the 14-character URL prefix
    int start=14;
    int index1=0;
    index1=url.indexOf(':',start);
	if(index1 ==-1) {
      vendorCode=56;
      messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
      Object[] parms2 = {messageIndex};
      throw new SQLException(MVALocalizedError.getLocalizedError("{0}: URL must specify server.",parms2),null,vendorCode);
    }
    // The colon must be followed by at least two characters. With index1 = 20 the URL needs a
    // length of at least 23, or vendor code 57 is thrown.
    if(url.length() < index1+3) {
      vendorCode=57;
      messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
      Object[] parms2 = {messageIndex};
      throw new SQLException(MVALocalizedError.getLocalizedError("{0}: URL must specify server.",parms2),null,vendorCode);
    }
    host = url.substring(start,index1);
    return host;
  }

  protected String getLDAPPassword(){
    return ldapPassword;
  }

  protected String getLDAPProviderUrl(){
    return ldapProviderUrl;
  }

  protected String getLDAPUserName(){
    return ldapUserName;
  }

  protected boolean getLdapDbmd() {
    return ldapDbmd;
  }

  public java.sql.DatabaseMetaData getMetaData() throws SQLException{
    java.sql.DatabaseMetaData dbmd = null;
    if(!this.isConnected()) {
      vendorCode=68;
      messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
      Object[] parms2 = {messageIndex};
      throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Cannot create a DatabaseMetaData object. No connection to server.",parms2),null,vendorCode);
    }
    try {
      // Chosen by the "ldapDbmd" property read at construction. The LDAP variant also receives the
      // connection properties.
      if (ldapDbmd) {
        dbmd = new LDAPDatabaseMetaData(this, info);
      }else {
        dbmd = new MVADatabaseMetaData(this);
      }
    } catch (Exception e) {
      vendorCode=477;
      messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
      Object[] parms2 = {messageIndex,  e.getMessage()};
      throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Cannot create a DatabaseMetaData object. {1}.",parms2),null,vendorCode);
    }
    return dbmd;
  }


  /**
   * The port is the text between that colon and the next '/', or the end of the URL. Parsing
   * through Integer normalizes it, so "08591" becomes "8591". A non-numeric port throws
   * NumberFormatException, which the URL constructor wraps as vendor code 497.
   */
  private String getPort(String url) throws SQLException{
    Integer portInt=null;
    String port=null;
    // skip the 14-character URL prefix
    int start=14;
    int index1=0,index2=0;
	index1=url.indexOf(':',start);
   if(index1 ==-1) {
      vendorCode=56;
      messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
      Object[] parms2 = {messageIndex};
      throw new SQLException(MVALocalizedError.getLocalizedError("{0}: URL must specify server.",parms2),null,vendorCode);
    }
    if(url.length() < index1+3) {
      vendorCode=57;
      messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
      Object[] parms2 = {messageIndex};
      throw new SQLException(MVALocalizedError.getLocalizedError("{0}: URL must specify server.",parms2),null,vendorCode);
    }
    index2=url.indexOf('/',index1);
    if (index2 == -1) {
      portInt = new Integer(url.substring(index1+1));
    }else {
      portInt = new Integer(url.substring(index1+1, index2));
    }
    port = portInt.toString();
    return port;
  }

  protected boolean getRemarks() {
    return remarks;
  }

  public int getTransactionIsolation() throws SQLException{
    return Connection.TRANSACTION_NONE;
  }

  public Map getTypeMap() throws SQLException{
    vendorCode=448;
    messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
    Object[] parms2 = {messageIndex};
    throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.",parms2),null,vendorCode);
  }

  protected String getUrl(){
    return this.url;
  }

  /**
   * Never returns null; a missing user name becomes "".
   */
  protected String getUser(){
    String user=null;
    if(this.user==null){
      user="";
    }else{
      user=this.user;
    }
    return user;
  }

  public SQLWarning getWarnings() throws SQLException{
    return warnings;
  }

  private IWorkspace getWorkspace(Properties info) throws SQLException{
    
    Properties props;
    Properties urlProps;
    IWorkspace sasWorkspace = null;

    try {

      props=new Properties();
      props.put("org.omg.CORBA.ORBClass", "com.ralnoro.net.brg.orb.BrgOrb");
      props.put("org.omg.CORBA.ORBSingletonClass", "com.ralnoro.net.brg.orb.BrgOrb");
      ORB orb=ORB.init((String []) null, props);

      urlProps=new Properties();

      urlProps.put("host", info.getProperty("host"));
      urlProps.put("port", info.getProperty("port"));

      String userName=info.getProperty("userName");
      urlProps.put("userName", userName);

      String password=info.getProperty("password");
      // Properties is a Hashtable, so putting a null value throws NullPointerException. A missing
      // password property therefore fails here and is reported as vendor code 58.
      urlProps.put("password", password);

      String debugLevel=info.getProperty("debugLevel");
      if (debugLevel != null)
    	 urlProps.put("debugLevel", debugLevel);

      String sasrequiredencryptionlevel=info.getProperty("sasrequiredencryptionlevel");
      String encryptionPolicy=info.getProperty("encryptionPolicy");
      String encryptionContent=info.getProperty("encryptionContent");
      String encryptionAlgorithms=info.getProperty("encryptionAlgorithms");
      
      if(encryptionAlgorithms!=null && encryptionAlgorithms.length()!=0){
    	  urlProps.put("encryptionAlgorithms", encryptionAlgorithms);
      }
      
      // An explicit encryptionPolicy wins, and sasrequiredencryptionlevel is then ignored.
      // encryptionContent is only forwarded together with a policy. Levels other than
      // "authentication" or "all" (any case) add no encryption settings.
      if(encryptionPolicy!=null && encryptionPolicy.length()!=0){
        urlProps.put("encryptionPolicy", encryptionPolicy); // only pass encryptionPolicy if it is given
        if(encryptionContent!=null && encryptionContent.length()!=0){
          urlProps.put("encryptionContent", encryptionContent);
        }
      }else if(sasrequiredencryptionlevel!=null && sasrequiredencryptionlevel.length()!=0){ // encryptionPolicy not given. Try sasrequiredencryptionlevel
        if(sasrequiredencryptionlevel.equalsIgnoreCase("authentication")){
          urlProps.put("encryptionPolicy", "required");
          if(encryptionContent!=null && encryptionContent.length()!=0){ // encrytpionContent given and trumps sasrequiredencryptionlevel
            urlProps.put("encryptionContent", encryptionContent);
          }else{
            urlProps.put("encryptionContent", "authentication"); // Else it is filled in from sasrequiredencryptionlevel
          }
        }else if(sasrequiredencryptionlevel.equalsIgnoreCase("all")){
          urlProps.put("encryptionPolicy", "required");
          if(encryptionContent!=null && encryptionContent.length()!=0){ // encrytpionContent given and trumps sasrequiredencryptionlevel
            urlProps.put("encryptionContent", encryptionContent);
          }else{
            urlProps.put("encryptionContent", "all"); // Else it is filled in from sasrequiredencryptionlevel
          }
        }
      }

      org.omg.CORBA.Object object=orb.string_to_object(propertiesToUrl(urlProps));

      // try to get ISASAutomation object. if it is not found, assume the object is IWorkspace
      
      try {
       // narrow throws BAD_PARAM when the object is not an ISASAutomation. sasAutomation then
       // stays null and the object is narrowed to IWorkspace directly. It is kept in a field so
       // that the constructor cleanup and close() can release it.
       sasAutomation = ISASAutomationHelper.narrow(object);
      }
      catch (BAD_PARAM e) {
      }
      if (sasAutomation != null) {
        sasWorkspace = sasAutomation.GetWorkspaceObject();
      }
      else {
        sasWorkspace = IWorkspaceHelper.narrow(object);
      }

    } catch (Exception e) {
      vendorCode=58;
      messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
      Object[] parms2 = {messageIndex,  e.getMessage()};
      throw new java.sql.SQLException(MVALocalizedError.getLocalizedError("{0}: {1}",parms2),null,vendorCode);
    }
    return sasWorkspace;
  }

  public boolean isClosed() throws SQLException{
    return !isConnected(); 
  }

  protected boolean isConnected(){
    return this.connected;
  }

  public boolean isReadOnly() throws SQLException{
    return false;
  }

  public String nativeSQL(String sql) throws SQLException{
    return sql;
  }

  public CallableStatement prepareCall(String sql) throws SQLException{
    return new MVACallableStatement();
  }

  public CallableStatement prepareCall(String sql, int resultSetType,int resultSetConcurrency) throws SQLException{
    if(resultSetType!=ResultSet.TYPE_SCROLL_INSENSITIVE && resultSetType!=ResultSet.TYPE_FORWARD_ONLY){
      this.resultSetType=ResultSet.TYPE_FORWARD_ONLY;
    }else{
      this.resultSetType=resultSetType;
    }
    if(resultSetConcurrency!=ResultSet.CONCUR_UPDATABLE && resultSetConcurrency!=ResultSet.CONCUR_READ_ONLY){
      this.resultSetConcurrency=ResultSet.CONCUR_READ_ONLY;
    }else{
      this.resultSetConcurrency=resultSetConcurrency;
    }
    return prepareCall(sql);
  }

  public synchronized PreparedStatement prepareStatement(String sql) throws SQLException{
    if(!this.isConnected()) {
      vendorCode=65;
      messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
      Object[] parms2 = {messageIndex};
      throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Cannot create a PreparedStatement object. No connection to server.",parms2),null,vendorCode);
    }
    PreparedStatement pstmt=new MVAPreparedStatement(this, sql);
    statementList.addElement(pstmt);
    return pstmt;
  }

  /**
   * Here TYPE_FORWARD_ONLY and CONCUR_READ_ONLY are kept as given, and only unknown values fall
   * back. Like createStatement, the choice is connection-wide.
   */
  public synchronized PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException{

   if(resultSetType!=ResultSet.TYPE_SCROLL_INSENSITIVE && resultSetType!=ResultSet.TYPE_FORWARD_ONLY){
      this.resultSetType=ResultSet.TYPE_FORWARD_ONLY;
    }else{
      this.resultSetType=resultSetType;
    }
    if(resultSetConcurrency!=ResultSet.CONCUR_UPDATABLE && resultSetConcurrency!=ResultSet.CONCUR_READ_ONLY){
      this.resultSetConcurrency=ResultSet.CONCUR_READ_ONLY;
    }else{
      this.resultSetConcurrency=resultSetConcurrency;
    }
    return prepareStatement(sql);
  }

  private static String propertiesToUrl(Properties props) {
    StringBuffer sb=new StringBuffer("bridge://");
    sb.append(props.getProperty("host"));
    sb.append(":");
    sb.append(props.getProperty("port"));
    sb.append("/");
    sb.append("440196D4-90F0-11D0-9F41-00A024BB830C");
    StringBuffer buf = null;
    Enumeration en = props.propertyNames();
    while (en.hasMoreElements()) {
      String key = (String) en.nextElement();
      if (key.equals("host") || key.equals("port"))
         continue;
      if (buf==null)
         buf = new StringBuffer();
      else
        buf.append("&");
      buf.append(key);
      buf.append("=");
      buf.append(props.getProperty(key));
    }
    if (buf!=null) {
       sb.append("?");
       sb.append(buf.toString());
    }
    return sb.toString();
  }

  public void rollback() throws SQLException{
    vendorCode=67;
    messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
    Object[] parms2 = {messageIndex};
    throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Commit/Rollback not supported.",parms2),null,vendorCode);
  }

  /**
   * Only auto-commit mode exists. setAutoCommit(true) is accepted silently, and false throws
   * vendor code 66.
   */
  public void setAutoCommit(boolean autoCommit) throws SQLException{
    if(!autoCommit) {
    vendorCode=66;
    messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
    Object[] parms2 = {messageIndex};
    throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Commit/Rollback not supported.",parms2),null,vendorCode);
    }
  }

  public void setCatalog(String s) throws SQLException{
  }

  private void setConnected(boolean b) {
    this.connected=b;
  }

  private void setLdapDbmd(Properties info) {
    boolean ldapDbmd=false;
    String ldapDbmdStr=null;
    ldapDbmdStr=info.getProperty("ldapDbmd");
    if(ldapDbmdStr!=null){
      ldapDbmd=Boolean.valueOf(ldapDbmdStr).booleanValue();
    }
    this.ldapDbmd=ldapDbmd;
  }

  private void setLibrefList(Vector librefList){
    this.librefList=librefList;
  }

  public void setReadOnly(boolean readonly) throws SQLException{
  }

  private void setRemarks(Properties info) {
    boolean remarks=false;
    String remarksStr=null;
    remarksStr=info.getProperty("remarks");
    if(remarksStr!=null){
      remarks=Boolean.valueOf(remarksStr).booleanValue();
    }
    this.remarks=remarks;
  }

  /**
   * Only TRANSACTION_NONE is accepted, matching getTransactionIsolation.
   */
  public void setTransactionIsolation(int level) throws SQLException{
    if(level!=Connection.TRANSACTION_NONE) {
      vendorCode=70;
      messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
      Object[] parms2 = {messageIndex};
      throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Transactions not supported.",parms2),null,vendorCode);
    }
  }

  public void setTypeMap(Map map) throws SQLException{
    vendorCode=449;
    messageIndex = new StringBuffer("MVA.S").append(vendorCode).append(".ex.txt").toString();
    Object[] parms2 = {messageIndex};
    throw new SQLException(MVALocalizedError.getLocalizedError("{0}: Method not supported.",parms2),null,vendorCode);
  }

  private void setUser(Properties info) {
    String user=info.getProperty("user");
    if(user==null){
      user=info.getProperty("userName");
    }
    this.user=user;
  }

public Array createArrayOf(String typeName, Object[] elements)
		throws SQLException {
	return null;
}

public Blob createBlob() throws SQLException {
	return null;
}

public Clob createClob() throws SQLException {
	return null;
}

public NClob createNClob() throws SQLException {
	return null;
}

public SQLXML createSQLXML() throws SQLException {
	return null;
}

public Struct createStruct(String typeName, Object[] attributes)
		throws SQLException {
	return null;
}

public Properties getClientInfo() throws SQLException {
	return null;
}

public String getClientInfo(String name) throws SQLException {
	return null;
}

public int getHoldability() throws SQLException {
	return 0;
}

public boolean isValid(int timeout) throws SQLException {
	return false;
}

public boolean isWrapperFor(Class<?> iface) throws SQLException {
	return false;
}

public void setClientInfo(Properties properties)
		throws SQLClientInfoException {
	
}

public void setClientInfo(String name, String value)
		throws SQLClientInfoException {
	
}

public void setHoldability(int holdability) throws SQLException {
	
}

public Savepoint setSavepoint() throws SQLException {
	return null;
}

public Savepoint setSavepoint(String name) throws SQLException {
	return null;
}

public <T> T unwrap(Class<T> iface) throws SQLException {
	return null;
}

public void abort(Executor executor) throws SQLException {
	
}

public int getNetworkTimeout() throws SQLException {
	return 0;
}

public String getSchema() throws SQLException {
	return null;
}

public void releaseSavepoint(Savepoint savepoint) throws SQLException {
	
}

public void rollback(Savepoint savepoint) throws SQLException {
	
}

public void setNetworkTimeout(Executor executor, int milliseconds)
		throws SQLException {
	
}

public void setSchema(String schema) throws SQLException {
	
}
}
