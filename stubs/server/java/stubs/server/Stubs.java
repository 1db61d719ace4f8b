// Starts the stand-in servers the app calls (SupportApiServer with the object host, IdentityServer)
// on one shared Store and points the app at them through system properties; for tests and local
// runs. main() runs them standalone until killed.
package stubs.server;

public final class Stubs implements AutoCloseable {
    public static final String GATEWAY_URL = "unifiedsupport.gateway.url";
    public static final String SSO_TOKEN_URL = "unifiedsupport.sso.token.url";
    public static final String IAM_AUTHORIZE_URL = "unifiedsupport.iam.authorize.url";
    public static final String OBJECT_URL = "unifiedsupport.object.url";
    /** Base of the identity server's OAuth endpoints (token refresh and userinfo), ends with /. */
    public static final String AUTH_URL = "unifiedsupport.auth.url";
    public static final String LOGOUT_URL = "unifiedsupport.logout.url";

    public final Store store;
    public final SupportApiServer api;
    public final IdentityServer identity;

    private Stubs(Store store) {
        this.store = store;
        this.api = SupportApiServer.start(store);
        this.identity = IdentityServer.start(store);
    }

    /** Starts both servers on free loopback ports with a fresh store and sets the system properties. */
    public static Stubs startAll() {
        Stubs s = new Stubs(new Store());
        System.setProperty(GATEWAY_URL, s.api.baseUrl());
        System.setProperty(SSO_TOKEN_URL, s.identity.tokenUrl());
        System.setProperty(IAM_AUTHORIZE_URL, s.identity.authorizeUrl());
        System.setProperty(OBJECT_URL, s.api.objectUrl());
        System.setProperty(AUTH_URL, s.identity.baseUrl());
        System.setProperty(LOGOUT_URL, s.identity.logoutUrl());
        return s;
    }

    /** Stops both servers and clears the system properties. */
    public void stop() {
        api.stop();
        identity.stop();
        for (String k : new String[] {GATEWAY_URL, SSO_TOKEN_URL, IAM_AUTHORIZE_URL, OBJECT_URL, AUTH_URL, LOGOUT_URL}) System.clearProperty(k);
    }

    @Override
    public void close() { stop(); }

    public static void main(String[] args) throws InterruptedException {
        Stubs s = startAll();
        for (String k : new String[] {GATEWAY_URL, SSO_TOKEN_URL, IAM_AUTHORIZE_URL, OBJECT_URL, AUTH_URL, LOGOUT_URL})
            System.out.println("-D" + k + "=" + System.getProperty(k));
        System.out.println("# a live id_token for " + s.store.defaultUserId() + ": "
                + s.store.issueTokens(s.store.defaultUserId()).idToken);
        System.out.println("# stub servers running; Ctrl-C to stop");
        Thread.currentThread().join();
    }
}
