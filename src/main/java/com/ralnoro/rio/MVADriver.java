package com.ralnoro.rio;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

/*------------------------------------------------------------------------------*/
    /**
    * A SAS IOM JDBC driver.
    *
    * The <code>MVADriver</code> class provides information about 
    * the driver and is used to establish connections to the SAS IOM Server.
    */

public class MVADriver implements java.sql.Driver {

   // Driver version numbers

    public static final int majorVersion = 1;
    public static final int minorVersion = 3;

       static {
           // Register this class with DriverManager.
          try {
              // Registers a new instance with DriverManager when the class loads; any failure is
              // ignored, so a load failure only leaves the driver unregistered.
              DriverManager.registerDriver((Driver) Class.forName("com.ralnoro.rio.MVADriver").newInstance());
          }
          catch (Exception | ClassFormatError e) {
          };
       }  // Driver static initializer

   /*------------------------------------*/
   public MVADriver() throws SQLException {
      /** 
       * MVADriver Constructor.
       */
   } // MVADriver Constructor

   /*------------------------------------*/
   public boolean acceptsURL(String url)
     throws SQLException {
     /**
      * Check if URL is valid. Accept any URL of at least 17 characters starting with "jdbc:sasiom://".
      * <p>
      */

      //URL format: "jdbc:sasiom://"+IOM Server information
      if (url.length() < 17) return false;
      // Only the first 14 characters are compared, and case matters; the length check above
      // already demands at least three characters after the prefix.
      if (url.regionMatches(0, "jdbc:sasiom://", 0, 14)) return true;
      else return false;
   } // acceptsURL

   /*------------------------------------*/
   public synchronized Connection connect(String url, 
                               Properties props)
     throws SQLException {

     /**
      * Establish a connection with database based on JDBC URL and connect. 
      * <p>
      */

       MVAConnection m = null;

      // Null is returned for URLs this driver does not take, which lets DriverManager try other
      // drivers. A null URL throws NullPointerException here.
      if (url.length() < 17) return null;

      // copy the standard "user" property to "userName"
      if(props != null) {
          // A standard "user" value is copied into "userName" in the caller's own Properties
          // object, so it overwrites any userName given there.
          String val = props.getProperty("user");
          if (val != null) {
              props.put("userName", val);
          }
      }

      // A URL of sufficient length without the prefix leaves m null, so null is returned.
      if (url.regionMatches(0, "jdbc:sasiom://", 0, 14)) 
         m = new MVAConnection(url, props);

       return m;
        
   } // connect

   /*------------------------------------*/
   public int getMajorVersion() {
   /**
    * Return driver's major version number.
    */

      return majorVersion;
      
   } // getMajorVersion

   /*------------------------------------*/
   public int getMinorVersion()  {
   /**
    * Return driver's minor version number.
    */
      return minorVersion;

   } // getMinorVersion
   /*------------------------------------*/
   public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
   			 throws SQLException {
   /**
    * Get possible driver connection properties.
    * 
    */

      DriverPropertyInfo[] infoarray = new DriverPropertyInfo[16];

      infoarray[0] = new DriverPropertyInfo( "userName", "");
      infoarray[1] = new DriverPropertyInfo( "password", "");
      // The default DBMS value ends in a trailing space.
      infoarray[2] = new DriverPropertyInfo( "DBMS", "SQLVIEW ");
      infoarray[3] = new DriverPropertyInfo( "DBMS_OPTIONS", "");
      infoarray[4] = new DriverPropertyInfo( "remarks", "false");
      infoarray[5] = new DriverPropertyInfo( "undoPolicyNone", "true");
      infoarray[6] = new DriverPropertyInfo( "librefs", "");

      infoarray[7] = new DriverPropertyInfo( "encryptionPolicy", "");
      infoarray[8] = new DriverPropertyInfo( "encryptionContent", "");
      infoarray[9] = new DriverPropertyInfo( "encryptionAlgorithms", "");

      infoarray[10] = new DriverPropertyInfo( "ldapDbmd", "");
      infoarray[11] = new DriverPropertyInfo( "ldapProviderUrl", "");
      infoarray[12] = new DriverPropertyInfo( "authentication", "");
      infoarray[13] = new DriverPropertyInfo( "baseDN", "");
      infoarray[14] = new DriverPropertyInfo( "ldapUserName", "");
      infoarray[15] = new DriverPropertyInfo( "ldapPassword", "");

      return infoarray;

   } // getPropertyInfo() 

   /*------------------------------------*/
   public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
   /**
    * The driver logs through log4j, not java.util.logging.
    */
      throw new MVASQLExceptionUnsupported();
   } // getParentLogger

   /*------------------------------------*/
      public boolean jdbcCompliant()  {
      /**
       * Is driver JDBC compliant?
       */


         return false;
      } // jdbcCompliant

} // MVADriver

/*------------------------------------------------------------------------------------------------*/
