/*
 * Stand-in for the Eventbase proxy (eb-proxy, which cannot be had here): its calls under /proxy/ on the stand-in
 * event server (EventServer hands them here), the base URL that the app's CONFIG_proxy_base_url setting names.
 * The proxy's accounts are the seeded accounts marked "proxy" in seed.json: a proxy login gives an SSO id and
 * token, which the proxy's other calls send in the X-EB-sso-id / X-EB-sso-token headers and which the event
 * server's login accepts (sso_id "PREFIX:::ID", sso_token). Every call must carry the app's cluster group
 * (X-EB-cluster-group, the cluster guide's). State in memory: the favourites synced through the
 * proxy, the contact requests sent, the personal times, the session registrations (each session's seats, up to its
 * capacity, then its waitlist); the web surveys, meetings, personal times, capacities and first registrations are seeded.
 */
package eventserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProxyServer {

    /** the stand-in server's seed (accounts, web_surveys, meetings, personal_times) */
    static JSONObject seed;
    /** SSO token -> the account logged in through the proxy */
    private static final Map<String, JSONObject> sSessions = new HashMap<>();
    /** user id -> the favourites synced through the proxy: "type/object id" -> the item */
    public static final Map<Long, JSONObject> favorites = new HashMap<>();
    /** user id -> the contact requests the user sent: {object_id, subtype, message, status} */
    public static final Map<Long, JSONArray> contactRequests = new HashMap<>();
    /** the paths of the proxy calls answered, in order */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private ProxyServer() {
    }

    /** Answers a proxy call; path is relative to the proxy's base URL */
    static void handle(HttpExchange exchange, String path, JSONObject body) throws IOException, JSONException {
        calls.add(path);
        if (!"sample".equals(query(exchange, "e")) || query(exchange, "v") == null) {
            reply(exchange, 400, error(400, "Missing or unknown event"));
            return;
        }
        // every proxy call names the cluster group of the app (the cluster guide's meta.cluster_group)
        String clusterGroup = seed.getJSONObject("cluster_guides").getJSONObject("meta").getString("cluster_group");
        List<String> clusterGroups = exchange.getRequestHeaders().get("X-EB-cluster-group");
        if (clusterGroups == null || !clusterGroups.contains(clusterGroup)) {
            reply(exchange, 400, error(400, "Missing or unknown cluster group"));
            return;
        }
        if (path.equals("auth/login")) {
            login(exchange, body);
            return;
        }
        // the SSO id and token come as headers, or as query parameters (a GET of the app's ApiRequest)
        JSONObject account = sSessions.get(String.valueOf(sso(exchange, "X-EB-sso-token")));
        if (account == null || !ssoId(account).equals(sso(exchange, "X-EB-sso-id"))) {
            reply(exchange, 401, error(401, "Invalid SSO id or token"));
            return;
        }
        long id = account.getLong("id");
        switch (path) {
            case "favorites/sync":
                reply(exchange, 200, syncFavorites(account, body.optJSONArray("data")).toString());
                break;
            case "websurveys":
                reply(exchange, 200, ok(new JSONObject().put("surveys", webSurveys(account))).toString());
                break;
            case "meetings":
                reply(exchange, 200, ok(new JSONObject().put("meetings", seeded("meetings", id))).toString());
                break;
            case "personaltimes":
                reply(exchange, 200, ok(new JSONObject().put("personal_times", seeded("personal_times", id)))
                        .put("request_id", UUID.randomUUID().toString()).toString());
                break;
            case "contactme":
                reply(exchange, 200, ok(contactMe(id, body.getJSONObject("data"))).toString());
                break;
            case "registrations":
            case "registrations/register":
            case "registrations/cancel":
            case "registrations/dropswap":
                registrations(exchange, path, id, body);
                break;
            default:
                reply(exchange, 404, error(404, "Not found: " + path));
        }
    }

    /** @return the id of the account whose proxy SSO id and token these are (the event server's SSO login), or null */
    static Long accountOfSso(String ssoId, String ssoToken) throws JSONException {
        JSONObject account = sSessions.get(ssoToken);
        String id = ssoId == null ? "" : ssoId.substring(ssoId.lastIndexOf(":::") + (ssoId.contains(":::") ? 3 : 0));
        return account != null && ssoId(account).equals(id) ? account.getLong("id") : null;
    }

    private static void login(HttpExchange exchange, JSONObject body) throws IOException, JSONException {
        JSONArray accounts = seed.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.optBoolean("proxy") && account.getString("user").equalsIgnoreCase(body.optString("username"))
                    && account.getString("pass").equals(body.optString("password"))) {
                String token = UUID.randomUUID().toString();
                sSessions.put(token, account);
                reply(exchange, 200, new JSONObject().put("request_id", UUID.randomUUID().toString()).put("msg", "ok")
                        .put("data", new JSONObject().put("sso_id", ssoId(account)).put("sso_token", token)).toString());
                return;
            }
        }
        reply(exchange, 401, error(401, "Incorrect username or password"));
    }

    private static String ssoId(JSONObject account) throws JSONException {
        return "proxy-" + account.getLong("id");
    }

    /** Merges the sent favourites into the user's, the latest timestamp of an object winning; replies with them all */
    private static JSONObject syncFavorites(JSONObject account, JSONArray sent) throws JSONException {
        long id = account.getLong("id");
        if (!favorites.containsKey(id)) {
            // seeded from the account's proxy_favorites on first use
            JSONObject seeded = new JSONObject();
            JSONArray items = account.optJSONArray("proxy_favorites");
            for (int i = 0; items != null && i < items.length(); i++) {
                seeded.put(items.getJSONObject(i).getString("type") + "/" + items.getJSONObject(i).getString("object_id"), items.getJSONObject(i));
            }
            favorites.put(id, seeded);
        }
        JSONObject stored = favorites.get(id);
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject item = sent.getJSONObject(i);
            String key = item.getString("type") + "/" + item.getString("object_id");
            JSONObject old = stored.optJSONObject(key);
            if (old == null || OffsetDateTime.parse(item.getString("timestamp"))
                    .isAfter(OffsetDateTime.parse(old.getString("timestamp")))) {
                stored.put(key, item);
            }
        }
        JSONArray items = new JSONArray();
        for (Iterator<String> keys = stored.keys(); keys.hasNext(); ) {
            items.put(stored.get(keys.next()));
        }
        return new JSONObject().put("msg", "ok").put("data", items);
    }

    /** The event's web surveys, each completed or pending for the user */
    private static JSONArray webSurveys(JSONObject account) throws JSONException {
        JSONArray surveys = new JSONArray();
        JSONArray seeded = seed.getJSONArray("web_surveys");
        JSONArray completed = account.optJSONArray("web_surveys_completed");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject survey = new JSONObject(seeded.getJSONObject(i).toString());
            boolean done = completed != null && completed.toString().contains("\"" + survey.getString("id") + "\"");
            surveys.put(survey.put("status", done ? "completed" : "pending"));
        }
        return surveys;
    }

    /** The seeded items of a list (meetings, personal_times) whose attendees include the user */
    private static JSONArray seeded(String list, long id) throws JSONException {
        JSONArray items = new JSONArray();
        JSONArray seeded = seed.optJSONArray(list);
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            JSONObject item = new JSONObject(seeded.getJSONObject(i).toString());
            if (item.getJSONArray("user_ids").toString().matches(".*\\b" + id + "\\b.*")) {
                item.remove("user_ids");
                items.put(item);
            }
        }
        return items;
    }

    /** Stores a contact request; a second request about the same object keeps the first's place */
    private static JSONObject contactMe(long id, JSONObject data) throws JSONException {
        JSONArray requests = contactRequests.computeIfAbsent(id, k -> new JSONArray());
        String objectId = data.optString("object_id");
        for (int i = 0; i < requests.length(); i++) {
            if (requests.getJSONObject(i).getString("object_id").equals(objectId)) {
                return new JSONObject().put("message", "You have already asked to be contacted.").put("status", "already requested");
            }
        }
        requests.put(new JSONObject().put("object_id", objectId).put("subtype", data.optString("subtype"))
                .put("message", data.getJSONObject("interest").optString("message")).put("status", "requested"));
        return new JSONObject().put("message", "We will contact you soon.").put("status", "requested");
    }

    // ---- session registration ----

    /** session object id -> the ids of the users registered, in order; their number is at most the capacity */
    public static final Map<String, List<Long>> registered = new HashMap<>();
    /** session object id -> the ids of the users on its waitlist, in order */
    public static final Map<String, List<Long>> waitlisted = new HashMap<>();

    /** The user's registrations (GET), a registration or its cancellation, or a drop-swap of conflicting ones */
    private static void registrations(HttpExchange exchange, String path, long id, JSONObject body)
            throws IOException, JSONException {
        JSONObject data = body.optJSONObject("data");
        if (path.equals("registrations")) {
            JSONArray items = new JSONArray();
            java.util.Set<String> objectIds = new java.util.TreeSet<>(registered.keySet());
            objectIds.addAll(waitlisted.keySet());
            for (Iterator<String> seeded = seed.getJSONObject("registrations").keys(); seeded.hasNext(); ) {
                objectIds.add(seeded.next());
            }
            for (String objectId : objectIds) {
                String status = status(objectId, id);
                if (!status.equals("Cancelled")) {
                    items.put(registration(objectId, status));
                }
            }
            reply(exchange, 200, ok(new JSONObject().put("registrations", items)).toString());
        } else if (path.equals("registrations/dropswap")) {
            JSONArray removed = new JSONArray();
            JSONArray added = new JSONArray();
            JSONArray remove = data.getJSONArray("remove");
            for (int i = 0; i < remove.length(); i++) {
                removed.put(cancel(remove.getJSONObject(i).getString("object_id"), id));
            }
            JSONArray add = data.getJSONArray("add");
            for (int i = 0; i < add.length(); i++) {
                added.put(register(add.getJSONObject(i).getString("object_id"), id));
            }
            reply(exchange, 200, ok(new JSONObject().put("added", added).put("removed", removed)).toString());
        } else {
            String objectId = data.getString("object_id");
            reply(exchange, 200, ok(path.endsWith("register") ? register(objectId, id) : cancel(objectId, id)).toString());
        }
    }

    /** Registers the user while the session has seats (its capacity, unlimited when none is seeded), else waitlists */
    private static JSONObject register(String objectId, long id) throws JSONException {
        List<Long> seats = seats(objectId);
        int capacity = seed.getJSONObject("registration_capacity").optInt(objectId, Integer.MAX_VALUE);
        if (!seats.contains(id) && !waitlist(objectId).contains(id)) {
            (seats.size() < capacity ? seats : waitlist(objectId)).add(id);
        }
        return registration(objectId, status(objectId, id));
    }

    /** Cancels the user's registration, giving the seat to the first on the waitlist, or leaves the waitlist */
    private static JSONObject cancel(String objectId, long id) throws JSONException {
        if (seats(objectId).remove(id) && !waitlist(objectId).isEmpty()) {
            seats(objectId).add(waitlist(objectId).remove(0));
        }
        waitlist(objectId).remove(id);
        return registration(objectId, "Cancelled");
    }

    /** The session's seats, seeded from seed.json's registrations */
    private static List<Long> seats(String objectId) throws JSONException {
        if (!registered.containsKey(objectId)) {
            List<Long> seats = new ArrayList<>();
            JSONArray seeded = seed.getJSONObject("registrations").optJSONArray(objectId);
            for (int i = 0; seeded != null && i < seeded.length(); i++) {
                seats.add(seeded.getLong(i));
            }
            registered.put(objectId, seats);
        }
        return registered.get(objectId);
    }

    private static List<Long> waitlist(String objectId) {
        return waitlisted.computeIfAbsent(objectId, k -> new ArrayList<>());
    }

    private static String status(String objectId, long id) throws JSONException {
        return seats(objectId).contains(id) ? "Registered" : waitlist(objectId).contains(id) ? "Waitlisted" : "Cancelled";
    }

    private static JSONObject registration(String objectId, String status) throws JSONException {
        return new JSONObject().put("object_id", objectId).put("status", status).put("type", "e").put("subtype", "e")
                .put("timestamp", OffsetDateTime.now().toString());
    }

    // ---- end of session registration ----

    private static String sso(HttpExchange exchange, String name) {
        String header = exchange.getRequestHeaders().getFirst(name);
        return header != null ? header : query(exchange, name);
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue[0].equals(name)) {
                return nameValue.length > 1 ? java.net.URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "";
            }
        }
        return null;
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("msg", "ok").put("data", data);
    }

    private static String error(int code, String message) throws JSONException {
        return new JSONObject().put("error_code", code).put("msg", message).toString();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
