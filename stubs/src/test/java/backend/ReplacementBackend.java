package backend;

// Stand-in for the app's backend, which can't be had: a small HTTPS server on this machine that
// keeps what the clients send and answers from what it keeps. The code's hosts reach it through a
// hosts file (jdk.net.hosts.file) and a trust store holding its self-signed certificate.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import thermometer.FactorySecret;

public final class ReplacementBackend {
    /** Hosts the code and the served config name; the hosts file maps each to this machine. */
    public static final String[] HOSTS = {"prov1.service.example", "api.service.example", "portal.example"};
    private static final char[] PASS = "changeit".toCharArray();
    private static final Pattern ITEM = Pattern.compile("/therms/timelines/([^/]+)/([a-z]+)(?:/([^/]+))?");
    private static final Pattern TIMELINE = Pattern.compile("/therms/timelines/([^/]+)");
    private static final Pattern DEVICE_PROFILE = Pattern.compile("/mobile/devices/([^/]+)/profile");
    private static final Pattern USER_DEVICES = Pattern.compile("/mobile/app-users/[^/]+/devices");

    private final HttpsServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private volatile Predicate<String> signIn = t -> false;
    private final Map<String, Doc> docs = new ConcurrentHashMap<>();
    /** Key recovery: the nonce issued to each device (by MAC) for its pending recovery, and how many it went through. */
    private final Map<String, byte[]> recoveryNonces = new ConcurrentHashMap<>();
    private final Map<String, Integer> recoveries = new ConcurrentHashMap<>();
    private final Map<String, String> lastBodies = new ConcurrentHashMap<>();
    private final Map<String, Map<String, JsonObject>> collections = new ConcurrentHashMap<>();
    private final Map<String, Timeline> timelines = new LinkedHashMap<>();
    /** Every request as "METHOD path Authorization", in order. */
    public final List<String> log = new ArrayList<>();

    private static final class Doc {
        final String type;
        final byte[] body;
        final ZonedDateTime modified = ZonedDateTime.now(java.time.ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS);
        Doc(String type, byte[] body) { this.type = type; this.body = body; }
    }

    private static final class Timeline {
        JsonObject body;
        long version;
        final Map<String, JsonObject> items = new LinkedHashMap<>();
    }

    private ReplacementBackend(HttpsServer server) {
        this.server = server;
        // The user's doctors are a list from the start: empty until the app posts one.
        collections.put("/therms/user/hcps", new LinkedHashMap<>());
    }

    /** Starts on the loopback address; the certificate and trust store go to dir. */
    public static ReplacementBackend start(int port, Path dir) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls(dir)));
        ReplacementBackend backend = new ReplacementBackend(server);
        server.createContext("/", backend::handle);
        server.start();
        return backend;
    }

    public void stop() { server.stop(0); }

    /** The port it listens on (start with 0 for a free one). */
    public int port() { return server.getAddress().getPort(); }

    /** Starts it on port 443, as the code calls its hosts, with this JVM trusting it (target/backend). */
    public static ReplacementBackend startTrusted() throws Exception {
        Path dir = Path.of("target", "backend");
        ReplacementBackend backend = start(443, dir);
        backend.useAsTrustStore(dir);
        return backend;
    }

    /** Points this JVM's TLS trust at the server's certificate (the run's setting, not the code's). */
    public void useAsTrustStore(Path dir) {
        System.setProperty("javax.net.ssl.trustStore", dir.resolve("trust.p12").toAbsolutePath().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** Access tokens the server accepts, as the sign-in service would have issued them. */
    public void allowToken(String token) { tokens.add(token); }

    /** Also accepts every token that the sign-in service vouches for. */
    public void acceptTokensOf(Predicate<String> signIn) { this.signIn = signIn; }

    /** Keeps a JSON document under a path, as the service would hold it (device keys, profiles). */
    public void keep(String key, String json) { docs.put(key, new Doc("application/json", json.getBytes(StandardCharsets.UTF_8))); }

    /** Serves a file (such as a firmware archive) under this path. */
    public void keepFile(String key, String type, byte[] body) { docs.put(key, new Doc(type, body)); }

    /** The body of the last request of this method to this path ("METHOD path"), or null. */
    public String lastBody(String methodAndKey) { return lastBodies.get(methodAndKey); }

    /** What the server keeps under a path, or null. */
    public String doc(String key) {
        Doc d = docs.get(key);
        return d == null ? null : new String(d.body, StandardCharsets.UTF_8);
    }

    /** Keeps a timeline (a profile's or a device's), as the service holds it. */
    public synchronized void keepTimeline(String json) {
        JsonObject t = JsonParser.parseString(json).getAsJsonObject();
        timelines.computeIfAbsent(t.get("id").getAsString(), id -> new Timeline()).body = t;
    }

    /** The records posted to a collection path (telemetry, BLE log entries...), in order. */
    public List<JsonObject> records(String key) {
        Map<String, JsonObject> list = collections.get(key);
        return list == null ? List.of() : new ArrayList<>(list.values());
    }

    /** Items of a timeline, the deleted ones included. */
    public synchronized List<JsonObject> items(String timelineId) {
        Timeline t = timelines.get(timelineId);
        return t == null ? List.of() : new ArrayList<>(t.items.values());
    }

    /** Makes a self-signed certificate for HOSTS with keytool and writes a trust store holding it. */
    private static SSLContext tls(Path dir) throws Exception {
        Files.createDirectories(dir);
        Path keys = dir.resolve("server.p12");
        Path trust = dir.resolve("trust.p12");
        if (!Files.exists(keys)) {
            StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
            for (String h : HOSTS) san.append(",dns:").append(h);
            Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", keys.toString(), "-storetype", "PKCS12", "-storepass", "changeit",
                    "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=" + HOSTS[0], "-ext", san.toString()).inheritIO().start();
            if (p.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys.toFile())) { ks.load(in, PASS); }
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        ts.setCertificateEntry("backend", ks.getCertificate("backend"));
        try (FileOutputStream out = new FileOutputStream(trust.toFile())) { ts.store(out, PASS); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** The config download, regions list, catalogue files, policy pages and firmware files (a storage link) are open; the rest needs a token. */
    private static boolean open(String path) {
        return path.startsWith("/prov/") || path.equals("/prov") || path.startsWith("/mobile/resources/") || path.startsWith("/firmware/");
    }

    /** Resources are told apart by their path parameter; other queries (locale, stage) are not kept. */
    private static String key(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        if (path.startsWith("/mobile/resources/") && query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("path=")) return path + "?path=" + URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
            }
        }
        return path;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod();
            String key = key(ex);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) { log.add(method + " " + key + " " + auth); }
            if (!open(key) && (auth == null || !tokens.contains(auth) && !signIn.test(auth))) {
                send(ex, 401, json("reason", "Unauthorized"));
                return;
            }
            Matcher item = ITEM.matcher(key);
            Matcher timeline = TIMELINE.matcher(key);
            Matcher profile = DEVICE_PROFILE.matcher(key);
            if (key.equals("/therms/timelines")) {
                timelines(ex, method, body);
            } else if (item.matches() && !item.group(2).equals("related")) {
                item(ex, method, item.group(1), item.group(2), item.group(3), body);
            } else if (timeline.matches() && !method.equals("GET")) {
                timeline(ex, method, timeline.group(1), body);
            } else if (key.startsWith("/mobile/devices/auth/recover") && method.equals("PUT")) {
                recovery(ex, key, parse(body));
            } else if (profile.matches() && method.equals("GET")) {
                deviceProfile(ex, key, profile.group(1));
            } else {
                generic(ex, method, key, body);
            }
        } catch (RuntimeException e) {
            send(ex, 400, json("reason", String.valueOf(e.getMessage())));
        }
    }

    private synchronized void timelines(HttpExchange ex, String method, byte[] body) throws IOException {
        if (method.equals("POST")) {
            JsonObject t = parse(body);
            Timeline kept = timelines.computeIfAbsent(t.get("id").getAsString(), id -> new Timeline());
            kept.body = t;
            send(ex, 200, t);
        } else {
            JsonArray all = new JsonArray();
            timelines.values().forEach(t -> all.add(withVersion(t.body, t.version)));
            send(ex, 200, all);
        }
    }

    private synchronized void timeline(HttpExchange ex, String method, String id, byte[] body) throws IOException {
        Timeline t = timelines.get(id);
        if (t == null) { send(ex, 404, json("reason", "no timeline " + id)); return; }
        switch (method) {
            case "DELETE":
                timelines.remove(id);
                send(ex, 200, json("reason", "SUCCESS"));
                return;
            case "PUT":
                // The PUT body names the timeline timelineId; the service keeps its id.
                t.body = parse(body);
                t.body.addProperty("id", id);
                t.version++;
                send(ex, 200, updated(id, t.version));
                return;
            default:
                send(ex, 405, json("reason", method));
        }
    }

    /** Items: POST/PUT keep the body, PATCH marks the item deleted, POST .../sync answers what changed since a version, each with its disposition. */
    private synchronized void item(HttpExchange ex, String method, String id, String type, String itemId, byte[] body) throws IOException {
        Timeline t = timelines.get(id);
        if (t == null) { send(ex, 404, json("reason", "no timeline " + id)); return; }
        if (type.equals("sync")) {
            long since = parse(body).get("timelineVersion").getAsLong();
            JsonObject answer = withVersion(t.body, t.version);
            JsonArray entries = new JsonArray();
            // Each entry says what the client is to do with its copy: a deleted item is to go, any
            // other is kept (a device timeline's reading stays pending until assigned and deleted).
            t.items.values().stream().filter(i -> i.get("timelineVersion").getAsLong() > since).forEach(i -> {
                JsonObject entry = i.deepCopy();
                entry.addProperty("disposition", String.valueOf(i.get("isDeleted")).equals("\"true\"") ? "delete" : "keep");
                entries.add(entry);
            });
            answer.add("entries", entries);
            send(ex, 200, answer);
            return;
        }
        JsonObject kept;
        if (method.equals("PATCH")) {
            kept = t.items.get(itemId);
            if (kept == null) { send(ex, 404, json("reason", "no item " + itemId)); return; }
            kept.addProperty("isDeleted", "true");
        } else {
            kept = take(t, type, parse(body));
        }
        stamp(t, kept);
        send(ex, 200, updated(id, t.version));
    }

    /**
     * Key recovery of a device whose keys the app can't prove. PUT .../recover/setup: a fresh
     * 12-byte nonce, kept for the device's MAC, which the app writes to the device as the IV. PUT
     * .../recover: opens the message the device sealed (AES-CCM under the key that the factory
     * secret and the digits the app sends as seed make, with the nonce kept for that MAC, used
     * once), answers the keys inside (authentication key, then encryption key) as the device's
     * alternate keys, and keeps them in its key record, which the app reads before the factory's.
     */
    private void recovery(HttpExchange ex, String key, JsonObject request) throws IOException {
        String mac = request.get("deviceMac").getAsString();
        if (key.endsWith("/setup")) {
            byte[] nonce = new byte[12];
            new SecureRandom().nextBytes(nonce);
            recoveryNonces.put(mac, nonce);
            JsonObject answer = json("deviceMac", mac);
            answer.addProperty("nonce", Base64.getEncoder().encodeToString(nonce));
            send(ex, 200, answer);
            return;
        }
        byte[] nonce = recoveryNonces.remove(mac);
        if (nonce == null) { send(ex, 409, json("reason", "no recovery set up for " + mac)); return; }
        byte[] keys;
        try {
            Cipher cipher = Cipher.getInstance("AES/CCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(FactorySecret.recoveryKey(request.get("seed").getAsString()), "AES"),
                    new GCMParameterSpec(128, nonce));
            keys = cipher.doFinal(Base64.getDecoder().decode(request.get("message").getAsString()));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            send(ex, 403, json("reason", "the digits do not open the device's keys"));
            return;
        }
        String path = "/mobile/devices/auth/" + mac;
        Doc kept = docs.get(path);
        JsonObject record = kept == null ? json("mac", mac) : parse(kept.body);
        record.addProperty("alternateAuthKey", hex(Arrays.copyOfRange(keys, 0, 16)));
        record.addProperty("alternateEncKey", hex(Arrays.copyOfRange(keys, 16, 32)));
        keep(path, record.toString());
        JsonObject answer = json("mac", mac);
        answer.add("alternateAuthKey", record.get("alternateAuthKey"));
        answer.add("alternateEncKey", record.get("alternateEncKey"));
        answer.addProperty("recovered", "true");
        answer.addProperty("recoveryCount", recoveries.merge(mac, 1, Integer::sum));
        send(ex, 200, answer);
    }

    /** A device's profile: made when first asked for a device that an app user associated (posted), then kept. */
    private synchronized void deviceProfile(HttpExchange ex, String key, String deviceId) throws IOException {
        boolean associated = collections.entrySet().stream()
                .anyMatch(c -> USER_DEVICES.matcher(c.getKey()).matches() && c.getValue().containsKey(deviceId));
        if (!docs.containsKey(key) && associated) {
            JsonObject profile = json("profileId", UUID.randomUUID().toString());
            profile.addProperty("profilePath", key);
            keep(key, profile.toString());
        }
        generic(ex, "GET", key, new byte[0]);
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) out.append(String.format("%02x", b));
        return out.toString();
    }

    /** Takes an item into a timeline as a client's upload (POST .../{type}) does: another phone's, say. */
    public synchronized void keepItem(String timelineId, String type, String json) {
        Timeline t = timelines.get(timelineId);
        stamp(t, take(t, type, JsonParser.parseString(json).getAsJsonObject()));
    }

    private static JsonObject take(Timeline t, String type, JsonObject item) {
        // Temperatures are posted to .../measurement and synced down as "temperature".
        item.addProperty("type", type.equals("measurement") ? "temperature" : type);
        t.items.put(itemId(item), item);
        return item;
    }

    /** Each change raises the timeline's version, which the changed item carries. */
    private static void stamp(Timeline t, JsonObject item) {
        t.version++;
        item.addProperty("timelineVersion", t.version);
    }

    private static String itemId(JsonObject item) {
        for (String name : new String[] {"id", "uuid", "mediaFileId"}) {
            if (item.has(name) && !item.get(name).isJsonNull()) return item.get(name).getAsString();
        }
        throw new IllegalArgumentException("item without id");
    }

    /**
     * Any other path: PUT keeps a document (config, regions, catalogue files, policy pages, the user,
     * consent), POST adds a record to the path's collection (app users, doctors, devices, telemetry,
     * BLE log entries), GET answers the document or the collection, DELETE removes it.
     */
    private void generic(HttpExchange ex, String method, String key, byte[] body) throws IOException {
        lastBodies.put(method + " " + key, new String(body, StandardCharsets.UTF_8));
        int slash = key.lastIndexOf('/');
        Map<String, JsonObject> parent = collections.get(key.substring(0, Math.max(slash, 0)));
        String child = key.substring(slash + 1);
        switch (method) {
            case "PUT": {
                if (parent != null && parent.containsKey(child)) {
                    parent.put(child, parse(body));
                    send(ex, 200, json("reason", "SUCCESS"));
                    return;
                }
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                docs.put(key, new Doc(type == null ? "application/json" : type, body));
                ex.getResponseHeaders().set("Content-Type", docs.get(key).type);
                send(ex, 200, body);
                return;
            }
            case "POST": {
                JsonObject record = body.length == 0 ? new JsonObject() : parse(body);
                Map<String, JsonObject> list = collections.computeIfAbsent(key, k -> new LinkedHashMap<>());
                String id;
                synchronized (list) {
                    id = record.has("id") && !record.get("id").isJsonNull() ? record.get("id").getAsString() : String.valueOf(list.size() + 1);
                    list.put(id, record);
                }
                JsonObject answer = json("reason", "SUCCESS");
                answer.addProperty("recId", id);
                // Telemetry records are confirmed by their own ids, which the app then forgets.
                if (record.has("Records")) {
                    JsonArray confirmed = new JsonArray();
                    record.getAsJsonArray("Records").forEach(r -> confirmed.add(r.getAsJsonObject().get("recId")));
                    answer.add("recIds", confirmed);
                }
                answer.addProperty("appUserId", id);
                answer.addProperty("deviceId", id);
                send(ex, 200, answer);
                return;
            }
            case "DELETE":
                boolean gone = docs.remove(key) != null | collections.remove(key) != null
                        | (parent != null && parent.remove(child) != null);
                send(ex, gone ? 200 : 404, json("reason", gone ? "SUCCESS" : "not found"));
                return;
            default:
                getDoc(ex, key, parent, child);
        }
    }

    private void getDoc(HttpExchange ex, String key, Map<String, JsonObject> parent, String child) throws IOException {
        Doc doc = docs.get(key);
        if (doc != null) {
            String since = ex.getRequestHeaders().getFirst("If-Modified-Since");
            if (since != null && !doc.modified.isAfter(ZonedDateTime.parse(since, DateTimeFormatter.RFC_1123_DATE_TIME))) {
                ex.sendResponseHeaders(304, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", doc.type);
            ex.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(doc.modified));
            send(ex, 200, doc.body);
        } else if (collections.containsKey(key)) {
            JsonArray all = new JsonArray();
            collections.get(key).values().forEach(all::add);
            send(ex, 200, all);
        } else if (parent != null && parent.containsKey(child)) {
            send(ex, 200, parent.get(child));
        } else {
            send(ex, 404, json("reason", "nothing kept at " + key));
        }
    }

    private static JsonObject parse(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject json(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(name, value);
        return o;
    }

    private static JsonObject withVersion(JsonObject body, long version) {
        JsonObject o = body.deepCopy();
        o.addProperty("timelineVersion", version);
        return o;
    }

    private static JsonObject updated(String id, long version) {
        JsonObject o = json("timelineId", id);
        o.addProperty("timelineVersion", version);
        return o;
    }

    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json");
        send(ex, status, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** Starts the server on port 443 (or args[0]); args[1..] are accepted tokens. Runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        ReplacementBackend backend = start(port, Path.of("target", "backend"));
        for (int i = 1; i < args.length; i++) backend.allowToken(args[i]);
        System.out.println("replacement backend on 127.0.0.1:" + port + ", trust store target/backend/trust.p12");
    }
}
