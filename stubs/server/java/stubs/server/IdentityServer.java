// Stand-in for the identity (OAuth sign-in) server that the app calls, for tests and local runs:
// the authorize page (answers at once with a redirect carrying a new code), the token endpoint
// (authorization_code and refresh_token grants) and userinfo, under /mga/sps/oauth/oauth20/.
// Tokens live in the shared Store, so they are valid on the SupportApiServer too.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import static stubs.server.Http.obj;

public final class IdentityServer {
    public static final String BASE_PATH = "/mga/sps/oauth/oauth20/";
    public static final String DEFAULT_REDIRECT = "unifiedsupport://oauthredirect";

    private final HttpServer server = Http.newServer();
    private final Store store;

    private IdentityServer(Store store) {
        this.store = store;
        server.createContext(BASE_PATH, this::serve);
        // The web sign-out page: it ends the browser session, which this stand-in doesn't keep.
        server.createContext("/pkmslogout", ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
        server.start();
    }

    /** Starts on a free loopback port with a fresh store loaded from stubs/data. */
    public static IdentityServer start() { return new IdentityServer(new Store()); }

    public static IdentityServer start(Store store) { return new IdentityServer(store); }

    /** e.g. http://127.0.0.1:PORT/mga/sps/oauth/oauth20/ (the refresh and userinfo calls use this base). */
    public String baseUrl() { return Http.root(server) + BASE_PATH; }

    /** The authorize page, without query. */
    public String authorizeUrl() { return baseUrl() + "authorize"; }

    public String tokenUrl() { return baseUrl() + "token"; }

    public String logoutUrl() { return Http.root(server) + "/pkmslogout"; }

    public Store store() { return store; }

    public void stop() { Http.stop(server); }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath().substring(BASE_PATH.length());
            switch (route) {
                case "GET authorize" -> authorize(ex);
                case "POST token" -> token(ex, store);
                case "GET userinfo" -> userinfo(ex, store);
                default -> Http.json(ex, 404, obj("error", "not_found", "error_description", route));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            Http.json(ex, 500, obj("error", "server_error", "error_description", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /**
     * Signs in at once (no page): 302 to redirect_uri?code=..&state=... The user is the one named by
     * login_hint if known, else the first user of users.json.
     */
    private void authorize(HttpExchange ex) throws IOException {
        Map<String, String> q = Http.query(ex);
        if (!"code".equals(q.get("response_type")) || q.getOrDefault("client_id", "").isEmpty()) {
            Http.json(ex, 400, obj("error", "invalid_request", "error_description", "response_type=code and client_id required"));
            return;
        }
        String redirect = q.getOrDefault("redirect_uri", DEFAULT_REDIRECT);
        String user = store.user(q.getOrDefault("login_hint", "")) != null ? q.get("login_hint") : store.defaultUserId();
        String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + enc(store.newCode(user, redirect))
                + (q.containsKey("state") ? "&state=" + enc(q.get("state")) : "");
        Http.redirect(ex, location);
    }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    /** POST token (form): authorization_code (unknown/used code: 400) or refresh_token (unknown: 401). */
    static void token(HttpExchange ex, Store store) throws IOException {
        Map<String, String> f = Http.form(Http.body(ex));
        String grant = f.getOrDefault("grant_type", "");
        Store.Tokens t;
        if (grant.equals("authorization_code")) {
            t = store.redeemCode(f.get("code"), f.get("redirect_uri"));
            if (t == null) { Http.json(ex, 400, obj("error", "invalid_grant", "error_description", "unknown or used code")); return; }
        } else if (grant.equals("refresh_token")) {
            t = store.refresh(f.get("refresh_token"));
            if (t == null) { Http.json(ex, 401, obj("error", "invalid_grant", "error_description", "unknown refresh_token")); return; }
        } else {
            Http.json(ex, 400, obj("error", "unsupported_grant_type", "error_description", grant));
            return;
        }
        Http.json(ex, 200, obj("id_token", t.idToken, "access_token", t.accessToken, "refresh_token", t.refreshToken,
                "token_type", "Bearer", "expires_in", t.expiresIn, "scope", "openid"));
    }

    /** GET userinfo?access_token=.. (or a bearer header): the UserProfile of the token's user, else 401. */
    static void userinfo(HttpExchange ex, Store store) throws IOException {
        String user = store.userOf(Http.query(ex).get("access_token"));
        if (user == null) user = bearerUser(ex, store);
        if (user == null) { Http.json(ex, 401, obj("error", "invalid_token")); return; }
        JsonObject profile = store.user(user).getAsJsonObject("profile");
        Http.json(ex, 200, profile);
    }

    /** The user of the first live "Bearer <token>" among the Authorization headers, or null. */
    static String bearerUser(HttpExchange ex, Store store) {
        List<String> values = ex.getRequestHeaders().get("Authorization");
        if (values == null) return null;
        for (String v : values) {
            for (String part : v.split(",")) {
                String s = part.trim();
                String user = s.regionMatches(true, 0, "Bearer ", 0, 7) ? store.userOf(s.substring(7).trim()) : null;
                if (user != null) return user;
            }
        }
        return null;
    }
}
