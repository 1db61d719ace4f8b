// In-memory state shared by the stand-in identity server and support API that the app calls, for
// tests and local runs: users, tokens, sign-in codes, incidents with their notes, attachments and
// survey answers, device tokens. Seeded from stubs/data; tests read and change it through the public
// methods below.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static stubs.server.Http.str;

public final class Store {
    /** Server time format (UTC), as the app parses it: yyyy-MM-dd HH:mm:ss. */
    public static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT).withZone(ZoneOffset.UTC);

    /** Tokens issued as a set for one user. */
    public static final class Tokens {
        public final String userId, idToken, accessToken, refreshToken;
        public final long expiresIn;

        Tokens(String userId, long expiresIn) {
            this.userId = userId;
            this.idToken = "id-" + UUID.randomUUID();
            this.accessToken = "at-" + UUID.randomUUID();
            this.refreshToken = "rt-" + UUID.randomUUID();
            this.expiresIn = expiresIn;
        }
    }

    public static final class Attachment {
        public final String sysId = hex(), fileName, contentType, createdOn = now(), createdBy;
        public final byte[] content;

        Attachment(String fileName, byte[] content, String createdBy) {
            this.fileName = fileName;
            this.content = content;
            this.createdBy = createdBy;
            this.contentType = contentType(fileName);
        }
    }

    public static final class Incident {
        public final String userId;
        /** The record as GET incidents answers it (IncidentEntity JSON names), minus photoURL. */
        public final JsonObject entity;
        /** The body received by incidents/create; null for seeded incidents. */
        public JsonObject request;
        public final List<Attachment> attachments = new ArrayList<>();
        /** Work notes in TimelineItem JSON names. */
        public final List<JsonObject> notes = new ArrayList<>();
        /** The "request" list received by incidents/{id}/rate; null until rated. */
        public JsonArray surveyAnswers;

        Incident(String userId, JsonObject entity) {
            this.userId = userId;
            this.entity = entity;
        }

        public String sysId() { return str(entity, "Sys_Id"); }
        public String number() { return str(entity, "Number"); }
        public String stateId() { return str(entity, "State_Id"); }
        public boolean ratingOpen() { return entity.get("Rating_Status").getAsBoolean(); }
    }

    public final Path dataDir;
    /** Lifetime of newly issued id/access tokens; tokens also end early through expireToken/expireAll. */
    public volatile long tokenLifetimeSeconds = 3600;

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> termsAccepted = new HashMap<>();
    private final Map<String, String> tokenUser = new HashMap<>();
    private final Map<String, Long> tokenExpiry = new HashMap<>();
    private final Map<String, String> refreshUser = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final List<Incident> incidents = new ArrayList<>();
    private final Map<String, String> deviceTokens = new LinkedHashMap<>();
    private Incident lastCreated;
    private int lastNumber;
    final JsonArray services, surveyQuestions;
    final JsonObject levels, versions, states;

    /** Loads a fresh store from stubs/data (see {@link #findDataDir()}). */
    public Store() {
        this(findDataDir());
    }

    public Store(Path dataDir) {
        this.dataDir = dataDir;
        for (JsonElement u : read("users.json").getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            users.put(str(user, "id"), user);
        }
        services = read("services.json").getAsJsonArray("services");
        surveyQuestions = read("survey.json").getAsJsonArray("questions");
        levels = read("levels.json");
        versions = read("version.json");
        states = read("states.json");
        for (JsonElement e : read("incidents.json").getAsJsonArray("incidents")) {
            JsonObject seed = e.getAsJsonObject().deepCopy();
            String userId = seed.remove("user").getAsString();
            JsonElement notes = seed.remove("notes"), files = seed.remove("attachments");
            Incident inc = add(userId, seed);
            String by = str(seed, "Created_By");
            note(inc, "journal", by, "تم إنشاء البلاغ", null, str(seed, "Created_On"));
            if (files != null) for (JsonElement f : files.getAsJsonArray()) {
                JsonObject fo = f.getAsJsonObject();
                byte[] b = bytes(str(fo, "path"));
                if (b == null) throw new IllegalStateException("missing " + dataDir.resolve(str(fo, "path")));
                attach(inc, str(fo, "file_name"), b, by);
            }
            if (notes != null) for (JsonElement n : notes.getAsJsonArray()) {
                JsonObject no = n.getAsJsonObject();
                comment(inc, str(no, "by"), str(no, "value"), str(no, "on"));
            }
        }
    }

    /** stubs/data: the system property unifiedsupport.stubs.data, else the first stubs/data above the working directory. */
    public static Path findDataDir() {
        String prop = System.getProperty("unifiedsupport.stubs.data");
        if (prop != null) return Paths.get(prop);
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            if (Files.isRegularFile(p.resolve("stubs/data/users.json"))) return p.resolve("stubs/data");
        }
        throw new IllegalStateException("stubs/data not found; set -Dunifiedsupport.stubs.data=<dir>");
    }

    // ---------------- users and tokens ----------------

    public synchronized JsonObject user(String userId) { return users.get(userId); }

    public synchronized String defaultUserId() { return users.keySet().iterator().next(); }

    /** GET user-info's UserInfo for the user, with Terms_Acceptance as it stands now. */
    public synchronized JsonObject userInfo(String userId) {
        JsonObject info = users.get(userId).getAsJsonObject("info").deepCopy();
        if (termsAccepted.containsKey(userId)) info.addProperty("Terms_Acceptance", "True");
        return info;
    }

    public synchronized boolean termsAccepted(String userId) {
        return "True".equals(str(userInfo(userId), "Terms_Acceptance"));
    }

    synchronized void acceptTerms(String userId) { termsAccepted.put(userId, now()); }

    /** Issues a new token set for a user, e.g. for a test that signs in without the web page. */
    public synchronized Tokens issueTokens(String userId) {
        if (!users.containsKey(userId)) throw new IllegalArgumentException("unknown user " + userId);
        Tokens t = new Tokens(userId, tokenLifetimeSeconds);
        long until = System.currentTimeMillis() + tokenLifetimeSeconds * 1000;
        for (String tok : new String[] {t.idToken, t.accessToken}) {
            tokenUser.put(tok, userId);
            tokenExpiry.put(tok, until);
        }
        refreshUser.put(t.refreshToken, userId);
        return t;
    }

    /** The user of a live id or access token; null when unknown or expired. */
    public synchronized String userOf(String token) {
        Long until = token == null ? null : tokenExpiry.get(token);
        return until != null && until > System.currentTimeMillis() ? tokenUser.get(token) : null;
    }

    /** Makes an id or access token expired (401 from then on); its refresh token still works. */
    public synchronized void expireToken(String token) { tokenExpiry.computeIfPresent(token, (k, v) -> 0L); }

    /** Expires every id and access token issued so far. */
    public synchronized void expireAll() { tokenExpiry.replaceAll((k, v) -> 0L); }

    /** Makes a refresh token unknown, so the next refresh with it gets 401. */
    public synchronized void revokeRefreshToken(String refreshToken) { refreshUser.remove(refreshToken); }

    /** New tokens for the user of a refresh token (the old one stays usable); null when unknown. */
    public synchronized Tokens refresh(String refreshToken) {
        String userId = refreshToken == null ? null : refreshUser.get(refreshToken);
        return userId == null ? null : issueTokens(userId);
    }

    synchronized String newCode(String userId, String redirectUri) {
        String code = "code-" + UUID.randomUUID();
        codes.put(code, new String[] {userId, redirectUri});
        return code;
    }

    /** Redeems a single-use sign-in code; null when unknown, used, or sent with another redirect_uri. */
    synchronized Tokens redeemCode(String code, String redirectUri) {
        String[] c = code == null ? null : codes.remove(code);
        if (c == null || (redirectUri != null && c[1] != null && !c[1].equals(redirectUri))) return null;
        return issueTokens(c[0]);
    }

    // ---------------- incidents ----------------

    public synchronized List<Incident> incidents() { return new ArrayList<>(incidents); }

    /** The incident last stored by incidents/create, or null. */
    public synchronized Incident lastCreated() { return lastCreated; }

    /** By Sys_Id, Number or ID. */
    public synchronized Incident incident(String id) {
        for (Incident i : incidents) {
            if (id.equals(i.sysId()) || id.equals(i.number()) || id.equals(str(i.entity, "ID"))) return i;
        }
        return null;
    }

    synchronized List<Incident> incidentsOf(String userId) {
        List<Incident> out = new ArrayList<>();
        for (Incident i : incidents) if (i.userId.equals(userId)) out.add(i);
        out.sort((a, b) -> str(b.entity, "Created_On").compareTo(str(a.entity, "Created_On")));
        return out;
    }

    /** Stores a new incident from an incidents/create body (either request shape). */
    synchronized Incident create(String userId, JsonObject req) {
        String d = str(req, "description");
        String shortDesc = str(req, "short_description");
        JsonObject e = Http.obj(
                "Source", "Mobile", "CategoryCode", str(req, "category"), "Contact_Type", str(req, "contact_type"),
                "Subcategory", str(req, "subcategory"), "Building", str(req, "building"),
                "Short_Description", shortDesc != null && !shortDesc.isBlank() ? shortDesc
                        : d.length() > 80 ? d.substring(0, 80) : d,
                "Description", d, "TBC_School_Number", str(req, "school_number"),
                "School_Name", str(req, "school_name"),
                "Additional_category_for_Safety_and_Security", str(req, "additional"),
                "Severity_of_the_injuries", str(req, "u_security_3"),
                "Number_of_injured_people", str(req, "u_security_4"),
                "Are_there_any_fatalities", str(req, "u_security_2"),
                "Number_of_fatalities", str(req, "number_of_fatalities"),
                "Time_of_the_incident", str(req, "u_security_1"),
                "State_Id", "1", "Priority", "4", "Created_On", now(), "Rating_Status", false);
        List<Map.Entry<String, byte[]>> files = decode(req.get("attachments"), "zipped_file_name", "zipped_file_content");
        Incident inc = add(userId, e);
        inc.request = req.deepCopy();
        note(inc, "journal", str(e, "Created_By"), "تم إنشاء البلاغ", null, null);
        for (Map.Entry<String, byte[]> f : files) attach(inc, f.getKey(), f.getValue(), str(e, "Created_By"));
        lastCreated = inc;
        return inc;
    }

    /** Decodes a JSON list of {nameKey, base64 contentKey}; a bad entry throws IllegalArgumentException (HTTP 400). */
    static List<Map.Entry<String, byte[]>> decode(JsonElement list, String nameKey, String contentKey) {
        List<Map.Entry<String, byte[]>> out = new ArrayList<>();
        if (list == null || list.isJsonNull()) return out;
        if (!list.isJsonArray()) throw new IllegalArgumentException("attachments must be a list");
        for (JsonElement f : list.getAsJsonArray()) {
            JsonObject fo = f.isJsonObject() ? f.getAsJsonObject() : null;
            String name = str(fo, nameKey), content = str(fo, contentKey);
            if (name == null || name.isBlank() || content == null)
                throw new IllegalArgumentException("each attachment needs " + nameKey + " and " + contentKey);
            out.add(Map.entry(name, Base64.getMimeDecoder().decode(content)));
        }
        return out;
    }

    private Incident add(String userId, JsonObject e) {
        JsonObject info = users.get(userId).getAsJsonObject("info");
        JsonObject profile = users.get(userId).getAsJsonObject("profile");
        if (!e.has("Number")) e.addProperty("Number", String.format(Locale.ROOT, "INC%07d", lastNumber + 1));
        lastNumber = Math.max(lastNumber, Integer.parseInt(str(e, "Number").substring(3)));
        if (!e.has("Sys_Id")) e.addProperty("Sys_Id", hex());
        String code = str(e, "CategoryCode");
        JsonObject service = service(code);
        e.addProperty("ID", str(e, "Sys_Id"));
        e.addProperty("Category", service == null ? code : str(service, "ArabicName"));
        e.addProperty("Subcategory", levelName(code, str(e, "Subcategory")));
        if (!e.has("School_Name") || str(e, "School_Name") == null) e.addProperty("School_Name", str(info, "School_Name"));
        if (!e.has("TBC_School_Number") || str(e, "TBC_School_Number") == null)
            e.addProperty("TBC_School_Number", str(info, "School_Number"));
        e.addProperty("Customer_Name", str(info, "Arabic_Name"));
        e.addProperty("Customer_Email", str(info, "Email"));
        e.addProperty("Mobile", str(info, "Mobile_Phone"));
        e.addProperty("Login_ID", str(profile, "Username"));
        e.addProperty("Created_By", str(profile, "Username"));
        e.addProperty("Repeated_Case", "false");
        if (!e.has("Rating_Status")) e.addProperty("Rating_Status", false);
        e.addProperty("Last_Updated", str(e, "Created_On"));
        e.addProperty("Last_Updated_By", str(profile, "Username"));
        Incident inc = new Incident(userId, e);
        setState(inc, str(e, "State_Id"));
        incidents.add(inc);
        return inc;
    }

    synchronized void setState(Incident inc, String stateId) {
        inc.entity.addProperty("State_Id", stateId);
        inc.entity.addProperty("State", str(states, stateId));
    }

    synchronized Attachment attach(Incident inc, String fileName, byte[] content, String by) {
        Attachment a = new Attachment(fileName, content, by);
        inc.attachments.add(a);
        JsonObject n = note(inc, "attachment", by, null, fileName, null);
        n.add("attachments", Http.GSON.toJsonTree(List.of(a.sysId)));
        inc.entity.addProperty("Attachments_Details", inc.attachments.size() + " attachment(s)");
        return a;
    }

    /** Adds a work note (TimelineItem JSON names); on null means now. */
    synchronized JsonObject note(Incident inc, String type, String by, String value, String fileName, String on) {
        JsonObject n = Http.obj("type", type, "sys_id", hex(), "sys_created_on", on == null ? now() : on,
                "sys_created_by", by, "element", "attachment".equals(type) ? null : "comments", "value", value,
                "file_name", fileName);
        inc.notes.add(n);
        inc.entity.addProperty("Last_Updated", str(n, "sys_created_on"));
        if (by != null) inc.entity.addProperty("Last_Updated_By", by);
        return n;
    }

    /** A comment note that also becomes the incident's Last_Comment. */
    synchronized void comment(Incident inc, String by, String text, String on) {
        note(inc, "journal", by, text, null, on);
        inc.entity.addProperty("Last_Comment", text);
    }

    // ---------------- catalogue, devices ----------------

    synchronized JsonObject service(String categoryValue) {
        for (JsonElement s : services) if (String.valueOf(categoryValue).equals(str(s.getAsJsonObject(), "categoryValue")))
            return s.getAsJsonObject();
        return null;
    }

    /** The Arabic name of a level id in a category tree, or the id itself when not found. */
    synchronized String levelName(String categoryValue, String levelId) {
        JsonObject node = levelId == null || !levels.has(categoryValue) ? null
                : find(levels.getAsJsonArray(categoryValue), levelId);
        return node == null ? levelId : str(node, "name");
    }

    private static JsonObject find(JsonArray nodes, String id) {
        for (JsonElement n : nodes) {
            JsonObject o = n.getAsJsonObject();
            if (id.equals(str(o, "id"))) return o;
            JsonObject hit = o.has("children") ? find(o.getAsJsonArray("children"), id) : null;
            if (hit != null) return hit;
        }
        return null;
    }

    /** Makes a version the current one of a platform (android|ios) for POST version/update, as after a release. */
    public synchronized void release(String type, String version) { versions.addProperty(type, version); }

    /** userId to the device token last sent by UpdateRegisterdDeviceID. */
    public synchronized Map<String, String> deviceTokens() { return new LinkedHashMap<>(deviceTokens); }

    synchronized void setDeviceToken(String userId, String token) { deviceTokens.put(userId, token); }

    // ---------------- helpers ----------------

    byte[] bytes(String relPath) {
        try {
            Path p = dataDir.resolve(relPath).normalize();
            if (!p.startsWith(dataDir.normalize()) || !Files.isRegularFile(p)) return null;
            return Files.readAllBytes(p);
        } catch (IOException e) {
            return null;
        }
    }

    private JsonObject read(String name) {
        byte[] b = bytes(name);
        if (b == null) throw new IllegalStateException("missing " + dataDir.resolve(name));
        return JsonParser.parseString(new String(b, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static String now() { return TIME.format(Instant.now()); }

    static String hex() { return UUID.randomUUID().toString().replace("-", ""); }

    static String contentType(String fileName) {
        String n = fileName == null ? "" : fileName.toLowerCase(Locale.ROOT);
        return n.endsWith(".pdf") ? "application/pdf" : n.endsWith(".png") ? "image/png"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : n.endsWith(".svg") ? "image/svg+xml"
                : n.endsWith(".json") ? "application/json" : n.endsWith(".html") ? "text/html; charset=utf-8"
                : "application/octet-stream";
    }
}
