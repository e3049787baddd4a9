/*
 * Holds connection settings as JavaBean properties and opens MVAConnection objects from them. The
 * setters normalise their input, and most setters map null to a fixed value. setServerUrl splits a
 * URL's query into the same setters through setProperty and keeps only the part before '?'.
 * getConnection copies the fields into a new Properties object through generateProperties. It then
 * overlays any credentials passed to it and builds a URL from serverName and portNumber when
 * serverUrl is empty. The class implements Serializable, so a configured instance can be stored
 * and restored with its settings.
 */
package com.ralnoro.rio;

import com.ralnoro.codepolicy.SASScope;

import java.io.Serializable;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.StringTokenizer;

@SASScope
public class MVADataSource
        implements javax.sql.DataSource, Serializable
{
    /**
     * Serialization identifier: changing it makes previously serialized instances fail to
     * deserialize.
     */
    static final long serialVersionUID = 577216;

    /**
     * Settings are kept as strings, in the form generateProperties passes on. Every setter for
     * these fields replaces null with a fixed value, so Properties.setProperty never receives a
     * null value from them.
     */
    private String userName = "";
    private String password = "";
    private String dbms = "SQLVIEW ";
    private String dbmsOptions = "";
    private String remarks = "false";
    private String undoPolicyNone = "true";
    private String librefs = "";
    private String encryptionPolicy = "";
    private String encryptionContent = "";
    private String encryptionAlgorithms = "";
    private String applyFormats = "false";
    private String rmiUrl = "";
    private String sasifyTableNames = "default";
    private String coerceNumericTypes = "true";
    private String useSSPI = "none";
    private String spn = "";
    /**
     * When empty, getConnection builds a URL from serverName and portNumber instead. setServerUrl
     * stores only the part before any '?'.
     */
    private String serverUrl = "";
    private String serverName = "";
    private int portNumber = 0;
    private String description = "";
    /**
     * Passed on as a decimal string under the segmentLength key; no range check is made in this
     * class.
     */
    private int segmentLength = 256;

    public String getDescription()
    {
        return description;
    }

    public void setDescription( String description )
    {
        this.description = description;
    }

    @Override
    public java.sql.Connection getConnection() throws SQLException
    {
        // Null credentials mean the bean's own userName and password are sent unchanged.
        return getConnection( null, null );
    }

    @Override
    public java.sql.Connection getConnection( String userName, String password ) throws SQLException
    {
        // Explicit arguments are applied after the bean's values are copied, so a non-null
        // userName or password here overrides the one set on the bean.
        Properties p = generateProperties();
        if( userName != null )
        {
            p.setProperty( "userName", userName );
        }
        if( password != null )
        {
            p.setProperty( "password", password );
        }
        if( serverUrl == null || serverUrl.length() == 0 )
            serverUrl = "jdbc:sasiom://" + serverName + ":" + portNumber;
        return new MVAConnection( serverUrl, p );
    }

    @Override
    public java.io.PrintWriter getLogWriter() throws SQLException
    {
        // No log writer is kept: setLogWriter discards its argument and setLoginTimeout ignores
        // its value, which getLoginTimeout reports as 0.
        return null;
    }

    @Override
    public void setLogWriter( java.io.PrintWriter out ) throws SQLException
    {
    }

    @Override
    public void setLoginTimeout( int seconds ) throws SQLException
    {
    }

    @Override
    public int getLoginTimeout() throws SQLException
    {
        return 0;
    }

    /**************************************************
     * What follows are JavaBeans property accessor and
     * mutator methods.
     **************************************************/
    /**
     * Accessor method
     */
    public String getApplyFormats()
    {
        return applyFormats;
    }

    /**
     * Mutator method
     */
    public void setApplyFormats( String applyFormats )
    {
        // Only a case-insensitive "true" gives "true"; null, "yes" or "1" all give "false".
        if( applyFormats == null )
        {
            this.applyFormats = "false";
        }
        else if( applyFormats.equalsIgnoreCase( "true" ) != true )
        {
            this.applyFormats = "false";
        }
        else
        {
            this.applyFormats = "true";
        }
    }

    /**
     * Accessor method
     */
    public String getCoerceNumericTypes()
    {
        return coerceNumericTypes;
    }

    /**
     * Mutator method
     */
    public void setCoerceNumericTypes( String coerceNumericTypes )
    {
        // The null default is the reverse of applyFormats: null keeps "true". Only a
        // case-insensitive "true" gives "true", and other text such as "TRUE " with a trailing
        // space gives "false".
        if( coerceNumericTypes == null )
        {
            this.coerceNumericTypes = "true";
        }
        else if( coerceNumericTypes.equalsIgnoreCase( "true" ) == true )
        {
            this.coerceNumericTypes = "true";
        }
        else
        {
            this.coerceNumericTypes = "false";
        }
    }

    /**
     * Accessor method
     */
    public String getDbms()
    {
        return dbms;
    }

    /**
     * Mutator method
     */
    public void setDbms( String dbms )
    {
        // Null sets "SQLVIEW"; other values are stored as given, case included.
        if( dbms == null )
        {
            this.dbms = "SQLVIEW";
        }
        else
        {
            this.dbms = dbms;
        }
    }

    /**
     * Accessor method
     */
    public String getDbmsOptions()
    {
        return dbmsOptions;
    }

    /**
     * Mutator method
     */
    public void setDbmsOptions( String dbmsOptions )
    {
        if( dbmsOptions == null )
        {
            this.dbmsOptions = "";
        }
        else
        {
            this.dbmsOptions = dbmsOptions;
        }
    }

    /**
     * Accessor method
     */
    public String getEncryptionAlgorithms()
    {
        return encryptionAlgorithms;
    }

    /**
     * Mutator method
     */
    public void setEncryptionAlgorithms( String encryptionAlgorithms )
    {
        if( encryptionAlgorithms == null )
        {
            this.encryptionAlgorithms = "";
        }
        else
        {
            this.encryptionAlgorithms = encryptionAlgorithms;
        }
    }

    /**
     * Accessor method
     */
    public String getEncryptionContent()
    {
        return encryptionContent;
    }

    /**
     * Mutator method
     */
    public void setEncryptionContent( String encryptionContent )
    {
        if( encryptionContent == null )
        {
            this.encryptionContent = "";
        }
        else
        {
            this.encryptionContent = encryptionContent;
        }
    }

    /**
     * Accessor method
     */
    public String getEncryptionPolicy()
    {
        return encryptionPolicy;
    }

    /**
     * Mutator method
     */
    public void setEncryptionPolicy( String encryptionPolicy )
    {
        if( encryptionPolicy == null )
        {
            this.encryptionPolicy = "";
        }
        else
        {
            this.encryptionPolicy = encryptionPolicy;
        }
    }

    /**
     * Accessor method
     */
    public String getLibrefs()
    {
        return librefs;
    }

    /**
     * Mutator method
     */
    public void setLibrefs( String librefs )
    {
        if( librefs == null )
        {
            this.librefs = "";
        }
        else
        {
            this.librefs = librefs;
        }
    }

    /**
     * Accessor method
     */
    public String getPassword()
    {
        return password;
    }

    /**
     * Mutator method
     */
    public void setPassword( String password )
    {
        if( password == null )
        {
            this.password = "";
        }
        else
        {
            this.password = password;
        }
    }

    /**
     * Accessor method
     */
    public String getRemarks()
    {
        return remarks;
    }

    /**
     * Mutator method
     */
    public void setRemarks( String remarks )
    {
        // Null becomes an empty string; any other text is stored without checking.
        if( remarks == null )
        {
            this.remarks = "";
        }
        else
        {
            this.remarks = remarks;
        }
    }

    /**
     * Accessor method
     */
    public String getRmiUrl()
    {
        return rmiUrl;
    }

    /**
     * Mutator method
     */
    public void setRmiUrl( String rmiUrl )
    {
        if( rmiUrl == null )
        {
            this.rmiUrl = "";
        }
        else
        {
            this.rmiUrl = rmiUrl;
        }
    }

    /**
     * Accessor method
     */
    public String getSasifyTableNames()
    {
        return sasifyTableNames;
    }

    /**
     * Mutator method
     */
    public void setSasifyTableNames( String sasifyTableNames )
    {
        if( sasifyTableNames == null )
        {
            this.sasifyTableNames = "default";
        }
        else
        {
            this.sasifyTableNames = sasifyTableNames;
        }
    }

    /**
     * Accessor method
     */
    public String getUndoPolicyNone()
    {
        return undoPolicyNone;
    }

    /**
     * Mutator method
     */
    public void setUndoPolicyNone( String undoPolicyNone )
    {
        // Null restores "true"; any other text is stored without checking.
        if( undoPolicyNone == null )
        {
            this.undoPolicyNone = "true";
        }
        else
        {
            this.undoPolicyNone = undoPolicyNone;
        }
    }

    /**
     * Accessor method
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * Mutator method
     */
    public void setUserName( String userName )
    {
        if( userName == null )
        {
            this.userName = "";
        }
        else
        {
            this.userName = userName;
        }
    }

    public String getUseSSPI()
    {
        return useSSPI;
    }

    public void setUseSSPI( String useSSPI )
    {
        // Null restores "none".
        if( useSSPI == null )
        {
            this.useSSPI = "none";
        }
        else
        {
            this.useSSPI = useSSPI;
        }
    }

    /**
     * This returns the properties that have gotten set in the data source.
     * These properties are passed to the connection.
     *
     **/
    private Properties generateProperties()
    {
        // Builds a new Properties object on every call, so getConnection can add credentials to it
        // without changing the bean's fields.
        Properties p = new Properties();
        p.setProperty( "userName", userName );
        p.setProperty( "password", password );
        p.setProperty( "applyFormats", applyFormats );
        p.setProperty( "coerceNumericTypes", coerceNumericTypes );
        p.setProperty( "dbms", dbms );
        p.setProperty( "dbmsOptions", dbmsOptions );
        p.setProperty( "encryptionAlgorithms", encryptionAlgorithms );
        p.setProperty( "encryptionContent", encryptionContent );
        p.setProperty( "encryptionPolicy", encryptionPolicy );
        p.setProperty( "librefs", librefs );
        p.setProperty( "remarks", remarks );
        p.setProperty( "rmiurl", rmiUrl );
        p.setProperty( "sasifytablenames", sasifyTableNames );
        p.setProperty( "undoPolicyNone", undoPolicyNone );
        p.setProperty( "usesspi", useSSPI );
        p.setProperty( "spn", spn );
        // The int is turned into its decimal string, since Properties values here are strings.
        p.setProperty( "segmentLength", String.valueOf( segmentLength ) );
        return p;
    }

    /**
     * Accessor method
     */
    public String getServerUrl()
    {
        return serverUrl;
    }

    /**
     * Mutator method
     */
    public void setServerUrl( String serverUrl )
    {
        String url = serverUrl;

        int qi = url.indexOf( "?" );

        if( qi >= 0 )
        {
            // we do have properties in the url
            String query = url.substring( ++qi, url.length() );
            // qi was moved past '?' to start the query; moving it back cuts the URL just before
            // '?'.
            url = url.substring( 0, --qi );

            // StringTokenizer returns no empty tokens, so "a=1&&b=2" gives two pairs, and each
            // pair has at least one character for the backslash check.
            StringTokenizer pairOff = new StringTokenizer( query, "&", false );

            while( pairOff.hasMoreTokens() )
            {
                String pair = pairOff.nextToken();
                // Same escape rule as in MVAConnectionProperties: a trailing backslash joins the
                // pair with the next token using '&', and stays in the value of the last pair.

                if( pair.charAt( pair.length() - 1 ) == '\\' && pairOff.hasMoreTokens() )
                {
                    // treat this pair as one property
                    pair = pair.substring( 0, pair.length() - 1 ) + "&" + pairOff.nextToken();
                    // add the start of the next token, as implied by the escaped &
                }

                // The key is the text before the first '='. A pair without '=' is ignored, as
                // unknown names are.
                int pi = pair.indexOf( "=" );
                if( pi < 0 )
                {
                    continue;
                }

                // The value is everything after the first '=', so "dbmsOptions=a=b" sets
                // dbmsOptions to "a=b".
                setProperty( pair.substring( 0, pi ), pair.substring( pi + 1, pair.length() ) );
            }
        }

        // Only the part before '?' is kept. Settings from the query live in the fields set above,
        // so getServerUrl does not return them.
        this.serverUrl = url;
    }

    private void setProperty( String name, String value )
    {
        // Names match ignoring case, and "user" is an alias of userName. A name that matches none
        // of the branches changes nothing.
        if( name.equalsIgnoreCase( "userName" ) || name.equalsIgnoreCase( "user" ) )
        {
            this.setUserName( value );
        }
        else if( name.equalsIgnoreCase( "password" ) )
        {
            this.setPassword( value );
        }
        else if( name.equalsIgnoreCase( "dbms" ) )
        {
            this.setDbms( value );
        }
        else if( name.equalsIgnoreCase( "dbmsOptions" ) )
        {
            this.setDbmsOptions( value );
        }
        else if( name.equalsIgnoreCase( "remarks" ) )
        {
            this.setRemarks( value );
        }
        else if( name.equalsIgnoreCase( "undoPolicyNone" ) )
        {
            this.setUndoPolicyNone( value );
        }
        else if( name.equalsIgnoreCase( "librefs" ) )
        {
            this.setLibrefs( value );
        }
        else if( name.equalsIgnoreCase( "encryptionPolicy" ) )
        {
            this.setEncryptionPolicy( value );
        }
        else if( name.equalsIgnoreCase( "encryptionContent" ) )
        {
            this.setEncryptionContent( value );
        }
        else if( name.equalsIgnoreCase( "encryptionAlgorithms" ) )
        {
            this.setEncryptionAlgorithms( value );
        }
        else if( name.equalsIgnoreCase( "applyFormats" ) )
        {
            this.setApplyFormats( value );
        }
        else if( name.equalsIgnoreCase( "rmiUrl" ) )
        {
            this.setRmiUrl( value );
        }
        else if( name.equalsIgnoreCase( "sasifyTableNames" ) )
        {
            this.setSasifyTableNames( value );
        }
        else if( name.equalsIgnoreCase( "coerceNumericTypes" ) )
        {
            this.setCoerceNumericTypes( value );
        }
        else if( name.equalsIgnoreCase( "useSSPI" ) )
        {
            this.setUseSSPI( value );
        }
        else if( name.equalsIgnoreCase( "spn" ) )
        {
            this.setSpn( value );
        }
        else if( name.equalsIgnoreCase( "segmentLength" ) )
        {
            // parseInt throws NumberFormatException for text such as "abc", and that exception
            // leaves setServerUrl. The number is not range-checked here.
            this.setSegmentLength( Integer.parseInt( value ) );
        }
    }

    /**
     * Accessor method
     */
    public String getSpn()
    {
        return spn;
    }

    /**
     * Mutator method
     */
    public void setSpn( String spn )
    {
        if( spn == null )
        {
            this.spn = "";
        }
        else
        {
            this.spn = spn;
        }
    }

    /**
     * Unlike the string setters, null is stored as is. serverName and portNumber are read only
     * when getConnection finds serverUrl empty.
     */
    public void setServerName( String s )
    {
        serverName = s;
    }

    public String getServerName()
    {
        return serverName;
    }

    public void setPortNumber( int i )
    {
        portNumber = i;
    }

    public int getPortNumber()
    {
        return portNumber;
    }

    public void setSegmentLength( int i )
    {
        segmentLength = i;
    }

    public int getSegmentLength()
    {
        return segmentLength;
    }

    /**
     * Wrapping is not supported.
     */
    @Override
    public <T> T unwrap( Class<T> iface ) throws SQLException
    {
        // Does not support wrapper
        throw new MVASQLExceptionUnsupported();
    }

    /**
     * Wrapping is not supported.
     */
    @Override
    public boolean isWrapperFor( Class<?> iface ) throws SQLException
    {
        // Does not support wrapper
        throw new MVASQLExceptionUnsupported();
    }

    /**
     * The driver logs through log4j, not java.util.logging.
     */
    @Override
    public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        // Always throws, as unwrap and isWrapperFor do.
        throw new MVASQLExceptionUnsupported();
    }
}
