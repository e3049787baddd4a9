/*
 * Reads workspace pool configuration from a directory through JNDI and checks administrator and
 * user credentials against it. The setters store either an admin environment (a Hashtable of JNDI
 * properties) or a ready DirContext. The lookup methods open the shared ctx lazily from that
 * environment, while authorizeAdmin, and authorizeDN when its auth flag is false, bind on their
 * own with the caller's DN and password. getPoolInformation pairs sasLogin entries with bridge
 * sasServer entries of the same logical name and domain, building ConnectionDescriptor lists
 * inside WorkspacePuddle objects, and records base and logical name so matchRepositoryParameters
 * can later recognise requests for this repository. authorizeDN grants a user the puddles whose
 * reference or client DN lists hold the user's normalized DN or one of its groups, which are found
 * recursively, and every DN is compared only after normalizeDN. shutdown closes and clears ctx so
 * the next lookup reopens it.
 */
package com.ralnoro.iom;

import com.ralnoro.net.util.Resources;
import com.ralnoro.net.util.SasPasswordEncodingException;
import com.ralnoro.net.util.SasPasswordString;

import java.io.PrintWriter;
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

public class JNDIRepository
implements RepositoryInterface
{

    /**
     * Prefix marking a password already in encoded form; any other password is base64-encoded
     * through SasPasswordString before it is compared or cached, so both forms of one password end
     * up equal.
     */
    private static final String base64tag = "{base64}";
    private static SearchControls searchControls = null;
    private static SearchControls baseSearchControls = null;

    static {
        // Subtree scope is used for every search below a base; object scope reads only the named
        // entry, which findGroupBase uses to read the root entry named by the empty string.
        searchControls = new SearchControls();
        searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        baseSearchControls = new SearchControls();
        baseSearchControls.setSearchScope(SearchControls.OBJECT_SCOPE);
    }

    /**
     * JNDI environment used to open ctx and copied, in part, into per-user binds; it comes from
     * setRepositoryParameters or is taken once from ctx.getEnvironment() when only a DirContext
     * was supplied.
     */
    private Hashtable adminCredentials = null;

    /**
     * Shared admin context: opened lazily by the lookup methods, replaced by
     * setRepositoryParameters(Object), and closed and set back to null by shutdown.
     */
    private DirContext ctx = null;
    /**
     * Both this and logicalName are written by getPoolInformation and read only by
     * matchRepositoryParameters.
     */
    private String baseDN = null;
    private String logicalName = null;
    /**
     * Set together with adminPassword by the setters, and only when a password is given: the
     * principal in upper case and the password in its {base64} form, so authorizeAdmin can return
     * without a bind when the caller's credentials match them.
     */
    private String adminDN = null;

    private String adminPassword = null;
    // naming contexts of the directory, looked up once
    private Vector namingContexts = null;

    public JNDIRepository()
    {
    }

    /**
     * Returns normally when the administrator is accepted and throws WorkspaceFactoryException
     * otherwise. A match with the cached principal and password returns at once; every other call
     * binds with username and password using simple authentication and then reads each entry in
     * reqdEntries through that binding. With an empty reqdEntries the bind alone decides.
     */
    public void authorizeAdmin(String username, String password, Vector reqdEntries)
        throws WorkspaceFactoryException
    {
        if (adminDN != null) {  // do we have cached admin info?
            String pwd = null;  //   probably, check provided information
            // The caller's password is brought into the same encoded form as adminPassword. If
            // encoding fails, pwd stays null, equals(null) is false, and the call falls through to
            // a full bind instead of failing.
            if (! password.startsWith(base64tag)) {  // need to encode password?
                try {
                    pwd = SasPasswordString.encode("base64", password);
                } catch (SasPasswordEncodingException pee) {
                    // ignore, the password is then not matched
                }
            } else {
                pwd = password;
            }
            // The username is upper-cased because adminDN is stored upper-cased, so only letter
            // case may differ. A cached match returns before any reqdEntries check.
            if (adminDN.equals(username.toUpperCase()) && adminPassword.equals(pwd)) {
                return;
            }
        }
        DirContext ctx2 = null;
        try {
            // The environment is copied from ctx only while none is set; the second test inside
            // the lock makes concurrent first callers take it just once.
            if (adminCredentials == null) {
                synchronized (this) {
                    if (adminCredentials == null) {
                        adminCredentials = ctx.getEnvironment();
                    }
                }
            }
            // Only the context factory and provider URL are carried over from the admin
            // environment, so this bind uses the caller's own principal and password rather than
            // the admin's.
            Hashtable table = new Hashtable();
            table.put(Context.INITIAL_CONTEXT_FACTORY, adminCredentials.get(Context.INITIAL_CONTEXT_FACTORY));
            putProviderURL(table);
            table.put(Context.SECURITY_AUTHENTICATION, "simple");
            table.put(Context.SECURITY_PRINCIPAL, username);
            table.put(Context.SECURITY_CREDENTIALS, password);
            // Creating the context performs the bind; any NamingException here, such as a wrong
            // password, is reported as an authentication failure rather than passed on.
            ctx2 = new InitialDirContext(table);
        } catch(NamingException e) {
            // The message identifier fills {0} and the username fills {1} of the default text.
            Object argv[] = {"IOM.S102.ex.txt", username};
            throw new WorkspaceFactoryException(Resources.getLocalizedMessage("com.ralnoro.iom.Resources",
                                                "{0}: Adminstrator {1} could not be authenticated.",
                                                argv));
        }
        try {
            int count = reqdEntries.size();
            for (int i=0; i < count; i++) {
                String reqdEntry = (String)reqdEntries.elementAt(i);
                // An entry read through the administrator's own binding that yields no attributes
                // is taken as missing authority; a NamingException, such as a nonexistent entry,
                // is wrapped and rethrown instead.
                Attributes a = ctx2.getAttributes(reqdEntry);
                if (a.size() == 0) {
                    Object argv[] = {"IOM.S103.ex.txt", username, reqdEntry};
                    throw new WorkspaceFactoryException(Resources.getLocalizedMessage("com.ralnoro.iom.Resources",
                                                        "{0}: Administrator {1} does not have authority for {2}.",
                                                        argv));
                }
            }
        } catch(NamingException e) {
            throw new WorkspaceFactoryException(e);
        } finally {
            // The context is closed whether every required entry passed or a check failed.
            try {
                ctx2.close();
            } catch(NamingException ignored) {
            }
        }
    }

    /**
     * Returns the puddles from puddles that userDN may use, in their original order. When auth is
     * false the password is proved first by a bind that is closed at once; when true the caller is
     * taken as already authenticated. Each grant is added to the puddle's own user list, so a
     * later call finds the DN at the first check.
     */
    public Vector authorizeDN(String userDN, String password, Vector puddles, boolean auth)
        throws WorkspaceFactoryException
    {
        if (! auth) {
            DirContext ctx2 = null;
            try {
                // Unlike authorizeAdmin, this takes the lock on every call before testing
                // adminCredentials.
                synchronized (this) {
                    if (adminCredentials == null) {
                        adminCredentials = ctx.getEnvironment();
                    }
                }
                Hashtable table = new Hashtable();
                table.put(Context.INITIAL_CONTEXT_FACTORY, adminCredentials.get(Context.INITIAL_CONTEXT_FACTORY));
                putProviderURL(table);
                table.put(Context.SECURITY_AUTHENTICATION, "simple");
                table.put(Context.SECURITY_PRINCIPAL, userDN);
                table.put(Context.SECURITY_CREDENTIALS, password);
                ctx2 = new InitialDirContext(table);
            } catch(NamingException e) {
                Object argv[] = {"IOM.S101.ex.txt", userDN};
                throw new WorkspaceFactoryException(Resources.getLocalizedMessage("com.ralnoro.iom.Resources",
                                                    "{0}: User {1} could not be authenticated.",
                                                    argv));
            }
            try {
                ctx2.close();
            } catch(NamingException ignored) {
            }
        }
        // A user DN that is neither listed nor matched through a group simply leaves that puddle
        // out; an empty result is returned, not an exception.
        Vector out = new Vector();
        Vector userGroups = null;
        int count = puddles.size();
        //  Normalize entry name for comparison and lookup
        String normUserDN = normalizeDN(userDN);
        for (int i=0; i < count; i++) {
            WorkspacePuddle puddle = (WorkspacePuddle)puddles.elementAt(i);
            Vector users = puddle.getUserDNs();
            // Puddle user lists hold normalized DNs, so this lookup needs the normalized form.
            if (users.contains(normUserDN)) { // already authorized for this puddle
                out.addElement(puddle);
            } else {
                int j=0;
                // check reference DNs
                boolean authDN = false;
                Vector refDNs = puddle.getReferenceDNs();
                Vector clientDNs = puddle.getClientDNs();
                if (refDNs != null && refDNs.contains(normUserDN)) {
                    authDN = true;
                } else { // then the allowed client DNs
                    if (clientDNs != null && clientDNs.contains(normUserDN)) {
                        authDN = true;
                    }
                }
                
                // Groups are looked up at most once per call and shared across all remaining
                // puddles; a user found directly in every puddle triggers no group search at all.
                if (authDN == false) {
                    // look up the user's groups once, then check them
                    if (userGroups == null) {
                        // The group Vector is created before the search, so a failing search
                        // leaves the groups found so far, possibly none, and the loop below still
                        // runs on them.
                        try {
                            String base = findGroupBase(normUserDN);
                            userGroups = new Vector();
                            findGroups(ctx, base, normUserDN, userGroups);
                        } catch(NamingException e) {
                        }
                    }
                    int cntg = userGroups.size();
                    // The loop stops at the first group found in either list.
                    for (; j < cntg && authDN == false; j++) {
                        String group = (String)userGroups.elementAt(j);
                        if (refDNs != null && refDNs.contains(group)) {
                            authDN = true;
                        } else {
                            if (clientDNs != null && clientDNs.contains(group)) {
                                authDN = true;
                            }
                        }
                    }
                }

                if (authDN) {
                    // The grant is cached in the puddle's user list even when it came through a
                    // group, so later calls for this DN skip the group search for this puddle.
                    users.addElement(normUserDN);
                    out.addElement(puddle);
                }
            }
        }
        return out;
    }

    /**
     * Chooses the search base for the group lookup. The first call reads the namingContexts
     * attribute of the root entry and keeps the normalized values; later calls reuse them. The
     * first context that occurs anywhere inside dn wins, otherwise the trailing RDNs of dn itself
     * are used.
     */
    private String findGroupBase(String dn)
    {
        if (namingContexts == null) {
            // The Vector is assigned before the search, so a failed or unsupported lookup leaves
            // it empty and is never retried; every later call then uses the fallback.
            namingContexts = new Vector();
            // find all known namingContexts
            try {
                NamingEnumeration list = ctx.search("", "(objectclass=*)",
                                                    baseSearchControls);
                while (list.hasMore()) {
                    SearchResult res = (SearchResult)list.next();
                    Attribute values = res.getAttributes().get("namingContexts");
                    if (values != null) {
                        NamingEnumeration allValues = values.getAll();
                        while (allValues.hasMore()) {
                            String base = (String)allValues.next();
                            base = normalizeDN(base);
                            namingContexts.addElement(base);
                        }
                    }
                }
            } catch(NamingException e) {
                // NamingContexts not supported
            }
        } // namingContexts != null

        int cnt = namingContexts.size();
        for (int i=0; i < cnt; i++) {
            String base = (String)namingContexts.elementAt(i);
            // Both strings are normalized, so this is a plain substring test: dn "cn=joe,o=acme"
            // with context "o=acme" returns "o=acme".
            if (dn.indexOf(base) >= 0) {
                return base;
            }
        }

        // Our last resort is to take the last two RDNs as the base
        // (the last one if there are only two). If there is no ","
        // the dn is a single RDN and is returned as it is.

        int endOfRDN = dn.lastIndexOf(',');
        // Example: "cn=joe,ou=people,o=acme" returns "ou=people,o=acme", and "cn=joe,o=acme"
        // returns "o=acme". A comma only at position 0, or a comma as the last character, skips
        // this branch and returns dn whole.
        if (endOfRDN > 0 && endOfRDN+1 != dn.length()) {
            int startOfRDN = dn.lastIndexOf(',', endOfRDN - 1);
            if (startOfRDN < 0) {
                return dn.substring(endOfRDN + 1);
            } else {
                return dn.substring(startOfRDN + 1);
            }
        }
        // single RDN
        return dn;
    }

    /**
     * Collects the user's groups, including nested ones, by recursing on each group found. Each
     * new group's DN is then searched as a member in turn.
     */
    private static void findGroups(DirContext ctx, String base, String dn, Vector userGroups)
        throws NamingException
    {
        // The DN is escaped so that characters special in filters cannot change the filter's
        // structure. For "cn=joe,o=acme" the filter becomes
        // "(|(uniquemember=cn=joe,o=acme)(member=cn=joe,o=acme))", matching either kind of
        // membership attribute.
        String value = escapeFilterValue(dn);
        StringBuffer filter = new StringBuffer(128);
        filter.append("(|(uniquemember=").append(value);
        filter.append(")(member=").append(value).append("))");
        NamingEnumeration list = ctx.search(base, filter.toString(), searchControls);
        while (list.hasMore()) {
            SearchResult res = (SearchResult)list.next();
            // A search result names the entry relative to the search base, so base is appended to
            // form the full DN that is matched against puddle lists.
            StringBuffer name = new StringBuffer(res.getName());
            name.append(",").append(base);
            String newDN = name.toString();
            // We should normalize here to catch duplicates
            newDN = normalizeDN(newDN);
            // A group already found is not searched again, so groups that are members of each
            // other end the recursion.
            if (! userGroups.contains(newDN)) {
                userGroups.addElement(newDN);
                findGroups(ctx, base, newDN, userGroups);
            }
        }
    }

    // Escapes the characters that are special in an LDAP search filter value.
    private static String escapeFilterValue(String value)
    {
        // Each special character becomes a backslash followed by two hex digits of its code, so
        // "a*(b)" becomes "a\2a\28b\29". The backslash itself is escaped too, so backslashes
        // already in the value are not read as escapes.
        StringBuffer escaped = new StringBuffer(value.length());
        for (int i=0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    escaped.append("\\5c");
                    break;
                case '*':
                    escaped.append("\\2a");
                    break;
                case '(':
                    escaped.append("\\28");
                    break;
                case ')':
                    escaped.append("\\29");
                    break;
                case '\0':
                    escaped.append("\\00");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Returns the login entries that match the reference DN and domain. When domain is null, only
     * logins without a sasDomainName attribute match.
     */
    public Properties[] getLoginInformation(String base, String refDN, String domain)
        throws WorkspaceFactoryException
    {
        // Matching entries are collected here and copied into a typed array at the end.
        Vector out = new Vector();
        try {
            // The shared context is opened from the admin environment on first use and kept for
            // later calls.
            if (ctx == null) {
                ctx = new InitialDirContext(adminCredentials);
            }
            // For refDN "cn=x" and a null domain the finished filter is
            // "(&(objectclass=sasLogin)(sasReferenceDN=cn=x)(!(sasDomainName=*)))".
            StringBuffer filter = new StringBuffer("(&(objectclass=sasLogin)(sasReferenceDN=");
            filter.append(escapeFilterValue(refDN)).append(")");
            if (domain != null) {
                filter.append("(sasDomainName=").append(escapeFilterValue(domain)).append(")");
            } else {
                filter.append("(!(sasDomainName=*))");
            }
            filter.append(")");
            NamingEnumeration list = ctx.search(base, filter.toString(),
                                                searchControls);
            if (! list.hasMore()) {
                // The retry adds (objectclass=top) inside the closing parenthesis of the AND.
                filter.insert(filter.length() - 1, "(objectclass=top)");
                list = ctx.search(base, filter.toString(), searchControls);
            }

            while (list.hasMore()) {
                // Each entry is built as Properties so the cast in the copy loop below holds. The
                // stored password is decoded to plain text, and a decoding failure aborts the
                // whole call.
                Hashtable loginEntry = new Properties();
                SearchResult res = (SearchResult)list.next();
                Attributes attrs = res.getAttributes();
                loginEntry.put("userName", attrs.get("sasLoginName").get());
                loginEntry.put("password",
                               SasPasswordString.decode((String)attrs.get("sasUserPassword").get()));
                out.addElement(loginEntry);
            }
        } catch(NamingException e) {
            throw new WorkspaceFactoryException(e);
        } catch (SasPasswordEncodingException pee) {
            throw new WorkspaceFactoryException(pee);
        }
        // No match yields an empty array, not null.
        int count = out.size();
        Properties[] logins = new Properties[count];
        for (int i=0; i < count; i++) {
            logins[i] = (Properties)out.elementAt(i);
        }
        return logins;
    }

    /**
     * Searches sasLogin entries for logicalName and, for each login, bridge sasServer entries with
     * the same logical name and the same domain. One ConnectionDescriptor is made per DNS name of
     * each server, and a login with at least one descriptor becomes a WorkspacePuddle. The auth
     * flag decides whether the reference and allowed-client DN lists are read.
     */
    public Vector getPoolInformation(String base, String logicalName, boolean auth,
                                     boolean adminAuth, PrintWriter logWriter)
        throws WorkspaceFactoryException
    {
        // Stored before any search, so they are recorded even when the call then throws.
        this.baseDN = base;
        this.logicalName = logicalName;
        Vector puddles = new Vector();
        // temp and filter are reused: each is emptied with setLength(0) right after toString, so
        // every filter starts from nothing.
        StringBuffer temp = new StringBuffer();
        try {
            if (ctx == null) {
                ctx = new InitialDirContext(adminCredentials);
            }
            StringBuffer filter = new StringBuffer("(&(objectclass=sasLogin)(objectclass=top)(sasLogicalName=");
            filter.append(escapeFilterValue(logicalName)).append("))");
            String filterStr = filter.toString();
            filter.setLength(0);
            NamingEnumeration list = ctx.search(base, filterStr, searchControls);
            // If no login carries objectclass=top as well, the search is repeated without that
            // term.
            if (! list.hasMore()) {
                filter.append("(&(objectclass=sasLogin)(sasLogicalName=")
                      .append(escapeFilterValue(logicalName)).append("))");
                filterStr = filter.toString();
                filter.setLength(0);
                list = ctx.search(base, filterStr, searchControls);
            }
            while (list.hasMore()) {
                Vector connInfo = new Vector();
                SearchResult res = (SearchResult)list.next();
                // The puddle name is the login entry's full DN, its relative name plus base.
                String puddleName = temp.append(res.getName()).append(",").append(base).toString();
                temp.setLength(0);
                Attributes attrs = res.getAttributes();
                String userName = (String)attrs.get("sasLoginName").get();
                String password = SasPasswordString.decode((String)attrs.get("sasUserPassword").get());
                String owner = null;
                Attribute ownerAttr = attrs.get("sasDomainName");
                if (ownerAttr != null) {
                    owner = (String)ownerAttr.get();
                }
                // For logical name "L" and owner "D" the filter is
                // "(&(objectclass=sasServer)(sasProtocol=bridge)(sasLogicalName=L)(sasDomainName=D))".
                // A login with no domain pairs only with servers that have no sasDomainName.
                filter.append("(&(objectclass=sasServer)(sasProtocol=bridge)");
                filter.append("(sasLogicalName=").append(escapeFilterValue(logicalName)).append(")");
                if (owner != null) {
                    filter.append("(sasDomainName=").append(escapeFilterValue(owner)).append(")");
                } else {
                    filter.append("(!(sasDomainName=*))");
                }
                filter.append(")");
                filterStr = filter.toString();
                filter.setLength(0);

                NamingEnumeration list2 = ctx.search(base, filterStr, searchControls);
                while (list2.hasMore()) {
                    SearchResult res2 = (SearchResult)list2.next();
                    Attributes serverAttrs = res2.getAttributes();
                    Attribute hosts = serverAttrs.get("sasMachineDNSName");
                    // A server without a DNS name gives no connection descriptor.
                    if (hosts == null) {
                        continue;
                    }
                    String port = (String)serverAttrs.get("sasPort").get();
                    // Optional server attributes are read once per server and copied into each
                    // descriptor only when present.
                    String maxWorkspacePool = null; //there may be no such attribute
                    Attribute attr = serverAttrs.get("sasMaxPerWorkspacePool");
                    if (attr != null) {
                        maxWorkspacePool = (String)attr.get();
                    }
                    String recycleLimit = null;
                    attr = serverAttrs.get("sas-RecycleActivationLimit");
                    if (attr != null) {
                        recycleLimit = (String)attr.get();
                    }

                    String serverRunForever = null;
                    attr = serverAttrs.get("sas-ServerRunForever");
                    if (attr != null) {
                        serverRunForever = (String)attr.get();
                    }

                    String serverShutdownAfter = null;
                    attr = serverAttrs.get("sas-ServerShutdownAfter");
                    if (attr != null) {
                        serverShutdownAfter = (String)attr.get();
                    }

                    // we get data encryption policy from the server.sasRequiredEncryptionLevel
                    // we do not get algorithm information

                    String encryptionPolicy = null;
                    String encryptionContent = null;
                    attr = serverAttrs.get("sasRequiredEncryptionLevel");
                    if (attr != null) {
                        // The level is compared in lower case, so "ALL" and "all" act alike. Only
                        // "authentication" and "all" set a policy; any other value leaves both
                        // null, and no encryption keys are added.
                        String encrypLevel = ((String) attr.get()).toLowerCase();
                        if (encrypLevel.equals("authentication")) {
                            encryptionPolicy = "required";
                            encryptionContent = "authentication";
                        }
                        if (encrypLevel.equals("all")) {
                            encryptionPolicy = "required";
                            encryptionContent = "all";
                        }
                    } // no else here - null is correct

                    // Each host value gets its own Properties, so a server with two DNS names
                    // yields two descriptors that differ only in "host".
                    NamingEnumeration enumHosts = hosts.getAll();
                    while (enumHosts.hasMore()) {
                        Properties p = new Properties();
                        p.put("port", port);
                        p.put("userName", userName);
                        p.put("password", password);
                        if (maxWorkspacePool != null) {
                            p.put("sasMaxPerWorkspacePool", maxWorkspacePool);
                        }
                        if (recycleLimit != null) {
                            p.put("sas-RecycleActivationLimit", recycleLimit);
                        }
                        if (serverRunForever != null) {
                            p.put("sas-ServerRunForever", serverRunForever);
                        }
                        if (serverShutdownAfter != null) {
                            p.put("sas-ServerShutdownAfter", serverShutdownAfter);
                        }
                        if (encryptionPolicy != null) {
                            p.put("encryptionPolicy", encryptionPolicy);
                            p.put("encryptionContent", encryptionContent);
                        }
                        p.put("host", enumHosts.next());
                        connInfo.addElement(new ConnectionDescriptor(p));
                    }
                }
                // A login whose servers gave no descriptor produces no puddle.
                if (connInfo.size() > 0) {
                    Vector referenceDNs = null;
                    Vector clientDNs = null;
                    // With auth false both lists stay null, and authorizeDN's null checks then
                    // grant access only through a puddle's user list.
                    if (auth) {
                        Attribute attr = attrs.get("sasReferenceDN");
                        if (attr != null) {
                            referenceDNs = new Vector();
                            NamingEnumeration values = attr.getAll();
                            while (values.hasMore()) {
                                String value = (String)values.next();
                                //  Normalize entry name for comparison and lookup
                                value = normalizeDN(value);
                                referenceDNs.addElement(value);
                            }
                        }
                        attr = attrs.get("sasAllowedClientDN");
                        if (attr != null) {
                            clientDNs = new Vector();
                            NamingEnumeration values = attr.getAll();
                            while (values.hasMore()) {
                                String value = (String)values.next();
                                //  Normalize entry name for comparison and lookup
                                value = normalizeDN(value);
                                clientDNs.addElement(value);
                            }
                        }
                    }
                    String loginCN = (String)attrs.get("sasLoginCN").get();
                    Properties loginProps = new Properties();
                    // Only sasMinSize and sasMinAvail are passed on as login properties, and only
                    // when present.
                    Attribute attr = attrs.get("sasMinSize");
                    if (attr != null) {
                        loginProps.put("sasMinSize", attr.get());
                    }
                    attr = attrs.get("sasMinAvail");
                    if (attr != null) {
                        loginProps.put("sasMinAvail", attr.get());
                    }
                    puddles.addElement(new WorkspacePuddle(connInfo, loginProps,
                                               referenceDNs, clientDNs,
                                               puddleName, loginCN,
                                               logWriter));
                }
            }
        } catch(NamingException e) {
            throw new WorkspaceFactoryException(e);
        } catch (SasPasswordEncodingException pee) {
            throw new WorkspaceFactoryException(pee);
        }
        return puddles;
    }

    /**
     * Returns one Properties per bridge sasServer entry with the given logical name, whatever its
     * domain. If the first bind with the admin environment fails and authentication is not "none",
     * the principal is taken to be a bare cn. It is looked up by an anonymous search for
     * "cn=<principal>" under base, replaced by the full DN of the first match, and the bind is
     * tried again below.
     */
    public Properties[] getServerInformation(String base, String logicalName)
        throws WorkspaceFactoryException
    {
        if (ctx == null) {
            try {
                ctx = new InitialDirContext(adminCredentials);
            } catch(NamingException e) {
                // When the failed bind was itself anonymous, no lookup can help, so the error is
                // passed on.
                if (((String)adminCredentials.get(Context.SECURITY_AUTHENTICATION)).equals("none")) {
                    throw new WorkspaceFactoryException(e);
                }
                //  The principal may be a bare cn; look it up with an anonymous
                //  bind and replace it by its full DN.
                Hashtable table = new Hashtable();
                table.put(Context.INITIAL_CONTEXT_FACTORY, adminCredentials.get(Context.INITIAL_CONTEXT_FACTORY));
                putProviderURL(table);
                table.put(Context.SECURITY_AUTHENTICATION, "none");
                DirContext anonCtx = null;
                try {
                    anonCtx = new InitialDirContext(table);
                    String principalCN = (String)adminCredentials.get(Context.SECURITY_PRINCIPAL);
                    NamingEnumeration list = anonCtx.search(base, new StringBuffer("cn=").append(escapeFilterValue(principalCN)).toString(), searchControls);
                    // Only the first match is used; no match rethrows the original bind error.
                    if (list.hasMore()) {
                        SearchResult res = (SearchResult)list.next();
                        StringBuffer principalDN = new StringBuffer(res.getName());
                        // The environment is changed in place, so later context opens and binds
                        // use the full DN, and a Hashtable handed to
                        // setRepositoryParameters(Object) sees the change too.
                        adminCredentials.put(Context.SECURITY_PRINCIPAL, principalDN.append(",").append(base).toString());
                    } else {
                        throw new WorkspaceFactoryException(e);
                    }
                } catch(NamingException nex) {
                    throw new WorkspaceFactoryException(nex);
                } finally {
                    if (anonCtx != null) {
                        try {
                            anonCtx.close();
                        } catch(NamingException ignored) {
                        }
                    }
                }
            }
        }
        Vector out = new Vector();
        try {
            // After a principal lookup above, ctx is still null and is opened here with the
            // corrected principal; a failure now is wrapped like any other search error.
            if (ctx == null) {
                ctx = new InitialDirContext(adminCredentials);
            }
            StringBuffer filter = new StringBuffer();
            filter.append("(&(objectclass=sasServer)(sasProtocol=bridge)(sasLogicalName=");
            filter.append(escapeFilterValue(logicalName)).append("))");
            NamingEnumeration list2 = ctx.search(base, filter.toString(), searchControls);
            while (list2.hasMore()) {
                Hashtable table = new Properties();
                SearchResult res = (SearchResult)list2.next();
                Attributes attrs = res.getAttributes();
                Attribute attr = attrs.get("sasMachineDNSName");
                if (attr != null) {
                    NamingEnumeration values = attr.getAll();
                    StringBuffer hostName = new StringBuffer();
                    // Multiple DNS names are joined with commas: values "h1" and "h2" give
                    // "h1,h2".
                    while (values.hasMore()) {
                        hostName.append((String)values.next());
                        if (values.hasMore()) {
                            hostName.append(",");
                        }
                    }
                    table.put("host", hostName.toString());
                }
                attr = attrs.get("sasPort");
                if (attr != null) {
                    NamingEnumeration values = attr.getAll();
                    while (values.hasMore()) {
                        // This and the loops below keep one value per key, so for a multi-valued
                        // attribute the last value read wins.
                        table.put("port", values.next());
                    }
                }
                attr = attrs.get("sasdomainname");
                if (attr != null) {
                    NamingEnumeration values = attr.getAll();
                    while (values.hasMore()) {
                        table.put("sasdomainname", values.next());
                    }
                }
                attr = attrs.get("sasrequiredencryptionlevel");
                if (attr != null) {
                    NamingEnumeration values = attr.getAll();
                    while (values.hasMore()) {
                        table.put("sasrequiredencryptionlevel", values.next());
                    }
                }
                attr = attrs.get("sasclientencryptionalgorithm");
                if (attr != null) {
                    NamingEnumeration values = attr.getAll();
                    while (values.hasMore()) {
                        table.put("sasclientencryptionalgorithm", values.next());
                    }
                }
                attr = attrs.get("saslogicalname");
                if (attr != null) {
                    NamingEnumeration values = attr.getAll();
                    while (values.hasMore()) {
                        table.put("saslogicalname", values.next());
                    }
                }
                attr = attrs.get("sasProtocol");
                if (attr != null) {
                    NamingEnumeration values = attr.getAll();
                    while (values.hasMore()) {
                        // The protocol value is stored under the key "protocol" rather than the
                        // attribute's name.
                        table.put("protocol", values.next());
                    }
                }
                out.addElement(table);
            }
        } catch(NamingException e) {
            throw new WorkspaceFactoryException(e);
        }
        int count = out.size();
        Properties[] servers = new Properties[count];
        for (int i=0; i < count; i++) {
            servers[i] = (Properties)out.elementAt(i);
        }
        return servers;
    }


    /**
     * Only space, tab and newline count; -1, which normalizeDN uses for a position past either
     * end, is not white.
     */
    private static boolean isWhite(int ch)
    {
        return (ch == ' ' || ch == '\t' || ch == '\n');
    }

    /**
     * True only when logicalName equals the recorded one, the recorded base DN ends with base, and
     * the five JNDI settings below match connParams. Each test runs only while the result is still
     * true. Example: a recorded base "ou=x,o=acme" matches base "o=acme".
     */
    public boolean matchRepositoryParameters(Hashtable connParams, String base, String logicalName)
    {
        boolean isMine = true;
        if (logicalName == null) {
            isMine = false;
        } else if (this.logicalName == null) {
            isMine = false;
        } else {
            isMine = this.logicalName.equals(logicalName);
        }
        if (isMine) {
            if (base == null) {
                isMine = false;
            } else if (this.baseDN == null) {
                isMine = false;
            } else {
                isMine = this.baseDN.endsWith(base);
            }
        }
        if (isMine) {
            try {
                // The environment is taken from ctx if none is set; a failure to read it means the
                // parameters are not this repository's.
                synchronized (this) {
                    if (adminCredentials == null) {
                        adminCredentials = ctx.getEnvironment();
                    }
                }
            } catch (NamingException ne) {
                isMine = false;
            }
        }
        String s1 = null;
        String s2 = null;
        if (isMine) {
            s1 = (String)adminCredentials.get(Context.INITIAL_CONTEXT_FACTORY);
            s2 = (String)connParams.get(Context.INITIAL_CONTEXT_FACTORY);
            isMine = s1.equals(s2);
        }
        if (isMine) {
            s1 = (String)adminCredentials.get(Context.PROVIDER_URL);
            s2 = (String)connParams.get(Context.PROVIDER_URL);
            // Two absent values count as equal; otherwise the strings must be equal.
            isMine = (s1 == s2 || (s1 != null && s1.equals(s2)));
        }
        if (isMine) {
            s1 = (String)adminCredentials.get("java.naming.dns.url");
            s2 = (String)connParams.get("java.naming.dns.url");
            isMine = (s1 == s2 || (s1 != null && s1.equals(s2)));
        }
        if (isMine) {
            s1 = (String)adminCredentials.get(Context.OBJECT_FACTORIES);
            s2 = (String)connParams.get(Context.OBJECT_FACTORIES);
            isMine = (s1 == s2 || (s1 != null && s1.equals(s2)));
        }
        if (isMine) {
            s1 = (String)adminCredentials.get(Context.URL_PKG_PREFIXES);
            s2 = (String)connParams.get(Context.URL_PKG_PREFIXES);
            isMine = (s1 == s2 || (s1 != null && s1.equals(s2)));
        }
        return isMine;
    }

    /**
     * Normalize a distinguished name (DN): lowercase it and remove white
     * space around the separators and at both ends
     * (converts dn:aa = dn: aa to dn:aa=dn:aa).
     *
     * @param   dn  DN to normalize
     * @return The normalized DN 
     */

    private static String normalizeDN(String dn)
    {
        // States of the rebuild loop: before a type or value, inside one, inside double quotes,
        // and on the character after a backslash inside quotes.
        final int INSIDE_RDN=0;
        final int INSIDE_VALUE=1;
        final int INSIDE_QUOTE=2;
        final int INSIDE_ESCPAIR=3;

        // Two passes: a scan that returns dn unchanged when nothing needs changing, then a rebuild
        // driven by the states above. An empty string is returned as it is.
        int length = dn.length();
        if (length == 0) {
            return dn;
        }
        boolean needsNormalizing = false;


        // The scan keeps a window of previous, current and next characters, using -1 past either
        // end, and stops once cur reaches -1 or a change is found to be needed.
        int idx = 1;
        int prev = -1;
        int cur = (int)dn.charAt(0);
        int next = (length > 1) ? (int)dn.charAt(1) : -1;
        char last= dn.charAt(length-1);

        //  Leading or trailing white space needs normalizing
        if (isWhite(cur) || isWhite(last)) {
            needsNormalizing = true;
        }

        while (cur >= 0 && needsNormalizing == false) {
            // Any upper-case letter forces a rebuild, even with no white space to remove.
            if (Character.isUpperCase((char)cur)) {
                needsNormalizing = true;
            } else {
                if (cur ==  '=' || cur == ';' || cur == ',') {
                    if (isWhite(prev) || isWhite(next)) {
                        needsNormalizing = true;
                    }
                }
                if (needsNormalizing == false) {
                    prev = cur;
                    cur = next;
                    next = (++idx < length) ? (int)dn.charAt(idx) : -1;
                }
            }
        }
        if (needsNormalizing == false) {
            return dn;
        }
        // Example rebuild of " CN = Joe Smith , O=Acme ": leading spaces are skipped, letters are
        // lower-cased, and the spaces counted in n are cut before each separator and at the end,
        // giving "cn=joe smith,o=acme". The space inside "joe smith" stays because a letter
        // follows it and resets n.
        StringBuffer dnb = new StringBuffer(length);
        int pos = 0;
        int n = 0;
        int state = INSIDE_RDN;             //  Inside RDN

        while (pos < length) {
            char c = dn.charAt(pos);
            switch (state) {
                case INSIDE_RDN :
                    if (! isWhite(c)) {  // skip white characters outside values
                        dnb.append(Character.toLowerCase(c));
                        // A value starting with a quote enters quote state at once; the quote is
                        // copied as is.
                        if (c == '\"') {   //  Quote
                            state = INSIDE_QUOTE;
                        } else {
                            state = INSIDE_VALUE;
                        }
                    }
                    break;
                case INSIDE_VALUE:
                    if (isWhite(c)) {
                        n++;
                        dnb.append(c);
                    } else if (c == '=' || c == ',' || c == ';') {
                        // The n white characters just appended are removed, so white space before
                        // a separator disappears.
                        dnb.setLength((dnb.length()-n));
                        dnb.append(c);
                        n=0;
                        state=INSIDE_RDN;
                    } else if (c == '\"') { //  Quote
                        dnb.append(c);
                        n=0;
                        state= INSIDE_QUOTE;
                    } else {
                        dnb.append(Character.toLowerCase(c));
                        n=0;
                    }
                    break;
                case INSIDE_QUOTE:    //  Inside quote
                    if (c == '\"') {
                        dnb.append(c);
                        state = INSIDE_VALUE;
                    } else if (c == '\\') {
                        dnb.append(c);
                        state = INSIDE_ESCPAIR;
                    } else {
                        // Text inside quotes keeps its spacing but is still lower-cased.
                        dnb.append(Character.toLowerCase(c));
                    }
                    break;
                case INSIDE_ESCPAIR:
                    // Exactly one character after a backslash is copied, so an escaped quote does
                    // not end the quoted part.
                    state = INSIDE_QUOTE;
                    dnb.append(Character.toLowerCase(c));
            }
            pos++;
        }
        // Removes white space left after the last value.
        if (n > 0) {
            dnb.setLength((dnb.length()-n));    // remove trailing whitespaces
        }
        return dnb.toString();
    }

    /**
     * A Hashtable becomes the admin environment, kept by reference, and its credentials are cached
     * for authorizeAdmin; any other object is cast to DirContext and becomes the shared ctx.
     * Without SECURITY_CREDENTIALS nothing is cached, so authorizeAdmin then always binds.
     */
    public void setRepositoryParameters(Object p)
    {
        if (p instanceof Hashtable) {
            adminCredentials = (Hashtable)p;
            String s = (String)adminCredentials.get(Context.SECURITY_CREDENTIALS);
            if (s != null) {
                if (s.startsWith(base64tag)) {
                    adminPassword = s;
                } else {
                    try {
                        adminPassword = SasPasswordString.encode("base64", s);
                    } catch(SasPasswordEncodingException pee) {
                        return; //  Just don't set it
                    }
                }
                // Upper-cased to match the comparison in authorizeAdmin.
                adminDN = ((String)adminCredentials.get(Context.SECURITY_PRINCIPAL)).toUpperCase();
            }
        } else {
            ctx = (DirContext)p;
        }
    }

    /**
     * Copies the admin environment's provider URL into table. A Hashtable takes no null value;
     * without a provider URL JNDI takes the system's.
     */
    private void putProviderURL(Hashtable table)
    {
        if (adminCredentials.get(Context.PROVIDER_URL) != null) {
            table.put(Context.PROVIDER_URL, adminCredentials.get(Context.PROVIDER_URL));
        }
    }

    /**
     * Builds a new environment from the arguments, replacing any previous one. Hashtable rejects
     * null values, so factory, providerURL and authentication must not be null; principal must be
     * non-null whenever pwd is.
     */
    public void setRepositoryParameters(String factory, String providerURL, String authentication,
                                        String principal, String pwd)
    {
        adminCredentials = new Hashtable();
        adminCredentials.put(Context.INITIAL_CONTEXT_FACTORY, factory);
        adminCredentials.put(Context.PROVIDER_URL, providerURL);
        adminCredentials.put(Context.SECURITY_AUTHENTICATION, authentication);
        // A Hashtable takes no null value, so an anonymous user's principal and password are left out.
        if (principal != null) {
            adminCredentials.put(Context.SECURITY_PRINCIPAL, principal);
        }
        if (pwd != null) {
            adminCredentials.put(Context.SECURITY_CREDENTIALS, pwd);
            if (pwd.startsWith(base64tag)) {
                adminPassword = pwd;
            } else {
                try {
                    adminPassword = SasPasswordString.encode("base64", pwd);
                } catch(SasPasswordEncodingException pee) {
                    return; //  Just don't set it
                }
            }
            adminDN = principal.toUpperCase();
        }
    }

    /**
     * Synchronized with the other users of the lock. ctx is set to null in the finally block even
     * when close fails or is skipped, so the next lookup method reopens it from adminCredentials;
     * close errors are ignored.
     */
    public synchronized void shutdown()
        throws WorkspaceFactoryException
    {
          try {
                if (ctx != null && adminCredentials != null) {
                    ctx.close();
                }
            } catch (NamingException e) {
            } finally {
                ctx = null;
            }
    }
}
