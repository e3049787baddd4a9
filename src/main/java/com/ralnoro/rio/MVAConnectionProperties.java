package com.ralnoro.rio;

import com.ralnoro.codepolicy.SASScope;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.annotation.Nonnull;

/**
 The connection properties for the driver.
 Unknown property names are reported as warnings.
 */
@SASScope
final class MVAConnectionProperties
{

    /**
     * Cached by getUserName on first read, so later changes to the "userName" property are not
     * seen through that getter.
     */
    private String userName;
    public static final String HOST = "host";
    public static final String PORT = "port";

    private static final String EMPTY_STRING = "";
    /**
     * Serves as the fallback list for every instance's connProperties, so values set here show
     * through wherever a key was not supplied.
     */
    private static final Properties defaultProperties = new Properties();
    private static final Map<String, String> lowCaseProps;

    private static final int DEFAULT_CHUNK_SIZE = 256;
    private static final int MAX_CHUNK_SIZE = 32760;

    static
    {
        // List default values for all properties, even for those with a simple "" default,
        // Per Java doc, "Attempts to set this default property list after the properties
        // are already in use have no effect.".
        // In order for this to work right, only get default property values
        // (via the instance method alias getters), not directly from the defaultProperties object.
        defaultProperties.setProperty( HOST, EMPTY_STRING );
        defaultProperties.setProperty( PORT, EMPTY_STRING );
        defaultProperties.setProperty( "userName", EMPTY_STRING );
        defaultProperties.setProperty( "password", EMPTY_STRING );
        defaultProperties.setProperty( "dbms", "SQLVIEW" );
        defaultProperties.setProperty( "dbmsOptions", EMPTY_STRING );
        defaultProperties.setProperty( "remarks", "false" );
        defaultProperties.setProperty( "undoPolicyNone", "true" );
        defaultProperties.setProperty( "librefs", EMPTY_STRING );
        defaultProperties.setProperty( "encryptionPolicy", EMPTY_STRING );
        defaultProperties.setProperty( "encryptionContent", EMPTY_STRING );
        defaultProperties.setProperty( "encryptionAlgorithms", EMPTY_STRING );
        defaultProperties.setProperty( "applyFormats", "false" );
        defaultProperties.setProperty( "sasifyTableNames", "default" );
        defaultProperties.setProperty( "coerceNumericTypes", "true" );
        defaultProperties.setProperty( "useSspi", "none" );
        defaultProperties.setProperty( "spn", EMPTY_STRING );
        defaultProperties.setProperty( "segmentLength", String.valueOf( DEFAULT_CHUNK_SIZE ) );
        // the LDAP directory that database metadata is read from when ldapDbmd is true
        defaultProperties.setProperty( "ldapDbmd", "false" );
        defaultProperties.setProperty( "ldapProviderUrl", EMPTY_STRING );
        defaultProperties.setProperty( "authentication", EMPTY_STRING );
        defaultProperties.setProperty( "baseDN", EMPTY_STRING );
        defaultProperties.setProperty( "ldapUserName", EMPTY_STRING );
        defaultProperties.setProperty( "ldapPassword", EMPTY_STRING );

        // Maps each lower-cased key to its canonical spelling. It is built from the defaults, so a
        // key must be added above to be accepted case-insensitively.
        HashMap<String, String> mutableLowCaseProps = new HashMap<String, String>(); // must use mutable Map since we will be adding to it
        // This must run after all setProperty calls above, or the later keys would be missing from
        // the lookup.
        for( final Object propKeyObj : defaultProperties.keySet() )
        {
            String propKey = (String)propKeyObj;
            mutableLowCaseProps.put( propKey.toLowerCase(), propKey );
        }

        lowCaseProps = Collections.unmodifiableMap( mutableLowCaseProps );
    }

    private Properties connProperties;
    private SQLWarning warnings; // contains warnings about the initialization of this connectionProperties object

    private static MVAConnectionProperties defaults;

    private MVAConnectionProperties()
    {
        // Chaining to defaultProperties means unset keys still read their default through
        // getProperty, while connProperties itself holds only explicit values.
        connProperties = new Properties( defaultProperties );
    }

    /**
     The default properties for the driver.
     @return The default properties.
     */
    @Nonnull
    static synchronized MVAConnectionProperties getDefaults()
    {
        // Created lazily under the class lock, so every caller shares one instance.
        if( defaults == null )
        {
            defaults = new MVAConnectionProperties();
        }
        return defaults;
    }

    /**
     Combines the supplied properties with the host, port and
     any properties given in the query part of the URL.
     */
    public MVAConnectionProperties( Properties userSupplied, String url ) throws SQLException
    {
        this( userSupplied );
        // Host and port from the URL replace any host or port given in userSupplied, because they
        // are set after the delegating constructor.
        connProperties.setProperty( MVAConnectionProperties.HOST, getHost( url ) );
        connProperties.setProperty( MVAConnectionProperties.PORT, getPort( url ) );

        // extract the properties in the url, if any
        int qi = url.indexOf( "?" );

        if( qi >= 0 )
        {
            // we do have properties in the url
            String query = url.substring( ++qi, url.length() );
            // StringTokenizer skips empty tokens, so "a=1&&b=2" yields two pairs and each pair has
            // at least one character.
            StringTokenizer pairOff = new StringTokenizer( query, "&", false );

            while( pairOff.hasMoreTokens() )
            {
                String pair = pairOff.nextToken();
                // A trailing backslash marks an escaped '&'. The pair is joined to the next token,
                // so "a=x\&y&b=2" gives a = "x&y". Only one following token is joined per escape;
                // on the last pair the backslash stays in the value.

                if( pair.charAt( pair.length() - 1 ) == '\\' && pairOff.hasMoreTokens() )
                {
                    // treat this pair as one property
                    pair = pair.substring( 0, pair.length() - 1 ) + "&" + pairOff.nextToken();
                    // add the start of the next token, as implied by the escaped &
                }

                // The key is everything before the first '=' and the value is everything after it,
                // so a value may itself contain '='. A pair without '=' is dropped with a warning.
                int pi = pair.indexOf( "=" );
                String propKey = pi < 0 ? pair : pair.substring( 0, pi );
                String propValue = pair.substring( pi + 1, pair.length() );

                // Keys are matched case-insensitively and stored under their canonical spelling.
                // Unlike the Properties constructor, unknown URL keys are dropped and only produce
                // a warning.
                String canonicalForm = pi < 0 ? null : lowCaseProps.get( propKey.toLowerCase() );
                if( canonicalForm == null )
                {
                    // Warnings are chained in the order they are found, with the first one kept as
                    // the head.
                    SQLWarning sqlw = new MVASQLWarning( MessageCode.MVADriver_InvalidProperty, propKey );

                    if( warnings == null )
                    {
                        warnings = sqlw;
                    }
                    else
                    {
                        warnings.setNextWarning( sqlw );
                    }
                }
                else
                {
                    // only add the property if it is a valid property
                    connProperties.setProperty( canonicalForm, propValue );
                }
            }
        }
    }

    /**
     Combines the supplied properties into
     a single set of properties that represent the connection.
     */
    public MVAConnectionProperties( Properties userSupplied ) throws SQLException
    {
        // Holds the parsed segmentLength; it is only read inside that branch.
        int value = 0;

        // Passes back to the defaults for keys the caller did not supply.
        connProperties = new Properties( defaultProperties );
        for( Map.Entry<Object, Object> entry : userSupplied.entrySet() )
        {
            String propKey = (String)entry.getKey();
            String propValue = (String)entry.getValue();
            String canonicalForm = lowCaseProps.get( propKey.toLowerCase() );

            // "user" is treated as another spelling of "userName" and stored under the canonical
            // key.
            if( "user".equalsIgnoreCase( propKey ) )
            {
                //if we allow this version of the property in, the default version won't be there
                connProperties.put( "userName", propValue );
            }
            else if( "dbms".equalsIgnoreCase( propKey ) )
            {
                // Upper-casing lets isForeignDatabase match "SQLVIEW" whatever case the caller
                // used. URL query values do not pass through here.
                connProperties.put( "dbms", propValue.toUpperCase() );
            }
            else if( "segmentLength".equalsIgnoreCase( propKey ) )
            {
                boolean error = true;
                try
                {
                    value = Integer.parseInt( propValue );
                    // Out-of-range values are replaced and a warning is added. For example, 0 or
                    // -5 becomes 256, 40000 becomes 32760, 1000 is kept without a warning, and
                    // "abc" becomes 256 with a warning.
                    if( value <= 0 )
                        value = DEFAULT_CHUNK_SIZE;
                    else if( value > MAX_CHUNK_SIZE )
                        value = MAX_CHUNK_SIZE;
                    else
                        error = false;
                }
                catch( NumberFormatException e )
                {
                    value = DEFAULT_CHUNK_SIZE;
                }
                if( error )
                {
                    SQLWarning sqlw = new MVASQLWarning( MessageCode.MVADriver_InvalidChunkSize, propValue );

                    if( warnings == null )
                    {
                        warnings = sqlw;
                    }
                    else
                    {
                        warnings.setNextWarning( sqlw );
                    }
                }
                connProperties.put( "segmentLength", String.valueOf( value ) );
            }
            else if( canonicalForm != null )
            {

                connProperties.put( canonicalForm, propValue );
            }
            else
            {
                // Unknown keys are kept under the caller's spelling, so they appear in
                // getProperties and count as non-default.
                connProperties.put( propKey, propValue ); // add invalid property
                SQLWarning sqlw = new MVASQLWarning( MessageCode.MVADriver_InvalidProperty, propKey );

                if( warnings == null )
                {
                    warnings = sqlw;
                }
                else
                {
                    warnings.setNextWarning( sqlw );
                }
            }
        }
    }

    /**
     The entire set of properties for this connection.
     @return The complete set of properties, as combined during the constructor.
     */
    public Properties getProperties()
    {
        return connProperties;
    }

    public static Properties getDefaultProperties()
    {
        return defaultProperties;
    }

    public static Properties getNonDefaultProperties( MVAConnectionProperties userProps )
    {
        Properties nonDefault = new Properties();
        // The loop walks connProperties' own entries only, not the chained defaults, so only
        // explicitly set keys are compared.
        for( Map.Entry<Object, Object> entry : userProps.getProperties().entrySet() )
        {
            String userPropName = (String)entry.getKey();
            String userPropValue = (String)entry.getValue();
            // Reads defaultProperties directly; get does not follow any chained defaults.
            String defaultPropValue = (String)defaultProperties.get( userPropName );
            // properties without a default are always non-default
            if( defaultPropValue == null || defaultPropValue.equals( userPropValue ) == false )
            {
                nonDefault.put( userPropName, userPropValue );
            }
        }
        return nonDefault;
    }

    public String getHost()
    {
        return connProperties.getProperty( HOST );
    }

    public String getPort()
    {
        return connProperties.getProperty( PORT );
    }

    public String getUserName()
    {
        if( userName == null )
        {
            userName = connProperties.getProperty( "userName" );
        }
        return userName;
    }

    public String getPassword()
    {
        return connProperties.getProperty( "password" );
    }

    public String getDbms()
    {
        return connProperties.getProperty( "dbms" );
    }

    public String getDbmsOptions()
    {
        return connProperties.getProperty( "dbmsOptions" );
    }

    public boolean hasRemarks()
    {
        return Boolean.parseBoolean( connProperties.getProperty( "remarks" ) );
    }

    public boolean isUndoPolicyNone()
    {
        return Boolean.parseBoolean( connProperties.getProperty( "undoPolicyNone" ) );
    }

    public String getLibrefs()
    {
        return connProperties.getProperty( "librefs" );
    }

    public String getEncryptionPolicy()
    {
        return connProperties.getProperty( "encryptionPolicy" );
    }

    public String getEncryptionContent()
    {
        return connProperties.getProperty( "encryptionContent" );
    }

    public String getEncryptionAlgorithms()
    {
        return connProperties.getProperty( "encryptionAlgorithms" );
    }

    public boolean isApplyFormats()
    {
        return Boolean.parseBoolean( connProperties.getProperty( "applyFormats" ) );
    }

    public String getApplyFormats()
    {
        return connProperties.getProperty( "applyFormats" );
    }

    public String getSasifyTableNames()
    {
        return connProperties.getProperty( "sasifyTableNames" );
    }

    public boolean isCoerceNumeric()
    {
        return Boolean.parseBoolean( connProperties.getProperty( "coerceNumericTypes" ) );
    }

    public String getCoerceNumericTypes()
    {
        return connProperties.getProperty( "coerceNumericTypes" );
    }

    public String getSspi()
    {
        return connProperties.getProperty( "useSspi" );
    }

    public String getSpn()
    {
        return connProperties.getProperty( "spn" );
    }

    public String getSegmentLength()
    {
        return connProperties.getProperty( "segmentLength" );
    }

    /**
     Extracts the host portion of the URL and returns it in a String.
     @param url The URL from which a host is desired.
     @return The host portion of the URL.
     */
    private String getHost( String url ) throws SQLException
    {
        int hoststart;
        hoststart = 14; // length of "jdbc:sasiom://"
        int hostend = url.indexOf( ':', hoststart );

        if( hostend == -1 )
        {
            throw new MVASQLException( MessageCode.MVAConnection_urlMustSpecifyServer );
        }

        // At least two characters must follow the host's ':', otherwise the URL is rejected.
        if( url.length() < hostend + 3 )
        {
            throw new MVASQLException( MessageCode.MVAConnection_urlMustSpecifyServer );
        }

        return url.substring( hoststart, hostend );
    }

    /**
     Extracts the port portion of the URL and returns it in a String.
     @param url The URL from which a port is desired.
     @return The port portion of the URL.
     */
    private String getPort( String url ) throws SQLException
    {
        // start looking for the port just after the hostname
        final int prefixLength = 14; // length of "jdbc:sasiom://"
        int hostend = url.indexOf( ':', prefixLength );

        if( hostend == -1 )
        {
            throw new MVASQLException( MessageCode.MVAConnection_urlMustSpecifyServer );
        }

        if( url.length() < hostend + 3 )
        {
            throw new MVASQLException( MessageCode.MVAConnection_urlMustSpecifyServer );
        }

        // The port runs to the '?' that starts the query, or to the end of the URL.
        int queryStart = url.indexOf( '?', hostend );

        // convert port to an integer and back to validate it

        int port;
        if( queryStart == -1 )
        {
            // A non-numeric port throws NumberFormatException, not SQLException. The round trip
            // normalises the text, so "08591" becomes "8591".
            port = Integer.parseInt( url.substring( hostend + 1 ) );
        }
        else
        {
            port = Integer.parseInt( url.substring( hostend + 1, queryStart ) );
        }

        return Integer.toString( port );
    }

    /**
     Sets the applyFormats property of the connection.
     @param f The new value for the property.
     */
    void setApplyFormats( boolean f )
    {
        if( f == true )
        {
            connProperties.setProperty( "applyFormats", "true" );
        }
        else
        {
            connProperties.setProperty( "applyFormats", "false" );
        }

    }

    /**
     Sets the remarks property of the connection.
     @param remarks The new value for the property.
     */
    void setRemarks( boolean remarks )
    {
        if( remarks )
        {
            connProperties.setProperty( "remarks", "true" );
        }
        else
        {
            connProperties.setProperty( "remarks", "false" );
        }
    }

    /**
     Sets the sasifyTableNames property of the connection.
     @param sasifyTns The new value for the property.
     */
    void setSasifyTableNames( String sasifyTns )
    {
        connProperties.setProperty( "sasifyTableNames", sasifyTns );
    }

    /**
     Retrieves the warnings associated with the properties object
     (because of invalid or unsupported properties).
     */
    SQLWarning getWarnings()
    {
        return warnings;
    }

    /**
     Used to determine if the connection is going to a foreign database.
     @return True if the DBMS property does not contain "SQLVIEW".
     */
    boolean isForeignDatabase()
    {
        String dbms = connProperties.getProperty( "dbms" );
        // This is a substring test, so "SQLVIEW " with a trailing space still counts as not
        // foreign. A null dbms is also not foreign.
        return dbms != null && dbms.indexOf( "SQLVIEW" ) == -1;
    }

}
