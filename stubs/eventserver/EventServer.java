/*
 * Stand-in for the event platform's server (the Eventbase API, which cannot be had here): one small HTTPS
 * server on localhost:8080, the host and port of the app's base-URL settings. HTTPS because the app forces it
 * on its authenticated calls; its certificate (localhost.p12 beside this file) is the tests' trust store.
 * Its state is in memory, seeded from seed.json beside this file. Sign-in is a plain stand-in for a sign-in
 * service: it accepts the seeded accounts and refuses the rest.
 * Started by the tests and by the README's start command (ProgramRunner); later areas add their calls here.
 */
package eventserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.OffsetDateTime;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventServer {

    public static final int PORT = 8080;
    private static final String DIR = "stubs/eventserver/";
    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
    private static final Pattern MULTIPART_FIELD =
            Pattern.compile("name=\"([^\"]+)\";?\r\n\r\n(.*?)\r\n--", Pattern.DOTALL);

    private static boolean sStarted;

    private static JSONObject sSeed;
    /** access token -> session */
    private static final Map<String, Session> sSessions = new HashMap<>();
    /** user id -> profile data that the user saved */
    private static final Map<Long, JSONObject> sProfiles = new HashMap<>();
    private static final Set<String> sRecaptchaTokens = new HashSet<>();
    /** user id -> the user's favourites: list name (schedule_list ...) -> object id -> {object_id, timestamp, value} */
    private static final Map<Long, JSONObject> sFavorites = new HashMap<>();
    /** user id -> the user's notes: "type/object id" -> {type, object_id, note, timestamp, active} */
    private static final Map<Long, JSONObject> sNotes = new HashMap<>();
    /** user id -> the user's feedback answers: "type/object id/question id" -> the answer */
    public static final Map<Long, JSONObject> feedback = new HashMap<>();
    /** user id -> the user's survey answers: "survey id/type:object id,..." -> {id, is_submitted, links, questions} */
    public static final Map<Long, JSONObject> surveyAnswers = new HashMap<>();
    /** user id -> the data version of the user's survey answers, bumped by each post */
    private static final Map<Long, Integer> sSurveyAnswersVersions = new HashMap<>();
    /** user id -> the version of the user's favourites */
    private static final Map<Long, Integer> sFavoritesVersions = new HashMap<>();
    /** the attendee journey statuses of each user, by activity id, and their data version */
    private static final Map<Long, JSONObject> sJourneyStatuses = new HashMap<>();
    private static final Map<Long, Integer> sJourneyVersions = new HashMap<>();
    /** document name -> how many times it was downloaded */
    public static final Map<String, Integer> documentDownloads = new HashMap<>();
    /** how many theme requests were answered 304 Not Modified */
    public static int themesNotModified;
    /** the indoor foot-fall visits posted to /indoor/track, by their uuid */
    public static final Map<String, JSONObject> footfall = Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    /** event code -> the schedule database that the server holds for it: its version and its bytes */
    private static final Map<String, Object[]> sScheduleDatabases = new HashMap<>();

    /** the magic link emails sent: {event_code, email} */
    public static final List<JSONObject> sentMagicLinks = Collections.synchronizedList(new ArrayList<>());
    /** while true the discover API answers 503, as when it is down */
    public static volatile boolean discoverDown;

    private static final class Session {
        final JSONObject account;
        final String refresh;
        final long expires;

        Session(JSONObject account, String refresh, long expires) {
            this.account = account;
            this.refresh = refresh;
            this.expires = expires;
        }
    }

    private EventServer() {
    }

    /**
     * Starts the server once, with the seeded state; a server already on the port (started by another
     * copy of this class in the same run) is left to answer.
     */
    public static synchronized void start() throws Exception {
        if (sStarted) {
            return;
        }
        sSeed = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "seed.json")), StandardCharsets.UTF_8));
        JSONArray seededPolls = sSeed.getJSONArray("polls");
        for (int i = 0; i < seededPolls.length(); i++) {
            polls.add(seededPolls.getJSONObject(i));
        }
        JSONArray seededStream = sSeed.getJSONArray("stream_messages");
        for (int i = 0; i < seededStream.length(); i++) {
            streamMessages.add(seededStream.getJSONObject(i));
        }
        JSONArray social = sSeed.getJSONArray("social_messages");
        for (int i = 0; i < social.length(); i++) {
            socialMessages.put(social.getJSONObject(i).getString("uuid"), social.getJSONObject(i));
        }
        JSONObject auxData = sSeed.getJSONObject("attendee_data");
        for (Iterator<String> serials = auxData.keys(); serials.hasNext(); ) {
            String serial = serials.next();
            attendeeData.put(serial, auxData.getJSONObject(serial));
        }
        JSONObject databases = sSeed.getJSONObject("schedule_databases");
        for (Iterator<String> codes = databases.keys(); codes.hasNext(); ) {
            String code = codes.next();
            JSONObject database = databases.getJSONObject(code);
            putScheduleDatabase(code, database.getLong("version"),
                    Files.readAllBytes(Paths.get(DIR + database.getString("file"))));
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(DIR + "localhost.p12")) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("localhost", PORT), 0);
        } catch (BindException e) {
            sStarted = true;
            return;
        }
        ProxyServer.seed = sSeed;
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "event-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", EventServer::handle);
        server.start();
        sStarted = true;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            synchronized (EventServer.class) {
                switch (path) {
                    case "/v1/live/authenticate":
                        authenticate(exchange, fields(exchange));
                        break;
                    case "/v1/live/logout":
                        logout(exchange);
                        break;
                    case "/v1/live/profile/update":
                        updateProfile(exchange, fields(exchange));
                        break;
                    case "/v1/live/profile/categories":
                        if (session(exchange) != null) {
                            reply(exchange, 200, sSeed.getJSONArray("profile_categories").toString());
                        }
                        break;
                    case "/v1/live/favorites/sync":
                        favorites(exchange);
                        break;
                    case "/v1/live/feedback/sync":
                        feedback(exchange);
                        break;
                    case "/v1/live/notes/sync":
                        notes(exchange);
                        break;
                    case "/v1/surveys/sync":
                        surveysSync(exchange);
                        break;
                    case "/v1/surveys/answers":
                        surveyAnswers(exchange);
                        break;
                    case "/v1/attendee-list/get-updates":
                        attendeeDbUpdates(exchange);
                        break;
                    case "/v1/attendee-list/sqlite/attendees.sqlite":
                        if (session(exchange) != null) {
                            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                            replyBytes(exchange, Files.readAllBytes(Paths.get(DIR + "attendees.sqlite")));
                        }
                        break;
                    case "/v4/public/attendees/magic-link":
                        magicLink(exchange, fields(exchange));
                        break;
                    case "/recaptcha":
                        recaptcha(exchange);
                        break;
                    case "/v1/live/messages/sync":
                        messagesSync(exchange);
                        break;
                    case "/v1/live/social/sync":
                        socialSync(exchange);
                        break;
                    case "/v1/live/social/message":
                        socialMessage(exchange);
                        break;
                    case "/v1/live/polls/sync":
                        pollsSync(exchange);
                        break;
                    case "/v1/live/stream/sync":
                        streamSync(exchange);
                        break;
                    case "/v1/admin/info/cluster/guides/":
                        clusterGuides(exchange);
                        break;
                    case "/v1/admin/product/database/get-updates/":
                        scheduleDbUpdates(exchange);
                        break;
                    case "/v1/live/attendee/data":
                        attendeeData(exchange);
                        break;
                    case "/v1/live/recommendations":
                        recommendations(exchange);
                        break;
                    case "/indoor/track":
                        footfallTrack(exchange);
                        break;
                    default:
                        if (path.startsWith("/theming/v1/")) {
                            theme(exchange, path);
                        } else if (path.startsWith("/discover/sequences/")) {
                            discoverSequence(exchange, path.substring("/discover/sequences/".length()));
                        } else if (path.startsWith("/attendee_journey/")) {
                            attendeeJourney(exchange, path.substring("/attendee_journey/".length()).split("/"));
                        } else if (path.startsWith("/proxy/")) {
                            ProxyServer.handle(exchange, path.substring("/proxy/".length()), fields(exchange));
                        } else if (path.startsWith(SCHEDULE_DB_PATH)) {
                            scheduleDb(exchange, path.substring(SCHEDULE_DB_PATH.length()));
                        } else if (path.startsWith("/documents/")) {
                            document(exchange, path.substring("/documents/".length()));
                        } else if (path.startsWith("/banners/")) {
                            banner(exchange, path.substring("/banners/".length()));
                        } else if (path.startsWith("/sponsorship/sponsorships/")) {
                            sponsorships(exchange, path.substring("/sponsorship/sponsorships/".length()));
                        } else if (path.startsWith("/sponsors/")) {
                            sponsorPage(exchange, path.substring("/sponsors/".length()));
                        } else {
                            error(exchange, 404, "Not found: " + path);
                        }
                }
            }
        } catch (JSONException e) {
            error(exchange, 400, "Bad request: " + e.getMessage());
        }
    }

    // region sign-in

    /** Login with user and pass, or a renewal of the session with its refresh token */
    private static void authenticate(HttpExchange exchange, JSONObject fields) throws IOException, JSONException {
        JSONObject account = null;
        if (fields.has("user")) {
            JSONObject candidate = account(fields.optString("user"));
            if (candidate != null && candidate.getString("pass").equals(fields.optString("pass"))) {
                account = candidate;
            }
        } else if (fields.has("sso_token")) {
            Long id = ProxyServer.accountOfSso(fields.optString("sso_id"), fields.optString("sso_token"));
            account = id == null ? null : account(id);
        } else {
            String refresh = fields.optString("refresh");
            for (Iterator<Map.Entry<String, Session>> it = sSessions.entrySet().iterator(); it.hasNext(); ) {
                Session session = it.next().getValue();
                if (session.refresh.equals(refresh)) {
                    account = session.account;
                    it.remove();
                    break;
                }
            }
        }
        if (account == null) {
            error(exchange, 401, "Incorrect username or password");
            return;
        }
        reply(exchange, 200, login(account).toString());
    }

    /** Opens a session for the account and gives the login reply */
    private static JSONObject login(JSONObject account) throws JSONException {
        int seconds = account.optInt("token_seconds", sSeed.getInt("token_seconds"));
        String token = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        sSessions.put(token, new Session(account, refresh, System.currentTimeMillis() + seconds * 1000L));

        long id = account.getLong("id");
        JSONObject data = new JSONObject(account.getJSONObject("profile").toString());
        JSONObject saved = sProfiles.get(id);
        if (saved != null) {
            for (Iterator<String> keys = saved.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, saved.get(key));
            }
        }
        JSONObject user = new JSONObject()
                .put("id", id)
                .put("profile", new JSONObject()
                        .put("email", account.getString("user"))
                        .put("populated", saved != null || account.optBoolean("populated"))
                        .put("data", data))
                .put("ua_tags", account.optJSONArray("ua_tags"));
        return new JSONObject()
                .put("token", token)
                .put("seconds", seconds)
                .put("refresh", refresh)
                .put("user", user)
                .put("roles_map", account.getJSONObject("roles"))
                .put("permissions", account.optString("permissions"))
                .put("game_role", account.optString("game_role"))
                .put("attendee_group_code", account.optString("attendee_group_code"));
    }

    private static void logout(HttpExchange exchange) throws IOException {
        String token = token(exchange);
        if (session(exchange) != null) {
            sSessions.remove(token);
            reply(exchange, 200, "{}");
        }
    }

    private static void updateProfile(HttpExchange exchange, JSONObject fields) throws IOException, JSONException {
        Session session = session(exchange);
        if (session == null) {
            return;
        }
        JSONObject data = new JSONObject(fields.getString("updates")).optJSONObject("data");
        long id = session.account.getLong("id");
        JSONObject saved = sProfiles.containsKey(id) ? sProfiles.get(id) : new JSONObject();
        if (data != null) {
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                saved.put(key, data.get(key));
            }
        }
        sProfiles.put(id, saved);
        JSONObject answer = new JSONObject().put("data", saved);
        if ("1".equals(fields.optString("changelist")) && data != null && data.has("tags")) {
            answer.put("changelist", Base64.getEncoder().encodeToString(
                    tagsChangelist(id, data.getString("tags")).getBytes(StandardCharsets.UTF_8)));
        }
        reply(exchange, 200, answer.toString());
    }

    /** The SQL statements, separated as the app splits them, that give the attendee these tags in the attendee DB */
    private static String tagsChangelist(long id, String tags) {
        StringBuilder sql = new StringBuilder("DELETE FROM attendee_tag_links WHERE attendee = " + id);
        for (String tag : tags.split(",")) {
            if (!tag.trim().isEmpty()) {
                sql.append(";;;;;INSERT INTO attendee_tag_links (attendee, tag) VALUES (")
                        .append(id).append(", ").append(Long.parseLong(tag.trim())).append(")");
            }
        }
        return sql.toString();
    }


    /** @return the profile data that the user saved, or null */
    public static synchronized JSONObject profileOf(long id) {
        return sProfiles.get(id);
    }

    /**
     * Sends a magic link to a seeded attendee's email. A second request for the same email is throttled
     * (HTTP 429) unless it carries a token of the recaptcha page.
     */
    private static void magicLink(HttpExchange exchange, JSONObject fields) throws IOException, JSONException {
        String email = fields.optString("email");
        if (account(email) == null) {
            error(exchange, 404, "No attendee has this email");
            return;
        }
        String recaptcha = exchange.getRequestHeaders().getFirst("g-recaptcha-response");
        if (recaptcha != null && !sRecaptchaTokens.remove(recaptcha)) {
            error(exchange, 403, "Invalid recaptcha token");
            return;
        }
        if (recaptcha == null) {
            for (JSONObject sent : sentMagicLinks) {
                if (sent.getString("email").equals(email)) {
                    error(exchange, 429, "Too many requests");
                    return;
                }
            }
        }
        sentMagicLinks.add(new JSONObject().put("event_code", fields.optString("event_code")).put("email", email));
        reply(exchange, 200, "");
    }

    /** The recaptcha page: its link gives the web view a token for one magic link request */
    private static void recaptcha(HttpExchange exchange) throws IOException {
        String token = UUID.randomUUID().toString();
        sRecaptchaTokens.add(token);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        reply(exchange, 200, "<html><body><a href=\"/recaptcha?token=" + token + "\">I am not a robot</a></body></html>");
    }

    private static JSONObject account(String user) throws JSONException {
        JSONArray accounts = sSeed.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("user").equalsIgnoreCase(user)) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject account(long id) throws JSONException {
        JSONArray accounts = sSeed.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getLong("id") == id) {
                return accounts.getJSONObject(i);
            }
        }
        return new JSONObject();
    }

    /** @return the unexpired session of the request's access token; else replies 401 and returns null */
    private static Session session(HttpExchange exchange) throws IOException {
        Session session = sSessions.get(token(exchange));
        if (session == null || session.expires < System.currentTimeMillis()) {
            error(exchange, 401, "Invalid or expired token");
            return null;
        }
        return session;
    }

    private static String token(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("X-EB-Attendee-Auth");
        if (header == null) {
            header = exchange.getRequestHeaders().getFirst("Authorization");
        }
        return header == null ? "" : header.replaceFirst("^Bearer ", "").trim();
    }

    // endregion

    // region theming

    /**
     * The theme of a feature (theming/v1/{cluster}/{app code}/{event}/{feature}): its items with an ETag, or 304 when
     * the app already holds that version (If-None-Match)
     */
    private static void theme(HttpExchange exchange, String path) throws IOException, JSONException {
        String[] parts = path.split("/");
        JSONObject items = parts.length == 7 ? sSeed.getJSONObject("themes").optJSONObject(parts[6]) : null;
        if (items == null) {
            error(exchange, 404, "No theme: " + path);
            return;
        }
        String etag = "\"" + Integer.toHexString(items.toString().hashCode()) + "\"";
        exchange.getResponseHeaders().set("ETag", etag);
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            themesNotModified++;
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
            return;
        }
        reply(exchange, 200, new JSONObject().put("msg", "ok").put("data", items).toString());
    }

    // endregion

    // region documents

    /** A document of the event's data extensions: a one-page PDF that names it */
    private static void document(HttpExchange exchange, String name) throws IOException {
        documentDownloads.merge(name, 1, Integer::sum);
        String pdf = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] >> endobj\n"
                + "% " + name + "\ntrailer << /Root 1 0 R >>\n%%EOF\n";
        exchange.getResponseHeaders().set("Content-Type", "application/pdf");
        replyBytes(exchange, pdf.getBytes(StandardCharsets.US_ASCII));
    }

    // endregion

    // region sponsors

    /** The picture of an ad banner (the sample's advertising_banners.picture_url): a strip in the banner's colour */
    private static void banner(HttpExchange exchange, String name) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(320, 80, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(new java.awt.Color(0x204060 + (name.hashCode() & 0x3f3f3f)));
        graphics.fillRect(0, 0, 320, 80);
        graphics.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        replyBytes(exchange, png.toByteArray());
    }

    /** The page that an ad banner links to */
    private static void sponsorPage(HttpExchange exchange, String name) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        reply(exchange, 200, "<html><body><h1>" + name.replaceAll("[^a-z0-9-]", "") + "</h1></body></html>");
    }

    // endregion

    // region sponsorship service (sponsor banners)

    /** The sponsorship service: the event's sponsorships (seed.json's sponsorships), kept by the app for sponsorship_seconds */
    private static void sponsorships(HttpExchange exchange, String event) throws IOException, JSONException {
        JSONArray stored = sSeed.getJSONObject("sponsorships").optJSONArray(event);
        reply(exchange, 200, new JSONObject()
                .put("expires", System.currentTimeMillis() + sSeed.getLong("sponsorship_seconds") * 1000)
                .put("sponsorships", stored == null ? new JSONArray() : stored).toString());
    }

    // endregion

    // region attendee DB

    /** The version of attendees.sqlite, as its info table has it */
    private static final String ATTENDEE_DB_VERSION = "2026-05-01T00:00:00Z";

    /** Offers attendees.sqlite to an app that does not hold its version */
    private static void attendeeDbUpdates(HttpExchange exchange) throws IOException, JSONException {
        if (session(exchange) == null) {
            return;
        }
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        JSONObject answer = new JSONObject().put("msg", "ok");
        if (!query.contains("version=" + ATTENDEE_DB_VERSION.replace(":", "%3A"))
                && !query.contains("version=" + ATTENDEE_DB_VERSION)) {
            answer.put("version", ATTENDEE_DB_VERSION)
                    .put("content", "https://localhost:" + PORT + "/v1/attendee-list/sqlite/attendees.sqlite")
                    .put("size", Files.size(Paths.get(DIR + "attendees.sqlite")));
        }
        reply(exchange, 200, answer.toString());
    }

    // endregion

    // region favourites

    /**
     * The user's favourites; a POST merges the sent ones first, the latest timestamp of an object winning, and
     * a change bumps the version
     */
    private static void favorites(HttpExchange exchange) throws IOException, JSONException {
        Session session = session(exchange);
        if (session == null) {
            return;
        }
        long id = session.account.getLong("id");
        JSONObject stored = favoritesOf(id);
        boolean changed = false;
        JSONObject sent = "POST".equals(exchange.getRequestMethod()) ? fields(exchange).optJSONObject("favorites") : null;
        if (sent != null) {
            for (Iterator<String> lists = sent.keys(); lists.hasNext(); ) {
                String list = lists.next();
                if (!stored.has(list)) {
                    stored.put(list, new JSONObject());
                }
                JSONArray items = sent.getJSONArray(list);
                for (int i = 0; i < items.length(); i++) {
                    changed |= mergeFavorite(stored.getJSONObject(list), items.getJSONObject(i));
                }
            }
        }
        int version = sFavoritesVersions.getOrDefault(id, 1) + (changed ? 1 : 0);
        sFavoritesVersions.put(id, version);
        JSONObject lists = new JSONObject();
        for (Iterator<String> names = stored.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONArray items = new JSONArray();
            for (Iterator<String> objects = stored.getJSONObject(name).keys(); objects.hasNext(); ) {
                items.put(stored.getJSONObject(name).get(objects.next()));
            }
            lists.put(name, items);
        }
        reply(exchange, 200, new JSONObject().put("version", String.valueOf(version)).put("favorites", lists).toString());
    }

    /** @return the user's favourites, seeded from the account's on first use */
    public static synchronized JSONObject favoritesOf(long id) throws JSONException {
        if (!sFavorites.containsKey(id)) {
            JSONObject lists = new JSONObject();
            JSONObject seeded = account(id).optJSONObject("favorites");
            for (Iterator<String> names = seeded == null ? Collections.emptyIterator() : seeded.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONObject byObject = new JSONObject();
                JSONArray items = seeded.getJSONArray(name);
                for (int i = 0; i < items.length(); i++) {
                    byObject.put(String.valueOf(items.getJSONObject(i).getLong("object_id")), items.getJSONObject(i));
                }
                lists.put(name, byObject);
            }
            sFavorites.put(id, lists);
        }
        return sFavorites.get(id);
    }

    /** @return true if the sent favourite is newer than the stored one of its object, which it then replaces */
    private static boolean mergeFavorite(JSONObject byObject, JSONObject item) throws JSONException {
        String objectId = String.valueOf(item.getLong("object_id"));
        JSONObject old = byObject.optJSONObject(objectId);
        if (old != null && !OffsetDateTime.parse(item.getString("timestamp")).isAfter(
                OffsetDateTime.parse(old.getString("timestamp")))) {
            return false;
        }
        byObject.put(objectId, item);
        return true;
    }

    // endregion

    // region feedback

    /** Keeps the sent feedback answers, the latest answer of a question winning, and replies with them all */
    private static void feedback(HttpExchange exchange) throws IOException, JSONException {
        Session session = session(exchange);
        if (session == null) {
            return;
        }
        long id = session.account.getLong("id");
        JSONObject stored = feedback.computeIfAbsent(id, user -> new JSONObject());
        JSONArray sent = "POST".equals(exchange.getRequestMethod()) ? fields(exchange).optJSONArray("feedback") : null;
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject answer = sent.getJSONObject(i);
            String key = answer.getString("type") + "/" + answer.getString("object_id") + "/" + answer.getString("question_id");
            JSONObject old = stored.optJSONObject(key);
            if (old == null || !OffsetDateTime.parse(old.getString("timestamp")).isAfter(
                    OffsetDateTime.parse(answer.getString("timestamp")))) {
                stored.put(key, answer);
            }
        }
        JSONArray answers = new JSONArray();
        for (Iterator<String> keys = stored.keys(); keys.hasNext(); ) {
            answers.put(stored.get(keys.next()));
        }
        reply(exchange, 200, new JSONObject().put("version", String.valueOf(answers.length())).put("feedback", answers).toString());
    }

    // endregion

    // region surveys

    /** The event's surveys, unless the app already holds their data version */
    private static void surveysSync(HttpExchange exchange) throws IOException, JSONException {
        if (session(exchange) == null) {
            return;
        }
        String version = sSeed.getString("surveys_data_version");
        JSONArray surveys = version.equals(query(exchange, "data_version")) ? new JSONArray() : sSeed.getJSONArray("surveys");
        reply(exchange, 200, new JSONObject().put("msg", "ok")
                .put("data", new JSONObject().put("data_version", version).put("surveys", surveys)).toString());
    }

    /**
     * The user's survey answers. A post keeps the sent answers of each survey and its linked objects (an answer
     * per question, the latest winning; a survey once submitted stays submitted) and bumps the data version;
     * the reply holds all the answers, or none when the app already holds the data version.
     */
    private static void surveyAnswers(HttpExchange exchange) throws IOException, JSONException {
        Session session = session(exchange);
        if (session == null) {
            return;
        }
        long id = session.account.getLong("id");
        JSONObject stored = surveyAnswers.computeIfAbsent(id, user -> new JSONObject());
        String known;
        if ("POST".equals(exchange.getRequestMethod())) {
            JSONObject body = fields(exchange);
            JSONArray sent = body.optJSONArray("surveys");
            for (int i = 0; sent != null && i < sent.length(); i++) {
                JSONObject survey = sent.getJSONObject(i);
                StringBuilder key = new StringBuilder(survey.getString("id")).append('/');
                JSONArray links = survey.getJSONArray("links");
                for (int l = 0; l < links.length(); l++) {
                    key.append(links.getJSONObject(l).getString("object_type")).append(':')
                            .append(links.getJSONObject(l).getString("object_id")).append(',');
                }
                JSONObject old = stored.optJSONObject(key.toString());
                JSONObject questions = new JSONObject();
                JSONArray oldQuestions = old == null ? new JSONArray() : old.getJSONArray("questions");
                for (int q = 0; q < oldQuestions.length(); q++) {
                    questions.put(oldQuestions.getJSONObject(q).getString("question_id"), oldQuestions.getJSONObject(q));
                }
                JSONArray newQuestions = survey.optJSONArray("questions");
                for (int q = 0; newQuestions != null && q < newQuestions.length(); q++) {
                    questions.put(newQuestions.getJSONObject(q).getString("question_id"), newQuestions.getJSONObject(q));
                }
                JSONArray merged = new JSONArray();
                for (Iterator<String> keys = questions.keys(); keys.hasNext(); ) {
                    merged.put(questions.get(keys.next()));
                }
                stored.put(key.toString(), new JSONObject().put("id", survey.getString("id")).put("links", links)
                        .put("is_submitted", survey.optBoolean("is_submitted") || (old != null && old.optBoolean("is_submitted")))
                        .put("questions", merged));
            }
            sSurveyAnswersVersions.merge(id, 1, Integer::sum);
            known = null;
        } else {
            known = query(exchange, "data_version");
        }
        String version = String.valueOf(sSurveyAnswersVersions.getOrDefault(id, 0));
        JSONArray surveys = new JSONArray();
        if (!version.equals(known)) {
            for (Iterator<String> keys = stored.keys(); keys.hasNext(); ) {
                surveys.put(stored.get(keys.next()));
            }
        }
        reply(exchange, 200, new JSONObject().put("msg", "ok")
                .put("data", new JSONObject().put("data_version", version).put("surveys", surveys)).toString());
    }

    /** @return the value of the request's query parameter, or null */
    // region multi-event guide

    private static final String SCHEDULE_DB_PATH = "/v1/admin/product/database/sqlite/";

    /**
     * Holds a schedule database of an event, which the app downloads when it has an older version (or none)
     */
    public static synchronized void putScheduleDatabase(String eventCode, long version, byte[] database) {
        sScheduleDatabases.put(eventCode, new Object[]{version, database});
    }

    /** The cluster guide of the app (cid): its featured, public and private events */
    private static void clusterGuides(HttpExchange exchange) throws IOException, JSONException {
        JSONObject guides = sSeed.getJSONObject("cluster_guides");
        if (!guides.getString("app_code").equals(query(exchange, "cid"))) {
            error(exchange, 404, "No cluster for the app " + query(exchange, "cid"));
            return;
        }
        JSONObject reply = new JSONObject(guides.toString());
        reply.remove("app_code");
        reply(exchange, 200, reply.toString());
    }

    /**
     * The update of an event's schedule database (pid: event code and language) from the version the app has:
     * the whole database when the server holds a newer one, else no change
     */
    private static void scheduleDbUpdates(HttpExchange exchange) throws IOException, JSONException {
        String pid = String.valueOf(query(exchange, "pid"));
        String eventCode = pid.contains("_") ? pid.substring(0, pid.lastIndexOf('_')) : pid;
        Object[] database = sScheduleDatabases.get(eventCode);
        if (database == null) {
            reply(exchange, 404, new JSONObject().put("msg", "No database for the event " + eventCode)
                    .put("error_code", 404).toString());
            return;
        }
        long version = (Long) database[0];
        String known = query(exchange, "version");
        JSONObject reply = new JSONObject().put("msg", "ok").put("version", String.valueOf(version));
        if (known != null && !known.isEmpty() && Double.parseDouble(known) >= version) {
            reply.put("type", "nochange");
        } else {
            reply.put("type", "sqlite").put("status", "ok")
                    .put("content", "https://localhost:" + PORT + SCHEDULE_DB_PATH + eventCode + ".sqlite")
                    .put("size", ((byte[]) database[1]).length);
        }
        reply(exchange, 200, reply.toString());
    }

    private static void scheduleDb(HttpExchange exchange, String file) throws IOException {
        Object[] database = sScheduleDatabases.get(file.replaceFirst("\\.sqlite$", ""));
        if (database == null) {
            error(exchange, 404, "Not found: " + file);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        replyBytes(exchange, (byte[]) database[1]);
    }

    // endregion

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue[0].equals(name)) {
                return nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "";
            }
        }
        return null;
    }

    // endregion

    // region discover and attendee journey

    /**
     * The screen of a Discover sequence ({msg, data: screen with its containers and quick links}) with an ETag,
     * or 304 when the app already holds that version (If-None-Match)
     */
    private static void discoverSequence(HttpExchange exchange, String id) throws IOException, JSONException {
        JSONObject screen = sSeed.getJSONObject("discover_sequences").optJSONObject(id);
        if (discoverDown) {
            journeyError(exchange, 503, "Service unavailable");
        } else if (screen == null) {
            journeyError(exchange, 404, "No discover sequence " + id);
        } else {
            String etag = "\"" + Integer.toHexString(screen.toString().hashCode()) + "\"";
            exchange.getResponseHeaders().set("ETag", etag);
            if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                exchange.sendResponseHeaders(304, -1);
                exchange.close();
            } else {
                reply(exchange, 200, new JSONObject().put("msg", "ok").put("data", screen).toString());
            }
        }
    }

    /**
     * The attendee journey ({cluster}/apps/{app code}/events/{event}/...): GET lists/{list}/activities gives the
     * list's activities; a POST to statuses by a signed-in user keeps the sent statuses of the user's activities
     * (the latest winning), bumps the user's data version, and replies with all the user's statuses
     */
    private static void attendeeJourney(HttpExchange exchange, String[] parts) throws IOException, JSONException {
        if (parts.length == 8 && "lists".equals(parts[5]) && "activities".equals(parts[7])) {
            JSONArray activities = sSeed.getJSONObject("attendee_journey_lists").optJSONArray(parts[6]);
            if (activities == null) {
                journeyError(exchange, 404, "No list " + parts[6]);
            } else {
                reply(exchange, 200, new JSONObject().put("activities", activities).toString());
            }
        } else if (parts.length == 6 && "statuses".equals(parts[5]) && "POST".equals(exchange.getRequestMethod())) {
            Session session = sSessions.get(token(exchange));
            if (session == null || session.expires < System.currentTimeMillis()) {
                journeyError(exchange, 401, "Invalid or expired token");
                return;
            }
            long id = session.account.getLong("id");
            JSONObject stored = sJourneyStatuses.computeIfAbsent(id, k -> new JSONObject());
            JSONArray sent = fields(exchange).optJSONArray("statuses");
            for (int i = 0; sent != null && i < sent.length(); i++) {
                stored.put(sent.getJSONObject(i).getString("activity_id"), sent.getJSONObject(i).getString("status"));
            }
            int version = sJourneyVersions.merge(id, 1, Integer::sum);
            JSONArray statuses = new JSONArray();
            for (Iterator<String> ids = stored.keys(); ids.hasNext(); ) {
                String activity = ids.next();
                statuses.put(new JSONObject().put("activity_id", activity).put("status", stored.getString(activity)));
            }
            reply(exchange, 200, new JSONObject().put("data", new JSONObject()
                    .put("data_version", String.valueOf(version)).put("statuses", statuses)).toString());
        } else {
            journeyError(exchange, 404, "Not found");
        }
    }

    /** @return the statuses that the user with the given account id has sent, by activity id */
    public static synchronized Map<String, String> journeyStatuses(long accountId) {
        JSONObject stored = sJourneyStatuses.get(accountId);
        Map<String, String> statuses = new HashMap<>();
        for (Iterator<String> ids = stored == null ? Collections.emptyIterator() : stored.keys(); ids.hasNext(); ) {
            String activity = ids.next();
            statuses.put(activity, stored.optString(activity));
        }
        return statuses;
    }

    /** An error in the discover APIs' shape: {error: [{title, code, status, detail: [{msg}]}]} */
    private static void journeyError(HttpExchange exchange, int status, String message) throws IOException, JSONException {
        reply(exchange, status, new JSONObject().put("error", new JSONArray().put(new JSONObject()
                .put("title", message).put("code", String.valueOf(status)).put("status", status)
                .put("detail", new JSONArray().put(new JSONObject().put("msg", message))))).toString());
    }

    // endregion

    // region notes

    /** Merges the sent notes into the user's, the latest timestamp of a note winning, and replies with them all */
    private static void notes(HttpExchange exchange) throws IOException, JSONException {
        Session session = session(exchange);
        if (session == null) {
            return;
        }
        JSONObject stored = notesOf(session.account.getLong("id"));
        JSONArray sent = fields(exchange).optJSONArray("notes");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject note = sent.getJSONObject(i);
            String key = note.getString("type") + "/" + note.getLong("object_id");
            JSONObject old = stored.optJSONObject(key);
            if (old == null || OffsetDateTime.parse(note.getString("timestamp")).isAfter(
                    OffsetDateTime.parse(old.getString("timestamp")))) {
                stored.put(key, note);
            }
        }
        JSONArray notes = new JSONArray();
        for (Iterator<String> keys = stored.keys(); keys.hasNext(); ) {
            notes.put(stored.get(keys.next()));
        }
        reply(exchange, 200, new JSONObject().put("notes", notes).toString());
    }

    /** @return the user's notes, seeded from the account's on first use */
    public static synchronized JSONObject notesOf(long id) throws JSONException {
        if (!sNotes.containsKey(id)) {
            JSONObject notes = new JSONObject();
            JSONArray seeded = account(id).optJSONArray("notes");
            for (int i = 0; seeded != null && i < seeded.length(); i++) {
                JSONObject note = seeded.getJSONObject(i);
                notes.put(note.getString("type") + "/" + note.getLong("object_id"), note);
            }
            sNotes.put(id, notes);
        }
        return sNotes.get(id);
    }

    // endregion

    // region direct messages

    /** The direct messages sent, in the order they came: {uuid, sender_id, recipient_id, message, timestamp} */
    public static final List<JSONObject> directMessages = new ArrayList<>();

    /**
     * Stores the direct messages that the user sends (the sender is the user of the token; a message sent again
     * with its uuid is kept once) and replies with the user's messages, sent and received, that the app does not
     * hold yet: those after the count that its version ("user id:count") gives, all of them for another user's version
     */
    private static void messagesSync(HttpExchange exchange) throws IOException, JSONException {
        Session session = session(exchange);
        if (session == null) {
            return;
        }
        long id = session.account.getLong("id");
        boolean post = "POST".equals(exchange.getRequestMethod());
        Object sent = post ? fields(exchange).opt("messages") : query(exchange, "messages");
        JSONArray messages = sent instanceof JSONArray ? (JSONArray) sent
                : new JSONArray(sent == null || sent.toString().isEmpty() ? "[]" : sent.toString());
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            boolean known = false;
            for (JSONObject stored : directMessages) {
                known |= stored.getString("uuid").equals(message.getString("uuid"));
            }
            if (!known) {
                directMessages.add(new JSONObject().put("uuid", message.getString("uuid")).put("sender_id", id)
                        .put("recipient_id", message.getLong("recipient_id")).put("message", message.getString("message"))
                        .put("timestamp", message.getString("timestamp")));
            }
        }
        String version = query(exchange, "version");
        int held = version != null && version.startsWith(id + ":") ? Integer.parseInt(version.substring(version.indexOf(':') + 1)) : 0;
        JSONArray mailbox = new JSONArray();
        int count = 0;
        for (JSONObject message : directMessages) {
            if (message.getLong("sender_id") == id || message.getLong("recipient_id") == id) {
                if (count++ >= held) {
                    mailbox.put(message);
                }
            }
        }
        reply(exchange, 200, new JSONObject().put("version", id + ":" + count).put("messages", mailbox).toString());
    }

    // endregion

    // region private social network

    /**
     * The social network's messages by uuid, in the order they came: {uuid, author_id, date, message, anonymous,
     * hash_tags, comments: [{uuid, attendee_id, message, anonymous, date}], likes: [attendee ids]}
     */
    public static final Map<String, JSONObject> socialMessages = new LinkedHashMap<>();

    /**
     * Stores what the user sends (new messages and comments, the user being their author, each kept once by its
     * uuid; likes and unlikes; the deletion of the user's own messages) and replies with all the messages
     */
    private static void socialSync(HttpExchange exchange) throws IOException, JSONException {
        Session session = session(exchange);
        if (session == null) {
            return;
        }
        long id = session.account.getLong("id");
        JSONObject fields = fields(exchange);
        JSONArray messages = fields.optJSONArray("messages");
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            if (!socialMessages.containsKey(message.getString("uuid"))) {
                JSONArray tags = new JSONArray();
                JSONArray sent = message.optJSONArray("hash_tags");
                for (int t = 0; sent != null && t < sent.length(); t++) {
                    tags.put(sent.getString(t).toLowerCase());
                }
                socialMessages.put(message.getString("uuid"), new JSONObject().put("uuid", message.getString("uuid"))
                        .put("author_id", id).put("date", message.getString("date"))
                        .put("message", message.getString("message")).put("anonymous", message.optBoolean("anonymous"))
                        .put("hash_tags", tags).put("comments", new JSONArray()).put("likes", new JSONArray()));
            }
        }
        JSONArray comments = fields.optJSONArray("comments");
        for (int i = 0; comments != null && i < comments.length(); i++) {
            JSONObject comment = comments.getJSONObject(i);
            JSONObject message = socialMessages.get(comment.getString("parent_uuid"));
            if (message != null && indexOf(message.getJSONArray("comments"), comment.getString("uuid")) < 0) {
                message.getJSONArray("comments").put(new JSONObject().put("uuid", comment.getString("uuid"))
                        .put("attendee_id", id).put("message", comment.getString("message"))
                        .put("anonymous", comment.optBoolean("anonymous")).put("date", comment.getString("date")));
            }
        }
        JSONArray likes = fields.optJSONArray("likes");
        for (int i = 0; likes != null && i < likes.length(); i++) {
            JSONObject message = socialMessages.get(likes.getJSONObject(i).getString("message_uuid"));
            if (message != null) {
                JSONArray likers = message.getJSONArray("likes");
                int index = -1;
                for (int l = 0; l < likers.length(); l++) {
                    index = likers.getLong(l) == id ? l : index;
                }
                if (likes.getJSONObject(i).getBoolean("like") && index < 0) {
                    likers.put(id);
                } else if (!likes.getJSONObject(i).getBoolean("like") && index >= 0) {
                    likers.remove(index);
                }
            }
        }
        JSONArray deleted = fields.optJSONArray("deleted");
        for (int i = 0; deleted != null && i < deleted.length(); i++) {
            JSONObject message = socialMessages.get(deleted.getString(i));
            if (message != null && message.getLong("author_id") == id) {
                socialMessages.remove(deleted.getString(i));
            }
        }
        JSONArray reply = new JSONArray();
        for (JSONObject message : socialMessages.values()) {
            reply.put(socialReply(message));
        }
        reply(exchange, 200, new JSONObject().put("messages", reply).toString());
    }

    /** Replies with the message of the query's uuid, or none */
    private static void socialMessage(HttpExchange exchange) throws IOException, JSONException {
        if (session(exchange) == null) {
            return;
        }
        JSONObject message = socialMessages.get(query(exchange, "uuid"));
        JSONArray reply = message == null ? new JSONArray() : new JSONArray().put(socialReply(message));
        reply(exchange, 200, new JSONObject().put("messages", reply).toString());
    }

    /** The message as the app reads it: its likes with the attendees' names, and the counts */
    private static JSONObject socialReply(JSONObject message) throws JSONException {
        JSONArray likes = new JSONArray();
        JSONArray likers = message.getJSONArray("likes");
        for (int i = 0; i < likers.length(); i++) {
            JSONObject profile = account(likers.getLong(i)).optJSONObject("profile");
            likes.put(new JSONObject().put("attendee_id", likers.getLong(i)).put("name", profile == null ? ""
                    : profile.optString("first_name") + " " + profile.optString("last_name")));
        }
        return new JSONObject(message.toString()).put("likes", likes).put("like_count", likes.length())
                .put("comment_count", message.getJSONArray("comments").length());
    }

    private static int indexOf(JSONArray objects, String uuid) throws JSONException {
        for (int i = 0; i < objects.length(); i++) {
            if (objects.getJSONObject(i).getString("uuid").equals(uuid)) {
                return i;
            }
        }
        return -1;
    }

    // endregion

    // region session live polls

    /**
     * The sessions' live polls: {id, session_id, question, type, options, closed, votes: {attendee id: [option
     * positions]}}; seeded from seed.json
     */
    public static final List<JSONObject> polls = new ArrayList<>();

    /**
     * Counts the user's votes (the answers of a poll that is open; a vote again replaces the user's vote) and
     * replies with the session's polls, each with its results (the votes of each option) and number of voters,
     * and the user's answers
     */
    private static void pollsSync(HttpExchange exchange) throws IOException, JSONException {
        Session session = session(exchange);
        if (session == null) {
            return;
        }
        String id = session.account.getString("id");
        boolean post = "POST".equals(exchange.getRequestMethod());
        JSONObject fields = post ? fields(exchange) : new JSONObject();
        String sessionId = post ? fields.optString("session_id") : query(exchange, "session_id");
        String sent = post ? fields.optString("answers", "[]") : query(exchange, "answers");
        JSONArray answers = new JSONArray(sent == null || sent.isEmpty() ? "[]" : sent);
        for (int i = 0; i < answers.length(); i++) {
            JSONObject poll = poll(answers.getJSONObject(i).getInt("poll_id"));
            if (poll != null && OffsetDateTime.parse(poll.getString("closed")).isAfter(OffsetDateTime.now())) {
                poll.getJSONObject("votes").put(id, answers.getJSONObject(i).getJSONArray("answers"));
            }
        }
        JSONArray reply = new JSONArray();
        JSONArray mine = new JSONArray();
        for (JSONObject poll : polls) {
            if (!poll.getString("session_id").equals(sessionId)) {
                continue;
            }
            int[] results = new int[poll.getJSONArray("options").length()];
            JSONObject votes = poll.getJSONObject("votes");
            for (Iterator<String> voters = votes.keys(); voters.hasNext(); ) {
                JSONArray vote = votes.getJSONArray(voters.next());
                for (int v = 0; v < vote.length(); v++) {
                    results[vote.getInt(v)]++;
                }
            }
            reply.put(new JSONObject().put("id", poll.getInt("id")).put("question", poll.getString("question"))
                    .put("type", poll.getString("type")).put("options", poll.getJSONArray("options"))
                    .put("results", new JSONArray(results)).put("num_users", votes.length())
                    .put("closed", poll.getString("closed")).put("active", "1").put("layout", "horz"));
            if (votes.has(id)) {
                mine.put(new JSONObject().put("poll_id", poll.getInt("id")).put("answers", votes.getJSONArray(id)));
            }
        }
        reply(exchange, 200, new JSONObject().put("polls", reply).put("answers", mine).toString());
    }

    private static JSONObject poll(int id) throws JSONException {
        for (JSONObject poll : polls) {
            if (poll.getInt("id") == id) {
                return poll;
            }
        }
        return null;
    }

    // endregion

    // region session live Q&A stream

    /**
     * The sessions' Q&A stream messages: {uuid, stream_id, sender_id, stream_type, message, timestamp, parent_uuid,
     * status, visible, anonymous}; seeded from seed.json
     */
    public static final List<JSONObject> streamMessages = new ArrayList<>();

    /**
     * Stores the questions that the user posts to the stream (the sender is the token's user, each kept once by
     * its uuid, unmoderated and hidden from the others until a moderator allows it) and replies with the stream's
     * messages that the user may see: the visible ones and the user's own
     */
    private static void streamSync(HttpExchange exchange) throws IOException, JSONException {
        Session session = session(exchange);
        if (session == null) {
            return;
        }
        long id = session.account.getLong("id");
        boolean post = "POST".equals(exchange.getRequestMethod());
        JSONObject fields = post ? fields(exchange) : new JSONObject();
        String streamId = post ? fields.optString("stream_id") : query(exchange, "stream_id");
        String sent = post ? fields.optString("messages", "[]") : query(exchange, "messages");
        JSONArray messages = new JSONArray(sent == null || sent.isEmpty() ? "[]" : sent);
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            boolean known = false;
            for (JSONObject stored : streamMessages) {
                known |= stored.getString("uuid").equals(message.getString("uuid"));
            }
            if (!known) {
                streamMessages.add(new JSONObject().put("uuid", message.getString("uuid")).put("stream_id", streamId)
                        .put("sender_id", id).put("stream_type", message.optString("stream_type", "m"))
                        .put("message", message.getString("message")).put("timestamp", message.getString("timestamp"))
                        .put("parent_uuid", message.optString("parent_uuid").isEmpty() ? JSONObject.NULL : message.getString("parent_uuid"))
                        .put("status", "unmoderated")
                        .put("visible", 0).put("anonymous", message.optInt("anonymous")));
            }
        }
        JSONArray reply = new JSONArray();
        for (JSONObject message : streamMessages) {
            if (message.getString("stream_id").equals(streamId)
                    && (message.getInt("visible") == 1 || message.getLong("sender_id") == id)) {
                reply.put(message);
            }
        }
        reply(exchange, 200, new JSONObject().put("messages", reply).toString());
    }

    // endregion

    // region aux attendee data

    /** attendee serial -> its aux data: key -> {value, title, subtitle, link, picture_url, grouping, sort_order} */
    public static final Map<String, JSONObject> attendeeData = new HashMap<>();

    /** The stored aux data of the attendee profile_user_id, to a signed-in user */
    private static void attendeeData(HttpExchange exchange) throws IOException {
        if (session(exchange) == null) {
            return;
        }
        JSONObject data = attendeeData.get(query(exchange, "profile_user_id"));
        reply(exchange, 200, data == null ? "{}" : data.toString());
    }

    // endregion

    // region recommendations (matches)

    private static final Pattern SQL_INSERT = Pattern.compile("INSERT INTO (\\w+) VALUES \\((.*)\\);");

    /**
     * The attendees recommended to the signed-in user when the object types asked for are none or include
     * attendees ("a"): the active attendees of the attendee DB (attendees.sql) who share tags with the user, those
     * sharing the most first (then in their sort order), each with the names of the shared tags as its phrase. An
     * attendee's tags are the ones saved by its profile update, else its tag links in the attendee DB.
     */
    private static void recommendations(HttpExchange exchange) throws IOException, JSONException {
        Session session = session(exchange);
        if (session == null) {
            return;
        }
        JSONArray types = fields(exchange).optJSONArray("object_types");
        boolean attendees = types == null || types.length() == 0;
        for (int i = 0; types != null && i < types.length(); i++) {
            attendees |= "a".equals(types.getJSONObject(i).getString("type"));
        }
        Map<String, String> tagNames = new HashMap<>();
        Map<String, Set<String>> tags = new HashMap<>();
        List<String[]> active = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(DIR + "attendees.sql"), StandardCharsets.UTF_8)) {
            Matcher insert = SQL_INSERT.matcher(line);
            if (!insert.matches()) {
                continue;
            }
            String[] values = insert.group(2).replace("'", "").split(",\\s*");
            switch (insert.group(1)) {
                case "attendee":
                    if ("1".equals(values[6])) {
                        active.add(values);
                    }
                    break;
                case "tag":
                    tagNames.put(values[0], values[1]);
                    break;
                case "attendee_tag_links":
                    tags.computeIfAbsent(values[0], serial -> new HashSet<>()).add(values[1]);
                    break;
                default:
                    break;
            }
        }
        for (Map.Entry<Long, JSONObject> profile : sProfiles.entrySet()) {
            if (profile.getValue().has("tags")) {
                Set<String> saved = new HashSet<>();
                for (String tag : profile.getValue().getString("tags").split(",")) {
                    if (!tag.trim().isEmpty()) {
                        saved.add(tag.trim());
                    }
                }
                tags.put(String.valueOf(profile.getKey()), saved);
            }
        }
        String user = String.valueOf(session.account.getLong("id"));
        Set<String> userTags = tags.getOrDefault(user, Collections.emptySet());
        List<Object[]> matches = new ArrayList<>();
        for (String[] attendee : attendees ? active : Collections.<String[]>emptyList()) {
            List<String> shared = new ArrayList<>();
            for (String tag : tags.getOrDefault(attendee[0], Collections.emptySet())) {
                if (userTags.contains(tag)) {
                    shared.add(tagNames.get(tag));
                }
            }
            if (!attendee[0].equals(user) && !shared.isEmpty()) {
                Collections.sort(shared);
                matches.add(new Object[]{attendee[0], Integer.parseInt(attendee[7]), shared});
            }
        }
        matches.sort((a, b) -> ((List<?>) b[2]).size() != ((List<?>) a[2]).size()
                ? ((List<?>) b[2]).size() - ((List<?>) a[2]).size() : (Integer) a[1] - (Integer) b[1]);
        JSONArray recommendations = new JSONArray();
        for (Object[] match : matches) {
            recommendations.put(new JSONObject()
                    .put("object_type", new JSONObject().put("type", "a").put("subtype", JSONObject.NULL))
                    .put("object_id", match[0])
                    .put("recommendation_phrase", String.join(", ", (List<String>) match[2])));
        }
        reply(exchange, 200, new JSONObject().put("recommendations", recommendations).toString());
    }

    // endregion

    // region indoor foot-fall tracking

    /** Stores the posted foot-fall visits (a JSON array, each with its uuid), a visit sent again replacing itself */
    private static void footfallTrack(HttpExchange exchange) throws IOException, JSONException {
        JSONArray visits = new JSONArray(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        for (int i = 0; i < visits.length(); i++) {
            JSONObject visit = visits.getJSONObject(i);
            footfall.put(visit.getString("uuid"), visit);
        }
        reply(exchange, 200, new JSONObject().put("status", "success").put("stored", footfall.size()).toString());
    }

    // endregion

    /** The request's fields, sent as JSON, multipart form data or a URL-encoded form */
    private static JSONObject fields(HttpExchange exchange) throws IOException, JSONException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        JSONObject fields = new JSONObject();
        if (type.contains("json")) {
            return body.isEmpty() ? fields : new JSONObject(body);
        } else if (type.contains("multipart")) {
            Matcher matcher = MULTIPART_FIELD.matcher(body);
            while (matcher.find()) {
                fields.put(matcher.group(1), matcher.group(2));
            }
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                String[] nameValue = pair.split("=", 2);
                fields.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        try {
            reply(exchange, status, new JSONObject().put("error_code", status).put("message", message).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void replyBytes(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
