package iot;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthorizatorPolicy;
import io.moquette.broker.subscriptions.Topic;
import io.moquette.interception.AbstractInterceptHandler;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for AWS IoT, which is not rebuilt. On 127.0.0.4 (the hosts file
 * src/test/resources/backend-hosts maps iot.us-east-1.amazonaws.com and ENDPOINT there):
 * the IoT control API over HTTPS on port 443 as the SDK's client calls it (CreateKeysAndCertificate:
 * a new RSA key pair and a certificate signed by this stand-in's test CA; AttachPrincipalPolicy:
 * kept in policies; DescribeEndpoint: ENDPOINT), for credentials that the identity pool gave out
 * (an app left from an earlier test signs with others, which are refused), and the data endpoint,
 * an MQTT broker (Moquette) with TLS on port 8883 that requires a client certificate signed by the
 * test CA. Publishes of the devices on the Jobs service's own topics ($aws/things/NAME/jobs/...)
 * are requests to that service, which this stand-in does not answer: the broker routes none of
 * them, and asked tells which came. publishJob sends a job document as the service would. While it
 * runs, the run's TLS trust (the JVM's trust store and the HTTPS default) also trusts the test CA.
 */
public final class IotStandIn {
    public static final String ADDRESS = "127.0.0.4";
    public static final String API_HOST = "iot.us-east-1.amazonaws.com";
    public static final String ENDPOINT = "a1standin-ats.iot.us-east-1.amazonaws.com";
    private static final String PASS = "changeit";
    private static final Pattern CREDENTIAL = Pattern.compile("Credential=([^/]+)/");

    /** The policy attached to each certificate (by ARN), as AttachPrincipalPolicy was asked. */
    public final Map<String, String> policies = new ConcurrentHashMap<>();
    /** The Jobs service's topics that clients published requests on. */
    private final Set<String> requests = ConcurrentHashMap.newKeySet();
    private final Path dir;
    private final Predicate<String> knownAccessKeys;
    private final Server broker = new Server();
    private HttpsServer api;
    private SSLSocketFactory previousDefault;
    private String previousTrustStore, previousTrustStorePassword, previousTrustStoreType;

    private IotStandIn(Path dir, Predicate<String> knownAccessKeys) {
        this.dir = dir;
        this.knownAccessKeys = knownAccessKeys;
    }

    /**
     * Starts the control API, which takes the credentials whose access key ids are known, and the
     * broker, with their keys and the test CA in dir.
     */
    public static IotStandIn start(Path dir, Predicate<String> knownAccessKeys) throws Exception {
        IotStandIn iot = new IotStandIn(dir, knownAccessKeys);
        Files.createDirectories(dir);
        // A CA of its own each start: certificates that an earlier run issued are refused, as the service
        // refuses certificates it does not hold (an app client left from an earlier test can't connect).
        iot.makeBrokerKeys();
        SSLContext tls = iot.tls();
        iot.trustCa();
        iot.api = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(ADDRESS), 443), 0);
        iot.api.setHttpsConfigurator(new HttpsConfigurator(tls));
        iot.api.createContext("/", iot::handle);
        iot.api.start();

        Properties p = new Properties();
        p.setProperty("host", ADDRESS);
        p.setProperty("port", "disabled");
        p.setProperty("ssl_port", "8883");
        p.setProperty("jks_path", dir.resolve("broker.p12").toAbsolutePath().toString());
        p.setProperty("key_store_type", "pkcs12");
        p.setProperty("key_store_password", PASS);
        p.setProperty("key_manager_password", PASS);
        p.setProperty("need_client_auth", "true");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        IAuthorizatorPolicy jobsServiceTopics = new IAuthorizatorPolicy() {
            @Override public boolean canWrite(Topic topic, String user, String client) {
                if (!topic.toString().matches("\\$aws/things/[^/]+/jobs/.*")) return true;
                iot.requests.add(topic.toString());
                return false;
            }
            @Override public boolean canRead(Topic topic, String user, String client) { return true; }
        };
        AbstractInterceptHandler quietLoops = new AbstractInterceptHandler() {
            @Override public String getID() { return "iot-stand-in"; }
            @Override public void onSessionLoopError(Throwable error) { }
        };
        iot.broker.startServer(new MemoryConfig(p), List.of(quietLoops), null, null, jobsServiceTopics);
        return iot;
    }

    public void stop() {
        broker.stopServer();
        if (api != null) api.stop(0);
        if (previousDefault != null) HttpsURLConnection.setDefaultSSLSocketFactory(previousDefault);
        restore("javax.net.ssl.trustStore", previousTrustStore);
        restore("javax.net.ssl.trustStorePassword", previousTrustStorePassword);
        restore("javax.net.ssl.trustStoreType", previousTrustStoreType);
        forgetDefaultTrust();
    }

    /** Whether a client has published a request to the Jobs service on this topic. */
    public boolean asked(String topic) {
        return requests.contains(topic);
    }

    /** Publishes a job document on the topic, as the Jobs service does. */
    public void publishJob(String topic, String json) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false).qos(MqttQoS.AT_MOST_ONCE)
                .payload(Unpooled.copiedBuffer(json, StandardCharsets.UTF_8)).build(), "iot-jobs-service");
    }

    private void handle(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) { in.readAllBytes(); }
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        JsonObject out = new JsonObject();
        int status = 200;
        Matcher credential = CREDENTIAL.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
        try {
            if (!credential.find() || !knownAccessKeys.test(credential.group(1))) {
                status = 403;
                out.addProperty("message", "The security token included in the request is invalid.");
            } else if (method.equals("POST") && path.equals("/keys-and-certificate")) {
                String id = UUID.randomUUID().toString().replace("-", "");
                KeyStore device = issue("device-" + id, "CN=" + id, null);
                Key key = device.getKey("device-" + id, PASS.toCharArray());
                JsonObject pair = new JsonObject();
                pair.addProperty("PublicKey", pem("PUBLIC KEY", device.getCertificate("device-" + id).getPublicKey().getEncoded()));
                pair.addProperty("PrivateKey", pem("RSA PRIVATE KEY", pkcs1(key.getEncoded())));
                out.addProperty("certificateArn", "arn:aws:iot:us-east-1:000000000000:cert/" + id);
                out.addProperty("certificateId", id);
                out.addProperty("certificatePem", pem("CERTIFICATE", device.getCertificate("device-" + id).getEncoded()));
                out.add("keyPair", pair);
            } else if (method.equals("PUT") && path.startsWith("/principal-policies/")) {
                policies.put(ex.getRequestHeaders().getFirst("x-amzn-iot-principal"), path.substring("/principal-policies/".length()));
            } else if (method.equals("GET") && path.equals("/endpoint")) {
                out.addProperty("endpointAddress", ENDPOINT);
            } else {
                status = 404;
                out.addProperty("message", method + " " + path);
            }
        } catch (Exception e) {
            status = 500;
            out.addProperty("message", String.valueOf(e));
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    /** The test CA and the servers' key, with a certificate for both hosts signed by the CA. */
    private void makeBrokerKeys() throws Exception {
        Files.deleteIfExists(dir.resolve("ca.p12"));
        Files.deleteIfExists(dir.resolve("broker.p12"));
        keytool("-genkeypair", "-alias", "ca", "-keystore", "ca.p12", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=IoT stand-in CA", "-ext", "bc:c");
        KeyStore server = issue("broker", "CN=" + ENDPOINT, "SAN=dns:" + API_HOST + ",dns:" + ENDPOINT);
        Certificate ca = load("ca.p12").getCertificate("ca");
        server.setKeyEntry("broker", server.getKey("broker", PASS.toCharArray()), PASS.toCharArray(),
                new Certificate[] {server.getCertificate("broker"), ca});
        server.setCertificateEntry("ca", ca);
        try (FileOutputStream o = new FileOutputStream(dir.resolve("broker.p12").toFile())) { server.store(o, PASS.toCharArray()); }
    }

    /** A new key pair under alias, its certificate signed by the test CA (the key store, in memory, holds that certificate). */
    private KeyStore issue(String alias, String dname, String extension) throws Exception {
        String store = alias + ".p12";
        keytool("-genkeypair", "-alias", alias, "-keystore", store, "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", dname);
        keytool("-certreq", "-alias", alias, "-keystore", store, "-file", alias + ".csr");
        List<String> sign = new ArrayList<>(List.of("-gencert", "-alias", "ca", "-keystore", "ca.p12", "-infile", alias + ".csr",
                "-outfile", alias + ".pem", "-rfc", "-validity", "30"));
        if (extension != null) sign.addAll(List.of("-ext", extension));
        keytool(sign.toArray(new String[0]));
        KeyStore ks = load(store);
        Certificate signed;
        try (InputStream in = Files.newInputStream(dir.resolve(alias + ".pem"))) {
            signed = CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        ks.setKeyEntry(alias, ks.getKey(alias, PASS.toCharArray()), PASS.toCharArray(), new Certificate[] {signed});
        for (String made : new String[] {store, alias + ".csr", alias + ".pem"}) Files.delete(dir.resolve(made));
        return ks;
    }

    private void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        command.addAll(List.of(args));
        command.addAll(List.of("-storetype", "PKCS12", "-storepass", PASS));
        Process p = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + output);
    }

    private KeyStore load(String name) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(dir.resolve(name).toFile())) { ks.load(in, PASS.toCharArray()); }
        return ks;
    }

    private SSLContext tls() throws Exception {
        KeyStore keys = load("broker.p12");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), trust(keys).getTrustManagers(), null);
        return ctx;
    }

    private static TrustManagerFactory trust(KeyStore keys) throws Exception {
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        ts.setCertificateEntry("iot-ca", keys.getCertificate("ca"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ts);
        return tmf;
    }

    /**
     * The run's trust: the JVM's trust store (which the SDK's MQTT socket uses) gets the test CA
     * beside what it held, and the HTTPS default sends the control API's host to a context trusting it.
     */
    private void trustCa() throws Exception {
        Certificate ca = load("broker.p12").getCertificate("ca");
        previousTrustStore = System.getProperty("javax.net.ssl.trustStore");
        previousTrustStorePassword = System.getProperty("javax.net.ssl.trustStorePassword");
        previousTrustStoreType = System.getProperty("javax.net.ssl.trustStoreType");
        KeyStore ts = KeyStore.getInstance("PKCS12");
        if (previousTrustStore != null) {
            ts = KeyStore.getInstance(previousTrustStoreType == null ? KeyStore.getDefaultType() : previousTrustStoreType);
            try (FileInputStream in = new FileInputStream(previousTrustStore)) {
                ts.load(in, previousTrustStorePassword == null ? null : previousTrustStorePassword.toCharArray());
            }
        } else {
            ts.load(null, null);
        }
        ts.setCertificateEntry("iot-ca", ca);
        Path file = dir.resolve("trust.p12");
        KeyStore out = KeyStore.getInstance("PKCS12");
        out.load(null, null);
        for (String alias : java.util.Collections.list(ts.aliases())) {
            if (ts.isCertificateEntry(alias)) out.setCertificateEntry(alias, ts.getCertificate(alias));
        }
        try (FileOutputStream o = new FileOutputStream(file.toFile())) { out.store(o, PASS.toCharArray()); }
        System.setProperty("javax.net.ssl.trustStore", file.toAbsolutePath().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        forgetDefaultTrust();

        previousDefault = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext ours = SSLContext.getInstance("TLS");
        ours.init(null, trust(load("broker.p12")).getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(new HostRoutingFactory(previousDefault, ours.getSocketFactory()));
    }

    /**
     * Conscrypt (Robolectric's first security provider) keeps the default trust it built from the
     * JVM's trust store on first use; it is dropped so the next TLS context reads the store as set now.
     */
    private static void forgetDefaultTrust() {
        try {
            java.lang.reflect.Field cached = Class.forName("org.conscrypt.SSLParametersImpl").getDeclaredField("defaultX509TrustManager");
            cached.setAccessible(true);
            cached.set(null, null);
        } catch (ClassNotFoundException absent) {
            // No Conscrypt: the JDK's own trust manager reads the store on each new context.
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void restore(String property, String value) {
        if (value == null) System.clearProperty(property); else System.setProperty(property, value);
    }

    private static String pem(String type, byte[] der) {
        return "-----BEGIN " + type + "-----\n" + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(der)
                + "\n-----END " + type + "-----\n";
    }

    /** The RSA key (PKCS #1) inside a PKCS #8 key info: its third element, an octet string, after the version and the algorithm. */
    private static byte[] pkcs1(byte[] pkcs8) {
        int[] at = {0};
        header(pkcs8, at);
        for (int skip = 0; skip < 2; skip++) {
            int length = header(pkcs8, at);
            at[0] += length;
        }
        int length = header(pkcs8, at);
        return java.util.Arrays.copyOfRange(pkcs8, at[0], at[0] + length);
    }

    /** Reads a DER tag and length at at[0], leaving at[0] on the contents; returns the length. */
    private static int header(byte[] der, int[] at) {
        at[0]++;
        int first = der[at[0]++] & 0xff;
        if (first < 0x80) return first;
        int length = 0;
        for (int i = 0; i < (first & 0x7f); i++) length = (length << 8) | (der[at[0]++] & 0xff);
        return length;
    }

    /** Layers TLS for the control API's host with the context that trusts the test CA, and for every other host as before (no unconnected sockets, so HTTPS layers on a plain one, naming the host). */
    private static final class HostRoutingFactory extends SSLSocketFactory {
        private final SSLSocketFactory other, iot;

        HostRoutingFactory(SSLSocketFactory other, SSLSocketFactory iot) { this.other = other; this.iot = iot; }

        private SSLSocketFactory forHost(String host) { return API_HOST.equals(host) ? iot : other; }

        @Override public String[] getDefaultCipherSuites() { return other.getDefaultCipherSuites(); }
        @Override public String[] getSupportedCipherSuites() { return other.getSupportedCipherSuites(); }
        @Override public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException { return forHost(host).createSocket(s, host, port, autoClose); }
        @Override public Socket createSocket(String host, int port) throws IOException { return forHost(host).createSocket(host, port); }
        @Override public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException { return forHost(host).createSocket(host, port, local, localPort); }
        @Override public Socket createSocket(InetAddress host, int port) throws IOException { return other.createSocket(host, port); }
        @Override public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException { return other.createSocket(host, port, local, localPort); }
    }
}
