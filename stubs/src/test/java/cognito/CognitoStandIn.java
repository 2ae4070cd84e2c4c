/*
 * Answers the user pool and identity pool calls in memory. handle reads the action from
 * X-Amz-Target and the JSON body, answer dispatches on it, and any Refusal or other exception
 * becomes a 400 carrying __type and message. Sign-in takes two calls that share the pending map.
 * initiateAuth keeps SRP_B, the salt and a secret block under a session id. respond removes that
 * entry, checks the password claim and issues tokens. GetUser and GlobalSignOut later look up the
 * access token that respond issued.
 */
package cognito;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the sign-in service (a Cognito user pool and identity pool), which can't be had. An
 * HTTPS server speaking the AWS JSON protocol the SDK uses: SignUp, ConfirmSignUp (the code is
 * printed), ResendConfirmationCode, InitiateAuth USER_SRP_AUTH with RespondToAuthChallenge
 * PASSWORD_VERIFIER, ForgotPassword, ConfirmForgotPassword, GetUser, GlobalSignOut; GetId and
 * GetCredentialsForIdentity for the identity pool. The pool ids, client and region come from the
 * config JSON the backend serves. The SDK's hosts reach it through the run's hosts file
 * (src/test/resources/backend-hosts) on port 443; its certificate is trusted through sslContext().
 */
public final class CognitoStandIn {
    /** SRP group of the sign-in service (RFC 5054, 3072 bits) with generator 2. */
    private static final BigInteger N = new BigInteger(
            "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3BE39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA051015728E5A8AAAC42DAD33170D04507A33A85521ABDF1CBA64ECFB850458DBEF0A8AEA71575D060C7DB3970F85A6E1E4C7ABF5AE8CDB0933D71E8C94E04A25619DCEE3D2261AD2EE6BF12FFA06D98A0864D87602733EC86A64521F2B18177B200CBBE117577A615D6C770988C0BAD946E208E24FA074E5AB3143DB5BFCE0FD108E4B82D120A93AD2CAFFFFFFFFFFFFFFFF", 16);
    private static final BigInteger G = BigInteger.valueOf(2);
    private static final BigInteger K = new BigInteger(1, sha256(N.toByteArray(), G.toByteArray()));
    private static final char[] PASS = "changeit".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** An account as signed up. */
    public static final class Account {
        public final String username;
        public final String sub = UUID.randomUUID().toString();
        public final Map<String, String> attributes = new ConcurrentHashMap<>();
        public volatile String password;
        public volatile boolean confirmed;
        public volatile String code;
        Account(String username) { this.username = username; }
    }

    /** A sign-in between InitiateAuth and RespondToAuthChallenge. */
    private static final class Srp {
        Account account; BigInteger a; BigInteger b; BigInteger bigB; BigInteger salt; byte[] secret;
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Srp> pending = new ConcurrentHashMap<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> identities = new ConcurrentHashMap<>();
    private final Set<String> issued = ConcurrentHashMap.newKeySet();
    /** The access key ids of the AWS credentials that the identity pool gave out. */
    private final Set<String> accessKeys = ConcurrentHashMap.newKeySet();
    private final String region, userPoolId, poolName, clientId, identityPoolId;
    private final HttpsServer server;
    private final SSLContext tls;

    private CognitoStandIn(JsonObject config, HttpsServer server, SSLContext tls) {
        JsonObject auth = config.getAsJsonObject("auth");
        region = config.get("region").getAsString();
        userPoolId = auth.get("userPoolId").getAsString();
        poolName = userPoolId.substring(userPoolId.indexOf('_') + 1);
        clientId = auth.get("clientId").getAsString();
        identityPoolId = auth.get("identityPoolId").getAsString();
        this.server = server;
        this.tls = tls;
    }

    /** The two service hosts of a region. */
    public static String[] hosts(String region) {
        return new String[] {"cognito-idp." + region + ".amazonaws.com", "cognito-identity." + region + ".amazonaws.com"};
    }

    /** Starts on the given loopback address and port for the pools the config JSON names. */
    public static CognitoStandIn start(String address, int port, String configJson, Path dir) throws Exception {
        JsonObject config = JsonParser.parseString(configJson).getAsJsonObject();
        SSLContext tls = tls(dir, hosts(config.get("region").getAsString()));
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        CognitoStandIn standIn = new CognitoStandIn(config, server, tls);
        server.createContext("/", standIn::handle);
        server.start();
        return standIn;
    }

    public void stop() { server.stop(0); }

    /** A TLS context whose trust is this server's certificate (for the run's connections). */
    public SSLContext sslContext() { return tls; }

    private static SSLContext tls(Path dir, String[] hosts) throws Exception {
        Files.createDirectories(dir);
        Path keys = dir.resolve("cognito.p12");
        if (!Files.exists(keys)) {
            String san = "SAN=dns:" + hosts[0] + ",dns:" + hosts[1];
            Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", keys.toString(), "-storetype", "PKCS12", "-storepass", "changeit",
                    "-alias", "cognito", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=" + hosts[0], "-ext", san).inheritIO().start();
            if (p.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys.toFile())) { ks.load(in, PASS); }
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        ts.setCertificateEntry("cognito", ks.getCertificate("cognito"));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ts);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ctx;
    }

    /** A refusal in the service's error form. */
    private static final class Refusal extends Exception {
        final String type;
        Refusal(String type, String message) { super(message); this.type = type; }
    }

    private void handle(HttpExchange ex) throws IOException {
        String target = ex.getRequestHeaders().getFirst("X-Amz-Target");
        String action = target == null ? "" : target.substring(target.indexOf('.') + 1);
        JsonObject out;
        int status = 200;
        try {
            JsonObject in = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            out = answer(action, in);
        } catch (Refusal r) {
            status = 400;
            out = new JsonObject();
            out.addProperty("__type", r.type);
            out.addProperty("message", r.getMessage());
        } catch (Exception e) {
            status = 400;
            out = new JsonObject();
            out.addProperty("__type", "InvalidParameterException");
            out.addProperty("message", String.valueOf(e));
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/x-amz-json-1.1");
        ex.getResponseHeaders().set("x-amzn-RequestId", UUID.randomUUID().toString());
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private Account account(JsonObject in, String field) throws Refusal {
        Account a = accounts.get(in.get(field).getAsString());
        if (a == null) throw new Refusal("UserNotFoundException", "User does not exist.");
        return a;
    }

    private Account byToken(JsonObject in) throws Refusal {
        String user = accessTokens.get(in.get("AccessToken").getAsString());
        if (user == null) throw new Refusal("NotAuthorizedException", "Access Token has been revoked");
        return accounts.get(user);
    }

    private String newCode(Account a, String why) {
        a.code = String.format("%06d", RANDOM.nextInt(1_000_000));
        // The code is only printed to standard output, although delivery() reports it as sent by
        // email; Cognito itself sends the message to the user.
        System.out.println("Cognito stand-in: " + why + " code for " + a.username + ": " + a.code);
        return a.code;
    }

    private static JsonObject delivery(Account a) {
        JsonObject d = new JsonObject();
        d.addProperty("Destination", a.attributes.getOrDefault("email", a.username));
        d.addProperty("DeliveryMedium", "EMAIL");
        d.addProperty("AttributeName", "email");
        JsonObject o = new JsonObject();
        o.add("CodeDeliveryDetails", d);
        return o;
    }

    private JsonObject answer(String action, JsonObject in) throws Exception {
        switch (action) {
            case "SignUp": {
                String name = in.get("Username").getAsString();
                if (accounts.containsKey(name)) throw new Refusal("UsernameExistsException", "User already exists");
                Account a = new Account(name);
                a.password = in.get("Password").getAsString();
                if (in.has("UserAttributes")) for (JsonElement e : in.getAsJsonArray("UserAttributes")) {
                    a.attributes.put(e.getAsJsonObject().get("Name").getAsString(), e.getAsJsonObject().get("Value").getAsString());
                }
                accounts.put(name, a);
                newCode(a, "confirmation");
                JsonObject o = delivery(a);
                o.addProperty("UserConfirmed", false);
                o.addProperty("UserSub", a.sub);
                return o;
            }
            case "ConfirmSignUp": {
                Account a = account(in, "Username");
                if (a.confirmed) throw new Refusal("NotAuthorizedException", "User cannot be confirmed. Current status is CONFIRMED");
                // Codes here have no expiry and stay valid until used or replaced, unlike
                // Cognito's, which lapse after a time.
                if (a.code == null || !a.code.equals(in.get("ConfirmationCode").getAsString())) throw new Refusal("CodeMismatchException", "Invalid verification code provided, please try again.");
                a.confirmed = true;
                a.code = null;
                return new JsonObject();
            }
            case "ResendConfirmationCode": {
                Account a = account(in, "Username");
                if (a.confirmed) throw new Refusal("InvalidParameterException", "User is already confirmed.");
                newCode(a, "confirmation");
                return delivery(a);
            }
            case "ForgotPassword": {
                Account a = account(in, "Username");
                newCode(a, "password reset");
                return delivery(a);
            }
            case "ConfirmForgotPassword": {
                Account a = account(in, "Username");
                if (a.code == null || !a.code.equals(in.get("ConfirmationCode").getAsString())) throw new Refusal("CodeMismatchException", "Invalid verification code provided, please try again.");
                a.password = in.get("Password").getAsString();
                a.code = null;
                return new JsonObject();
            }
            case "InitiateAuth": return initiateAuth(in);
            case "RespondToAuthChallenge": return respond(in);
            case "GetUser": {
                Account a = byToken(in);
                JsonObject o = new JsonObject();
                o.addProperty("Username", a.username);
                JsonArray attrs = new JsonArray();
                a.attributes.forEach((k, v) -> { JsonObject e = new JsonObject(); e.addProperty("Name", k); e.addProperty("Value", v); attrs.add(e); });
                o.add("UserAttributes", attrs);
                return o;
            }
            case "GlobalSignOut": {
                Account a = byToken(in);
                accessTokens.values().removeIf(a.username::equals);
                return new JsonObject();
            }
            case "GetId": {
                if (!identityPoolId.equals(in.get("IdentityPoolId").getAsString())) throw new Refusal("ResourceNotFoundException", "IdentityPool not found");
                // Every call without logins maps to one shared unauthenticated identity here,
                // whereas Cognito's GetId creates a new identity for each such call.
                String key = "unauthenticated";
                if (in.has("Logins") && in.getAsJsonObject("Logins").size() > 0) {
                    key = login(in.getAsJsonObject("Logins"));
                }
                String id = identities.computeIfAbsent(key, k -> region + ":" + UUID.randomUUID());
                JsonObject o = new JsonObject();
                o.addProperty("IdentityId", id);
                return o;
            }
            case "GetCredentialsForIdentity": {
                String id = in.get("IdentityId").getAsString();
                if (!identities.containsValue(id)) throw new Refusal("ResourceNotFoundException", "Identity not found");
                if (in.has("Logins") && in.getAsJsonObject("Logins").size() > 0) login(in.getAsJsonObject("Logins"));
                JsonObject c = new JsonObject();
                // These keys are random and known only to gaveOut, unlike Cognito, which returns
                // working temporary AWS credentials.
                String accessKey = "ASIA" + Long.toHexString(RANDOM.nextLong()).toUpperCase();
                accessKeys.add(accessKey);
                c.addProperty("AccessKeyId", accessKey);
                c.addProperty("SecretKey", UUID.randomUUID().toString());
                c.addProperty("SessionToken", UUID.randomUUID().toString());
                c.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
                JsonObject o = new JsonObject();
                o.addProperty("IdentityId", id);
                o.add("Credentials", c);
                return o;
            }
            default: throw new Refusal("UnknownOperationException", action);
        }
    }

    /** The account a user pool login (an id token this pool issued) stands for. */
    private String login(JsonObject logins) throws Refusal {
        JsonElement token = logins.get("cognito-idp." + region + ".amazonaws.com/" + userPoolId);
        String[] parts = token == null ? new String[0] : token.getAsString().split("\\.");
        if (parts.length != 3) throw new Refusal("NotAuthorizedException", "Invalid login token.");
        // The claims are read from the middle part without checking a signature or looking the
        // token up in issued, unlike Cognito, which validates the token against the pool's keys.
        JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!claims.has("cognito:username") || claims.get("exp").getAsLong() * 1000 < System.currentTimeMillis()) {
            throw new Refusal("NotAuthorizedException", "Invalid login token.");
        }
        return claims.get("cognito:username").getAsString();
    }

    private JsonObject initiateAuth(JsonObject in) throws Exception {
        if (!clientId.equals(in.get("ClientId").getAsString())) throw new Refusal("ResourceNotFoundException", "User pool client does not exist.");
        // Only USER_SRP_AUTH is accepted, so a refresh with the RefreshToken that respond hands
        // out is refused; in Cognito, the flows enabled on the client decide.
        if (!"USER_SRP_AUTH".equals(in.get("AuthFlow").getAsString())) throw new Refusal("InvalidParameterException", "Auth flow not enabled for this client");
        JsonObject params = in.getAsJsonObject("AuthParameters");
        Account a = account(params, "USERNAME");
        if (!a.confirmed) throw new Refusal("UserNotConfirmedException", "User is not confirmed.");
        Srp s = new Srp();
        s.account = a;
        s.a = new BigInteger(params.get("SRP_A").getAsString(), 16);
        if (s.a.mod(N).signum() == 0) throw new Refusal("InvalidParameterException", "SRP_A is invalid");
        s.salt = new BigInteger(128, RANDOM);
        s.b = new BigInteger(1024, RANDOM).mod(N);
        s.bigB = K.multiply(verifier(a, s.salt)).add(G.modPow(s.b, N)).mod(N);
        s.secret = new byte[64];
        RANDOM.nextBytes(s.secret);
        String session = UUID.randomUUID().toString();
        pending.put(session, s);
        JsonObject challenge = new JsonObject();
        challenge.addProperty("SALT", s.salt.toString(16));
        challenge.addProperty("SRP_B", s.bigB.toString(16));
        challenge.addProperty("SECRET_BLOCK", Base64.getEncoder().encodeToString(s.secret));
        challenge.addProperty("USER_ID_FOR_SRP", a.username);
        challenge.addProperty("USERNAME", a.username);
        JsonObject o = new JsonObject();
        o.addProperty("ChallengeName", "PASSWORD_VERIFIER");
        o.addProperty("Session", session);
        o.add("ChallengeParameters", challenge);
        return o;
    }

    /** v = g^x, x = H(salt | H(poolName | user | ":" | password)), as the SDK derives x. */
    private BigInteger verifier(Account a, BigInteger salt) {
        byte[] userHash = sha256((poolName + a.username + ":" + a.password).getBytes(StandardCharsets.UTF_8));
        BigInteger x = new BigInteger(1, sha256(salt.toByteArray(), userHash));
        return G.modPow(x, N);
    }

    private JsonObject respond(JsonObject in) throws Exception {
        if (!"PASSWORD_VERIFIER".equals(in.get("ChallengeName").getAsString())) throw new Refusal("InvalidParameterException", "Unknown challenge");
        JsonObject r = in.getAsJsonObject("ChallengeResponses");
        Srp s = in.has("Session") ? pending.remove(in.get("Session").getAsString()) : null;
        if (s == null) {
            // The SDK may leave Session out; the secret block names the pending sign-in.
            String block = r.get("PASSWORD_CLAIM_SECRET_BLOCK").getAsString();
            for (Map.Entry<String, Srp> e : pending.entrySet()) {
                if (Base64.getEncoder().encodeToString(e.getValue().secret).equals(block)) s = pending.remove(e.getKey());
            }
        }
        if (s == null) throw new Refusal("NotAuthorizedException", "Invalid session for the user.");
        BigInteger u = new BigInteger(1, sha256(s.a.toByteArray(), s.bigB.toByteArray()));
        BigInteger v = verifier(s.account, s.salt);
        BigInteger sharedS = s.a.multiply(v.modPow(u, N)).modPow(s.b, N);
        byte[] key = hkdf(sharedS.toByteArray(), u.toByteArray());
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        mac.update(poolName.getBytes(StandardCharsets.UTF_8));
        mac.update(s.account.username.getBytes(StandardCharsets.UTF_8));
        mac.update(s.secret);
        byte[] expected = mac.doFinal(r.get("TIMESTAMP").getAsString().getBytes(StandardCharsets.UTF_8));
        byte[] claimed = Base64.getDecoder().decode(r.get("PASSWORD_CLAIM_SIGNATURE").getAsString());
        if (!MessageDigest.isEqual(expected, claimed)) throw new Refusal("NotAuthorizedException", "Incorrect username or password.");
        String access = token(s.account, "access");
        accessTokens.put(access, s.account.username);
        JsonObject result = new JsonObject();
        result.addProperty("AccessToken", access);
        result.addProperty("IdToken", token(s.account, "id"));
        result.addProperty("RefreshToken", UUID.randomUUID().toString());
        result.addProperty("ExpiresIn", 3600);
        result.addProperty("TokenType", "Bearer");
        JsonObject o = new JsonObject();
        o.add("AuthenticationResult", result);
        o.add("ChallengeParameters", new JsonObject());
        return o;
    }

    /** An unsigned JWT with the claims the SDK and the app read. */
    private String token(Account a, String use) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", a.sub);
        claims.addProperty("token_use", use);
        claims.addProperty("iss", "https://cognito-idp." + region + ".amazonaws.com/" + userPoolId);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + 3600);
        claims.addProperty("jti", UUID.randomUUID().toString());
        if (use.equals("access")) claims.addProperty("username", a.username);
        else {
            claims.addProperty("cognito:username", a.username);
            claims.addProperty("aud", clientId);
            a.attributes.forEach(claims::addProperty);
        }
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        // Tokens carry alg none and a one-byte signature part, unlike Cognito's, which are signed
        // with RS256, so any client that verifies signatures would reject them.
        String jwt = enc.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + enc.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + enc.encodeToString(new byte[] {0});
        issued.add(jwt);
        return jwt;
    }

    /** Whether this stand-in issued the token (an access or ID token), as a backend that trusts the pool checks. */
    public boolean issued(String token) { return issued.contains(token); }

    /** Whether the identity pool gave out the AWS credentials of this access key id, as an AWS service that trusts the pool checks. */
    public boolean gaveOut(String accessKeyId) { return accessKeys.contains(accessKeyId); }

    private static byte[] hkdf(byte[] ikm, byte[] salt) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(salt, "HmacSHA256"));
        byte[] prk = mac.doFinal(ikm);
        mac.init(new SecretKeySpec(prk, "HmacSHA256"));
        mac.update("Caldera Derived Key".getBytes(StandardCharsets.UTF_8));
        byte[] t = mac.doFinal(new byte[] {1});
        byte[] key = new byte[16];
        System.arraycopy(t, 0, key, 0, 16);
        return key;
    }

    private static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (byte[] p : parts) md.update(p);
            return md.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs alone: CognitoStandIn CONFIG_JSON_FILE [ADDRESS [PORT]] (port 443 needs root). */
    public static void main(String[] args) throws Exception {
        String config = Files.readString(Path.of(args[0]));
        start(args.length > 1 ? args[1] : "127.0.0.1", args.length > 2 ? Integer.parseInt(args[2]) : 443, config, Path.of("target", "cognito"));
        System.out.println("Cognito stand-in for " + Path.of(args[0]) + " running");
    }
}
