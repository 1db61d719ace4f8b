// Stand-in for the support API gateway (.../api/uscincidentmanagement/v2/) that the app calls
// through app/api/UnifiedSupportApi, plus the object host that serves the sign-in guide PDF and the
// service icons; for tests and local runs. In-memory (see Store), answers computed from requests.
//
// Auth: every endpoint except token and userinfo needs "Authorization: Bearer <id or access token>"
// issued by Store (IdentityServer or issueTokens); a missing, unknown or expired one gets HTTP 401.
// x-Gateway-APIKey is not checked. Errors answer {"result":{"status":"Failed","code":N,"message":..}}
// with HTTP status N (400 bad request or action not allowed in the incident's state, 404 unknown).
//
// JSON names chosen for the model classes missing from the repo (write those classes with these):
//   refreshtoken.RefreshTokenResponse: id_token, access_token, refresh_token (also token_type,
//       expires_in, scope are sent).
//   avilableservices.AvailableServiceResponse: {"result":{"status","code"(int),"message","services":[ServicesItem]}}
//   avilableservices.Field: {"fieldName","choices"}; choices is a list of Choice {"value","label"}
//       (educational_region adds "parent"), or for school/u_supported_school/building a list holding
//       one list of SchoolEntity/SupportedSchools {"u_school_no","u_school_name"} or
//       Building {"u_building","u_building_name"} maps.
//   categories.CategoriesApiResponse: {"result":{"status","code"(int),"message","response":{"levels":[
//       {"id","name","children":[same, nested]}]}}}
//   rating.SurveyQuestion: {"sys_id","question","type"("imagescale"|"string"),"dependent":[DependentQuestion]}
//   rating.RateResult: {"status","code"(int),"message"}
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubs.server.Http.obj;
import static stubs.server.Http.str;

public final class SupportApiServer {
    public static final String BASE_PATH = "/api/uscincidentmanagement/v2/";

    private final HttpServer server = Http.newServer();
    private final Store store;

    private SupportApiServer(Store store) {
        this.store = store;
        server.createContext(BASE_PATH, ex -> serve(ex, true));
        server.createContext("/portal-content/", ex -> serve(ex, false));
        server.createContext("/icons/", ex -> serve(ex, false));
        server.start();
    }

    /** Starts on a free loopback port with a fresh store loaded from stubs/data. */
    public static SupportApiServer start() { return new SupportApiServer(new Store()); }

    public static SupportApiServer start(Store store) { return new SupportApiServer(store); }

    /** e.g. http://127.0.0.1:PORT/api/uscincidentmanagement/v2/ */
    public String baseUrl() { return Http.root(server) + BASE_PATH; }

    /** Object host root (no trailing slash): + "/portal-content/UnifiedLoginGuideMobile.pdf", + "/icons/x.svg". */
    public String objectUrl() { return Http.root(server); }

    public Store store() { return store; }

    public void stop() { Http.stop(server); }

    private void serve(HttpExchange ex, boolean api) throws IOException {
        try {
            if (api) route(ex);
            else object(ex);
        } catch (IllegalArgumentException | IllegalStateException | ClassCastException e) {
            Http.error(ex, 400, String.valueOf(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            Http.error(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void object(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] b = "GET".equals(ex.getRequestMethod()) && !path.contains("..") ? store.bytes(path.substring(1)) : null;
        if (b == null) Http.bytes(ex, 404, "text/plain", ("not found: " + path).getBytes());
        else Http.bytes(ex, 200, Store.contentType(path), b);
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(BASE_PATH.length());
        String[] p = path.split("/");
        String m = ex.getRequestMethod();
        if ("POST".equals(m) && path.equals("token")) { IdentityServer.token(ex, store); return; }
        if ("GET".equals(m) && path.equals("userinfo")) { IdentityServer.userinfo(ex, store); return; }
        String user = IdentityServer.bearerUser(ex, store);
        if (user == null) { Http.error(ex, 401, "Unauthorized"); return; }

        String route = p.length == 3 && p[0].equals("incidents") && !p[2].isEmpty() ? "incidents/*/" + p[2]
                : p.length == 2 && (p[0].equals("attachments") || p[0].equals("nested-levels")) ? p[0] + "/*" : path;
        switch (m + " " + route) {
            case "GET user-info" -> ok(ex, "status", "Success", "code", 200, "message", "",
                    "response", List.of(store.userInfo(user)));
            case "POST terms/accept" -> acceptTerms(ex, user);
            case "GET incidents" -> {
                List<JsonObject> list = new ArrayList<>();
                for (Store.Incident i : store.incidentsOf(user)) list.add(render(i));
                ok(ex, "status", "Success", "code", 200, "message", "", "response", list);
            }
            case "POST incidents/create" -> create(ex, user);
            case "POST incidents/usc-survey-questions" -> ok(ex, "status", "Success", "code", 200, "message", "",
                    "response", store.surveyQuestions);
            case "POST incidents/*/accept", "POST incidents/*/reject", "POST incidents/*/cancel",
                    "POST incidents/*/update", "POST incidents/*/rate" -> act(ex, user, p[1], p[2]);
            case "GET incidents/*/work-notes" -> {
                Store.Incident inc = own(user, p[1]);
                if (inc == null) Http.error(ex, 404, "Unknown incident " + p[1]);
                else synchronized (store) {
                    Http.json(ex, 200, obj("result", obj("code", 200, "result", inc.notes)));
                }
            }
            case "GET attachments/*" -> attachments(ex, user, p[1]);
            case "POST attachment-by-id" -> attachmentById(ex, user);
            case "GET available-services" -> {
                JsonArray services = store.services.deepCopy();
                for (JsonElement s : services) absolutize(s.getAsJsonObject());
                ok(ex, "status", "Success", "code", 200, "message", "", "services", services);
            }
            case "GET nested-levels/*" -> levels(ex, p[1], Http.query(ex).getOrDefault("lang", "ar"));
            case "POST UpdateRegisterdDeviceID" -> device(ex, user);
            case "POST version/update" -> version(ex);
            default -> Http.error(ex, 404, "No route " + m + " " + path);
        }
    }

    /** Sends {"result":{kv...}} with HTTP 200. */
    private static void ok(HttpExchange ex, Object... kv) throws IOException {
        Http.json(ex, 200, obj("result", obj(kv)));
    }

    private Store.Incident own(String user, String id) {
        Store.Incident inc = store.incident(id);
        return inc != null && inc.userId.equals(user) ? inc : null;
    }

    private void absolutize(JsonObject o) {
        String url = str(o, "photoURL");
        if (url != null && !url.startsWith("http")) o.addProperty("photoURL", objectUrl() + "/" + url);
    }

    private JsonObject render(Store.Incident inc) {
        synchronized (store) {
            JsonObject e = inc.entity.deepCopy();
            JsonObject service = store.service(str(e, "CategoryCode"));
            if (service != null) e.addProperty("photoURL", str(service, "photoURL"));
            absolutize(e);
            return e;
        }
    }

    private void acceptTerms(HttpExchange ex, String user) throws IOException {
        store.acceptTerms(user);
        JsonObject info = store.userInfo(user);
        JsonObject r = obj("Name", "Terms_Acceptance", "Description", "قبول الشروط والأحكام", "Value", "True");
        for (String k : new String[] {"User_Id", "First_Name", "Last_Name", "English_Name", "Arabic_Name", "Employee_Number"})
            r.add(k, info.get(k));
        ok(ex, "status", "Success", "code", 200, "message", "Terms accepted", "response", List.of(r));
    }

    private void create(HttpExchange ex, String user) throws IOException {
        JsonObject req = Http.jsonBody(ex);
        if (req == null) throw new IllegalArgumentException("JSON body required");
        if (store.service(str(req, "category")) == null)
            throw new IllegalArgumentException("Unknown category " + str(req, "category"));
        String d = str(req, "description");
        if (d == null || d.isBlank()) throw new IllegalArgumentException("description required");
        Store.Incident inc = store.create(user, req);
        ok(ex, "Status", "Success", "providerTID", Store.hex(), "X-Ref", str(req, "x_ref"),
                "RequesterID", str(store.userInfo(user), "Employee_Number"), "supportID", inc.sysId(),
                "ProcessingDateTime", Store.now(),
                "result", obj("code", 200, "status", "Success", "message", "Incident created", "number", inc.number()));
    }

    /** accept/reject/cancel/update/rate: checks the state, changes it and adds work notes. */
    private void act(HttpExchange ex, String user, String id, String action) throws IOException {
        JsonObject body = Http.jsonBody(ex);
        String comments = str(body, "comments");
        boolean hasComment = comments != null && !comments.isBlank();
        synchronized (store) {
            Store.Incident inc = own(user, id);
            if (inc == null) { Http.error(ex, 404, "Unknown incident " + id); return; }
            String state = inc.stateId(), by = str(inc.entity, "Created_By");
            boolean allowed = switch (action) {
                case "accept", "reject" -> state.equals("6");
                case "cancel" -> Set.of("1", "2", "3").contains(state);
                case "update" -> !Set.of("7", "8").contains(state);
                default -> state.equals("7") && inc.ratingOpen(); // rate
            };
            if (!allowed) { Http.error(ex, 400, action + " not allowed in state " + state); return; }
            switch (action) {
                case "accept" -> {
                    store.setState(inc, "7");
                    inc.entity.addProperty("Rating_Status", true);
                    store.note(inc, "journal", by, "تم قبول الحل", null, null);
                }
                case "reject" -> {
                    if (!hasComment) throw new IllegalArgumentException("comments required");
                    store.setState(inc, "2");
                    store.comment(inc, by, comments, null);
                }
                case "cancel" -> {
                    store.setState(inc, "8");
                    store.comment(inc, by, hasComment ? comments : "تم إلغاء البلاغ", null);
                }
                case "update" -> {
                    List<Map.Entry<String, byte[]>> files = Store.decode(body == null ? null : body.get("attachments"),
                            "file_name", "file_content");
                    if (!hasComment && files.isEmpty()) throw new IllegalArgumentException("comments or attachments required");
                    if (hasComment) store.comment(inc, by, comments, null);
                    for (Map.Entry<String, byte[]> f : files) store.attach(inc, f.getKey(), f.getValue(), by);
                    if (state.equals("3")) store.setState(inc, "2");
                }
                default -> { rate(ex, inc, body, by); return; }
            }
            ok(ex, "status", "Success", "code", 200, "message", "Incident " + action + " done", "response",
                    obj("Number", inc.number(), "Short_Description", str(inc.entity, "Short_Description"),
                            "State", str(inc.entity, "State"), "State_Id", inc.stateId()));
        }
    }

    private void rate(HttpExchange ex, Store.Incident inc, JsonObject body, String by) throws IOException {
        JsonElement answers = body == null ? null : body.get("request");
        if (answers == null || !answers.isJsonArray() || answers.getAsJsonArray().isEmpty())
            throw new IllegalArgumentException("request list of answers required");
        List<String> known = new ArrayList<>();
        for (JsonElement q : store.surveyQuestions) {
            known.add(str(q.getAsJsonObject(), "sys_id"));
            for (JsonElement d : q.getAsJsonObject().getAsJsonArray("dependent")) known.add(str(d.getAsJsonObject(), "id"));
        }
        for (JsonElement a : answers.getAsJsonArray()) {
            if (a.isJsonNull()) continue;
            String q = str(a.getAsJsonObject(), "sys_id");
            if (!known.contains(q)) throw new IllegalArgumentException("Unknown question " + q);
        }
        inc.surveyAnswers = answers.getAsJsonArray().deepCopy();
        inc.entity.addProperty("Rating_Status", false);
        store.note(inc, "journal", by, "تم تقييم الخدمة", null, null);
        ok(ex, "status", "Success", "code", 200, "message", "Rating saved");
    }

    private void attachments(HttpExchange ex, String user, String id) throws IOException {
        synchronized (store) {
            Store.Incident inc = own(user, id);
            if (inc == null) { Http.error(ex, 404, "Unknown incident " + id); return; }
            List<JsonObject> list = new ArrayList<>();
            for (Store.Attachment a : inc.attachments) {
                String size = String.valueOf(a.content.length);
                list.add(obj("size_bytes", size, "file_name", a.fileName, "sys_mod_count", "0",
                        "average_image_color", "", "image_width", "", "sys_updated_on", a.createdOn, "sys_tags", "",
                        "table_name", "incident", "sys_id", a.sysId, "image_height", "", "sys_updated_by", a.createdBy,
                        "content_type", a.contentType, "sys_created_on", a.createdOn, "size_compressed", size,
                        "compressed", "false", "state", "available", "table_sys_id", inc.sysId(),
                        "chunk_size_bytes", "700000", "sys_created_by", a.createdBy,
                        "type", a.contentType.startsWith("image/") ? "image" : a.contentType.endsWith("pdf") ? "pdf" : "file"));
            }
            Http.json(ex, 200, obj("result", obj("Status", "Success", "Code", "200", "Response", list)));
        }
    }

    private void attachmentById(HttpExchange ex, String user) throws IOException {
        JsonObject body = Http.jsonBody(ex);
        String incId = str(body, "incident_sys_id"), attId = str(body, "attachment_sys_id");
        synchronized (store) {
            for (Store.Incident inc : store.incidentsOf(user)) {
                if (incId != null && !incId.equals(inc.sysId())) continue;
                for (Store.Attachment a : inc.attachments) {
                    if (!a.sysId.equals(attId)) continue;
                    JsonObject file = obj("file_name", a.fileName, "download_link", Base64.getEncoder().encodeToString(a.content),
                            "expiry", Store.TIME.format(Instant.now().plusSeconds(3600)));
                    Http.json(ex, 200, obj("result", obj("Status", "Success", "Code", "200", "Response", List.of(file))));
                    return;
                }
            }
        }
        Http.error(ex, 404, "Unknown attachment " + attId);
    }

    private void levels(HttpExchange ex, String categoryId, String lang) throws IOException {
        if (!store.levels.has(categoryId)) { Http.error(ex, 404, "No levels for " + categoryId); return; }
        JsonArray levels = store.levels.getAsJsonArray(categoryId).deepCopy();
        localize(levels, lang);
        ok(ex, "status", "Success", "code", 200, "message", "", "response", obj("levels", levels));
    }

    private static void localize(JsonArray nodes, String lang) {
        for (JsonElement n : nodes) {
            JsonObject o = n.getAsJsonObject();
            JsonElement en = o.remove("name_en");
            if ("en".equalsIgnoreCase(lang) && en != null) o.add("name", en);
            if (o.has("children")) localize(o.getAsJsonArray("children"), lang);
        }
    }

    private void device(HttpExchange ex, String user) throws IOException {
        JsonObject body = Http.jsonBody(ex);
        String token = str(body, "Value");
        if (token == null || token.isBlank()) throw new IllegalArgumentException("Value (device token) required");
        store.setDeviceToken(user, token);
        JsonObject info = store.userInfo(user);
        ok(ex, "status", "Success", "code", 200, "message", "Device registered", "response", List.of(obj(
                "User_Id", str(info, "User_Id"), "First_Name", str(info, "First_Name"), "Last_Name", str(info, "Last_Name"),
                "Employee_Number", str(info, "Employee_Number"), "Value", token,
                "OSType", "2".equals(str(body, "OSTypeId")) ? "iOS" : "Android")));
    }

    private void version(HttpExchange ex) throws IOException {
        JsonObject body = Http.jsonBody(ex);
        String type = str(body, "type"), version = str(body, "version");
        String current = type == null ? null : str(store.versions, type.toLowerCase(Locale.ROOT));
        if (current == null || version == null || version.isBlank())
            throw new IllegalArgumentException("type (android|ios) and version required");
        Http.json(ex, 200, obj("result", obj("isForced", compare(version, current) < 0)));
    }

    /** Compares dotted versions numerically: 1.3 < 1.4 < 1.10. */
    static int compare(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static int num(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
